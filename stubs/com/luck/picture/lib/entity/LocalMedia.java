// Stand-in for PictureSelector's LocalMedia: one picked file.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only path, compressed path, mime string and duration; the library's LocalMedia also
 * carries fields such as the crop path and image width and height, which this stub neither stores
 * nor parcels.
 */
public class LocalMedia implements Parcelable {
    private String path;
    private String compressPath;
    private String pictureType;
    private long duration;

    public LocalMedia(String path, long duration, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.pictureType = pictureType;
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        compressPath = in.readString();
        pictureType = in.readString();
        duration = in.readLong();
    }

    public String getPath() {
        return path;
    }

    /** The compressed copy; null unless the picker ran with compress(true). */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Mime type, e.g. "image/jpeg". */
    public String getPictureType() {
        return pictureType;
    }

    /** Length in milliseconds (audio and video). */
    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(compressPath);
        dest.writeString(pictureType);
        dest.writeLong(duration);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
