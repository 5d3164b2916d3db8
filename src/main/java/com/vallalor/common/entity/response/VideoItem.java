/*
 * Episode of a VOD program that also serves as a watch-history row in the video_play_record table,
 * keyed by its own id. save inserts or updates by id, and both paths stamp updateTime with server
 * time, so the last write marks the most recent viewing. deleteByVideoId removes every row of one
 * program at once, while deleteById removes a single episode row.
 */
package com.vallalor.common.entity.response;

import android.support.annotation.NonNull;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.cache.DbProvider;

import java.io.Serializable;

/**
 * 点播节目视频及历史观看记录
 */
@Table("video_play_record")
public class VideoItem implements Serializable, Comparable<VideoItem> {

    /**
     * The id is assigned by the caller, not by the database, so it must be set before save.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public Long id;
    public Long videoId;
    public String name;
    public Long updateTime; // 历史记录更新时间
    public String sequence; // 视频片名
    public Integer watchedPosition; // 最后观看视频位置

    public static void deleteAll(){
        DbProvider.getDatabase(AppCache.context).deleteAll(VideoItem.class);
    }

    public static void deleteById(long id){
        WhereBuilder wb = new WhereBuilder(VideoItem.class);
        wb.equals("id", id);
        DbProvider.getDatabase(AppCache.context).delete(wb);
    }

    public static void deleteByVideoId(long videoId){
        WhereBuilder wb = new WhereBuilder(VideoItem.class);
        wb.equals("videoId", videoId);
        DbProvider.getDatabase(AppCache.context).delete(wb);
    }

    public static VideoItem get(long id){
        return DbProvider.getDatabase(AppCache.context).queryById(id, VideoItem.class);
    }

    public static boolean save(VideoItem videoItem){
        // get takes a primitive long, so a null id throws on unboxing before any lookup.
        VideoItem existing = get(videoItem.id);
        if (existing != null) {
            return VideoItem.update(videoItem);
        }else {
            videoItem.updateTime = SessionState.getInstance().getServerTimeMillis();
            return DbProvider.getDatabase(AppCache.context).save(videoItem) == 1;
        }
    }

    public static boolean update(VideoItem videoItem){
        // Only changes an existing row; it returns true when exactly one row was changed.
        videoItem.updateTime = SessionState.getInstance().getServerTimeMillis();
        return DbProvider.getDatabase(AppCache.context).update(videoItem) == 1;
    }


    @Override
    public int compareTo(@NonNull VideoItem another) {
        // Orders episodes by the sequence text compared as strings, so "10" sorts before "9";
        // sequence must be non-null on this side.
        return this.sequence.compareTo(another.sequence);
    }
}
