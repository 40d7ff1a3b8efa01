/*
 * Routes a click by action code, and only code 0 acts. That code records the driving licence
 * choice: it dismisses the bottom sheet and stores the localized driving_licence text under
 * SELECT_SERVICES_STATUS in the enclosing CountryOptionActivity's preferences. It then calls
 * proceedToGoodBadExamples on that activity.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.CountryOptionActivity.ServiceOptionsSheet;
import com.solrino.android.R;

/**
 * For action 0, target is the sheet and holder its dialog.
 */
public final class DrivingLicenceServiceClickListener implements View.OnClickListener {
  
   public final int action;

   public final Object target;

   public final Object holder;

   public DrivingLicenceServiceClickListener(int action, Object target, Object holder) {
      super();

      this.action = action;
      this.target = target;
      this.holder = holder;
   }
   
   @Override
   public void onClick(View view) {
      // Any other action code matches no case and the click is ignored. With code 0, target and
      // holder must be of the types cast below, or the click throws ClassCastException.
      switch (action) {
         case 0 : {
            ServiceOptionsSheet sheet = (ServiceOptionsSheet)target;
            BottomSheetDialog dialog = (BottomSheetDialog)holder;
            dialog.dismiss();
            CountryOptionActivity countryActivity = sheet.this$0;
            countryActivity.preferences.putString("SELECT_SERVICES_STATUS", countryActivity.getString(R.string.driving_licence));
            CountryOptionActivity.proceedToGoodBadExamples(sheet.this$0);
            return;
         }
      }
   }

}
