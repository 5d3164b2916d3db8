/*
 * Checks that a WaveView runs a WaveView.PhaseThread only while it is attached, by counting such
 * threads among all live threads.
 */
package com.vallalor.smart.recognizer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaveViewTest {

    private static long phaseThreads() throws InterruptedException {
        // Gives a thread time to start or end before the count.
        Thread.sleep(200);
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof WaveView.PhaseThread).count();
    }

    @Test
    public void aWaveTakenOffTheScreenStopsMovingAndMovesAgainWhenBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        WaveView wave = new WaveView(activity, null);
        screen.addView(wave);
        // Attaching and then detaching at once must leave no phase thread running.
        screen.removeView(wave);
        assertEquals(0, phaseThreads());
        screen.addView(wave);
        assertEquals(1, phaseThreads());
        // Detach again, which by the first check ends the phase thread.
        screen.removeView(wave);
    }
}
