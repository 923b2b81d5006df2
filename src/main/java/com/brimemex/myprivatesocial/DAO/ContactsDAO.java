/*
 * Stores MyContact rows in the contact table and reads them back together with per-contact photo
 * and video counts. The batch add, update and delete methods share one shape: reset the error
 * state, open a writable database, run the single-contact overload inside one transaction, and
 * record each contact's failure instead of stopping. After each contact they report progress, and
 * at the end they notify the context. The constructor's Context is cast to IContactIntentService
 * for progress and completion, so it must implement that interface or those calls throw
 * ClassCastException.
 */
package com.brimemex.myprivatesocial.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brimemex.myprivatesocial.Interface.IContactIntentService;
import com.brimemex.myprivatesocial.Manager.ContactPhotoManager;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ContactUtility;
import com.brimemex.myprivatesocial.Utility.DAOUtility;
import com.brimemex.myprivatesocial.Utility.Utility;
import com.brimemex.myprivatesocial.exception.MyCustomException;

import java.util.ArrayList;
import java.util.List;

public class ContactsDAO extends AbstractBaseDAO{

    /**
     * Reset at the start of every batch method and read by operationDone, so each completion
     * callback describes only the latest batch.
     */
    private boolean isError = false;
    private String errorMessage = null;
    private Context context;

    public ContactsDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Shared by insert and update. The name passes through
     * ContactUtility.removeSuffixContactNameCut, and a null photo Uri is stored as SQL NULL. Any
     * failure becomes a MyCustomException with the generic "error adding contact" text, and update
     * uses this path too.
     */
    public ContentValues getContactContentValues(MyContact contact) throws MyCustomException{
        ContentValues values = new ContentValues();

        try{
            values.put(NAME_COLUMN_NAME_CONTACT, ContactUtility.removeSuffixContactNameCut(contact.getName()));
            values.put(URI_PHOTO_COLUMN_NAME_CONTACT, contact.getPhotoUri()!= null? contact.getPhotoUri().toString() : null);
            return values;
        }catch(Exception e){
            e.printStackTrace();
            throw new MyCustomException(context.getResources().getString(R.string.error_adding_contact));
        }
    }

    /**
     * Uses the caller's database and opens, commits and closes nothing itself, so the caller owns
     * the transaction and the connection.
     */
    public void add(MyContact contact, SQLiteDatabase database) throws MyCustomException {
        // db.insert(TABLE_NAME_CONTACT, null, values) returns -1 if insertion fails
        try{
            database.insert(TABLE_NAME_CONTACT, null, getContactContentValues(contact));
        }catch (Exception e){
            e.printStackTrace();
            throw new MyCustomException(context.getResources().getString(R.string.error_adding_this_contact)+" "+ContactUtility.getContactName(context, contact));
        }
    }

    /**
     * Goes through the list overload, so adding one contact also fires one progress step (1 of 1)
     * and operationDone.
     */
    public void add(MyContact contact) throws MyCustomException{
        add(Utility.generateListFromObject(contact));
    }

    /**
     * A null or empty list opens no transaction. The finally block still closes the database and
     * calls operationDone, with isError false and a null message.
     */
    public void add(List<MyContact> myContacts) throws MyCustomException {

        isError = false;
        errorMessage = null;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            if(myContacts != null && myContacts.size() > 0) {
                db.beginTransaction();
                for (MyContact contact : myContacts) {
                    // The catch is per contact, so one bad contact does not stop the loop. Because
                    // setTransactionSuccessful runs afterwards anyway, the contacts that did
                    // insert are committed.
                    try {
                        add(contact, db);
                    }catch(MyCustomException e){
                        isError = true;
                        errorMessage = Utility.buildErrorMessage(errorMessage, e.getMessage(), context);
                    }catch(Exception e){
                        isError = true;
                        errorMessage = Utility.buildErrorMessage(errorMessage, context.getResources().getString(R.string.error_adding_this_contact)+" "+ContactUtility.getContactName(context, contact), context);
                    }
                    // Step is the 1-based position: with three contacts the context receives
                    // (3,1), (3,2), (3,3).
                    showProgressDialog(myContacts.size(), myContacts.indexOf(contact) + 1);
                }
                db.setTransactionSuccessful();
            }

        }catch(Exception e){
            // Reached when the transaction calls themselves throw. The error is recorded and not
            // rethrown, despite the throws clause.
            isError = true;
            errorMessage = Utility.buildErrorMessage(errorMessage, context.getResources().getString(R.string.error_adding_contact), context);
            e.printStackTrace();
        }finally{
            // the transaction is only open when the list had elements
            if(db.inTransaction()) {
                // endTransaction commits if setTransactionSuccessful was reached and rolls back
                // otherwise.
                db.endTransaction();
            }
            DAOUtility.closeSQLiteDatabase(db);
            // Runs after the database is closed, so the context is told only once all work on the
            // connection has finished.
            operationDone();
        }
    }

    /**
     * Link rows go first, then the contact row, both matched on the contact's id, and then the
     * stored photo is removed through ContactPhotoManager. Any exception, including one from a
     * null contact, is rethrown with the contact's name or the "unknown user" text when the name
     * is null or blank.
     */
    public void delete(MyContact contact, SQLiteDatabase db) throws MyCustomException{
        try {
            db.delete(TABLE_NAME_CONTACT_MEDIA, ID_CONTACT_COLUMN_NAME_CONTACT_MEDIA + "=" + String.valueOf(contact.get_ID()), null);
            db.delete(TABLE_NAME_CONTACT, ID_COLUMN_NAME_CONTACT + "=" + String.valueOf(contact.get_ID()), null);
            ContactPhotoManager contactPhotoManager = new ContactPhotoManager(context, contact, null, 0);
            contactPhotoManager.deleteContactPhoto();
        }catch(Exception e){
            throw new MyCustomException(context.getResources().getString(R.string.error_deleting_contact)+" "+(contact!= null && contact.getName() != null && !contact.getName().trim().equals("")? contact.getName() : context.getResources().getString(R.string.unknow_user)));
        }
    }

    /**
     * A null contact returns at once: no transaction, no progress and no operationDone callback.
     */
    public void delete(MyContact contact) throws MyCustomException{
        if(contact != null){
            List<MyContact> contacts = new ArrayList<>();
            contacts.add(contact);
            delete(contacts);
        }
    }

    /**
     * Unlike add and update, this begins the transaction even for a null or empty list, so the
     * cleanup of unreferenced media rows still runs.
     */
    public void delete(List<MyContact> contacts) throws MyCustomException {
        isError = false;
        errorMessage = null;
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            if (contacts != null && contacts.size() > 0) {
                for (MyContact contact: contacts) {
                    try {
                        delete(contact, db);
                    }catch(MyCustomException e){
                        isError = true;
                        errorMessage = Utility.buildErrorMessage(errorMessage, e.getMessage(), context);
                    }catch(Exception e){
                        isError = true;
                        // Replaces the accumulated message with a generic one instead of appending
                        // to it.
                        errorMessage = context.getResources().getString(R.string.error_deleting_contacts);
                    }
                    showProgressDialog(contacts.size(), contacts.indexOf(contact)+1);
                }
            }
            // delete media not saved anywhere
            db.delete(TABLE_NAME_MEDIA, ID_COLUMN_NAME_MEDIA+ " not in (select "+ID_MEDIA_COLUMN_NAME_CONTACT_MEDIA+" from "+TABLE_NAME_CONTACT_MEDIA+")", null);
            // Marks the contact deletions and the media cleanup as one unit, so both are committed
            // together even when some contacts failed.
            db.setTransactionSuccessful();
        }catch(Exception e){
            isError = true;
            // Overwrites any per-contact messages gathered so far.
            errorMessage = context.getResources().getString(R.string.error_deleting_contacts);
        }finally{
            // db stays null only when getWritableDatabase threw; in that case there is no
            // transaction to end.
            if(db != null) {
                db.endTransaction();
            }
            DAOUtility.closeSQLiteDatabase(db);
            operationDone();
        }

    }

    // find a contact that has a name identical for the param "name"
    public List<MyContact> findContactByName(String name){
        // On any failure the method still returns a list (empty) instead of null.
        List<MyContact> myContacts = new ArrayList<>();
        Cursor cursor = null;
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            // The name is bound to the ? placeholder, so it is matched exactly and never parsed as
            // SQL.
            cursor = db.rawQuery("SELECT * FROM "+TABLE_NAME_CONTACT+" where contact_name = ?", new String[]{name});
            myContacts = ContactUtility.fillMyContact(cursor);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            DAOUtility.closeCursor(cursor);
        }
        return myContacts;
    }

    /**
     * Each contact row gets two correlated count subqueries over contact_media joined to media,
     * one for type 1 and one for type 2. For example, a contact linked to two type-1 media and one
     * type-2 medium yields photoNumber 2 and videoNumber 1, and a contact with no links yields 0
     * and 0.
     */
    public List<MyContact> findAllMyContacts() {
        List<MyContact> myContacts = new ArrayList<>();

        String mediaAlias = "m";
        String mediaContactAlias = "cm";
        String  contactAlias ="c";

        final String MEDIA_PHOTO_NUMBER_IN_CONTACT = "photoNumber";
        final String MEDIA_VIDEO_NUMBER_IN_CONTACT = "videoNumber";

        // media type 1 = photo, 2 = video
        String sqlStringCountMediaPhotoNumber = "from "+TABLE_NAME_CONTACT_MEDIA+" " +
                ""+mediaContactAlias+" " +
                "join "+TABLE_NAME_MEDIA+" "+mediaAlias+" on "+
                ""+mediaAlias+"."+ID_COLUMN_NAME_MEDIA+" = "+mediaContactAlias+"."+ID_MEDIA_COLUMN_NAME_CONTACT_MEDIA+" and "+mediaAlias+"."+MEDIA_TYPE_COLUMN_NAME_MEDIA+" = 1 " +
                "where "+mediaContactAlias+"."+ID_CONTACT_COLUMN_NAME_CONTACT_MEDIA+" = "+contactAlias+"."+ID_COLUMN_NAME_CONTACT+"";


        String sqlStringCountMediaVideoNumber = "from "+TABLE_NAME_CONTACT_MEDIA+" " +
                ""+mediaContactAlias+" " +
                "join "+TABLE_NAME_MEDIA+" "+mediaAlias+" on "+mediaAlias+"."+ID_COLUMN_NAME_MEDIA+" = "+mediaContactAlias+"."+ID_MEDIA_COLUMN_NAME_CONTACT_MEDIA+" and "+mediaAlias+"."+MEDIA_TYPE_COLUMN_NAME_MEDIA+" = 2 " +
                "where "+mediaContactAlias+"."+ID_CONTACT_COLUMN_NAME_CONTACT_MEDIA+" = "+contactAlias+"."+ID_COLUMN_NAME_CONTACT+"";



        // The result columns are _id, contact_name, contact_photo_uri, photoNumber and
        // videoNumber. They are read back by name with getColumnIndex, so these aliases must match
        // the reads below. Results are sorted by name with Android's LOCALIZED collation.
        String query = "SELECT  "+
                ""+contactAlias+"."+ID_COLUMN_NAME_CONTACT+"" +
                ","+contactAlias+"."+NAME_COLUMN_NAME_CONTACT+"" +
                ", "+contactAlias+"."+URI_PHOTO_COLUMN_NAME_CONTACT+"" +
                ", " +
                " (select count(*) " + sqlStringCountMediaPhotoNumber+") as "+MEDIA_PHOTO_NUMBER_IN_CONTACT+"" +
                ", " +
                " (select count(*) " + sqlStringCountMediaVideoNumber+") as "+MEDIA_VIDEO_NUMBER_IN_CONTACT+""+
                " from " + TABLE_NAME_CONTACT + " "+contactAlias+" order by " + contactAlias + "." + NAME_COLUMN_NAME_CONTACT + " COLLATE LOCALIZED";

        // Opening the database and running the query sit outside any try, so their exceptions
        // reach the caller.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        MyContact myContactTemp = null;
        // The try is per row, so a row that fails to map is printed and skipped while the other
        // rows are still returned.
        while (cursor.moveToNext()) {
            try{
                myContactTemp = new MyContact();

                if(cursor.getInt(cursor.getColumnIndex(ID_COLUMN_NAME_CONTACT)) > -1){
                    myContactTemp.set_ID(cursor.getInt(cursor.getColumnIndex(ID_COLUMN_NAME_CONTACT)));
                }

                if(cursor.getString(cursor.getColumnIndex(NAME_COLUMN_NAME_CONTACT)) != null){
                    myContactTemp.setName(cursor.getString(cursor.getColumnIndex(NAME_COLUMN_NAME_CONTACT)));
                }

                if(cursor.getString(cursor.getColumnIndex(URI_PHOTO_COLUMN_NAME_CONTACT)) != null){
                    myContactTemp.setPhotoUri(cursor.getString(cursor.getColumnIndex(URI_PHOTO_COLUMN_NAME_CONTACT)));
                }

                // count(*) never yields NULL, so both counts are always set, with 0 when there are
                // no links.
                if(cursor.getString(cursor.getColumnIndex(MEDIA_PHOTO_NUMBER_IN_CONTACT)) != null){
                    myContactTemp.setPhotos(cursor.getInt(cursor.getColumnIndex(MEDIA_PHOTO_NUMBER_IN_CONTACT)));
                }

                if(cursor.getString(cursor.getColumnIndex(MEDIA_VIDEO_NUMBER_IN_CONTACT)) != null){
                    myContactTemp.setVideos(cursor.getInt(cursor.getColumnIndex(MEDIA_VIDEO_NUMBER_IN_CONTACT)));
                }
                myContacts.add(myContactTemp);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // The cursor and database are closed only after every row has been read.
        DAOUtility.closeCursor(cursor);
        DAOUtility.closeSQLiteDatabase(db);
        return myContacts;
    }

    /**
     * Changes only the in-memory flag on the model; no database access happens.
     */
    public void setSavedOnDB(MyContact myContact, boolean flag){
        myContact.setSavedOnDB(flag);
    }

    public void setSavedOnDB(List<MyContact> myContacts, boolean flag){
        if(myContacts != null && myContacts.size() > 0){
            for(MyContact myContact : myContacts){
                setSavedOnDB(myContact, flag);
            }
        }
    }

    /**
     * Finds the row by matching the contact's id in the where clause. A failure is rethrown with
     * the contact's display name taken from ContactUtility.
     */
    public void update(MyContact contact, SQLiteDatabase database) throws MyCustomException{
        try{
            database.update(TABLE_NAME_CONTACT, getContactContentValues(contact), ID_COLUMN_NAME_CONTACT+"="+contact.get_ID(), null);
        }catch (Exception e){
            e.printStackTrace();
            throw new MyCustomException(context.getResources().getString(R.string.error_editing_this_contact)+" "+ContactUtility.getContactName(context, contact));
        }
    }

    /**
     * Same transaction, progress and error handling as the batch add: per-contact failures are
     * collected, and the successful updates are still committed.
     */
    public void update(List<MyContact> myContacts) throws MyCustomException {
        isError = false;
        errorMessage = null;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            if(myContacts != null && myContacts.size() > 0) {
                db.beginTransaction();
                for (MyContact contact : myContacts) {
                    try {
                        update(contact, db);
                    }catch(MyCustomException e){
                        isError = true;
                        errorMessage = Utility.buildErrorMessage(errorMessage, e.getMessage(), context);
                    }catch(Exception e){
                        isError = true;
                        errorMessage = Utility.buildErrorMessage(errorMessage, context.getResources().getString(R.string.error_editing_this_contact)+" "+ContactUtility.getContactName(context, contact), context);
                    }
                    showProgressDialog(myContacts.size(), myContacts.indexOf(contact) + 1);
                }
                db.setTransactionSuccessful();
            }

        }catch(Exception e){
            isError = true;
            errorMessage = Utility.buildErrorMessage(errorMessage, context.getResources().getString(R.string.error_editing_contacts), context);
            e.printStackTrace();
        }finally{
            // the transaction is only open when the list had elements
            if(db.inTransaction()) {
                // Commits when setTransactionSuccessful ran, rolls back otherwise.
                db.endTransaction();
            }
            DAOUtility.closeSQLiteDatabase(db);
            operationDone();
        }
    }

    public boolean isError() {
        return isError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sends the current message and flag to the context, which must implement
     * IContactIntentService.
     */
    public void operationDone(){
        ((IContactIntentService) context).operationDone(getErrorMessage(), isError());
    }

    /**
     * Passes the total count and the 1-based step to the context unchanged.
     */
    public void showProgressDialog(int maxStep , int step){
        ((IContactIntentService) context).showProgressDialogStep(maxStep , step);
    }
}
