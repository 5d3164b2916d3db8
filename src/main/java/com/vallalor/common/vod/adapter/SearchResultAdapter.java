/*
 * Lists video search results by title in a RecyclerView. A click on a row passes that row's
 * VideoSummary to videoClickListener. When a row gains focus, focusIndexListener gets that video's
 * position in the list. A null list shows no rows.
 */
package com.vallalor.common.vod.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.entity.response.VideoSummary;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private List<VideoSummary> videos;
    private VideoClickListener videoClickListener;
    private FocusIndexListener focusIndexListener;

    public interface VideoClickListener {
        void onVideoClick(VideoSummary video);
    }

    public interface FocusIndexListener {
        void onFocusIndex(int index);
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        holder.bind(videos.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_video_search_value, null));
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holders are reused across positions, so the click and focus handlers read this field,
         * which bind updates, instead of capturing one video.
         */
        private VideoSummary video;

        TextView titleView;

        VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.video_search_item);
            // The click and focus handlers sit on the row layout, not on the title text, and do
            // nothing while their listener is null.
            itemView.findViewById(R.id.video_search_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoClickListener != null) {
                        videoClickListener.onVideoClick(video);
                    }
                }
            });
            itemView.findViewById(R.id.video_search_item_layout).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The position comes from indexOf on the current list, which finds the first
                    // equal entry. For a duplicate video the first position is reported, and for a
                    // video no longer in the list it is -1.
                    if (hasFocus && focusIndexListener != null)
                        focusIndexListener.onFocusIndex(videos.indexOf(video));
                }
            });
        }

        void bind(VideoSummary video) {
            this.video = video;
            // The title is read straight from the summary, so bind needs a non-null video.
            titleView.setText(video.title);
        }
    }
}
