/*
 * Pairs a display text with a MyDialogOptionEnum value; both are set once in the constructor and
 * have no setters. It is passed as a Parcelable, which sends the text and the enum's ordinal.
 */
package com.brimemex.myprivatesocial.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimemex.myprivatesocial.enums.MyDialogOptionEnum;

public class MyDialogOption implements Parcelable {
    private String text;
    private MyDialogOptionEnum myDialogOption;

    public MyDialogOption(String text, MyDialogOptionEnum myDialogOption) {
        this.text = text;
        this.myDialogOption = myDialogOption;
    }

    public String getText() {
        return text;
    }

    public MyDialogOptionEnum getMyDialogOption() {
        return myDialogOption;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // -1 marks a null option and other values are ordinals, so reordering the
        // MyDialogOptionEnum constants changes what existing parcels decode to.
        dest.writeInt(this.myDialogOption == null ? -1 : this.myDialogOption.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected MyDialogOption(Parcel in) {
        this.text = in.readString();
        int tmpMyDialogOption = in.readInt();
        // Reverses the ordinal encoding. A value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        this.myDialogOption = tmpMyDialogOption == -1 ? null : MyDialogOptionEnum.values()[tmpMyDialogOption];
    }

    public static final Parcelable.Creator<MyDialogOption> CREATOR = new Parcelable.Creator<MyDialogOption>() {
        @Override
        public MyDialogOption createFromParcel(Parcel source) {
            return new MyDialogOption(source);
        }

        @Override
        public MyDialogOption[] newArray(int size) {
            return new MyDialogOption[size];
        }
    };
}
