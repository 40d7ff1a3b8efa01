package focus;

import android.view.View;

import app.listeners.CameraHideAnimatorListener;

import com.google.android.cameraview.CameraView;
import com.solrino.android.Activity.CameraScreenActivity;

/**
 * Shutter effect: the overlay shows when focus locks before a capture and fades out over 300 ms.
 */
public final class FocusLockedListener implements CameraView.OnFocusLockedListener {
   public final CameraScreenActivity activity;

   public FocusLockedListener(CameraScreenActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public void onFocusLocked() {
      // The overlay is shown at its current alpha and faded to 0. CameraHideAnimatorListener takes
      // over when the fade ends.
      activity.shutterEffectView.setVisibility(View.VISIBLE);
      activity.shutterEffectView.animate().alpha(0f).setDuration(300L).setListener(new CameraHideAnimatorListener(activity));
   }
}
