/*
 * Robolectric tests of CollectedVideo's static store helpers, each called with the application
 * context. The helpers cover saving, looking up by video id, deleting, and querying pages ordered
 * newest first.
 */
package com.vallalor.community.cache.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectedVideoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedVideoIsCollectedUntilDeleted() {
        assertTrue(CollectedVideo.saveCollectedVideo(context, new CollectedVideo(7, "p.png", "Film")));
        assertTrue(CollectedVideo.isVideoCollected(context, 7));
        assertTrue(CollectedVideo.delCollectedVideo(context, 7));
        assertFalse(CollectedVideo.isVideoCollected(context, 7));
        // A second delete of the same id returns false, because nothing is left to remove.
        assertFalse(CollectedVideo.delCollectedVideo(context, 7));
    }

    @Test
    public void pagesComeNewestFirst() throws Exception {
        for (int id = 1; id <= 5; id++) {
            CollectedVideo.saveCollectedVideo(context, new CollectedVideo(id, "p.png", "Film " + id));
            // Sleeping 2 ms gives each save a distinct time, so the newest-first order is fixed.
            Thread.sleep(2);
        }
        // With 5, 4, 3, 2, 1 in newest-first order, this second page of two holds 3 and then 2.
        List<CollectedVideo> page = CollectedVideo.queryCollectedVideo(context, 2, 2);
        assertEquals(2, page.size());
        assertEquals(3, page.get(0).videoId);
        assertEquals(2, page.get(1).videoId);
    }
}
