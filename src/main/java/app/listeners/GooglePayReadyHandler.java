/*
 * Receives the Google Pay launcher's readiness report and enables the Google Pay button when
 * ready, disabling it otherwise.
 */
package app.listeners;

import com.solrino.android.Activity.CustomerDetailsCardActivity;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;

public final class GooglePayReadyHandler implements GooglePayLauncher.ReadyCallback {

   public final CustomerDetailsCardActivity activity;
   
   @Override
   public void onReady(boolean isReady) {
      activity.googlePayButton.setEnabled(isReady);
   }
   
   public GooglePayReadyHandler(CustomerDetailsCardActivity activity) {
      super();

      this.activity = activity;
   }
}
