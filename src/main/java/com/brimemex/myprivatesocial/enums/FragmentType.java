/*
 * Serializable enum separating MEDIA from BUCKET, storable in a Bundle as a Serializable.
 */
package com.brimemex.myprivatesocial.enums;

import java.io.Serializable;

public enum FragmentType implements Serializable {
    MEDIA, BUCKET
}
