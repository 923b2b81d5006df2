/*
 * Saves a contact's chosen picture as a small JPEG in the app's private files and removes photo
 * files that are no longer needed. createContactImage writes the new file and remembers the
 * contact's photo URI at that moment in previusPhotoUri. The delete methods then remove either
 * that remembered file or the contact's current one, each resolved by the part of its URI after
 * the last slash.
 */
package com.brimemex.myprivatesocial.Manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ContactUtility;
import com.brimemex.myprivatesocial.Utility.ImageUtility;
import com.brimemex.myprivatesocial.exception.MyCustomException;

import java.io.File;
import java.io.FileOutputStream;

public class ContactPhotoManager extends ContextWrapper {
    private MyContact myContact;
    private ImageView contactImageView;
    private String contactProfileImage;

    /**
     * Side length used when resizing stored photos, read once from ContactUtility at construction.
     */
    private int contactImageSavedInAppSideSize;

    private int imageSideSize;


    /**
     * Contact's photo URI as it stood at the last createContactImage or deleteContactPhoto call;
     * null until then.
     */
    private String previusPhotoUri;

    public ContactPhotoManager(Context context,
                               MyContact myContact,
                               ImageView imageView,
                               int imageSideSize) {
        super(context);
        this.myContact = myContact;
        this.contactImageView = imageView;
        this.imageSideSize = imageSideSize;
        this.contactProfileImage = getResources().getString(R.string.contactImagePrefix);
        this.contactImageSavedInAppSideSize = ContactUtility.getContactPhotoSideSize(this);
    }

    /**
     * Needs myContact to be set, since its current photo URI is read after the file is written;
     * any failure, that one included, closes the stream and surfaces as MyCustomException with the
     * generic error text.
     */
    public Uri createContactImage(Bitmap thumb) throws MyCustomException {
        FileOutputStream outputStream = null;
        try {

            ImageUtility imageUtility = new ImageUtility(this);
            String contactPhotoFileName = imageUtility.createFileName(Media.MediaType.PHOTO);
            contactPhotoFileName += ".jpg";
            outputStream = openFileOutput(contactPhotoFileName, Context.MODE_PRIVATE);

            // The bitmap is scaled against contactImageSavedInAppSideSize, measured on its smaller
            // side, before JPEG compression at quality 35 out of 100.
            Bitmap tempThumb = ImageUtility.getResizedBitmap(thumb, contactImageSavedInAppSideSize, ImageUtility.SideType.SMALLER);

            tempThumb.compress(Bitmap.CompressFormat.JPEG, 35, outputStream);
            outputStream.close();

            Uri uri = Uri.fromFile(
                    getFileStreamPath(contactPhotoFileName));
            // Recording the contact's URI as it is now lets deletePreviusContactPhoto or
            // deleteUseLessContactImage(true) remove that older file later.
            previusPhotoUri = myContact.getPhotoUri();
            return uri;
        } catch (Exception e) {
            try { if (outputStream != null) outputStream.close(); } catch (Exception closeException) { closeException.printStackTrace(); }

            throw new MyCustomException(getResources().getString(R.string.generic_error));
        }
    }

    public void setMyContact(MyContact myContact) {
        this.myContact = myContact;
    }

    public void setContactImageView(ImageView contactImageView) {
        this.contactImageView = contactImageView;
    }

    public void setImageSideSize(int imageSideSize) {
        this.imageSideSize = imageSideSize;
    }


    /**
     * With true, targets the file named by previusPhotoUri; with false, the contact's current
     * photo. Only URIs containing the app's package name are treated as app files, so other URIs
     * are not touched; nothing happens when myContact is null, even for the remembered URI.
     */
    public void deleteUseLessContactImage(boolean deleteSavedPhotoUri) {
        String toBeDeleted = null;
        if (myContact != null) {

            if (deleteSavedPhotoUri && previusPhotoUri != null) {
                try {
                    if (previusPhotoUri.contains(getApplicationContext().getPackageName())) {
                        toBeDeleted= getFileName(previusPhotoUri);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!deleteSavedPhotoUri && myContact.getPhotoUri() != null) {
                try {
                    if (myContact.getPhotoUri().contains(getApplicationContext().getPackageName())) {
                        toBeDeleted= getFileName(myContact.getPhotoUri());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if(toBeDeleted!=null) {
            try {
                File fileToDelete = getBaseContext().getFileStreamPath(toBeDeleted);
                if(fileToDelete.exists()){
                    fileToDelete.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the text after the last slash, e.g. "a/b/c.jpg" gives "c.jpg"; with no slash
     * lastIndexOf is -1 and the whole string is returned.
     */
    private String getFileName(String path) {
        if(path==null){
            return null;
        }
        int lastSlashIndex = path.lastIndexOf("/");

        return path.substring(lastSlashIndex + 1, path.length());
    }

    /**
     * Deletes by file name with no package-name check, and leaves previusPhotoUri unchanged
     * afterwards.
     */
    public void deletePreviusContactPhoto() {
        try {
            if (previusPhotoUri != null) {
                String fileName = getFileName(previusPhotoUri);
                this.deleteFile(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the current photo URI into previusPhotoUri first, so afterwards that field names the
     * file just deleted.
     */
    public void deleteContactPhoto() {
        try {
            if (myContact != null && myContact.getPhotoUri() != null) {
                previusPhotoUri = myContact.getPhotoUri();
                deletePreviusContactPhoto();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
