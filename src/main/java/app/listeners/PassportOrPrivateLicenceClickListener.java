/*
 * Handles the passport and private licence options of the service options sheet. One listener
 * class serves both buttons, chosen by the action code. Either way it dismisses the dialog, stores
 * the localized option text under SELECT_SERVICES_STATUS in the enclosing CountryOptionActivity,
 * and calls proceedToGoodBadExamples on it.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.CountryOptionActivity.ServiceOptionsSheet;
import com.solrino.android.R;

public final class PassportOrPrivateLicenceClickListener implements View.OnClickListener {
   public final int action;

   public final BottomSheetDialog dialog;

   public final ServiceOptionsSheet activity;
   
   @Override
   public void onClick(View view) {
      // Code 0 stores the passport text.
      switch (action) {
         case 0 : {
            dialog.dismiss();
            CountryOptionActivity countryActivity = activity.this$0;
            countryActivity.preferences.putString("SELECT_SERVICES_STATUS", countryActivity.getString(R.string.passport));
            CountryOptionActivity.proceedToGoodBadExamples(activity.this$0);
            return;
         }
         // Every code other than 0, not only 1, records the private_license text, so an unexpected
         // code still picks private licence.
         default : {
            dialog.dismiss();
            CountryOptionActivity countryActivity = activity.this$0;
            countryActivity.preferences.putString("SELECT_SERVICES_STATUS", countryActivity.getString(R.string.private_license));
            CountryOptionActivity.proceedToGoodBadExamples(activity.this$0);
         }
      }
   }

   public PassportOrPrivateLicenceClickListener(ServiceOptionsSheet sheet, BottomSheetDialog dialog, int action) {
      super();

      this.action = action;
      activity = sheet;
      this.dialog = dialog;
   }
}
