/*
 * Draws a standard ProgressBar turned upright so that progress fills from bottom to top.
 * onSizeChanged hands the base class the width and height swapped, so it lays out as a horizontal
 * bar as long as the view is tall. onDraw then rotates that drawing a quarter turn
 * counterclockwise.
 */
package com.vallalor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

@SuppressWarnings("unused")
public class VerticalProgressBar extends ProgressBar {

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // With the -90° rotation and the shift by -height, a drawn point (x, y) lands at (y,
        // height - x), so x = 0 sits at the bottom edge.
        canvas.rotate(-90.0f);
        canvas.translate(-getHeight(), 0.0f);
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(h, w, oldH, oldW);
    }

}
