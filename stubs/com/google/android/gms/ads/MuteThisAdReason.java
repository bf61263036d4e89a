package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): why an ad is muted.
 */
public interface MuteThisAdReason {
    String getDescription();
}
