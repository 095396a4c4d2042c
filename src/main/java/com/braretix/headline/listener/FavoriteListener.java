/*
 * FavoriteManager calls onStart before each request. On status 200 it calls either onStateChanged
 * followed by the add or remove callback, or onRefreshFavoriteStateSuccess.
 */
package com.braretix.headline.listener;

import com.braretix.headline.utils.FavoriteUtils.FavoriteType;

import org.json.JSONObject;

/** What FavoriteManager tells of its requests. */
public interface FavoriteListener {
    void onStart();

    void onStateChanged(int channelId, int favoriteState);

    void onRefreshFavoriteStateSuccess(int id, int result, int favoriteType);

    void onFavoriteSuccess(FavoriteType favoriteType, JSONObject json);

    void onUnfavoriteSuccess(FavoriteType favoriteType, JSONObject json);
}
