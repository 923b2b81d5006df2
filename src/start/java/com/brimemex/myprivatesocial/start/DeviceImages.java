package com.brimemex.myprivatesocial.start;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * On a device, MediaStore.Images.Media.getBitmap decodes what the content resolver opens for the
 * uri; Robolectric's gives a blank bitmap for every uri. This gives it the device's behaviour.
 */
@Implements(MediaStore.Images.Media.class)
public class DeviceImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
