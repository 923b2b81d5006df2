/*
 * The two actions a MyDialogOption can carry; ImageSource pairs each with its camera or gallery
 * label.
 */
package com.brimemex.myprivatesocial.enums;

import java.io.Serializable;

public enum MyDialogOptionEnum implements Serializable {
    ACTION_CAMERA, ACTION_GALLERY

}
