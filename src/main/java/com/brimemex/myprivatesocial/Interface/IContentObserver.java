/*
 * Callback invoked with the Uri of content observed to have changed.
 */
package com.brimemex.myprivatesocial.Interface;

import android.net.Uri;

public interface IContentObserver {
    public void contentObserverOnChange(Uri uri);
}
