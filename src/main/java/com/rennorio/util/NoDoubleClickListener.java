/*
 * Runs onMultiClick only when more than 1000 ms have passed since the last accepted click; taps at
 * t, t+600 and t+1100 run it at t and t+1100, because a dropped tap leaves the timer as it was.
 */
package com.rennorio.util;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(view);
        }
    }

    public abstract void onMultiClick(View view);
}
