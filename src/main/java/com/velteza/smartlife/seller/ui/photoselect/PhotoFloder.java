/*
 * A Parcelable album entry holding a display name, a directory path, its Photo list, and a
 * selected flag that PhotoFolderAdapter turns into a visible check mark.
 */
package com.velteza.smartlife.seller.ui.photoselect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 相册实体类
 */

public class PhotoFloder implements Parcelable {
    private String name;
    private String dirPath;
    private List<Photo> photoList;
    private boolean selected;

    public PhotoFloder() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, dirPath, the typed Photo list, then
     * the flag byte. Changing one side without the other breaks unparcelling.
     */
    protected PhotoFloder(Parcel in) {
        name = in.readString();
        dirPath = in.readString();
        photoList = in.createTypedArrayList(Photo.CREATOR);
        selected = in.readByte() != 0;
    }

    public static final Creator<PhotoFloder> CREATOR = new Creator<PhotoFloder>() {
        @Override
        public PhotoFloder createFromParcel(Parcel in) {
            return new PhotoFloder(in);
        }

        @Override
        public PhotoFloder[] newArray(int size) {
            return new PhotoFloder[size];
        }
    };

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(dirPath);
        dest.writeTypedList(photoList);
        // The flag travels as a single byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
