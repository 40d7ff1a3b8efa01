package listeners;

import android.view.ViewTreeObserver;

import com.solrino.android.Activity.CameraActivity;

/**
 * Starts the camera once, when the preview has been laid out.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final CameraActivity activity;

   public final int action;

   public GlobalLayoutListener(CameraActivity activity, int action) {
      super();

      this.activity = activity;
      this.action = action;
   }

   @Override
   public void onGlobalLayout() {
      // Removed first because layout passes repeat, and each pass would start the camera again.
      activity.previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      // False marks a first start rather than a restart.
      activity.startCamera(false);
   }
}
