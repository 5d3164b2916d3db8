/*
 * Shows the channel groups as a focusable list and keeps the selected state on the ChannelGroup
 * objects. Focusing or clicking a group marks it as the only selected one and rebinds the rows. It
 * then hands that group's channels to the fragment, hides the fragment's content and restarts the
 * menu's hide timer.
 */
package com.vallalor.common.channel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.channel.fragment.ChannelFragment;
import com.vallalor.common.entity.response.ChannelGroup;
import com.vallalor.lib.bus.EventBus;

import java.util.ArrayList;

/**
 * 频道分组列表：选中（获得焦点或点击）一个分组时，右侧展示该分组的频道
 */
public class ChannelGroupAdapter extends RecyclerView.Adapter<ChannelGroupAdapter.GroupHolder> {

    private ChannelFragment fragment;
    /**
     * The list given to the constructor is stored as it is, so the adapter and its caller share
     * the same group objects and flags.
     */
    private ArrayList<ChannelGroup> groups;

    public ChannelGroupAdapter(ChannelFragment fragment, ArrayList<ChannelGroup> groups) {
        this.fragment = fragment;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        ChannelGroup group = groups.get(position);
        holder.name.setText(group.group);
        // Read from the data, so a recycled row shows the selection of the group it now holds.
        holder.itemView.setSelected(group.isSelected);
        holder.itemView.setOnClickListener(v -> selectGroup(group));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                selectGroup(group);
            }
        });
    }

    // Marks the group as the only selected one and shows its channels in place of the program
    // lists.
    private void selectGroup(ChannelGroup group) {
        // Focusing the group that is already selected skips the rebind, but the steps below still
        // run, so the channel list is rebuilt and the content hidden again.
        if (!group.isSelected) {
            for (ChannelGroup g : groups) {
                // Identity comparison. Example: groups A, B and C with A selected, then choosing
                // C, leaves the flags false, false, true.
                g.isSelected = g == group;
            }
            // Rebound in place (a payload), the focused item keeps its view and the focus.
            notifyItemRangeChanged(0, getItemCount(), group);
        }
        fragment.updateChannels(group.items);
        fragment.hideContent();
        // Restarts the menu's hide timer while the user moves through the lists.
        EventBus.getInstance().post(new Object[]{3000010});
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        TextView name;

        GroupHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            name = (TextView) itemView.findViewById(R.id.tv_channel_group_name);
        }
    }
}
