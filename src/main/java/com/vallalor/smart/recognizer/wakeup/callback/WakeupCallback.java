/*
 * Receives wake-up outcomes from WakeupEventListener: a detected word, an error with its parsed
 * result, engine exit, or raw audio slices.
 */
package com.vallalor.smart.recognizer.wakeup.callback;

import com.vallalor.smart.recognizer.wakeup.WakeupResult;

/**
 * 唤醒回调
 */
public interface WakeupCallback {
    void onExit();

    void onError(int errorCode, String errorMessage, WakeupResult result);

    void onWakeup(String word, WakeupResult result);

    void onAudio(byte[] data, int offset, int length);

}
