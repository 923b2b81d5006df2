/*
 * Shows a toolbar of four tappable containers (photo, video, all media, sort order) plus media
 * counts, and hands every tap to the hosting Activity. onCreateView wraps the inflated layout in a
 * MediaToolbarUtility and tags each container with its ButtonType, so one listener class serves
 * all four. A tap first calls the host, then asks the utility to disable the pressed button. For
 * the sort button it then reads the order back from the host and redraws its icon. The last order
 * shown survives recreation through the saved-instance Bundle, and the host must implement
 * OnFragmentInteractionListener or attaching fails.
 */
package com.brimemex.myprivatesocial.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimemex.myprivatesocial.Manager.MediaToolbarUtility;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.enums.DataOrder;

import java.io.Serializable;

public class MediaToolBarFragment extends Fragment {

    //------------------------CONST--------------------------------------
    public static final String STANDARD_BUNDLE_KEY = "standardBundlKey";
    /**
     * Bundle key under which currentDataOrder is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    public static final String CURRENT_DATA_ORDER_KEY = "currentDataOrder";

    //----------------------UTILITY VARIABLE-----------------------------
    private MediaToolbarUtility mediaToolbarUtility;

    /**
     * Order whose icon is shown; it starts descending until restored state or the host supplies
     * another.
     */
    private DataOrder currentDataOrder = DataOrder.DISCENDENT;

    /**
     * Host Activity, set in onAttach and cleared in onDetach; it receives button presses and is
     * the source of the current order.
     */
    private OnFragmentInteractionListener mListener;

    public MediaToolBarFragment() {
    }

    //---------------------------------CONSTRUCTOR-------------------------------
    public static MediaToolBarFragment newInstance(String key, Bundle bundlValues) {
        // The caller's Bundle is nested as a single parcelable under the caller's own key, not
        // merged into the arguments.
        Bundle args = new Bundle();
        MediaToolBarFragment fragment = new MediaToolBarFragment();
        args.putParcelable(key, bundlValues);
        fragment.setArguments(args);
        return fragment;
    }
    //---------------------------------CONSTRUCTOR-------------------------------


    //---------------------------------LIFE CYCLE-------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().get(STANDARD_BUNDLE_KEY);
        }

        //ripristino l'ordinamento valido quando si è applicato le prima volta
        if(savedInstanceState !=null && savedInstanceState.getSerializable(CURRENT_DATA_ORDER_KEY)!=null) {
            // Overrides the default only when a value was saved, so a first creation keeps
            // DISCENDENT.
            DataOrder dataOrder = (DataOrder) savedInstanceState.getSerializable(CURRENT_DATA_ORDER_KEY);
            currentDataOrder = dataOrder;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_media_tool_bar, container, false);

        try {
            // mListener was set in onAttach, which runs before onCreateView, so the host doubles
            // as the Activity the utility needs. If the cast or the constructor throws, the catch
            // below leaves the utility unset and no listeners attached.
            mediaToolbarUtility = new MediaToolbarUtility(rootView, (Activity) mListener);

            // Each container is optional in the layout; a missing one is simply left without tag
            // or listener.
            if(mediaToolbarUtility.getPhotoNumberContainer()!=null) {
                mediaToolbarUtility.getPhotoNumberContainer().setTag(ButtonType.PHOTO);
                mediaToolbarUtility.getPhotoNumberContainer().setOnClickListener(new MediaToolbarButtonListener());
            }

            if(mediaToolbarUtility.getVideoNumberContainer() !=null) {
                mediaToolbarUtility.getVideoNumberContainer().setTag(ButtonType.VIDEO);
                mediaToolbarUtility.getVideoNumberContainer().setOnClickListener(new MediaToolbarButtonListener());
            }

            if( mediaToolbarUtility.getAllMediaNumberContainer()!=null) {
                mediaToolbarUtility.getAllMediaNumberContainer().setTag(ButtonType.ALL_MEDIA);
                mediaToolbarUtility.getAllMediaNumberContainer().setOnClickListener(new MediaToolbarButtonListener());
            }

            if(mediaToolbarUtility.getDataOrderContainer()!=null) {
                mediaToolbarUtility.getDataOrderContainer().setTag(ButtonType.DATA_ORDER);
                mediaToolbarUtility.getDataOrderContainer().setOnClickListener(new MediaToolbarButtonListener());
            }

            // Draws the icon for the restored or default order, so a recreated toolbar matches the
            // order shown before.
            mediaToolbarUtility.switchOrderIcon(currentDataOrder);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Saved here and restored in onCreate, this keeps the icon consistent across rotation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //salvo l'ordinamento valido quando si è applicato le prima volta
        outState.putSerializable(CURRENT_DATA_ORDER_KEY,currentDataOrder);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback interface; any other context stops attachment with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    //---------------------------------LIFE CYCLE-------------------------------

    public void switchOrderIcon(){
        // Skipped once detached. It also needs onCreateView to have built mediaToolbarUtility,
        // since the utility is used without a null check.
        if(mListener!=null){
            currentDataOrder = mListener.getCurrentDataOrder();
            mediaToolbarUtility.switchOrderIcon(currentDataOrder);
        }
    }



    //-----------------------------------BUTTON LISTENER-----------------------------

    public void upDateMediaDataInfo(int currentNumberFoto, int currentNumberVideo){
        // Video and photo counts go straight to their labels; the all-media label shows their sum,
        // e.g. 12 photos and 3 videos display 15. Any exception, such as the utility not existing
        // yet, is printed and the remaining labels are left unchanged.
        try {
            //-----------------------------------VIDEO-----------------------------
             TextView videoContainer = mediaToolbarUtility.getInfoVideo();
             if(videoContainer!=null) {
                 videoContainer.setText(String.valueOf(currentNumberVideo));
             }

            //-----------------------------------foto-----------------------------

            TextView fotoContainer = mediaToolbarUtility.getInfoFoto();
            if(fotoContainer!=null) {
                fotoContainer.setText(String.valueOf(currentNumberFoto));
            }
            //-----------------------------------AllMedia-----------------------------

            TextView allMediaContainer = mediaToolbarUtility.getInfoAllMedia();
            if(allMediaContainer!=null) {
                allMediaContainer.setText(String.valueOf(currentNumberFoto+currentNumberVideo));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the utility, so it can only be called after onCreateView has built it.
     */
    public void disableButtonPressed(Media.MediaType currentView){
        //-----------------------------------recupero il tab correntemente visualizzato
        mediaToolbarUtility.disableButtonPressed(currentView);
    }

    /**
     * A single listener type serves all four containers; it tells them apart by the ButtonType
     * stored in each view's tag.
     */
    private class MediaToolbarButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if(view.getTag()!=null) {
                ButtonType currentButtonType =null;
                try {
                    // A tag of another type throws ClassCastException, which is caught and leaves
                    // the type null so the click is ignored.
                    currentButtonType = (ButtonType) view.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentButtonType == null) {
                    return;
                }
                // The host is notified before the sort icon is refreshed. The host must therefore
                // have changed its order inside this callback, or switchOrderIcon below redraws
                // the old order.
                mListener.onMediaToolbarFragmentButtonPressed(currentButtonType,null);
                mediaToolbarUtility.disableLastButtonPressed(view);
                if(currentButtonType==ButtonType.DATA_ORDER){
                    switchOrderIcon(); //quando si preme esplicitamente sul pulsante del filtri dati ho un interazione diretta con l'user che mi obbliga a gestire il cambiamento della grafica
                }
            }
        }
    }
    //-----------------------------------BUTTON LISTENER-----------------------------



    //-----------------------------------CALLBACK DEFINE----------------------------
    public interface OnFragmentInteractionListener {
        /**
         * The second argument is always null from this fragment's own buttons.
         */
        void onMediaToolbarFragmentButtonPressed(ButtonType buttonType, Object object);
        /**
         * Read by switchOrderIcon after a sort-button press; the value returned decides which icon
         * is drawn.
         */
        DataOrder getCurrentDataOrder();
    }
    //-----------------------------------CALLBACK DEFINE----------------------------

    public enum ButtonType implements Serializable {
        PHOTO,VIDEO,ALL_MEDIA,DATA_ORDER
    }

}
