/*
 * Starts an outside activity to take or pick a picture, based on the option the caller passes in.
 * For the camera, it first asks ImageUtility for a target URI and file and keeps both in fields,
 * then hands the URI to the camera app. After the result comes back, the caller reads them through
 * the getters. The base context must be an AppCompatActivity, because both branches cast it to
 * start the activity for a result.
 */
package com.brimemex.myprivatesocial.Manager;

import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.brimemex.myprivatesocial.Model.MyDialogOption;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ImageUtility;
import com.brimemex.myprivatesocial.enums.MyDialogOptionEnum;
import com.brimemex.myprivatesocial.exception.MyCustomException;
import com.brimemex.myprivatesocial.requestCode.RequestCode;

import java.io.File;
import java.io.IOException;

public class IntentManager extends ContextWrapper {

    private Context context;
    private Uri uriImageCaptured;
    private File capturedFile;

    public IntentManager(Context base) {
        super(base);
        context = base;
    }

    //region "Public methods"
    /*
    Lunch activity to get a media
     */
    public void lunchMediaIntent(MyDialogOption selectedOption) throws IOException, MyCustomException {
        // A missing option, or an option with no value, means nothing is launched and no error is
        // raised.
        if(selectedOption == null || selectedOption.getMyDialogOption() == null) return;

        Intent intent;

        switch(selectedOption.getMyDialogOption()){
            case ACTION_CAMERA:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera starts only when some installed app can handle the capture intent;
                // otherwise the caller gets a MyCustomException with a localized message.
                if(intent.resolveActivity(this.getPackageManager()) != null){
                    ImageUtility imageUtility = new ImageUtility(this);
                    // Both values are stored before launching, because the camera writes into this
                    // URI and the caller reads the result afterwards through getUriImageCaptured
                    // and getCapturedFile.
                    uriImageCaptured = imageUtility.getUriForSavingImage();
                    capturedFile = imageUtility.getPhoto();

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriImageCaptured);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The URI is also set as clip data so that the write-permission flag covers it
                    // for the receiving camera app.
                    intent.setClipData(ClipData.newRawUri("", uriImageCaptured));

                    ((AppCompatActivity)context).startActivityForResult(intent, RequestCode.OPEN_CAMERA_REQUEST_CODE);
                }
                else {
                    throw new MyCustomException(this.getResources().getString(R.string.device_not_support_function));
                }
                break;
            case ACTION_GALLERY:
                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");

                ((AppCompatActivity)context).startActivityForResult(intent, RequestCode.SELECT_CONTACT_PHOTO_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    /*
    getter
     */
    public Uri getUriImageCaptured() {
        // Stays null until a camera launch has passed the resolveActivity check.
        return uriImageCaptured;
    }

    public File getCapturedFile() {
        return capturedFile;
    }
    //endregion
}
