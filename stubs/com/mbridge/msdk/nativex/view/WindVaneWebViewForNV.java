/*
 * Stand-in for the Mintegral SDK's end-card web view: keeps the campaign that it is bound to and
 * the listener that it is given, which gets its page events.
 */
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import core.impl.common.base.model.CampaignData;

public class WindVaneWebViewForNV extends WebView {
    CampaignData campaign;
    String unitId;
    WebViewClient webViewListener;

    public WindVaneWebViewForNV(Context context) {
        super(context);
    }

    public void bindCampaign(CampaignData campaign, String unitId) {
        this.campaign = campaign;
        this.unitId = unitId;
    }

    public void setWebViewListener(WebViewClient listener) {
        webViewListener = listener;
        setWebViewClient(listener);
    }
}
