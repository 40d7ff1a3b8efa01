package results;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.solrino.android.Activity.CameraActivity;

/**
 * Back from a screen the camera screen started: the camera is bound again.
 */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
   public final CameraActivity activity;

   public final int action;

   public ActivityResultHandler(CameraActivity activity, int action) {
      super();

      this.activity = activity;
      this.action = action;
   }

   @Override
   public void onActivityResult(ActivityResult result) {
      activity.startCamera(true);
   }
}
