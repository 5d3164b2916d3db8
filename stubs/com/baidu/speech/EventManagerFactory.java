// Stand-in for the Baidu speech SDK's EventManagerFactory (a speech engine, not served): no microphone here;
// what the user says is handed in as text through say().
package com.baidu.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EventManagerFactory {

    static final List<EventManager> managers = new ArrayList<>();
    private static final LinkedList<String> heard = new LinkedList<>();

    /** name is "asr" (recognition) or "wp" (wake-up). */
    public static EventManager create(Context context, String name) {
        EventManager manager = new EventManager(name);
        managers.add(manager);
        return manager;
    }

    /**
     * What the user says. While a recognizer exists, the words wait for it to listen; otherwise a
     * started wake-up manager takes them as its wake word.
     */
    public static synchronized void say(String words) {
        heard.add(words);
        hear();
    }

    static synchronized void hear() {
        EventManager taker = null;
        for (EventManager m : managers) {
            if (m.name.equals("asr") || taker == null) {
                taker = m;
            }
        }
        if (taker != null && taker.listening && !heard.isEmpty()) {
            taker.hear(heard.poll());
        }
    }
}
