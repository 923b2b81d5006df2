/*
 * Serializable set of operation tags, from database actions such as SELECT, INSERT, UPDATE and
 * DELETE to UI actions such as SHARE, passable through Bundles.
 */
package com.brimemex.myprivatesocial.enums;

import java.io.Serializable;

public enum OperationType implements Serializable {
    SELECT, INSERT, UPDATE, DELETE, DELETE_ORPHAN_MEDIA_FIRST_OPENING, DELETE_ORPHAN_MEDIA_BOUND_TO_CONTACT,
    ADD_REMOVE_MEDIA, VIEW, SYNCHRONIZE_DATA, ADD, REMOVE, SHOW_BUCKET, ACTION_CAMERA, ACTION_GALLERY, SHARE
}
