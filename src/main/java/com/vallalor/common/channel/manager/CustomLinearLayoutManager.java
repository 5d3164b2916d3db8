/*
 * Scrolls a RecyclerView so that a child asking to be shown ends up inside the padding plus
 * per-side margins, then reports that child to a ChildListener once scrolling settles.
 * requestChildRectangleOnScreen stores the parent, the target child and the vertical scroll
 * distance in fields. notifyScrollFinished, run through the posted ScrollRunnable, reads those
 * fields back. The idle-state scroll listener is attached on the first request that actually
 * scrolls and is kept afterwards.
 */
package com.vallalor.common.channel.manager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.common.channel.callback.ChildListener;

/**
 * 自定义LayoutManager<br/>
 * 滚动时为子视图保留偏移量，并在滚动停止后通知当前子视图。
 *
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Set on every requestChildRectangleOnScreen call and handed to the listener, so it stays null
     * until the first request.
     */
    RecyclerView       recyclerView;
    View               targetView;
    /**
     * Created lazily and then reused, so the same runnable instance is posted each time.
     */
    ScrollRunnable     scrollRunnable;
    // 四个方向的偏移量
    int                topOffset    = 0;
    int                bottomOffset = 0;
    int                leftOffset   = 0;
    int                rightOffset  = 0;
    // 待滚动距离
    int                pendingScrollY = 0;
    // 子视图选中监听器
    private ChildListener scrollListener   = null;
    // 是否需要添加滚动监听器
    boolean              needsScrollListener = true;

    /**
     * 构造函数。
     * 
     * @param context
     *            上下文信息
     */
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

 private class ScrollRunnable implements Runnable {
        @Override
        public void run() {
            notifyScrollFinished();
        }
    }

 /**
  * 通知滚动完成
  */
    private void notifyScrollFinished() {
        if (scrollListener != null) {
            // Relies on requestChildRectangleOnScreen having already set targetView.
            int position = getPosition(getTargetView());
            scrollListener.onChildSelected(recyclerView, getTargetView(), position, pendingScrollY);
        }
    }

    /**
     * 焦点查找失败时不返回新的焦点视图
     */
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The superclass still runs, but its result is dropped.
        super.onFocusSearchFailed(focused, direction, recycler, state);
        return null;
    }

    /**
     * 将子视图滚动到可见区域，并在各方向上保留设定的偏移量。
     * 
     * @param parent
     *            The recyclerview to scroll
     * @param child
     *            The child (the rect of the child) to get into view
     * @param rect
     *            The rectangle in coordinates local to the child view
     * @param immediate
     *            True to forbid animated or delayed scrolling
     * @return Whether any scrolling was performed
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        recyclerView = parent;

        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom();
        int childLeft = child.getLeft() + rect.left;
        int childTop = child.getTop() + rect.top;
        int childRight = childLeft + rect.width();
        int childBottom = childTop + rect.height();
        // Left and top values are zero or negative, and right and bottom values are zero or
        // positive; each is how far that edge must move to respect its margin. Example: parentTop
        // 0, topOffset 20, childTop 10 gives 10-0-20 = -10, a scroll up of 10 that leaves 20px
        // above the child.
        int offScreenLeft = Math.min(0, childLeft - parentLeft - leftOffset);
        int offScreenTop = Math.min(0, childTop - parentTop - topOffset);
        // 右侧同样使用左侧偏移量
        int offScreenRight = Math.max(0, childRight - parentRight + leftOffset);
        // Example: parentBottom 1000, bottomOffset 20, childBottom 990 gives 990-1000+20 = 10, a
        // scroll down of 10.
        int offScreenBottom = Math.max(0, childBottom - parentBottom + bottomOffset);

        int dx;
        // Right-to-left layouts prefer aligning the right edge, while left-to-right layouts prefer
        // the left edge.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = (offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight));
        } else {
            // If the left edge is inside its margin, that correction wins. Otherwise the scroll to
            // the right is capped at the child's distance from the left edge, so a wide child
            // keeps its left side visible. Example: offScreenRight 50 and childLeft-parentLeft 30
            // give dx = 30.
            dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
        }

        if (offScreenTop == 0) {
            // The same cap applies vertically. A child taller than the view is scrolled only until
            // its top reaches the top padding, with no margin.
            offScreenTop = Math.min(childTop - parentTop, offScreenBottom);
        }
        // Recorded before scrolling so that the later notification carries this request's
        // distance; it is zero when no vertical scroll was needed.
        pendingScrollY = offScreenTop;
        targetView = child;
        if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable();
        }
        if (dx != 0 || offScreenTop != 0) {
            if (immediate) {
                parent.scrollBy(dx, offScreenTop);
            } else {
                parent.smoothScrollBy(dx, offScreenTop);
            }

            // Registered once per manager. It then posts the runnable on every transition to idle,
            // including idle after scrolls this method did not start.
            if (needsScrollListener) {

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            recyclerView.post(scrollRunnable);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    }
                });

                needsScrollListener = false;
            }
            // Returns true at once, while the notification waits until the scroll becomes idle.
            return true;
        } else {
            // No scroll means no idle transition will come, so the notification is posted
            // directly.
            parent.post(scrollRunnable);
        }

        return false;
    }

    /**
     * 获取最近一次请求显示的子视图
     * @return 目标对象
     */
    public View getTargetView() {
        return targetView;
    }
}
