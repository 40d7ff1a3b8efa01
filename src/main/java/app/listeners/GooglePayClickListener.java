/*
 * Routes a click by action code. For code 0 the target must be a CustomerDetailsCardActivity,
 * which then runs validateAndSubmit with "GOOGLEPAY". Any other code leaves the click without
 * effect.
 */
package app.listeners;

import android.view.View;

import com.solrino.android.Activity.CustomerDetailsCardActivity;

/**
 * Action 0 submits with Google Pay.
 */
public final class GooglePayClickListener implements View.OnClickListener {
   public final int action;
   
   public final Object target;
   
   @Override
   public void onClick(View view) {
      switch (action) {
         case 0 : {
            ((CustomerDetailsCardActivity)target).validateAndSubmit("GOOGLEPAY");
            return;
         }
      }
   }
   
   public GooglePayClickListener(int action, Object target) {
      super();

      this.action = action;
      this.target = target;
   }
}
