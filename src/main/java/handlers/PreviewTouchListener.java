package handlers;

import android.view.MotionEvent;
import android.view.View;

import com.solrino.android.Activity.CameraActivity;

/**
 * Tap to focus: a tap on the preview focuses the bound camera at that point.
 */
public final class PreviewTouchListener implements View.OnTouchListener {
   public final CameraActivity activity;

   public PreviewTouchListener(CameraActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      // Focuses only when the finger lifts, and only once a camera is bound.
      if (event.getAction() == MotionEvent.ACTION_UP && activity.cameraController != null) {
         activity.cameraController.focusAt(event.getX(), event.getY());
         // Keeps click and accessibility handling in step with the consumed touch.
         view.performClick();
      }
      // Every event is consumed, whether or not it focused.
      return true;
   }
}
