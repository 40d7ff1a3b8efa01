/*
 * Chooses what a click does from an integer action code fixed at construction. Code 0 flips the
 * camera facing, code 1 submits card details with the "CARD" method, and any other code backs out
 * of the order status screen. The stored activity must be of the class that the chosen case casts
 * to, or the click throws ClassCastException.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solrino.android.Activity.CameraScreenActivity;
import com.solrino.android.Activity.CustomerDetailsCardActivity;
import com.solrino.android.Activity.OrderStatusActivity;

public final class ActivityClickHandler implements View.OnClickListener {
   public final int action;

   public final AppCompatActivity target;
   
   @Override
   public void onClick(View view) {
      switch (action) {
         case 0 : {
            CameraScreenActivity camera = (CameraScreenActivity)target;
            // Toggle between the two camera facings
            try {
               // Facing 0 becomes 1 and any other value becomes 0, so repeated clicks alternate
               // between the two.
               if (camera.cameraView.getFacing() == 0) {
                  camera.cameraView.setFacing(1);
               }
               else {
                  camera.cameraView.setFacing(0);
               }
            }
            catch (Exception e) {
               e.printStackTrace();
            }
            return;
         }
         case 1 : {
            ((CustomerDetailsCardActivity)target).validateAndSubmit("CARD");
            return;
         }
         default : {
            ((OrderStatusActivity)target).onBackPressed();
         }
      }
   }

   public ActivityClickHandler(AppCompatActivity activity, int action) {
      super();

      this.action = action;
      target = activity;
   }
}
