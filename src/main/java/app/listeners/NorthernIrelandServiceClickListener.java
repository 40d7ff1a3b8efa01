/*
 * Routes a click by action code, and only code 0 acts. It dismisses the bottom sheet dialog and
 * writes the localized northern_ireland text as SELECT_SERVICES_STATUS in the enclosing
 * CountryOptionActivity's preferences. It then calls proceedToGoodBadExamples on that activity.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.CountryOptionActivity.ServiceOptionsSheet;
import com.solrino.android.R;

public final class NorthernIrelandServiceClickListener implements View.OnClickListener {
   public final int action;
   
   public final Object target;

   public final Object holder;
   
   @Override
   public void onClick(View view) {
      // Unknown codes match no case and the click is ignored. Code 0 requires target to be the
      // sheet and holder its dialog.
      switch (action) {
         case 0 : {
            ServiceOptionsSheet sheet = (ServiceOptionsSheet)target;
            BottomSheetDialog dialog = (BottomSheetDialog)holder;
            dialog.dismiss();
            CountryOptionActivity countryActivity = sheet.this$0;
            countryActivity.preferences.putString("SELECT_SERVICES_STATUS", countryActivity.getString(R.string.northern_ireland));
            CountryOptionActivity.proceedToGoodBadExamples(sheet.this$0);
            return;
         }
      }
   }
   
   public NorthernIrelandServiceClickListener(int action, Object target, Object holder) {
      super();

      this.action = action;
      this.target = target;
      this.holder = holder;
   }
}
