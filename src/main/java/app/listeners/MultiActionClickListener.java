/*
 * Routes a click by action code. Code 0 closes the country option screen's progress dialog,
 * records SELECTION_OTHER_COUNTRY as SELECTION_TYPE, and opens SelectCountryActivity with a
 * right-to-left slide. Code 1 backs out of the order status screen, and any other code does
 * nothing. The target must be of the class its case casts to.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.OrderStatusActivity;
import com.solrino.android.Activity.SelectCountryActivity;
import com.solrino.android.R;

public final class MultiActionClickListener implements View.OnClickListener {
   public final int action;

   public final Object target;
   
   @Override
   public void onClick(View view) {
      switch (action) {
         case 0 : {
            CountryOptionActivity activity = (CountryOptionActivity)target;
            activity.progressDialog.dismiss();
            activity.preferences.putString("SELECTION_TYPE", "SELECTION_OTHER_COUNTRY");
            activity.startActivity(new Intent(activity, SelectCountryActivity.class));
            // The transition override is made right after startActivity so that it applies to that
            // activity launch.
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return;
         }
         case 1 : {
            ((OrderStatusActivity)target).onBackPressed();
            return;
         }
      }
   }
   
   public MultiActionClickListener(int action, Object target) {
      super();

      this.action = action;
      this.target = target;
   }
}
