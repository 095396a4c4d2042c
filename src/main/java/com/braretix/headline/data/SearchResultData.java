/*
 * Read-only record holding one nested TagBean, which carries a tag's id, its name, a favourite
 * count kept as a String and an int favourite flag.
 */
package com.braretix.headline.data;

import com.jufeng.common.util.JsonInterface;

/** The header part of a search answer. */
public class SearchResultData implements JsonInterface {

    public static class TagBean implements JsonInterface {
        private int TagId;
        private String TagName;
        private String TagFavoriteCount;
        /**
         * An int, not a boolean, so callers compare it with a number.
         */
        private int IsSetTagFavorite;

        public int getTagId() {
            return TagId;
        }

        public String getTagName() {
            return TagName;
        }

        public String getTagFavoriteCount() {
            return TagFavoriteCount;
        }

        public int getIsSetTagFavorite() {
            return IsSetTagFavorite;
        }
    }

    private TagBean Tag;

    public TagBean getTag() {
        return Tag;
    }
}
