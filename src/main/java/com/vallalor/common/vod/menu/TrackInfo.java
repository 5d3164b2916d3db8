/*
 * Pairs a track's display title with its numeric id, which may be null.
 */
package com.vallalor.common.vod.menu;


public class TrackInfo
{
    public String title;
    public Integer trackId;

    public TrackInfo(String title, Integer trackId)
    {
        this.title = title;
        this.trackId = trackId;
    }
}
