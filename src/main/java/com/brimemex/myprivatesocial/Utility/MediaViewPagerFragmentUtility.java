/*
 * Wraps one page's root view: it finds the image view and the video icon once, shows a Uri or a
 * Bitmap in the image view, and shows, sizes and wires up the video icon. The icon size starts at
 * 50 and, when a root view is given, becomes one sixth of the screen width in portrait or of the
 * screen height otherwise. That size is applied to the icon's layout params each time the icon is
 * shown. Every view call checks for null, so with a null root view every method does nothing.
 */
package com.brimemex.myprivatesocial.Utility;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimemex.myprivatesocial.R;

public class MediaViewPagerFragmentUtility
{
    private ViewGroup rootView;
    private ImageView photoContainer;
    private ImageView videoIcon;
    /**
     * Size in pixels; 50 stays only if the root view is null or the screen lookup fails.
     */
    private int videoIconSize = 50;
    public MediaViewPagerFragmentUtility(ViewGroup v)
    {
        rootView = v;
        // Views are looked up before sizing; a missing id leaves that field null.
        init();
        if(v != null)
        {
            generateVideoIconSize(v.getContext());
        }
    }
    private void init()
    {
        try
        {
            if (rootView != null)
            {
                photoContainer = (ImageView) rootView.findViewById(R.id.photoContainer);
                videoIcon = (ImageView) rootView.findViewById(R.id.imgVideoIcon);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public ImageView getPhotoContainer()
    {
        return photoContainer;
    }

    public ImageView getVideoIcon() {
        return videoIcon;
    }
    public void setImage(Uri imgUri)
    {
        try {
            if (getPhotoContainer() != null && imgUri != null) {
                getPhotoContainer().setImageURI(imgUri);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public void setImage(Bitmap imgBitmap)
    {
        try {
            if (getPhotoContainer() != null && imgBitmap != null) {
                getPhotoContainer().setImageBitmap(imgBitmap);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public void setVideoIconVisibility(boolean visible)
    {
        try {
            if (getVideoIcon() != null)
            {
                if (visible)
                {
                    getVideoIcon().setVisibility(View.VISIBLE);
                    // The size is applied only when the icon is shown; hiding uses GONE, so the
                    // icon takes no space.
                    setVideoIconSize();
                } else
                {
                    getVideoIcon().setVisibility(View.GONE);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    private void generateVideoIconSize(Context context)
    {
        if(context != null)
        {
            try
            {
                // For example, a portrait screen 1080 pixels wide gives 180.
                if (ScreenUtility.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT)
                {
                    this.videoIconSize = ScreenUtility.getScreenWidthPixels(context) / 6;
                }
                else
                {
                    this.videoIconSize = ScreenUtility.getScreenHeightPixels(context) / 6;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    private void setVideoIconSize()
    {
        if(getVideoIcon() != null)
        {
            getVideoIcon().getLayoutParams().height = this.videoIconSize;
            getVideoIcon().getLayoutParams().width = this.videoIconSize;
        }
    }
    /**
     * A null listener is ignored, so this method cannot clear a listener that is already set.
     */
    public void setVideoIconListener(View.OnClickListener listener)
    {
        if(getVideoIcon() != null && listener != null)
        {
            getVideoIcon().setOnClickListener(listener);
        }
    }
}
