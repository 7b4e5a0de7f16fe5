/*
 * Loads key-value settings once from the ssconfig raw resource into a Properties object held by a
 * lazily created singleton. Each lookup takes a fallback, which is returned when the key is absent
 * or has an empty value.
 */
package net.zenvilia.mobile;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import timber.log.Timber;

public class SsConfigManager {
    private static SsConfigManager instance;
    private final Properties properties = new Properties();

    /**
     * synchronized so concurrent first calls cannot create two instances that each read the
     * resource.
     */
    public synchronized static SsConfigManager getInstance() {
        if (instance == null) {
            instance = new SsConfigManager();
        }
        return instance;
    }

    private SsConfigManager() {
        try {
            Context c = App.getContext();
            InputStream inputStream = c.getResources().openRawResource(R.raw.ssconfig);
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            // A read failure is only logged, leaving properties empty so every getter returns its
            // default.
            Timber.e(e, "Could not load ssconfig.properties " + e.getMessage());
        }
    }

    public String getHostNamePref(String defaultValue) {
        return getPropertyOrDefault("apibaseurl", defaultValue);
    }

    public String getClientAppIdPref(String defaultValue) {
        return getPropertyOrDefault("clientappid", defaultValue);
    }

    public String getEventTrackerUrlPref(String defaultValue) {
        return getPropertyOrDefault("eventtrackerurl", defaultValue);
    }

    public String getCrittercismAppIdPref(String defaultValue) {
        return getPropertyOrDefault("crittercismappid", defaultValue);
    }

    private String getPropertyOrDefault(String key, String defaultValue) {
        String value = getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        } else {
            return value;
        }
    }

    private String getProperty(String key) {
        return properties.getProperty(key);
    }

}
