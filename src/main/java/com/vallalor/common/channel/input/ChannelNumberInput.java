/*
 * Builds a channel number of at most three digits from single key presses. Each digit restarts a
 * two-second timer and reports the digits so far for display, and when the timer fires the number
 * goes to jumpToChosenChannel and the digits are cleared.
 */
package com.vallalor.common.channel.input;

import android.os.Handler;

import com.vallalor.common.presenter.BasePresenter;

public class ChannelNumberInput extends BasePresenter {

    public interface InputCallback {
        void showChooseChannelNumber(String number);
        void jumpToChosenChannel(String number);
    }

    /**
     * Shared between appendDigit and the timer task, both run on the thread of the Handler below.
     */
    private StringBuilder digits = new StringBuilder();
    private Handler handler = new Handler();
    private InputCallback callback;
    // Runs once no digit has been typed for two seconds: jumps to the typed number and starts over.
    private Runnable clearDigitsTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.jumpToChosenChannel(digits.toString());
            }
            digits.delete(0, digits.length());
        }
    };


    /**
     * A fourth digit is dropped but still restarts the timer and reports again: keys 1, 2, 3, 4
     * show "123".
     */
    public void appendDigit(int digit) {
        handler.removeCallbacks(clearDigitsTask);
        handler.postDelayed(clearDigitsTask, 2000L);
        if (digits.length() < 3) {
            digits.append(digit);
        }

        if(callback != null) {
            callback.showChooseChannelNumber(digits.toString());
        }
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

}
