package com.vallalor.community.customize.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.vallalor.community.R;

/**
 * Overlay added last to a page's root. It draws a frame around the view that holds the focus in
 * that page, and with a view scale above 1 it also enlarges that view while it holds the focus. It
 * takes neither focus nor touches.
 */
public class FocusLayout extends FrameLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float viewScale = 1f;
    private View focusedView;

    public FocusLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        setFocusable(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.video_focus_border));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.px5));
    }

    public void setViewScale(float viewScale) {
        this.viewScale = viewScale;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (oldFocus != null && oldFocus == focusedView) {
            oldFocus.animate().scaleX(1f).scaleY(1f).setDuration(120).start();
        }
        // Views outside this page (the tab bar, for example) get no frame.
        focusedView = isInPage(newFocus) ? newFocus : null;
        if (focusedView != null) {
            focusedView.animate().scaleX(viewScale).scaleY(viewScale).setDuration(120).start();
        }
        invalidate();
    }

    private boolean isInPage(View view) {
        ViewParent page = getParent();
        for (ViewParent p = view == null ? null : view.getParent(); p != null; p = p.getParent()) {
            if (p == page) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusedView == null || !focusedView.isShown()) {
            return;
        }
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationInWindow(self);
        // Measured unscaled from the view's layout position, then grown about its centre.
        ((View) focusedView.getParent()).getLocationInWindow(target);
        float cx = target[0] - self[0] + focusedView.getLeft() + focusedView.getWidth() / 2f;
        float cy = target[1] - self[1] + focusedView.getTop() + focusedView.getHeight() / 2f;
        float halfWidth = focusedView.getWidth() * viewScale / 2f;
        float halfHeight = focusedView.getHeight() * viewScale / 2f;
        canvas.drawRect(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight, paint);
    }
}
