package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config (not the SDK): one value and where it came from.
 */
public final class FirebaseRemoteConfigValue {
    private final String mValue;
    private final int mSource;

    FirebaseRemoteConfigValue(String value, int source) {
        mValue = value;
        mSource = source;
    }

    /** The static default, "", reads as 0; text that is no number throws. */
    public long asLong() {
        return mValue.isEmpty() ? 0L : Long.parseLong(mValue.trim());
    }

    public int getSource() {
        return mSource;
    }
}
