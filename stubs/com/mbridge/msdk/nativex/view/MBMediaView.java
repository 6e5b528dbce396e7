/*
 * Stand-in for the Mintegral SDK's native video media view. It creates and wires the handlers of
 * this package: taps on the player, full screen and its back key, the video's end, readiness and
 * the redirection that opens the ad.
 */
package com.mbridge.msdk.nativex.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mbridge.msdk.out.AdInfo;

import core.impl.common.base.log.Logger;
import core.impl.common.base.model.CampaignData;
import core.impl.common.report.TrackingReporter;

public class MBMediaView extends RelativeLayout {
    private static final ViewGroup.LayoutParams FILL = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    final Context hostContext;
    final MediaViewPlayerView playerView;
    final WebView redirectWebView;
    final WebViewClient webViewListener = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            endCardReady = true;
        }
    };
    private final ProgressBar loadingView;
    private WindVaneWebViewForNV endCardWebView;
    CampaignData campaign;
    boolean allowFullScreen = true;
    boolean isFullScreen;
    boolean playReady;
    boolean endCardReady;
    ViewGroup fullScreenRootView;
    RelativeLayout fullScreenLayout;
    TextView hintTextView;

    public MBMediaView(Context context) {
        super(context);
        hostContext = context instanceof Activity ? context : null;
        playerView = new MediaViewPlayerView(context, () -> post(new ReadyRunnable(this)));
        playerView.setOnClickListener(new MediaClickHandler(this));
        playerView.videoEndHandler = new PlaybackEndListener(this, playerView);
        addView(playerView, FILL);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView);
        redirectWebView = new WebView(context);
    }

    public void setNativeAd(CampaignData campaign) {
        this.campaign = campaign;
        endCardWebView = new WindVaneWebViewForNV(getContext());
        endCardWebView.setWebViewListener(webViewListener);
        endCardWebView.loadUrl(campaign.getEndScreenUrl());
        playerView.setVideoPath(campaign.getVideoUrl());
        playerView.start();
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    String getUnitId() {
        return campaign.getCampaignUnitId();
    }

    void recordClick() {
        TrackingReporter.reportUrl(getContext(), campaign, getUnitId(), campaign.getNoticeUrl(), true, false);
    }

    String getAddNVT2ToNoticeURL() {
        return Uri.parse(campaign.getNoticeUrl()).buildUpon().appendQueryParameter("nv_t2", "1").toString();
    }

    void enterFullScreen() {
        if (fullScreenRootView == null) {
            fullScreenRootView = new RelativeLayout(getContext());
            fullScreenLayout = new RelativeLayout(getContext());
            hintTextView = new TextView(getContext());
            hintTextView.setText("Details");
            hintTextView.setVisibility(GONE);
            fullScreenRootView.addView(fullScreenLayout, FILL);
            fullScreenRootView.addView(hintTextView);
            fullScreenRootView.setFocusableInTouchMode(true);
            fullScreenRootView.setOnKeyListener(new BackKeyListener(this));
            fullScreenLayout.setOnClickListener(new FullScreenClickListener(this));
            hintTextView.setOnClickListener(new ShowPageClickListener(this));
        }
        removeView(playerView);
        fullScreenLayout.addView(playerView, FILL);
        ((ViewGroup) getRootView()).addView(fullScreenRootView, FILL);
        fullScreenRootView.requestFocus();
        isFullScreen = true;
    }

    void handleBackPressed() {
        fullScreenLayout.removeView(playerView);
        ((ViewGroup) fullScreenRootView.getParent()).removeView(fullScreenRootView);
        addView(playerView, 0, FILL);
        isFullScreen = false;
    }

    void showFullScreenUi() {
        hintTextView.setVisibility(VISIBLE);
    }

    void handleAdClick(Context context) {
        RedirectionListener redirection = new RedirectionListener(this);
        AdInfo adInfo = new AdInfo();
        String url = campaign.getClickUrl();
        if (TextUtils.isEmpty(url)) {
            redirection.onRedirectionFailed(adInfo, url);
            return;
        }
        redirection.onStartRedirection(adInfo, url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            redirection.onRedirectionFailed(adInfo, url);
            return;
        }
        redirection.onFinishRedirection(adInfo, url);
    }

    void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    void pauseVideo() {
        playerView.pause();
    }

    void resumeVideo() {
        playerView.start();
    }

    void notifyStartRedirection(AdInfo adInfo, String url) {
        Logger.debug("MBMediaView", "redirection started: " + url);
    }

    void notifyFinishRedirection(AdInfo adInfo, String url) {
        Logger.debug("MBMediaView", "redirection finished: " + url);
    }

    void notifyRedirectionFailed(AdInfo adInfo, String url) {
        Logger.debug("MBMediaView", "redirection failed: " + url);
    }

    WindVaneWebViewForNV getEndCardWebView() {
        return endCardWebView;
    }

    View getEndCardView() {
        return endCardWebView;
    }
}
