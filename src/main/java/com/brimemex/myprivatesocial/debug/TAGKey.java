/*
 * Holds a single tag string constant, moveMedia, for debug use.
 */
package com.brimemex.myprivatesocial.debug;

public class TAGKey {
    public static final String MOVE_MEDIA = "moveMedia";
}
