/*
 * Adapter that shows MyContact items as cards in a RecyclerView and reacts to taps according to
 * its Type. In SHOW mode a card opens the contact's detail screen and its edit button opens the
 * edit screen for a result; in the select modes a tap hands both selection lists to
 * MyContactUtility.selectContact, and binding reads them to highlight cards. A map from initials
 * to the first list position with that initial is rebuilt on every setMyContacts for jumping by
 * letter. The context must be an Activity for the click handlers to work.
 */
package com.brimemex.myprivatesocial.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ContactViewHolderUtility;
import com.brimemex.myprivatesocial.Utility.MyContactUtility;
import com.brimemex.myprivatesocial.Utility.Utility;
import com.brimemex.myprivatesocial.activity.ContactActivity;
import com.brimemex.myprivatesocial.activity.ContactDetail;
import com.brimemex.myprivatesocial.enums.BundleKey;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.requestCode.RequestCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsRecyclerViewManager extends RecyclerView.Adapter<ContactsRecyclerViewManager.ContactViewHolder> {
    /**
     * Intent extra key under which a card click passes the tapped contact to ContactDetail.
     */
    public static final String TAG_KEY = "tagMyContact";

    private List<MyContact> myContacts;

    /**
     * Start empty and are replaced, not copied, by their setters; the getters return these same
     * lists, so callers see and change the live selection.
     */
    private List<MyContact> selectedContacts = new ArrayList<>(), deselectedContacts = new ArrayList<>();

    /**
     * Keys start as the letters from R.string.lettersList, and fillLetterPositionMap may add "#";
     * a null value means no contact with that initial in the current list.
     */
    private HashMap<String, Integer> letterPositionMap = new HashMap<>();

    private Type type;

    private Context context;

    public ContactsRecyclerViewManager(Context context) {
        this.context = context;
        buildLetterPositionMap();
    }

    /**
     * Resets every letter to null before refilling, so initials absent from the new list stop
     * pointing at old positions.
     */
    public void setMyContacts(List<MyContact> myContacts) {
        this.myContacts = myContacts;
        this.cleanLetterPositionMap();
        this.fillLetterPositionMap(myContacts);
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Every view is set on each branch, including clearing the info text and visibility, because a
     * recycled holder still carries what the previous contact left on it. A card is highlighted
     * when the contact is in selectedContacts, matched by MyContact's equals, or flagged selected
     * by the user. A null type takes the else branches: no edit button, no media counts.
     */
    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        try {
            holder.contactName.setText(myContacts.get(position).getName());

            // The contact is stored as the card's tag because the click listeners, created once
            // per holder, read the bound contact from it.
            holder.itemView.setTag(myContacts.get(position));
            MyContactUtility.setPic(context, myContacts.get(position).getPhotoUri(), holder.contactImage);

            if (selectedContacts.contains(myContacts.get(position))) {
                MyContactUtility.highlightView(holder.itemView, true);
            } else if (myContacts.get(position).isSelectedByUser()) {
                MyContactUtility.highlightView(holder.itemView, true);
            } else {
                MyContactUtility.highlightView(holder.itemView, false);
            }
            if (type == Type.SHOW) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setEnabled(true);
                holder.editButton.setTag(myContacts.get(position));
                holder.editButton.setOnClickListener(new EditListener(position));

            } else {
                holder.editButton.setVisibility(View.INVISIBLE);
                holder.editButton.setEnabled(false);

                // Outside SHOW mode, contacts already saved on the database get the
                // already-imported note.
                if (myContacts.get(position).isSavedOnDB()) {
                    holder.infoContactField.setVisibility(View.VISIBLE);
                    holder.infoContactField.setText(context.getResources().getString(R.string.contact_already_imported));
                } else {
                    holder.infoContactField.setText("");
                    holder.infoContactField.setVisibility(View.GONE);
                }
            }

            // Photo and video counts are shown only in SELECT_AND_SHOW_DATA and SHOW; other modes
            // hide the row and reset both counts to 0.
            if (type == Type.SELECT_AND_SHOW_DATA || type == Type.SHOW) {
                holder.mediaDataContainer.setVisibility(View.VISIBLE);

                holder.mediaPhotoNumber.setText(String.valueOf(myContacts.get(position).getPhotos()));
                holder.mediaVideoNumber.setText(String.valueOf(myContacts.get(position).getVideos()));
            } else {
                holder.mediaDataContainer.setVisibility(View.GONE);

                holder.mediaPhotoNumber.setText(Integer.toString(0));
                holder.mediaVideoNumber.setText(Integer.toString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 while no contact list has been set, since the resulting exception is caught.
        try {
            return myContacts.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContactViewHolder contactViewHolder = new ContactViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_card_layout, parent, false));

        return contactViewHolder;
    }

    public List<MyContact> getSelectedContacts() {
        return selectedContacts;
    }

    public List<MyContact> getDeselectedContacts() {
        return deselectedContacts;
    }

    public void setDeselectedContacts(List<MyContact> deselectedContacts) {
        this.deselectedContacts = deselectedContacts;
    }

    public void setSelectedContacts(List<MyContact> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    public List<MyContact> getMyContacts() {
        return myContacts;
    }

    /**
     * Reads the tapped contact from the view's tag set during binding. In the select modes it
     * updates the selection and the highlight; in SHOW it opens ContactDetail with the contact
     * cast to Parcelable and finishes the current Activity.
     */
    private class CardViewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (type == Type.SELECT || type == Type.SELECT_AND_SHOW_DATA) {

                    MyContactUtility.selectContact(v, selectedContacts, deselectedContacts);
                    MyContactUtility.highlightView(v);
                }

                if (type == Type.SHOW) {
                    context.startActivity(new Intent(context, ContactDetail.class)
                            .putExtra(TAG_KEY, (Parcelable) v.getTag()));
                    ((Activity) context).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Data and type are set before the adapter is attached, so the first layout binds against
     * them.
     */
    public static void fillRecyclerViewManagerWithContacts(ContactsRecyclerViewManager contactsRecyclerViewManager,
                                                           List<MyContact> myContactList,
                                                           Type type,
                                                           RecyclerView recyclerView
    ) {
        contactsRecyclerViewManager.setMyContacts(myContactList);
        contactsRecyclerViewManager.setType(type);

        recyclerView.setAdapter(contactsRecyclerViewManager);
    }

    private void buildLetterPositionMap() {
        try {
            List<String> letterList = Utility.getGenericListFromGenericArray(new String(),
                    context.getResources().getString(R.string.lettersList).split(","));
            for (String letter : letterList) {
                letterPositionMap.put(letter, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records, for each initial already in the map, the index of the first contact carrying it;
     * names must be non-null and non-empty because their first character is taken. Any name
     * starting with a non-letter sets "#" to 0. Example: Anna, Andrea, Bruno, 3D gives A to 0, B
     * to 2 and # to 0. Letters outside the letter list are ignored.
     */
    private void fillLetterPositionMap(List<MyContact> myContactList) {
        if (myContactList == null || myContactList.size() == 0) {
            return;
        }
        for (int pos = 0; pos < myContactList.size(); pos++) {
            String letter = myContactList.get(pos).getName().substring(0, 1).toUpperCase();   //gets first letter of the name
            Integer value = letterPositionMap.get(letter);
            boolean isLetterInMap = letterPositionMap.containsKey(letter);
            if (value == null && isLetterInMap) {
                letterPositionMap.put(letter, pos);
            } else if (!Character.isLetter(letter.charAt(0))) {
                letterPositionMap.put("#", 0);
            }
        }
    }

    /**
     * Case-insensitive lookup; -1 for null, for a letter outside the map and for one with no
     * contact in the current list.
     */
    public int getLetterPosition(String letter) {
        if (letter == null) {
            return -1;
        }
        letter = letter.toUpperCase();
        if (letterPositionMap.containsKey(letter)) {
            if ((letterPositionMap.get(letter) != null)) {
                return letterPositionMap.get(letter);
            }
        }
        return -1;
    }

    /**
     * Only values are nulled through the entry set, which is allowed during iteration, so the keys
     * from buildLetterPositionMap survive.
     */
    private void cleanLetterPositionMap() {
        if (letterPositionMap != null) {
            for (Map.Entry<String, Integer> pair : letterPositionMap.entrySet()) {
                pair.setValue(null);

            }
        }
    }

    /**
     * SHOW browses and edits contacts; SELECT picks contacts; SELECT_AND_SHOW_DATA picks them
     * while showing photo and video counts.
     */
    public enum Type {
        SHOW,
        SELECT,
        SELECT_AND_SHOW_DATA
    }

    /**
     * Inner, not static, so its constructor can use the adapter's context and attach a
     * CardViewListener to each card once, when the holder is created.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private ImageView contactImage;
        private TextView contactName;
        private ImageButton editButton;
        private TextView mediaPhotoNumber;
        private TextView mediaVideoNumber;
        private LinearLayout mediaDataContainer;
        private TextView infoContactField;

        private int position;


        private ContactViewHolder(View itemView) {
            super(itemView);

            ContactViewHolderUtility cvhUtil = new ContactViewHolderUtility(itemView, context);
            contactImage = cvhUtil.getContactImage();
            contactName = cvhUtil.getContactName();
            editButton = cvhUtil.getEditButton();
            mediaPhotoNumber = cvhUtil.getMediaPhotoNumber();
            mediaVideoNumber = cvhUtil.getMediaVideoNumber();
            mediaDataContainer = cvhUtil.getMediaDataContainer();
            infoContactField=cvhUtil.getInfoContactField();
            itemView.setOnClickListener(new CardViewListener());
        }
    }

    /**
     * Opens ContactActivity for a result with RequestCode.EDIT_CONTACT, passing the tagged contact
     * in a MyParcelable marked as an UPDATE.
     */
    private class EditListener implements View.OnClickListener {

        private int position;

        public EditListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                MyContact contactToEdit = (MyContact) v.getTag();

                Intent myIntent = new Intent(context, ContactActivity.class);

                MyParcelable myParcelable = new MyParcelable();
                myParcelable.setContact(contactToEdit);
                myParcelable.setOperationType(OperationType.UPDATE);

                myIntent.putExtra(BundleKey.MY_PARCELABLE.getValue(), myParcelable);
                ((Activity) context).startActivityForResult(myIntent, RequestCode.EDIT_CONTACT);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
