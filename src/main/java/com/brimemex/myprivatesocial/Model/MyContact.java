/*
 * Represents a contact with a name, numeric id, photo URI, selection and highlight flags, a
 * saved-on-DB flag, lists of Photo and Video objects, and separate photo and video counters. It
 * can be carried as a Parcelable through writeToParcel and the Parcel constructor, which must keep
 * the same field order. It is also Serializable, which MyParcelable relies on when it writes a
 * contact with writeSerializable.
 */
package com.brimemex.myprivatesocial.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyContact implements Serializable, Parcelable {
    // Contact object from phonebook

    private String name;
    private int _ID;
    private String photoUri;
    private boolean savedOnDB = false;
    private boolean selectedByUser = false;
    /**
     * Both lists start empty for a new contact. The getters hand out these same list objects, so
     * adding to a returned list changes the contact.
     */
    private List<Photo> photoList = new ArrayList<>();
    private List<Video> videoList = new ArrayList<>();
    /**
     * These counters are kept independently of the lists, and nothing here keeps them in step with
     * the photoList or videoList sizes.
     */
    private int photos;
    private int videos;
    private boolean highlight = false;

    public MyContact() {

    }

    public int get_ID() {
        return _ID;
    }

    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    /**
     * Stores the reference as given, without copying. A null argument leaves the list null, and
     * writeTypedList then writes it as a null list.
     */
    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSavedOnDB() {
        return savedOnDB;
    }

    public void setSavedOnDB(boolean savedOnDB) {
        this.savedOnDB = savedOnDB;
    }

    public boolean isSelectedByUser() {
        return selectedByUser;
    }

    public void setSelectedByUser(boolean selectedByUser) {
        this.selectedByUser = selectedByUser;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }


    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public int getPhotos() {
        return photos;
    }

    public void setPhotos(int photos) {
        this.photos = photos;
    }

    public int getVideos() {
        return videos;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this._ID);
        dest.writeString(this.photoUri);
        // Each boolean travels as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.savedOnDB ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectedByUser ? (byte) 1 : (byte) 0);
        // Each Photo and Video is written through its own writeToParcel. The constructor rebuilds
        // them with Photo.CREATOR and Video.CREATOR, so those creators must match these element
        // types.
        dest.writeTypedList(this.photoList);
        dest.writeTypedList(this.videoList);
        // highlight is written after the lists rather than in declaration order, and the
        // constructor reads it at the same point.
        dest.writeByte(this.highlight ? (byte) 1 : (byte) 0);
        dest.writeInt(this.photos);
        dest.writeInt(this.videos);
    }

    /**
     * Mirrors writeToParcel step for step. Reading out of order would misassign every later field.
     */
    protected MyContact(Parcel in) {
        this.name = in.readString();
        this._ID = in.readInt();
        this.photoUri = in.readString();
        this.savedOnDB = in.readByte() != 0;
        this.selectedByUser = in.readByte() != 0;
        this.photoList = in.createTypedArrayList(Photo.CREATOR);
        this.videoList = in.createTypedArrayList(Video.CREATOR);
        this.highlight = in.readByte() != 0;
        this.photos = in.readInt();
        this.videos = in.readInt();
    }

    public static final Parcelable.Creator<MyContact> CREATOR = new Parcelable.Creator<MyContact>() {
        @Override
        public MyContact createFromParcel(Parcel source) {
            return new MyContact(source);
        }

        @Override
        public MyContact[] newArray(int size) {
            return new MyContact[size];
        }
    };
}
