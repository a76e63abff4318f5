// Stand-in for the Arlington ad SDK (the maker's own, which cannot be had; not rebuilt here): called members
// only. Init succeeds with an app key; a position caches after a short delay (a native position with a plain
// native ad); a shown ad reports displayed, the reward of a rewarded ("4") position, and closed.
package com.ftadsdk.www.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A native ad's parts: each a list of {"url" or "text"} entries, as the app lays them out. */
public class NativeAd {
    private final String id;

    NativeAd(String id) {
        this.id = id;
    }

    private static ArrayList<Map<String, String>> one(String key, String value) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        Map<String, String> entry = new HashMap<>();
        entry.put(key, value);
        list.add(entry);
        return list;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Map<String, String>> getTitle() {
        return one("text", id);
    }

    public ArrayList<Map<String, String>> getIcon() {
        return new ArrayList<>();
    }

    public ArrayList<Map<String, String>> getImgs() {
        return new ArrayList<>();
    }

    public ArrayList<Map<String, String>> getVideos() {
        return new ArrayList<>();
    }
}
