/*
 * Holds a weak reference to the current cocos2d-x AppActivity and hands it out only while it is
 * usable, so other classes can post work to its UI or GL thread, or start activities, without
 * keeping it alive. set replaces the reference, and get filters out activities that are finishing,
 * destroyed or changing configuration. The run and start helpers silently drop work whenever get
 * returns null.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class CurrentActivity {
    /**
     * Volatile because get and the run helpers read it from any thread, while set writes it on the
     * main thread.
     */
    private static volatile WeakReference<AppActivity> sRef = null;

    @MainThread
    private static void clear() {
        if (sRef != null) {
            sRef.clear();
            sRef = null;
        }
    }

    @Nullable
    public static AppActivity get() {
        try {
            if (sRef != null) {
                AppActivity activity = sRef.get();
                // Also returns null during a configuration change, so callers skip work while the
                // activity is being recreated.
                if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.isChangingConfigurations()) {
                    return null;
                }
                return activity;
            }
        } catch (Exception ignored) {}
        return null;
    }

    @Nullable
    public static Application getApplication() {
        Activity activity = get();
        if (activity != null) {
            return activity.getApplication();
        }
        return null;
    }

    /**
     * Queues the runnable on the cocos2d-x GL thread; it is dropped when there is no usable
     * activity.
     */
    @AnyThread
    public static void runOnGLThread(@NonNull final Runnable runnable) {
        final Cocos2dxActivity context = get();
        if (context != null) {
            try {
                context.runOnGLThread(runnable);
            } catch (Exception ignored) {}
        }
    }

    @AnyThread
    public static void runOnUiThread(@NonNull final Runnable runnable) {
        final Activity context = get();
        if (context != null) {
            try {
                context.runOnUiThread(runnable);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Clears any previous reference first; passing null leaves no activity set.
     */
    @MainThread
    public static void set(@Nullable AppActivity activity) {
        clear();
        if (activity != null) {
            sRef = new WeakReference<>(activity);
        }
    }

    /**
     * Posts to the UI thread and calls get again there, since the activity may have stopped being
     * usable before the post runs.
     */
    @AnyThread
    public static void startActivity(@NonNull final Intent intent) {
        runOnUiThread(() -> {
            try {
                Context context = get();
                if (context != null) {
                    context.startActivity(intent);
                }
            } catch (Exception ignored) {}
        });
    }
}
