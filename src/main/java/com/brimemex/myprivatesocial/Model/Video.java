/*
 * Builds videos either from a device id, with the VIDEO type code, or from a parcel through
 * CREATOR, which reads the fields in the order Media writes them.
 */
package com.brimemex.myprivatesocial.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device video: media type VIDEO (2). All state lives in Media.
 */
public class Video extends Media {

    public Video(long idMediaOnDevice) {
        super(idMediaOnDevice, MediaType.VIDEO.getValue());
    }

    /**
     * The type code is read back from the parcel here, not set from VIDEO.
     */
    public Video(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
