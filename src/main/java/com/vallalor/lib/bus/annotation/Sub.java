package com.vallalor.lib.bus.annotation;

import com.vallalor.lib.bus.event.EventThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 订阅者
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Sub {

    /**
     * 主题不同的方法标签，默认值为1000000
     */
    int tag() default 1000000;

    /**
     * 线程，默认主线程
     */
    EventThread thread() default EventThread.MAIN_THREAD;
}
