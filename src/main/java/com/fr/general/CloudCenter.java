package com.fr.general;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud address table, which cannot be had here: answers from a local table of
 * kind to URL, else the caller's default.
 */
public class CloudCenter {

    private static final CloudCenter INSTANCE = new CloudCenter();

    private final Map<String, String> urls = new HashMap<String, String>();

    private CloudCenter() {
        urls.put("help.zh_CN", "https://help.example.com/zh_CN/");
        urls.put("help.en_US", "https://help.example.com/en_US/");
    }

    public static CloudCenter getInstance() {
        return INSTANCE;
    }

    public String acquireUrlByKind(String kind, String defaultUrl) {
        String url = urls.get(kind);
        return url == null ? defaultUrl : url;
    }
}
