/*
 * Routes a click by action code, and only code 0 acts. It dismisses the bottom sheet dialog and
 * stores the localized id_photo text under SELECT_SERVICES_STATUS in the sheet's enclosing
 * CountryOptionActivity. It then hands control to proceedToGoodBadExamples on that activity.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrino.android.Activity.CountryOptionActivity;
import com.solrino.android.Activity.CountryOptionActivity.ServiceOptionsSheet;
import com.solrino.android.R;

/**
 * Action 0 records the ID photo service.
 */
public final class IdPhotoServiceClickListener implements View.OnClickListener {

   public final int action;

   public final Object target;

   public final Object holder;
   
   @Override
   public void onClick(View view) {
      // Other codes fall outside the switch and the click does nothing. Code 0 needs target and
      // holder to be of the types cast below.
      switch (action) {
         case 0 : {
            ServiceOptionsSheet sheet = (ServiceOptionsSheet)target;
            BottomSheetDialog dialog = (BottomSheetDialog)holder;
            dialog.dismiss();
            CountryOptionActivity countryActivity = sheet.this$0;
            countryActivity.preferences.putString("SELECT_SERVICES_STATUS", countryActivity.getString(R.string.id_photo));
            CountryOptionActivity.proceedToGoodBadExamples(sheet.this$0);
            return;
         }
      }
   }
   
   public IdPhotoServiceClickListener(int action, Object target, Object holder) {
      super();

      this.action = action;
      this.target = target;
      this.holder = holder;
   }
}
