/*
 * Stand-in for the Mintegral SDK's click listener base: a click goes to onViewClicked.
 */
package com.mbridge.msdk.widget;

import android.view.View;

public abstract class BaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClicked(v);
    }

    protected abstract void onViewClicked(View v);
}
