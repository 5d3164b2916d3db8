/*
 * Draws a line between consecutive items of a linear RecyclerView. getItemOffsets reserves room
 * after each item, equal to the drawable's intrinsic height for a vertical list or its intrinsic
 * width for a horizontal one. onDraw chooses drawVertical or drawHorizontal to paint the drawable
 * into that gap. The constructor calls setOrientation, so an invalid orientation fails at
 * construction with IllegalArgumentException.
 */
package com.vallalor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 通用recycleview分割线
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int orientation;
    private int dividerInset;
    private Paint paint;

    /**
     * @param colorResId 颜色资源
     * @param inset      分割线间距
     */
    public RecyclerViewDivider(Context context, int orientation, int colorResId, int inset) {
        // The intrinsic size of this drawable sets both the gap reserved per item and the
        // thickness that is painted.
        this.divider = context.getResources().getDrawable(colorResId);
        this.dividerInset = inset;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        setOrientation(orientation);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The gap is added after every item, including the last one. Because the draw loops skip
        // the last child, the final item ends up with blank space rather than a line.
        if (orientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        else
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }

    /**
     * 垂直方向的分割线
     * draw divider in vertical
     *
     * @param canvas canvas
     * @param parent parent recycleview
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // The loop stops before the last attached child, so no line follows it. With zero or one
        // child, nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, which matches the offset reserved
            // in getItemOffsets. Example: child bottom 200, bottomMargin 8 and drawable height 2
            // give a line from y 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // With an inset, the full width is first filled with paint, and the drawable is then
            // drawn over it, narrowed by dividerInset on each side. Example: padding 0, width 1080
            // and inset 30 place the drawable from x 30 to 1050 over a band from 0 to 1080.
            if (dividerInset > 0) {
                canvas.drawRect(left, top, right, bottom, paint);
                divider.setBounds(left + dividerInset, top, right - dividerInset, bottom);
            } else {
                divider.setBounds(left, top, right, bottom);
            }
            divider.draw(canvas);
        }
    }

    /**
     * 水平分割线
     *
     * @param canvas c
     * @param parent p
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {

        // Horizontal-list lines span the parent's height between its paddings; dividerInset is not
        // applied in this direction.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Only the LinearLayoutManager HORIZONTAL and VERTICAL constants are accepted.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL)
            throw new IllegalArgumentException("invalid orientation");
        this.orientation = orientation;
    }

}
