/*
 * Read-only record holding a single tag name.
 */
package com.braretix.headline.data;

import com.jufeng.common.util.JsonInterface;

public class TagsData implements JsonInterface {
    private String TagName;

    public String getTagName() {
        return TagName;
    }
}
