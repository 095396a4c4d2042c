/*
 * Persists a channel list as one JSON string in a private preferences file. load reads it back
 * through JsonUtils, and save writes it with Gson, so the keys are CateData's field names.
 */
package com.braretix.headline.view.editchannel.helper;

import android.content.Context;

import com.braretix.headline.data.CateData;
import com.google.gson.Gson;
import com.jufeng.common.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/** The home-page channels of a signed-out user, kept in preferences as JSON. */
public class ChannelStore {
    private static final String FILE = "channel_store";
    private static final String KEY = "channels";

    public static ArrayList<CateData> load(Context context) {
        // With nothing saved, the default "[]" gives an empty list.
        String json = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "[]");
        return (ArrayList<CateData>) JsonUtils.parseArray(json, CateData.class);
    }

    public static void save(Context context, List<CateData> channels) {
        // apply writes to disk in the background, but a load right after it already sees the new
        // value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, new Gson().toJson(channels)).apply();
    }
}
