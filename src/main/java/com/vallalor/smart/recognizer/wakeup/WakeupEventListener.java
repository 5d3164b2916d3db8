/*
 * Translates raw wake-up engine events into WakeupCallback calls. A "wp.data" event with a zero
 * error code becomes onWakeup with the parsed word. "wp.exit" and "wp.audio" pass straight
 * through, and any other name is dropped. A data or error event whose parsed code is nonzero falls
 * through to onError.
 */
package com.vallalor.smart.recognizer.wakeup;

import com.logging.core.Logger;
import com.baidu.speech.EventListener;
import com.vallalor.smart.recognizer.wakeup.callback.WakeupCallback;

/**
 * 解析唤醒事件并分发给回调
 */
public class WakeupEventListener implements EventListener {

    private WakeupCallback callback;

    public WakeupEventListener(WakeupCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        WakeupResult result;
        Logger.log("wakeup name:" + name + "; params:" + params);
        int code = 0;
        // This is never filled in, so onError always receives an empty message; the description
        // stays inside result.
        String errorMessage = "";
        String word;
        if ("wp.data".equals(name)) { // 唤醒成功时回调name=wp.data的事件, 被激活的唤醒词在params的word字段
            result = WakeupResult.parse(name, params);
            code = result.getErrorCode();
            if(!result.isError()) {
                word = result.getWord();
                callback.onWakeup(word, result);
                return;
            }
        } else if ("wp.error".equals(name)) {
            result = WakeupResult.parse(name, params);
            code = result.getErrorCode();
            // An error event whose code parses as 0, for instance because the error key is missing
            // and optInt defaults to 0, is ignored.
            if(!result.isError()) {
                return;
            }
        } else if ("wp.exit".equals(name)) {
            callback.onExit();
            return;
        } else if ("wp.audio".equals(name)) {
            callback.onAudio(data, offset, length);
            return;
        } else {
            return;
        }
        // Reached only from the data and error branches when the parsed result reports an error.
        callback.onError(code, errorMessage, result);
    }
}
