package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.solrino.android.Activity.CameraActivity;

/**
 * Hides the flash overlay once it has faded and restores its alpha for the next capture.
 */
public final class FlashAnimatorListener extends AnimatorListenerAdapter {
   public final CameraActivity activity;

   public final int action;

   public FlashAnimatorListener(CameraActivity activity, int action) {
      super();

      this.activity = activity;
      this.action = action;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      activity.flashOverlay.setVisibility(View.GONE);
      // The alpha is reset while the overlay is hidden, so the next flash starts fully opaque
      // without a visible jump.
      activity.flashOverlay.setAlpha(1F);
   }
}
