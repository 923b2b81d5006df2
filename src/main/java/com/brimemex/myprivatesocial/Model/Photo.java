/*
 * Builds photos either from a device id, with the PHOTO type code, or from a parcel through
 * CREATOR, which reads the fields in the order Media writes them.
 */
package com.brimemex.myprivatesocial.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device photo: media type PHOTO (1). All state lives in Media.
 */
public class Photo extends Media {

    public Photo(long idMediaOnDevice) {
        super(idMediaOnDevice, MediaType.PHOTO.getValue());
    }

    /**
     * The type code is read back from the parcel here, not set from PHOTO.
     */
    public Photo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
