package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.b_2;
import com.stripe.android.paymentsheet.PaymentOptionsActivity;
import com.stripe.android.paymentsheet.PaymentSheetActivity;
import com.stripe.android.paymentsheet.ui.BaseSheetActivity;
import com.stripe.android.stripe3ds2.views.ChallengeFragment;
import com.stripe.android.stripe3ds2.views.InformationZoneView;
import com.stripe.android.view.PaymentMethodsAdapter;

/**
 * Routes clicks by action to a static handler; target must be the class cast in the chosen case,
 * with PaymentMethodsAdapter for any value above 5.
 */
public final class DispatchClickListener implements View.OnClickListener {
   public final int action;
   
   public final Object target;
   
   @Override
   public void onClick(View view) {
      switch (action) {
         case 0 : {
            ((b_2)target).dismiss();
            return;
         }
         case 1 : {
            PaymentOptionsActivity.p((PaymentOptionsActivity)target, view);
            return;
         }
         case 2 : {
            PaymentSheetActivity.o((PaymentSheetActivity)target, view);
            return;
         }
         case 3 : {
            BaseSheetActivity.k((BaseSheetActivity)target, view);
            return;
         }
         case 4 : {
            ChallengeFragment.i((ChallengeFragment)target, view);
            return;
         }
         case 5 : {
            InformationZoneView.c((InformationZoneView)target, view);
            return;
         }
         default : {
            PaymentMethodsAdapter.b((PaymentMethodsAdapter)target, view);
         }
      }
   }
   
   public DispatchClickListener(int action, Object target) {
      super();

      this.action = action;
      this.target = target;
   }
}
