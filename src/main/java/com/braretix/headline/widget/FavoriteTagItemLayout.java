/*
 * Shows one favourite tag row by writing the data's tag name into its tv_name child, which is
 * looked up again on every setData call.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braretix.headline.data.FavoriteTagData;
import com.braretix.tatoutiao.R;

/** A row of the favourite tags: the tag's name. */
public class FavoriteTagItemLayout extends RelativeLayout {
    public FavoriteTagItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The row layout must hold a TextView with id tv_name, or this call fails on null.
     */
    public void setData(FavoriteTagData data) {
        ((TextView) findViewById(R.id.tv_name)).setText(data.getTagName());
    }
}
