/*
 * Holds the integer code BACKBUTTON, 101, as a constant; the class has no instance state.
 */
package com.brimemex.myprivatesocial.enums;

import java.io.Serializable;

public class Result implements Serializable {
    public static final int BACKBUTTON = 101;
}
