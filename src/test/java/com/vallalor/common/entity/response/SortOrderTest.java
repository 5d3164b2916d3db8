/*
 * Checks the natural order of Channel and Program. Channels sort by ascending number with a null
 * number last, and programs sort with the latest dateTime first.
 */
package com.vallalor.common.entity.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SortOrderTest {

    @Test
    public void channelsSortByNumberWithTheUnnumberedLast() {
        List<Channel> channels = new ArrayList<>();
        // The null comes first in the input, so the sort must move it to the end.
        for (Integer number : Arrays.asList(null, 7, 3)) {
            Channel channel = new Channel();
            channel.channel = number;
            channels.add(channel);
        }
        Collections.sort(channels);
        assertEquals(Integer.valueOf(3), channels.get(0).channel);
        assertEquals(Integer.valueOf(7), channels.get(1).channel);
        assertNull(channels.get(2).channel);
    }

    @Test
    public void programsSortLatestFirstWhateverTheirDistance() {
        // old has no dateTime set and must still sort after now.
        Program old = new Program();
        Program now = new Program();
        now.dateTime = 1797465600000L; // 2026-12-17
        List<Program> programs = new ArrayList<>(Arrays.asList(old, now));
        // now must come first whatever the gap between the two times.
        Collections.sort(programs);
        assertEquals(now, programs.get(0));
    }
}
