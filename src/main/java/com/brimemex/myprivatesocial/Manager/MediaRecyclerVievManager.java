package com.brimemex.myprivatesocial.Manager;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.Video;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.MediaUtility;
import com.brimemex.myprivatesocial.Utility.Utility;
import com.brimemex.myprivatesocial.activity.MediaSliderActivity;
import com.brimemex.myprivatesocial.enums.OperationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows device photos and videos as square thumbnails with optional check icons. The
 * list and the operation mode are set only through fillRecyclerViewManagerWithMedia.
 */
public class MediaRecyclerVievManager extends RecyclerView.Adapter<MediaRecyclerVievManager.MediaViewHolder>
{
    // stream media objects to show in the current recycler view
    private List<Media> medias;
    // specific operation to perform on media stream
    private OperationType operationType;
    // side size of each media thumbnail
    private int thumbSide = 0;
    // side size of the check icon and of the video icon
    private int checkIconSideSize = 0;
    // proportion of the media thumbnail compared to its container, used to size the loaded thumbnail
    private double mediaThumbnailProportionComparedToItsContainer = 0;
    // context used to load thumbnails and resources
    private Context context;

    /**
     * Sizes are read once here, so every holder this adapter creates uses the same values. A
     * change in MediaManager's sizes only applies to a new adapter.
     */
    public MediaRecyclerVievManager(Context context) {
        this.context = context;
        this.thumbSide = MediaManager.getMediaThumbnailSideSize(context);
        this.checkIconSideSize = MediaManager.getMediaThumbnailCheckIconSideSize(context);
        this.mediaThumbnailProportionComparedToItsContainer = MediaManager.getMediaThumbnailProportionComparedToItsContainer(context);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_media_recyclerview, parent, false);
        return new MediaViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, final int position) {
        // The two tags give the shared check-icon listener this cell's media and its check visual,
        // since the listener only receives the clicked view. Any exception while binding is
        // printed and leaves the cell partly bound, without stopping the rest of the list.
        try
        {
            // link data to specific position
            holder.imageViewCheckIcon.setTag(medias.get(position));
            // link check icon to specific position checkIconPlaceHolder
            holder.imageViewCheckIcon.setTag(R.id.imgCheckIconVisualId,holder.imgCheckIconVisual);
            // retrieve the current media
            Media currentMedia = medias.get(position);
            // retrieve the right uri for the current media
            Uri media_Uri = Media.MediaType.VIDEO.getValue() == currentMedia.getMediaType() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Glide loads at the container size, not the visible size. For example, thumbSide 150
            // with proportion 0.75 gives 200 px, and the cast drops any fraction. The result is
            // center-cropped into the smaller view.
            int thumbSideReal = (int) (this.thumbSide / mediaThumbnailProportionComparedToItsContainer);
            // use glide for loading the uri thumbnail into its specific position
            Glide.with(context)
                    .loadFromMediaStore(ContentUris.withAppendedId(media_Uri, currentMedia.getIdMediaOnDevice()))
                    .dontAnimate()
                    .override(thumbSideReal,thumbSideReal)
                    .error(MediaManager.getErrorDrawable(currentMedia))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.imageView);
            // link on click listener on media check icon
            holder.imageViewCheckIcon.setOnClickListener(new onMediaCheckIconClick());
            // link on click listener on media
            holder.imageView.setOnClickListener(new onMediaClick(position));
            // highlight position element on screen
            if(operationType == OperationType.SELECT || operationType ==  OperationType.REMOVE || operationType == OperationType.ADD || operationType == OperationType.SHARE)
                Utility.highlight(holder.imgCheckIconVisual,medias.get(position).isSelected());  /* media might be already selected by the user */
            // show the check icon box
            if(operationType == OperationType.REMOVE || operationType == OperationType.ADD || operationType == OperationType.SHARE)
            {
                // Check icons are made visible only for REMOVE, ADD and SHARE. SELECT shows the
                // highlight state without turning the icons on.
                Utility.showSelectIcon(true,holder.imageViewCheckIcon);
                Utility.showSelectIcon(true,holder.imgCheckIconVisual);
            }
            // show video icon
            if(MediaUtility.isThatMedia(currentMedia,Video.class))
                holder.imageViewVideo.setVisibility(View.VISIBLE);
            else
                holder.imageViewVideo.setVisibility(View.INVISIBLE);
            Utility.showMediaInfoForDebug(context,currentMedia,holder.textViewInfo);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns 0 while no list has been set, so an adapter attached early shows an empty grid.
     */
    @Override
    public int getItemCount()
    {
        if(this.medias != null)
            return medias.size();
        return 0;
    }

    // return a snapshot of the list of selected media
    public List<Media> getMediaToManipulate()
    {
        // Only the list is copied. The Media objects, and so their selected flags, are shared with
        // the adapter. This throws if no list has been set.
        List<Media> mediaList = new ArrayList<>();
        mediaList.addAll(medias);
        return Utility.getSelectedIModel(mediaList);
    }

    /*
        cell controller
    */
    public class MediaViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imageView;
        private TextView textViewInfo;
        private ImageView imageViewCheckIcon;
        private ImageView imageViewVideo;
        private ImageView imgCheckIconVisual;

        /**
         * Sizes are applied once per holder. The thumbnail is a thumbSide square, and the check
         * tap area is full width and half height (200 gives 200 x 100). Both small icons are
         * checkIconSideSize squares.
         */
        public MediaViewHolder(View itemView) {
            super(itemView);
            // optional info
            this.textViewInfo = (TextView) itemView.findViewById(R.id.info);
            // Image
            this.imageView = (ImageView) itemView.findViewById(R.id.imgCellMediaRecyclerView);
            this.imageView.getLayoutParams().height = MediaRecyclerVievManager.this.thumbSide;
            this.imageView.getLayoutParams().width = MediaRecyclerVievManager.this.thumbSide;
            // Check icon
            this.imageViewCheckIcon = (ImageView) itemView.findViewById(R.id.imgCheckIcon);
            this.imageViewCheckIcon.getLayoutParams().height = MediaRecyclerVievManager.this.thumbSide/2; // check icon height is half the size of the media thumbnail side
            this.imageViewCheckIcon.getLayoutParams().width = MediaRecyclerVievManager.this.thumbSide;  // always the size of media thumbnail size
            // Check Icon visual
            this.imgCheckIconVisual = (ImageView) itemView.findViewById(R.id.imgCheckIconVisual);
            this.imgCheckIconVisual.getLayoutParams().height = MediaRecyclerVievManager.this.checkIconSideSize; // square of the check icon side size
            this.imgCheckIconVisual.getLayoutParams().width = MediaRecyclerVievManager.this.checkIconSideSize;
            // Video icon
            this.imageViewVideo = (ImageView) itemView.findViewById(R.id.imgVideoIcon);
            this.imageViewVideo.getLayoutParams().height = MediaRecyclerVievManager.this.checkIconSideSize ;
            this.imageViewVideo.getLayoutParams().width = MediaRecyclerVievManager.this.checkIconSideSize ;
        }
    }

    /*
        on media click controller
    */
    public class onMediaClick implements View.OnClickListener {
        /**
         * The position is fixed when the listener is created. onBindViewHolder attaches a new
         * listener on every bind, so a recycled cell gets its current position.
         */
        private int position;
        public onMediaClick(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            try
            {
                String type = context.getResources().getString(R.string.media_photo);
                if(Media.MediaType.VIDEO.getValue() == medias.get(position).getMediaType())
                    type = context.getResources().getString(R.string.media_video);

                // check if media located on default path to avoid opening corrupt file, then launch slider ativity to disply all photos
                if(MediaManager.UriExist(MediaManager.getMediaUri(medias.get(position)),context))
                {
                    Intent intent = new Intent(context, MediaSliderActivity.class);
                    // The list must be an ArrayList at runtime. Any other List makes the cast
                    // throw; the exception is printed and the slider is not opened. The extra keys
                    // must match the ones MediaSliderActivity reads.
                    intent.putParcelableArrayListExtra(MediaSliderActivity.MEDIA_LIST_KEY, (ArrayList<Media>) medias); // put in intent only media stream to be shown according to the current setting filter
                    intent.putExtra(MediaSliderActivity.CURRENT_MEDIA_KEY, position); // put position clicked
                    context.startActivity(intent);
                }
                else MediaManager.showToastNoUriFoundOnDevice(medias.get(position),context);

            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /*
        on check icon click
    */
    public class onMediaCheckIconClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try
            {
                // manipulate the media if in select mode
                if(operationType == OperationType.SELECT || operationType ==  OperationType.REMOVE || operationType == OperationType.ADD || operationType == OperationType.SHARE)
                {
                    // The tag holds the media stored at the last bind of this cell, and the keyed
                    // tag holds that cell's check visual.
                    Media media =  (Media)view.getTag();
                    // The value returned by menageSelectedModel is used as the new highlight
                    // state.
                    Utility.highlight((View)view.getTag(R.id.imgCheckIconVisualId),Utility.menageSelectedModel(media));
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each step is skipped when its argument is null. The adapter is attached last so the list and
     * mode are already set when RecyclerView first asks for items.
     */
    public static void fillRecyclerViewManagerWithMedia(MediaRecyclerVievManager mediaRecyclerTabVievManager, List<Media> mediaArray, OperationType operationType, RecyclerView recyclerView)
    {
        // inject stream media
        if(mediaRecyclerTabVievManager != null)
            mediaRecyclerTabVievManager.setMedias(mediaArray);
        // inject type of operation to perform on stream data
        if(mediaRecyclerTabVievManager != null)
            mediaRecyclerTabVievManager.setMediaRecyclerVievType(operationType);
        // inject data in recycler view
        if(recyclerView != null && mediaRecyclerTabVievManager != null)
            recyclerView.setAdapter(mediaRecyclerTabVievManager);
    }

    private void setMediaRecyclerVievType(OperationType operationType) {
        this.operationType = operationType;
    }


    /**
     * Keeps the caller's list, not a copy, so later changes to it show up on the next bind.
     */
    private void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    /**
     * Returns the live list held by the adapter, not a copy.
     */
    public List<Media> getMedias()
    {
        return medias;
    }
}
