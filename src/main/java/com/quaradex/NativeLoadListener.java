/*
 * Receives the MoPub native ad result and either shows the ad card at once from a cached video or
 * downloads the video first. On load it reads the ad's impression and click tracker sets by
 * reflection, fires the impression trackers immediately, and passes the click trackers on to the
 * card's click handler. The video file is looked up by its URL file name in the cache directory.
 * When it is absent, the cache is pruned to the limit and a VideoDownloadTask is started with a
 * CachingCompleteListener that finishes the job.
 */
package com.quaradex;

import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.network.TrackingRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;

/**
 * Handles the state of events on the native ads load.
 */
class NativeLoadListener implements MoPubNative.MoPubNativeNetworkListener {

    /**
     * Carries the controller, position, reference size and cache limit; CachingCompleteListener
     * also reaches them through this field.
     */
    final LoadAdRunnable loadRunnable;

    NativeLoadListener(LoadAdRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // A failed load also clears a pending hide request, so the next load is not dropped.
        loadRunnable.controller.crossPromoHidden = false;
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // The ad was hidden while the request was pending, so the flag is consumed and the ad is
        // not shown.
        if (loadRunnable.controller.crossPromoHidden) {
            loadRunnable.controller.crossPromoHidden = false;
            return;
        }

        HashSet<String> impressionTrackers = new HashSet<>();
        HashSet<String> clickTrackers = new HashSet<>();

        // The tracker sets are private fields of the ad class. If a field is missing or
        // unreadable, any set not yet read stays empty and fires nothing.
        try {
            Field impressionTrackersField =
                    nativeAd.getClass().getDeclaredField("mImpressionTrackers");
            Field clickTrackersField =
                    nativeAd.getClass().getDeclaredField("mClickTrackers");

            impressionTrackersField.setAccessible(true);
            clickTrackersField.setAccessible(true);

            impressionTrackers = (HashSet<String>) impressionTrackersField.get(nativeAd);
            clickTrackers = (HashSet<String>) clickTrackersField.get(nativeAd);

            TrackingRequest.makeTrackingHttpRequest(impressionTrackers, loadRunnable.controller.context);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        final StaticNativeAd ad = (StaticNativeAd) nativeAd.getBaseNativeAd();
        // The video URL comes from the ad's extras under videourl, and the cache file is named
        // after its last path segment.
        String videoUrl = (String) ad.getExtra("videourl");
        String videoFileName = FileUtils.getVideoNameFromUrl(videoUrl);

        File videoFile =
                new File(FileUtils.getCacheDirectory(loadRunnable.controller.context), videoFileName);

        if (videoFile.exists()) {
            Log.i("VideoDownloadTask", videoFileName + " exists");
            ShapeDrawable backgroundDrawable =
                    loadRunnable.controller.createVideoDrawable(videoFile.getAbsolutePath());
            TextView title = loadRunnable.controller.createTitleView(ad);
            FrameLayout textCallToAction =
                    loadRunnable.controller.createCallToActionLayout(ad);

            loadRunnable.controller.addAdToContainer(
                    backgroundDrawable,
                    title,
                    textCallToAction,
                    (int) loadRunnable.x,
                    loadRunnable.y,
                    loadRunnable.referenceWidth,
                    loadRunnable.referenceHeight,
                    ad,
                    clickTrackers);
        } else {
            Log.i("VideoDownloadTask", videoFileName + " we don't have, downloading...");

            // Deletes the oldest cached files until the cache fits the limit before another
            // download is added.
            FileUtils.removeEldestFile(loadRunnable.controller.context, loadRunnable.cacheLimitMb);
            File cacheDirectory = FileUtils.getCacheDirectory(loadRunnable.controller.context);
            VideoDownloadTask task =
                    new VideoDownloadTask(
                            cacheDirectory,
                            new CachingCompleteListener(this, ad, clickTrackers));
            task.execute(videoUrl);
        }
    }
}
