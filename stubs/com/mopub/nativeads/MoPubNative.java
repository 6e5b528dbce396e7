/*
 * Stand-in for the MoPub SDK's native ad request. The ad server's answer for an ad unit is the JSON
 * file <app files dir>/mopub/<adUnitId>.json; the listener is told on the calling thread.
 */
package com.mopub.nativeads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context context;
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /**
     * The renderer is only stored and never read here, whereas the MoPub SDK uses its registered
     * renderers to build and fill the views of the ad it loads.
     */
    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void makeRequest() {
        File answer = new File(context.getFilesDir(), "mopub/" + adUnitId + ".json");
        if (!answer.exists()) {
            listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            return;
        }
        NativeAd nativeAd;
        try {
            nativeAd = new NativeAd(new JSONObject(
                    new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            listener.onNativeFail(NativeErrorCode.INVALID_RESPONSE);
            return;
        }
        listener.onNativeLoad(nativeAd);
    }
}
