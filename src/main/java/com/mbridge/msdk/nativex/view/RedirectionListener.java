/*
 * Bridges redirection callbacks to the media view. Starting a redirect shows a loading indicator
 * and pauses the video, while finishing or failing hides it and resumes playback. Each event is
 * then passed on through the view's notify methods. Exceptions in these callbacks are logged and
 * not rethrown.
 */
package com.mbridge.msdk.nativex.view;

import core.impl.common.base.log.Logger;

import com.mbridge.msdk.out.AdInfo;
import com.mbridge.msdk.out.RedirectionCallback;

final class RedirectionListener implements RedirectionCallback {
    final MBMediaView mediaView;

    RedirectionListener(MBMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public final void onStartRedirection(AdInfo adInfo,
                                         String url) {
        try {
            mediaView.showLoading();
            mediaView.pauseVideo();
            mediaView.notifyStartRedirection(adInfo, url);
        } catch (Exception e) {
            Logger.error("MBMediaView", e.getMessage());
        }
    }

    @Override
    public final void onFinishRedirection(AdInfo adInfo,
                                          String url) {
        try {
            mediaView.hideLoading();
            mediaView.resumeVideo();
            mediaView.notifyFinishRedirection(adInfo, url);
        } catch (Exception e) {
            Logger.error("MBMediaView", e.getMessage());
        }
    }

    @Override
    public final void onRedirectionFailed(AdInfo adInfo,
                                          String url) {
        try {
            mediaView.hideLoading();
            mediaView.resumeVideo();
            mediaView.notifyRedirectionFailed(adInfo, url);
        } catch (Exception e) {
            Logger.error("MBMediaView", e.getMessage());
        }
    }

    @Override
    public final boolean onInterceptDefaultLoadingDialog() {
        return true;
    }
    @Override
    public final void onShowLoading(AdInfo adInfo) {

    }
    @Override
    public final void onDismissLoading(AdInfo adInfo) {

    }
}
