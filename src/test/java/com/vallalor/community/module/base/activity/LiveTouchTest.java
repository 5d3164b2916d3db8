/*
 * End-to-end touch test on a 960x540 dp xhdpi television configuration, where touch coordinates
 * are in pixels of the 1920x1080 screen. It opens the sd ChannelActivity with startWithSetting. A
 * centre tap opens the menu with its exit row, and a tap beside the lists closes it. Vertical
 * swipes on the right change the music volume, and a swipe on the left sets window brightness. The
 * menu's settings entry opens SettingActivity with a back button.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.vallalor.common.activity.SettingActivity;
import com.vallalor.sd.activity.ChannelActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LiveTouchTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void touchesToggleTheMenuWithItsExitRowSwipesSetVolumeAndBrightnessAndSettingsGetABackButton() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        ChannelActivity.startWithSetting(box.top());
        Boot.until(box, () -> Live.playing(box));
        // 960, 540 is the centre of the 1920x1080 pixel screen.
        box.touch(960, 540);
        assertNotNull(box.find("channel_view"));
        assertNotNull(box.find("llt_exit"));
        // beside the menu's lists
        box.touch(1850, 1000);
        assertNull(box.find("channel_view"));

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // the box's volume at half
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // An upward swipe at x 1500, on the right half; only the direction of the change is
        // checked, not its size.
        box.swipe(1500, 800, 1500, 300);
        int raised = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(raised > 7);
        // The same swipe downward must lower the volume below the raised value.
        box.swipe(1500, 300, 1500, 800);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < raised);
        // A downward swipe at x 400, on the left half, sets brightness.
        box.swipe(400, 300, 400, 800);
        // The result is checked as 205/255, about 0.804, within 0.001.
        assertEquals(205 / 255f, box.top().getWindow().getAttributes().screenBrightness, 0.001);

        // The menu is reopened so its settings row can be tapped.
        box.touch(960, 540);
        box.tap("llt_setting");
        assertTrue(Boot.on(box, SettingActivity.class));
        assertNotNull(box.find("llt_back"));
    }
}
