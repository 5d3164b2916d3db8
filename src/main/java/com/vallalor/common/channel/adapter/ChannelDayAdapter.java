/*
 * Lists the days of one channel's program guide, one row per EpgData in channel.channelPrograms.
 * Focusing or clicking a row selects that day, stamps the channel id on it and posts it on the
 * bus. The selected flag lives on the EpgData objects themselves, so rebinding or recycling rows
 * always shows the state that selectDay last wrote.
 */
package com.vallalor.common.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.entity.response.Channel;
import com.vallalor.common.entity.response.EpgData;
import com.vallalor.lib.bus.EventBus;

/**
 * 节目单日期列表：选中（获得焦点或点击）某一天时展示该天的节目单
 */
public class ChannelDayAdapter extends RecyclerView.Adapter<ChannelDayAdapter.DayHolder> {

    private Context context;
    /**
     * The adapter keeps this channel's list and reads it at every count and bind, so later changes
     * to that list show only after a notify call.
     */
    private Channel channel;

    public ChannelDayAdapter(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
    }

    @Override
    public int getItemCount() {
        // A null program list gives no rows; the channel itself must be set.
        return channel.channelPrograms == null ? 0 : channel.channelPrograms.size();
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_channel_day, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        EpgData epgData = channel.channelPrograms.get(position);
        holder.name.setText(epgData.getDateName());
        holder.date.setText(epgData.getFormatDate());
        holder.itemView.setSelected(epgData.isSelected);
        holder.itemView.setOnClickListener(v -> selectDay(epgData));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                selectDay(epgData);
            }
        });
    }

    /**
     * Focus and click both land here. A day that is already selected skips the flag loop and the
     * rebind, but still gets the channel id and is posted again. Example: with days 0 to 2 and day
     * 1 selected, choosing day 2 sets the flags to false, false, true and rebinds rows 0 to 2.
     */
    private void selectDay(EpgData epgData) {
        if (!epgData.isSelected) {
            for (EpgData day : channel.channelPrograms) {
                // Compared by identity, so after this loop only the chosen EpgData object is
                // marked.
                day.isSelected = day == epgData;
            }
            // Rebound in place (a payload), the focused item keeps its view and the focus.
            notifyItemRangeChanged(0, getItemCount(), epgData);
        }
        // The activity needs the channel id to load the day's programs.
        epgData.channelId = channel.id;
        // Posts the chosen day with event code 3000013.
        EventBus.getInstance().post(new Object[]{3000013, epgData});
        // Restarts the menu's hide timer while the user moves through the list.
        EventBus.getInstance().post(new Object[]{3000010});
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView date;

        DayHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            name = (TextView) itemView.findViewById(R.id.tv_day_name);
            date = (TextView) itemView.findViewById(R.id.tv_day_date);
        }
    }
}
