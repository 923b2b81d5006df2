/*
 * Shows media buckets in a RecyclerView, loaded by a MediaBucketLoader under id LoaderID.SHOW with
 * the fragment arguments as loader args. Two ContentObservers on the external image and video
 * MediaStore URIs restart that loader when media changes; onDestroy unregisters them while the
 * activity is attached. A progress dialog is shown when a loader is created and dismissed when
 * loading finishes. Whether the dialog was showing is saved across re-creation, and the dialog is
 * shown again if so. List clicks reach the host activity through
 * OnListFragmentInteractionListener, which onAttach requires.
 */
package com.brimemex.myprivatesocial.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brimemex.myprivatesocial.Async.MediaBucketLoader;
import com.brimemex.myprivatesocial.Manager.MyBucketFragmentRecyclerViewAdapter;
import com.brimemex.myprivatesocial.Manager.ProgressDialogManager;
import com.brimemex.myprivatesocial.Model.MediaBucket;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.constant.LoaderID;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class BucketFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<MediaBucket>> {
    /**
     * The fragment arguments, kept so that every initLoader or restartLoader call hands the same
     * Bundle to MediaBucketLoader.
     */
    private Bundle myBundle;
    private RecyclerView recyclerView;
    private ProgressDialogManager progressDialogManager;
    /**
     * The host activity, set in onAttach and cleared in onDetach; it is passed to each new list
     * adapter.
     */
    private OnListFragmentInteractionListener mListener;
    private BucketObserver photoObserver;
    private BucketObserver videoObserver;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BucketFragment() {
    }

    /**
     * The Bundle becomes the fragment arguments so it survives re-creation; onCreate copies it
     * into myBundle.
     */
    public static BucketFragment newInstance(Bundle myBundle) {
        BucketFragment fragment = new BucketFragment();
        fragment.setArguments(myBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                setMyBundle(getArguments());
            }
            // Observers are registered with notifyForDescendants set to true, so a change to any
            // row under the image or video content URI triggers a reload.
            photoObserver = new BucketObserver();
            if (getActivity() != null)
                getActivity()
                        .getContentResolver()
                        .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                true, photoObserver);
            videoObserver = new BucketObserver();
            if (getActivity() != null)
                getActivity()
                        .getContentResolver()
                        .registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                true, videoObserver);
            // Created in onCreate because onCreateLoader and onLoadFinished show and dismiss it.
            if (getActivity() != null)
                progressDialogManager =
                        new ProgressDialogManager(
                                getActivity(), ProgressDialogManager.ProgressDialogType.SIMPLE_LOADING);
            // Restores the dialog after re-creation: if it was showing when state was saved, it is
            // shown again.
            if (savedInstanceState != null && progressDialogManager != null) {
                boolean savedSimpleProgressDialogManager = savedInstanceState.getBoolean("simpleProgressDialogManager");
                if (savedSimpleProgressDialogManager) {
                    progressDialogManager.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores whether the dialog is visible so onCreate can show it again; false when no dialog
        // was created.
        savedInstanceState.putBoolean("simpleProgressDialogManager",
                progressDialogManager != null ? progressDialogManager.isShowing() : false);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(photoObserver);
            getActivity().getContentResolver().unregisterContentObserver(videoObserver);
        }
        progressDialogManager.dismiss();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ToastUtility.generateDebugToastShort(getActivity(), "BucketFragment.onCreateView");
        try {
            // Set the adapter
            View view = inflater.inflate(R.layout.fragment_bucketfragment_list, container, false);
            // The layout root is expected to be the RecyclerView itself; any other root is
            // returned with no adapter and no loader started.
            if (view instanceof RecyclerView) {
                Context context = view.getContext();
                recyclerView = ((RecyclerView) view);
                // An empty adapter is set first so the list has an adapter before loading
                // completes.
                setAdapter(new ArrayList<MediaBucket>());
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                // After re-creation, initLoader reuses an existing loader with id SHOW and its
                // last result instead of starting a new load.
                startLoader(false);
            }
            return view;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public Bundle getMyBundle() {
        return myBundle;
    }

    @Override
    public Loader<List<MediaBucket>> onCreateLoader(int id, Bundle args) {
        // Runs only when a new loader is created, so initLoader reusing an existing loader does
        // not show the dialog here.
        progressDialogManager.show();
        ToastUtility.generateDebugToastShort(getActivity(), "BucketFragment.onCreateLoader");
        // args is the Bundle given to initLoader or restartLoader, which is myBundle.
        MediaBucketLoader medialBucketLoader = new MediaBucketLoader(getActivity(), args);
        return medialBucketLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<MediaBucket>> loader, List<MediaBucket> data) {
        ToastUtility.generateDebugToastShort(getActivity(), "BucketFragment.onLoadFinished");
        MediaBucketLoader medialBucketLoader = (MediaBucketLoader) loader;
        // On success the list is replaced even when the result is empty, and an empty or null
        // result also shows a long toast. On error a toast appears only if the loader has a
        // message. In both cases the dialog is dismissed.
        if (!medialBucketLoader.isError()) {
            setAdapter(data);
            if (data == null || data.size() == 0) {
                ToastUtility.generateToast(getActivity(), getResources().getString(R.string.error_no_media_on_device), Toast.LENGTH_LONG);
            }
        } else if (medialBucketLoader.getErrorMessage() != null) {
            ToastUtility.generateToast(getActivity(), medialBucketLoader.getErrorMessage(), Toast.LENGTH_LONG);
        }
        progressDialogManager.dismiss();
    }

    /**
     * A new adapter is built for each data set instead of updating the old one.
     */
    private void setAdapter(List<MediaBucket> data) {
        ToastUtility.generateDebugToastShort(getActivity(), "BucketFragment.setAdapter");
        recyclerView.setAdapter(new MyBucketFragmentRecyclerViewAdapter(data, mListener));
    }

    @Override
    public void onLoaderReset(Loader<List<MediaBucket>> loader) {
    }

    private void setMyBundle(Bundle myBundle) {
        this.myBundle = myBundle;
    }

    /**
     * With restart true, the current loader is discarded and a new load starts, which is what the
     * observers use. With false, a loader is created only if none exists with id SHOW.
     */
    public void startLoader(boolean restart) {
        if (restart) {
            getLoaderManager().restartLoader(LoaderID.SHOW, getMyBundle(), BucketFragment.this);
        } else {
            getLoaderManager().initLoader(LoaderID.SHOW, getMyBundle(), BucketFragment.this);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onMediaBucketClick(MediaBucket item);

        void onMediaBucketClickNoMoreTaggedAvailable(MediaBucket item);
    }

    /**
     * Built with a Handler on the creating thread, so onChange runs on that thread's looper;
     * onCreate runs on the main thread.
     */
    private class BucketObserver extends ContentObserver {

        private BucketObserver() {
            super(new Handler());
        }

        /**
         * The URI form below handles change notifications and restarts the loader; this
         * one-argument form keeps the default behavior.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Each change restarts the loader, so several quick changes cause several reloads, and
            // each reload shows the progress dialog again through onCreateLoader.
            startLoader(true);
        }
    }
}
