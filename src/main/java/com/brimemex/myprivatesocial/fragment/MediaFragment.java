/*
 * Shows a grid of photos and videos for the data bundle it was given, and keeps the host
 * activity's menu, action bar subtitle, toolbar and sort icon in step with it. startLoader chooses
 * a loader id and whether to restart it. onCreateLoader shows the progress dialog and builds
 * either a MediaLoader or a DataOrderLoader. onLoadFinished keeps the full result in
 * lastMediasLoaded, chooses the menu and an optional toast, then calls showOnlyThisMedia, which
 * filters the list by media type into medias, orders it and fills the adapter. Operation type,
 * media type, data order, loader id and the selected and loaded lists are saved in
 * onSaveInstanceState and restored in onCreate. onCreate registers one broadcast receiver and two
 * content observers, and onDestroy unregisters them.
 */
package com.brimemex.myprivatesocial.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brimemex.myprivatesocial.Async.DataOrderLoader;
import com.brimemex.myprivatesocial.Async.MediaLoader;
import com.brimemex.myprivatesocial.BroadcastReceiver.MediaBroadcastReceiver;
import com.brimemex.myprivatesocial.Manager.ExceptionManager;
import com.brimemex.myprivatesocial.Manager.MediaManager;
import com.brimemex.myprivatesocial.Manager.MediaRecyclerVievManager;
import com.brimemex.myprivatesocial.Manager.MenuManager;
import com.brimemex.myprivatesocial.Manager.ProgressDialogManager;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.Photo;
import com.brimemex.myprivatesocial.Model.Video;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.DateTimeUtility;
import com.brimemex.myprivatesocial.Utility.IModelUtility;
import com.brimemex.myprivatesocial.Utility.MediaUtility;
import com.brimemex.myprivatesocial.Utility.ServiceUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.Utility.Utility;
import com.brimemex.myprivatesocial.constant.LoaderID;
import com.brimemex.myprivatesocial.enums.BundleKey;
import com.brimemex.myprivatesocial.enums.DataOrder;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.observer.StandardObserver;
import com.brimemex.myprivatesocial.service.MediaIntentService;

import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * onCreate looks for the argument parcelable only under this key, so newInstance must be given
     * this same key for the data bundle to be picked up.
     */
    public static final String STANDARD_BUNDLE_KEY = "standardBundlKey";
    public static final String CURRENT_DATA_ORDER_KEY = "currentDataOrder";

    /**
     * Keys for state written in onSaveInstanceState and read back in onCreate. Each read there is
     * guarded by a presence check, so a key that is missing leaves the field's default in place.
     */
    private static final String CURRENT_OPERATION_TYPE_KEY = "operationType";
    private static final String ALLOW_MEDIA_SELECTION_KEY = "allowMediaSelection";
    private static final String CURRENT_MENU_TYPE_KEY = "currentMenuType";
    private static final String LAST_MEDIAS_SELECTED_KEY = "lastMediasSelected";
    private static final String LAST_MEDIAS_LOADED_KEY = "lastMediaLoaded";
    private static final String CURRENT_MEDIA_TYPE = "currentMediaType";
    private static final String CURRENT_ID_LOADER_KEY = "idLoaderKey";

    /**
     * Host activity, set in onAttach and cleared in onDetach. It is also cast to Activity and
     * AppCompatActivity when the grid is built in onCreateView.
     */
    private OnMediaFragmentInteractionListener mListener;
    /**
     * The list currently shown, a filtered and ordered view of lastMediasLoaded. showOnlyThisMedia
     * replaces it with a new list, so filtering never changes lastMediasLoaded.
     */
    private List<Media> medias = new ArrayList<>();
    /**
     * Selection to carry across reloads. checkSelectedIModel compares freshly loaded media against
     * it, and onSaveInstanceState stores the adapter's list under its key.
     */
    private ArrayList<Media> lastMediasSelected = new ArrayList<>();
    /**
     * Unfiltered result of the last SHOW or ADD load. Every media type filter in showOnlyThisMedia
     * starts from this list.
     */
    private List<Media> lastMediasLoaded = new ArrayList<>();
    private boolean allowsMediaSelection = false;
    private MediaBroadcastReceiver mediaBroadcastReceiver;
    private OperationType currentOperationType = OperationType.VIEW;
    private MenuManager.MenuType currentMenuType = MenuManager.MenuType.MENU_DETAIL_CONTACT;
    private Media.MediaType currentMediaType = Media.MediaType.MEDIA;
    private RecyclerView recyclerView;
    private MediaRecyclerVievManager adapter;
    /**
     * Built by dataOrder and handed to the DataOrderLoader that onCreateLoader creates for
     * LoaderID.ORDER.
     */
    private Bundle orderBundle;
    /**
     * Static URIs assigned in onCreate and used to register the photo and video content observers.
     */
    public static Uri PHOTO_URI_FOR_CONTENT_OBSERVER;
    public static Uri VIDEO_URI_FOR_CONTENT_OBSERVER;
    private LoaderManager loaderManager;
    private String genericError;
    private ProgressDialogManager progressDialogManager;
    private StandardObserver photoObserver;
    private StandardObserver videoObserver;
    //initialized with the id of the database media loader
    private int currentIdLoader = LoaderID.SHOW;
    /**
     * Argument bundle passed to both MediaLoader ids. It may carry a MyParcelable under
     * BundleKey.MY_PARCELABLE.
     */
    private Bundle myDataBundle;
    /**
     * Reset to DISCENDENT whenever startLoader restarts a loader, replaced by the
     * DateTimeUtility.order result in showOnlyThisMedia, and replaced by the ORDER loader's
     * result.
     */
    private DataOrder currentDataOrder = DataOrder.DISCENDENT;

    public MediaFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the caller's bundle as a parcelable argument. For example,
     * newInstance(STANDARD_BUNDLE_KEY, b) leads onCreate to call setMyDataBundle(b); any other key
     * leaves myDataBundle null.
     */
    public static MediaFragment newInstance(String key, Bundle myDataBundle) {
        Bundle args = new Bundle();
        args.putParcelable(key, myDataBundle);
        MediaFragment fragment = new MediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host is notified before the superclass call, and only while a listener is attached.
        if (mListener != null) {
            mListener.onFrameCreated();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().getParcelable(STANDARD_BUNDLE_KEY) != null) {
                setMyDataBundle(getArguments().getParcelable(STANDARD_BUNDLE_KEY));
            }
        }
        genericError = getResources().getString(R.string.generic_error);
        //initialized here and not statically
        PHOTO_URI_FOR_CONTENT_OBSERVER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        VIDEO_URI_FOR_CONTENT_OBSERVER = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // The dialog manager exists only if the fragment already has an activity in onCreate.
        if (getActivity() != null) {
            progressDialogManager = new ProgressDialogManager(getActivity(), ProgressDialogManager.ProgressDialogType.SIMPLE_LOADING);
        }

        // Restore after recreation. Each field is overwritten only when its key is present in the
        // saved bundle.
        if (savedInstanceState != null) {
            if (savedInstanceState.get(CURRENT_OPERATION_TYPE_KEY) != null) {
                currentOperationType = (OperationType) savedInstanceState.getSerializable(CURRENT_OPERATION_TYPE_KEY);
            }
            if (savedInstanceState.get(ALLOW_MEDIA_SELECTION_KEY) != null) {
                allowsMediaSelection = savedInstanceState.getBoolean(ALLOW_MEDIA_SELECTION_KEY);
            }
            if (savedInstanceState.get(CURRENT_MENU_TYPE_KEY) != null) {
                currentMenuType = (MenuManager.MenuType) savedInstanceState.getSerializable(CURRENT_MENU_TYPE_KEY);
            }

            if (savedInstanceState.get(LAST_MEDIAS_SELECTED_KEY) != null) {
                lastMediasSelected = savedInstanceState.getParcelableArrayList(LAST_MEDIAS_SELECTED_KEY);
            }
            if (savedInstanceState.get(LAST_MEDIAS_LOADED_KEY) != null) {
                lastMediasLoaded = savedInstanceState.getParcelableArrayList(LAST_MEDIAS_LOADED_KEY);
            }
            if (savedInstanceState.get(CURRENT_MEDIA_TYPE) != null) {
                currentMediaType = (Media.MediaType) savedInstanceState.getSerializable(CURRENT_MEDIA_TYPE);
            }
            if (savedInstanceState.get(CURRENT_ID_LOADER_KEY) != null) {
                currentIdLoader = savedInstanceState.getInt(CURRENT_ID_LOADER_KEY);
            }
            if (savedInstanceState.get(CURRENT_DATA_ORDER_KEY) != null) {
                currentDataOrder = (DataOrder) savedInstanceState.getSerializable(CURRENT_DATA_ORDER_KEY);
            }
            //simple progress dialog manager
            if (progressDialogManager != null) {
                // The flag written by onSaveInstanceState, so a dialog that was visible before
                // recreation is shown again.
                if (savedInstanceState.getBoolean("simpleProgressDialogManager")) {
                    progressDialogManager.show();
                }
            }
        }


        //broadcast receiver
        IntentFilter filter = new IntentFilter(MediaBroadcastReceiver.PROCESS_RESPONSE);
        // The receiver listens for MediaBroadcastReceiver.PROCESS_RESPONSE in the default
        // category. It is registered on the activity and unregistered in onDestroy.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        mediaBroadcastReceiver = new MediaBroadcastReceiver();
        if (getActivity() != null) {
            getActivity().registerReceiver(mediaBroadcastReceiver, filter);
        }
        //image content observer
        photoObserver = new StandardObserver(new Handler(), getActivity());
        if (getActivity() != null) {
            // Passing true also delivers changes to any URI below the external images URI, not
            // only the URI itself. The video observer below is registered the same way.
            getActivity().getContentResolver().registerContentObserver(PHOTO_URI_FOR_CONTENT_OBSERVER, true, photoObserver);
        }

        //video content observer
        videoObserver = new StandardObserver(new Handler(), getActivity());
        if (getActivity() != null) {
            getActivity().getContentResolver().registerContentObserver(VIDEO_URI_FOR_CONTENT_OBSERVER, true, videoObserver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //simple progress dialog
        if (progressDialogManager != null) {
            // Records whether the loading dialog is visible so onCreate can show it again.
            outState.putBoolean("simpleProgressDialogManager", progressDialogManager.isShowing());
        } else {
            outState.putBoolean("simpleProgressDialogManager", false);
        }
        outState.putSerializable(CURRENT_OPERATION_TYPE_KEY, currentOperationType);
        outState.putBoolean(ALLOW_MEDIA_SELECTION_KEY, allowsMediaSelection);
        outState.putSerializable(CURRENT_MENU_TYPE_KEY, currentMenuType);
        // The adapter's current list is saved as the selection. The cast needs the adapter to
        // exist and to return an ArrayList, otherwise it throws.
        outState.putParcelableArrayList(LAST_MEDIAS_SELECTED_KEY, (ArrayList) adapter.getMedias());
        outState.putParcelableArrayList(LAST_MEDIAS_LOADED_KEY, (ArrayList) getLastMediasLoaded());
        outState.putSerializable(CURRENT_MEDIA_TYPE, currentMediaType);
        outState.putSerializable(CURRENT_DATA_ORDER_KEY, currentDataOrder);
        // Lets getCurrentIdLoader report the loader that was last started even after recreation.
        outState.putInt(CURRENT_ID_LOADER_KEY, currentIdLoader);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        // The grid is built only while a listener is attached. Any exception is printed and the
        // view is returned without an adapter.
        try {
            if (mListener != null) {
                recyclerView = (RecyclerView) view.findViewById(R.id.mediaRecyclerView);
                recyclerView.setHasFixedSize(true);
                // The number of grid columns comes from MediaManager for the host activity.
                int currentMediaSpanCount = MediaManager.getNumberOfColumnsForMediaRecylcerView((Activity) mListener);
                GridLayoutManager gridLayoutManager = new GridLayoutManager((Activity) mListener, currentMediaSpanCount);
                adapter = new MediaRecyclerVievManager((AppCompatActivity) mListener);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The loader manager is fetched on the first attach only and reused by startLoader and
        // dataOrder.
        if (loaderManager == null) {
            loaderManager = getLoaderManager();
        }
        // The host must implement the listener interface, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnMediaFragmentInteractionListener) {
            mListener = (OnMediaFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes the null-checked calls to the host do nothing after detach.
        mListener = null;
    }


    /**
     * This and the two wrappers below forward to the host, and do nothing when no listener is
     * attached.
     */
    private void removeMenuItem(MenuFragment.RemoveMenuType removeMenuType) {
        if (mListener != null) {
            mListener.removeMenuItem(removeMenuType);
        }
    }

    private void generateMenuFromMediaFragment(MenuManager.MenuType menuType) {
        if (mListener != null) {
            mListener.generateMenuFromMediaFragment(menuType);
        }
    }

    private void generateActionbarSubtitleFromFragment(Media.MediaType mediaType, OperationType currentOperationType) {
        if (mListener != null) {
            mListener.generateActionbarSubtitleFromFragment(mediaType, currentOperationType);
        }
    }

    //------------------------------------------------GETTER & SETTER ----------------------------------------------------
    public MediaRecyclerVievManager getAdapter() {
        return adapter;
    }

    /**
     * Sets operation type, loader id and media type first, because onCreateLoader and
     * onLoadFinished read them. It then either reuses the loader with this id through initLoader,
     * or restarts it through restartLoader, which discards the earlier result. Exceptions are only
     * printed.
     */
    public void startLoader(int idLoader, boolean restartLoader, Media.MediaType mediaType, OperationType operationType) {
        try {
            //I refresh the current operation type when I start the loader so I can load the same type of media with two different operation type
            setCurrentOperationType(operationType);
            currentIdLoader = idLoader;
            //this setting is for media switching
            setCurrentMediaType(mediaType);
            //the selection is kept only when the device media loader is started without a restart
            if (idLoader != LoaderID.ADD || restartLoader) {
                resetLastMediasSelected();
            }
            //explicitly set again the MediaType of the parcelable in the data bundle
            if (getMyDataBundle() != null) {
                // The parcelable handed to the loader always carries MEDIA. Filtering by photo or
                // video happens after loading, in showOnlyThisMedia.
                if (getMyDataBundle().getParcelable(BundleKey.MY_PARCELABLE.getValue()) != null) {
                    ((MyParcelable) getMyDataBundle().getParcelable(BundleKey.MY_PARCELABLE.getValue())).setMediaType(Media.MediaType.MEDIA);
                }
            }
            if (restartLoader) {
                // A restart also resets the order to DISCENDENT before the new load arrives.
                currentDataOrder = DataOrder.DISCENDENT;
                loaderManager.restartLoader(idLoader, getMyDataBundle(), this);
            } else {
                loaderManager.initLoader(idLoader, getMyDataBundle(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMyDataBundle(Bundle myDataBundle) {
        this.myDataBundle = myDataBundle;
    }

    //OVERRIDE LOADER METHOD
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The dialog is shown before the loader is chosen, and it is dismissed in onLoadFinished
        // or in the catch below. SHOW and ADD build the same MediaLoader from the same bundle.
        // They differ only in the id, which onLoadFinished uses to choose the menu. Unknown ids,
        // or having no activity, return null.
        try {
            progressDialogManager.show();
            if (getActivity() != null) {
                switch (id) {
                    //database media loader
                    case LoaderID.SHOW:
                        //I clean the recyclerview when I reload the media
                        cleanRecyclerView();
                        return new MediaLoader(getActivity(), getMyDataBundle());
                    //device media loader
                    case LoaderID.ADD:
                        cleanRecyclerView();
                        return new MediaLoader(getActivity(), getMyDataBundle());
                    //data order loader
                    case LoaderID.ORDER:
                        // orderBundle must have been built by dataOrder before this id is
                        // restarted.
                        return new DataOrderLoader(getActivity(), orderBundle);
                    default:
                        return null;
                }
            }
            return null;
        } catch (Exception e) {
            //if an error occurs after the show, the loading dialog has to be dismissed
            progressDialogManager.dismiss();
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // SHOW and ADD results go through the menu and toast logic below, ORDER results go through
        // the reorder branch, and the dialog is dismissed for every id.
        int loaderId = loader.getId();
        if (loaderId == LoaderID.SHOW || loaderId == LoaderID.ADD) {
            String toastMessageToShow = null;
            MenuManager.MenuType menuTypeToShow = null;
            MenuFragment.RemoveMenuType removeMenuType = null;
            //this list is not filtered by media type
            medias = (List<Media>) data;
            //I always retain all the media loaded
            lastMediasLoaded = medias;
            // For SHOW and ADD the loader is the MediaLoader built in onCreateLoader. It is cast
            // here so getInfo can supply the toast text when an ADD load is empty.
            MediaLoader mediaLoader = (MediaLoader) loader;

            try {
                // The host gets photo and video counts taken from the full unfiltered list.
                mListener.upGradeMediaData(MediaUtility.getMediaSubclassFromMedias(lastMediasLoaded, Photo.class).size(),
                        MediaUtility.getMediaSubclassFromMedias(lastMediasLoaded, Video.class).size());

                switch (loader.getId()) {
                    case LoaderID.SHOW:
                        menuTypeToShow = MenuManager.MenuType.MENU_SHOW_MEDIA;
                        // An empty SHOW result gives a toast, removes the REMOVE menu item and, if
                        // the fragment was in REMOVE mode, returns it to VIEW.
                        if (medias == null || medias.size() == 0) {
                            toastMessageToShow = getResources().getString(R.string.no_media_for_this_friend);
                            //in the case of remove action, the operation type is reset to view mode
                            if (currentOperationType == OperationType.REMOVE) {
                                currentOperationType = OperationType.VIEW;
                                enabledSelectionMode(false, currentOperationType);
                            }
                            removeMenuType = MenuFragment.RemoveMenuType.REMOVE;
                        } else {
                            // For a non-empty SHOW result, REMOVE switches the menu to
                            // MENU_DEVICE_MEDIA and SHARE switches it to MENU_SHARE_MEDIA. Both
                            // turn selection mode on and mark media found in lastMediasSelected.
                            // VIEW keeps MENU_SHOW_MEDIA.
                            if (currentOperationType == OperationType.REMOVE || currentOperationType == OperationType.SHARE) {
                                if (currentOperationType == OperationType.REMOVE) {
                                    menuTypeToShow = MenuManager.MenuType.MENU_DEVICE_MEDIA;
                                }
                                if (currentOperationType == OperationType.SHARE) {
                                    menuTypeToShow = MenuManager.MenuType.MENU_SHARE_MEDIA;
                                }
                                //it generates and fills the recycler view
                                enabledSelectionMode(true, currentOperationType);
                                IModelUtility.checkSelectedIModel(medias, lastMediasSelected);
                            }
                        }
                        break;
                    case LoaderID.ADD:
                        menuTypeToShow = MenuManager.MenuType.MENU_DEVICE_MEDIA;
                        // ADD always uses the device media menu. A non-empty result restores
                        // earlier selections. An empty one shows the loader's info text and
                        // removes the select, deselect and save items.
                        if (medias != null && medias.size() > 0) {
                            IModelUtility.checkSelectedIModel(medias, lastMediasSelected);
                        } else {
                            //the information to show is got from the loader
                            toastMessageToShow = mediaLoader.getInfo();
                            removeMenuType = MenuFragment.RemoveMenuType.SELECT_DESELECT_SAVE;
                        }
                        break;
                }
                //generate menu
                generateMenuFromMediaFragment(menuTypeToShow);
                //generate action bar
                generateActionbarSubtitleFromFragment(currentMediaType, currentOperationType);
                //remove menu item eventually
                removeMenuItem(removeMenuType);
                //the loaded media are always displayed following the current media type filter
                this.showOnlyThisMedia(currentMediaType, false, null);


            } catch (Exception e) {
                //if an exception occur during a general error return
                toastMessageToShow = genericError + new ExceptionManager().getErrorCode(e, getClass());
            }
            // The toast is suppressed while MediaIntentService is running.
            if (toastMessageToShow != null && getActivity() != null
                    && !ServiceUtility.isServiceRunning(getActivity(), MediaIntentService.class.getCanonicalName())) {
                ToastUtility.generateToast(getActivity(), toastMessageToShow, Toast.LENGTH_LONG);
            }
        } //LOADER WITH ID BETWEEN 5 AND 6
        if (loaderId == LoaderID.ORDER) {  // MANAGE DATA ORDER
            // Only medias takes the ordered list. lastMediasLoaded keeps its previous order, so a
            // later type switch filters from the unordered list and orders again through
            // DateTimeUtility.order.
            medias = ((DataOrderLoader) loader).getOrderedMedias();
            // For this loader, data is the new DataOrder, not a list of media.
            currentDataOrder = (DataOrder) data;
            if (mListener != null) {
                mListener.switchDataOrderIcon(currentDataOrder);
            }
            showMediaInRecyclerView();
        }
        progressDialogManager.dismiss();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onDestroy() {
        //broadcast receiver
        if (getActivity() != null) {
            // Undoes the registrations made in onCreate for the receiver and the two observers.
            getActivity().unregisterReceiver(mediaBroadcastReceiver);
        }
        //photo and video observers
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(photoObserver);
            getActivity().getContentResolver().unregisterContentObserver(videoObserver);
        }
        //progress dialog
        progressDialogManager.dismiss();

        super.onDestroy();
    }

    public void resetLastMediasSelected() {
        // Replaced with a new list rather than cleared, so a list obtained earlier from the saved
        // state is left untouched.
        lastMediasSelected = new ArrayList<>();
    }

    public List<Media> getMediaToManipulate() {
        // Delegates to the adapter, so the adapter must have been created in onCreateView.
        return adapter.getMediaToManipulate();
    }

    public List<Media> getMedias() {
        return medias;
    }

    public void selectAll(boolean selectAll) {
        // Selects or deselects every shown item, drops the remembered selection and redraws the
        // grid.
        Utility.menageSelectAllItem(this.getMedias(), selectAll);
        lastMediasSelected = new ArrayList<>();
        this.getAdapter().notifyDataSetChanged();
    }


    /**
     * Rebuilds medias from lastMediasLoaded for the given type, orders it, updates the sort icon
     * and toolbar, then fills the grid. For example, with 3 photos and 2 videos loaded, PHOTO
     * shows 3 items and MEDIA shows all 5. A type with no case here leaves the list empty.
     */
    public void showOnlyThisMedia(Media.MediaType mediaType, boolean uptoDown, MediaToolBarFragment.ButtonType buttonType) {
        //i update the current media type of the state of the media fragment
        setCurrentMediaType(mediaType);
        //I allocate the new arrayList and I copy there the media
        medias = new ArrayList<>();
        switch (mediaType) {
            case PHOTO:
                medias.addAll(MediaUtility.getMediaSubclassFromMedias(lastMediasLoaded, Photo.class));
                break;
            case VIDEO:
                medias.addAll(MediaUtility.getMediaSubclassFromMedias(lastMediasLoaded, Video.class));
                break;
            case MEDIA:
                medias.addAll(lastMediasLoaded);
                break;
        }
        // DateTimeUtility.order receives the current order and the clicked button, and returns the
        // order to store and to show in the icon.
        currentDataOrder = DateTimeUtility.order(medias, uptoDown, currentDataOrder, buttonType);
        if (mListener != null) {
            mListener.switchDataOrderIcon(currentDataOrder);
        }
        if (mListener != null) {
            // Tells the toolbar which media type button is now active.
            mListener.getMediaToolBarFragment().disableButtonPressed(mediaType);
        }
        //fill the recycler view on the media fragment
        showMediaInRecyclerView();
    }

    public List<Media> getLastMediasLoaded() {
        return lastMediasLoaded;
    }

    public Media.MediaType getCurrentMediaType() {
        return currentMediaType;
    }

    public int getCurrentIdLoader() {
        return currentIdLoader;
    }

    public OperationType getCurrentOperationType() {
        return currentOperationType;
    }

    //for date and time order or the contrary
    public void dataOrder(MediaToolBarFragment.ButtonType buttonDataOrderTypeClicked) {
        // Does nothing when medias is null or empty. Otherwise it copies the shown list into a
        // parcelable array, together with the current order and the clicked button, and restarts
        // the ORDER loader so a fresh ordering always runs. The result arrives in onLoadFinished.
        try {
            if (medias != null) {
                if (medias.size() > 0) {
                    orderBundle = new Bundle();
                    Media[] mediaArray = Utility.getGenericArrayFromGenericList(Media.class, medias);
                    orderBundle.putParcelableArray("dataOrderBundle", mediaArray);
                    orderBundle.putBoolean("dataOrderOrderAfterUserClickBundle", true);
                    orderBundle.putSerializable("currentDataOrderBundle", currentDataOrder);
                    orderBundle.putSerializable("dataOrderButtonTypeBundle", buttonDataOrderTypeClicked);
                    loaderManager.restartLoader(LoaderID.ORDER, orderBundle, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //called whatever operations  with the media loader and inside the loader
    private void showMediaInRecyclerView() {
        // Hands the shown list and the operation type to the adapter, then redraws the grid.
        MediaRecyclerVievManager.fillRecyclerViewManagerWithMedia(adapter, medias, currentOperationType, recyclerView);
        this.getAdapter().notifyDataSetChanged();
    }

    private void cleanRecyclerView() {
        // Passing an empty list clears the grid before a SHOW or ADD load delivers its result.
        MediaRecyclerVievManager.fillRecyclerViewManagerWithMedia(adapter, new ArrayList<Media>(), currentOperationType, recyclerView);
        //the adapter may not exist yet when this is called from onCreateLoader
        if (getAdapter() != null) {
            this.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * With (true, SHARE) the menu becomes MENU_SHARE_MEDIA and currentMenuType is updated. With
     * (true, REMOVE) the menu is MENU_DEVICE_MEDIA and currentMenuType is not changed. With false
     * the operation becomes VIEW whatever is passed. The adapter is refilled without
     * notifyDataSetChanged.
     */
    public void enabledSelectionMode(boolean enabledSelectionMode, OperationType currentOperation) {
        MenuManager.MenuType menuTypeToShow;
        //I refresh the state fragment considering the selection mode
        if (enabledSelectionMode) {
            //new current operation and new state of the fragment
            currentOperationType = currentOperation;
            //default menu type
            menuTypeToShow = MenuManager.MenuType.MENU_DEVICE_MEDIA;
            switch (currentOperation) {
                case SHARE:
                    menuTypeToShow = MenuManager.MenuType.MENU_SHARE_MEDIA;
                    currentMenuType = menuTypeToShow;
                    break;
            }
        } else {
            currentOperationType = OperationType.VIEW;
            menuTypeToShow = MenuManager.MenuType.MENU_SHOW_MEDIA;
        }
        //I regenerate the state of the fragment
        generateMenuFromMediaFragment(menuTypeToShow);

        generateActionbarSubtitleFromFragment(this.getCurrentMediaType(), this.getCurrentOperationType());

        MediaRecyclerVievManager.fillRecyclerViewManagerWithMedia(adapter, medias, currentOperationType, recyclerView);
    }

    public DataOrder getCurrentDataOrder() {
        return currentDataOrder;
    }

    public void setCurrentOperationType(OperationType currentOperationType) {
        this.currentOperationType = currentOperationType;
    }

    private Bundle getMyDataBundle() {
        return myDataBundle;
    }

    public MyParcelable getMyParcelable() {
        // Returns null when there is no data bundle or it holds no MyParcelable.
        if (getMyDataBundle() != null) {
            if (myDataBundle.getParcelable(BundleKey.MY_PARCELABLE.getValue()) != null) {
                return myDataBundle.getParcelable(BundleKey.MY_PARCELABLE.getValue());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void setCurrentIdLoader(int currentIdLoader) {
        this.currentIdLoader = currentIdLoader;
    }

    public void setCurrentMediaType(Media.MediaType mediaType) {
        this.currentMediaType = mediaType;
    }

    /**
     * Callbacks the host activity must implement. The fragment uses them to drive the host's menu,
     * subtitle, toolbar, sort icon and media counts.
     */
    public interface OnMediaFragmentInteractionListener {
        void generateMenuFromMediaFragment(MenuManager.MenuType menuType);

        void generateActionbarSubtitleFromFragment(Media.MediaType mediaType, OperationType currentOperationType);

        MediaToolBarFragment getMediaToolBarFragment();

        void upGradeMediaData(int photoNumber, int videoNumber);

        void onFrameCreated();

        void removeMenuItem(MenuFragment.RemoveMenuType removeMenuType);

        void switchDataOrderIcon(DataOrder currentDataOrder);
    }
}
