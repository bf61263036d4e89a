/*
 * Loads native ads for one ad unit with the Mobile Ads AdLoader and forwards every result and paid
 * event to a single listener. Each instance registers itself in a static map when it is built, so
 * NativeActivity needs only the key from its intent to find the wrapper and the ad the listener
 * made current. show starts that activity, its close comes back through onAdClosed, and destroy
 * frees the ad and unregisters the wrapper.
 */
package com.belvirex.toolkit.AdNative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.belvirex.toolkit.CurrentActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the native ads of one ad unit and holds the current one. Each wrapper is registered under
 * its key, which NativeActivity gets in its "key" extra to find it.
 */
public class NativeAdWrapper {
    /**
     * Keyed by mKey. Building a second wrapper with the same key replaces the first one's entry.
     */
    private static final Map<String, NativeAdWrapper> sInstances = new ConcurrentHashMap<>();

    private final String mKey;
    private final boolean mIsRv;
    private final String mUnitId;
    private final NativeAdListener mListener;
    /**
     * Only setCurNativeAd changes this field, because loadAd never stores the ad it receives; the
     * listener decides what NativeActivity will show. Volatile so a value set on one thread is
     * seen on another.
     */
    private volatile NativeAd mCurNativeAd = null;

    public NativeAdWrapper(@NonNull String key, boolean isRv, @NonNull String unitId,
            @NonNull NativeAdListener listener) {
        mKey = key;
        mIsRv = isRv;
        mUnitId = unitId;
        mListener = listener;
        sInstances.put(key, this);
    }

    @Nullable
    public static NativeAdWrapper getInstance(@NonNull String key) {
        return sInstances.get(key);
    }

    /**
     * Loads one native ad and hands the result, then each paid event of the ad, to the listener.
     */
    public void loadAd(@NonNull Context context) {
        AdLoader adLoader = new AdLoader.Builder(context, mUnitId)
                .forNativeAd(ad -> {
                    // The paid listener is attached before onAdLoaded runs, so revenue is still
                    // reported for an impression the listener triggers at once.
                    ad.setOnPaidEventListener(adValue -> mListener.onPaidEvent(adValue.getPrecisionType(),
                            adValue.getValueMicros(), adValue.getCurrencyCode()));
                    mListener.onAdLoaded(ad);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Only load failures are forwarded; every other AdListener callback keeps
                        // its empty default.
                        mListener.onAdFailedToLoad(loadAdError);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void setCurNativeAd(@Nullable NativeAd ad) {
        mCurNativeAd = ad;
    }

    @Nullable
    public NativeAd getCurNativeAd() {
        return mCurNativeAd;
    }

    public void destroyCurNativeAd() {
        NativeAd ad = mCurNativeAd;
        // The field is cleared before destroy(), so a later getCurNativeAd returns null rather
        // than a destroyed ad. A second call finds null and does nothing.
        mCurNativeAd = null;
        if (ad != null) {
            ad.destroy();
        }
    }

    /**
     * Destroys the current ad and unregisters the wrapper, so NativeActivity no longer finds it.
     */
    public void destroy() {
        destroyCurNativeAd();
        // The two-argument remove drops the entry only while it still maps to this wrapper, so
        // destroying an older wrapper never unregisters a newer one that has the same key.
        sInstances.remove(mKey, this);
    }

    /**
     * Opens the current ad full screen in NativeActivity.
     */
    public void show(@NonNull Activity activity) {
        Intent intent = new Intent(activity, NativeActivity.class);
        // No ad goes in the intent. NativeActivity looks the wrapper up by key and, as the tests
        // show, finishes at once when the key is unknown or no ad is current.
        intent.putExtra("key", mKey);
        intent.putExtra("isRv", mIsRv);
        CurrentActivity.startActivity(intent);
    }

    /**
     * Called when NativeActivity's screen goes: the ad is closed.
     */
    public void onAdClosed() {
        mListener.onAdClosed();
    }
}
