/*
 * Read-only pair of a numeric tag id and its name; there are no setters.
 */
package com.braretix.headline.data;

import com.jufeng.common.util.JsonInterface;

/** A row of the user's favourite tags or channels. */
public class FavoriteTagData implements JsonInterface {
    private int TagId;
    private String TagName;

    public int getTagId() {
        return TagId;
    }

    public String getTagName() {
        return TagName;
    }
}
