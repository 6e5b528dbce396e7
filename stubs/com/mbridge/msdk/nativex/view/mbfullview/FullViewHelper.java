/*
 * Stand-in for the Mintegral SDK's full-screen helper: puts the end view into the full-screen
 * layout.
 */
package com.mbridge.msdk.nativex.view.mbfullview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FullViewHelper {
    private static final FullViewHelper INSTANCE = new FullViewHelper();

    public static FullViewHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void showEndView(View endView, RelativeLayout fullScreenLayout) {
        if (endView.getParent() != null) {
            ((ViewGroup) endView.getParent()).removeView(endView);
        }
        fullScreenLayout.addView(endView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
