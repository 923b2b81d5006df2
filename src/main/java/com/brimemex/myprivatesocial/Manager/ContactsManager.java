/*
 * Loads contacts from a content provider into MyContact objects and starts the loaders that fill
 * the contact lists. getContacts runs a synchronous query and maps each row; buildContactList
 * chooses init or restart on the LoaderManager for the loader id carried in the bundle. Errors in
 * both become ContactsException with localized messages read once in the constructor, with an
 * ExceptionManager error code appended where loaders fail.
 */
package com.brimemex.myprivatesocial.Manager;

import android.app.LoaderManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.brimemex.myprivatesocial.Async.ContactLoader;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ContactUtility;
import com.brimemex.myprivatesocial.exception.ContactsException;

import java.util.ArrayList;
import java.util.List;

public class ContactsManager extends ContextWrapper {

    private String loadContactsError;
    private String errorAddingContact;
    private String errorInitActivity;

    public ContactsManager(Context base) {
        super(base);
        loadContactsError = getResources().getString(R.string.load_contacts_error);
        errorInitActivity = getResources().getString(R.string.error_init_activity);
        errorAddingContact = getResources().getString(R.string.error_adding_contact);

    }

    /**
     * Returns an empty list when the query yields no cursor; on any failure the cursor is closed
     * and a ContactsException with the load error text is thrown.
     */
    public List<MyContact> getContacts(Uri uri,
                                       String[] projection,
                                       String selection,
                                       String[] selectionArgs,
                                       String sortOrder) throws ContactsException {
        Cursor cursor = null;
        try {
            List<MyContact> arrayList = new ArrayList<MyContact>();
            cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MyContact myContact = new MyContact();

                    // getColumnIndex returns -1 for a column absent from the projection, so the
                    // photo URI and the name are set only when the caller asked for them.
                    if (cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI) > -1) {
                        try {
                            String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                            myContact.setPhotoUri(photoUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME) > -1) {
                        String fullName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String name = ContactUtility.cutContactName(fullName, this);
                        myContact.setName(name);
                    }
                    arrayList.add(myContact);
                }
                // Closed here on the success path; the catch block closes it when an exception
                // escapes the loop.
                cursor.close();
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
            throw new ContactsException(loadContactsError);
        }
    }

    /**
     * The bundle must carry a loader id under ContactLoader.LOADER_ID_NAME; an id matching none of
     * the three known loaders does nothing. initLoader reuses a loader already existing under that
     * id, while restartLoader discards it and starts fresh, which is what restartLoader=true
     * requests.
     */
    public void buildContactList(LoaderManager.LoaderCallbacks<List<MyContact>> callbacks, Bundle bundle, LoaderManager loaderManager, boolean restartLoader) throws ContactsException {

        try {
            int idLoader = bundle.getInt(ContactLoader.LOADER_ID_NAME);
            if (idLoader == ContactLoader.LOADER_APP_DATA) {
                try {
                    if (!restartLoader) {
                        loaderManager.initLoader(idLoader, bundle, callbacks);
                    } else {
                        loaderManager.restartLoader(idLoader, bundle, callbacks);
                    }
                } catch (Exception e) {
                    // The app data loader reports failures with the init-activity message, the
                    // other two with the adding-contact message, each followed by the error code.
                    throw new ContactsException(errorInitActivity + new ExceptionManager().getErrorCode(e, this.getClass()));
                }
            }
            if (idLoader == ContactLoader.LOADER_ADD_CONTACT_FROM_DEVICE) {
                try {
                    if (!restartLoader) {
                        loaderManager.initLoader(idLoader, bundle, callbacks);
                    } else {
                        loaderManager.restartLoader(idLoader, bundle, callbacks);
                    }
                } catch (Exception e) {
                    throw new ContactsException(errorAddingContact + new ExceptionManager().getErrorCode(e, this.getClass()));
                }
            }

            if (idLoader == ContactLoader.LOADER_DEVICE_DATA) {
                try {
                    if (!restartLoader) {
                        loaderManager.initLoader(idLoader, bundle, callbacks);
                    } else {
                        loaderManager.restartLoader(idLoader, bundle, callbacks);
                    }
                } catch (Exception e) {
                    throw new ContactsException(errorAddingContact + new ExceptionManager().getErrorCode(e, this.getClass()));
                }
            }
        } catch (ContactsException e) {
            e.printStackTrace();
            throw new ContactsException(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ContactsException(errorInitActivity + new ExceptionManager().getErrorCode(e, this.getClass()));
        }
    }

    /**
     * Starts at 20, which is returned if reading the setting throws; otherwise the
     * PropertiesManager value is used, with 20 passed as its default.
     */
    public static int getContactThumbnailSidePercentComparedToScreenWidth(Context context) {
        int contactThumbnailSidePercentComparedToScreenWidth = 20;
        try {
            contactThumbnailSidePercentComparedToScreenWidth = PropertiesManager.readPreferences(PropertiesManager.SETTINGS_PROPERTIES_NAME, context,
                    PropertiesManager.CONTACT_THUMBNAIL_SIDE_PERCENT_COMPARED_TO_SCREEN_WIDTH_FIELD_NAME, contactThumbnailSidePercentComparedToScreenWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactThumbnailSidePercentComparedToScreenWidth;
    }


}
