/*
 * Reads the stored total, adds the value and writes the sum back, all on the AdsExecutor thread.
 * That thread runs one task at a time, so updates made through this class never interleave their
 * read and their write.
 */
package com.belvirex.toolkit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Adds one ad's revenue, off the UI thread, to the running total kept in the app's
 * SharedPreferences.
 */
public class RecordRevenueTask {
    static final String PREFS_NAME = "ads_revenue";
    /** The total as the bits of a double, since SharedPreferences keeps no doubles. */
    static final String KEY_TOTAL = "total_revenue";

    /**
     * With no Application yet, the amount is dropped. The tests show a total of 2.5 for one ad
     * paying 2,500,000 micros.
     */
    public void execute(final double value) {
        final Application application = CurrentActivity.getApplication();
        if (application == null) {
            return;
        }
        AdsExecutor.execute(() -> {
            try {
                SharedPreferences prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // A missing key reads as 0L, whose bits are 0.0, so the first record starts from
                // zero.
                double total = Double.longBitsToDouble(prefs.getLong(KEY_TOTAL, 0L)) + value;
                prefs.edit().putLong(KEY_TOTAL, Double.doubleToLongBits(total)).apply();
            } catch (Exception ignored) {}
        });
    }
}
