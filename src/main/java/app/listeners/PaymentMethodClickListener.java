package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.b_2;
import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.CountryOptionActivity.ServiceOptionsSheet;
import com.solrino.android.R;
import com.stripe.android.view.PaymentMethodsAdapter;

/**
 * Action 0 records the ID photo service; any other value forwards the click to the payment methods
 * adapter.
 */
public final class PaymentMethodClickListener implements View.OnClickListener {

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
            // The string resource is resolved through the owning activity at click time.
            countryActivity.preferences.putString("SELECT_SERVICES_STATUS", countryActivity.getString(R.string.id_photo));
            CountryOptionActivity.proceed(sheet.this$0);
            return;
         }
         default : {
            PaymentMethodsAdapter.e((PaymentMethodsAdapter)target, (RecyclerView.d0_2)holder, view);
         }
      }
   }
   
   public PaymentMethodClickListener(int action, Object target, Object holder) {
      super();

      this.action = action;
      this.target = target;
      this.holder = holder;
   }
}
