/*
 * Starts a channel-group load through a new ChannelPresenter and throws away the outcome: every
 * callback is empty, so neither results nor errors reach the caller. BridgeActivity calls
 * initChannels during voice setup, next to the config load, without waiting for it.
 */
package com.vallalor.community.module.base.init;

import com.vallalor.common.presenter.ChannelPresenter;
import com.vallalor.common.entity.response.Channel;
import com.vallalor.common.entity.response.ChannelGroup;

import java.util.ArrayList;

public class ChannelInitializer {
    public ChannelInitializer() {
    }

    public static void initChannels() {
        // A new presenter is created on each call, and no reference to it is kept here.
        new ChannelPresenter().loadChannelGroups(new ChannelPresenter.ChannelGroupCallback() {
            @Override
            public void onChannelGroups(ArrayList<ChannelGroup> channelGroups, Channel myChannel) {
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onLoadEnd() {
            }
        });
    }
}
