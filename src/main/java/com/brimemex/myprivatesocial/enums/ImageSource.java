/*
 * Builds the two dialog options offered for picking an image, camera and gallery. Each label comes
 * from a string resource and is paired with the matching MyDialogOptionEnum action. Any exception,
 * such as one from a null context, makes the method return null instead of an array, so callers
 * must check the result.
 */
package com.brimemex.myprivatesocial.enums;

import android.content.Context;

import com.brimemex.myprivatesocial.Model.MyDialogOption;
import com.brimemex.myprivatesocial.R;

public class ImageSource {
    public static MyDialogOption[] ImageSourceOptions(Context context) {
        try {
        return new MyDialogOption[]{
                new MyDialogOption(context.getResources().getString(R.string.camera),
                        MyDialogOptionEnum.ACTION_CAMERA),
                new MyDialogOption(context.getResources().getString(R.string.gallery),
                        MyDialogOptionEnum.ACTION_GALLERY),
        };
        } catch (Exception e) {
        return null;
    }
    }
}
