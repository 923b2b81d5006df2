package com.brimemex.myprivatesocial.Manager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brimemex.myprivatesocial.Model.MediaBucket;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.MediaBucketUtility;
import com.brimemex.myprivatesocial.fragment.BucketFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the bucket list. Each row shows the bucket counts, a thumbnail of the bucket and two
 * fixed example pictures, and clicks are forwarded to the listener.
 */
public class MyBucketFragmentRecyclerViewAdapter extends RecyclerView.Adapter<MyBucketFragmentRecyclerViewAdapter.ViewHolder> {

    /***************************************************************************
     * Class variables
     ***************************************************************************/

    //bucket photo icon name properties
    private double bucketThumbnailProportionComparedToItsContainer =
            0;
    /**
     * Both sizing values stay 0 unless a listener is supplied, because the constructor reads them
     * only through the hosting activity.
     */
    private int thumbSide = 0;

    private final List<MediaBucket> mediaBuckets;
    private final BucketFragment.OnListFragmentInteractionListener mListener;

    /**
     * Rebuilt on every bind with the two example views of the holder just bound.
     * loadThumbnailPicExample reads it, so it only ever refers to the latest bound row.
     */
    private List<ImageView> thumbnailExampleList = new ArrayList<>();

    /**
     * Init the adapter with the new data.
     *
     * @param items    data to show
     * @param listener listener, which is the hosting activity
     */
    public MyBucketFragmentRecyclerViewAdapter(List<MediaBucket> items, BucketFragment.OnListFragmentInteractionListener listener) {
        this.mediaBuckets = items;
        this.mListener = listener;

        // The listener is cast to Activity here and in every Glide call, so it must be the hosting
        // Activity and not just any implementation of the interface.
        if (mListener != null) {
            //initializes the param for the image thumbnails:
            //  let me know the width of the image
            //and the proportion of the real photo compared with the container width
            thumbSide = MediaManager.getMediaThumbnailSideSize((Activity) mListener);
            bucketThumbnailProportionComparedToItsContainer = MediaManager.getMediaThumbnailProportionComparedToItsContainer((Activity) mListener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bucket_fragment_viewholder, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Inserting the bucket data into the layout
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //recuperator data about the current bucket
        MediaBucket mediaBucket = mediaBuckets.get(position);

        //insert in the holder all the bucket data (including thumbnail images)
        holder.bucketName.setText(mediaBucket.getBucketName());
        // Each count is shown followed by one space, e.g. 12 becomes "12 ".
        holder.bucketPhotoNumber.setText(String.valueOf(mediaBucket.getNumberOfImage()) + " ");
        holder.bucketVideoNumber.setText(String.valueOf(mediaBucket.getNumberOfVideo()) + " ");
        holder.bucketPhotoNumberForSpecificUser.setText(String.valueOf(mediaBucket.getNumberOfImageForSpecificUser()) + " ");
        holder.bucketVideoNumberForSpecificUser.setText(String.valueOf(mediaBucket.getNumberOfVideoForSpecificUser()) + " ");

        //list of the photo example thumbnail
        thumbnailExampleList = new ArrayList<>();
        thumbnailExampleList.add(holder.thumbnailFotoExample1);
        thumbnailExampleList.add(holder.thumbnailFotoExample2);

        //_________________________________________________________________________________
        //Adds the thumbnail to the bucket entry avoiding to load the entire original image
        //_________________________________________________________________________________
        try {
            // Glide is asked for a square of thumbSide divided by the proportion, truncated to
            // int. For example, a side of 300 with a proportion of 2.0 gives 150 x 150, so the
            // full image is not decoded at full size. RESULT keeps the resized result in the disk
            // cache. A failing load is only printed, and the row is still bound.
            Glide.with((Activity) mListener).loadFromMediaStore(mediaBuckets.get(position).getBacketThumbnail())
                    .dontAnimate()
                    .override((int) (thumbSide / bucketThumbnailProportionComparedToItsContainer),
                            (int) (thumbSide / bucketThumbnailProportionComparedToItsContainer))
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.thumbImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //adds the pic example to the holder
        loadThumbnailPicExample();

        //sets the onclick method
        holder.itemView.setTag(mediaBucket);
        // rowView is the same view as itemView, so the tag set above is what onClick reads
        // back. The bucket comes from the tag, so it is always the one from this view's latest
        // bind.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener && null != v && null != v.getTag()) {
                    //gets the data about the current bucket
                    MediaBucket mediaBucket = (MediaBucket) v.getTag();

                    // A bucket whose media are all tagged goes to
                    // onMediaBucketClickNoMoreTaggedAvailable, and any other bucket goes to
                    // onMediaBucketClick.
                    if (mediaBucket != null) {
                        //checks how many media the bucket contains
                        //if this bucket is a all mediaBucket of group
                        //it has to check if all the media of the bucket has been tagged or not
                        if (MediaBucketUtility.isAllMediaTagged(mediaBucket))
                            //if all media into the bucket has been tagged or only untagged media are available
                            //it doesn't make sense to show this bucket
                            mListener.onMediaBucketClickNoMoreTaggedAvailable(mediaBucket);
                        else
                            //otherwise it opens this bucket in the multimedia fragment
                            mListener.onMediaBucketClick(mediaBucket);
                    }// end if
                }//end if
            }//end onclick
        });
    }


    /**********************************************************************************************
     * Methods
     **********************************************************************************************/
    @Override
    public int getItemCount() {
        // The list is kept by reference, so the row count follows any later change to it, which
        // RecyclerView needs to be told about through a notify call.
        return mediaBuckets.size();
    }

    /**
     * Custom ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root row view, the same object as itemView.
         */
        public final View rowView;
        //text to insert into texts views
        public final TextView bucketName;
        public final TextView bucketPhotoNumber;
        public final TextView bucketVideoNumber;
        public final TextView bucketPhotoNumberForSpecificUser;
        public final TextView bucketVideoNumberForSpecificUser;

        //thumbnails
        public final ImageView thumbImage;
        public final ImageView thumbnailFotoExample1;
        public final ImageView thumbnailFotoExample2;

        public ViewHolder(View view) {
            super(view);

            rowView = view;

            bucketName = view.findViewById(R.id.bucketName);
            bucketPhotoNumber = view.findViewById(R.id.bucketPhotoNumber);
            bucketVideoNumber = view.findViewById(R.id.bucketVideoNumber);
            bucketPhotoNumberForSpecificUser = view.findViewById(R.id.bucketPhotoNumberForSpecificUser);
            bucketVideoNumberForSpecificUser = view.findViewById(R.id.bucketVideoNumberForSpecificUser);

            thumbImage = view.findViewById(R.id.thumbImage);
            thumbnailFotoExample1 = view.findViewById(R.id.thumbnailFotoExample1);
            thumbnailFotoExample2 = view.findViewById(R.id.thumbnailFotoExample2);
        }

    }//end custom viewholder


    /**
     * Loads the two fixed drawables into the views in thumbnailExampleList, paired by index, at
     * the same size and crop as the bucket thumbnail. picList has two entries, so the list must
     * not hold more than two views.
     */
    public void loadThumbnailPicExample() {
        List<Integer> picList = new ArrayList<>();
        picList.add(R.drawable.foto_example);
        picList.add(R.drawable.foto_example2);

        for (int i = 0; i < thumbnailExampleList.size(); i++) {
            //loads the example picture into the thumbnail
            try {
                Glide.with((Activity) mListener).load(picList.get(i))
                        .dontAnimate()
                        .override((int) (thumbSide / bucketThumbnailProportionComparedToItsContainer),
                                (int) (thumbSide / bucketThumbnailProportionComparedToItsContainer))
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(thumbnailExampleList.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }//end for
    }
}
