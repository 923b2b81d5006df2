/*
 * Serializable enum with the values ASCEDENT and DISCENDENT, so either can be stored in a Bundle.
 */
package com.brimemex.myprivatesocial.enums;

import java.io.Serializable;

public enum DataOrder implements Serializable {
    ASCEDENT, DISCENDENT
}
