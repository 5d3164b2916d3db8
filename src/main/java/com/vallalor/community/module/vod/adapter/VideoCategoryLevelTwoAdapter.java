/*
 * Shows the names of second-level categories and reports focus changes and clicks on them to a
 * LevelTwoListener. At bind time, each text view gets its category's id as a tag, plus new focus
 * and click listener objects holding the row's position. A click reports the category id, read
 * from the list at click time. A focus change reports only the view and the flag, without any
 * position.
 */
package com.vallalor.community.module.vod.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.common.entity.response.VideoCategory;
import com.vallalor.community.R;

import java.util.List;

public class VideoCategoryLevelTwoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VideoCategory> categories;
    private LevelTwoListener listener;

    public VideoCategoryLevelTwoAdapter(Context context, List<VideoCategory> categories, LevelTwoListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // categories must be non-null. No null guard is made before size() is called.
        return this.categories.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((LevelTwoViewHolder) holder, position);
    }

    @NonNull
    public LevelTwoViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the context given to the constructor and with no parent, so the root's
        // layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_category_level_two,null);
        return new LevelTwoViewHolder(view);
    }

    public void bindViewHolder(@NonNull LevelTwoViewHolder holder, int position) {
        holder.textView.setText(this.categories.get(position).name);
        // The category id is also stored as the view's tag, so code that holds only the view can
        // get the id without going through the adapter.
        holder.textView.setTag(this.categories.get(position).id);
        holder.textView.setOnFocusChangeListener(new ItemFocusListener(position, holder));//onFocusListener
        holder.textView.setOnClickListener(new ItemClickListener(position, holder));//on click listener
    }

    class LevelTwoViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public LevelTwoViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.tv_item_video_category_level_two);
        }
    }

    public interface LevelTwoListener {
        void onItemFocusChange(View v, boolean hasFocus);
        /**
         * Clicks report the category id, not the index. Focus changes carry no index at all.
         */
        void onItemClick(Long id, View view);
    }

    private class ItemFocusListener implements View.OnFocusChangeListener {
        int position;
        LevelTwoViewHolder holder;

        public ItemFocusListener(int position, LevelTwoViewHolder holder){
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (listener != null) {
                // Only focus events check for a null listener. Clicks do not.
                listener.onItemFocusChange(v, hasFocus);
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        int position;
        LevelTwoViewHolder holder;

        public ItemClickListener(int position, LevelTwoViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The id is read from categories when the click happens, using the position saved at
            // bind time. If the list shrinks without a rebind, this index can be out of range.
            // listener must be non-null here.
            listener.onItemClick(categories.get(position).id, view);
        }
    }
}
