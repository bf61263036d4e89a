/*
 * Drives the whole rewarded flow from a normal AppActivity launch. StandInAdNetwork's lists decide
 * what each load returns, and ShadowAdsLibrary.CALLS records the game callbacks as "loaded",
 * "earned" and "gave up". Loading runs on the AdsExecutor thread, so the tests poll with
 * TestAds.waitFor for up to WAIT instead of only idling the looper, and assertFalse around waitFor
 * checks that nothing happens within a window. Memory is set for each test because getRamLevel
 * picks the retry delays.
 */
package com.belvirex.toolkit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.belvirex.toolkit.AdNative.NativeActivity;
import com.belvirex.toolkit.AdNative.NativeAdWrapper;
import com.google.android.gms.ads.StandInAdNetwork;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The rewarded ads as the game has them: AppActivity started as Android starts it, the stand-in ad
 * network stocked, the game's callbacks recorded by ShadowAdsLibrary.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRewardedTest {
    /**
     * Upper bound for each wait, in ms; long enough to cover several retries of 2 to 4 s.
     */
    private static final long WAIT = 15000;
    private ActivityController<AppActivity> mApp;

    @Before
    public void setUp() {
        TestAds.reset();
        // 4 GiB: RAM level 4, so retries come after 2 s.
        setTotalMemory(4L << 30);
    }

    @After
    public void tearDown() {
        // Tests that destroy the activity themselves set mApp to null so it is not destroyed
        // twice.
        if (mApp != null) {
            mApp.destroy();
        }
    }

    private static void setTotalMemory(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = bytes;
        Context context = RuntimeEnvironment.getApplication();
        // getRamLevel reads this through the application's ActivityManager on each call, so a
        // change takes effect even after start.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private AppActivity start() {
        mApp = Robolectric.buildActivity(AppActivity.class).setup();
        return mApp.get();
    }

    /**
     * 2,500,000 micros is 2.5 currency units, the amount the revenue checks expect.
     */
    private static RewardedAd rewardedAd() {
        RewardedAd ad = new RewardedAd();
        ad.valueMicros = 2_500_000;
        ad.precisionType = 2;
        return ad;
    }

    private static boolean heard(String... calls) throws InterruptedException {
        // Compares the whole call list, so an extra or reordered callback makes the wait fail.
        return TestAds.waitFor(() -> ShadowAdsLibrary.CALLS.equals(List.of(calls)), WAIT);
    }

    @Test
    public void startRegistersAndLoadsNativeRewardedAd() throws Exception {
        NativeAd ad = TestAds.nativeAd();
        StandInAdNetwork.NATIVE_ADS.add(ad);
        AppActivity activity = start();

        assertSame(activity, CurrentActivity.get());
        // The first load needs no game action; the constructor of AdsController starts it.
        assertTrue(heard("loaded"));
        assertSame(ad, NativeAdWrapper.getInstance("Native_Rewarded").getCurNativeAd());
    }

    @Test
    public void nativeAdShowsInNativeActivityAndClosingEarnsThenReloads() throws Exception {
        // Placed before start, so the fetch begun in onCreate activates a server value of 3 s.
        FirebaseRemoteConfig.SERVER_VALUES.put("native_rewarded_duration", "3");
        StandInAdNetwork.NATIVE_ADS.add(TestAds.nativeAd());
        AppActivity activity = start();
        assertTrue(heard("loaded"));

        AdsLibrary.showRewardedAd();
        shadowOf(getMainLooper()).idle();
        // showRewardedAd starts NativeActivity through CurrentActivity. Robolectric records the
        // intent instead of launching it, so the test builds the screen from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NativeActivity> screen = Robolectric.buildActivity(NativeActivity.class, intent).setup();
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).events;
        // As in the plain rewarded test, index 1 holds the impression event, tagged here as native
        // rewarded.
        assertEquals("native rewarded", events.get(1).second.getString("ad_format"));
        // The remote countdown, 3 s, replaces the default 15 s.
        View close = screen.get().findViewById(R.id.backbtn2);
        // At 2.9 s the button is still hidden, and 100 ms more shows it, so the countdown ends at
        // exactly 3 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.INVISIBLE, close.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        close.performClick();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        // Closing after the countdown counts as earning the reward.
        assertTrue(heard("loaded", "earned"));

        // The reload only reports "loaded" again after another native ad is stocked.
        StandInAdNetwork.NATIVE_ADS.add(TestAds.nativeAd());
        assertTrue(heard("loaded", "earned", "loaded"));
    }

    @Test
    public void normalAdAfterNativeNoFillReportsGiveUpRevenueAndEarned() throws Exception {
        RewardedAd first = rewardedAd();
        // No native ad is stocked, so the native load finds nothing and the plain rewarded ad is
        // the one loaded.
        StandInAdNetwork.REWARDED_ADS.add(first);
        AppActivity activity = start();
        assertTrue(heard("loaded"));

        AdsLibrary.showRewardedAd();
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).events;
        // Showing logs both events at once, with no wait: the paid event, then an impression
        // carrying 2.5 USD, the format and the precision type.
        assertEquals(2, events.size());
        assertEquals("onPaidEvent", events.get(0).first);
        assertEquals("ad_impression", events.get(1).first);
        Bundle extras = events.get(1).second;
        assertEquals(2.5, extras.getDouble("value"), 0);
        assertEquals("USD", extras.getString("currency"));
        assertEquals("rewarded", extras.getString("ad_format"));
        assertEquals(2, extras.getInt("precision_type"));
        // The revenue total is written on the executor thread, so the test waits for it.
        assertTrue(TestAds.waitFor(() -> Double.longBitsToDouble(activity
                .getSharedPreferences(RecordRevenueTask.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(RecordRevenueTask.KEY_TOTAL, 0L)) == 2.5, WAIT));

        first.close();
        // Closing without earnReward reports "gave up".
        assertTrue(heard("loaded", "gave up"));

        // NORMAL paid more than NATIVE, so it is tried first and the native ad stays unserved.
        RewardedAd second = rewardedAd();
        StandInAdNetwork.REWARDED_ADS.add(second);
        StandInAdNetwork.NATIVE_ADS.add(TestAds.nativeAd());
        assertTrue(heard("loaded", "gave up", "loaded"));
        assertEquals(1, StandInAdNetwork.NATIVE_ADS.size());
        AdsLibrary.showRewardedAd();
        second.earnReward();
        second.close();
        // Calling earnReward before close turns the close into "earned" instead of "gave up".
        assertTrue(heard("loaded", "gave up", "loaded", "earned"));
    }

    @Test
    public void showGrantsRewardWhenNothingIsLoadedOrTheShowFails() throws Exception {
        RewardedAd broken = rewardedAd();
        broken.showable = false;
        StandInAdNetwork.REWARDED_ADS.add(broken);
        start();

        // Called before the first load finishes, so nothing is loaded yet and the reward is
        // granted at once.
        AdsLibrary.showRewardedAd();
        assertTrue(heard("earned"));
        assertTrue(heard("earned", "loaded"));
        // The broken ad is loaded now, and its failed show still grants the reward.
        AdsLibrary.showRewardedAd();
        assertTrue(heard("earned", "loaded", "earned"));
    }

    @Test
    public void fourNoFillsInARowStopLoading() throws Exception {
        AdsRewarded rewarded = start().getAdsController().getRewarded();
        // With nothing stocked every load fails: mReloadTimes climbs to 3, then drops to 0 with
        // requesting off.
        assertTrue(TestAds.waitFor(() -> rewarded.mReloadTimes == 3, WAIT));
        assertTrue(TestAds.waitFor(() -> rewarded.mReloadTimes == 0 && !rewarded.mIsRequesting, WAIT));

        // Ads stocked after that are never fetched: no callback comes within 3 s, and the native
        // ad stays in its list.
        StandInAdNetwork.REWARDED_ADS.add(rewardedAd());
        StandInAdNetwork.NATIVE_ADS.add(TestAds.nativeAd());
        assertFalse(TestAds.waitFor(() -> !ShadowAdsLibrary.CALLS.isEmpty(), 3000));
        assertEquals(1, StandInAdNetwork.NATIVE_ADS.size());
    }

    @Test
    public void lowRamDeviceWaitsWhilePausedAndRetriesSlower() throws Exception {
        // Exactly 3 GiB gives level 3, which sets a 4 s retry delay and a 3 s delay after close.
        setTotalMemory(3L << 30);
        AppActivity activity = start();
        AdsRewarded rewarded = activity.getAdsController().getRewarded();
        assertEquals(3, AdsLibrary.getRamLevel());
        assertEquals(4000L, rewarded.getNextDelay());
        assertEquals(3000L, rewarded.getNextDelayAfterClose());
        assertTrue(TestAds.waitFor(() -> rewarded.mReloadTimes == 1, WAIT));

        // While paused, a stocked ad brings no callback for 5 s, longer than the 4 s retry delay.
        // Resuming lets the load finish.
        mApp.pause();
        StandInAdNetwork.REWARDED_ADS.add(rewardedAd());
        assertFalse(TestAds.waitFor(() -> !ShadowAdsLibrary.CALLS.isEmpty(), 5000));
        mApp.resume();
        assertTrue(heard("loaded"));

        // One byte over 3 GiB rounds up to level 4, and both delays read back as 2 s at once.
        setTotalMemory((3L << 30) + 1);
        assertEquals(4, AdsLibrary.getRamLevel());
        assertEquals(2000L, rewarded.getNextDelay());
        assertEquals(2000L, rewarded.getNextDelayAfterClose());
    }

    @Test
    public void destroyWhileShowingSetsResetAndDropsLateCallbacks() throws Exception {
        RewardedAd ad = rewardedAd();
        StandInAdNetwork.REWARDED_ADS.add(ad);
        start();
        assertTrue(heard("loaded"));
        AdsLibrary.showRewardedAd();

        // Destroying the activity while the ad is on screen sets RESET_REWARDED and unregisters
        // the native wrapper.
        mApp.destroy();
        mApp = null;
        assertTrue(AdsLibrary.RESET_REWARDED.get());
        assertNull(NativeAdWrapper.getInstance("Native_Rewarded"));
        ad.earnReward();
        ad.close();
        // Only the first "loaded" may be in CALLS; the reward and close that arrive late must
        // report nothing within 500 ms.
        assertFalse(TestAds.waitFor(() -> ShadowAdsLibrary.CALLS.size() > 1, 500));
    }

    @Test
    public void currentActivityDropsWorkWithoutALiveAppActivity() throws Exception {
        AppActivity activity = start();
        List<String> ran = new ArrayList<>();
        // While the AppActivity is alive, both the UI and the GL runnables run.
        CurrentActivity.runOnUiThread(() -> ran.add("ui"));
        CurrentActivity.runOnGLThread(() -> ran.add("gl"));
        assertTrue(TestAds.waitFor(() -> ran.size() == 2, WAIT));

        mApp.destroy();
        mApp = null;
        assertNull(CurrentActivity.get());
        // After destroy, CurrentActivity has no activity and drops UI work, GL work and activity
        // starts alike.
        CurrentActivity.runOnUiThread(() -> ran.add("ui"));
        CurrentActivity.runOnGLThread(() -> ran.add("gl"));
        CurrentActivity.startActivity(new Intent(activity, NativeActivity.class));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("ui", "gl"), ran);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
