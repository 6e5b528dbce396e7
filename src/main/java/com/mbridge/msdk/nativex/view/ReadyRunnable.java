/*
 * Runnable that marks the media view's playback as ready when run.
 */
package com.mbridge.msdk.nativex.view;

final class ReadyRunnable implements Runnable {
    final MBMediaView mediaView;

    ReadyRunnable(MBMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public final void run() {
        mediaView.playReady = true;
    }
}
