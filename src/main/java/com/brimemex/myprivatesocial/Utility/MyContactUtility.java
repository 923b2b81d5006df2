/*
 * Static helpers for a contact-picking screen: they compare the user's selection with stored and
 * provider contacts, toggle selection and highlight state kept on each MyContact, and load contact
 * photos into image views. The contact for a card is read back from the view's tag, so each card
 * view must carry its MyContact as its tag. Selection state lives in two places, which the select
 * methods keep in step: the caller's selected list and the contact's own selected-by-user flag.
 * Highlight state is separate and is changed through highlightView. Photo loading falls back to a
 * no-picture drawable when the URI is missing or cannot be loaded.
 */
package com.brimemex.myprivatesocial.Utility;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brimemex.myprivatesocial.Manager.ContactsManager;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.R;

import java.util.ArrayList;
import java.util.List;

public class MyContactUtility {

    /**
     * @return  a list of new contacts (not in db)selected by the user
     */
    public static List<MyContact> getSelectedContactForSave(List<MyContact> allContactsFromContentProvider, List<MyContact> contacts){

        // Membership below uses List.contains, so which contacts count as already known rests on
        // MyContact.equals.
        List<MyContact> toReturn = new ArrayList<>();

        // A null or empty selection gives an empty list; otherwise allContactsFromContentProvider
        // must not be null, because contains is called on it.
        if(contacts != null && contacts.size() > 0){
            //get the selected contact
            for (int i = 0; i < contacts.size(); i++) {

                // With provider entries A and B and selection B and C, only C is returned, in
                // selection order.
                if(!(allContactsFromContentProvider.contains(contacts.get(i)))){
                    toReturn.add(contacts.get(i));
                }
            }
        }

        return toReturn;
    }

    /**
     *
     * @return a list contacts to delete from my contact db
     */
    public static List<MyContact> getNoSelectedContactForDelete(List<MyContact> allContactsFromDb, List<MyContact> selectedContacts){

        List<MyContact> toReturn = new ArrayList<>();

        // A null or empty stored list gives an empty list; otherwise selectedContacts must not be
        // null.
        if(allContactsFromDb != null && allContactsFromDb.size() > 0){
            for (int i = 0; i < allContactsFromDb.size(); i++) {

                // Keeps stored contacts that are missing from the selection: with stored A, B, C
                // and selection B, the result is A, C.
                if (!(selectedContacts.contains(allContactsFromDb.get(i)))) {
                    toReturn.add(allContactsFromDb.get(i));
                }
            }
        }

        return toReturn;
    }

    /**
     * highlight the specified view
     */
    public static void highlightView(View v, boolean highlight){

        // The tag must be the MyContact this card shows; the model flag is set together with the
        // background and check icon, and the toggle overload reads that flag to choose the next
        // state.
        if(highlight) {
            ((MyContact)v.getTag()).setHighlight(true);
            v.setBackgroundResource(R.color.cardViewSelectedBackground);
            v.findViewById(R.id.selectedIcon).setVisibility(View.VISIBLE);
        }
        else{
            ((MyContact)v.getTag()).setHighlight(false);
            v.setBackgroundResource(R.color.cardViewBackground);
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the card does
            // not change size when toggled.
            v.findViewById(R.id.selectedIcon).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * toggle the highlight of the specified view
     */
    public static void highlightView(View v){

        // Chooses the next state from the model's highlight flag, not from the view's current
        // look, then delegates to the two-argument overload.
        if(((MyContact)v.getTag()).isHighlight()) {

            highlightView(v, false);
        }
        else{

            highlightView(v, true);
        }
    }

    /**
     * add/remove the contact to the list of selected
     */
    public static void selectContact(View selectedContact, List<MyContact> selectedMyContact, List<MyContact> allMyContact){

        // Toggles membership by equals: a contact already in the list is removed and its flag
        // cleared; otherwise it is added and flagged.
        MyContact contact = (MyContact) selectedContact.getTag();

        if(!(selectedMyContact.contains(contact))){

            selectedMyContact.add(contact);
            contact.setSelectedByUser(true);
        }
        else{

            selectedMyContact.remove(contact);
            contact.setSelectedByUser(false);
        }
    }

    public static void selectAll(List<MyContact> allContact, List<MyContact> selectedContacts, List<MyContact> noSelectedContacts){

        // Does nothing unless all three lists are non-null and allContact has entries.
        if(allContact!= null && allContact.size() > 0 && selectedContacts != null && noSelectedContacts != null) {

            for (MyContact myContact : allContact) {

                myContact.setSelectedByUser(true);

                // The contains check adds each contact at most once, so contacts chosen earlier
                // are not duplicated and a second call adds nothing.
                if (!selectedContacts.contains(myContact)) {

                    selectedContacts.add(myContact);
                }
            }
        }
    }

    public static void deselectAll(List<MyContact> allContact, List<MyContact> selectedContacts, List<MyContact> noSelectedContacts){

        if(allContact!= null && allContact.size() > 0 && selectedContacts != null && noSelectedContacts != null) {

            for (MyContact myContact : allContact) {

                myContact.setSelectedByUser(false);

                // Clears every flag and removes each contact from the selected list; entries in
                // the selected list that are not in allContact stay there.
                if (selectedContacts.contains(myContact)) {

                    selectedContacts.remove(myContact);
                }
            }
        }
    }

    public static void setPic(ImageView imageView, Uri photoPath) {
        try{
            // A null URI throws into the catch, so a missing path and any exception from
            // setImageURI both end on the no-picture drawable.
            if(photoPath != null) {
                imageView.setImageURI(photoPath);
            }
            else{
                throw new Exception();
            }
        }
        catch(Exception e){
            imageView.setImageResource(R.drawable.contact_no_pic);
        }
    }

    public static void setPic(String mCurrentPhotoPath, ImageView imageView) {

        Uri photoPath;

        // Null and empty strings both become a null URI, which the Uri overload turns into the
        // placeholder; any other string is parsed as it is.
        if(mCurrentPhotoPath != null && !mCurrentPhotoPath.equals("")) {

            photoPath = Uri.parse(mCurrentPhotoPath);
        }
        else{
            photoPath = null;
        }

        setPic(imageView, photoPath);
    }

    public static void setPic(Context context, String contactPhotoUri, ImageView imageView, int thumbnailSideSize) {

        try {
            // Uri.parse throws on a null string, which lands in the catch and loads the
            // placeholder through Glide instead.
            Uri photoUri = Uri.parse(contactPhotoUri);

            // Requests a square thumbnail of thumbnailSideSize pixels, centre-cropped, with the
            // transformed result cached on disk; a load that fails later shows the placeholder
            // through error().
            Glide.with(context)
                    .loadFromMediaStore(photoUri)
                    .dontAnimate()
                    .override(thumbnailSideSize, thumbnailSideSize)
                    .error(R.drawable.contact_no_pic)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
        catch (Exception e){
            Glide.with(context)
                    .load(R.drawable.contact_no_pic)
                    .dontAnimate()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }

    public static void setPic(Context context, String contactPhotoUri, ImageView imageView) {

        // The side is a percentage of the screen width in integer math: 1080 pixels at 25 percent
        // gives 1080 × 25 / 100 = 270. Multiplying before dividing keeps the fraction from being
        // truncated to zero.
        setPic(context, contactPhotoUri, imageView, ScreenUtility.getScreenWidthPixels(context) * ContactsManager.getContactThumbnailSidePercentComparedToScreenWidth(context) / 100);
    }
}
