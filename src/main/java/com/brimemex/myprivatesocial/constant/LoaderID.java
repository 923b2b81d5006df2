/*
 * Numeric ids for LoaderManager loaders; BucketFragment starts and restarts its loader with SHOW.
 */
package com.brimemex.myprivatesocial.constant;

public class LoaderID {
    public static final int SHOW = 5;
    public static final int ADD = 6;
    public static final int ORDER = 7;
}
