/*
 * Stand-in for Firebase Remote Config (a cloud service). fetchAndActivate reads the values from a
 * properties file, named by the system property remote.config (default
 * stubs/remote_config.properties), on a background thread and activates them; until then every
 * value reads as 0 or "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    public static FirebaseRemoteConfig instance;

    public final Executor executor = Executors.newSingleThreadExecutor();
    public volatile Properties activeValues = new Properties();
    public FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.call(executor, () -> {
            // Stored only: each fetch here rereads the file, where Firebase honours the minimum
            // fetch interval.
            this.settings = settings;
            return null;
        });
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(executor, () -> {
            Properties fetched = new Properties();
            try (InputStream in = new FileInputStream(System.getProperty("remote.config", "stubs/remote_config.properties"))) {
                fetched.load(in);
            }
            boolean changed = !fetched.equals(activeValues);
            activeValues = fetched;
            return changed;
        });
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(activeValues.getProperty(key, "0"));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public String getString(String key) {
        return activeValues.getProperty(key, "");
    }
}
