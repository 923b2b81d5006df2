/*
 * Displays one page of a media pager: a single photo or video thumbnail read from the device's
 * MediaStore. create stores the page index and the Media in the arguments, and onCreate reads them
 * back. onCreateView then builds the view helper, and initMediaContainer uses it to choose the
 * images or video content URI and attach the right listeners. Glide then loads the item by its
 * device id into the photo view. The image view's current matrix is saved on each save-state call
 * and read back in onCreate. The context captured in onAttach is shared by Glide, the URI checks
 * and the click handlers.
 */
package com.brimemex.myprivatesocial.fragment;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brimemex.myprivatesocial.Manager.MediaManager;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.MediaViewPagerFragmentUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.activity.VideoActivity;

public class MediaViewPagerFragment extends Fragment {


    //definizione variabili staticbe
    public static final String PAGE_BUNDLE_KEY = "com.brimemex.myprivatesocial.fragment.MediaViewPagerFragment.page";
    public static final String MEDIA_BUNDLE_KEY = "com.brimemex.myprivatesocial.fragment.MediaViewPagerFragment.media";
    public static final String CURRENT_MATRIX_BUNDLE_KEY = "com.brimemex.myprivatesocial.fragment.MediaViewPagerFragment.currentMatrix";

    /**
     * Page index from the arguments; it stays 0 when no arguments were given.
     */
    private int currentPageNumber; //pagina visualizzata
    private Media media; //media di riferimento
    /**
     * Identity 3x3 matrix in row-major order, replaced by the saved values when present.
     */
    private float currentMatrix[] = new float[]{1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};  // 3x3
    private MediaViewPagerFragmentUtility mediaViewPagerFragmentUtility; //istanza della classe uitilty
    /**
     * Captured in onAttach, before onCreate and onCreateView run, because those steps and the
     * listeners need it.
     */
    private Context context;

    //costruttore necessario per la fragment
    public MediaViewPagerFragment() {
    }

    //costruttore con passaggio dei parametri da rpima.
    public static MediaViewPagerFragment create(int page, Media media) {
        MediaViewPagerFragment fragment = new MediaViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_BUNDLE_KEY, page);
        args.putParcelable(MEDIA_BUNDLE_KEY, media);
        fragment.setArguments(args);
        return fragment;
    }


    //--------------------Life Cycle------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //recupero il contatore per la pagina su cui sono
            currentPageNumber = getArguments().getInt(PAGE_BUNDLE_KEY);
            //recupero il media relativo al viewPager su cui sono
            media = getArguments().getParcelable(MEDIA_BUNDLE_KEY);
        }

        // Only a non-null saved array replaces the identity default.
        if (savedInstanceState != null && savedInstanceState.getFloatArray(CURRENT_MATRIX_BUNDLE_KEY) != null) {
            currentMatrix = savedInstanceState.getFloatArray(CURRENT_MATRIX_BUNDLE_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Assumes onCreateView succeeded, since the helper is dereferenced here without a check.
        // The matrix values are copied into the existing nine-element array before being saved.
        mediaViewPagerFragmentUtility.getPhotoContainer().getImageMatrix().getValues(currentMatrix);
        outState.putFloatArray(CURRENT_MATRIX_BUNDLE_KEY, currentMatrix);
        super.onSaveInstanceState(outState);
    }

    //--------------------Life Cycle------------------------------------------------

    //build viwe
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Uri preApiUri;
        try {
            // Any failure while building the page is printed and the method returns null, leaving
            // the page without a view.
            ViewGroup rootView;
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_media_view_pager_layout, container, false);

            //inizializzo l'oggetto utility
            mediaViewPagerFragmentUtility = new MediaViewPagerFragmentUtility(rootView);

            //preparo le variabili per la lettura del contenuto dei viewPager in base al viewPager di riferimento.
            preApiUri = initMediaContainer(media);

            //riempio con foto e/o video corrispondente
            Glide.with(context).
                    loadFromMediaStore(ContentUris.withAppendedId(preApiUri, media.getIdMediaOnDevice()))
                    .dontAnimate()
                    .error(MediaManager.getErrorDrawable(media))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mediaViewPagerFragmentUtility.getPhotoContainer());

            //inserisco il tag sulla mediacontainer
            mediaViewPagerFragmentUtility.getPhotoContainer().setTag(media);

            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the index given to create.
     */
    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Needs the helper already built, because it attaches listeners to its views. The images URI
     * is the default, so media that is neither a photo nor a video is loaded as an image and gets
     * no listeners.
     */
    public Uri initMediaContainer(Media media) {
        Uri preApiUri;

        preApiUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        if (media.getMediaType() == Media.MediaType.PHOTO.getValue()) {

            //se il media è una foto e l'uri esite allora applico anche il touch per lo zoom
            if(MediaManager.UriExist(MediaManager.getMediaUri(media),context)){
                // Pinch-to-zoom is attached only when the file still exists on the device.
                // Otherwise a tap shows a not-found toast instead.
                mediaViewPagerFragmentUtility.getPhotoContainer().setOnTouchListener(new ImageMatrixTouchHandler(mediaViewPagerFragmentUtility.getPhotoContainer().getContext()));
            }else{
                mediaViewPagerFragmentUtility.getPhotoContainer().setOnClickListener(new OnNoMediaFoundClick());

            }
            mediaViewPagerFragmentUtility.setVideoIconVisibility(false);

        }
        if (media.getMediaType() == Media.MediaType.VIDEO.getValue()) {
            // OnVideoClick reads the Media from this tag, so the tag must be set before any tap.
            mediaViewPagerFragmentUtility.getVideoIcon().setTag(media);
            mediaViewPagerFragmentUtility.setVideoIconVisibility(true);
            if(MediaManager.UriExist(MediaManager.getMediaUri(media),context)){
                mediaViewPagerFragmentUtility.setVideoIconListener(new OnVideoClick());
            }else{
                mediaViewPagerFragmentUtility.setVideoIconListener(new OnNoMediaFoundClick());
            }
            // Videos are looked up in the video table so Glide loads the video's frame from the
            // right collection.
            preApiUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        }

        return preApiUri;
    }

    private class OnVideoClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                if (view.getTag() != null) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    // VideoActivity receives the tagged Media under the "mediaToPlay" extra. Any
                    // failure shows a generic error toast through ToastUtility.
                    intent.putExtra("mediaToPlay", (Parcelable) view.getTag());
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtility.generateDebugToast(getActivity(), getResources().getString(R.string.generic_error), Toast.LENGTH_LONG);

            }
        }
    }

    private class OnNoMediaFoundClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reports this page's Media through MediaManager; exceptions are only printed.
            showNoMediaFoundToast();
        }

        public void showNoMediaFoundToast() {
            try {
                MediaManager.showToastNoUriFoundOnDevice(media,context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
