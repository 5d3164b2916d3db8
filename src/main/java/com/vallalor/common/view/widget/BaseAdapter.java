/*
 * Provides a minimal typed adapter over a caller-owned List. The count and items read the list
 * directly, so changes to it show after notifyDataSetChanged, and each item's id is its position.
 * Subclasses supply getView.
 */
package com.vallalor.common.view.widget;

import android.content.Context;

import java.util.List;

@SuppressWarnings("all")
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> items;

    public BaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside the list, as List.get does.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
