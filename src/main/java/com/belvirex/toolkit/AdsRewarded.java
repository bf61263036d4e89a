/*
 * Keeps one rewarded ad ready by requesting it from one of two sources: a native ad held by
 * NativeAdWrapper, or a full-screen RewardedAd. loadNext sorts the bidding items, starts exactly
 * one request for the first unskipped source, and the load callbacks either mark that source
 * loaded or mark it skipped and schedule another pass through delayLoadNext. showAd claims
 * whichever loaded flag it can, trying native before normal, and the close and failure callbacks
 * clear the showing flag, drop the ad and schedule the next load. Results reach the game through
 * AdsLibrary callbacks posted to the GL thread. The shared flags gate each entry point, and most
 * methods return early once isDestroyed reports the controller gone.
 */
package com.belvirex.toolkit;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.belvirex.toolkit.AdNative.NativeAdListener;
import com.belvirex.toolkit.AdNative.NativeAdWrapper;
import com.belvirex.toolkit.model.BiddingItem;
import com.belvirex.toolkit.model.BiddingItemType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.cpp.AppActivity;

/**
 * BiddingItem:
 * 1. native
 * 2. normal
 */
public class AdsRewarded {
    /**
     * Set by showAd when an ad is handed over for display and cleared by the close or show-failure
     * callbacks; destroy reads it to raise AdsLibrary.RESET_REWARDED if teardown happens mid-show.
     */
    final AtomicBoolean mOnAdShowing = new AtomicBoolean(false);
    /**
     * Filled lazily with one NATIVE and one NORMAL item. An item's skip flag excludes its source
     * from the next loadNext pass, and its price is set from paid events.
     */
    private final List<BiddingItem> mBiddingList = new ArrayList<>();
    /**
     * Created on the first native load and reused for later loads; destroy nulls it.
     */
    volatile NativeAdWrapper mNativeAd = null;
    /**
     * Set by the native onAdLoaded and claimed with compareAndSet in showAd, so one load is shown
     * at most once.
     */
    final AtomicBoolean mIsNativeAdLoaded = new AtomicBoolean(false);
    private RewardedAd mNormalAd = null;
    /**
     * Reset before each show, set by the reward listener, and read on dismissal to choose between
     * the earned and give-up callbacks.
     */
    private final AtomicBoolean mUserEarnedReward = new AtomicBoolean(false);
    private final AtomicBoolean mIsNormalAdLoaded = new AtomicBoolean(false);
    /**
     * Counts consecutive failures across both sources and is reset on any success. Failures 1 to 3
     * schedule a retry; the 4th makes it 4 > 3, so it resets to 0 and schedules nothing until
     * something else calls delayLoadNext.
     */
    int mReloadTimes = 0;
    private final int MAX_RETRY_TIMES = 3;
    /**
     * True while a request is in flight, and cleared by the load callbacks; loadNext and
     * delayLoadNext do nothing while it is set.
     */
    volatile boolean mIsRequesting = false;
    /**
     * Held weakly; once it is cleared or collected, isDestroyed returns true and callbacks stop
     * acting.
     */
    private final WeakReference<AdsController> mController;

    public AdsRewarded(@NonNull final AdsController controller) {
        mController = new WeakReference<>(controller);
    }

    /**
     * Fills the list only when it is empty, so repeated passes keep each item's skip and price
     * state instead of adding duplicates.
     */
    @MainThread
    private void addBiddingItemIfNeeded() {
        if (isDestroyed()) {
            return;
        }
        if (!mBiddingList.isEmpty()) {
            return;
        }
        mBiddingList.add(new BiddingItem(BiddingItemType.NATIVE));
        mBiddingList.add(new BiddingItem(BiddingItemType.NORMAL));
    }

    /**
     * Releases only the NativeAd currently held by the wrapper; the wrapper itself stays for the
     * next load.
     */
    @MainThread
    final void destroyCurNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroyCurNativeAd();
        }
    }

    /**
     * Detaches both listeners before dropping the reference, so callbacks from the dropped ad are
     * no longer routed here.
     */
    @MainThread
    private void destroyCurNormalAd() {
        if (mNormalAd != null) {
            mNormalAd.setFullScreenContentCallback(null);
            mNormalAd.setOnPaidEventListener(null);
            mNormalAd = null;
        }
    }

    /**
     * Retry delay after a failed load: 4000 ms when the RAM level is 3 or lower, otherwise 2000
     * ms.
     */
    @MainThread
    final long getNextDelay() {
        if (AdsLibrary.getRamLevel() <= 3) {
            return 4000L;
        } else {
            return 2000L;
        }
    }

    /**
     * Delay before the next load after an ad closes: 3000 ms when the RAM level is 3 or lower,
     * otherwise 2000 ms.
     */
    final long getNextDelayAfterClose() {
        if (AdsLibrary.getRamLevel() <= 3) {
            return 3000L;
        } else {
            return 2000L;
        }
    }

    /**
     * Runs on AdsExecutor when started from loadNext. It builds the wrapper and its listener once,
     * then issues a load through it; when there is no current activity, no request is made.
     */
    private void loadNativeAd() {
        if (isDestroyed()) {
            return;
        }
        try {
            Context context = CurrentActivity.get();
            if (context != null) {
                if (mNativeAd == null) {
                    String unitId = context.getString(R.string.admob_default_native_rewarded_id);
                    mNativeAd = new NativeAdWrapper("Native_Rewarded", true, unitId, new NativeAdListener() {
                        @Override
                        public void onAdClosed() {
                            // Clears the showing flag and releases the shown native ad before
                            // scheduling the next load, because delayLoadNext does nothing while a
                            // loaded ad is still flagged.
                            if (!isDestroyed()) {
                                mOnAdShowing.set(false);
                                destroyCurNativeAd();
                                delayLoadNext(getNextDelayAfterClose());
                                // 关闭原生广告弹窗的时候也给激励
                                CurrentActivity.runOnGLThread(AdsLibrary::nativeOnEarnedRewarded);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            if (!isDestroyed()) {
                                // Marking NATIVE skipped lets the retry pass fall through to the
                                // NORMAL source.
                                setBiddingSkip(BiddingItemType.NATIVE, true);
                                mIsRequesting = false;
                                mReloadTimes++;
                                if (mReloadTimes > MAX_RETRY_TIMES) {
                                    mReloadTimes = 0;
                                    return;
                                }
                                delayLoadNext(getNextDelay());
                            }
                        }

                        @Override
                        public void onAdLoaded(@NonNull NativeAd ad) {
                            // A result that arrives after teardown is destroyed at once rather
                            // than kept.
                            if (isDestroyed()) {
                                ad.destroy();
                                return;
                            }
                            try {
                                // The wrapper may have been nulled by destroy between the request
                                // and this callback.
                                if (mNativeAd != null) {
                                    mNativeAd.setCurNativeAd(ad);
                                }
                                mIsRequesting = false;
                                mReloadTimes = 0;
                                mIsNativeAdLoaded.set(true);
                                // After a success, both sources become eligible again for the next
                                // pass.
                                resetBiddingSkip();
                                CurrentActivity.runOnGLThread(AdsLibrary::nativeOnRewardedAdLoaded);
                            } catch (Exception ignored) {}
                        }

                        @Override
                        public void onPaidEvent(final int precisionType, final long valueMicros,
                                final String currencyCode) {
                            // Posted to the UI thread because setBiddingPrice walks the list that
                            // the main-thread methods also use. The value is converted from
                            // micros, for example 12500 micros becomes 0.0125, then logged under
                            // two event names and recorded as revenue.
                            CurrentActivity.runOnUiThread(() -> {
                                try {
                                    Bundle extras = new Bundle();
                                    double value = valueMicros / 1000000d;
                                    extras.putDouble("value", value);
                                    extras.putString("currency", "USD");
                                    extras.putString("ad_format", "native rewarded");
                                    extras.putInt("precision_type", precisionType);
                                    FirebaseAnalyticsManager.getInstance().logEvent("onPaidEvent", extras);
                                    FirebaseAnalyticsManager.getInstance().logEvent("ad_impression", extras);
                                    new RecordRevenueTask().execute(value);
                                    setBiddingPrice(BiddingItemType.NATIVE, value);
                                } catch (Exception ignored) {}
                            });
                        }
                    });
                }
                // Set again here because this method may be reached without loadNext setting it,
                // and the reused wrapper starts a fresh load each time.
                mIsRequesting = true;
                mNativeAd.loadAd(context);
            }
        } catch (Exception ignored) {}
    }

    /**
     * On RAM level 3 or lower, loading is postponed by 5000 ms while the app is paused and by 4000
     * ms during a banner refresh. It re-checks the gating flags because the state may have changed
     * while the call was scheduled.
     */
    @MainThread
    private void loadNext() {
        if (isDestroyed() || mIsRequesting || isAdLoaded()) {
            return;
        }
        if (AdsLibrary.getRamLevel() <= 3) {
            if (AdsLibrary.isOnPause()) {
                delayLoadNext(5000L);
                return;
            }
            if (AdsLibrary.isOnBannerRefresh()) {
                delayLoadNext(4000L);
                return;
            }
        }
        try {
            addBiddingItemIfNeeded();
            // Passes try items in BiddingItem's natural order, so that ordering decides which
            // source is requested first.
            Collections.sort(mBiddingList);
            for (BiddingItem item : mBiddingList) {
                // The first unskipped item wins; each pass starts exactly one request and returns.
                // The request counts as in flight from here, so a second queued pass stops above.
                if (!item.skip()) {
                    mIsRequesting = true;
                    switch (item.getType()) {
                        case NATIVE: {
                            AdsExecutor.execute(this::loadNativeAd);
                            return;
                        }
                        default: {
                            // The AdRequest is built on the executor, and the load itself is
                            // posted back to the UI thread.
                            AdsExecutor.execute(() -> {
                                try {
                                    final AdRequest adRequest = new AdRequest.Builder().build();
                                    CurrentActivity.runOnUiThread(() -> loadNormalAd(adRequest));
                                } catch (Exception ignored) {}
                            });
                            return;
                        }
                    }
                }
            }
            // Reached only when every item is skipped: all skips are cleared and the pass is
            // repeated. The recursive call either returns at its first check or starts a request,
            // so it goes at most one level deep.
            for (BiddingItem item : mBiddingList) {
                item.setSkip(false);
            }
            loadNext();
        } catch (Exception ignored) {
            // On any exception during selection, the pass falls back to requesting the normal
            // rewarded ad.
            AdsExecutor.execute(() -> {
                try {
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    CurrentActivity.runOnUiThread(() -> loadNormalAd(adRequest));
                } catch (Exception ignored1) {}
            });
        }
    }

    /**
     * Issues a RewardedAd load for the given request. The success callback stores the ad and
     * installs its full-screen and paid-event listeners; the failure callback mirrors the native
     * retry logic.
     */
    @MainThread
    private void loadNormalAd(final AdRequest adRequest) {
        if (isDestroyed() || adRequest == null) {
            return;
        }
        try {
            Context context = CurrentActivity.get();
            if (context != null) {
                mIsRequesting = true;
                RewardedAd.load(context, context.getString(R.string.admob_rewarded_id), adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (!isDestroyed()) {
                            // Mirrors the native failure path: this source is skipped, the shared
                            // retry counter is bumped, and a retry is scheduled until the limit is
                            // passed.
                            setBiddingSkip(BiddingItemType.NORMAL, true);
                            mIsRequesting = false;
                            mReloadTimes++;
                            if (mReloadTimes > MAX_RETRY_TIMES) {
                                mReloadTimes = 0;
                                return;
                            }
                            delayLoadNext(getNextDelay());
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        // An ad loaded after teardown is not kept.
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            mNormalAd = ad;
                            mIsRequesting = false;
                            mReloadTimes = 0;
                            mIsNormalAdLoaded.set(true);
                            resetBiddingSkip();
                            // The game is told an ad is ready before the listeners are attached.
                            // Both attachments happen in this same callback, before showAd can run
                            // on the main thread.
                            CurrentActivity.runOnGLThread(AdsLibrary::nativeOnRewardedAdLoaded);
                            mNormalAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    if (!isDestroyed()) {
                                        mOnAdShowing.set(false);
                                        // The listener passed to show sets the flag, so a
                                        // dismissal without a reward sends nativeOnGiveUpRewarded
                                        // instead.
                                        if (mUserEarnedReward.get()) {
                                            CurrentActivity.runOnGLThread(AdsLibrary::nativeOnEarnedRewarded);
                                        } else {
                                            CurrentActivity.runOnGLThread(AdsLibrary::nativeOnGiveUpRewarded);
                                        }
                                        destroyCurNormalAd();
                                        delayLoadNext(getNextDelayAfterClose());
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    // 展示失败时也给激励
                                    if (!isDestroyed()) {
                                        // Steps follow the dismissal path: clear the flag, notify
                                        // the game, drop the ad, then schedule the next load.
                                        mOnAdShowing.set(false);
                                        CurrentActivity.runOnGLThread(AdsLibrary::nativeOnEarnedRewarded);
                                        destroyCurNormalAd();
                                        delayLoadNext(getNextDelayAfterClose());
                                    }
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                }
                            });
                            mNormalAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    try {
                                        Bundle extras = new Bundle();
                                        // Same conversion and logging as the native path, tagged
                                        // with the "rewarded" format.
                                        double value = adValue.getValueMicros() / 1000000d;
                                        extras.putDouble("value", value);
                                        extras.putString("currency", "USD");
                                        extras.putString("ad_format", "rewarded");
                                        extras.putInt("precision_type", adValue.getPrecisionType());
                                        FirebaseAnalyticsManager.getInstance().logEvent("onPaidEvent", extras);
                                        FirebaseAnalyticsManager.getInstance().logEvent("ad_impression", extras);
                                        new RecordRevenueTask().execute(value);
                                        setBiddingPrice(BiddingItemType.NORMAL, value);
                                    } catch (Exception ignored) {}
                                }
                            });
                        } catch (Exception ignored) {}
                    }
                });
            }
        } catch (Exception ignored) {}
    }

    /**
     * Clears the skip flag on every item so both sources compete again.
     */
    @MainThread
    final void resetBiddingSkip() {
        if (isDestroyed()) {
            return;
        }
        for (BiddingItem item : mBiddingList) {
            item.setSkip(false);
        }
    }

    /**
     * Updates only the first item of the given type; it does nothing when the list has not been
     * filled yet.
     */
    @MainThread
    final void setBiddingPrice(final BiddingItemType type, final double price) {
        if (isDestroyed()) {
            return;
        }
        for (BiddingItem item : mBiddingList) {
            if (item.getType() == type) {
                item.setPrice(price);
                return;
            }
        }
    }

    /**
     * Sets the flag on the first matching item only; it has no effect before the list is filled.
     */
    @MainThread
    final void setBiddingSkip(final BiddingItemType type, final boolean skip) {
        if (isDestroyed()) {
            return;
        }
        for (BiddingItem item : mBiddingList) {
            if (item.getType() == type) {
                item.setSkip(skip);
                return;
            }
        }
    }

    /**
     * Waits delayMillis on AdsExecutor, then posts loadNext to the UI thread. It returns without
     * scheduling while a request is in flight or an ad is already loaded.
     */
    @AnyThread
    public void delayLoadNext(final long delayMillis) {
        if (isDestroyed()) {
            return;
        }
        try {
            if (mIsRequesting || isAdLoaded()) {
                return;
            }
            AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::loadNext), delayMillis);
        } catch (Exception ignored) {}
    }

    /**
     * Clears the controller first, so every callback that arrives afterwards sees isDestroyed as
     * true, then releases both ads.
     */
    @MainThread
    public void destroy() {
        try {
            mController.clear();
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
            destroyCurNormalAd();
            // 广告展示中被销毁时设置重置标志
            if (mOnAdShowing.compareAndSet(true, false)) {
                AdsLibrary.RESET_REWARDED.set(true);
            }
        } catch (Exception ignored) {}
    }

    /**
     * True when either source holds an unshown loaded ad.
     */
    public boolean isAdLoaded() {
        return mIsNativeAdLoaded.get() || mIsNormalAdLoaded.get();
    }

    /**
     * A missing controller counts as destroyed.
     */
    public boolean isDestroyed() {
        final AdsController controller = mController.get();
        if (controller != null) {
            return controller.isDestroyed();
        }
        return true;
    }

    @MainThread
    public void pause() {

    }

    @MainThread
    public void resume() {

    }

    /**
     * The native ad is tried first. compareAndSet ensures a loaded ad is claimed by a single show
     * call, and the method returns as soon as a show starts.
     */
    @MainThread
    public void showAd() {
        if (isDestroyed()) {
            return;
        }
        try {
            AppActivity context = CurrentActivity.get();
            if (context != null) {
                if (mNativeAd != null && mIsNativeAdLoaded.compareAndSet(true, false)) {
                    mOnAdShowing.set(true);
                    mNativeAd.show(context);
                    return;
                }
                if (mNormalAd != null && mIsNormalAdLoaded.compareAndSet(true, false)) {
                    mOnAdShowing.set(true);
                    // Cleared before each show, so a reward from an earlier show cannot carry
                    // over.
                    mUserEarnedReward.set(false);
                    mNormalAd.show(context, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            mUserEarnedReward.set(true);
                        }
                    });
                    return;
                }
            }
        } catch (Exception ignored) {}
        // Reached when there is no current activity, nothing is loaded, or showing threw; the game
        // is granted the reward directly. An early return on isDestroyed skips this callback.
        CurrentActivity.runOnGLThread(AdsLibrary::nativeOnEarnedRewarded);
    }
}
