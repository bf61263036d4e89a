package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdNetwork;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): a rewarded ad. A test or the start fills
 * the public fields and puts it into StandInAdNetwork.REWARDED_ADS; earnReward() and close() are
 * the viewer's two actions, which only a caller makes.
 */
public class RewardedAd {
    public long valueMicros;
    public int precisionType;
    public String currencyCode = "USD";
    /** False: show fails with onAdFailedToShowFullScreenContent. */
    public boolean showable = true;

    private FullScreenContentCallback mCallback;
    private OnPaidEventListener mOnPaidEventListener;
    private OnUserEarnedRewardListener mOnUserEarnedRewardListener;

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            RewardedAdLoadCallback callback) {
        // Ignores the context, ad unit id and request, where the SDK loads for that unit.
        StandInAdNetwork.serve(StandInAdNetwork.REWARDED_ADS, callback::onAdLoaded,
                callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Fires the showed, impression and paid callbacks at once without opening a screen, as the
        // SDK would; the reward and the dismissal wait until a caller calls earnReward and close.
        final FullScreenContentCallback callback = mCallback;
        if (!showable) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad can't be shown."));
            }
            return;
        }
        mOnUserEarnedRewardListener = listener;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        final OnPaidEventListener paidListener = mOnPaidEventListener;
        if (paidListener != null) {
            paidListener.onPaidEvent(new AdValue(precisionType, currencyCode, valueMicros));
        }
    }

    /** The viewer watched long enough: the reward is earned. */
    public void earnReward() {
        if (mOnUserEarnedRewardListener != null) {
            mOnUserEarnedRewardListener.onUserEarnedReward(new RewardItem() {});
        }
    }

    /** The viewer closes the ad. */
    public void close() {
        final FullScreenContentCallback callback = mCallback;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
