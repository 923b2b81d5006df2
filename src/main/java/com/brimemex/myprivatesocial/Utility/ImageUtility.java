/*
 * Builds time-stamped file paths in the public Pictures directory, turns them into FileProvider
 * content URIs, asks the media scanner to index new files, and scales bitmaps.
 * getUriForSavingImage stores both the File and its Uri in fields, so getPhoto returns a file only
 * after that call has reached createFile. The three static getResizedBitmap overloads all end in
 * the width-and-height one: the percent and side-length variants only compute target sizes and
 * delegate, so they share its recycling and exception rules.
 */
package com.brimemex.myprivatesocial.Utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtility extends ContextWrapper
{
    /**
     * Resolved when the object is built; field initializers run after super(base) returns, so the
     * base context is already attached and getResources works here.
     */
    private String errorWritingOnStorage = getResources().getString(R.string.error_writing_on_storage);
    private Uri mImageUri;

    /**
     * Which dimension of a bitmap is larger; in the side-length resize a square bitmap counts as
     * HEIGHT.
     */
    public enum LongerSide implements Serializable
    {
        HEIGHT,
        WIDTH
    }
    /**
     * Tells the side-length resize whether maxValue goes to the longer side or to the shorter one.
     */
    public enum SideType implements Serializable
    {
        BIGGER,
        SMALLER
    }
    public ImageUtility(Context base)
    {
        super(base);
    }
    /**
     * Creates a unique photo path, then builds a content Uri through the FileProvider whose
     * authority is the package name plus the fixed suffix; getUriForFile fails unless a provider
     * with that authority is declared for the app. Any failure is rethrown as an IOException with
     * no message, and photo may already hold the new file even then.
     */
    public Uri getUriForSavingImage() throws IOException {
        try
        {
            photo = createFile(Media.MediaType.PHOTO);
            mImageUri  = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider.MyFileProvider", photo);
            return mImageUri;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new IOException();
        }
    }
    /**
     * The photo prefix is the default and only VIDEO swaps it, so MEDIA also gets the photo
     * prefix. The timestamp has one-second resolution, so two calls in the same second give the
     * same name.
     */
    public String createFileName(Media.MediaType mediType)
    {
        String photoName = getResources().getString(R.string.prefixImageTakenFromCamera);
        switch (mediType)
        {
            case VIDEO:
                photoName = getResources().getString(R.string.prefixVideoTakenFromCamera);
                break;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        photoName += "_"+timeStamp;
        return photoName;
    }
    /**
     * Same rule as the name: .mp4 only for VIDEO, .jpg for every other type.
     */
    public String createFileExtension(Media.MediaType mediType)
    {
        String fileExt = ".jpg";
        switch (mediType)
        {
            case VIDEO:
                fileExt = ".mp4";
                break;
        }
        return fileExt;
    }

    /**
     * Last file made by getUriForSavingImage; null until that call reaches createFile.
     */
    private File photo;
    private File createFile(Media.MediaType mediType) throws IOException {

        String fileStorePath = Environment.DIRECTORY_PICTURES;
        File storageDir = Environment.getExternalStoragePublicDirectory(fileStorePath);
        String photoName = createFileName(mediType);
        String photoExtension = createFileExtension(mediType);
        // createTempFile adds random digits between name and extension and creates the empty file,
        // so names from the same second still get distinct paths.
        File file = File.createTempFile(photoName,photoExtension, storageDir);
        // The empty file is removed at once, so the caller gets a unique path with nothing yet on
        // disk.
        if(file.exists())
        {
            file.delete();
        }
        return file;
    }

    /**
     * notify the mediascanner that a new image is coming
     * */
    public void notifyNewMediaTaken(File scannedImageFile)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(scannedImageFile);
            intent.setData(contentUri);
            ImageUtility.this.sendBroadcast(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Same broadcast for a caller that already holds a Uri; the Uri is passed on unchanged.
     */
    public void notifyNewMediaTaken(Uri scannedImageUri)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(scannedImageUri);
            ImageUtility.this.sendBroadcast(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public File getPhoto()
    {
        return photo;
    }
    /**
     * Scales each axis on its own to exactly newWidth x newHeight, so aspect ratio is kept only if
     * the caller keeps it. On success bm is recycled and must not be used again, unless it is itself
     * returned because its size already matches. A null bm or any
     * failure throws an Exception with no message.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) throws Exception
    {
        Bitmap resizedBitmap = null;
        if(bm != null)
        {
            try
            {
                int width = bm.getWidth();
                int height = bm.getHeight();
                // Each axis gets its own factor; for example, 400x200 resized to 200x50 gives 0.5
                // and 0.25.
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;
// CREATE A MATRIX FOR THE MANIPULATION
                Matrix matrix = new Matrix();
// RESIZE THE BIT MAP
                matrix.postScale(scaleWidth, scaleHeight);

// "RECREATE" THE NEW BITMAP
                resizedBitmap = Bitmap.createBitmap(
                        bm, 0, 0, width, height, matrix, false);
                // createBitmap can return bm itself when nothing changes; recycling it then would
                // destroy the result.
                if (resizedBitmap != bm) bm.recycle();
            }
            catch(Exception e)
            {
                throw new Exception();
            }
        }
        else
        {
            throw new Exception();
        }


        return resizedBitmap;
    }
    /**
     * Accepts only maxPercent from 1 to 100. Both sides are scaled by the same percentage and
     * truncated, so 1001x500 at 50 gives 500x250.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, double maxPercent) throws Exception
    {
        Bitmap resizedBitmap = null;
        if(bm == null || maxPercent < 1 || maxPercent > 100)
        {
            throw new Exception();
        }
        else
        {
            int newMaxWidth = (int)(bm.getWidth()*maxPercent/100);
            int newMaxHeight = (int)(bm.getHeight()*maxPercent/100);
            resizedBitmap= getResizedBitmap(bm,newMaxWidth,newMaxHeight);
        }
        return resizedBitmap;
    }
    /**
     * Fits one side to maxValue and scales the other by the same ratio, which keeps the aspect
     * ratio. A maxValue below 1 or a null bm throws before any work.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int maxValue, SideType sideType) throws Exception
    {
        if( bm == null || maxValue < 1)
        {
            throw new Exception();
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        LongerSide side = LongerSide.HEIGHT;
        if(width > height)
        {
            side = LongerSide.WIDTH;
        }
        // BIGGER gives maxValue to the longer side, otherwise to the shorter one
        boolean widthGetsMaxValue;
        if (sideType == SideType.BIGGER)
        {
            widthGetsMaxValue = side == LongerSide.WIDTH;
        }
        else
        {
            // SMALLER puts maxValue on the shorter side: a 600x800 bitmap with 300 gives width
            // 300, and height 800/(600/300) = 400.
            widthGetsMaxValue = side != LongerSide.WIDTH;
        }
        int newWidth = maxValue;
        int newHeight = maxValue;
        if (widthGetsMaxValue)
        {
            // Both branches work out height*maxValue/width, only written as a division or a
            // product. For example, 800x600 with BIGGER and 400 gives width 400 and height
            // 600/(800/400) = 300.
            if (width > maxValue)
            {
                newHeight = (int) (height / ((double) width / maxValue));
            }
            else
            {
                newHeight = (int) (height * ((double) maxValue / width));
            }
        }
        else
        {
            // The mirror case for height, where width is scaled by maxValue/height.
            if (height > maxValue)
            {
                newWidth = (int) (width / ((double) height / maxValue));
            }
            else
            {
                newWidth = (int) (width * ((double) maxValue / height));
            }
        }

        return getResizedBitmap(bm, newWidth, newHeight);
    }
}
