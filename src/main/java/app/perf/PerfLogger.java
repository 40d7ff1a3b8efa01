/*
 * A lazily created, process-wide logger that writes to Android's Log at debug, info, warn and
 * error levels under one fixed tag, and drops every message while enabled is false. The
 * constructor takes the shared PerfUtils from PerfUtils.current, creating it first if needed, and
 * keeps it as helper. The formatted variants build their text with String.format in
 * Locale.ENGLISH, so digits and separators don't follow the device locale.
 */
package app.perf;

import android.util.Log;

import java.util.Locale;

public final class PerfLogger {
    /**
     * Volatile, so the unlocked read in getInstance cannot see a partly built logger.
     */
    public static volatile PerfLogger INSTANCE;
    public final PerfUtils helper;
    /**
     * Starts false, so nothing is logged until a caller sets it.
     */
    public boolean enabled = false;

    public PerfLogger() {
        PerfUtils utils;
        // Locking on the PerfUtils class means loggers built at the same time still share one
        // PerfUtils.
        synchronized (PerfUtils.class) {
            if (PerfUtils.current == null) {
                PerfUtils.current = new PerfUtils();
            }
            utils = PerfUtils.current;
        }
        this.helper = utils;
    }

    public static PerfLogger getInstance() {
        if (INSTANCE == null) {
            synchronized (PerfLogger.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PerfLogger();
                }
            }
        }
        return INSTANCE;
    }

    public final void debug(String message) {
        if (this.enabled) {
            PerfUtils utils = this.helper;
            utils.getClass();

            Log.d("FirebasePerformance", message);
        }

    }

    public final void debugFormatted(String format, Object... args) {
        if (this.enabled) {
            PerfUtils utils = this.helper;
            // Formatting runs only when enabled, so disabled calls skip its cost and cannot raise
            // a format exception.
            String message = String.format(Locale.ENGLISH, format, args);
            utils.getClass();

            Log.d("FirebasePerformance", message);
        }

    }

    public final void errorFormatted(String format, Object... args) {
        if (this.enabled) {
            PerfUtils utils = this.helper;
            String message = String.format(Locale.ENGLISH, format, args);
            utils.getClass();

            Log.e("FirebasePerformance", message);
        }

    }

    public final void infoFormatted(String format, Object... args) {
        if (this.enabled) {
            PerfUtils utils = this.helper;
            String message = String.format(Locale.ENGLISH, format, args);
            utils.getClass();

            Log.i("FirebasePerformance", message);
        }

    }

    public final void warn(String message) {
        if (this.enabled) {
            PerfUtils utils = this.helper;
            utils.getClass();

            Log.w("FirebasePerformance", message);
        }

    }

    public final void warnFormatted(String format, Object... args) {
        if (this.enabled) {
            PerfUtils utils = this.helper;
            String message = String.format(Locale.ENGLISH, format, args);
            utils.getClass();

            Log.w("FirebasePerformance", message);
        }

    }
}
