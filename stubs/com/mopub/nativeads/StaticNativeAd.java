/*
 * Stand-in for the MoPub SDK's static native ad: the texts, the click destination and the extras
 * of the ad server's answer.
 */
package com.mopub.nativeads;

import org.json.JSONObject;

public class StaticNativeAd extends BaseNativeAd {
    private final String title;
    private final String callToAction;
    private final String clickDestinationUrl;
    private final JSONObject extras;

    StaticNativeAd(JSONObject json) {
        title = json.optString("title", null);
        callToAction = json.optString("callToAction", null);
        clickDestinationUrl = json.optString("clickDestinationUrl", null);
        extras = json.optJSONObject("extras");
    }

    public String getTitle() {
        return title;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getClickDestinationUrl() {
        return clickDestinationUrl;
    }

    public Object getExtra(String key) {
        return extras == null ? null : extras.opt(key);
    }
}
