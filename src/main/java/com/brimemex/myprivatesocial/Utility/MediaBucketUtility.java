/*
 * Lists the device's media-store folders (buckets) of photos, videos or both, each with a
 * thumbnail, an item count and, when a contact is given, how many of those items the app database
 * links to that contact. For one type, getMediaBucketList runs a distinct bucket query, then one
 * query per bucket ordered by date taken. The first row gives the thumbnail, the row count gives
 * the total, and with a contact the row ids feed a MediaDAO lookup. For MEDIA or null it calls
 * itself for PHOTO and VIDEO and merges the buckets by equals. The instance methods read raw ids
 * inside one bucket.
 */
package com.brimemex.myprivatesocial.Utility;

import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.brimemex.myprivatesocial.DAO.MediaDAO;
import com.brimemex.myprivatesocial.Manager.DAOManager;
import com.brimemex.myprivatesocial.Manager.ExceptionManager;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.MediaBucket;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.Model.Photo;
import com.brimemex.myprivatesocial.Model.Video;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.exception.MyCustomException;

import java.util.ArrayList;
import java.util.List;

public class MediaBucketUtility extends ContextWrapper
{
    public MediaBucketUtility(Context base)
    {
        super(base);
    }

    /**
     * Any exception outside the per-contact DAO calls is rethrown as MyCustomException, carrying
     * the storage-read message plus an error code from ExceptionManager.
     */
    public static List<MediaBucket> getMediaBucketList(Context context,Media.MediaType mediaType, MyContact contactFiter) throws MyCustomException
    {
        try
        {
            MediaDAO mediaDAO = new MediaDAO(context,DAOManager.getDbName(context),null,DAOManager.getDbVersion(context));


            // A null type is handled the same way as MEDIA.
            if(mediaType == Media.MediaType.MEDIA || mediaType == null)
            {
                List<MediaBucket> photo = MediaBucketUtility.getMediaBucketList(context, Media.MediaType.PHOTO, contactFiter);
                List<MediaBucket> video = MediaBucketUtility.getMediaBucketList(context,Media.MediaType.VIDEO, contactFiter);

                List<MediaBucket> backets = new ArrayList<>();
                backets.addAll(photo);
                for(MediaBucket v : video)
                {
                    // indexOf relies on MediaBucket.equals. A video bucket equal to a photo one
                    // only copies its video counts onto that entry, which keeps the photo
                    // thumbnail; any other video bucket is appended. So each bucket appears once
                    // in the merged list.
                    int index = backets.indexOf(v);
                    if(index >= 0)
                    {
                        backets.get(index).setNumberOfVideo(v.getNumberOfVideo());
                        backets.get(index).setNumberOfVideoForSpecificUser(v.getNumberOfVideoForSpecificUser());
                    }
                    else
                    {
                        backets.add(v);
                    }
                }
                photo.clear();
                video.clear();
                // Relabels every merged bucket with the requested type, which here is MEDIA or
                // null.
                for(MediaBucket b : backets)
                {
                    b.setMediaType(mediaType);
                }
                return backets;
            }
            else
            {
                Uri baseUri;
                switch (mediaType)
                {
                    case PHOTO:
                        baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case VIDEO:
                        baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                    // Reached only for a type other than PHOTO, VIDEO or MEDIA, and it uses the
                    // video store.
                    default:
                        baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                }
                // The Images column names are reused for the video store. Rows are also
                // deduplicated by contains below, so a repeated id and name pair still gives one
                // bucket.
                String[] cols = new String[]{ " DISTINCT "+MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};


                Cursor cur = context.getContentResolver().query(baseUri, cols, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                List<MediaBucket> medisBucketList = new ArrayList<>();
                if (cur != null)
                {
                    while (cur.moveToNext())
                    {
                        // Rows that lack either column are skipped instead of failing the whole
                        // listing.
                        if(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID) > -1 && cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) > -1)
                        {
                            String id = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                            String bucketName = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                            MediaBucket bucket = new MediaBucket(mediaType,id,bucketName);
                            if(!medisBucketList.contains(bucket))
                            {
                                medisBucketList.add(bucket);
                            }
                        }
                    }
                }
                DAOUtility.closeCursor(cur);

                for(MediaBucket b : medisBucketList)
                {
                    cols = new String[]{MediaStore.Images.Media.BUCKET_ID,MediaStore.Images.Media._ID};
                    // One query per bucket with newest date taken first, so the first row is the
                    // most recent item and becomes the thumbnail Uri.
                    cur = context.getContentResolver().query(baseUri, cols, MediaStore.Images.Media.BUCKET_ID+"='"+b.getBucketId()+"'", null,
                            MediaStore.Images.Media.DATE_TAKEN + " DESC");
                    if (cur != null && cur.moveToNext())
                    {
                        if(cur.getColumnIndex(MediaStore.Images.Media._ID) > -1)
                        {
                            b.setBacketThumbnail(ContentUris.withAppendedId(
                                    baseUri,cur.getLong(cur.getColumnIndex(MediaStore.Images.Media._ID))));
                        }
                    }
                    // The row count is the bucket total for this type; for any other type no count
                    // is set.
                    if(cur != null)
                    {
                        switch (mediaType)
                        {
                            case PHOTO:
                                b.setNumberOfImage(cur.getCount());
                                break;
                            case VIDEO:
                                b.setNumberOfVideo(cur.getCount());
                                break;
                        }
                    }
                    List<String> medias_IDList = new ArrayList<>();
                    // moveToFirst checks that there is at least one row, and moveToPrevious then
                    // steps back before it, so the loop reads every row starting at the first.
                    if(cur != null && cur.moveToFirst() && contactFiter != null)
                    {
                        cur.moveToPrevious();
                        while (cur.moveToNext())
                        {
                            if (cur.getColumnIndex(MediaStore.Images.Media._ID) > -1)
                            {
                                medias_IDList.add(cur.getString(cur.getColumnIndex(MediaStore.Images.Media._ID)));
                            }
                        }
                        // Limits the database lookup to media whose id_media_on_device is among
                        // this bucket's device ids.
                        String selection = DAOUtility.getSelectionString_ID(medias_IDList,true,"id_media_on_device");
                        switch (mediaType)
                        {

                            case PHOTO:
                                int numberOfImageForSpecificUser = 0;
                                // If the lookup fails, the count stays 0 and the rest of the
                                // buckets are still listed.
                                try{
                                    numberOfImageForSpecificUser  = mediaDAO.findAllMediasOnDbByContactID(Photo.class,contactFiter.get_ID(),selection).size();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                b.setNumberOfImageForSpecificUser(numberOfImageForSpecificUser);
                                Log.i("date","bucket:"+b.getBucketId()+" photo:"+numberOfImageForSpecificUser);
                                break;
                            case VIDEO:
                                int numberOfVideoForSpecificUser = 0;
                                try
                                {
                                    numberOfVideoForSpecificUser = mediaDAO.findAllMediasOnDbByContactID(Video.class,contactFiter.get_ID(),selection).size();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                b.setNumberOfVideoForSpecificUser(numberOfVideoForSpecificUser);
                                Log.i("date","bucket:"+b.getBucketId()+" video:"+numberOfVideoForSpecificUser);
                                break;
                        }
                    }
                    // Closes the per-bucket cursor on every path, including when no contact is
                    // given.
                    DAOUtility.closeCursor(cur);
                }
                return medisBucketList;
            }
        }
        catch(Exception e)
        {
            throw new MyCustomException(context.getResources().getString(R.string.error_reading_storage)+
                    new ExceptionManager().getErrorCode(e,MediaBucketUtility.class));
        }
    }

    /**
     * Returns an open cursor of _ID values for one bucket, or null if the query throws; the caller
     * must close it. Every type except VIDEO uses the images store.
     */
    public Cursor get_ImagesIDInsideBucket(String bucket_id, Media.MediaType mediaType)
    {
        Cursor imagecursor = null;
        try
        {
            Uri baseUri;
            switch (mediaType)
            {
                case VIDEO:
                    baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;

                default:
                    baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;
            }
            imagecursor = getContentResolver().query(baseUri, new String[]{MediaStore.Images.ImageColumns._ID},
                    MediaStore.Images.ImageColumns.BUCKET_ID + "=" + bucket_id, null, null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return imagecursor;
    }
    /**
     * For MEDIA, photo ids come first and video ids are appended; the photo cursor is closed
     * before the variable is reused. A null type makes the switch throw a NullPointerException.
     */
    public List<String> get_IDInsideBucket(String bucket_id, Media.MediaType mediaType)
    {
        List<String> sql_IDs = new ArrayList<>();
        Cursor c = null;
        switch (mediaType)
        {
            case PHOTO:
                c=get_ImagesIDInsideBucket(bucket_id, Media.MediaType.PHOTO);
                sql_IDs =get_IDValue(c,MediaStore.Images.Media._ID);
                break;
            case VIDEO:
                c=get_ImagesIDInsideBucket(bucket_id, Media.MediaType.VIDEO);
                sql_IDs =get_IDValue(c,MediaStore.Images.Media._ID);
                break;
            case MEDIA:
                c=get_ImagesIDInsideBucket(bucket_id, Media.MediaType.PHOTO);
                sql_IDs =get_IDValue(c,MediaStore.Images.Media._ID);
                DAOUtility.closeCursor(c);
                c=get_ImagesIDInsideBucket(bucket_id, Media.MediaType.VIDEO);
                sql_IDs.addAll(get_IDValue(c,MediaStore.Images.Media._ID));
                break;
        }
        DAOUtility.closeCursor(c);
        return sql_IDs;
    }
    /**
     * Reads from the cursor's current position onward, so a fresh cursor gives all rows; the
     * cursor is not closed here.
     */
    public List<String> get_IDValue(Cursor cursor, String field)
    {
        List<String> lists = new ArrayList<>();
        if(cursor != null)
        {
            while (cursor.moveToNext())
            {
                if(cursor.getColumnIndex(field) > -1)
                {
                    lists.add(cursor.getString(cursor.getColumnIndex(field)));
                }
            }
        }
        return lists;
    }
    /**
     * Returns true when both the photo total and the video total equal their per-contact counts,
     * and false for null. A bucket with zero of each also counts as all tagged.
     */
    public static boolean isAllMediaTagged(MediaBucket b)
    {
        if(b != null && (b.getNumberOfImage() == b.getNumberOfImageForSpecificUser() && b.getNumberOfVideo() == b.getNumberOfVideoForSpecificUser()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
