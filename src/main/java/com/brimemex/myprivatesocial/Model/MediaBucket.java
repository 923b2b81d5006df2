/*
 * Holds one media bucket: its id, name, media type, a thumbnail Uri and four image and video
 * counters, overall and for a specific user. Identity rests only on name and id through equals and
 * hashCode. writeToParcel and the Parcel constructor must handle the same fields in the same order
 * so the object can travel inside a Parcel.
 */
package com.brimemex.myprivatesocial.Model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MediaBucket implements Serializable,Parcelable {
    private String bucketName;
    private String bucketId;

    private Uri backetThumbnail;
    private Media.MediaType mediaType;
    private int numberOfVideo;
    private int numberOfImage;
    private int numberOfVideoForSpecificUser;
    private int numberOfImageForSpecificUser;

    /**
     * Sets only type, id and name. The thumbnail stays null and every counter stays 0 until the
     * setters run.
     */
    public MediaBucket(Media.MediaType mediaType, String bucketId, String bucketName) {
        this.mediaType = mediaType;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public Uri getBacketThumbnail() {
        return backetThumbnail;
    }

    public void setBacketThumbnail(Uri backetThumbnail) {
        this.backetThumbnail = backetThumbnail;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public Media.MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(Media.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public int getNumberOfImage() {
        return numberOfImage;
    }

    public void setNumberOfImage(int numberOfImage) {
        this.numberOfImage = numberOfImage;
    }

    public int getNumberOfVideo() {
        return numberOfVideo;
    }

    public void setNumberOfVideo(int numberOfVideo) {
        this.numberOfVideo = numberOfVideo;
    }

    public int getNumberOfImageForSpecificUser() {
        return numberOfImageForSpecificUser;
    }

    public void setNumberOfImageForSpecificUser(int numberOfImageForSpecificUser) {
        this.numberOfImageForSpecificUser = numberOfImageForSpecificUser;
    }

    public int getNumberOfVideoForSpecificUser() {
        return numberOfVideoForSpecificUser;
    }

    public void setNumberOfVideoForSpecificUser(int numberOfVideoForSpecificUser) {
        this.numberOfVideoForSpecificUser = numberOfVideoForSpecificUser;
    }

    /**
     * Compares only bucketName and bucketId, each null-safe. Media type, thumbnail and counters
     * are ignored, so two buckets with the same name and id but different counts are equal and
     * collapse into one entry in a hash set.
     */
    @Override
    public boolean equals(Object o) {
        //La posizione in memoria del mio oggetto è la stessa?
        if (this == o)
            return true;

        // Analizzo la classe dell'oggetto , se è nulla
        // o sono su classi diverse ritorno falso
        if (o == null || getClass() != o.getClass())
            return false;

        MediaBucket mediaBucket = (MediaBucket) o;

        //controllo i campi interni all'oggetto e penso al caso nullo
        if (bucketName != null ? !bucketName.equals(mediaBucket.bucketName) : mediaBucket.bucketName != null)
            return false;
        return bucketId != null ? bucketId.equals(mediaBucket.bucketId) : mediaBucket.bucketId == null;
    }

    /**
     * Built from the same two fields as equals, so equal buckets share a hash. For name "A" and a
     * null id the result is 31 * 65 + 0 = 2015.
     */
    @Override
    public int hashCode() {
        // caso base
        int result = bucketName != null ? bucketName.hashCode() : 0;

        // combino con l'hash di bucketId usando il moltiplicatore 31
        result = 31*result+(bucketId != null ? bucketId.hashCode():0);

        // calcolo l'hash
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bucketName);
        dest.writeString(this.bucketId);
        // The enum travels as its ordinal, with -1 standing for null. Reordering the
        // Media.MediaType constants changes what an existing parcel decodes to.
        dest.writeInt(this.mediaType == null ? -1 : this.mediaType.ordinal());
        dest.writeInt(this.numberOfVideo);
        dest.writeInt(this.numberOfImage);
        dest.writeInt(this.numberOfVideoForSpecificUser);
        dest.writeInt(this.numberOfImageForSpecificUser);
        // Uri is itself Parcelable, so it is written with its class name and read back with Uri's
        // class loader in the constructor below.
        dest.writeParcelable(this.backetThumbnail, flags);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. Any mismatch shifts every
     * following value.
     */
    protected MediaBucket(Parcel in) {
        this.bucketName = in.readString();
        this.bucketId = in.readString();
        int tmpMediaType = in.readInt();
        // Turns the ordinal back into the constant, or into null for -1. An ordinal outside the
        // enum's range throws ArrayIndexOutOfBoundsException.
        this.mediaType = tmpMediaType == -1 ? null : Media.MediaType.values()[tmpMediaType];
        this.numberOfVideo = in.readInt();
        this.numberOfImage = in.readInt();
        this.numberOfVideoForSpecificUser = in.readInt();
        this.numberOfImageForSpecificUser = in.readInt();
        this.backetThumbnail = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Lets Android rebuild MediaBucket instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<MediaBucket> CREATOR = new Parcelable.Creator<MediaBucket>() {
        @Override
        public MediaBucket createFromParcel(Parcel source) {
            return new MediaBucket(source);
        }

        @Override
        public MediaBucket[] newArray(int size) {
            return new MediaBucket[size];
        }
    };
}
