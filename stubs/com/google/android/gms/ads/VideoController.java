package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the SDK): plays an ad's video; here it keeps only
 * the playback state, as there is no player.
 */
public class VideoController {
    public static final int PLAYBACK_STATE_UNKNOWN = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;

    private volatile int mPlaybackState = PLAYBACK_STATE_UNKNOWN;

    /**
     * Lacks the SDK's pause, mute and other controls.
     */
    public void play() {
        mPlaybackState = PLAYBACK_STATE_PLAYING;
    }

    public int getPlaybackState() {
        return mPlaybackState;
    }
}
