/*
 * Declares one callback that receives a RecyclerView, a child view, its position and dy.
 */
package com.vallalor.common.channel.callback;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 子视图选中监听器：滚动停止后通知当前子视图
 */
public interface ChildListener {
    void onChildSelected(RecyclerView parent, View child, int position, int dy);
}
