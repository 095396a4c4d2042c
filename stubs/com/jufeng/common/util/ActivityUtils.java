// Stand-in for the maker's common library (com.jufeng.common), which no registry serves.
package com.jufeng.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {
    /** Starts cls with the extras; from a context that is no activity it opens a new task. */
    public static void startActivity(Context context, Class<?> cls, boolean finishCurrent, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
