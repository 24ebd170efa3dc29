package com.cylanex.yihuiwang.callback;

import android.view.View;

/**
 * A click listener that ignores a repeat click that comes within MIN_CLICK_DELAY_TIME of the last
 * one it passed on.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 600;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = clickTime;
            onSingleClick(v);
        }
    }
}
