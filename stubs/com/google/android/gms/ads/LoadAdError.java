package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): why a load failed, such as code 3, no fill.
 */
public class LoadAdError extends AdError {
    /**
     * Lacks the SDK's getResponseInfo.
     */
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
