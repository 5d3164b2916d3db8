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

    /**
     * Opens the channel menu by remote and moves to the Entertainment group, then right to the
     * channel in line with it: the secret Hotel Channel, whose prompt shows.
     */
    static Box menuOnSecretChannel(Box box) {
        box.key("DPAD_CENTER");
        Boot.until(box, () -> box.find("Night Report") != null);
        box.key("DPAD_LEFT");
        box.key("DPAD_DOWN");
        return box.key("DPAD_RIGHT");
    }

    static boolean playing(Box box) {
        return box.top() instanceof ChannelBaseActivity && ((ChannelBaseActivity) box.top()).playerIsPlaying();
    }
}
