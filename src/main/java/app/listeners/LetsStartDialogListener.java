/*
 * Dialog callback for the Lets Start screen. Confirming sends the user to the terms through
 * goToTerms, and cancelling does nothing.
 */
package app.listeners;

import com.solrino.android.Activity.LetsStartActivity;

import dialogs.DialogCallback;

public final class LetsStartDialogListener implements DialogCallback {
   public final LetsStartActivity activity;

   public LetsStartDialogListener(LetsStartActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public void onCancel() {}
   
   @Override
   public void onConfirm() {
      LetsStartActivity.goToTerms(activity);
   }
}
