package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertNull;

import device.Box;

/** A signed-in box on the settings tab of the main screen. */
final class SettingsTab {
    /** The setting password in the server stand-in's app settings. */
    static final String PASSWORD = "8888";

    private SettingsTab() {
    }

    static Box open(boolean remember) throws Exception {
        return Boot.mainTab(Boot.box(), remember).tap("iv_maintab_setting");
    }

    /** Leaves the app with BACK, past the dialogs it shows. */
    static Box leave(Box box) {
        for (int i = 0; i < 6 && box.top() != null; i++) {
            box.key("BACK");
        }
        assertNull("the app did not leave", box.top());
        return box;
    }

    /** Opens a box that sits behind the setting password, entering it. */
    static Box unlock(Box box, String settingBox) {
        box.tap(settingBox);
        box.type(PASSWORD);
        return box.tap("btn_dialog_confirm");
    }
}
