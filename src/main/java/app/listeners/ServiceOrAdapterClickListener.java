package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.b_2;
import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.CountryOptionActivity.ServiceOptionsSheet;
import com.solrino.android.R;
import com.stripe.android.stripe3ds2.views.ChallengeActivity;
import com.stripe.android.stripe3ds2.views.ThreeDS2Button;
import com.stripe.android.view.ShippingMethodAdapter;

/**
 * For each action, target and holder carry different types; a mismatch with the cast throws
 * ClassCastException.
 */
public final class ServiceOrAdapterClickListener implements View.OnClickListener {
   public final int action;
   
   public final Object target;

   public final Object holder;
   
   @Override
   public void onClick(View view) {
      switch (action) {
         case 0 : {
            ServiceOptionsSheet sheet = (ServiceOptionsSheet)target;
            b_2 dialog = (b_2)holder;
            dialog.dismiss();
            CountryOptionActivity countryActivity = sheet.this$0;
            // Action 0 stores the Northern Ireland service before proceeding.
            countryActivity.preferences.putString("SELECT_SERVICES_STATUS", countryActivity.getString(R.string.northern_ireland));
            CountryOptionActivity.proceed(sheet.this$0);
            return;
         }
         case 1 : {
            // Action 1 passes the button and its activity to the 3DS2 click handler.
            ChallengeActivity.i((ThreeDS2Button)target, (ChallengeActivity)holder, view);
            return;
         }
         default : {
            ShippingMethodAdapter.a((ShippingMethodAdapter)target, (ShippingMethodAdapter.ShippingMethodViewHolder)holder, view);
         }
      }
   }
   
   public ServiceOrAdapterClickListener(int action, Object target, Object holder) {
      super();

      this.action = action;
      this.target = target;
      this.holder = holder;
   }
}
