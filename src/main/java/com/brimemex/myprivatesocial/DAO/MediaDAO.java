/*
 * Stores photos and videos in a SQLite media table and links them to contacts through a
 * contact_media join table. add reads every stored media row, then in one transaction inserts the
 * new rows, reads each new id back and writes the join rows. deleteMedia removes only a contact's
 * link or the whole media row, depending on how many contacts share it. Both methods report each
 * step and the final result to the context, which they cast to
 * MediaManager.ScanMediaStoreInterface; a failing item sets the inherited error flag and message,
 * and the loop moves on to the next item.
 */
package com.brimemex.myprivatesocial.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brimemex.myprivatesocial.Manager.ExceptionManager;
import com.brimemex.myprivatesocial.Manager.MediaManager;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.Model.Photo;
import com.brimemex.myprivatesocial.Model.Video;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.DAOUtility;
import com.brimemex.myprivatesocial.Utility.MediaSort;
import com.brimemex.myprivatesocial.Utility.MediaUtility;
import com.brimemex.myprivatesocial.exception.MyCustomException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaDAO extends AbstractBaseDAO {

    /**
     * Localized messages, read once from resources in the constructor; photo and video are the
     * words put into per-item error messages.
     */
    private String errorAddingMedia;
    private String errorWhileTagging;
    private String errorWhileRemovingTag;
    private String photo;
    private String video;

    /**
     * Kept to reach the content resolver and for the progress callbacks, which cast it, so it must
     * implement MediaScanMediaStoreInterface-compatible MediaManager.ScanMediaStoreInterface or
     * those calls throw ClassCastException.
     */
    private Context context;
    public MediaDAO(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
        this.context = context;
        errorAddingMedia = context.getResources().getString(R.string.error_adding_media);
        errorWhileTagging = context.getResources().getString(R.string.error_while_tagging);
        errorWhileRemovingTag = context.getResources().getString(R.string.error_while_removing_tag);
        photo = context.getResources().getString(R.string.media_photo);
        video = context.getResources().getString(R.string.media_video);
    }

    /**
     * Does nothing when either list is null or mediasToAdd is empty. contains and indexOf decide
     * whether a media is already stored, so Media equality controls whether a new media row is
     * inserted.
     */
    private void addNewMedia(List<? extends Media> mediasToAdd, List<? extends Media> mediasFromDb, SQLiteDatabase dataBase
            ,int idContact) throws Exception {

        if(mediasToAdd!=null && mediasToAdd.size()>0 && mediasFromDb!=null) {
            for (Media media : mediasToAdd) {
                try {

                    if (!mediasFromDb.contains(media)) {
                        dataBase.insertOrThrow("media", null, getContentValues(media));
                        // sqlite_sequence holds the latest AUTOINCREMENT value for media, which
                        // within this transaction is the row just inserted.
                        Cursor result = dataBase.rawQuery("SELECT seq from sqlite_sequence where name = 'media'", null);
                        if (result.moveToPosition(0)) {
                            media.set_ID(result.getInt(result.getColumnIndex("seq")));
                        } else {
                            // An empty result is caught below and reported as a tagging error for
                            // this media.
                            throw new Exception();
                        }
                        DAOUtility.closeCursor(result);
                    } else {
                        // Already stored, so the existing _ID is reused and only the join row is
                        // added.
                        media.set_ID(mediasFromDb.get(mediasFromDb.indexOf(media)).get_ID());
                    }

                    dataBase.insertOrThrow("contact_media", null, getContentValues(media, idContact));
                    // Steps are 1-based, and indexOf finds the first match, so a media listed
                    // twice reports the same step both times.
                    showProgressDialog(mediasToAdd.size(), mediasToAdd.indexOf(media) + 1);
                }catch(MyCustomException customException){
                    customException.printStackTrace();
                    setErrorWhenManagingFile(true);
                    setErrorMessageManagingFile(customException.getMessage());

                    showProgressDialog(mediasToAdd.size(), mediasToAdd.indexOf(media) + 1);
                }catch (Exception exception){
                    exception.printStackTrace();

                    // The display name is used if it is non-empty; otherwise the device id is
                    // used, e.g. an empty name and device id 42 give "42".
                    String mediaName = media.getDisplayName()!=null && !media.getDisplayName().equals("")?media.getDisplayName():
                            String.valueOf(media.getIdMediaOnDevice());
                    String mediaType = photo;
                    if(media.getMediaType() == Media.MediaType.VIDEO.getValue()){
                        mediaType = video;
                    }
                    setErrorWhenManagingFile(true);
                    setErrorMessageManagingFile(this.errorWhileTagging+" "+mediaType +" "+ mediaName);

                    showProgressDialog(mediasToAdd.size(), mediasToAdd.indexOf(media) + 1);
                }
            }
        }
    }

    public void showProgressDialog(int maxValue,int currentValue ){
        ((MediaManager.ScanMediaStoreInterface)this.context).showProgressDialogStep(maxValue,currentValue);
    }

    public void closeProgressDialog(){
        ((MediaManager.ScanMediaStoreInterface)this.context).operationDoneMediaCallback(this.isErrorWhenManagingFile(), this.getErrorMessageManagingFile());
    }

    /**
     * Errors are stored through setErrorWhenManagingFile and setErrorMessageManagingFile and sent
     * through closeProgressDialog; this method does not throw them.
     */
    public void add(List<Media> mediasToAdd, MyContact actualContact) throws MyCustomException {
        SQLiteDatabase dataBase=null;
        try {

            // Media.class matches neither type filter, and id 0 skips the contact join, so this
            // loads every stored media row.
            List<? extends Media> mediasFromDB = findAllMediasOnDbByContactID(Media.class,0);

            dataBase = getWritableDatabase();
            dataBase.beginTransaction();
            addNewMedia(mediasToAdd, mediasFromDB, dataBase, actualContact.get_ID());

            // addNewMedia catches errors for each item, so the items that succeeded are committed
            // even when some failed.
            dataBase.setTransactionSuccessful();
        }catch(MyCustomException customException){
            customException.printStackTrace();
            setErrorWhenManagingFile(true);
            setErrorMessageManagingFile(customException.getMessage());
        }catch(Exception e){
            e.printStackTrace();
            setErrorWhenManagingFile(true);
            setErrorMessageManagingFile(errorAddingMedia);
        } finally {
            // Ends the transaction, committing only if it was marked successful.
            // closeProgressDialog runs on every path, so the callback always receives the final
            // error state.
            if (dataBase != null) {
                dataBase.endTransaction();
                DAOUtility.closeSQLiteDatabase(dataBase);
            }
            closeProgressDialog();
        }
    }

    private ContentValues getContentValues(Media media, long idContact){
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_media", media.get_ID());
        contentValues.put("id_contact", idContact);
        return  contentValues;
    }

    /**
     * The device id must be positive and the media type non-negative. Otherwise a plain Exception
     * is thrown, and addNewMedia reports it as a tagging error.
     */
    private ContentValues getContentValues(Media media) throws Exception {
        ContentValues contentValues = new ContentValues();

        if(media.getIdMediaOnDevice()>0){
            contentValues.put("id_media_on_device", media.getIdMediaOnDevice());
        }else{
            throw new Exception();
        }

        if(media.getMediaType()>-1){
            contentValues.put("media_type", media.getMediaType());
        }else{
            throw new Exception();
        }

        return  contentValues;
    }

    /**
     * With idContact 0 or less, media are not filtered by contact.
     */
    public <T extends Media> List<T> findAllMediasOnDbByContactID(Class<T> mediaSubclassExtended, int idContact){
        return findAllMediasOnDbByContactID( mediaSubclassExtended, idContact, null);
    }

    public <T extends Media> List<T> findAllMediasOnDbByContactID(Class<T> mediaSubclassExtended, int idContact, String addHocCondition) {

        SQLiteDatabase dataBase = getReadableDatabase();
        String query=" select m._id, m.id_media_on_device, m.media_type from media m";
        List<T> result = new ArrayList<>();
        Cursor c = null;
        // Becomes " and " once the contact join query has opened its own where clause.
        String firstCondition = " where ";
        try{
            if(idContact>0){
                firstCondition = " and ";
                // The contact id is concatenated into the SQL text. For example, Photo.class with
                // id 5 produces "... cm.id_contact = 5 and m.media_type = 1".
                query= " select m._id, m.id_media_on_device, m.media_type from media m, contact_media cm" +
                        " where m._id = cm.id_media and cm.id_contact =  "+idContact;
            }

            // Classes are compared by canonical name. Any class other than Photo or Video, such as
            // Media, adds no type filter.
            if(mediaSubclassExtended.getCanonicalName().equals(Photo.class.getCanonicalName())){
                query = query+firstCondition+" m.media_type = 1";
            }
            if(mediaSubclassExtended.getCanonicalName().equals(Video.class.getCanonicalName())){
                query = query+firstCondition+" m.media_type = 2";
            }
            // The condition is appended verbatim after " and ", or after " where " when nothing
            // before it opened the clause.
            if(addHocCondition!=null && !addHocCondition.equals("")){
                query=query+(query.contains(" where ") ? " and " : " where ")+addHocCondition;
            }

            c = dataBase.rawQuery(query,null);
            // The first moveToNext checks for at least one row. moveToPrevious then returns to
            // before the first row, so the while loop reads from row one.
            if(c.moveToNext()) {
                c.moveToPrevious();
                while (c.moveToNext()) {
                    T media = getFilledMediaFromDB(mediaSubclassExtended, c);
                    result.add(media);
                }
            }
            // Both are closed before enrichment, which uses the content resolver and not this
            // database.
            DAOUtility.closeCursor(c);
            DAOUtility.closeSQLiteDatabase(dataBase);

            // The unchecked cast lets the list be split into its Photo and Video entries, which
            // are then filled with data from the device's content resolver.
            MediaUtility.setMediaExtraData(MediaUtility.getMediaSubclassFromMedias((List<Media>) (List<?>) result, Photo.class), context.getContentResolver());
            MediaUtility.setMediaExtraData(MediaUtility.getMediaSubclassFromMedias((List<Media>) (List<?>) result, Video.class), context.getContentResolver());

            Collections.sort(result, new MediaSort());
        }catch(Exception e){
            e.printStackTrace();
            DAOUtility.closeCursor(c);
            DAOUtility.closeSQLiteDatabase(dataBase);
        }
        return result;
    }

    /**
     * Returns null if any of the three columns is missing from the cursor or the stored type is
     * neither photo nor video. Exceptions are only printed.
     */
    public<T extends Media> T getFilledMediaFromDB(Class<T> mediaSubclassExtended, Cursor c){

        T media = null;
        try {

            if(c.getColumnIndex("media_type")<0){
                return null;
            }
            if(c.getColumnIndex("id_media_on_device")<0){
                return null;
            }
            if(c.getColumnIndex("_id")<0){
                return null;
            }
            int typeMedia = c.getInt(c.getColumnIndex("media_type"));
            long idMediaOnDevice = c.getLong(c.getColumnIndex("id_media_on_device"));
            if(typeMedia== Media.MediaType.PHOTO.getValue()) {
                media=(T) new Photo(idMediaOnDevice);
            }else if(typeMedia== Media.MediaType.VIDEO.getValue() ){
                media=(T) new Video(idMediaOnDevice);
            }else{
                return null;
            }
            media.set_ID(c.getLong(c.getColumnIndex("_id")));
        }catch(Exception e){
            e.printStackTrace();
        }
        return media;
    }

    /**
     * A null or empty list only triggers the final callback.
     */
    public void deleteMedia(int idContact, List<Media> mediasToRemove) throws MyCustomException {
        SQLiteDatabase dataBase = getWritableDatabase();
        if (mediasToRemove != null && mediasToRemove.size() > 0) {
            try {
                dataBase.beginTransaction();

                for(Media mediaToRemove : mediasToRemove){
                   Cursor c=null;
                   try {
                       // Note: a media still tagged to other contacts only loses this contact's
                       // link.
                       if(idContact>0) {
                           // a media still tagged to other contacts only loses this contact's link
                           c = dataBase.rawQuery("SELECT id_media FROM contact_media WHERE id_media=" + mediaToRemove.get_ID(), null);
                           // For example, a media linked to contacts 3 and 7 and removed for
                           // contact 3 gives a count of 2, so only the (3, media) row is deleted.
                           if (c.getCount() > 1) {
                               deleteFromContactMediaJoinTable(idContact, mediaToRemove, dataBase);
                           } else {
                               deleteFromMediaAndContactMediaJoinTable(mediaToRemove, dataBase);
                           }
                           DAOUtility.closeCursor(c);
                       }if(idContact<1){
                           deleteFromMediaAndContactMediaJoinTable(mediaToRemove, dataBase);
                       }
                       showProgressDialog(mediasToRemove.size(), mediasToRemove.indexOf(mediaToRemove) + 1);
                   } catch (Exception e) {

                       // The error is recorded for this item, and the loop continues with the next
                       // media.
                       setErrorWhenManagingFile(true);
                       String name = mediaToRemove.getDisplayName()!=null && !mediaToRemove.getDisplayName().equals("")?mediaToRemove.getDisplayName():
                           String.valueOf(mediaToRemove.getIdMediaOnDevice());
                       String mediaType = photo;
                       if(mediaToRemove.getMediaType() ==Media.MediaType.VIDEO.getValue()){
                            mediaType = video;
                       }

                       setErrorMessageManagingFile(errorWhileRemovingTag+" "+ mediaType+" "+name);

                       showProgressDialog(mediasToRemove.size(), mediasToRemove.indexOf(mediaToRemove) + 1);
                       e.printStackTrace();
                   }
                }

                dataBase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                setErrorWhenManagingFile(true);
                setErrorMessageManagingFile(errorWhileRemovingTag);
                throw new MyCustomException(genericError+ new ExceptionManager().getErrorCode(e, this.getClass()));
            } finally {
                dataBase.endTransaction();
                DAOUtility.closeSQLiteDatabase(dataBase);
                closeProgressDialog();
            }
        }else{
            closeProgressDialog();
        }
    }

    /**
     * Removes only the one contact-media pair; both ids are concatenated into the where clause.
     */
    public void deleteFromContactMediaJoinTable(int idContact, Media mediaToRemove, SQLiteDatabase dataBase){
        dataBase.delete("contact_media", "id_contact="+String.valueOf(idContact)+" and id_media="
                +mediaToRemove.get_ID(), null);
    }

    public void deleteFromMediaAndContactMediaJoinTable(Media mediaToRemove, SQLiteDatabase dataBase){
        // Join rows are deleted before the media row they reference.
        dataBase.delete("contact_media", "id_media="+mediaToRemove.get_ID(), null);
        dataBase.delete("media", "_id = "+mediaToRemove.get_ID(), null);
    }
}
