/*
 * Subclasses FileProvider without changes, adding no behavior of its own.
 */
package com.brimemex.myprivatesocial.provider;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
