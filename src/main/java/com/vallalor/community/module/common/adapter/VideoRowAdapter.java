/*
 * Adapts a list of video summaries to cover tiles with an optional title, all using one layout
 * chosen by the view type given at construction. Binding loads the cover with a placeholder, sets
 * the title and attaches new click and focus listeners that carry the bound position. On focus
 * change, the focus listener draws or removes a border, moves the title margins and scales the
 * tile. It then forwards the event to an optional OnItemEventListener. The adapter keeps the
 * caller's list, so the item count follows whatever that list holds.
 */
package com.vallalor.community.module.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.community.R;
import com.vallalor.community.customize.view.RoundedImageView;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.StringUtils;

import java.util.List;

public class VideoRowAdapter extends RecyclerView.Adapter<VideoRowAdapter.ViewHolder> {
    private Context context;
    private List<VideoSummary> videos;
    private OnItemEventListener itemListener;
    /**
     * Returned for every position; 1 and any unknown value use the two-row layout, 2 the movie
     * layout and 3 the series layout.
     */
    private int viewType;

    public VideoRowAdapter(Context context, List<VideoSummary> videos, int viewType) {
        this.context = context;
        this.videos = videos;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case 1:
                // Inflating with a null parent drops the root element's layout attributes, so
                // RecyclerView gives the item default layout params.
                view = LayoutInflater.from(context).inflate(R.layout.item_video_two_row, null);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_video_one_row_movie, null);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_video_one_row_tvseries, null);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_video_two_row, null);
                break;
        }

        return new ViewHolder(view);
    }

    public void setItemListener(OnItemEventListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cover path is joined to the configured base URL; the default drawable shows until
        // the image loads or if it fails.
        ImageLoader.loadNoFadeWithPlaceholder(context, AppSettings.prependBaseUrl(videos.get(position).coverUrl),
                holder.picture, R.drawable.bg_video_default);

        // New listeners are made on every bind, each holding the position as of that bind, so
        // callbacks report that position.
        holder.itemView.setOnClickListener(new ClickListener(position, holder));
        holder.itemView.setOnFocusChangeListener(new FocusListener(position, holder));

        // Both branches set visibility, because a recycled holder may still carry the state of an
        // earlier item.
        if (StringUtils.isBlank(videos.get(position).title))
            holder.title.setVisibility(View.INVISIBLE);
        else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(videos.get(position).title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One type for all items, so onCreateViewHolder always receives the value passed to the
        // constructor.
        return viewType;
    }

    private class ClickListener implements View.OnClickListener {
        ViewHolder holder;
        int position;

        /**
         * Keeps the position and holder from bind time for the click callback.
         */
        public ClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            if (itemListener != null) itemListener.onItemClick(view, position);
        }
    }

    private class FocusListener implements View.OnFocusChangeListener {
        ViewHolder holder;
        int position;

        /**
         * The holder is kept so focus changes can restyle that row's picture, title and content
         * views.
         */
        public FocusListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // With a border width w, the title gets margins w, w, w and w + 1, so it shifts inward
            // with the border.
            final int width = (int)context.getResources().getDimension(R.dimen.px5);
            ViewPropertyAnimator animator;
            if (hasFocus) {
                holder.picture.setBorderColor(context.getResources().getColor(R.color.video_focus_border));
                holder.picture.setBorderWidth(width);

                // The title's layout params must be FrameLayout.LayoutParams, so its parent in
                // every item layout has to be a FrameLayout or this cast throws.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.title.getLayoutParams();
                params.setMargins(width, width, width, width + 1);
                holder.title.setLayoutParams(params);

                animator = holder.content.animate();
                // Focused tiles grow to 1.08 times their size over 120 ms; losing focus animates
                // them back to 1 over the same time.
                animator.scaleX(1.08f).scaleY(1.08f).setDuration(120).start();
            } else {
                // Only the width is reset; the focus colour stays set but is not drawn at zero
                // width.
                holder.picture.setBorderWidth(0);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.title.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                holder.title.setLayoutParams(params);

                animator = holder.content.animate();
                animator.scaleX(1f).scaleY(1f).setDuration(120).start();
            }

            // The listener hears about both gaining and losing focus, after the visual change has
            // started.
            if (itemListener != null) itemListener.onItemFocus(v, hasFocus, position);
        }
    }

    /**
     * All three item layouts need the picture, title and content ids, because bind and focus
     * handling use those views without null checks.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public RoundedImageView picture;
        public TextView title;
        public View content;

        public ViewHolder(View itemView) {
            super(itemView);
            this.picture = itemView.findViewById(R.id.riv_item_video_pic);
            this.title = itemView.findViewById(R.id.tv_item_title);
            this.content = itemView.findViewById(R.id.flt_item_content);
            this.root = itemView.findViewById(R.id.clt_item_video_root);
        }
    }

    /**
     * Callbacks receive the position captured at bind time.
     */
    public interface OnItemEventListener {
        void onItemClick(View view, int position);
        void onItemFocus(View view, boolean hasFocus, int position);
    }
}
