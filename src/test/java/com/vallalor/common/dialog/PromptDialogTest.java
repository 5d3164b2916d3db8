/*
 * Shows a text forced-insert dialog and closes it with Back. Server time is then moved past the
 * insert's end time and the main looper is run. The page subscribed on the event bus must count
 * exactly one end event, not a second one from the end-time check.
 */
package com.vallalor.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.mqtt.entity.ForceInsert;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    /** The page under the dialog: counts the insert's end events, each of which resumes its player. */
    @SubHost
    static class Page {
        int ends;

        @Sub(tag = 2003013)
        void onDialogDismissing() {
            ends++;
        }
    }

    @Test
    public void closedByBackItEndsOnceAndItsEndTimeLaterEndsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        EventBus.getInstance().registerHost(page, false);
        long now = SessionState.getInstance().getServerTimeMillis();
        ForceInsert fi = new ForceInsert();
        fi.taskId = 8;
        // Five seconds after the server time read above, so the jump below passes it.
        fi.endTime = now + 5000;
        fi.mediaType = BaseMediaType.txt;
        fi.mediaContent = "Fire drill at 3 pm";
        PromptDialog.showDialog(activity, fi, null).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Ten seconds on, past the end time; idling three seconds lets any posted end check run.
        SessionState.getInstance().setServerTimeMillis(now + 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, page.ends);
        EventBus.getInstance().unregister(page);
        // Server time is restored so later tests in the process see the first value.
        SessionState.getInstance().setServerTimeMillis(now);
    }
}
