/*
 * Adds view recycling to BaseAdapter. getView creates a row through newView only when no recycled
 * view is offered and attaches a ViewHolder to it as the view tag. It then always calls bindView
 * with that holder, so subclasses fill every row, new or reused, in bindView.
 */
package com.vallalor.common.view.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

@SuppressWarnings("all")
public abstract class ViewHolderBaseAdapter<T> extends BaseAdapter<T> {

    public ViewHolderBaseAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public abstract View newView(Context context, ViewGroup parent, int position);

    public abstract void bindView(Context context, ViewHolder holder, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = newView(context, parent, position);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            // Assumes every recycled view came from this adapter and carries a ViewHolder tag; any
            // other tag would throw ClassCastException.
            holder = (ViewHolder)convertView.getTag();
        }
        bindView(context, holder, position);
        return convertView;
    }

    /**
     * Holds the row view that bindView fills. One holder is made per created row and travels with
     * it through reuse.
     */
    public static class ViewHolder {

        public final View itemView;
        private SparseArray<View> views;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            views = new SparseArray<>();
        }
    }
}
