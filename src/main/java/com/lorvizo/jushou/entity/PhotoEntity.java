/*
 * Photo record that can be passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, id, subpath,
 * subpath_thumb, or values end up in the wrong fields.
 */
package com.lorvizo.jushou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoEntity extends BaseEntity implements Parcelable {

    public String id;
    public String subpath;
    public String subpath_thumb;
    /**
     * localPath is not written to the parcel, so a copy rebuilt through CREATOR has it null.
     */
    public String localPath;

    /**
     * Leaves subpath_thumb and localPath null.
     */
    public PhotoEntity(String id, String subpath) {
        this.id = id;
        this.subpath = subpath;
    }

    protected PhotoEntity(Parcel in) {
        id = in.readString();
        subpath = in.readString();
        subpath_thumb = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subpath);
        dest.writeString(subpath_thumb);
    }

    public static final Creator<PhotoEntity> CREATOR = new Creator<PhotoEntity>() {
        @Override
        public PhotoEntity createFromParcel(Parcel in) {
            return new PhotoEntity(in);
        }

        @Override
        public PhotoEntity[] newArray(int size) {
            return new PhotoEntity[size];
        }
    };
}
