package app.photo.core.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.solrino.android.Activity.BackCameraNewActivity;

/**
 * Hides the shutter overlay once it has faded and restores its alpha for the next capture.
 */
public final class ShutterAnimationListener extends AnimatorListenerAdapter {
   public final BackCameraNewActivity activity;

   public ShutterAnimationListener(BackCameraNewActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      activity.shutterEffect.setVisibility(View.GONE);
      // The overlay rests at 0.8 alpha rather than 1. The value is restored while hidden so the
      // next shutter starts from it.
      activity.shutterEffect.setAlpha(0.8F);
   }
}
