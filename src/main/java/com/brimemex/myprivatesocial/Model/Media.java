package com.brimemex.myprivatesocial.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimemex.myprivatesocial.Interface.IModel;

import java.io.Serializable;
import java.util.Date;

/**
 * A photo or video of the device. Equality and hash use only idMediaOnDevice, so a media read from
 * the device (_ID 0) matches the same media loaded from the app's database.
 */
public abstract class Media implements IModel, Parcelable, Serializable {

    /**
     * PHOTO and VIDEO values are the media_type codes stored in the app's database; MEDIA is
     * never stored. The ordinal is written into parcels, so the constant order must stay fixed.
     */
    public enum MediaType {
        MEDIA(0),
        PHOTO(1),
        VIDEO(2);

        private final int value;

        MediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private long _ID;
    private long idMediaOnDevice;
    private int mediaType;
    private Date dateTime;
    private String path;
    private String displayName;
    private String latitude;
    private String longitude;
    private boolean selected = false;
    private boolean onDb = false;

    protected Media(long idMediaOnDevice, int mediaType) {
        this.idMediaOnDevice = idMediaOnDevice;
        this.mediaType = mediaType;
    }

    @Override
    public long get_ID() {
        return _ID;
    }

    @Override
    public void set_ID(long _ID) {
        this._ID = _ID;
    }

    public long getIdMediaOnDevice() {
        return idMediaOnDevice;
    }

    public void setIdMediaOnDevice(long idMediaOnDevice) {
        this.idMediaOnDevice = idMediaOnDevice;
    }

    public int getMediaType() {
        return mediaType;
    }

    @Override
    public Date getDateTime() {
        return dateTime;
    }

    @Override
    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isOnDb() {
        return onDb;
    }

    @Override
    public void setOnDb(boolean onDb) {
        this.onDb = onDb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Any Media subclass may match: only the device id is compared.
        if (!(o instanceof Media))
            return false;

        Media media = (Media) o;

        return idMediaOnDevice == media.idMediaOnDevice;
    }

    /**
     * Hashes only idMediaOnDevice, the one field equals compares.
     */
    @Override
    public int hashCode() {
        return (int) (idMediaOnDevice ^ (idMediaOnDevice >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the read order of Media(Parcel); adding or moving a field means changing
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._ID);
        dest.writeLong(this.idMediaOnDevice);
        dest.writeInt(this.mediaType);
        // A null date is written as -1.
        dest.writeLong(this.dateTime != null ? this.dateTime.getTime() : -1);
        dest.writeString(this.path);
        dest.writeString(this.displayName);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onDb ? (byte) 1 : (byte) 0);
    }

    protected Media(Parcel in) {
        this._ID = in.readLong();
        this.idMediaOnDevice = in.readLong();
        this.mediaType = in.readInt();
        long tmpDateTime = in.readLong();
        this.dateTime = tmpDateTime == -1 ? null : new Date(tmpDateTime);
        this.path = in.readString();
        this.displayName = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.selected = in.readByte() != 0;
        this.onDb = in.readByte() != 0;
    }
}
