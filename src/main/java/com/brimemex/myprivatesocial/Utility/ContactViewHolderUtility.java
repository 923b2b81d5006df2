/*
 * Finds the views of a contact card layout once and keeps references to them, with getters,
 * visibility switches and a setter for the photo count text. The View constructor binds from a
 * given item view, and the Activity constructor binds from the root of the activity's content
 * layout. The Context-only constructor binds nothing, so all its getters return null. Binding also
 * paints the card with the activity background colour.
 */
package com.brimemex.myprivatesocial.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.myprivatesocial.R;

public class ContactViewHolderUtility extends ContextWrapper {

    /**
     * Each field is null when its id is absent from the bound layout, since findViewById returns
     * null for an unknown id.
     */
    private ImageView contactImage;
    private TextView contactName;
    private TextView infoContactField;
    private ImageButton editButton;
    private LinearLayout photoNumberContainer;
    private LinearLayout videoNumberContainer;
    private LinearLayout placeNumberContainer;
    private TextView infoFoto;
    private TextView infoVideo;
    private LinearLayout mediaDataContainer;
    private TextView mediaPhotoNumber;
    private TextView mediaVideoNumber;
    private CardView cardView;

    public ContactViewHolderUtility(Context context){
        super(context);
    }

    public ContactViewHolderUtility(View v, Context context){
        super(context);
        fillViewFields(v);
    }

    /**
     * The activity must already have set its content view: android.R.id.content is the container
     * that holds it, and child 0 is the inflated layout root whose views get bound.
     */
    public ContactViewHolderUtility(Activity activity){
        super(activity);
        ViewGroup contentView= activity.findViewById(android.R.id.content);
        View v= contentView.getChildAt(0);
        fillViewFields((ViewGroup)v);
    }



    /**
     * The layout must contain contact_card_view, because its background is set without a check;
     * the other ids may be missing.
     */
    private void fillViewFields(View v){
        contactImage = (ImageView) v.findViewById(R.id.contactImage);
        contactName = (TextView) v.findViewById(R.id.contactName);
        infoContactField = (TextView) v.findViewById(R.id.infoContactField);
        infoFoto = (TextView) v.findViewById(R.id.infoPhoto);
        infoVideo = (TextView) v.findViewById(R.id.infoVideo);
        editButton = (ImageButton) v.findViewById(R.id.editFriendButton);
        photoNumberContainer = (LinearLayout) v.findViewById(R.id.photoNumberContainer);
        videoNumberContainer = (LinearLayout) v.findViewById(R.id.videoNumberContainer);
        placeNumberContainer = (LinearLayout) v.findViewById(R.id.placeNumberContainer);
        mediaDataContainer =(LinearLayout) v.findViewById(R.id.mediaDataContainer);
        mediaPhotoNumber= (TextView) v.findViewById(R.id.mediaPhotoNumber);
        mediaVideoNumber= (TextView) v.findViewById(R.id.mediaVideoNumber);
        cardView= (CardView) v.findViewById(R.id.contact_card_view);

       cardView.setBackgroundColor(getResources().getColor(R.color.activityBackground));
    }

    public ImageView getContactImage() {
        return contactImage;
    }

    public TextView getContactName() {
        return contactName;
    }

    public TextView getInfoContactField() {
        return infoContactField;
    }

    public ImageButton getEditButton() {
        return editButton;
    }

    public LinearLayout getPhotoNumberContainer() {
        return photoNumberContainer;
    }

    public LinearLayout getPlaceNumberContainer() {
        return placeNumberContainer;
    }

    public LinearLayout getVideoNumberContainer() {
        return videoNumberContainer;
    }

    public TextView getInfoFoto() {
        return infoFoto;
    }

    public TextView getInfoVideo() {
        return infoVideo;
    }

    /**
     * The visibility setters pass the view to setVisible without a null check, so the matching
     * view must be bound.
     */
    public void setVideoNumberContainerVisible(boolean visible) {
        setVisible(getVideoNumberContainer(), visible);
    }

    public LinearLayout getMediaDataContainer() {
        return mediaDataContainer;
    }

    public void setPlaceNumberContainerVisible(boolean visible) {
        setVisible(getPlaceNumberContainer(), visible);
    }

    public void setPhotoNumberContainerVisible(boolean visible) {
        setVisible(getPhotoNumberContainer(), visible);
    }

    public void setContactNameVisible(boolean visible) {
        setVisible(getContactName(), visible);
    }

    public void setMediaDataContainer(boolean visible) {
        setVisible(getMediaDataContainer(), visible);
    }

    /**
     * GONE is used rather than INVISIBLE, so a hidden view also gives up its space in the layout.
     */
    private void setVisible(View v, boolean visible) {
        if (visible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public TextView getMediaPhotoNumber() {
        return mediaPhotoNumber;
    }

    /**
     * Unlike the visibility setters, this does nothing when the layout has no mediaPhotoNumber
     * view.
     */
    public void setMediaPhotoNumberValue(String number) {
        if(getMediaPhotoNumber()!= null){
            getMediaPhotoNumber().setText(number);
        }
    }

    /**
     * May return null for layouts without mediaVideoNumber, so callers must check it before
     * setting text.
     */
    public TextView getMediaVideoNumber() {
        return mediaVideoNumber;
    }
}
