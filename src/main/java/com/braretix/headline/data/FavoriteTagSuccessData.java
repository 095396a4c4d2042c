/*
 * Holds one field with a getter only; the count is kept as a String, not as a number.
 */
package com.braretix.headline.data;

import com.jufeng.common.util.JsonInterface;

/** The answer to a favourite change: the tag's new favourite count, as shown. */
public class FavoriteTagSuccessData implements JsonInterface {
    private String TagFavoriteCount;

    public String getTagFavoriteCount() {
        return TagFavoriteCount;
    }
}
