/*
 * Robolectric tests that drive three custom views by hand on the application context. They measure
 * a SpacingTextView, send remote keys to a TimeShiftView that has no programs, and show a
 * TvMarqueeText twice. Each test then checks what is displayed or reported, not the view's fields.
 */
package com.vallalor.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.view.KeyEvent;
import android.view.View;

import com.vallalor.common.entity.response.Program;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.mqtt.entity.SystemNotice;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * The Robolectric application context, shared by all three views.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void spacingKeepsItsLayoutTextAndWidensOnlyTheSpacers() {
        SpacingTextView view = new SpacingTextView(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "ab中").build());
        assertEquals("ab中", view.getText().toString());
        // Both measure specs of 0 are unspecified, so the view sizes itself freely and builds the
        // layout that the next line reads.
        view.measure(0, 0);
        Spanned shown = (Spanned) view.getLayout().getText();
        // getText still gives "ab中", but the laid-out text has one U+00A0 inserted between "b" and
        // "中".
        assertEquals("ab\u00A0中", shown.toString());
        // Each ScaleXSpan must start on an inserted no-break space, so only the spacers are
        // widened; with no spans the loop checks nothing.
        for (ScaleXSpan span : shown.getSpans(0, shown.length(), ScaleXSpan.class)) {
            assertEquals('\u00A0', shown.charAt(shown.getSpanStart(span)));
        }
    }

    @Test
    public void timeShiftWithoutProgramsTakesTheLeftKey() {
        TimeShiftView view = new TimeShiftView(context);
        // A one-element array lets the anonymous listener set the flag, since a captured local
        // cannot be reassigned.
        boolean[] reset = {false};
        view.setTimeShiftViewCallBack(new TimeShiftView.OnTimeShiftListener() {
            public void onSeekReset() {
                reset[0] = true;
            }

            public void onProgramSelected(Program program, long offset) {
            }
        });
        // After the reset to now, a full down-and-up press of DPAD_LEFT must still end in
        // onSeekReset, even with no programs to move through.
        view.resetToNow();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(reset[0]);
    }

    @Test
    public void aMarqueeShownTwiceScrollsAtItsOwnSpeed() {
        TvMarqueeText view = new TvMarqueeText(context);
        SystemNotice notice = new SystemNotice();
        notice.message = "Pool closes at 9 pm";
        // The notice goes into the SessionState singleton, and the test reads its coordinateX
        // after the view has moved it.
        SessionState.getInstance().setSystemNotice(notice);
        view.enableNotice();
        view.setText(notice.message);
        view.setVisibility(View.VISIBLE);
        // The start is taken after the first show, so the second show counts as the repeat whose
        // speed is checked.
        float start = notice.coordinateX;
        view.setVisibility(View.VISIBLE);
        // Advancing the main looper 300 ms must move coordinateX left by exactly 3, with zero
        // tolerance, so a second show must not add its own scroll.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(3f, start - notice.coordinateX, 0f);
    }
}
