/*
 * Registers hosts on the shared EventBus, posts a string under tag 4711 and runs the main looper.
 * The @Sub method must receive it on the main thread. A subclass registered with the second flag
 * true must receive posts through its superclass's @Sub method.
 */
package com.vallalor.lib.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @SubHost
    static class Host {
        String received;
        Thread thread;

        @Sub(tag = 4711)
        void onText(String text) {
            received = text;
            thread = Thread.currentThread();
        }
    }

    @SubHost
    static class Child extends Host {
    }

    @Test
    public void postedPayloadReachesSubMethodOnMainThread() {
        Host host = new Host();
        EventBus.getInstance().registerHost(host, false);
        EventBus.getInstance().post(4711, "payload");
        // Idling the main looper runs the delivery; asserting before it would find received still
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("payload", host.received);
        assertSame(Looper.getMainLooper().getThread(), host.thread);
        // Unregistering keeps the shared bus from calling this host during later tests.
        EventBus.getInstance().unregister(host);
    }

    @Test
    public void includeSuperReachesSubMethodOfDirectSuperclass() {
        Child child = new Child();
        // The true flag lets the bus find onText, declared on Host, although Child declares no
        // @Sub method of its own.
        EventBus.getInstance().registerHost(child, true);
        EventBus.getInstance().post(4711, "from super");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from super", child.received);
        EventBus.getInstance().unregister(child);
    }
}
