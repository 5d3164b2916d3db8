/*
 * Watches key events as an accessibility service and opens SpeechFloatActivity when key code 213
 * goes down, unless AppCache.voiceKeyDisabled is set. The service registers on EventBus when
 * started, unregisters on interrupt or destroy, and stops itself when tag 1000014 is posted. Every
 * path returns the default handling's result, so no key is consumed here.
 */
package com.vallalor.smart.recognizer;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.cache.AppCache;

@SubHost
public class WsxtAiVoiceService extends AccessibilityService {
    private long lastPressTime = 0;
    private static final int SERVICE_ID = 0x100001;

    private boolean isDowning = false;

    public static void startService(Context context) {
        Intent intent = new Intent();
        // Setting both package and class makes the intent explicit to this app's own service.
        intent.setPackage(context.getPackageName());
        intent.setClass(context, WsxtAiVoiceService.class);
        context.startService(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        if (!AppCache.voiceKeyDisabled) {
            if (event.getKeyCode() == 213) {
                long currentTimeMillis = System.currentTimeMillis();
                if (event.getAction() == KeyEvent.ACTION_DOWN && !isDowning) {
                    //防抖操作
                    if (lastPressTime > 0 && (currentTimeMillis - lastPressTime) < 1000) {
                        lastPressTime = currentTimeMillis;
                        return super.onKeyEvent(event);
                    }
                    lastPressTime = currentTimeMillis;
                    // Blocks further launches from repeated downs while the key is held, until the
                    // matching up clears it.
                    isDowning = true;
                    SpeechFloatActivity.startNewTask(this);
                }
                if (event.getAction() == KeyEvent.ACTION_UP && isDowning) {
                    isDowning = false;
                }
            }
        }
        return super.onKeyEvent(event);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registration happens here, so bus events are received only once the service has been
        // started.
        EventBus.getInstance().register(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Sub(tag = 1000014)
    public void receivedStop() {
        stopSelf();
    }
}
