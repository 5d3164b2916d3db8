/*
 * Runs WakeupEngine against the EventManager in stubs, which posts its events to the main looper
 * and recognises words given to EventManagerFactory.say. Each test starts its engines with an
 * empty parameter map, says a phrase and idles the looper so the posted events arrive. It then
 * checks the word that a Heard callback kept.
 */
package com.vallalor.smart.recognizer.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.speech.EventManagerFactory;
import com.vallalor.smart.recognizer.wakeup.callback.WakeupCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WakeupEngineTest {

    /**
     * Keeps only the last wake word and ignores the other callbacks, so word stays null until a
     * wake-up arrives.
     */
    static class Heard implements WakeupCallback {
        String word;

        @Override
        public void onExit() {
        }

        @Override
        public void onError(int errorCode, String errorMessage, WakeupResult result) {
        }

        @Override
        public void onWakeup(String word, WakeupResult result) {
            this.word = word;
        }

        @Override
        public void onAudio(byte[] data, int offset, int length) {
        }
    }

    private WakeupEngine first, second;

    @After
    public void tearDown() {
        if (second != null) second.release();
        first.release();
    }

    private static void say(String words) {
        EventManagerFactory.say(words);
        // Events are posted to the main looper, so without this idle no callback would run before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wakeWordReachesCallback() {
        Heard heard = new Heard();
        first = new WakeupEngine(RuntimeEnvironment.getApplication(), heard);
        first.start(new HashMap<>());
        say("hello box");
        assertEquals("hello box", heard.word);
    }

    @Test
    public void secondEngineStaysSilentUntilFirstIsReleased() {
        Heard one = new Heard(), two = new Heard();
        first = new WakeupEngine(RuntimeEnvironment.getApplication(), one);
        second = new WakeupEngine(RuntimeEnvironment.getApplication(), two);
        // Though second starts first, only first's callback hears the phrase.
        second.start(new HashMap<>());
        first.start(new HashMap<>());
        say("hello box");
        assertNull(two.word);
        assertEquals("hello box", one.word);

        first.release();
        // Once first is released, a new engine for the second callback hears.
        second = new WakeupEngine(RuntimeEnvironment.getApplication(), two);
        second.start(new HashMap<>());
        say("again");
        assertEquals("again", two.word);
    }

    @Test
    public void stoppedEngineDoesNotWake() {
        Heard heard = new Heard();
        first = new WakeupEngine(RuntimeEnvironment.getApplication(), heard);
        first.start(new HashMap<>());
        first.stop();
        say("hello box");
        assertNull(heard.word);
        first.start(new HashMap<>());
        // Nothing new is said: the phrase said while stopped reaches the callback once the engine
        // starts again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello box", heard.word);
    }
}
