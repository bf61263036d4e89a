package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): the reward a viewer earned. The toolkit
 * reads nothing from it.
 */
public interface RewardItem {
}
