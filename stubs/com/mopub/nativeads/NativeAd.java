/*
 * Stand-in for the MoPub SDK's loaded native ad: its trackers and the static ad behind it.
 */
package com.mopub.nativeads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;

public class NativeAd {
    private final HashSet<String> mImpressionTrackers;
    private final HashSet<String> mClickTrackers;
    private final StaticNativeAd baseNativeAd;

    /**
     * Built from JSON here; MoPub's own NativeAd takes tracker URLs and a ready BaseNativeAd
     * instead.
     */
    NativeAd(JSONObject json) throws JSONException {
        mImpressionTrackers = urls(json.optJSONArray("impressionTrackers"));
        mClickTrackers = urls(json.optJSONArray("clickTrackers"));
        baseNativeAd = new StaticNativeAd(json);
    }

    private static HashSet<String> urls(JSONArray array) throws JSONException {
        HashSet<String> urls = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.getString(i));
        }
        return urls;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }
}
