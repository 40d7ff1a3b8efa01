package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Routes clicks by action; target must be the class cast in the chosen case.
 */
public final class DispatchClickListener implements View.OnClickListener {
   public final int action;
   
   public final Object target;
   
   @Override
   public void onClick(View view) {
      switch (action) {
         case 0 : {
            ((BottomSheetDialog)target).dismiss();
            return;
         }
      }
   }
   
   public DispatchClickListener(int action, Object target) {
      super();

      this.action = action;
      this.target = target;
   }
}
