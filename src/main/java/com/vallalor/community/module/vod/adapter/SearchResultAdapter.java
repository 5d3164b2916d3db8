/*
 * Lists video search results by title and reports two separate events. A click on a row passes its
 * VideoSummary to OnItemClickListener. A row gaining focus passes that row's index in the list to
 * OnItemSelectedListener. Each holder keeps the VideoSummary it was last bound to, and both
 * callbacks are worked out from that object.
 */
package com.vallalor.community.module.vod.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.community.R;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter{

    private List<VideoSummary> videos;

    private OnItemSelectedListener selectListener;
    private OnItemClickListener clickListener;

    public SearchResultAdapter(List<VideoSummary> videos, OnItemSelectedListener listener, OnItemClickListener clickListener) {
        this.videos = videos;
        this.selectListener = listener;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bind never reads from it.
        return videos == null?0:videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_video_search_value, null);
        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SearchHolder holder = (SearchHolder) viewHolder;
        holder.bind(videos.get(position));
    }

    class SearchHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_search_item_layout)
        LinearLayout mItemLayout;

        @BindView(R.id.video_search_item)
        TextView mItemView;

        private VideoSummary video;

        SearchHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(VideoSummary video){
            this.video = video;
            // Only the title is shown. The rest of the summary is kept for the callbacks.
            mItemView.setText(video.title);
        }

        @OnClick(R.id.video_search_item_layout)
        public void searchClick(View view){
            clickListener.onClick(video);
        }

        @OnFocusChange(R.id.video_search_item_layout)
        public void searchSelected(View view, boolean hasFocus){
            // Losing focus is ignored, so the select listener fires once each time a row gains
            // focus.
            if (!hasFocus){
                return;
            }
            // The index is looked up at focus time instead of being stored at bind time. indexOf
            // returns the first match, so if the same object appears twice, as in [A, B, A],
            // focusing the third row reports 0. If the object is no longer in the list, it reports
            // -1.
            selectListener.onSelected(videos.indexOf(video));
        }

    }

    public interface OnItemSelectedListener{
        void onSelected(int index);
    }

    public interface OnItemClickListener{
        void onClick(VideoSummary video);
    }

}
