/*
 * Walks once through the game's rewarded flow under Robolectric and prints each step: it queues
 * one native ad, starts AppActivity, waits for the first callback, calls
 * AdsLibrary.showRewardedAd, then builds by hand the activity that call asked Android for, from
 * that call's intent. It reads the ad screen before and after 15 s of looper time, closes it and
 * drives it to destroy, then waits for a second callback. It does not reset shared state, so the
 * run expects empty queues and an empty CALLS.
 */
package com.belvirex.toolkit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.belvirex.toolkit.AdNative.NativeActivity;
import com.google.android.gms.ads.StandInAdNetwork;
import com.google.android.gms.ads.nativead.NativeAd;

import java.time.Duration;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, run only when named (mvn -q test -Dtest=StartApp): Robolectric is Android here. It
 * does what Android and the game do and prints each step from the real classes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void say(String line) {
        System.out.println(line);
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    @Test
    public void start() throws Exception {
        NativeAd ad = TestAds.nativeAd();
        // With one ad queued, the first native load gets it and any later load gets no fill.
        StandInAdNetwork.NATIVE_ADS.add(ad);
        say("ad network: holds one native rewarded ad, \"" + ad.getHeadline() + "\"");

        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        say("Android: started AppActivity; CurrentActivity.get() is "
                + CurrentActivity.get().getClass().getSimpleName());
        // The result of waitFor is dropped: if 15 s of real time pass with no callback, the run
        // goes on and prints an empty list.
        TestAds.waitFor(() -> !ShadowAdsLibrary.CALLS.isEmpty(), 15000);
        say("game: received " + ShadowAdsLibrary.CALLS);

        say("game: calls AdsLibrary.showRewardedAd()");
        AdsLibrary.showRewardedAd();
        shadowOf(getMainLooper()).idle();
        // Robolectric records startActivity rather than performing it, and this takes that intent;
        // if showRewardedAd started nothing, intent is null and the next line throws.
        Intent intent = shadowOf(app.get()).getNextStartedActivity();
        say("toolkit: asks Android for " + intent.getComponent().getShortClassName()
                + " (key " + intent.getStringExtra("key") + ", isRv " + intent.getBooleanExtra("isRv", false) + ")");

        ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class, intent).setup();
        NativeActivity screen = controller.get();
        View template = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        TextView headline = screen.findViewById(R.id.primary);
        TextView delay = screen.findViewById(R.id.delayTime2);
        View close = screen.findViewById(R.id.backbtn2);
        say("screen: template " + template.getClass().getSimpleName() + ", headline \"" + headline.getText() + "\"");
        say("screen: countdown \"" + delay.getText() + "\", close button " + shown(close));
        // Advances the main looper's clock by 15 s and runs whatever was posted for that span,
        // without waiting in real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        say("screen: 15 s later the countdown is " + shown(delay) + ", close button " + shown(close));

        close.performClick();
        say("player: presses close; screen finishing: " + screen.isFinishing());
        // Finishing does not move a Robolectric activity through its lifecycle, so the controller
        // takes it through pause, stop and destroy before the wait for a second callback.
        controller.pause().stop().destroy();
        TestAds.waitFor(() -> ShadowAdsLibrary.CALLS.size() > 1, 15000);
        say("game: received " + ShadowAdsLibrary.CALLS);
        app.destroy();
    }
}
