// Stand-in for the KSY player's KSYMediaPlayer (a renderer, not served): only its decode modes are used.
package com.ksyun.media.player;

public class KSYMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE,
        KSY_DECODE_MODE_HARDWARE,
        KSY_DECODE_MODE_AUTO
    }
}
