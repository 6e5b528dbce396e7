/*
 * Click listener that routes every click to the media view's ad-click handling with the clicked
 * view's context, and logs any exception instead of letting it propagate.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import core.impl.common.base.log.Logger;

final class ShowPageClickListener extends com.mbridge.msdk.widget.BaseClickListener {
    final MBMediaView mediaView;

    ShowPageClickListener(MBMediaView mediaView) {
        super();
        this.mediaView = mediaView;
    }

    @Override
    protected final void onViewClicked(View v) {
        try {
            mediaView.handleAdClick(v.getContext());
        } catch (Exception e) {
            Logger.error("MBMediaView", e.getMessage());
        }
    }
}
