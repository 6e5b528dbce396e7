/*
 * Finishes an ad load once its video download ends. Unless the ad was hidden in the meantime or
 * the download failed, it builds the card from the cached file and hands it to the controller, the
 * same way NativeLoadListener does when the video is already cached.
 */
package com.quaradex;

import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.nativeads.StaticNativeAd;

import java.util.HashSet;

/**
 * Listener to respond on when the video caching job is done.
 */
class CachingCompleteListener implements VideoDownloadTask.OnVideoCachingCompleteListener {

    final NativeLoadListener nativeLoadListener;
    final StaticNativeAd ad;
    /**
     * Raw set of click tracker URLs read from the ad, passed unchanged to addAdToContainer for the
     * card's click handler.
     */
    final HashSet clickTrackers;

    /**
     * Default constructor.
     *
     * @param nativeLoadListener
     *          outer class
     * @param ad
     *          {@link StaticNativeAd} item
     * @param clickTrackers
     *          click trackers HashSet
     */
    CachingCompleteListener(NativeLoadListener nativeLoadListener,
                            StaticNativeAd ad,
                            HashSet clickTrackers) {
        this.nativeLoadListener = nativeLoadListener;
        this.ad = ad;
        this.clickTrackers = clickTrackers;
    }

    @Override
    public void onComplete(String videoPath) {
        // hiedCrossPromo was called while the video downloaded, so the flag is consumed and the ad
        // is dropped.
        if (nativeLoadListener.loadRunnable.controller.crossPromoHidden) {
            nativeLoadListener.loadRunnable.controller.crossPromoHidden = false;
            return;
        }

        // An empty path means the download failed.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        // Must run before addAdToContainer, which attaches the VideoView that this call stores in
        // the controller.
        ShapeDrawable backgroundDrawable =
                nativeLoadListener.loadRunnable.controller.createVideoDrawable(videoPath);
        TextView title = nativeLoadListener.loadRunnable.controller.createTitleView(ad);
        FrameLayout callToAction =
                nativeLoadListener.loadRunnable.controller.createCallToActionLayout(ad);

        // The reference x is truncated to int here, while y stays a float and is scaled inside
        // addAdToContainer.
        nativeLoadListener.loadRunnable.controller.addAdToContainer(
                backgroundDrawable,
                title,
                callToAction,
                (int) nativeLoadListener.loadRunnable.x,
                nativeLoadListener.loadRunnable.y,
                nativeLoadListener.loadRunnable.referenceWidth,
                nativeLoadListener.loadRunnable.referenceHeight,
                ad,
                clickTrackers);
    }
}
