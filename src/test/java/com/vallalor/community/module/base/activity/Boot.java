package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import device.Box;
import server.ManagementServer;

/** A box with the server stand-in on this machine, started up to its first screen after the splash. */
final class Boot {
    /** The server's port, for a test that restarts it. */
    static int port;

    private Boot() {
    }

    /** Starts the server and the app, skips the start advert and waits for the next screen. */
    static Box box() throws Exception {
        port = ManagementServer.start(0);
        Box box = new Box().launch();
        until(box, () -> box.find("tv_press_ok_to_skip") != null || !(box.top() instanceof SplashActivity));
        if (box.top() instanceof SplashActivity) {
            box.key("DPAD_CENTER");
        }
        until(box, () -> !(box.top() instanceof SplashActivity));
        return box;
    }

    /** Runs the box until the condition holds, for at most 15 s. */
    static void until(Box box, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            box.run(100);
        }
        assertTrue("the box did not get there; top: " + box.top(), condition.getAsBoolean());
    }

    /** Signs in as room101 and waits on the main tab, its upgrade offer declined. */
    static Box mainTab(Box box, boolean remember) {
        signIn(box, "room101", remember);
        until(box, () -> on(box, MainTabActivity.class) && box.find("Cancel") != null);
        return box.tap("Cancel");
    }

    /** Signs in on the login screen with the account, keeping it for the next start when asked. */
    static void signIn(Box box, String account, boolean remember) {
        box.type(account);
        if (remember) {
            box.tap("chk_login_auto_login");
        }
        box.tap("tv_login_sign_in");
    }

    /** Opens Harbour Lights from the main tab's VOD entry and presses play on its page. */
    static void playMovie(Box box) {
        box.tap("iv_maintab_vod");
        until(box, () -> box.find("Harbour Lights") != null);
        box.key("DPAD_RIGHT").key("DPAD_CENTER");
        until(box, () -> box.find("iv_movie_info_play") != null);
        box.key("DPAD_CENTER");
    }

    static boolean on(Box box, Class<? extends Activity> screen) {
        return screen.isInstance(box.top());
    }
}
