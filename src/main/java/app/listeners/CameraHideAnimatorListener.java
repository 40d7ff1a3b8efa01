/*
 * Runs when a shutter animation ends, hiding the camera screen's shutter effect view.
 */
package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.solrino.android.Activity.CameraScreenActivity;

public final class CameraHideAnimatorListener extends AnimatorListenerAdapter {
   public final CameraScreenActivity activity;
   
   @Override
   public void onAnimationEnd(Animator animator) {
      activity.shutterEffectView.setVisibility(View.GONE);
      // Alpha is reset after hiding, so the view is left at 0.8 opacity for its next showing
      // rather than at the value the animation ended on.
      activity.shutterEffectView.setAlpha(0.8F);
   }
   
   public CameraHideAnimatorListener(CameraScreenActivity activity) {
      super();

      this.activity = activity;
   }
}
