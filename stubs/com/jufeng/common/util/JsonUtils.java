// Stand-in for the maker's common library (com.jufeng.common), which no registry serves: JSON on Gson.
package com.jufeng.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T parseObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** The list is an ArrayList: callers cast it to one. */
    public static <T> List<T> parseArray(String json, Class<T> type) {
        return GSON.fromJson(json, TypeToken.getParameterized(java.util.ArrayList.class, type).getType());
    }
}
