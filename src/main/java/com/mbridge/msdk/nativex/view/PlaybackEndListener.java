/*
 * Replaces the player's end-of-video behaviour in full screen when the campaign's end type is 3 or
 * 4, by showing the end view in the full-screen layout, firing tracking and wiring up the end-card
 * web view. Otherwise, or when the web view or end view is missing, it uses the inherited handler.
 */
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import core.impl.common.base.model.CampaignData;
import core.impl.common.report.TrackingReporter;

final class PlaybackEndListener extends MediaViewPlayerView.VideoEndHandler {
    final MBMediaView mediaView;

    PlaybackEndListener(MBMediaView mediaView, MediaViewPlayerView mediaViewPlayerView) {
        // This qualified superclass constructor call is required because VideoEndHandler is an
        // inner class of the player view, so each instance is tied to that player.
        mediaViewPlayerView.super();
        this.mediaView = mediaView;
    }

    @Override
    public final void onVideoEnd() {
        int videoEndType = mediaView.campaign.getVideoEndType();
        if(mediaView.isFullScreen && (videoEndType == 3 || videoEndType == 4)) {
            WindVaneWebViewForNV webView = mediaView.getEndCardWebView();
            if(webView != null) {
                View customView = mediaView.getEndCardView();
                if(customView == null) {
                    super.onVideoEnd();
                    return;
                }

                // Type 3 shows the end view only once the end card is marked ready, then reports
                // every non-empty play-end tracking URL. If the end card is not ready, a type-3
                // end reaches the final else and uses the default handler.
                if(videoEndType == 3 && mediaView.endCardReady) {
                    com.mbridge.msdk.nativex.view.mbfullview.FullViewHelper.getInstance(mediaView.getContext()).showEndView(customView, mediaView.fullScreenLayout);
                    Context context = mediaView.getContext();
                    CampaignData campaign = mediaView.campaign;
                    String unitId = mediaView.campaign.getCampaignUnitId();
                    if(campaign != null) {
                        try {
                            if(campaign.getVideoTracking() != null && campaign.getVideoTracking().getPlayEndUrls() != null) {
                                for(String trackingUrl : campaign.getVideoTracking().getPlayEndUrls()) {
                                    if(!TextUtils.isEmpty(trackingUrl)) {
                                        TrackingReporter.reportUrl(context, campaign, unitId, trackingUrl, false, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if(videoEndType == 4) {
                    com.mbridge.msdk.nativex.view.mbfullview.FullViewHelper.getInstance(mediaView.getContext()).showEndView(customView, mediaView.fullScreenLayout);
                    String endRedirectUrl = mediaView.campaign.getEndScreenUrl();
                    // The notice URL is reported and the redirect web view loads the end-screen
                    // URL only when that URL is non-empty; the end view is shown either way.
                    if(!TextUtils.isEmpty(endRedirectUrl)) {
                        TrackingReporter.reportUrl(mediaView.getContext(), mediaView.campaign, mediaView.getUnitId(), mediaView.getAddNVT2ToNoticeURL(), true, false);
                        mediaView.redirectWebView.loadUrl(endRedirectUrl);
                    }

                } else {
                    super.onVideoEnd();
                    return;
                }
                webView.bindCampaign(mediaView.campaign, mediaView.getUnitId());
                webView.setWebViewListener(mediaView.webViewListener);
            } else {
                super.onVideoEnd();
            }
        } else {
            super.onVideoEnd();
        }
    }
}
