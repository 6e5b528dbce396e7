/*
 * Handles a click on the media by first marking the player as clicked and interacted with. It then
 * picks one action: enter full screen, show the full-screen UI, or treat the click as an ad click.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import core.impl.common.base.log.Logger;

final class MediaClickHandler extends com.mbridge.msdk.widget.BaseClickListener {
    final MBMediaView mediaView;

    MediaClickHandler(MBMediaView mediaView) {
        super();
        this.mediaView = mediaView;
    }

    @Override
    protected final void onViewClicked(View v) {
        try {
            // Clicks made while already in full screen are not recorded here.
            if(!mediaView.isFullScreen) {
                mediaView.recordClick();
            }
            mediaView.playerView.setUserClicked(true);
            mediaView.playerView.setUserInteracted(true);
            // Full screen is entered only if it is allowed, not yet active, and no earlier
            // full-screen root is still attached to a parent. If that root is still attached, the
            // click falls through to the ad-click branches.
            if(mediaView.allowFullScreen && !mediaView.isFullScreen && (mediaView.fullScreenRootView == null || mediaView.fullScreenRootView.getParent() == null)) {
                if (!mediaView.playerView.isLoading() && mediaView.playerView.isPlaying()) {
                    mediaView.enterFullScreen();
                } else {
                    Logger.debug("MBMediaView", "is loading or no playing return;");
                }
            } else if(mediaView.isFullScreen) {
                Logger.debug("MBMediaView", "fullScreenShowUI");
                mediaView.showFullScreenUi();
            } else if(mediaView.hostContext != null) {
                mediaView.handleAdClick(mediaView.hostContext);
            } else {
                mediaView.handleAdClick(v.getContext());
            }
        } catch (Throwable e) {
            Logger.errorWithCause("MBMediaView", e.getMessage(), e);
        }

    }
}
