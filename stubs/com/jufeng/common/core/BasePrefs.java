// Stand-in for the maker's common library (com.jufeng.common), which no registry serves.
package com.jufeng.common.core;

import android.content.Context;
import android.content.SharedPreferences;

/** A preferences file of its own, named by the subclass. */
public class BasePrefs {
    protected final SharedPreferences prefs;

    public BasePrefs(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
