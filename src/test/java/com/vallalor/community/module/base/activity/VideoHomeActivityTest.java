/*
 * Opens the VOD tab on a television screen and checks the category list's paging: 20 videos on the
 * first load and 25 once focus nears the end. Moving up from the list's top reaches the Wildlife
 * subcategory; clicking it twice leaves one page of 20. The menu's orientation button then
 * switches to the horizontal grid and saves that choice.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.vallalor.common.prefs.AppSettings;
import com.vallalor.community.R;
import com.vallalor.community.module.vod.fragment.VideoListFragment;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VideoHomeActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void categoryPagesAppendAndASubcategoryShowsItsFirstPageOnceThenTheLayoutSwitches() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        box.tap("iv_maintab_vod");
        Boot.until(box, () -> box.find("Nature") != null);
        // The fragment is found by its container id so its list and focused position can be read
        // directly.
        VideoListFragment list = (VideoListFragment) ((FragmentActivity) box.top()).getSupportFragmentManager()
                .findFragmentById(R.id.flt_video_list);

        // focus rests on the third category, then moves into its list down to the fourth row
        box.key("DPAD_DOWN").key("DPAD_DOWN");
        Boot.until(box, () -> list.getVideoList().size() == 20);
        // Moving right enters the list, and the downs bring focus to the fourth row, which loads
        // five more videos.
        box.key("DPAD_RIGHT").key("DPAD_DOWN").key("DPAD_DOWN").key("DPAD_DOWN");
        Boot.until(box, () -> list.getVideoList().size() == 25);
        box.key("DPAD_DOWN");
        // From 25 videos, position 20 is the 21st, so the down key moved focus into the appended
        // items.
        assertEquals(20, list.getFocusedPosition());
        assertEquals("Wild Shore 25", list.getVideoList().get(24).title);

        // up from the list's top row: the layout switch, then the subcategory, clicked twice
        box.key("DPAD_UP").key("DPAD_UP").key("DPAD_UP").key("DPAD_UP").key("DPAD_UP").key("DPAD_UP");
        assertTrue(box.find("Wildlife").isFocused());
        box.key("DPAD_CENTER").key("DPAD_CENTER").run(1000);
        // After two clicks the list still holds 20, so the second click neither appends nor
        // duplicates the page.
        assertEquals(20, list.getVideoList().size());

        // One MENU leaves the orientation button hidden; a second one shows it for the tap.
        box.key("MENU");
        assertNull(box.find("iv_video_list_orientation"));
        box.key("MENU").tap("iv_video_list_orientation");
        assertTrue(box.find("hgv_video_list") != null && box.find("vgv_video_list") == null);
        assertFalse(AppSettings.isVodVertical());
    }
}
