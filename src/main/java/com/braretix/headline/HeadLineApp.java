/*
 * Application object: on create it keeps itself as the static instance, starts PrefsUtil,
 * MWConfiguration and Fresco, and makes the shared prefs. buildParams begins the parameter map of
 * every request sent through sendRequest.
 */
package com.braretix.headline;

import android.app.Application;

import com.braretix.headline.prefs.AppPrefs;
import com.braretix.tatoutiao.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jufeng.common.util.PrefsUtil;
import com.zxinsight.MWConfiguration;

import java.util.HashMap;

public class HeadLineApp extends Application {
    private static HeadLineApp instance;
    /** Set in onCreate, before ArticleStateCache is first used. */
    public static AppPrefs prefs;

    public static HeadLineApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first, so getInstance already answers during the set-up calls below.
        instance = this;
        PrefsUtil.init(this);
        prefs = new AppPrefs(this);
        MWConfiguration.initialize(this);
        Fresco.initialize(this);
    }

    /**
     * A request's parameter map: "method" (get or post) and "url", the API base from the settings
     * followed by path. Neither is sent as a parameter.
     */
    public HashMap<String, String> buildParams(String method, String path) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", method);
        // The base and the path are joined with no separator, so api_base must end where a path
        // can follow directly.
        params.put("url", getString(R.string.api_base) + path);
        return params;
    }
}
