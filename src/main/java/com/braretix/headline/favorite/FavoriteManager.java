/*
 * Drives favourite requests for one screen. Each call first tells the listener onStart, builds a
 * map with HeadLineApp.buildParams and sends it through the owning BaseActivity's sendRequest.
 * Answers arrive on the main thread. A 200 to an add or remove updates the listener and, when
 * notify is set, posts a FavoriteResultEvent on EventBus; any other status shows the server's
 * ErrorMsg as a toast. Refresh answers other than 200, and every onError, end after onStart with
 * no further listener call.
 */
package com.braretix.headline.favorite;

import android.content.Context;

import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.event.FavoriteResultEvent;
import com.braretix.headline.listener.FavoriteListener;
import com.braretix.headline.utils.FavoriteUtils.FavoriteType;
import com.braretix.headline.utils.ToastUtils;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/** Adds, removes and reads the user's favourites on the server; the context is the BaseActivity that sends. */
public class FavoriteManager {
    private final BaseActivity activity;
    private final FavoriteListener listener;

    public FavoriteManager(Context context, FavoriteListener listener) {
        // The cast means the context must be a BaseActivity, or the constructor throws
        // ClassCastException.
        this.activity = (BaseActivity) context;
        this.listener = listener;
    }

    public void addFavorite(String id, FavoriteType type, boolean notify) {
        changeFavorite("Common/Tags/addFavorite", id, type, notify, true);
    }

    public void removeFavorite(String id, FavoriteType type, boolean notify) {
        changeFavorite("Common/Tags/delFavorite", id, type, notify, false);
    }

    /** On success the listener hears of it and, when notify, a FavoriteResultEvent is posted. */
    private void changeFavorite(String path, final String id, final FavoriteType type, final boolean notify,
                                final boolean favorite) {
        listener.onStart();
        HashMap<String, String> params = HeadLineApp.getInstance().buildParams("post", path);
        // tagid and type go out as form fields; sendRequest strips url and method from the body.
        params.put("tagid", id);
        params.put("type", type.value);
        activity.sendRequest(params.get("url"), params, new BaseActivity.RequestCallback() {
            @Override
            public void onResponse(JSONObject response, int status) {
                // For example, a 403 with a JSON body shows its ErrorMsg as a toast; optString
                // gives an empty string when the key is missing.
                if (status != 200) {
                    ToastUtils.show(response.optString("ErrorMsg"));
                    return;
                }
                // id must parse as an int. onStateChanged gets 1 after an add and 0 after a
                // removal, before the add or remove callback runs.
                listener.onStateChanged(Integer.parseInt(id), favorite ? 1 : 0);
                if (favorite) {
                    listener.onFavoriteSuccess(type, response);
                } else {
                    listener.onUnfavoriteSuccess(type, response);
                }
                if (notify) {
                    EventBus.getDefault().post(new FavoriteResultEvent(id, response, favorite));
                }
            }

            @Override
            public void onError(JSONObject response, int status) {
            }
        });
    }

    /** Asks whether id is a favourite; the answer's IsFavorite (1 or 0) goes to the listener. */
    public void refreshFavoriteState(final String id, final String type) {
        listener.onStart();
        HashMap<String, String> params = HeadLineApp.getInstance().buildParams("get", "Common/Tags/getFavoriteState");
        params.put("tagid", id);
        params.put("type", type);
        activity.sendRequest(params.get("url"), params, new BaseActivity.RequestCallback() {
            @Override
            public void onResponse(JSONObject response, int status) {
                if (status == 200) {
                    // type must also be a numeric string; FavoriteType.TAG.value, which is "1",
                    // becomes 1.
                    listener.onRefreshFavoriteStateSuccess(Integer.parseInt(id), response.optInt("IsFavorite"),
                            Integer.parseInt(type));
                }
            }

            @Override
            public void onError(JSONObject response, int status) {
            }
        });
    }
}
