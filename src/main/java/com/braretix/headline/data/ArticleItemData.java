/*
 * One article record; only the title and source can be read, and those are what ArticleListAdapter
 * shows.
 */
package com.braretix.headline.data;

import com.jufeng.common.util.JsonInterface;

public class ArticleItemData implements JsonInterface {
    private String Id;
    private String Title;
    private String Source;

    public String getTitle() {
        return Title;
    }

    public String getSource() {
        return Source;
    }
}
