/*
 * Reads photos and videos from the device MediaStore and moves selected ones into a configured
 * folder. getMedias builds a filtered query on the external files collection, and getFilledMedia
 * turns the cursor into sorted Photo and Video objects. moveFile(List) calls the private moveFile
 * for each item, which copies the file, deletes the original and its MediaStore rows, then inserts
 * a new row and records the new id. The constructor's Context must implement
 * ScanMediaStoreInterface, which receives progress and the final result. Static helpers read
 * thumbnail sizes and folder settings from stored preferences.
 */
package com.brimemex.myprivatesocial.Manager;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.Photo;
import com.brimemex.myprivatesocial.Model.Video;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.DAOUtility;
import com.brimemex.myprivatesocial.Utility.MediaSort;
import com.brimemex.myprivatesocial.Utility.MediaUtility;
import com.brimemex.myprivatesocial.Utility.ScreenUtility;
import com.brimemex.myprivatesocial.Utility.StorageUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.exception.MyCustomException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaManager extends ContextWrapper {

    /**
     * Kept as its own reference so it can be cast to ScanMediaStoreInterface while moving.
     */
    private Context context;
    private String errorRadingStorage;
    private String genericError;
    private String errorMovingMedia;
    /**
     * Together with errorMessageMoveFile, this is set by the constructor and afterwards only
     * raised or extended by moveFile(List), so results from several moves on one instance
     * accumulate.
     */
    private boolean isErrorWhenMovingFile = false;
    private String errorMovingMediaWithName;
    private String errorMovingMediaFileNotFound1;
    private String errorMovingMediaFileNotFound2;
    /**
     * Receives each media whose new MediaStore row was inserted, carrying its updated device id.
     */
    List<Media> newMedia = new ArrayList<>();
    private String errorMessageMoveFile;

    //region "Constructor"
    public MediaManager(Context base) {
        super(base);
        context = base;
        // All messages are resolved once here, so the query and move paths can build errors
        // without further resource lookups.
        errorRadingStorage = this.getResources().getString(R.string.error_reading_storage);
        genericError = this.getResources().getString(R.string.generic_error);
        errorMovingMedia = context.getResources().getString(R.string.error_moving_media);
        errorMovingMediaWithName = context.getResources().getString(R.string.error_moving_media_with_name);
        errorMovingMediaFileNotFound1 = context.getResources().getString(R.string.error_moving_media_file_not_found1);
        errorMovingMediaFileNotFound2 = context.getResources().getString(R.string.error_moving_media_file_not_found2);
        isErrorWhenMovingFile = false;
        errorMessageMoveFile = null;
    }
    //endregion

    //region "Public methods"
    /*
    Get one or null Uri with a cursor and a position
    */
    public static Uri getMediaUri(Cursor cursor, int position, Media.MediaType type){
        // moveToPosition returns false for an out-of-range position, so the result is null instead
        // of a read from a missing row.
        if(!cursor.moveToPosition(position)) {
            return null;
        }

        try {
            Uri uri = null;

            // The same _ID column is appended to a different collection URI for each type; a type
            // matching none of the three leaves uri null.
            if(type == Media.MediaType.PHOTO) {
                uri =
                        ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            }

            if(type == Media.MediaType.VIDEO) {
                uri =
                        ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            }

            if(type == Media.MediaType.MEDIA) {
                uri =
                        ContentUris.withAppendedId(
                                MediaStore.Files.getContentUri("external"),
                                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            }

            return uri;
        } catch (Exception e) {
            // Any exception while reading the row is logged and turned into a null result.
            e.printStackTrace();
            return null;
        }
    }

    public static Uri getMediaUri(Media media){
        if(media == null) {
            return null;
        }

        try {
            Uri uri = null;

            // The stored media type is an int compared against each enum's value, and the id used
            // is the one from the device's MediaStore.
            if(media.getMediaType() == Media.MediaType.PHOTO.getValue()) {
                uri =
                        ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        media.getIdMediaOnDevice());
            }

            if(media.getMediaType() == Media.MediaType.VIDEO.getValue()) {
                uri =
                        ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        media.getIdMediaOnDevice());
            }

            if(media.getMediaType() == Media.MediaType.MEDIA.getValue()) {
                uri =
                        ContentUris.withAppendedId(
                                MediaStore.Files.getContentUri("external"),
                        media.getIdMediaOnDevice());
            }

            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
    check existence of a given uri
     */
    public static boolean UriExist(Uri uri, Context context) {
        boolean exists = false;
        try {
            // A null or blank URI, or a null context, skips the query and reports false.
            if (uri != null && !uri.toString().trim().equals("") && context != null) {
                String[] projection = { MediaStore.Files.FileColumns.DATA };

                Cursor cursor = context.getContentResolver().query(
                        uri,
                        projection,
                        null,
                        null,
                        null);

                // True when the query yields at least one row; a null cursor raises an exception,
                // which the catch turns into false.
                exists = cursor.moveToNext();

                DAOUtility.closeCursor(cursor);
            }
        } catch (Exception e) {
            exists = false;
        }

        return exists;
    }

    /*
    condition to see a media
    media type = photo
    add clause in where
    add sort especially to always show more recent
     */
    public Cursor getMedias(Media.MediaType type, String clause, String idMedia) throws MyCustomException {
        try {
            Cursor results = null;

            // Unreadable external storage is reported as a MyCustomException with the storage
            // error message, not as a null cursor.
            if (StorageUtility.isExternalStorageReadable()) {
                String[] projection = new String[]{};
                String[] selectionArgs = new String[] {};
                Uri collection = MediaStore.Files.getContentUri("external");
                String selectionFiles = "";

                if(type == Media.MediaType.VIDEO) {
                    selectionFiles = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                            + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
                }
                else if(type == Media.MediaType.PHOTO) {
                    selectionFiles = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                            + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ")";
                }
                else {
                    // Only the combined MEDIA case lists explicit columns, and they include every
                    // column getFilledMedia reads.
                    projection = new String[]{
                            MediaStore.Files.FileColumns._ID,
                            MediaStore.Files.FileColumns.MEDIA_TYPE,
                            MediaStore.Files.FileColumns.MIME_TYPE,
                            MediaStore.Files.FileColumns.TITLE,
                            MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.DISPLAY_NAME};

                    // Example: for MEDIA with clause c and idMedia d, the selection becomes
                    // (media_type=image OR media_type=video) and (c) and (d), with both extra
                    // parts inserted as raw SQL.
                    selectionFiles = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                            + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                            + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
                }

                if(clause != null) {
                    selectionFiles = selectionFiles + " " + "and" + " (" + clause + ")";
                }

                if(idMedia != null && !idMedia.equals("")) {
                    selectionFiles = selectionFiles + " " + "and" + " (" + idMedia + ")";
                }

                // Rows come newest id first; getFilledMedia later applies its own MediaSort order.
                results = this.getContentResolver().query(
                        collection,
                        projection,
                        selectionFiles,
                        selectionArgs,
                        MediaStore.Files.FileColumns._ID + " DESC");
            } else {
                throw new MyCustomException(errorRadingStorage);
            }

            return results;
        } catch (MyCustomException customException) {
            // A MyCustomException is rethrown with the same message; any other exception gets the
            // storage message plus a code from ExceptionManager.
            customException.printStackTrace();
            throw new MyCustomException(customException.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            throw new MyCustomException(errorRadingStorage + new ExceptionManager().getErrorCode(e, getClass()));
        }
    }

    /*
    create a list of medias from a cursor
     */
    public List<Media> getFilledMedia(Cursor cursor) throws MyCustomException {
        List<Media> medias = new ArrayList<>();
        Media media = null;

        try {
            // moveToFirst confirms there is at least one row, then moveToPrevious steps back so
            // that the loop's first moveToNext lands on the first row again.
            if(cursor != null && cursor.moveToFirst()){
                cursor.moveToPrevious();
                while(cursor.moveToNext()){
                    // A Photo or Video is created only when both the type and id columns exist and
                    // the type is image or video.
                    if(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE) > -1
                            && cursor.getColumnIndex(MediaStore.Files.FileColumns._ID) > -1){
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));

                        if(cursor.getInt(cursor.
                                getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                            media = new Photo(id);
                        }
                        if(cursor.getInt(cursor.
                                getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            media = new Video(id);
                        }
                    }

                    // Path and display name are filled only when their columns are in the cursor's
                    // projection.
                    if(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA) > -1){
                        media.setPath(cursor.
                                getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                    }

                    if(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME) > -1){
                        media.setDisplayName(cursor.
                                getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)));
                    }

                    medias.add(media);
                }

                //retrieve photos
                List<Photo> photos = MediaUtility.getMediaSubclassFromMedias(medias, Photo.class);
                MediaUtility.setMediaExtraData(photos, this.getContentResolver());

                //retrieve videos
                List<Video> videos = MediaUtility.getMediaSubclassFromMedias(medias, Video.class);
                MediaUtility.setMediaExtraData(videos, this.getContentResolver());
            }

            // The cursor is closed on both the success and the failure path, so callers must not
            // use it after this call.
            DAOUtility.closeCursor(cursor);

            //order
            Collections.sort(medias, new MediaSort());
        } catch (Exception e) {
            e.printStackTrace();
            DAOUtility.closeCursor(cursor);
            throw new MyCustomException(genericError);
        }

        return medias;
    }

    public static int getMediaThumbnailSideSize(Context context) {
        // Example: a 1080-pixel-wide screen with 3 columns gives a 360-pixel side; integer
        // division drops any remainder.
        return ScreenUtility.getScreenWidthPixels(context) / getNumberOfColumnsForMediaRecylcerView(context);
    }

    public static int getMediaThumbnailCheckIconSideSize(Context context) {
        // Multiplying before dividing by 100 keeps precision in integer math: a 360 side at 20
        // percent gives 72.
        return getMediaThumbnailSideSize(context) * getPercentOfCheckIconForMediaThumbnailSideSize(context) / 100;
    }

    public static double getMediaThumbnailProportionComparedToItsContainer(Context context){
        try {
            // Each settings getter here falls back to its default both when the preference is
            // absent and when reading it throws; this one defaults to 2.
            return PropertiesManager.readPreferences(PropertiesManager.SETTINGS_PROPERTIES_NAME, context, PropertiesManager.MEDIA_THUMBNAIL_PROPORTION_COMPARED_TO_ITS_CONTAINER_FIELD_NAME, 2d);
        } catch (Exception e) {
            e.printStackTrace();
            return 2d;
        }
    }

    public static int getNumberOfColumnsForMediaRecylcerView(Context context) {
        try {
            return PropertiesManager.readPreferences(PropertiesManager.SETTINGS_PROPERTIES_NAME, context, PropertiesManager.NUMBER_OF_COLUMNS_FOR_MEDIA_RECYCLER_VIEW_PROPERTIES_FIELD_NAME, PropertiesManager.DEFAULT_NUMBER_OF_COLUMNS_FOR_MEDIA_RECYCLER_VIEW);
        } catch (Exception e) {
            e.printStackTrace();
            return PropertiesManager.DEFAULT_NUMBER_OF_COLUMNS_FOR_MEDIA_RECYCLER_VIEW;
        }
    }

    public static int getPercentOfCheckIconForMediaThumbnailSideSize(Context context) {
        try {
            return PropertiesManager.readPreferences(PropertiesManager.SETTINGS_PROPERTIES_NAME, context, PropertiesManager.PERCENT_CHECK_ICON_SIDE_COMPARED_TO_MEDIA_THUMBNAIL_SIDE, PropertiesManager.DEFAULT_PERCENT_CHECK_ICON_SIDE_COMPARED_TO_MEDIA_THUMBNAIL_SIDE);
        } catch (Exception e) {
            e.printStackTrace();
            return PropertiesManager.DEFAULT_PERCENT_CHECK_ICON_SIDE_COMPARED_TO_MEDIA_THUMBNAIL_SIDE;
        }
    }

    public static String getFolderNameForMediaTaggedAndMoved(Context context) {
        try {
            return PropertiesManager.readPreferences(PropertiesManager.SETTINGS_PROPERTIES_NAME, context, PropertiesManager.FOLDER_NAME_FOR_MEDIA_TAGGED_AND_MOVED_FIELD_NAME, PropertiesManager.DEFAULT_FOLDER_NAME_FOR_MEDIA_TAGGED_AND_MOVED_FIELD_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return PropertiesManager.DEFAULT_FOLDER_NAME_FOR_MEDIA_TAGGED_AND_MOVED_FIELD_NAME;
        }
    }

    public static String getPrefixForMediaTaggedAndMoved(Context context) {
        try {
            return PropertiesManager.readPreferences(PropertiesManager.SETTINGS_PROPERTIES_NAME, context, PropertiesManager.PREFIX_FOR_MEDIA_TAGGED_AND_MOVED_FIELD_NAME, PropertiesManager.DEFAULT_PREFIX_FOR_MEDIA_TAGGED_AND_MOVED_FIELD_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return PropertiesManager.DEFAULT_PREFIX_FOR_MEDIA_TAGGED_AND_MOVED_FIELD_NAME;
        }
    }

    /*
    Move to standard folder, delete from the Media store and insert into media store
     */
    public void moveFile(List<Media> medias, String newFolderPath) throws MyCustomException {
        // A null list or null context fails the whole batch at once; a failure in one item is
        // recorded, and the loop goes on to the next item.
        if(medias == null || context == null) {
            throw new MyCustomException(errorMovingMedia);
        }

        // Progress is reported after every item, null ones included, with indexOf giving the step;
        // for a repeated entry, that is its first position.
        for(Media media : medias){
            if(media != null) {
                try {
                    this.moveFile(media, newFolderPath);
                } catch (MyCustomException customException) {
                    isErrorWhenMovingFile = true;
                    // Messages from several failed items are joined with a blank line between
                    // them; a non-custom exception replaces the whole text with the generic move
                    // message.
                    errorMessageMoveFile = errorMessageMoveFile == null ? customException.getMessage() : errorMessageMoveFile + "\n\n" + customException.getMessage();
                } catch (Exception e) {
                    isErrorWhenMovingFile = true;
                    errorMessageMoveFile = errorMovingMedia;
                }
            }

            ((ScanMediaStoreInterface)context).showProgressDialogStep(medias.size(), medias.indexOf(media));
        }
        // Called once after all items, with the combined flag and message gathered above.
        ScanMediaStoreInterface scanMediaStoreInterface = (ScanMediaStoreInterface)context;
        scanMediaStoreInterface.operationDoneMediaCallback(isErrorWhenMovingFile, errorMessageMoveFile);
    }

    public String getDestinationFolderForMovingMedia() throws MyCustomException {
        boolean errorMoveToExternalStorage = false;
        String folderPath = null;

        // External storage must be both writable and readable; the folder is the storage root, a
        // slash and the configured folder name.
        if(StorageUtility.isExternalStorageWritable()) {
            if(StorageUtility.isExternalStorageReadable()) {
                File sdCard = Environment.getExternalStorageDirectory();

                //new folder
                folderPath = sdCard.getAbsolutePath() + "/" + getFolderNameForMediaTaggedAndMoved(context);
            } else {
                errorMoveToExternalStorage = true;
            }
        } else {
            errorMoveToExternalStorage = true;
        }

        // Any storage failure, or a path that ended up empty, is reported with the storage read
        // error.
        if(errorMoveToExternalStorage || folderPath == null || folderPath.equals("")) {
            throw new MyCustomException(context.getResources().getString(R.string.error_reading_storage));
        }

        return folderPath;
    }

    /*
    Move to standard folder, delete from the Media store and insert into media store
    */
    private void moveFile(Media media, String newFolderPath) throws MyCustomException {
        if(media != null){
            // Media without a display name are skipped without any error, because the new name's
            // extension is taken from it.
            if(media.getDisplayName() != null && !media.getDisplayName().equals("")){
                try {
                    //crete directory
                    File directory = new File(newFolderPath);
                    // mkdirs also creates any missing parent folders.
                    if(!directory.exists()) {
                        directory.mkdirs();
                    }

                    //new name
                    String tempDisplayName = media.getDisplayName();
                    // The extension runs from the last dot onward, so IMG_1.jpg gives .jpg; a name
                    // without a dot makes substring throw, which ends in the generic error with
                    // the media name.
                    String extension = tempDisplayName.
                            substring(tempDisplayName.lastIndexOf("."), tempDisplayName.length());
                    // Example: prefix P_, device id 42 and .jpg give P_42.jpg, so moved files are
                    // named by their device id.
                    String newName = getPrefixForMediaTaggedAndMoved(context) +
                            String.valueOf(media.getIdMediaOnDevice()) +
                            extension ;

                    String destinationFilePath = newFolderPath + "/" + newName;

                    //move to new folder with new name
                    try (InputStream inStream = new FileInputStream(media.getPath());
                         OutputStream outStream = new FileOutputStream(destinationFilePath)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        // Copies in 1 KB chunks until read returns -1; try-with-resources closes
                        // both streams even when copying fails.
                        while ((length = inStream.read(buffer)) != -1){ outStream.write(buffer, 0, length); }
                        outStream.flush();
                    }

                    //check if file is copied successfully
                    File checkDestination = new File(destinationFilePath);
                    // The original is deleted only after the copy is found at its destination; a
                    // missing copy ends in the file-not-found message.
                    if(!checkDestination.exists()){ throw new FileNotFoundException(); }

                    //delete previous file in folder
                    File checkPrevious = new File(media.getPath());
                    if(checkPrevious.exists()){ checkPrevious.delete(); }


                    //delete from media store
                    if(media.getMediaType() == Media.MediaType.PHOTO.getValue()) {
                        context.getContentResolver().delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media._ID + "=" + media.getIdMediaOnDevice(),
                                null);
                    }

                    if(media.getMediaType() == Media.MediaType.VIDEO.getValue()) {
                        context.getContentResolver().delete(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.Media._ID + "=" + media.getIdMediaOnDevice(),
                                null);
                    }

                    context.getContentResolver().delete(
                            MediaStore.Files.getContentUri("external"),
                            MediaStore.Files.FileColumns._ID + "=" + media.getIdMediaOnDevice(),
                            null);

                    //insert into media store
                    insertMediaInMediaStore(checkDestination, newName, media);
                } catch (FileNotFoundException fileNotFoundException) {
                    // A FileNotFoundException, from opening either stream or from the existence
                    // check, becomes a message that puts the file name between the two localized
                    // parts.
                    fileNotFoundException.printStackTrace();
                    //set message
                    throw new MyCustomException(errorMovingMediaFileNotFound1 + " '" + media.getDisplayName() + "' " + errorMovingMediaFileNotFound2);
                } catch (Exception e) {
                    e.printStackTrace();
                    //set message
                    throw new MyCustomException(errorMovingMediaWithName + " " + media.getDisplayName());
                }
            }
        }
    }

    /*
    insert into media store
     */
    public void insertMediaInMediaStore(File fileToInsert, String fileName, Media media) throws MyCustomException {
        Cursor cursor = null;

        try {
            // The image collection is the default, and only a video switches to the video
            // collection; the same column keys serve both.
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if(media.getMediaType() == Media.MediaType.VIDEO.getValue()) {
                baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }

            //insert media
            ContentValues values = new ContentValues(6);
            values.put(MediaStore.Images.Media.TITLE, fileName);
            // getDateTime must return a value, since its time is read here; a null date ends in a
            // MyCustomException with no message.
            values.put(MediaStore.Images.Media.DATE_TAKEN, media.getDateTime().getTime());
            values.put(MediaStore.Images.Media.DATA, fileToInsert.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.LATITUDE, media.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, media.getLongitude());

            // The returned row URI ends in the new id, so .../media/57 yields 57, which replaces
            // the media's old device id.
            String insertRet = this.context.getContentResolver().insert(baseUri, values).toString();

            media.setIdMediaOnDevice(Long.parseLong(insertRet.substring(insertRet.lastIndexOf("/") + 1, insertRet.length())));
            newMedia.add(media);
        } catch (Exception e) {
            //set message
            throw new MyCustomException();
        } finally {
            DAOUtility.closeCursor(cursor);
        }
    }

    public static int getErrorDrawable(Media media){
        // A null media yields 0, as does an exception while reading its type; a video gets the
        // movie icon, and any other type gets the camera icon.
        if(media == null) return 0;

        int id = R.drawable.ic_camera;

        try {
            if(media.getMediaType() == Media.MediaType.VIDEO.getValue()) {
                id = R.drawable.ic_movie;
            }
        } catch (Exception e) {
            id = 0;
        }

        return id;
    }

    public static void showToastNoUriFoundOnDevice(Media media, Context context){
        try {
            String mediaTypeName = context.getResources().getString(R.string.media_photo);
            if(media.getMediaType() == Media.MediaType.VIDEO.getValue()) {
                mediaTypeName = context.getResources().getString(R.string.media_video);
            }

            // The context is cast to Activity for the toast; any failure, a non-Activity context
            // included, is only logged.
            ToastUtility.generateToast((Activity) context,
                    mediaTypeName + " " + context.getResources().getString(R.string.file_no_more_available_suffx), Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region "Listener"
    public interface ScanMediaStoreInterface {
        /**
         * Must be implemented by the Context given to the constructor; moveFile calls
         * showProgressDialogStep for each item and operationDoneMediaCallback once at the end.
         */
        void operationDoneMediaCallback(boolean isErrorWhenMovingFile, String errorMessage);
        void showProgressDialogStep(int totalMediaToMoved, int currentStep);
    }
    //endregion
}
