/*
 * Carries an album picture's file path and id between components as a Parcelable. writeToParcel
 * and the Parcel constructor must use the same order, the path string and then the id int, or the
 * fields are read wrongly.
 */
package com.velteza.smartlife.seller.ui.photoselect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一张图片
 */
public class Photo implements Parcelable {
    private String path;
    private int id;

    public Photo(String path, int id) {
        this.path = path;
        this.id = id;
    }

    protected Photo(Parcel in) {
        path = in.readString();
        id = in.readInt();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(id);
    }
}
