package com.brimemex.myprivatesocial.enums;

import java.io.Serializable;

/**
 * Bundle and intent keys. MY_PARCELABLE carries a MyParcelable; its value has the package prefix
 * and differs from the "myParcelable" and "myparcelableKey" keys used elsewhere.
 */
public enum BundleKey implements Serializable {
    MY_PARCELABLE("com.brimemex.myprivatesocial.enums.BundleKey.MY_PARCELABLE");

    private final String value;

    BundleKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
