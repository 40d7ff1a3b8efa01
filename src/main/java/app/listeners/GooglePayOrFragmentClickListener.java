package app.listeners;

import android.view.View;

import com.solrino.android.Activity.CustomerDetailsCardActivity;
import com.stripe.android.paymentsheet.PaymentSheetAddPaymentMethodFragment;

/**
 * Action 0 submits with Google Pay; any other value forwards to the payment sheet fragment.
 */
public final class GooglePayOrFragmentClickListener implements View.OnClickListener {
   public final int action;
   
   public final Object target;
   
   @Override
   public void onClick(View view) {
      switch (action) {
         case 0 : {
            ((CustomerDetailsCardActivity)target).validateAndSubmit("GOOGLEPAY");
            return;
         }
         default : {
            PaymentSheetAddPaymentMethodFragment.h((PaymentSheetAddPaymentMethodFragment)target, view);
         }
      }
   }
   
   public GooglePayOrFragmentClickListener(int action, Object target) {
      super();

      this.action = action;
      this.target = target;
   }
}
