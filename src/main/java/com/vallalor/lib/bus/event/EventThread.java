package com.vallalor.lib.bus.event;

import io.reactivex.g.a;
import io.reactivex.s;

/**
 * 线程调度器的类型
 */
public enum EventThread {

    MAIN_THREAD, NEW_THREAD, IO, COMPUTATION, TRAMPOLINE;

    /**
     * MAIN_THREAD falls into the default branch, as would a constant added without its own case. A
     * null type throws NullPointerException.
     */
    public static s getScheduler(EventThread type) {
        s scheduler;
        switch (type) {
            case NEW_THREAD:
                scheduler = a.d();
                break;
            case IO:
                scheduler = a.b();
                break;
            case COMPUTATION:
                scheduler = a.a();
                break;
            case TRAMPOLINE:
                scheduler = a.c();
                break;
            default:
                scheduler = io.reactivex.a.b.a.a();
        }
        return scheduler;
    }

}
