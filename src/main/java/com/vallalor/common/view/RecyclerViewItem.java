/*
 * Item decoration that gives every item the same four offsets, fixed in the constructor.
 */
package com.vallalor.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 通用recycleview条目间距：每个条目四周留出固定的间距
 */
public class RecyclerViewItem extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public RecyclerViewItem(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are added on every side of each item, so neighbours are right plus left apart:
        // with left 10 and right 10, two side-by-side items sit 20 px apart.
        outRect.set(left, top, right, bottom);
    }
}
