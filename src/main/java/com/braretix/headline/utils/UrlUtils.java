package com.braretix.headline.utils;

public class UrlUtils {
    /** The URL when it is a full http(s) one, else "". */
    public static String getUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")) ? url : "";
    }
}
