/*
 * Plays a tap feedback animation by scaling a view about its centre.
 */
package com.braretix.headline.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ViewAnimUtils {
    /** Scales the tapped view up (enlarge) or down and back over duration milliseconds. */
    public static void playClickAnim(Context context, View view, boolean enlarge, long duration) {
        float scale = enlarge ? 1.1f : 0.9f;
        ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Each half takes duration/2, and REVERSE with one repeat plays the change back. So
        // duration 200 gives 100 ms to scale 1.1 or 0.9 and 100 ms back to normal size.
        animation.setDuration(duration / 2);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
