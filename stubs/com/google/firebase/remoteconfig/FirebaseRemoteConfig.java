package com.google.firebase.remoteconfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Remote Config (not the SDK): its server is the map SERVER_VALUES, which
 * holds nothing unless a test puts a value there; fetchAndActivate makes what it holds active.
 */
public final class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    public static final Map<String, String> SERVER_VALUES = new ConcurrentHashMap<>();

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Map<String, String> mActive = Collections.emptyMap();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches what the server holds and activates it; true when anything is active.
     */
    public boolean fetchAndActivate() {
        // Runs synchronously and returns a boolean, where the SDK returns a Task whose true means
        // new values were activated, not merely that some exist.
        mActive = new HashMap<>(SERVER_VALUES);
        return !mActive.isEmpty();
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        final String value = mActive.get(key);
        if (value == null) {
            return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
        }
        return new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE);
    }
}
