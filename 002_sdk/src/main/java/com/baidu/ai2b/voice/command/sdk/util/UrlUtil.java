package com.baidu.ai2b.voice.command.sdk.util;

public class UrlUtil {

    /**
     * Gives the path with one leading slash; an empty or null one becomes "/".
     */
    public static String formatUrl(String url) {
        if (url == null || url.isEmpty()) {
            return "/";
        }
        return url.startsWith("/") ? url : "/" + url;
    }
}
