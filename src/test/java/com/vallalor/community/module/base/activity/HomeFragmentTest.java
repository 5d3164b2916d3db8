/*
 * End-to-end test of the home tab. After sign-in with the upgrade offer declined, it waits for the
 * fourth recommended cover. Tapping the second cover must open MovieInfoActivity for video 1001.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.vallalor.community.module.vod.activity.MovieInfoActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theHomeShowsFourRecommendedCoversThatOpenTheirDetail() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        // The fourth cover is awaited because the covers are not all shown at once; the first is
        // then checked too.
        Boot.until(box, () -> box.find("iv_home_movie_4") != null);
        assertNotNull(box.find("iv_home_movie_1"));

        // the second best scored video, a film with one item
        box.tap("iv_home_movie_2");
        Boot.until(box, () -> Boot.on(box, MovieInfoActivity.class));
        // A default of 0 makes a missing extra fail the comparison.
        assertEquals(1001L, box.top().getIntent().getLongExtra("videoId", 0));
    }
}
