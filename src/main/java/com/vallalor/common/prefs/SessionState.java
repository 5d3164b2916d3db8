/*
 * Holds process-wide session data in one eagerly created instance: a server clock kept in whole
 * seconds, a softly referenced weather value and the current system notice. setServerTimeMillis
 * syncs the clock, tickSecond advances it one second per call, and getServerTimeMillis reads it
 * back in milliseconds, so anything below a second is dropped.
 */
package com.vallalor.common.prefs;

import com.vallalor.common.entity.response.Weather;
import com.vallalor.lib.mqtt.entity.SystemNotice;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicLong;

public class SessionState {
    private static SessionState instance = new SessionState();
    /**
     * Starts from the device clock, so reads made before any server sync return local time;
     * AtomicLong makes each set or increment a single atomic step.
     */
    private static AtomicLong serverTimeSeconds = new AtomicLong(System.currentTimeMillis() / 1000);
    public static boolean initialized = false;
    /**
     * Held softly, so the garbage collector may clear the weather under memory pressure.
     */
    private SoftReference<Weather> weatherCache;
    private SystemNotice systemNotice;

    public static String systemName;

    public static SessionState getInstance() {
        return instance;
    }

    private SessionState() {
    }

    public long getServerTimeMillis() {
        if (serverTimeSeconds == null) {
            serverTimeSeconds = new AtomicLong(System.currentTimeMillis() / 1000);
        }
        // Example: a sync with 1,500,999 ms stores 1500 seconds and reads back as 1,500,000 ms.
        return serverTimeSeconds.get() * 1000;
    }

    public void setServerTimeMillis(long timeMillis) {
        if (serverTimeSeconds == null) {
            serverTimeSeconds = new AtomicLong(System.currentTimeMillis() / 1000);
        }
        serverTimeSeconds.set(timeMillis / 1000);
    }

    public void setWeather(Weather weather) {
        this.weatherCache = new SoftReference<>(weather);
    }

    public void setSystemNotice(SystemNotice systemNotice) {
        this.systemNotice = systemNotice;
    }

    /**
     * Each call adds exactly one second, so the clock only stays in step if this runs once per
     * real second between syncs.
     */
    public void tickSecond() {
        if (serverTimeSeconds == null) {
            serverTimeSeconds = new AtomicLong(System.currentTimeMillis() / 1000);
        }
        serverTimeSeconds.incrementAndGet();
    }

    public SystemNotice getSystemNotice() {
        return systemNotice;
    }
}
