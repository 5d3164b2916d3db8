/*
 * A ViewPager whose key handling can be switched off. While setAvoidScroll(true) is in effect,
 * key-down events are consumed before the pager or its children see them, so D-pad and arrow keys
 * cannot change the page. Key-up events and touch input still reach ViewPager as usual.
 */
package com.vallalor.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class CustomScrollViewPager extends ViewPager {
    private boolean avoidScroll = false;

    public CustomScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true without calling super marks the press as handled, so it goes no further
        // down the view tree.
        if (avoidScroll  && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setAvoidScroll(boolean isAvoidScroll) {
        avoidScroll = isAvoidScroll;
    }
}
