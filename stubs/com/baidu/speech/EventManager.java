// Stand-in for the Baidu speech SDK's EventManager (a speech engine, not served): answers the commands it is
// sent with the engine's events, on the main thread, and recognises the words said through
// EventManagerFactory.say().
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    final String name;
    boolean listening;
    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    EventManager(String name) {
        this.name = name;
    }

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    /** A manager left without listeners is done with. */
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            EventManagerFactory.managers.remove(this);
        }
    }

    public void send(String command, String params, byte[] data, int offset, int length) {
        switch (command) {
            case "asr.kws.load":
                emit("asr.loaded", null);
                break;
            case "asr.start":
                listening = true;
                emit("asr.ready", null);
                break;
            case "asr.stop":
                // Stopped before anything was said: the engine finishes with no result.
                if (listening) {
                    listening = false;
                    emit("asr.finish", "{}");
                }
                break;
            case "wp.start":
                listening = true;
                break;
            case "asr.cancel":
            case "wp.stop":
                listening = false;
                break;
        }
        EventManagerFactory.hear();
    }

    void hear(String words) {
        try {
            if (name.equals("wp")) {
                emit("wp.data", new JSONObject().put("errorCode", 0).put("word", words).toString());
            } else {
                listening = false;
                emit("asr.begin", null);
                emit("asr.partial", new JSONObject().put("result_type", "final_result").put("best_result", words).toString());
                // the utterance is over: the engine finishes its session
                emit("asr.finish", "{}");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void emit(String event, String params) {
        handler.post(() -> {
            for (EventListener l : new ArrayList<>(listeners)) {
                l.onEvent(event, params, null, 0, 0);
            }
        });
    }
}
