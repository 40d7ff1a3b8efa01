package app.listeners;

import android.content.Intent;

import com.solrino.android.Activity.LetsStartActivity;
import com.solrino.android.Activity.SplashActivity;

/**
 * Runs once the splash delay has passed: opens the start screen and closes the splash.
 */
public final class SplashNavigator implements Runnable {
   public final SplashActivity activity;

   public SplashNavigator(SplashActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public void run() {
      activity.startActivity(new Intent(activity, LetsStartActivity.class));
      // The splash is finished after the start screen opens, so back from that screen leaves the
      // app instead of showing the splash again.
      activity.finish();
   }
}
