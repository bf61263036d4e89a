package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): hears what each impression paid.
 */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
