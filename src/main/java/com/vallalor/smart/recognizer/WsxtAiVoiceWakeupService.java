/*
 * Runs keyword wake-up as a background service. Each start command builds a fresh WakeupEngine and
 * starts listening with the bundled keyword file; the engine's callback opens SpeechFloatActivity
 * when a wake word is detected. EventBus messages tagged 2008000, 2008001 and 1000010 start
 * listening, stop listening, or stop the service. Bus registration happens in onCreate and is
 * undone in onDestroy, which also releases the engine.
 */
package com.vallalor.smart.recognizer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.logging.core.Logger;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.smart.recognizer.wakeup.WakeupEngine;
import com.vallalor.smart.recognizer.wakeup.WakeupResult;
import com.vallalor.smart.recognizer.wakeup.callback.WakeupCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音唤醒Service
 */
@SubHost
public class WsxtAiVoiceWakeupService extends Service {

    /**
     * Current engine. It is null until the first start command and is replaced on each later one.
     */
    private WakeupEngine myWakeup;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binder is offered; the service is driven through startService and bus events instead.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering lets the @Sub-annotated methods below receive bus events carrying their
        // tags.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("wakeup service destroy");
        EventBus.getInstance().unregister(this);
        if (myWakeup != null) {
            myWakeup.release();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initWakeUp();
        return super.onStartCommand(intent, flags, startId);
    }

    private void initWakeUp() {
        // 释放旧实例，否则新实例因重复注册检查而无法工作
        if (myWakeup != null) {
            myWakeup.release();
        }
        // Only a detected wake word triggers any action, launching the speech activity from this
        // service's context; exit, error and audio events are ignored here.
        myWakeup = new WakeupEngine(this, new WakeupCallback() {
            @Override
            public void onExit() {
            }

            @Override
            public void onError(int errorCode, String errorMessage, WakeupResult result) {
            }

            @Override
            public void onWakeup(String word, WakeupResult result) {
                SpeechFloatActivity.startNewTask(WsxtAiVoiceWakeupService.this);
            }

            @Override
            public void onAudio(byte[] data, int offset, int length) {
            }
        });
        // If the constructor returned early because another instance still holds WakeupEngine's
        // static flag, that engine has no event manager and this start does nothing.
        startWakeUp();
    }

    public static void startService(Context context) {
        Intent service = new Intent();
        service.setPackage(context.getPackageName());
        service.setClass(context, WsxtAiVoiceWakeupService.class);
        context.startService(service);
    }

    @Sub(tag = 2008000)
    public void startWakeUp() {
        if (myWakeup != null) {
            // These params are turned into JSON by WakeupEngine.start and sent with the start
            // event.
            Map<String, Object> params = new HashMap<>();
            params.put("accept-audio-volume", false);
            params.put("kws-file", "assets:///WakeUp.bin");
            myWakeup.start(params);
        } else {
            // This path runs when a start event arrives before any start command. initWakeUp
            // creates the engine and calls back into this method, which then takes the first
            // branch.
            initWakeUp();
        }
    }

    @Sub(tag = 2008001)
    public void stopWakeUp() {
        if (myWakeup != null) {
            // Exceptions thrown by stop are swallowed, so a stop request does not pass an error
            // back to the bus caller.
            try {
                myWakeup.stop();
            } catch(Exception e) {
                //ignore
            }
        }
    }

    @Sub(tag = 1000010)
    public void stopService() {
        // stopSelf leads to onDestroy, which unregisters from the bus and releases the engine.
        stopSelf();
    }

}
