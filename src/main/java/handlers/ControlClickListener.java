package handlers;

import android.view.View;

import com.solrino.android.Activity.CameraActivity;

/**
 * The camera controls: action 0 captures, 1 flips between the back and the front camera (the
 * front one mirrors the photo), any other value is done and leaves the screen.
 */
public final class ControlClickListener implements View.OnClickListener {
   public final CameraActivity activity;

   public final int action;

   public ControlClickListener(CameraActivity activity, int action) {
      super();

      this.activity = activity;
      this.action = action;
   }

   @Override
   public void onClick(View view) {
      switch (action) {
         case 0 : {
            activity.takePhoto();
            return;
         }
         case 1 : {
            // The flag is toggled before the restart, so startCamera(true) sees the new value.
            activity.isMirrored = !activity.isMirrored;
            activity.startCamera(true);
            return;
         }
         default : {
            // Every action other than 0 and 1 ends up here.
            activity.onBackPressed();
         }
      }
   }
}
