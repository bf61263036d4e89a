/*
 * Starts one background fetch of the remote values and reads them back as ints, falling back to
 * the caller's default.
 */
package com.belvirex.toolkit;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

/**
 * The game's remote settings, such as the native ad countdown and close-button size.
 */
public class FirebaseRemoteLibrary {

    /**
     * Fetches the remote values and activates them, off the UI thread. AppActivity starts it once.
     */
    public static void fetchAndActivate() {
        AdsExecutor.execute(() -> {
            try {
                // fetchAndActivate returns a Task without waiting on it, so the values become
                // active later. Reads made before then get the default.
                FirebaseRemoteConfig.getInstance().fetchAndActivate();
            } catch (Exception ignored) {}
        });
    }

    /**
     * The activated remote value of key, else defaultValue.
     */
    public static int getRemoteInt(String key, int defaultValue) {
        try {
            FirebaseRemoteConfigValue value = FirebaseRemoteConfig.getInstance().getValue(key);
            // Only a value whose source is the server counts; a static or in-app default returns
            // defaultValue instead. So does any exception, such as one from a value that is not a
            // number.
            if (value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
                return (int) value.asLong();
            }
        } catch (Exception ignored) {}
        return defaultValue;
    }
}
