/*
 * VideoView whose measured size ignores the video's own size.
 */
package com.vallalor.common.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * 铺满父布局的VideoView：不按视频宽高比缩放，始终占满给定的空间
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 returns the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED, so the view fills whatever space it is offered.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
