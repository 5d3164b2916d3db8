package com.vallalor.common.channel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.channel.activity.ChannelBaseActivity;
import com.vallalor.common.channel.fragment.ChannelFragment;
import com.vallalor.common.entity.response.Channel;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.lib.bus.EventBus;

import java.util.List;

/**
 * 频道列表：点击播放频道；回看模式下获得焦点的频道在右侧展示节目单
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {

    private ChannelFragment fragment;
    private List<Channel> channels;
    private boolean liveMode;
    private Channel playingChannel;
    // Position that takes the focus once bound, or -1. Only the first list of a menu takes it,
    // so a list shown for another group does not pull the focus from the group list.
    private int focusPosition = -1;

    public ChannelAdapter(ChannelFragment fragment, List<Channel> channels, boolean initial, boolean liveMode) {
        this.fragment = fragment;
        this.channels = channels;
        this.liveMode = liveMode;
        playingChannel = AppSettings.getLastPlayedChannel();
        if (initial && channels != null) {
            focusPosition = Math.max(0, channels.indexOf(playingChannel));
        }
    }

    public List<Channel> getChannels() {
        return channels;
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        Channel channel = channels.get(position);
        holder.number.setText(String.valueOf(channel.channel));
        holder.name.setText(channel.name);
        // The playing channel is marked.
        holder.itemView.setSelected(channel.equals(playingChannel));
        holder.itemView.setOnClickListener(v -> EventBus.getInstance().post(new Object[]{3000004, channel}));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                onChannelFocused(channel);
            }
        });
        if (position == focusPosition) {
            focusPosition = -1;
            holder.itemView.post(holder.itemView::requestFocus);
        }
    }

    private void onChannelFocused(Channel channel) {
        // In live mode a secret channel asks for the parental password before its programs show.
        if (liveMode && ((ChannelBaseActivity) fragment.getActivity()).checkPGPasswordEpg(channel)) {
            fragment.showChannelPrograms(channel);
        } else {
            fragment.hideContent();
            // Restarts the menu's hide timer while the user moves through the list.
            EventBus.getInstance().post(new Object[]{3000010});
        }
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView name;

        ChannelHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            number = (TextView) itemView.findViewById(R.id.tv_channel_number);
            name = (TextView) itemView.findViewById(R.id.tv_channel_name);
        }
    }
}
