/*
 * Subclass of Photo that adds nothing and only forwards its two constructors to Photo.
 */
package com.brimemex.myprivatesocial.Model;

import android.os.Parcel;

public class ModelTest extends Photo {
    public ModelTest(long idMediaOnDevice) {
        super(idMediaOnDevice);
    }

    public ModelTest(Parcel in) {
        super(in);
    }
}
