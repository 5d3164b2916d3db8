/*
 * Exercises the database-backed entities: the VideoSummary watch-history queries, the URL-keyed
 * API cache with expiry measured against server time, and VideoItem saves and deletes. setUp
 * empties all three tables first, so each test starts with no rows.
 */
package com.vallalor.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.entity.cache.ApiCache;
import com.vallalor.common.entity.response.RestResponse;
import com.vallalor.common.entity.response.VideoItem;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.cache.DbProvider;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbEntitiesTest {

    /**
     * One day in milliseconds; the 24L keeps the product in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() {
        ApiCache.deleteAll();
        VideoItem.deleteAll();
        VideoSummary.deleteAll();
    }

    @Test
    public void historyHoldsTheVideosWatchedAfterTheCutoffNewestFirst() {
        VideoSummary old = new VideoSummary();
        old.id = 1L;
        assertTrue(VideoSummary.save(old));
        // updateTime is moved five days back through the database after saving, so old falls
        // outside three days but inside a week.
        old.updateTime = System.currentTimeMillis() - 5 * DAY;
        DbProvider.getDatabase(AppCache.context).update(old);
        VideoSummary recent = new VideoSummary();
        recent.id = 2L;
        assertTrue(VideoSummary.save(recent));

        // Only recent counts for three days; the week query returns both, with recent (id 2) first
        // because the newest comes first.
        assertEquals(1, VideoSummary.selectWatchedVideoSummaryLastThreeDays().size());
        List<VideoSummary> week = VideoSummary.selectWatchedVideoSummaryLastWeek();
        assertEquals(2, week.size());
        assertEquals(Long.valueOf(2), week.get(0).id);
    }

    @Test
    public void apiCacheIsReadBackAndDroppedWhenExpired() {
        // The cache clock is set to day 100 before saving; the expiry checks below use the same
        // clock.
        SessionState.getInstance().setServerTimeMillis(100 * DAY);
        RestResponse<String> response = new RestResponse<>();
        response.code = 200;
        response.data = "weather";
        assertTrue(ApiCache.save(new ApiCache("https://h/wsxt/api?a=1", response, "java.lang.String")));

        RestResponse<String> cached = ApiCache.getData("https://h/wsxt/api?a=1");
        assertEquals("weather", cached.data);
        assertTrue(ApiCache.hasApiCache());

        SessionState.getInstance().setServerTimeMillis(130 * DAY);
        // Thirty days later, a 35-day limit deletes no rows and a 7-day limit deletes the one row,
        // so the cache is then empty.
        assertEquals(0, ApiCache.deleteByExpiredTime(35 * DAY));
        assertEquals(1, ApiCache.deleteByExpiredTime(7 * DAY));
        assertFalse(ApiCache.hasApiCache());
    }

    @Test
    public void videoItemKeepsOneRowPerIdAndDeletesByVideoId() {
        VideoItem item = new VideoItem();
        item.id = 5L;
        item.videoId = 50L;
        item.name = "Film";
        item.watchedPosition = 1000;
        assertTrue(VideoItem.save(item));
        // Saving id 5 a second time leaves one row holding the later position, 2000.
        item.watchedPosition = 2000;
        assertTrue(VideoItem.save(item));

        assertEquals(Integer.valueOf(2000), VideoItem.get(5).watchedPosition);
        // Deleting by videoId 50 removes the row stored under id 5.
        VideoItem.deleteByVideoId(50);
        assertNull(VideoItem.get(5));
    }
}
