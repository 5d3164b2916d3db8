/*
 * Tests two ChannelPresenter lookups across channel groups. applyEpgData puts a day's programs
 * into the matching channel of any group, and updateProgramPlayAddress finds a program's channel
 * and sets its play address. Each channel from the helper starts with one empty program day.
 */
package com.vallalor.common.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.entity.response.Channel;
import com.vallalor.common.entity.response.ChannelGroup;
import com.vallalor.common.entity.response.EpgData;
import com.vallalor.common.entity.response.Program;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelPresenterTest {

    @Test
    public void programsOfAChannelInALaterGroupFillItsDays() {
        Channel news = channel(1);
        Channel movies = channel(3);
        ArrayList<ChannelGroup> groups = new ArrayList<>(Arrays.asList(
                new ChannelGroup("News", new ArrayList<>(Arrays.asList(news))),
                new ChannelGroup("Entertainment", new ArrayList<>(Arrays.asList(movies)))));
        Program matinee = new Program();
        matinee.id = 302;
        matinee.dateTime = java.sql.Timestamp.valueOf("2026-12-17 00:00:00").getTime();

        // Channel id 3 sits in the second group, so the search must go past the first.
        EpgData day = new ChannelPresenter().applyEpgData(groups, 3, "2026-12-17",
                new ArrayList<>(Arrays.asList(matinee)));

        // The returned day is the same object held in the channel's list, now with the program,
        // its channel id and the loaded flag.
        assertSame(movies.channelPrograms.get(0), day);
        assertEquals(Arrays.asList(matinee), day.programs);
        assertEquals(Integer.valueOf(3), matinee.currentChannelId);
        assertTrue(movies.isLoadedProgram);
    }

    @Test
    public void aReplayAddressReachesItsProgramPastADayWithoutPrograms() {
        Channel news = channel(1);
        // news's only day has null programs, which the search must step over to reach movies.
        news.channelPrograms.get(0).programs = null;
        Channel movies = channel(3);
        Program matinee = new Program();
        matinee.id = 302;
        movies.channelPrograms.get(0).programs.add(matinee);
        ArrayList<ChannelGroup> groups = new ArrayList<>(Arrays.asList(
                new ChannelGroup("News", new ArrayList<>(Arrays.asList(news, movies)))));

        // The same program object comes back, with its address set.
        assertSame(matinee, new ChannelPresenter().updateProgramPlayAddress(groups, matinee, "media/clip.mp4"));
        assertEquals("media/clip.mp4", matinee.playAddress);
    }

    private static Channel channel(int id) {
        Channel channel = new Channel();
        channel.id = id;
        // In these fixtures the channel number equals the id.
        channel.channel = id;
        EpgData day = new EpgData();
        day.date = "2026-12-17";
        day.programs = new ArrayList<>();
        channel.channelPrograms = new ArrayList<>(Arrays.asList(day));
        return channel;
    }
}
