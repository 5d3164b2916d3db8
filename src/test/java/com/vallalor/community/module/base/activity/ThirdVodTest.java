/*
 * Under the Chinese locale, signs in, grants accessibility on the bridge screen and speaks a
 * request to watch River Town on the main tab. The box must launch the installed movie app by
 * package name, set CommunityApplication.isStartThirdVod and broadcast a search for the title to
 * that app's speech receiver. A later plain tap on the movies tile must send no further search.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallalor.community.CommunityApplication;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ThirdVodTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aMovieAskedForByVoiceOnTheMainTabStartsTheVodAppAndIsSearchedThere() throws Exception {
        // The movie app is installed first so its package can be the target of the launch intent
        // checked below.
        Box box = Boot.box().install("org.example.movies");
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, BridgeActivity.class) && box.find("Open accessibility") != null);
        box.tap("Open accessibility");
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        box.say("看River Town");
        Boot.until(box, () -> box.lastSystemIntent() != null
                && "org.example.movies".equals(box.lastSystemIntent().getComponent().getPackageName()));
        assertTrue(CommunityApplication.isStartThirdVod);
        // The count is taken before waiting, so the wait passes only on a search broadcast sent
        // after this point.
        long searches = searches();
        Boot.until(box, () -> searches() > searches);

        // the search goes once: a later plain entry to the VOD app sends it no more
        box.run(8000);
        long sent = searches();
        box.tap("iv_maintab_movies").run(8000);
        assertEquals(sent, searches());
    }

    /** The searches for River Town sent to the VOD app's speech receiver so far. */
    private static long searches() {
        // Counts every broadcast so far with the speech action whose speech_data extra is exactly
        // the type 5 River Town JSON; broadcasts for other titles are not counted.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.uvsnake.cibn.receiver.speech".equals(i.getAction()))
                .map(i -> i.getStringExtra("speech_data"))
                .filter("{\"type\":5,\"value\":\"River Town\"}"::equals).count();
    }
}
