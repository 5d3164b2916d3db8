package com.vallalor.community.module.base.activity;

import com.vallalor.common.channel.activity.ChannelBaseActivity;

import device.Box;

/** The live TV screen reached as a user reaches it: signed in, then the main tab's live TV entry. */
final class Live {
    private Live() {
    }

    /** Opens live TV from the main tab and waits until a channel plays. */
    static Box tv() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        box.tap("iv_maintab_live_tv");
        Boot.until(box, () -> playing(box));
        return box;
    }

    static boolean playing(Box box) {
        return box.top() instanceof ChannelBaseActivity && ((ChannelBaseActivity) box.top()).playerIsPlaying();
    }
}
