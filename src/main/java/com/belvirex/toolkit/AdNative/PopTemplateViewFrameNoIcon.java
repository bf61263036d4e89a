/*
 * Changes only the layout that a PopTemplateViewFrame inflates, and keeps the parent's binding and
 * its scaling of the ad view.
 */
package com.belvirex.toolkit.AdNative;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

/**
 * PopTemplateViewFrame for ads without an icon: it binds and scales the same way from
 * pop_native_view_frame_no_icon, which has no icon view.
 */
public class PopTemplateViewFrameNoIcon extends PopTemplateViewFrame {

    public PopTemplateViewFrameNoIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's views to this view, so findViewById on
        // the template reaches them. No icon id exists in this layout.
        LayoutInflater.from(context).inflate(R.layout.pop_native_view_frame_no_icon, this);
    }
}
