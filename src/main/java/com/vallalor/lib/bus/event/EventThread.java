/*
 * Names the thread an @Sub method runs on and maps each name to an RxJava scheduler that EventBus
 * observes on.
 */
package com.vallalor.lib.bus.event;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程调度器的类型
 */
public enum EventThread {

    MAIN_THREAD, NEW_THREAD, IO, COMPUTATION, TRAMPOLINE;

    public static Scheduler getScheduler(EventThread type) {
        Scheduler scheduler;
        switch (type) {
            case NEW_THREAD:
                scheduler = Schedulers.newThread();
                break;
            case IO:
                scheduler = Schedulers.io();
                break;
            case COMPUTATION:
                scheduler = Schedulers.computation();
                break;
            case TRAMPOLINE:
                // Runs delivered work on the thread that emits it, here the posting thread.
                scheduler = Schedulers.trampoline();
                break;
            // MAIN_THREAD, the default in Sub, lands here and uses the Android main-thread
            // scheduler.
            default:
                scheduler = AndroidSchedulers.mainThread();
        }
        return scheduler;
    }

}
