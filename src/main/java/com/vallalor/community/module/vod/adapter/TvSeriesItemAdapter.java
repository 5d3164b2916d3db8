/*
 * Shows a numbered row for each VideoItem and passes clicks and focus changes to an optional
 * OnItemListener. At bind time, each row gets new click and focus listener objects that record the
 * row's position. Those objects later report that recorded position, which is why the callbacks
 * give an index rather than an item. A row's number is colored according to VideoItem.get for the
 * item's id.
 */
package com.vallalor.community.module.vod.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.common.entity.response.VideoItem;
import com.vallalor.community.R;

import java.util.List;

public class TvSeriesItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoItem> items;
    private OnItemListener listener;

    /**
     * The constructor
     *
     * @param context the context
     * @param items   the tv series data
     */
    public TvSeriesItemAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // There is no null check, so items must be non-null whenever the RecyclerView asks for a
        // count.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((ItemViewHolder) holder, position);
    }

    /**
     * Set up the listener
     */
    public void setOnItemListener(OnItemListener listener) {
        // A listener is optional. Both inner listeners check for null before calling it, so events
        // before this call are dropped.
        this.listener = listener;
    }

    /**
     * Bind the view holder
     *
     * @param holder   The view holder
     * @param position The position of the holder
     */
    public void bindViewHolder(ItemViewHolder holder, int position) {
        // Each bind replaces the listeners with new ones holding the current position. If the list
        // changes without a rebind, the rows report the position they had when last bound.
        holder.itemView.setOnClickListener(new ItemClickListener(position, holder));
        holder.itemView.setOnFocusChangeListener(new ItemFocusListener(position, holder));
        // Numbers start at 1, so position 0 shows "1" and position 4 shows "5".
        holder.numberView.setText(String.valueOf(position+1));
        // A non-null result from VideoItem.get for this item's id turns the number cyan (#1EFFFF).
        // Otherwise it is white. Both branches set the color, so a recycled row never keeps the
        // color from its previous item.
        if (VideoItem.get(items.get(position).id) != null){
            holder.numberView.setTextColor(Color.parseColor("#1EFFFF"));
        }else {
            holder.numberView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Create a new holder
     *
     * @param parent   The parent
     * @return The view holder
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the adapter's own context, not the parent's, and with no
        // parent, so the root's layout parameters are not applied.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_tv_series_item, null);
        return new ItemViewHolder(view);
    }

    /**
     * A inner view holder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.numberView = itemView.findViewById(R.id.tv_item_tv_series_item);
        }
    }

    /**
     * A inner item focus listener
     */
    private class ItemFocusListener implements View.OnFocusChangeListener {
        ItemViewHolder holder;
        int position;

        public ItemFocusListener(int position, ItemViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The listener is read when the event happens, not at bind time, so a listener set
            // later still receives events from rows that are already bound.
            if (listener != null) {
                listener.onItemFocusChange(v, hasFocus, this.position);
            }
        }
    }

    /**
     * A inner item click listener
     */
    private class ItemClickListener implements View.OnClickListener {
        ItemViewHolder holder;
        int position;

        public ItemClickListener(int position, ItemViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Same null guard as the focus listener. A click with no listener set does nothing.
            if (listener != null) {
                listener.onItemClick(view, this.position);
            }
        }
    }

    /**
     * The listener
     */
    public interface OnItemListener {
        void onItemFocusChange(View v, boolean hasFocus, int index);
        void onItemClick(View view, int index);
    }
}
