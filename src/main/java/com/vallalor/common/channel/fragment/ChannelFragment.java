/*
 * Shows a channel browser made of a group list, the channels of one group and, in live mode, a
 * program list and a day list for one channel. onCreateView binds the views and reads the groups
 * from the "list" argument, onViewCreated gives each list a vertical layout manager and wires the
 * exit and setting buttons, and onResume installs the group adapter and opens the group holding
 * the last played channel. The exit and setting flags keep their state so showExit and showSetting
 * work whether or not the views are bound yet. Other code drives it through updateChannels,
 * showChannelPrograms and updateProgram, and updateProgram only reaches an adapter that
 * showChannelPrograms has created.
 */
package com.vallalor.common.channel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.channel.adapter.ChannelAdapter;
import com.vallalor.common.channel.adapter.ChannelDayAdapter;
import com.vallalor.common.channel.adapter.ChannelGroupAdapter;
import com.vallalor.common.channel.adapter.ChannelProgramAdapter;
import com.vallalor.common.channel.manager.CustomLinearLayoutManager;
import com.vallalor.common.entity.response.Channel;
import com.vallalor.common.entity.response.ChannelGroup;
import com.vallalor.common.entity.response.EpgData;
import com.vallalor.common.media.DateUtil;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.lib.bus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends Fragment {

    /**
     * Filled from the fragment arguments in onCreateView; onResume searches it and falls back to
     * its first element.
     */
    private ArrayList<ChannelGroup> groups;
    RecyclerView groupRecyclerView;
    RecyclerView channelRecyclerView;
    View exitView;
    View settingView;
    RecyclerView programRecyclerView;
    RecyclerView dayRecyclerView;
    View programContentView;
    View dayContentView;
    TextView emptyEpgHint;

    private ChannelAdapter channelAdapter;
    private ChannelProgramAdapter programAdapter;
    /**
     * Remembered so onViewCreated can apply the state when showExit ran before the views were
     * bound; settingVisible works the same way.
     */
    private boolean exitVisible = false;
    private boolean settingVisible = false;
    /**
     * Gates showChannelPrograms and is passed to each ChannelAdapter when it is built, so it must
     * be set before onResume for the first adapter to see it.
     */
    private boolean liveMode = false;

    /**
     * Both click handlers post a one-element array holding a fixed code to the shared EventBus
     * instead of acting themselves; whatever listens on the bus decides what happens.
     */
    private static void onExitClick(View view) {
        EventBus.getInstance().post(new Object[]{3000005});
    }
    private static void onSettingClick(View view) {
        EventBus.getInstance().post(new Object[]{3000006});
    }

    /**
     * The flag is set before the null check so the state survives until onViewCreated reapplies
     * it.
     */
    public void showExit() {
        exitVisible = true;
        if (exitView != null) {
            exitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The index is a position in the channel adapter currently attached.
     */
    public void scrollToChannel(int channelIndex) {
        channelRecyclerView.scrollToPosition(channelIndex);
    }

    /**
     * The hint is shown when there is no data or the program list is empty, and otherwise removed
     * from the layout with GONE.
     */
    private void updateEmptyHint(EpgData data) {
        emptyEpgHint.setVisibility(data == null || data.programs == null || data.programs.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the program list keeps its space while the empty hint is
     * shown in its place.
     */
    private void updateProgramVisibility(EpgData data) {
        programRecyclerView.setVisibility(data == null || data.programs == null || data.programs.size() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Does nothing outside live mode. It opens the first day entry whose date DateUtil.isToday
     * accepts, else entry 0: with entries for yesterday, today and tomorrow it picks index 1. Each
     * call builds a fresh program adapter and day adapter.
     */
    public void showChannelPrograms(Channel channel) {
        if (liveMode) {
            if (null != channel.channelPrograms && channel.channelPrograms.size() > 0) {
                programContentView.setVisibility(View.VISIBLE);
                int defaultIndex = 0;
                for (int i = 0; i < channel.channelPrograms.size(); i += 1) {
                    if (DateUtil.isToday(channel.channelPrograms.get(i).date)) {
                        defaultIndex = i;
                        break;
                    }
                }
                if (defaultIndex >= channel.channelPrograms.size()) {
                    defaultIndex = 0;
                }

                EpgData data = channel.channelPrograms.get(defaultIndex);
                updateEmptyHint(data);
                updateProgramVisibility(data);

                // Replaces the stored program adapter; later updateProgram calls push data into
                // this instance.
                programAdapter = new ChannelProgramAdapter(getActivity(), channel, data, channel.currentProgram(), true);
                programRecyclerView.setAdapter(programAdapter);
                if (channel.channelPrograms.size() > 0) {
                    dayRecyclerView.setAdapter(new ChannelDayAdapter(getActivity(), channel));
                    dayContentView.setVisibility(View.VISIBLE);
                } else {
                    dayContentView.setVisibility(View.INVISIBLE);
                }
                // Posted only after both adapters are attached and the panels are visible.
                EventBus.getInstance().post(new Object[]{3000010});
            } else {
                // A channel with no program days hides both panels instead of leaving the previous
                // channel's data on screen.
                programContentView.setVisibility(View.INVISIBLE);
                dayContentView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_channel_fragment, container, false);
        // The arguments must carry the groups under "list" as a serializable ArrayList.
        groups = (ArrayList<ChannelGroup>) getArguments().getSerializable("list");
        groupRecyclerView = (RecyclerView) view.findViewById(R.id.channel_group_view);
        channelRecyclerView = (RecyclerView) view.findViewById(R.id.channel_view);
        exitView = view.findViewById(R.id.llt_exit);
        settingView = view.findViewById(R.id.llt_setting);
        programRecyclerView = (RecyclerView) view.findViewById(R.id.rv_program);
        dayRecyclerView = (RecyclerView) view.findViewById(R.id.rv_day);
        programContentView = view.findViewById(R.id.v_program_content);
        dayContentView = view.findViewById(R.id.v_day_content);
        emptyEpgHint = (TextView) view.findViewById(R.id.tv_empty_epg_hint);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts with both panels hidden; only showChannelPrograms makes them visible
        // again.
        programContentView.setVisibility(View.INVISIBLE);
        dayContentView.setVisibility(View.INVISIBLE);

        groupRecyclerView.setAdapter(new ChannelGroupAdapter(this, groups));
        Channel playingChannel = AppSettings.getLastPlayedChannel();
        ChannelGroup listGroup = null;
        // The break only leaves the inner loop, so the check on listGroup after it is what stops
        // the outer loop at the first group holding a channel equal to the last played one.
        for (ChannelGroup group : groups) {
            if (group.items != null) {
                for(Channel channel : group.items) {
                    if (playingChannel.equals(channel)) {
                        listGroup = group;
                        break;
                    }
                }
            }
            if (listGroup != null) {
                break;
            }
        }
        // The group of the playing channel, else the first one.
        if (listGroup == null) {
            listGroup = groups.get(0);
        }
        if (listGroup.items != null) {
            // Passes true as the third argument here, while updateChannels passes false.
            channelAdapter = new ChannelAdapter(this, listGroup.items, true, liveMode);
            channelRecyclerView.setAdapter(channelAdapter);
            scrollToCurrentChannel(listGroup.items);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each RecyclerView gets its own layout manager, because RecyclerView does not let one
        // manager serve two lists.
        CustomLinearLayoutManager groupLayoutManager = new CustomLinearLayoutManager(getActivity());
        groupLayoutManager.setOrientation(RecyclerView.VERTICAL);
        groupRecyclerView.setLayoutManager(groupLayoutManager);

        CustomLinearLayoutManager channelLayoutManager = new CustomLinearLayoutManager(getActivity());
        channelLayoutManager.setOrientation(RecyclerView.VERTICAL);
        channelRecyclerView.setLayoutManager(channelLayoutManager);

        CustomLinearLayoutManager programLayoutManager = new CustomLinearLayoutManager(getActivity());
        programLayoutManager.setOrientation(RecyclerView.VERTICAL);
        programRecyclerView.setLayoutManager(programLayoutManager);

        CustomLinearLayoutManager dayLayoutManager = new CustomLinearLayoutManager(getActivity());
        dayLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dayRecyclerView.setLayoutManager(dayLayoutManager);

        exitView.setOnClickListener(ChannelFragment::onExitClick);
        settingView.setOnClickListener(ChannelFragment::onSettingClick);

        // Applies state set earlier by showExit; without it the button starts removed with GONE.
        if (exitVisible) {
            exitView.setVisibility(View.VISIBLE);
        } else {
            exitView.setVisibility(View.GONE);
        }

        if (settingVisible) {
            settingView.setVisibility(View.VISIBLE);
        } else {
            settingView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the adapter only when the list really differs: when no adapter is attached yet, either
     * list is null, the sizes differ, or any position differs in its channel or name field. Ten
     * channels with the same ids and names in the same order leave the current adapter in place.
     */
    public void updateChannels(List<Channel> channels) {
        boolean needUpdate = false;
        if (channelAdapter == null || channelRecyclerView.getAdapter() == null) {
            needUpdate = true;
        } else {
            List<Channel> old = channelAdapter.getChannels();
            needUpdate = !(old != null && channels != null && old.size() == channels.size());
            if (!needUpdate) {
                for (int i = 0; i < channels.size(); i += 1) {
                    Channel oldOne = old.get(i);
                    Channel newOne = channels.get(i);
                    // Any null entry, channel or name counts as a difference, so such a list is
                    // always rebuilt.
                    needUpdate = !(oldOne != null && newOne != null && oldOne.channel != null && newOne.channel != null && oldOne.channel.equals(newOne.channel) &&
                            oldOne.name != null && newOne.name != null && oldOne.name.equals(newOne.name));
                    if (needUpdate) {
                        break;
                    }
                }
            }
        }

        if (needUpdate) {
            channelAdapter = new ChannelAdapter(this, channels, false, liveMode);
            channelRecyclerView.setAdapter(channelAdapter);
        }
    }

    /**
     * Read only when a new adapter is built; adapters already attached keep the value they were
     * given.
     */
    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
    }

    public void showSetting() {
        settingVisible = true;
        if (settingView != null) {
            settingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The hint and list visibility change at once, but the data reaches the list only if
     * showChannelPrograms has created programAdapter.
     */
    public void updateProgram(EpgData data) {
        updateEmptyHint(data);
        updateProgramVisibility(data);

        if (programAdapter != null) {
            programAdapter.setData(data);
        }
    }

    /**
     * Falls back to index 0 when the last played channel is not in the given list.
     */
    public void scrollToCurrentChannel(List<Channel> channels) {
        Channel playingChannel = AppSettings.getLastPlayedChannel();
        int channelIndex = 0;
        for(int i=0; i<channels.size(); i+=1) {
            Channel c = channels.get(i);
            if (playingChannel.equals(c)) {
                channelIndex = i;
                break;
            }
        }

        scrollToChannel(channelIndex);
    }

    /**
     * Leaves the panels in the same hidden state onResume starts with.
     */
    public void hideContent() {
        programContentView.setVisibility(View.INVISIBLE);
        dayContentView.setVisibility(View.INVISIBLE);
    }
}
