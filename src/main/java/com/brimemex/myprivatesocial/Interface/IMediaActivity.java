/*
 * Callback invoked with the Media item the user clicked.
 */
package com.brimemex.myprivatesocial.Interface;

import com.brimemex.myprivatesocial.Model.Media;

public interface IMediaActivity {
    public void mediaOnClick(Media media);
}
