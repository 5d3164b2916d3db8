/*
 * Loads live-TV channel groups, play addresses and program lists from the server, and keeps the
 * in-memory channel and program model consistent. Each load method calls onLoadStart first. On
 * every outcome it then calls onLoadEnd before any result or error. When channel groups arrive,
 * the presenter picks a default channel: the last played one if it is still listed, otherwise the
 * first. It marks that channel as played, stores the distinct channel names in AppCache, and hands
 * both to the callback. The other public methods search and mutate a caller's List<ChannelGroup>:
 * they find channels, merge fetched programs into a channel's EpgData days, and find programs
 * across those days, several of them writing into the objects they visit.
 */
package com.vallalor.common.presenter;

import com.vallalor.common.R;
import com.vallalor.common.api.ApiException;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.entity.response.Channel;
import com.vallalor.common.entity.response.ChannelGroup;
import com.vallalor.common.entity.response.EpgData;
import com.vallalor.common.entity.response.Program;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.lib.cache.AppCache;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.functions.Consumer;

public class ChannelPresenter extends BasePresenter {
    /**
     * onLoadStart fires synchronously before the request is made; every later outcome calls
     * onLoadEnd first.
     */
    public void loadChannelGroups(final ChannelGroupCallback callback) {
        callback.onLoadStart();
        apiService.getChannelGroups()
                .compose(ApiResponseTransformer.<ArrayList<ChannelGroup>>restResponseTransformer())
                .compose(ApiResponseTransformer.<ArrayList<ChannelGroup>>observeOnTransformer())
                .subscribe(new Consumer<ArrayList<ChannelGroup>>() {
                    @Override
                    public void accept(ArrayList<ChannelGroup> channelGroups) {
                        deliverChannelGroups(callback, channelGroups);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        deliverChannelError(callback, throwable);
                    }
                });
    }

    public void loadPlayAddress(String programId, final PlayAddressCallback callback) {
        callback.onLoadStart();
        apiService.getProgramAddress(programId)
                .compose(ApiResponseTransformer.<String>restResponseTransformer())
                .compose(ApiResponseTransformer.<String>observeOnTransformer())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String playAddress) {
                                   deliverPlayAddress(callback, playAddress);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                                   deliverPlayAddressError(callback, throwable);
                               }
                           }

                );
    }

    public void loadPrograms(String date,Integer channelId, final ProgramListCallback callback) {
        callback.onLoadStart();
        // channelId must be non-null, because toString on null throws before any request is
        // made.
        apiService.getPrograms(date, channelId.toString())
                .compose(ApiResponseTransformer.<ArrayList<Program>>restResponseTransformer())
                .compose(ApiResponseTransformer.<ArrayList<Program>>observeOnTransformer())
                .subscribe(new Consumer<ArrayList<Program>>() {
                               @Override
                               public void accept(ArrayList<Program> programs) {
                                   deliverPrograms(callback, programs);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                                   deliverProgramError(callback, throwable);
                               }
                           }
                );
    }

    /**
     * Collects the distinct non-null channel names across all groups into AppCache. A null or
     * empty input clears the stored names.
     */
    public void saveChannelNames(List<ChannelGroup> channelGroupList) {
        if (channelGroupList == null || 0 == channelGroupList.size()) {
            AppCache.setChannelNames(null);
            return;
        }
        List<String> channelList = new ArrayList<>();
        // The HashSet removes duplicates, so a name listed in two groups is stored once. The list
        // order follows the set's iteration, not the channel order.
        Set<String> channelSet = new HashSet<>();
        for (ChannelGroup channelGroup : channelGroupList) {
            if (channelGroup != null) {
                // Each non-null group must have non-null items, because this loop, unlike the
                // finder methods, does not check them.
                for (Channel channel : channelGroup.items) {
                    if (channel != null && channel.name != null) {
                        channelSet.add(channel.name);
                    }
                }
            }
        }
        channelList.addAll(channelSet);
        // If no channel has a name, the list stays empty and the previously stored names are left
        // unchanged.
        if (channelList.size() > 0) {
            AppCache.setChannelNames(channelList);
        }
    }

    /**
     * Call order is onLoadStart, then onLoadEnd, then at most one of onChannelGroups or onError. A
     * non-API failure produces neither of the last two.
     */
    public interface ChannelGroupCallback {
        public void onLoadStart();

        public void onChannelGroups(ArrayList<ChannelGroup> channelGroups, Channel defaultChannel);

        public void onError(String errorMessage);

        public void onLoadEnd();
    }

    /**
     * Call order is onLoadStart, then onLoadEnd, then exactly one of onPlayAddress or
     * onPlayAddressError.
     */
    public interface PlayAddressCallback {
        public void onLoadStart();

        public void onPlayAddress(String url);

        public void onPlayAddressError(String errorMessage);

        public void onLoadEnd();
    }

    /**
     * Call order is onLoadStart, then onLoadEnd, then at most one of onPrograms or onError.
     */
    public interface ProgramListCallback {
        public void onLoadStart();

        public void onPrograms(ArrayList<Program> programs);

        public void onError(String errorMessage);

        public void onLoadEnd();
    }

    private static void deliverPlayAddressError(PlayAddressCallback callback, Throwable throwable) {
        callback.onLoadEnd();
        // The error callback always receives null, and the throwable is not inspected.
        callback.onPlayAddressError(null);
    }

    private static void deliverPlayAddress(PlayAddressCallback callback, String address) {
        callback.onLoadEnd();
        callback.onPlayAddress(address);
    }

    private static void deliverProgramError(ProgramListCallback callback, Throwable throwable) {
        callback.onLoadEnd();
        // A non-API error ends the load with no onError call, so the callback sees only onLoadEnd.
        if (throwable instanceof ApiException) {
            String errorMessage = ((ApiException) throwable).errorMessage;
            callback.onError(errorMessage);
        }
    }

    private static void deliverPrograms(ProgramListCallback callback, ArrayList<Program> programs) {
        callback.onLoadEnd();
        // A null list is reported as onError with an empty message, while an empty list still goes
        // to onPrograms.
        if (programs != null) {
            callback.onPrograms(programs);
        } else {
            callback.onError("");
        }
    }

    private static void deliverChannelError(ChannelGroupCallback callback, Throwable throwable) {
        callback.onLoadEnd();
        if (throwable instanceof ApiException) {
            String errorMessage = ((ApiException) throwable).errorMessage;
            callback.onError(errorMessage);
        }
    }

    private void deliverChannelGroups(ChannelGroupCallback callback, ArrayList<ChannelGroup> channelGroups) {
        callback.onLoadEnd();
        // Example: for groups A:[c1,c2] and B:[c3] with c3 last played, the default is c3. If the
        // last played channel is not listed, the default is c1. If no group has a channel, the
        // error branch runs.
        Channel defaultChannel = findFirstChannel(channelGroups);
        if (defaultChannel != null) {
            Channel lastPlayedChannel = getCurrentChannel();
            if (lastPlayedChannel != null && containsChannel(channelGroups, lastPlayedChannel)) {
                defaultChannel = lastPlayedChannel;
            }
            // Clears isLoadedProgram on the chosen channel; applyEpgData sets it back to true once
            // programs are merged in.
            defaultChannel.isLoadedProgram = false;
            // markChannelPlayed also saves this channel as the last played one when a group
            // accepts it.
            markChannelPlayed(channelGroups, defaultChannel);
            saveChannelNames(channelGroups);
            callback.onChannelGroups(channelGroups, defaultChannel);
        } else {
            // An empty result clears the stored channel names and reports the live_no_channel_list
            // text.
            saveChannelNames(null);
            callback.onError(AppCache.context.getResources().getString(R.string.live_no_channel_list));
        }

    }

    public Channel getCurrentChannel() {
        // The stored channel may not be among the current groups, which is why
        // deliverChannelGroups checks containsChannel before using it.
        return AppSettings.getLastPlayedChannel();
    }

    /**
     * Searches by channel number in group order; the first match wins, and the result is null if
     * none matches.
     */
    public Channel findChannelByNumber(List<ChannelGroup> channelGroups, int channelNumber) {
        if (channelGroups != null) {
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null) {
                    for (Channel channel : group.items) {
                        if (channel != null && channel.channel == channelNumber) {
                            return channel;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wraps around within the channel's own group, e.g. in [c1,c2,c3] the next channel after c3 is
     * c1. Matching uses Channel.equals, only the first group containing the channel is used, and
     * the result is null if no group contains it.
     */
    public Channel findNextChannel(List<ChannelGroup> channelGroups, Channel currentChannel) {
        Channel nextChannel = null;
        if (channelGroups != null) {
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null && nextChannel == null) {
                    for (int i = 0; i < group.items.size(); i++) {
                        Channel channel = group.items.get(i);
                        if (channel != null && channel.equals(currentChannel)) {
                            nextChannel = i + 1 > group.items.size() - 1 ? group.items.get(0) : group.items.get(i + 1);
                            break;
                        }
                    }
                }
            }
        }
        return nextChannel;
    }

    /**
     * Matches with Integer.equals on channel.id, so a null channelId never matches and the result
     * is null.
     */
    public Channel findChannelById(List<ChannelGroup> channelGroups, Integer channelId) {
        if (channelGroups != null) {
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null) {
                    for (Channel channel : group.items) {
                        if (channel != null && channelId != null && channelId.equals(channel.id)) {
                            return channel;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns item 0 of the first group that has items, skipping null or empty groups; the result
     * is null if there are none.
     */
    public Channel findFirstChannel(List<ChannelGroup> channelGroups) {
        Channel firstChannel = null;
        if (channelGroups != null && channelGroups.size() != 0) {
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null && group.items.size() > 0) {
                    firstChannel = group.items.get(0);
                    break;
                }
            }
        }
        return firstChannel;
    }

    /**
     * Both passes rewrite channel.name in place for every channel visited, replacing one fixed
     * two-character sequence with another, so a search changes stored names. An exact name wins
     * over a prefix: searching "CCTV" returns "CCTV1" only if no channel is named "CCTV".
     * channelName must be non-null once the prefix pass runs.
     */
    public Channel findChannelByName(List<ChannelGroup> channelGroups, String channelName) {
        if (channelGroups != null) {
            // exact match first; channel names are normalized in place before comparing
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null) {
                    for (Channel channel : group.items) {
                        if (channel != null && channel.name != null) {
                            channel.name = channel.name.replace("\u5ce8\u5d4b", "\u5ce8\u7709");
                            if (channel.name.equals(channelName)) {
                                return channel;
                            }
                        }
                    }
                }
            }
            // then fall back to a prefix match
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null) {
                    for (Channel channel : group.items) {
                        if (channel != null && channel.name != null) {
                            channel.name = channel.name.replace("\u5ce8\u5d4b", "\u5ce8\u7709");
                            if (channel.name.startsWith(channelName)) {
                                return channel;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wraps around backward within the group: the channel before the first item is the group's
     * last item.
     */
    public Channel findPreviousChannel(List<ChannelGroup> channelGroups, Channel currentChannel) {
        Channel previousChannel = null;
        if (channelGroups != null) {
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null && previousChannel == null) {
                    for (int i = 0; i < group.items.size(); i++) {
                        Channel channel = group.items.get(i);
                        if (channel != null && channel.equals(currentChannel)) {
                            previousChannel = i - 1 < 0 ? group.items.get(group.items.size() - 1) : group.items.get(i - 1);
                            break;
                        }
                    }
                }
            }
        }
        return previousChannel;
    }

    /**
     * Clears the played tags in every group, then offers the channel to each group until
     * setLastPlayedChannel returns true. Only then is it saved in AppSettings. If no group accepts
     * it, all tags stay cleared and the stored channel is unchanged.
     */
    public void markChannelPlayed(List<ChannelGroup> channelGroups, Channel currentChannel) {
        if (channelGroups != null) {
            for (ChannelGroup group : channelGroups) {
                if (group != null) {
                    group.clearAllPlayedTag();
                }
            }
            boolean markOver = false;
            for (ChannelGroup group : channelGroups) {
                if (group != null) {
                    markOver = group.setLastPlayedChannel(currentChannel);
                    if (markOver) {
                        break;
                    }
                }
            }
            if (markOver) {
                AppSettings.setLastPlayedChannel(currentChannel);
            }
        }
    }

    /**
     * For the first channel with this id, every EpgData's program list is
     * emptied and then refilled. It receives each program whose dateTime formats as "yyyy-MM-dd"
     * to that entry's date. A program matching no entry is dropped. The programs are also stamped
     * with the channel id and the day name. Returns the first entry whose date equals
     * selectedDate, or null. Every channel searched must be non-null, and the matched channel
     * must have non-null channelPrograms.
     */
    public EpgData applyEpgData(List<ChannelGroup> channelGroups,
                                Integer channelId,
                                String selectedDate,
                                ArrayList<Program> programs) {
        EpgData selectedEpgData = null;
        if (channelGroups != null && channelGroups.size() > 0
                && channelId != null
                && selectedDate != null
                && programs != null
                && programs.size() > 0) {
            // The label lets the method stop after the first matching channel, so later channels
            // with the same id are untouched.
            groups:
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null) {
                    for (Channel channel : group.items) {
                        if (channelId.equals(channel.id)) {
                            for (EpgData epgData : channel.channelPrograms) {
                                if (epgData != null && epgData.programs != null) {
                                    // Each day's list is emptied before matching, so repeated
                                    // calls replace programs rather than append them.
                                    epgData.programs.clear();
                                }
                                for (Program program : programs) {
                                    // Formats the program's dateTime as yyyy-MM-dd once per day
                                    // entry and compares it with that entry's date string.
                                    String formatedDateTime = DateFormatUtils.format(program.dateTime, "yyyy-MM-dd");
                                    if (epgData != null && epgData.date != null && epgData.date.equals(formatedDateTime)) {
                                        if (selectedEpgData == null && epgData.date.equals(selectedDate)) {
                                            selectedEpgData = epgData;
                                        }
                                        program.currentChannelId = channelId;
                                        program.weekString = epgData.getDateName();
                                        epgData.programs.add(program);
                                    }
                                }
                            }
                            // The flag is set even when no program matched any day.
                            channel.isLoadedProgram = true;
                            break groups;
                        }
                    }
                }
            }
        }
        return selectedEpgData;
    }

    /**
     * Finds the first stored program whose id equals currentProgram's id, across all channels. It
     * writes the address and currentChannelId into that stored object and returns it, or null if
     * none matches. currentProgram and every stored program must be non-null.
     */
    public Program updateProgramPlayAddress(List<ChannelGroup> channelGroups, Program currentProgram, String address) {
        if (channelGroups != null && channelGroups.size() > 0) {
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null) {
                    for (Channel channel : group.items) {
                        if (channel == null || channel.channelPrograms == null) continue;
                        for (EpgData epgData : channel.channelPrograms) {
                            if (epgData == null || epgData.programs == null) continue;
                            for (Program program : epgData.programs) {
                                if (program.id == currentProgram.id) {
                                    program.playAddress = address;
                                    program.currentChannelId = currentProgram.currentChannelId;
                                    return program;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins the channel's days from last to first, then returns the program after currentProgramId
     * in that order. A currentProgramId of -1 gives null. Example: days d0:[p1,p2] and d1:[p3]
     * join as [p3,p1,p2], so the next after p3 is p1 and p2 has none.
     */
    public Program findNextProgram(List<ChannelGroup> channelGroups, Integer channelId, int currentProgramId) {
        Program program = null;
        if (channelGroups != null && channelGroups.size() > 0) {
            if (channelId != null && currentProgramId != -1) {
                ArrayList<Program> programs = new ArrayList<Program>();
                for (ChannelGroup group : channelGroups) {
                    if (group != null && group.items != null) {
                        for (Channel channel : group.items) {
                            if (channelId.equals(channel.id)) {
                                if (channel.channelPrograms != null && channel.channelPrograms.size() > 0) {
                                    for (int i = channel.channelPrograms.size() - 1; i >= 0; i--) {
                                        EpgData epgData = channel.channelPrograms.get(i);
                                        if (epgData != null && epgData.programs != null && epgData.programs.size() > 0) {
                                            programs.addAll(epgData.programs);
                                        }
                                    }
                                    // This break leaves only the current group's channel loop;
                                    // later groups are still scanned, and a channel with the same
                                    // id there adds more programs.
                                    break;
                                }
                            }
                        }
                    }
                }
                if (programs.size() > 0) {
                    for (int i = 0; i < programs.size(); i++) {
                        Program curProgram = programs.get(i);
                        if (curProgram.id == currentProgramId) {
                            if (i + 1 < programs.size()) {
                                program = programs.get(i + 1);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return program;
    }

    /**
     * Uses the same last-day-first order as findNextProgram and returns a new list. The result is
     * null when the channel is not found or has no EpgData, and an empty list when its days hold
     * no programs.
     */
    public ArrayList<Program> getProgramsForChannel(List<ChannelGroup> channelGroups, Integer channelId) {
        if (channelGroups != null && channelGroups.size() > 0) {
            if (channelId != null) {
                ArrayList<Program> result = new ArrayList<Program>();
                for (ChannelGroup group : channelGroups) {
                    if (group != null && group.items != null) {
                        for (Channel channel : group.items) {
                            if (channelId.equals(channel.id)) {
                                if (channel.channelPrograms != null && channel.channelPrograms.size() > 0) {
                                    for (int i = channel.channelPrograms.size() - 1; i >= 0; i--) {
                                        EpgData epgData = channel.channelPrograms.get(i);
                                        if (epgData != null && epgData.programs != null && epgData.programs.size() > 0) {
                                            for (Program p : epgData.programs) {
                                                result.add(p);
                                            }
                                        }
                                    }
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stamps each program with its channel's id and returns true if any day had programs. It
     * returns false at once when it reaches a channel with null channelPrograms, even if earlier
     * channels were already stamped. Every channel must be non-null.
     */
    public boolean assignChannelIdsToPrograms(ArrayList<ChannelGroup> channelGroups) {
        boolean change = false;
        if (channelGroups != null && channelGroups.size() > 0) {
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null) {
                    for (Channel channel : group.items) {
                        if (channel.channelPrograms == null) {
                            return false;
                        }
                        for (EpgData epgData : channel.channelPrograms) {
                            if (epgData != null && epgData.programs != null && epgData.programs.size() > 0) {
                                if (!change) {
                                    change = true;
                                }
                                for (Program program : epgData.programs) {
                                    program.currentChannelId = channel.id;
                                }
                            }
                        }
                    }
                }
            }
        }
        return change;
    }

    /**
     * Compares with Channel.equals. The flag is reset for each non-matching item, and both loops
     * stop once it is true, so the result is true only if some item equals channel.
     */
    public boolean containsChannel(List<ChannelGroup> channelGroups, Channel channel) {
        boolean contains = false;
        if (channelGroups != null) {
            for (ChannelGroup group : channelGroups) {
                if (group != null && group.items != null) {
                    for (Channel item : group.items) {
                        if (item != null && item.equals(channel)) {
                            contains = true;
                        } else {
                            contains = false;
                        }
                        if(contains){
                            break;
                        }
                    }
                }
                if(contains){
                    break;
                }
            }
        }
        return contains;
    }
}
