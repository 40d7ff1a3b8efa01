package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives each screen a base context whose resources follow the current locale.
 */
public final class LocaleHelper {

    public static Context wrap(Context context) {
        // Copied so the passed context's own configuration stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        // Returns a new context. The one passed in keeps its locale.
        return context.createConfigurationContext(configuration);
    }
}
