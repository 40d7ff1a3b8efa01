/*
 * Records the blue badge choice from the service options sheet. A click dismisses the bottom sheet
 * dialog and stores the localized blue_badge text under SELECT_SERVICES_STATUS in the enclosing
 * CountryOptionActivity's preferences. It then calls proceedToGoodBadExamples on that activity.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.CountryOptionActivity.ServiceOptionsSheet;
import com.solrino.android.R;

public final class BlueBadgeServiceClickListener implements View.OnClickListener {
   public final ServiceOptionsSheet activity;

   public final BottomSheetDialog dialog;
   
   public BlueBadgeServiceClickListener(ServiceOptionsSheet sheet, BottomSheetDialog dialog) {
      super();

      activity = sheet;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      dialog.dismiss();
      // this$0 is the sheet's enclosing activity. The stored value is resource text, so it follows
      // the device locale.
      CountryOptionActivity countryActivity = activity.this$0;
      countryActivity.preferences.putString("SELECT_SERVICES_STATUS", countryActivity.getString(R.string.blue_badge));
      CountryOptionActivity.proceedToGoodBadExamples(activity.this$0);
   }
}
