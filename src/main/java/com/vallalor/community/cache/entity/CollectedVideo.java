/*
 * LiteOrm table of collected videos, with static helpers that check, save, delete and page through
 * rows in DbProvider's database. Rows are looked up and deleted by videoId, while id is only the
 * auto-increment primary key.
 */
package com.vallalor.community.cache.entity;

import android.content.Context;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.vallalor.lib.cache.DbProvider;

import java.util.List;

@Table("collected_video")
public class CollectedVideo {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;

    @NotNull
    public long videoId;

    public String videoPic;

    public String videoTitle;

    public int itemCount;

    public long collectedTime;

    public CollectedVideo() {}

    public CollectedVideo(long videoId, String videoPic, String videoTitle) {
        this.videoId = videoId;
        this.videoPic = videoPic;
        this.videoTitle = videoTitle;
    }

    public CollectedVideo(long videoId, String videoPic, String videoTitle, int itemCount) {
        this.videoId = videoId;
        this.videoPic = videoPic;
        this.videoTitle = videoTitle;
        this.itemCount = itemCount;
    }

    /**
     * Distinct query on videoId; true when at least one row matches.
     */
    public static boolean isVideoCollected(Context context, long videoId) {
        return DbProvider.getDatabase(context).query(
                new QueryBuilder<>(CollectedVideo.class)
                        .distinct(true)
                        .where("videoId = ?", videoId))
                .size() > 0;
    }

    public static boolean saveCollectedVideo(Context context, CollectedVideo collectedVideo) {
        // Stamps the save time, which the paging query sorts by newest first; true when save
        // reports a positive result.
        collectedVideo.collectedTime = System.currentTimeMillis();
        return DbProvider.getDatabase(context).save(collectedVideo) > 0;
    }

    public static boolean delCollectedVideo(Context context, long videoId) {
        // Deletes every row with this videoId; true when at least one row was removed.
        return DbProvider.getDatabase(context).delete(
                new WhereBuilder(CollectedVideo.class)
                        .where("videoId = ?", videoId)) > 0;
    }

    /**
     * Page numbers start at 1: page 2 with size 10 gives offset (2-1)*10 = 10, so rows 11 to 20
     * come back, newest first.
     */
    public static List<CollectedVideo> queryCollectedVideo(Context context, int page, int pageSize) {
        return DbProvider.getDatabase(context).query(
                new QueryBuilder<>(CollectedVideo.class)
                        .distinct(true)
                        .limit((page - 1) * pageSize, pageSize)
                        .appendOrderDescBy("collectedTime"));
    }
}
