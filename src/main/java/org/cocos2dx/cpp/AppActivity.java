/*
 * Plugs the ads toolkit into the Cocos2d-x activity's lifecycle. onCreate publishes the activity,
 * starts the remote fetch and builds the controller; pause and resume flip the shared pause flag;
 * onDestroy tears the controller down.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.belvirex.toolkit.AdsController;
import com.belvirex.toolkit.AdsLibrary;
import com.belvirex.toolkit.CurrentActivity;
import com.belvirex.toolkit.FirebaseRemoteLibrary;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity, which Android starts. It sets the ads toolkit going.
 */
public class AppActivity extends Cocos2dxActivity {
    private AdsController mAdsController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the controller is built, because showRewardedAd reaches the controller
        // through CurrentActivity.
        CurrentActivity.set(this);
        FirebaseRemoteLibrary.fetchAndActivate();
        mAdsController = new AdsController();
    }

    public AdsController getAdsController() {
        return mAdsController;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsLibrary.setOnPause(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsLibrary.setOnPause(false);
    }

    @Override
    protected void onDestroy() {
        // The controller is destroyed before super.onDestroy, so the ads are torn down while the
        // activity still exists.
        mAdsController.destroy();
        super.onDestroy();
    }
}
