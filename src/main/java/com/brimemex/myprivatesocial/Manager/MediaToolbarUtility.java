/*
 * Wraps a toolbar's filter controls (photo, video and all-media counts plus a date-order icon),
 * looking them up once from the view given to the constructor and keeping them in lists so they
 * can be reset together. When a media type is chosen, disableButtonPressed makes every filter
 * container clickable again, locks the chosen one and bolds its label while setting the other
 * labels back to normal. switchOrderIcon swaps the order icon's drawable to match the given order.
 * The Context argument is only handed to ContextWrapper; all views come from the passed view.
 */
package com.brimemex.myprivatesocial.Manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.enums.DataOrder;

import java.util.ArrayList;
import java.util.List;

public class MediaToolbarUtility extends ContextWrapper
{
    private LinearLayout videoNumberContainer;
    private LinearLayout photoNumberContainer;
    private LinearLayout allMediaNumberContainer;
    private LinearLayout dataOrderContainer;
    private LinearLayout placeNumberContainer;
    private TextView infoFoto;
    private TextView infoVideo;
    private TextView infoAllMedia;
    private ImageView datOrder;
    /**
     * Labels that highlightSelectedButton resets to normal before bolding the chosen one.
     */
    private List<TextView> textViewList = new ArrayList<>();
    /**
     * Filter containers that are all made clickable again on every press, before the pressed one
     * is locked.
     */
    private List<View> containerList = new ArrayList<>();
    /**
     * Containers that disableLastButtonPressed never locks; it holds only dataOrderContainer,
     * which is not in containerList, so this check only matters if a caller passes that container
     * directly.
     */
    private List<View> containerListNotDisabled = new ArrayList<>();



    public MediaToolbarUtility(View view, Context base)
    {
        super(base);
        // Every other method reads the fields and lists filled here, so the lookup has to happen
        // during construction.
        fillViewFields(view);
    }

    private void fillViewFields(View view)
    {
        // attach photo info text to object
        this.infoFoto = (TextView)view.findViewById(R.id.infoPhoto);
        // attach video info text to object
        this.infoVideo = (TextView)view.findViewById(R.id.infoVideo);
        // attach all media info text to object
        this.infoAllMedia = (TextView)view.findViewById(R.id.infoAllMedia);
        // attach date order icon to object
        this.datOrder = (ImageView)view.findViewById(R.id.dataOrderIcon);
        // find photoNumberContainer container to object
        this.photoNumberContainer = (LinearLayout)view.findViewById(R.id.photoNumberContainer);
        // find videoNumberContainer container to object
        this.videoNumberContainer = (LinearLayout)view.findViewById(R.id.videoNumberContainer);
        // find placeNumberContainer container to object
        this.placeNumberContainer = (LinearLayout)view.findViewById(R.id.placeNumberContainer);
        // find allMediaNumberContainer container to object
        this.allMediaNumberContainer = (LinearLayout)view.findViewById(R.id.allMediaNumberContainer);
        // find dataOrderContainer container to object
        this.dataOrderContainer = (LinearLayout)view.findViewById(R.id.dataOrderContainer);
        // store the filter containers to enable / disable them when pressed
        this.containerList.add(getPhotoNumberContainer());
        // findViewById returns null for an id missing from the layout, so these lists can hold
        // nulls; the loops below skip them.
        this.containerList.add(getVideoNumberContainer());
        this.containerList.add(getAllMediaNumberContainer());
        // this container is never disabled
        this.containerListNotDisabled.add(this.dataOrderContainer);
        // container filled with text view objects
        this.textViewList.add(getInfoAllMedia());
        this.textViewList.add(getInfoVideo());
        this.textViewList.add(getInfoFoto());
    }

    /* ----------------------------------------------------------------- */
    /* -------------------------- getter ------------------------------- */
    /* ----------------------------------------------------------------- */

    public LinearLayout getPhotoNumberContainer() {
        // The null check returns the same value the field holds, so each getter simply returns its
        // field.
        if(this.photoNumberContainer == null)
            return null;
        return photoNumberContainer;
    }

    public ImageView getDatOrder() {
        if(this.datOrder == null)
            return null;
        return datOrder;
    }

    public LinearLayout getVideoNumberContainer() {
        if(this.videoNumberContainer == null)
            return null;
        return videoNumberContainer;
    }

    public TextView getInfoFoto(){
        if(this.infoFoto == null)
            return null;
        return infoFoto;
    }

    public TextView getInfoVideo() {
        if(this.infoVideo == null)
            return null;
        return infoVideo;
    }

    public LinearLayout getAllMediaNumberContainer() {
        if(this.allMediaNumberContainer == null)
            return null;
        return allMediaNumberContainer;
    }

    public LinearLayout getDataOrderContainer() {
        if(this.dataOrderContainer == null)
            return null;
        return dataOrderContainer;
    }

    public TextView getInfoAllMedia() {
        if(this.infoAllMedia == null)
            return null;
        return infoAllMedia;
    }


    public List<View> getContainerListNotDisabled() {
        return containerListNotDisabled;
    }

    public List<View> getContainerList() {
        return containerList;
    }

    public List<TextView> getTextViewList() {
        return textViewList;
    }


    // set-up filter according to the new mediaType to show
    public void disableButtonPressed(Media.MediaType mediaType)
    {
        // A null type leaves the toolbar unchanged, and a type without a case below also does
        // nothing.
        if(mediaType == null)
            return;
        switch (mediaType)
        {
            case PHOTO:
                disableLastButtonPressed(getPhotoNumberContainer());  // disable media photo container
                // The disable step and the highlight step are independent; each case pairs one
                // container with its own label.
                highlightSelectedButton(getInfoFoto());  // highlight photo media type
                break;
            case VIDEO:
                disableLastButtonPressed(getVideoNumberContainer());  // disable media video container
                highlightSelectedButton(getInfoVideo());
                break;
            case MEDIA:
                disableLastButtonPressed(getAllMediaNumberContainer());  // disable all media container
                highlightSelectedButton(getInfoAllMedia());  // highlight all media media type
                break;
        }
    }

    // highlight photo, video and all media indexes shown on toolbar
    private void highlightSelectedButton(TextView selectedLabel)
    {
        for(TextView current: getTextViewList())
            if(current != null)
                current.setTypeface(null,Typeface.NORMAL);
        // The selected label must be non-null; only the labels in the reset loop are null-checked.
        selectedLabel.setTypeface(null,Typeface.BOLD);
    }

    // make all containers clickable again, then disable the pressed one
    public void disableLastButtonPressed(View container)
    {
        // Example: pressing VIDEO unlocks all three containers and then locks
        // videoNumberContainer; pressing PHOTO next unlocks video and locks photo, so at most one
        // filter is locked at a time.
        for(View current: getContainerList())
            if(current != null)
                current.setClickable(true);
        // A null container only triggers the reset, leaving every filter clickable.
        if(container != null && containerListNotDisabled != null && !getContainerListNotDisabled().contains(container))
            container.setClickable(false);
    }

    public void switchOrderIcon(DataOrder dataOrder)
    {
        // A null order leaves the current icon in place.
        if(dataOrder == null)
            return;
        try
        {
            switch (dataOrder)
            {
                case DISCENDENT:
                    getDatOrder().setImageResource(R.drawable.ic_sort_descending);
                    break;
                case ASCEDENT:
                    getDatOrder().setImageResource(R.drawable.ic_sort_ascending);
                    break;
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
