package helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * String values in the default SharedPreferences, which some screens also read directly, plus a
 * short message and the network check.
 */
public class AppPreferences {
    public final Context context;

    public AppPreferences(Context context) {
        this.context = context;
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * An unset key reads as the empty string.
     */
    public String getString(String key) {
        // A stored empty string and a missing key cannot be told apart.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public void showMessage(String message) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network counts as offline. Connected does not prove the internet is reachable.
        return networkInfo != null && networkInfo.isConnected();
    }
}
