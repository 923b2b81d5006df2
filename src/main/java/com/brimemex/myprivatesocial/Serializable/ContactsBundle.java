/*
 * Carries selected and deselected contact lists, three flags and an optional Uri as one
 * Serializable object. Every constructor chains to the no-argument one, so lists start empty and
 * flags start false unless a constructor overrides them. The Uri is held as its string form and
 * parsed back on each getUri call. The progress dialog is transient, so it is null in any copy
 * produced by deserialization.
 */
package com.brimemex.myprivatesocial.Serializable;

import android.app.ProgressDialog;
import android.net.Uri;

import com.brimemex.myprivatesocial.Model.MyContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactsBundle implements Serializable {
    private List<MyContact> selectedContacts;
    private List<MyContact> deselectedContacts;

    /**
     * Flags default to false; only deleteUnbondID can change after construction, through its
     * setter.
     */
    private boolean updateContactListOnDb;
    private boolean contactAddedOnDevice;
    private boolean deleteUnbondID;
    // Kept as text and the dialog left out, since neither Uri nor ProgressDialog can be serialized.
    private String uri;

    /**
     * Only the object that was serialized keeps the dialog; a deserialized copy has null here
     * until setProgressDialog is called again.
     */
    private transient ProgressDialog progressDialog;

    public ContactsBundle() {
        super();
        selectedContacts = new ArrayList<>();
        deselectedContacts = new ArrayList<>();
        updateContactListOnDb = false;
        contactAddedOnDevice = false;
        deleteUnbondID = false;
    }

    public ContactsBundle(Uri uri) {
        this();
        this.uri = uri == null ? null : uri.toString();
    }

    /**
     * Replaces the empty lists from this() with the caller's lists as given, so a null argument
     * leaves a null list.
     */
    public ContactsBundle(List<MyContact> selectedContacts, List<MyContact> deselectedContacts) {
        this();
        this.deselectedContacts = deselectedContacts;
        this.selectedContacts = selectedContacts;
    }

    public ContactsBundle(List<MyContact> selectedContacts, List<MyContact> deselectedContacts, boolean updateContactListOnDb) {
        this(selectedContacts, deselectedContacts);
        this.updateContactListOnDb = updateContactListOnDb;
    }

    public ContactsBundle(boolean contactAddedOnDevice, Uri uri) {
        this();
        this.contactAddedOnDevice = contactAddedOnDevice;
        this.uri = uri == null ? null : uri.toString();
    }

    public List<MyContact> getDeselectedContacts() {
        return deselectedContacts;
    }

    public List<MyContact> getSelectedContacts() {
        return selectedContacts;
    }

    public boolean isUpdateContactListOnDb() {
        return updateContactListOnDb;
    }

    public boolean isContactAddedOnDevice() {
        return contactAddedOnDevice;
    }

    /**
     * A null uri gives null, whether it came from a constructor without a Uri or from a null
     * argument; otherwise a new Uri is parsed on every call.
     */
    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }

    public boolean isDeleteUnbondID() {
        return deleteUnbondID;
    }

    public void setDeleteUnbondID(boolean deleteUnbondID) {
        this.deleteUnbondID = deleteUnbondID;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }
}
