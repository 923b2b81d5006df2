/*
 * Bundles the data for one operation: a contact, three lists of IModel items to save, delete or
 * manipulate, an OperationType, a media type and a bucket id. Callers fill it through setters and
 * place it in a Parcel, where writeToParcel and the protected constructor must agree on field
 * order. A new instance starts with empty lists, SELECT and MEDIA, but a parcel can bring back
 * null for either enum.
 */
package com.brimemex.myprivatesocial.Parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimemex.myprivatesocial.Interface.IModel;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.enums.OperationType;

import java.util.ArrayList;
import java.util.List;

public class MyParcelable implements Parcelable {
    //parcellizzazione di oggetti per gli intent
    private List<? extends IModel> saveOnDbList = new ArrayList<>();
    private List<? extends IModel> deleteFromDbList = new ArrayList<>();
    private List<? extends IModel> elementToManipulate = new ArrayList<>();
    private MyContact contact;
    private OperationType operationType = OperationType.SELECT;
    private Media.MediaType mediaType = Media.MediaType.MEDIA;
    private String idBucket;

    /**
     * Leaves every field at its declared default, so contact and idBucket stay null until they are
     * set.
     */
    public MyParcelable() {
    }

    public Media.MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(Media.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public MyContact getContact() {
        return contact;
    }

    public void setContact(MyContact contact) {
        this.contact = contact;
    }

    public List<? extends IModel> getSaveOnDbList() {
        return saveOnDbList;
    }

    public void setSaveOnDbList(List<? extends IModel> saveOnDbList) {
        this.saveOnDbList = saveOnDbList;
    }

    public List<? extends IModel> getDeleteFromDbList() {
        return deleteFromDbList;
    }

    public void setDeleteFromDbList(List<? extends IModel> deleteFromDbList) {
        this.deleteFromDbList = deleteFromDbList;
    }

    public List<? extends IModel> getElementToManipulate() {
        return elementToManipulate;
    }

    public void setElementToManipulate(List<? extends IModel> elementToManipulate) {
        this.elementToManipulate = elementToManipulate;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public String getIdBucket() {
        return idBucket;
    }

    public void setIdBucket(String idBucket) {
        this.idBucket = idBucket;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The contact goes through Java serialization rather than its own writeToParcel, so its
        // whole object graph, including its photo and video lists, is serialized. A null contact
        // is written and read back as null.
        dest.writeSerializable(this.contact);
        // writeList writes each element with writeValue, so every item must be a type Parcel can
        // marshal, such as a Parcelable or Serializable. Any other type throws at write time.
        dest.writeList(this.saveOnDbList);
        dest.writeList(this.deleteFromDbList);
        dest.writeList(this.elementToManipulate);
        dest.writeInt(this.operationType == null ? -1 : this.operationType.ordinal());
        dest.writeInt(this.mediaType == null ? -1 : this.mediaType.ordinal());
        dest.writeString(this.idBucket);
    }

    protected MyParcelable(Parcel in) {
        this.contact = (MyContact) in.readSerializable();
        // Fresh ArrayList instances are needed because readList appends into an existing list.
        // IModel's class loader resolves the concrete element classes.
        this.saveOnDbList = new ArrayList<IModel>();
        in.readList(this.saveOnDbList, IModel.class.getClassLoader());
        this.deleteFromDbList = new ArrayList<IModel>();
        in.readList(this.deleteFromDbList, IModel.class.getClassLoader());
        this.elementToManipulate = new ArrayList<IModel>();
        in.readList(this.elementToManipulate, IModel.class.getClassLoader());
        int tmpOperationType = in.readInt();
        // An ordinal of -1 gives null here, unlike the SELECT default of a new instance, so code
        // reading operationType after unparceling must allow for null.
        this.operationType = tmpOperationType == -1 ? null : OperationType.values()[tmpOperationType];
        int tmpMediaType = in.readInt();
        this.mediaType = tmpMediaType == -1 ? null : Media.MediaType.values()[tmpMediaType];
        // This is the last field read, matching the last write, and idBucket may come back null.
        this.idBucket= in.readString();
    }

    /**
     * Lets Android rebuild MyParcelable objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<MyParcelable> CREATOR = new Parcelable.Creator<MyParcelable>() {
        @Override
        public MyParcelable createFromParcel(Parcel source) {
            return new MyParcelable(source);
        }

        @Override
        public MyParcelable[] newArray(int size) {
            return new MyParcelable[size];
        }
    };
}
