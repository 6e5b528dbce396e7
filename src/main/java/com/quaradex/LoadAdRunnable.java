package com.quaradex;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

/**
 * Main thread runnable worker.
 */
class LoadAdRunnable implements Runnable {

    final QuaraDexController controller;
    /**
     * x and y are in the space of referenceWidth by referenceHeight, not screen pixels.
     */
    final float x;
    final float y;
    final int referenceWidth;
    final int referenceHeight;
    final int cacheLimitMb;
    final String adUnitId;

    /**
     * General constructor.
     *
     * @param controller
     *          controller object
     * @param x
     *          X coordinate on the screen
     * @param y
     *          Y coordinate on the screen
     * @param referenceWidth
     *          current device's screen width
     * @param referenceHeight
     *          current device's screen height
     * @param cacheLimitMb
     *          cache size limit in megabytes
     * @param adUnitId
     *          ID of Ad unit
     */
    LoadAdRunnable(QuaraDexController controller,
                   float x, float y,
                   int referenceWidth, int referenceHeight,
                   int cacheLimitMb,
                   String adUnitId) {
        this.controller = controller;
        this.x = x;
        this.y = y;
        this.referenceWidth = referenceWidth;
        this.referenceHeight = referenceHeight;
        this.cacheLimitMb = cacheLimitMb;
        this.adUnitId = adUnitId;
    }

    @Override
    public void run() {
        // Any stale hide flag is cleared at the start of each load.
        this.controller.crossPromoHidden = false;

        NativeLoadListener nativeLoadListener = new NativeLoadListener(this);
        // Every run creates a new MoPubNative request object.
        MoPubNative moPubNative = new MoPubNative(this.controller.context, adUnitId, nativeLoadListener);

        // Layout id 0 is passed. The controller builds the ad views itself, not from this binder.
        ViewBinder viewBinder = new ViewBinder.Builder(0).build();
        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        moPubNative.makeRequest();
    }
}
