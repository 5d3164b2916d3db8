/*
 * Wraps a Baidu speech EventManager created for "wp" wake-up events. The constructor registers its
 * listener only while the static initialized flag is clear. A second engine built before release
 * keeps a null manager, so its start and stop calls do nothing. start sends the params as a JSON
 * string with "wp.start", stop sends "wp.stop", and release stops, unregisters and drops the
 * manager.
 */
package com.vallalor.smart.recognizer.wakeup;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.vallalor.smart.recognizer.wakeup.callback.WakeupCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * 唤醒控制器
 */
public class WakeupEngine {
    /**
     * This is null when the constructor returned early or after release; every method checks it
     * before use.
     */
    private EventManager eventManager;
    private EventListener listener;
    //防止再次初始化 EventListener 错误 ： 不能多次注册 EventListener
    //这不是线程安全的，最多是一个检测机制
    private static boolean initialized = false;

    public WakeupEngine(Context context, EventListener listener) {
        //防止再次初始化 EventListener 错误 ： 不能多次注册 EventListener
        if(initialized) {
            return;
        }
        initialized = true;
        this.listener = listener;
        eventManager = EventManagerFactory.create(context, "wp");
        eventManager.registerListener(listener); //  EventListener 中 onEvent方法
    }

    /**
     * Adapts a WakeupCallback by wrapping it in WakeupEventListener, which parses the raw engine
     * events.
     */
    public WakeupEngine(Context context, WakeupCallback callback) {
        this(context, new WakeupEventListener(callback));
    }

    public void stop() {
        if (eventManager != null) {
            eventManager.send("wp.stop", null, null, 0, 0);
        }
    }

    public void start(Map<String, Object> params) {
        if (eventManager != null) {
            String json = new JSONObject(params).toString(); // 引擎所需参数请解析成json字符串以传参
            eventManager.send("wp.start", json, null, 0, 0);
        }
    }

    public void release() {
        if (eventManager != null) {
            stop();
            eventManager.unregisterListener(listener); //   与registerListener成对出现
            eventManager = null;
        }
        // The flag is cleared even when this instance never registered, which lets the next
        // constructor register.
        initialized = false;
    }
}
