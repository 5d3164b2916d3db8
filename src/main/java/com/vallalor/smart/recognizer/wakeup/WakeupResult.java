/*
 * Holds the parsed outcome of one wake-up event. parse reads different JSON keys depending on the
 * event name: "wp.data" uses errorCode, errorDesc and, on success, word, while other names use
 * error and desc. Missing keys fall back to the org.json defaults of 0 and "". A string that is
 * not valid JSON leaves every field at its default, so the result reads as a success with a null
 * word.
 */
package com.vallalor.smart.recognizer.wakeup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒结果
 */
public class WakeupResult {
    /**
     * 成功唤醒时返回词
     */
    private String word;
    /**
     * 错误描述
     */
    private String errorDesc;

    private int errorCode;
    private String rawJson;
    /**
     * Zero marks success, and isError compares errorCode against it.
     */
    private static int successCode = 0;



    public static WakeupResult parse(String name, String json) {
        WakeupResult result = new WakeupResult();
        result.setRawJson(json);

        try {
            JSONObject jobj = new JSONObject(json);
            if ("wp.data".equals(name)) {
                result.setErrorCode(jobj.optInt("errorCode"));
                result.setErrorDesc(jobj.optString("errorDesc"));
                // The word is read only on success, so a failed data event keeps a null word.
                if(!result.isError()) {
                    result.setWord(jobj.optString("word"));
                }
            } else {
                result.setErrorCode(jobj.optInt("error"));
                result.setErrorDesc(jobj.optString("desc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public boolean isError() {
        // For example, {"errorCode":0} gives false, while {"error":3} parsed as a non-data event
        // gives true.
        return errorCode != successCode;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
