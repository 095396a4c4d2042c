/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.braretix.headline.utils;

import android.widget.Toast;

import com.braretix.headline.HeadLineApp;

public class ToastUtils {
    public static void show(String text) {
        Toast.makeText(HeadLineApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
