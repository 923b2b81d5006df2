/*
 * Serializable status values, OK and KO plus reload and progress-dialog states, passable through
 * Bundles.
 */
package com.brimemex.myprivatesocial.enums;

import java.io.Serializable;

public enum Outcome implements Serializable {
    OK, KO, NULL, FIRST_OPENING, LOAD_DATA, RELOAD_DATA, RELOAD_DATA_FROM_DB,
    RELOAD_DATA_AFTER_ADD_REMOVE_OPERATON_ON_APP_DB, ERROR, SHOW_DIALOG_PROGRESS
}
