// Stand-in for the KSY player's KSYTrackInfo (a renderer, not served): one track of android.media.MediaPlayer.
package com.ksyun.media.player.misc;

public class KSYTrackInfo {

    private final int trackType;
    private final String language;
    private final int trackIndex;

    /** trackType is MediaPlayer.TrackInfo's: 2 audio, 3 timed text. */
    public KSYTrackInfo(int trackType, String language, int trackIndex) {
        this.trackType = trackType;
        this.language = language;
        this.trackIndex = trackIndex;
    }

    public int getTrackType() {
        return trackType;
    }

    public String getLanguage() {
        return language;
    }

    public int getTrackIndex() {
        return trackIndex;
    }
}
