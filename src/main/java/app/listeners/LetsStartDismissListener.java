/*
 * Callback for a Lets Start dialog. Only confirmation acts, by calling the static goToTerms with
 * the held activity; a cancel is ignored.
 */
package app.listeners;

import com.solrino.android.Activity.LetsStartActivity;

import dialogs.DialogCallback;

public final class LetsStartDismissListener implements DialogCallback {

   public final LetsStartActivity activity;

   public LetsStartDismissListener(LetsStartActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public void onCancel() {
   }
   
   @Override
   public void onConfirm() {
      LetsStartActivity.goToTerms(activity);
   }

}
