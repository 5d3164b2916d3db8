/*
 * Lists the media kinds as a Parcelable enum that is written to a Parcel as its ordinal and read
 * back by indexing values(), so reordering or inserting constants changes what already-parceled
 * ints decode to.
 */
package com.vallalor.lib.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public enum BaseMediaType implements Parcelable {
    txt, img, video, multiImg, multiVideo;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseMediaType> CREATOR = new Parcelable.Creator<BaseMediaType>() {
        @Override
        public BaseMediaType createFromParcel(Parcel source) {
            return BaseMediaType.values()[source.readInt()];
        }

        @Override
        public BaseMediaType[] newArray(int size) {
            return new BaseMediaType[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
