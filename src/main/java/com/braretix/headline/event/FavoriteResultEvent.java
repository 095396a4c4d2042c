/*
 * Immutable event that FavoriteManager posts after a change answered with status 200, when notify
 * is set; favorite is true for an add and false for a removal.
 */
package com.braretix.headline.event;

import org.json.JSONObject;

/** The server answered a favourite change of tagId; data is its answer. */
public class FavoriteResultEvent {
    private final String tagId;
    private final JSONObject data;
    private final boolean favorite;

    public FavoriteResultEvent(String tagId, JSONObject data, boolean favorite) {
        this.tagId = tagId;
        this.data = data;
        this.favorite = favorite;
    }

    public String getTagId() {
        return tagId;
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
