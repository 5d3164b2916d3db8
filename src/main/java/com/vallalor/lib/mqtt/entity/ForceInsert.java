/*
 * Holds one forced-insert task, passed between components as a Parcelable and ordered by priority
 * through compareTo.
 */
package com.vallalor.lib.mqtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.base.entity.TaskMode;

/**
 * 强行插入 (type 3). Sorted with the highest priority first; times are server ms.
 */
public class ForceInsert implements Parcelable, Comparable<ForceInsert> {
    public long taskId;
    public int priority;
    public long startTime;
    public long endTime;
    public BaseMediaType mediaType;
    public String mediaContent; // 多图/多视频时以逗号分隔
    public int imgInterval; // 秒
    public TaskMode taskMode;
    public boolean forceStop;
    public long receivedTime;

    public ForceInsert() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If one side changes without
     * the other, every later field is misread.
     */
    protected ForceInsert(Parcel in) {
        taskId = in.readLong();
        priority = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        mediaType = in.readParcelable(BaseMediaType.class.getClassLoader());
        mediaContent = in.readString();
        imgInterval = in.readInt();
        taskMode = in.readParcelable(TaskMode.class.getClassLoader());
        // The boolean travels as one byte, and any nonzero value reads as true.
        forceStop = in.readByte() != 0;
        receivedTime = in.readLong();
    }

    /**
     * True for both single and multiple video media types.
     */
    public boolean isVideo() {
        return mediaType == BaseMediaType.video || mediaType == BaseMediaType.multiVideo;
    }

    @Override
    public int compareTo(ForceInsert o) {
        // The arguments are swapped against natural order. With this.priority 5 and o.priority 2,
        // Integer.compare(2, 5) is negative, so 5 sorts before 2. Equal priorities return 0, and
        // their order is then left to the sort.
        return Integer.compare(o.priority, priority);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeInt(priority);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeParcelable(mediaType, flags);
        dest.writeString(mediaContent);
        dest.writeInt(imgInterval);
        dest.writeParcelable(taskMode, flags);
        // Mirrors the byte read in the Parcel constructor: 1 for true, 0 for false.
        dest.writeByte((byte) (forceStop ? 1 : 0));
        dest.writeLong(receivedTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForceInsert> CREATOR = new Creator<ForceInsert>() {
        @Override
        public ForceInsert createFromParcel(Parcel in) {
            return new ForceInsert(in);
        }

        @Override
        public ForceInsert[] newArray(int size) {
            return new ForceInsert[size];
        }
    };
}
