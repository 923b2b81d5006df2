package com.brimemex.myprivatesocial.Utility;

import android.os.Environment;

/**
 * Checks the external storage state only; no file is read or written here.
 */
public class StorageUtility {

    /**
     * True only when the storage is mounted read-write.
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the storage is mounted, read-write or read-only.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
