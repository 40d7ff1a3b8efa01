package cameraswitch;

import com.google.android.cameraview.CameraView;
import com.solrino.android.Activity.CameraScreenActivity;

/**
 * Tells the user that the camera could not be switched.
 */
public final class TurnCameraFailListener implements CameraView.OnTurnCameraFailListener {
   public final CameraScreenActivity activity;

   public TurnCameraFailListener(CameraScreenActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public void onTurnCameraFail(Exception e) {
      // The same message appears for any cause. The exception itself is neither logged nor shown.
      activity.preferences.showMessage("Switch Camera Failed. Does you device has a front camera?");
   }
}
