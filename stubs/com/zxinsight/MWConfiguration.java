// Stand-in for the MagicWindow SDK's configuration (com.zxinsight), which no registry serves: it
// only hands out the application context that the app gives it at start.
package com.zxinsight;

import android.content.Context;

public class MWConfiguration {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
