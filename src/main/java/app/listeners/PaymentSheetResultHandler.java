/*
 * Reacts to the outcome of the Stripe payment sheet. A cancel shows "Canceled". A failure or
 * completion starts the activity's PaymentStatusTask when the network is available, or shows the
 * no-network text otherwise.
 */
package app.listeners;

import com.solrino.android.Activity.CustomerDetailsCardActivity;
import com.solrino.android.R;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.stripe.android.paymentsheet.PaymentSheetResultCallback;

public final class PaymentSheetResultHandler implements PaymentSheetResultCallback {

   public final CustomerDetailsCardActivity activity;
   
   @Override
   public void onPaymentSheetResult(PaymentSheetResult result) {
      try {
         if (result instanceof PaymentSheetResult.Canceled) {
            activity.preferences.showMessage("Canceled");
            return;
         }
         // Result types other than Canceled, Failed and Completed return without any action.
         if (!(result instanceof PaymentSheetResult.Failed) && !(result instanceof PaymentSheetResult.Completed)) {
            return;
         }
         if (activity.preferences.isNetworkAvailable()) {
            // Failed and Completed take this same path. The task is an inner class bound to the
            // activity and is executed with an empty argument array.
            activity.new PaymentStatusTask().execute(new String[0]);
         }
         else {
            activity.preferences.showMessage(activity.getString(R.string.nonetwork));
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   public PaymentSheetResultHandler(CustomerDetailsCardActivity activity) {
      super();

      this.activity = activity;
   }
}
