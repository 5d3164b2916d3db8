/*
 * Walks a movie locked behind a parental password from the VOD home to the favourites. The
 * favourites screen is opened first and VideoHomeActivity is started on top of it. "Night Shift"
 * is chosen, a new password "1234" is set and then entered, and the info screen must show the
 * movie along with "Harbour Lights". Marking it as a favourite must toast, store video id 1003 and
 * list the movie in CollectionActivity after two BACKs.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallalor.community.cache.entity.CollectedVideo;
import com.vallalor.community.module.collect.activity.CollectionActivity;
import com.vallalor.community.module.vod.activity.MovieInfoActivity;
import com.vallalor.community.module.vod.activity.VideoHomeActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

/**
 * Runs with a landscape television screen of 960 by 540 dp at xhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MovieInfoActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aSecretMovieOpensBehindANewParentalPasswordAndGoesToTheFavourites() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        // the favourites, empty yet, wait behind the VOD screens for the movie collected there
        box.tap("flt_home_favorites");
        Boot.until(box, () -> Boot.on(box, CollectionActivity.class));
        VideoHomeActivity.start(box.top());
        Boot.until(box, () -> box.find("Night Shift") != null);
        box.key("DPAD_RIGHT").key("DPAD_RIGHT").key("DPAD_RIGHT").key("DPAD_CENTER");

        // no parental password yet: the box offers to set one, then asks for it
        Boot.until(box, () -> box.find("Set password") != null);
        box.tap("Set password");
        box.type("1234");
        // DPAD_DOWN moves from the new-password field to its confirmation, so the same "1234" is
        // typed into both.
        box.key("DPAD_DOWN").type("1234");
        box.tap("btn_new_password_confirm");
        // The info screen opens with the password dialog already up, so the wait needs both
        // conditions before the password is typed.
        Boot.until(box, () -> Boot.on(box, MovieInfoActivity.class) && box.find("home_setting_password") != null);
        box.type("1234");
        box.tap("btn_dialog_confirm");
        Boot.until(box, () -> "Night Shift".equals(box.text("tv_video_info_name")));
        assertNotNull(box.find("Harbour Lights"));

        // Right then centre on the info screen adds the movie to the favourites; both the toast
        // and the stored entry for id 1003 are checked straight away.
        box.key("DPAD_RIGHT").key("DPAD_CENTER");
        assertEquals("Added to favorites", box.lastToast());
        assertTrue(CollectedVideo.isVideoCollected(box.top(), 1003));
        box.key("BACK").key("BACK");
        Boot.until(box, () -> Boot.on(box, CollectionActivity.class) && box.find("Night Shift") != null);
    }
}
