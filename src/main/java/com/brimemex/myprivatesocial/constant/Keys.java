/*
 * Holds string keys for putting and reading values in Bundles. Each key is prefixed with this
 * package name so entries from different screens don't collide. BannerFragment uses the last two
 * to pass its container view id and banner size.
 */
package com.brimemex.myprivatesocial.constant;

public class Keys {
    public static final String CONTACTS_BUNDLE_KEY = "com.brimemex.myprivatesocial.constant.CONTACTS_BUNDLE_KEY";
    public static final String SELECT_IMAGE_SOURCE_KEY = "com.brimemex.myprivatesocial.constant.SELECT_IMAGE_SOURCE_KEY";
    public static final String URI_IMAGE_CAPTURED_KEY = "com.brimemex.myprivatesocial.constant.URI_IMAGE_CAPTURED_KEY";
    /**
     * The stored string ends in URI_CONTACT_PHOTO_KEY, not the field name, so writers and readers
     * must both go through this constant.
     */
    public static final String URI_LAST_SELECTED_CONTACT_PHOTO_KEY = "com.brimemex.myprivatesocial.constant.URI_CONTACT_PHOTO_KEY";
    public static final String SERIALIZED_FILE_IMAGE_CAPTURED_KEY = "com.brimemex.myprivatesocial.constant.SERIALIZED_FILE_IMAGE_CAPTURED_KEY";
    public static final String OPERATION_TYPE_KEY = "com.brimemex.myprivatesocial.constant.OPERATION_TYPE_KEY";
    public static final String ID_BANNER_CONTAINER_BUNDLE_KEY = "com.brimemex.myprivatesocial.constant.ID_BANNER_CONTAINER_BUNDLE_KEY";
    public static final String BANNER_SIZE_BUNDLE_KEY = "com.brimemex.myprivatesocial.constant.BANNER_SIZE_BUNDLE_KEY";
}
