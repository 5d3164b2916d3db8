/*
 * Lists one day's programs for a channel and highlights the row that matches currentProgram. A
 * click posts the program with event code 3000011, but only when replay is allowed and the program
 * has already started by server time; all other clicks do nothing. setData swaps in another day
 * and rebinds every row. Focus changes only restart the menu's hide timer.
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
import com.vallalor.common.entity.response.Program;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.bus.EventBus;

/**
 * 节目单列表：展示某频道某一天的节目，标出正在播出的节目；点击已开始的节目进入回看
 */
public class ChannelProgramAdapter extends RecyclerView.Adapter<ChannelProgramAdapter.ProgramHolder> {

    private Context context;
    private Channel channel;
    private EpgData data;
    /**
     * Each row is compared with this through Program.isCurrentProgram to decide its highlight.
     */
    private Program currentProgram;
    /**
     * When false, every click on a row is ignored.
     */
    private boolean canReplay;

    public ChannelProgramAdapter(Context context, Channel channel, EpgData data, Program currentProgram, boolean canReplay) {
        this.context = context;
        this.channel = channel;
        this.data = data;
        this.currentProgram = currentProgram;
        this.canReplay = canReplay;
    }

    /**
     * A null day is accepted and shows an empty list.
     */
    public void setData(EpgData data) {
        this.data = data;
        // The new day may have a different number of programs, so every row is rebound, not only a
        // range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Either a null day or a null program list gives zero rows.
        return data == null || data.programs == null ? 0 : data.programs.size();
    }

    @Override
    public ProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgramHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_channel_program, parent, false));
    }

    @Override
    public void onBindViewHolder(ProgramHolder holder, int position) {
        Program program = data.programs.get(position);
        holder.time.setText(program.time);
        holder.title.setText(program.title);
        holder.itemView.setSelected(program.isCurrentProgram(currentProgram));
        holder.itemView.setOnClickListener(v -> {
            // Only programs that have already started can be replayed.
            if (canReplay && program.dateTime < SessionState.getInstance().getServerTimeMillis()) {
                // An id the program already carries is kept. Only a missing one is filled in from
                // this channel.
                if (program.currentChannelId == null) {
                    program.currentChannelId = channel.id;
                }
                EventBus.getInstance().post(new Object[]{3000011, program});
            }
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Restarts the menu's hide timer while the user moves through the list.
                EventBus.getInstance().post(new Object[]{3000010});
            }
        });
    }

    static class ProgramHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView title;

        ProgramHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            time = (TextView) itemView.findViewById(R.id.tv_program_time);
            title = (TextView) itemView.findViewById(R.id.tv_program_title);
        }
    }
}
