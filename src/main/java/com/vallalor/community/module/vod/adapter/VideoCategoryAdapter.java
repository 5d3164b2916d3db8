/*
 * Shows one centered name per VideoCategory and reports clicks and focus changes on the name by
 * index to an OnCategoryListener. At bind time, new listener objects holding the row's position
 * are attached to the name view. A key listener on the row view itself consumes the down direction
 * key. Categories and listener are passed in at construction, and the list must be non-null.
 */
package com.vallalor.community.module.vod.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.entity.response.VideoCategory;
import com.vallalor.community.R;

import java.util.List;

public class VideoCategoryAdapter extends RecyclerView.Adapter {
    private List<VideoCategory> categories;
    private OnCategoryListener listener;

    public VideoCategoryAdapter(List<VideoCategory> categories, OnCategoryListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // There is no null check, so a null categories list fails here rather than showing zero
        // rows.
        return this.categories.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((CategoryViewHolder) holder, position);
    }

    @NonNull
    public CategoryViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent's context but with no parent, so the XML root's
        // layout parameters are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel_group_item, null);
        return new CategoryViewHolder(view);
    }

    public void bindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Gravity is set again on every bind, so recycled rows keep the same centering.
        holder.itemLayout.setGravity(Gravity.CENTER);
        holder.nameView.setText(categories.get(position).name);
        // Click and focus are handled on the name view, while the key listener below sits on the
        // row view. A key event reaches that key listener only when the row view itself is the
        // view receiving it.
        holder.nameView.setOnClickListener(new ItemClickListener(position, holder));
        holder.nameView.setOnFocusChangeListener(new ItemFocusListener(position, holder));
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //拦截此击键事件
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Returning true consumes both the press and the release of the down key,
                    // because the action is not checked. Focus cannot leave the row downward by
                    // that key. Every other key returns false and keeps its normal handling.
                    return true;
                }
                return false;
            }
        });
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView nameView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.adapter_item_view);
            this.nameView = itemView.findViewById(R.id.adapter_item_name);
        }
    }

    public interface OnCategoryListener {
        void onCategoryFocusChange(View v, boolean hasFocus, int index);

        void onCategoryClick(View view, int index);
    }

    private class ItemFocusListener implements View.OnFocusChangeListener {
        CategoryViewHolder holder;
        int position;

        public ItemFocusListener(int position, CategoryViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The listener is optional here. Events are dropped while it is null.
            if (listener != null) {
                listener.onCategoryFocusChange(v, hasFocus, this.position);
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        CategoryViewHolder holder;
        int position;

        public ItemClickListener(int position, CategoryViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The index is the position saved at bind time, not a fresh lookup.
            if (listener != null) {
                listener.onCategoryClick(view, this.position);
            }
        }
    }

}
