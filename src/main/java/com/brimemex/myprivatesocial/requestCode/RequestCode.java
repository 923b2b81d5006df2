package com.brimemex.myprivatesocial.requestCode;

//It contains all the request code needed to identify the type of activity that a callback is reponding to
// when onActivityResult is called
public class RequestCode {
    /**
     * onActivityResult tells callers apart only by these values, so each code must stay distinct.
     * A new code takes the next unused number.
     */
    public static final int CREATE_NEW_CONTACT_REQUEST_CODE = 1;
    public static final int SELECT_CONTACT_FROM_DEVICE = 2;
    public static final int EDIT_CONTACT_FROM_APP = 3;
    public static final int PERMISSION_REQUEST_CODE = 4;
    public static final int OPEN_DEVICE_GALLERY = 5;
    public static final int OPEN_CONTACT_DETAIL_FROM_CONTACT_LIST = 6;
    public static final int EDIT_CONTACT = 7;
    public static final int SHOW_WIZARD = 8;
    public static final int SELECT_CONTACT_PHOTO_REQUEST_CODE = 9;
    public static final int CROP_CONTACT_PHOTO_REQUEST_CODE = 10;
    public static final int OPEN_CAMERA_REQUEST_CODE = 11;
}
