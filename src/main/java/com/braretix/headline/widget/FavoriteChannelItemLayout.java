/*
 * Reuses the favourite tag row unchanged, so setData writes the tag name into tv_name.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A row of the favourite channels: the channel's name. */
public class FavoriteChannelItemLayout extends FavoriteTagItemLayout {
    public FavoriteChannelItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
