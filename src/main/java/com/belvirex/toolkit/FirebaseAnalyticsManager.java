/*
 * A single shared instance passes each event to Firebase Analytics for the current Application.
 * When no Application is available yet, the event is dropped, not queued.
 */
package com.belvirex.toolkit;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Hands the toolkit's events to Firebase Analytics for the running application.
 */
public class FirebaseAnalyticsManager {
    private static final FirebaseAnalyticsManager sInstance = new FirebaseAnalyticsManager();

    public static FirebaseAnalyticsManager getInstance() {
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        Application application = CurrentActivity.getApplication();
        if (application != null) {
            FirebaseAnalytics.getInstance(application).logEvent(name, params);
        }
    }
}
