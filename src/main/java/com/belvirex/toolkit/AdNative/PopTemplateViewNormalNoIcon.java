/*
 * Changes only the layout that a PopTemplateViewMax inflates, and keeps the parent's binding of
 * headline, button, rating and media.
 */
package com.belvirex.toolkit.AdNative;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

/**
 * PopTemplateViewMax for ads without an icon: it binds the same way from pop_native_view_max_no_icon,
 * which has no icon view.
 */
public class PopTemplateViewNormalNoIcon extends PopTemplateViewMax {

    public PopTemplateViewNormalNoIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's views to this view. The tests show that
        // R.id.icon then finds nothing.
        LayoutInflater.from(context).inflate(R.layout.pop_native_view_max_no_icon, this);
    }
}
