/*
 * Helpers for presenting and storing contacts: shortening and comparing names, setting toolbar
 * titles for the add and edit screens, sizing the contact photo, building an image crop intent,
 * choosing a file Uri for a new photo and mapping cursor rows to MyContact objects. Most methods
 * are static and take a Context. createContactImage is an instance method and uses the Context
 * wrapped by the constructor for file storage. Several methods print failures and return the input
 * or null, while others throw MyCustomException.
 */
package com.brimemex.myprivatesocial.Utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.exception.MyCustomException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactUtility extends ContextWrapper {

    /**
     * Appended by cutContactName, and stripped again by removeSuffixContactNameCut and
     * isSameContactFromAppAndDevice.
     */
    public static final String SUFFIX_CONTACT_NAME_CUT="...";

    public ContactUtility(Context context){
        super(context);
    }

    public static String cutContactName(String name, Context context) {
        try {
            if (name != null) {
                int maxContactnameLengthWithoutCut = context.getResources().getInteger(R.integer.maxLengthContactname);
                int maxContactnameLengthWithCutTolerance= context.getResources().getInteger(R.integer.maxLengthContactnameTolerance);
                String nameCut;
                // A name is cut only when it is longer than the limit plus the tolerance, so a
                // name just over the limit stays whole. For example, with limit 10 and tolerance
                // 3, a 13-character name is kept, and a 14-character one becomes its first 10
                // characters plus "...", 13 characters in all.
                if (name.length() > maxContactnameLengthWithoutCut + maxContactnameLengthWithCutTolerance) {
                    nameCut = name.substring(0, maxContactnameLengthWithoutCut);
                    name = nameCut + SUFFIX_CONTACT_NAME_CUT;
                }
            } else {
                name = context.getResources().getString(R.string.unknow_user);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String removeSuffixContactNameCut(String nameCut){
        if(nameCut!=null){
            // String.replace removes every occurrence of "...", including any inside the name, not
            // only a trailing suffix.
            return nameCut.replace(SUFFIX_CONTACT_NAME_CUT, "");
        }
        return nameCut;
    }

    public static void generateToolbarTitle(OperationType operationType, Context context, String myContactName) {
        try {
            // context must be an AppCompatActivity; a failed cast, or a null operationType, throws
            // inside the try and is only printed. ADD sets the title alone and leaves any existing
            // subtitle.
            switch (operationType) {
                case UPDATE:
                    if(myContactName==null){
                        myContactName= context.getResources().getString(R.string.unknow_user);
                    }
                    new ActionBarUtility().generateActionbarTitle(myContactName, (AppCompatActivity) context);
                    new ActionBarUtility().generateActionbarSubtitle(context.getResources().getString(R.string.edit), (AppCompatActivity) context);
                    break;
                case ADD:
                    new ActionBarUtility().generateActionbarTitle(context.getResources().getString(R.string.menu_item_add_new_friend), (AppCompatActivity) context);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static Integer getContactPhotoSideSize(Context context){
        if(context==null) return null;
        try {
            int screenWidthPixels= ScreenUtility.getScreenWidthPixels(context);
            int screenHeightPixels= ScreenUtility.getScreenHeightPixels(context);
            int minSize;
            if(screenWidthPixels<=screenHeightPixels){
                minSize= screenWidthPixels;
            }else{
                minSize= screenHeightPixels;
            }
            // Takes the shorter screen side divided by 1.8, truncated; a 1080 x 1920 screen gives
            // 600.
            return (int) (minSize / 1.8);
        }catch(Exception e){}
        return null;
    }



    public static boolean isSameContactFromAppAndDevice(MyContact myContactFromApp, MyContact myContactFromDevice){
        if(
                myContactFromApp == null ||
                        myContactFromDevice== null ||
                        myContactFromApp.getName()== null||
                        myContactFromDevice.getName()== null
                ) return false;

        // This changes the device contact's stored name, removing every "..." before the
        // comparison, so a cut display name can match the full app name. The check that follows is
        // exact after trimming, including case.
        myContactFromDevice.setName(myContactFromDevice.getName().replace(SUFFIX_CONTACT_NAME_CUT,""));
        if(myContactFromApp.getName().trim().equals(myContactFromDevice.getName().trim())){
            return true;
        }

        return false;
    }

    public static String getContactName(Context context, MyContact contact){

        if(contact!=null && contact.getName()!= null){
            return contact.getName();
        }else{
            // Without a context, the fixed text "No name" is returned instead of the localized
            // unknown-user string.
            if(context==null) return "No name";
            return context.getResources().getString(R.string.unknow_user);
        }
    }

    public static Intent buildCropIntent(Uri uri, Context context) throws MyCustomException{
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(uri, "image/*");
            // The extras ask for a square 1:1 crop scaled to 256 x 256 pixels, with the cropped
            // data returned in the result Intent.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            intent.putExtra("return-data", true);
            return intent;
        }catch(Exception e) {
            e.printStackTrace();
            throw new MyCustomException(context.getResources().getString(R.string.no_crop_function));
        }
    }

    public Uri createContactImage(MyContact myContact, Bitmap contactImage) throws MyCustomException{
        Uri uri;
        try {
            // Only the Uri is built here: its file name comes from the current time in
            // milliseconds and sits in the app's private files directory.
            uri= Uri.fromFile(getFileStreamPath(System.currentTimeMillis()+".jpg"));

            // Remove the previous photo file if it was stored by this app
            if(myContact!=null && myContact.getPhotoUri()!= null){
                // An old photo counts as app-owned only when its Uri text contains this package
                // name. Its last path segment is then looked up in the files directory and deleted
                // if it exists.
                if(myContact.getPhotoUri().contains(getApplicationContext().getPackageName())){
                    String fileName= myContact.getPhotoUri().substring(myContact.getPhotoUri().lastIndexOf("/")+1, myContact.getPhotoUri().length());
                    File fileCacheToErase = getBaseContext().getFileStreamPath(fileName);
                    if(fileCacheToErase.exists()){
                        fileCacheToErase.delete();
                    }
                }
            }
        }catch (Exception e){
            throw new MyCustomException(getResources().getString(R.string.generic_error));
        }
        return  uri;
    }

    public static List<MyContact> fillMyContact(Cursor c) {
		List<MyContact> myContacts= new ArrayList<>();
        try {
			// Reads from the cursor's current position onward and leaves the cursor open for the
			// caller to close.
			while (c.moveToNext()) {
				MyContact myContact = new MyContact();
				// getColumnIndex returns -1 for a missing column, which makes the read throw; the
				// catch then returns the contacts built so far.
				if (c.getInt(c.getColumnIndex("_id"))
						> -1) {
					myContact.set_ID(c.getInt(c.getColumnIndex("_id")));
				}

				if (c.getString(c.getColumnIndex("contact_name")) != null) {
					myContact.setName(c.getString(c.getColumnIndex("contact_name")));
				}
				if (c.getString(c.getColumnIndex("contact_photo_uri")) != null) {
					myContact.setPhotoUri(c.getString(c.getColumnIndex("contact_photo_uri")));
				}


                myContacts.add(myContact);
			}
		}catch(Exception e){
            e.printStackTrace();
        }
		return myContacts;
	}
}
