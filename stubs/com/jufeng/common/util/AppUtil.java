// Stand-in for the maker's common library (com.jufeng.common), which no registry serves.
package com.jufeng.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
    /** The app's version name from its package info; "" when it can't be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
