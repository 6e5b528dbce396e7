/*
 * Click listener that asks the owning media view to show its full-screen controls on every click.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

final class FullScreenClickListener implements View.OnClickListener {
    final MBMediaView mediaView;

    FullScreenClickListener(MBMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public final void onClick(View v) {
        mediaView.showFullScreenUi();
    }
}
