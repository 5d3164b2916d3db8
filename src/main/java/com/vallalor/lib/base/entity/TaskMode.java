/*
 * Parcels the two task modes by ordinal, and createFromParcel indexes values() with it, so parcels
 * written and read must use the same constant order.
 */
package com.vallalor.lib.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public enum TaskMode implements Parcelable {
    dialog, normal;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskMode> CREATOR = new Creator<TaskMode>() {
        @Override
        public TaskMode createFromParcel(Parcel source) {
            return TaskMode.values()[source.readInt()];
        }

        @Override
        public TaskMode[] newArray(int size) {
            return new TaskMode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
