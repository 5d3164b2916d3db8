/*
 * Makes every scroll last the duration held in its field. The four-argument startScroll forwards
 * to the five-argument one, which replaces the passed duration. The constructor is protected, so
 * instances come from subclasses or this package.
 */
package com.vallalor.common.view.widget;

import android.content.Context;
import android.widget.Scroller;

public class CustomSpeedScroller extends Scroller {

    private int duration;

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, duration);
    }

    // always scrolls with the configured duration, ignoring the passed one
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    protected CustomSpeedScroller(Context context) {
        super(context);
    }
}
