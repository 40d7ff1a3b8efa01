/*
 * Callback for a card details dialog. Only confirmation acts, by having the activity run
 * loadPhotoFiles; a cancel is deliberately empty.
 */
package app.listeners;

import com.solrino.android.Activity.CustomerDetailsCardActivity;

import dialogs.DialogCallback;

public final class CardDetailsDismissListener implements DialogCallback {
   public final CustomerDetailsCardActivity activity;

   @Override
   public void onCancel() {
   }
   
   @Override
   public void onConfirm() {
      activity.loadPhotoFiles();
   }

   public CardDetailsDismissListener(CustomerDetailsCardActivity activity) {
      super();

      this.activity = activity;
   }
}
