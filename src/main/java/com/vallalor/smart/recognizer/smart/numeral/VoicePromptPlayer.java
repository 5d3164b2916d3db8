/*
 * Plays short spoken prompts through AudioPlayer.playFile by file name, picking one of several
 * recordings at random with Math.random.
 */
package com.vallalor.smart.recognizer.smart.numeral;

import android.content.Context;

import com.vallalor.common.media.AudioPlayer;

public class VoicePromptPlayer {
    public static void playPleaseSpeak(Context context) {
        double r = Math.random();
        // Splits [0, 1) at 0.33 and 0.66, so each of the three files plays about a third of the
        // time, the last slightly more often.
        if (r < 0.33) {
            AudioPlayer.playFile(context, "smart_speak_pls.mp3");
        } else if (r < 0.66) {
            AudioPlayer.playFile(context, "smart_talk_pls.mp3");
        } else {
            AudioPlayer.playFile(context, "smart_u_please_say.mp3");
        }
    }

    public static void playOk(Context context) {
        // Each of the two files plays with probability about one half.
        if (Math.random() > 0.5) {
            AudioPlayer.playFile(context, "smart_ok.mp3");
        } else {
            AudioPlayer.playFile(context, "smart_no_problem.mp3");
        }
    }

    public static void playSorry(Context context) {
        if (Math.random() > 0.5) {
            AudioPlayer.playFile(context, "smart_sorry_not_clear.mp3");
        } else {
            AudioPlayer.playFile(context, "smart_sorry_not_understood.mp3");
        }
    }

    public static void playNoChannel(Context context) {
        AudioPlayer.playFile(context, "smart_sorry_no_this_channel.mp3");
    }
}
