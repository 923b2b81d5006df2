/*
 * Two enum keys, SELECTION and SELECTION_ARGS, with no further data.
 */
package com.brimemex.myprivatesocial.enums;

public enum Selectionkey {
    SELECTION, SELECTION_ARGS
}
