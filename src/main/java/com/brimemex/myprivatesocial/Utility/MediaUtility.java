/*
 * Static helpers for lists of media: filtering by exact subclass, collecting device ids, finding
 * tagged media that is not on the device, building screen titles and id selection strings, and
 * filling in date and location from the media store. setMediaExtraData queries one store for all
 * the ids at once, reads each row into a MediaExtraData, then matches rows back to list items by
 * id through equals and writes the values onto them. The subclass checks compare canonical class
 * names, so only the exact class matches, not its subclasses.
 */
package com.brimemex.myprivatesocial.Utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.MediaExtraData;
import com.brimemex.myprivatesocial.Model.Photo;
import com.brimemex.myprivatesocial.Model.Video;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.enums.Selectionkey;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MediaUtility {
    /**
     * Keeps items whose class is exactly tType and casts them; a null item throws a
     * NullPointerException.
     */
    public static <T extends Media> List<T> getMediaSubclassFromMedias(List<Media> listOfAllMedia, Class<T> tType) {
        List<T> matchingMedia = new ArrayList<>();
        if (listOfAllMedia != null && listOfAllMedia.size() > 0) {
            for (Media m : listOfAllMedia) {
                if (m.getClass().getCanonicalName().equals(tType.getCanonicalName())) {
                    matchingMedia.add((T) m);
                }
            }
        }
        return matchingMedia;
    }
    /**
     * Uses the same exact-class test; a null m throws.
     */
    public static boolean isThatMedia(Media m, Class<? extends Media> tType) {
        if (m.getClass().getCanonicalName().equals(tType.getCanonicalName())) {
            return true;
        }
        return false;
    }
    /**
     * Gives one Long per item in list order, with duplicates kept.
     */
    public static List<Long> get_IDs(List<? extends Media> listOfMedia)
    {
        List<Long> listIDs = new ArrayList<>();
        if(listOfMedia != null && listOfMedia.size() > 0)
        {
            for(Media m : listOfMedia)
            {
                listIDs.add(Long.valueOf(m.getIdMediaOnDevice()));
            }
        }
        return listIDs;
    }
    /**
     * The first item's class picks the store for the whole list. When it is neither Photo nor
     * Video, baseUri stays null and the query's exception is caught and printed.
     */
    public static void setMediaExtraData(List<? extends Media> listOfMedia,ContentResolver contentResolver)
    {
        List<MediaExtraData> metaDatas = new ArrayList<>();
        try {
            Uri baseUri = null;
            String orderBy = null;
            // Both stores use the same four columns, and their order sets which slot is read below
            // as date, id, latitude and longitude.
            String[] projection = new String[4];

            if(listOfMedia != null && listOfMedia.size() > 0)
            {
                if(listOfMedia.get(0).getClass().getCanonicalName().equals(Photo.class.getCanonicalName()))
                {
                    baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    orderBy = MediaStore.Images.Media._ID;
                    projection[0] = MediaStore.Images.Media.DATE_TAKEN;
                    projection[1] = MediaStore.Images.Media._ID;
                    projection[2] = MediaStore.Images.Media.LATITUDE;
                    projection[3] = MediaStore.Images.Media.LONGITUDE;

                }
                else
                {
                    if(listOfMedia.get(0).getClass().getCanonicalName().equals(Video.class.getCanonicalName()))
                    {
                        baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        orderBy = MediaStore.Images.Media._ID;
                        projection[0] = MediaStore.Images.Media.DATE_TAKEN;
                        projection[1] = MediaStore.Images.Media._ID;
                        projection[2] = MediaStore.Images.Media.LATITUDE;
                        projection[3] = MediaStore.Images.Media.LONGITUDE;
                    }
                }
                // Builds an _ID IN selection and its arguments from the device ids through
                // DAOUtility.
                HashMap selectionMap = DAOUtility.getSelectionMap(MediaStore.Images.Media._ID+" IN ", get_IDs(listOfMedia));

                Cursor imagecursor = contentResolver.query(baseUri,
                        projection, (String)selectionMap.get(Selectionkey.SELECTION),
                        (String[]) selectionMap.get(Selectionkey.SELECTION_ARGS), orderBy + " DESC");
                if(listOfMedia != null && listOfMedia.size() > 0)
                {
                    while (imagecursor.moveToNext())
                    {
                        try
                        {
                            // A row with missing columns still adds an entry, with those fields
                            // left unset.
                            MediaExtraData metaData = new MediaExtraData();
                            if(imagecursor.getColumnIndex(projection[0]) > -1)
                            {
                                metaData.setDate(imagecursor.getLong(imagecursor.getColumnIndex(projection[0])));
                            }
                            if(imagecursor.getColumnIndex(projection[1]) > -1)
                            {
                                metaData.setId(imagecursor.getLong(imagecursor.getColumnIndex(projection[1])));
                            }
                            if(imagecursor.getColumnIndex(projection[2]) > -1)
                            {
                                metaData.setLatitude(imagecursor.getString(imagecursor.getColumnIndex(projection[2])));
                            }
                            if(imagecursor.getColumnIndex(projection[3]) > -1)
                            {
                                metaData.setLongitude(imagecursor.getString(imagecursor.getColumnIndex(projection[3])));
                            }
                            metaDatas.add(metaData);

                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                for (int i = 0; i < listOfMedia.size(); i++)
                {
                    try
                    {
                        // indexOf with a MediaExtraData built from only the id depends on
                        // MediaExtraData.equals matching by id. For example, an item with id 42
                        // matches the row whose _ID is 42 and takes its date, latitude and
                        // longitude; items with no matching row are left as they were.
                        int index = metaDatas.indexOf(new MediaExtraData(Long.valueOf(listOfMedia.get(i).getIdMediaOnDevice())));
                        if (index > -1)
                        {
                            // The stored date is read as epoch milliseconds into a Date; null
                            // stays null.
                            listOfMedia.get(i).setDateTime(metaDatas.get(index).getDate() != null ? new Date(metaDatas.get(index).getDate()) : null);
                            listOfMedia.get(i).setLatitude(metaDatas.get(index).getLatitude() != null ? metaDatas.get(index).getLatitude() : null);
                            listOfMedia.get(i).setLongitude(metaDatas.get(index).getLongitude() != null ? metaDatas.get(index).getLongitude() : null);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                DAOUtility.closeCursor(imagecursor);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Returns tagged media not contained in the device list, by equals. If either list is null,
     * the result is empty.
     */
    public static List<Media> getOrphanMedia(List<Media> mediaDeviceList, List<Media> mediaTaggedList)
    {
        List<Media> listOfOrphanMedia = new ArrayList<>();
        if(mediaDeviceList != null && mediaTaggedList != null)
        {
            for(Media m : mediaTaggedList)
            {
                if(!mediaDeviceList.contains(m))
                {
                    listOfOrphanMedia.add(m);
                }
            }
        }
        return listOfOrphanMedia;
    }
    /**
     * The operation picks the verb label and the media type the noun; a type with no case leaves
     * an empty title. For example, ADD with PHOTO gives the tag label, a colon, then the photos
     * label.
     */
    public static String getTitle(Media.MediaType mediaType, OperationType operationType, Context context)
    {
        String title = "";
        // Default label, kept when the operation matches no case.
        String mediaTitle = context.getResources().getString(R.string.displayed);
        switch (operationType)
        {
            case VIEW:
                mediaTitle = context.getResources().getString(R.string.displayed);
                break;
            case ADD:
                mediaTitle = context.getResources().getString(R.string.tag_media);
                break;
            case REMOVE:
                mediaTitle = context.getResources().getString(R.string.remove_tag_media);
                break;
            case SELECT:
                mediaTitle = context.getResources().getString(R.string.menu_item_add_remove_media);
                break;
            case SHARE:
                mediaTitle = context.getResources().getString(R.string.share_media);
                break;
        }
        switch (mediaType)
        {
            case MEDIA:
                title = mediaTitle+": "+context.getResources().getString(R.string.media_photos)+" & "+context.getResources().getString(R.string.media_videos);
                break;
            case VIDEO:
                title = mediaTitle+": "+context.getResources().getString(R.string.media_videos);
                break;
            case PHOTO:
                title = mediaTitle+": "+context.getResources().getString(R.string.media_photos);
                break;
        }

        return title;
    }
    public void activateSelectionMode()
    {

    }
    /**
     * Skips null entries, unlike get_IDs.
     */
    public static List<String> getIdMediaOnDevice(List<Media> mList)
    {
        List<String> ids = new ArrayList<>();
        if(mList != null && mList.size() > 0)
        {
            for(Media media : mList)
            {
                if(media != null)
                {
                    ids.add(String.valueOf(media.getIdMediaOnDevice()));
                }
            }
        }
        return ids;
    }
    /**
     * Returns null for a null or empty list. Every media type gives the same _ID in or not in
     * clause over the joined ids.
     */
    public static String getSelectionStringOn_ID(List<Media> mList, boolean in, Media.MediaType mediaType)
    {
        String selection = null;
        if(mList != null && mList.size() > 0)
        {
            String idSelectionList = DAOUtility.getSelectionArgString(
                    MediaUtility.getIdMediaOnDevice(mList));
            String key = in ? " in ": " not in ";
            switch (mediaType)
            {
                case MEDIA:
                default:
                    selection = MediaStore.Images.Media._ID+key+ idSelectionList;
                    break;
            }
        }
        return selection;
    }
}
