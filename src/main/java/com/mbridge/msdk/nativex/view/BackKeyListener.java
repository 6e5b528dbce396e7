/*
 * Sends the back key to the media view's back handling. Only the key-down event counts as handled,
 * so the matching key-up passes on. Any exception is logged, and the key is then reported as not
 * consumed.
 */
package com.mbridge.msdk.nativex.view;

import android.view.KeyEvent;
import android.view.View;

import core.impl.common.base.log.Logger;

final class BackKeyListener implements View.OnKeyListener {
    final MBMediaView mediaView;

    BackKeyListener(MBMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public final boolean onKey(View v, int keyCode,
                               KeyEvent event) {
        try {
            // Only the key-down runs the back handling, once per press.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                mediaView.handleBackPressed();
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            Logger.error("MBMediaView", e.getMessage());
            return false;
        }

    }
}
