package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallalor.community.CommunityApplication;
import com.vallalor.lib.bus.EventBus;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdVodTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aMovieAskedForOnTheMainTabStartsTheVodAppAndIsSearchedThere() throws Exception {
        Box box = Boot.mainTab(Boot.box().install("org.example.movies"), false);
        EventBus.getInstance().post(2004018, "River Town");
        Boot.until(box, () -> box.lastSystemIntent() != null
                && "org.example.movies".equals(box.lastSystemIntent().getComponent().getPackageName()));
        assertTrue(CommunityApplication.isStartThirdVod);
        long searches = searches();
        Boot.until(box, () -> searches() > searches);
    }

    /** The searches for River Town sent to the VOD app's speech receiver so far. */
    private static long searches() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.uvsnake.cibn.receiver.speech".equals(i.getAction()))
                .map(i -> i.getStringExtra("speech_data"))
                .filter("{\"type\":5,\"value\":\"River Town\"}"::equals).count();
    }
}
