package helpers;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.solrino.android.R;

/**
 * Screen set-up shared by the screens: draws the system bar background and shows a white status
 * bar, as LetsStartActivity does for its own window.
 */
public final class ActivityHelper {

    public static void init(Activity activity) {
        final Window window = activity.getWindow();
        // The status bar colour takes effect only with this flag set and the translucent flag
        // cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.white));
    }
}
