/*
 * Named group of channels that tracks which channel was played last through each channel's
 * isLastPlayed flag.
 */
package com.vallalor.common.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 电视频道分组
 *
 */
public class ChannelGroup implements Serializable {

    public String group;
    public ArrayList<Channel> items;
    public boolean isSelected = false;

    public ChannelGroup(String group, ArrayList<Channel> items) {
        this.group = group;
        this.items = items;
    }

    public ChannelGroup() {
    }

    /**
     * Returns the first flagged channel, or null when none is flagged or items is null.
     */
    public Channel getLastPlayedChannel(){
        if (items != null) {
            for (Channel channel: items) {
                if (channel.isLastPlayed) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * Flags only the first channel equal to lastChannel under Channel.equals and leaves other
     * flags alone, so call clearAllPlayedTag first to keep a single mark. lastChannel must not be
     * null.
     */
    public boolean setLastPlayedChannel(Channel lastChannel){
        if (items != null) {
            for (Channel channel: items) {
                if (lastChannel.equals(channel)) {
                    channel.isLastPlayed = true;
                    return true;
                }
            }
        }
        return false;
    }

    public void clearAllPlayedTag(){
        if (items != null) {
            for (Channel channel: items) {
                channel.isLastPlayed = false;
            }
        }
    }
}
