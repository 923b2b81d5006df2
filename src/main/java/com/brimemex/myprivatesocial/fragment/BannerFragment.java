/*
 * Places a Google Mobile Ads banner into a LinearLayout that belongs to the host activity,
 * identified by a view id that is passed in; the fragment's own view is just an empty TextView.
 * newInstance stores the container id and the size in the arguments, and onCreate reads them back.
 * onActivityCreated builds the AdView, picks the unit id from the host activity's simple class
 * name, adds the AdView to the container and requests an ad. An exception in onCreate's argument
 * reading or in onActivityCreated's setup hides the container with View.GONE.
 */
package com.brimemex.myprivatesocial.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.Utility;
import com.brimemex.myprivatesocial.constant.Keys;
import com.brimemex.myprivatesocial.exception.MyCustomException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;

public class BannerFragment extends Fragment {

    /**
     * View id of the host activity's LinearLayout that receives the AdView; it stays 0 if no
     * arguments were given.
     */
    private int IDBannerContainer;
    private BannerSize bannerSize;

    /**
     * Only BANNER exists, and getAdSize throws for any value it does not map, so a new constant
     * needs a case there.
     */
    public enum BannerSize implements Serializable {
        BANNER
    }

    /**
     * Arguments survive fragment re-creation, which is why both values are read back in onCreate
     * instead of being set on fields here.
     */
    public static BannerFragment newInstance(int IDBannerContainer, BannerSize bannerSize) {
        BannerFragment bannerFragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putInt(Keys.ID_BANNER_CONTAINER_BUNDLE_KEY, IDBannerContainer);
        args.putSerializable(Keys.BANNER_SIZE_BUNDLE_KEY, bannerSize);
        bannerFragment.setArguments(args);
        return bannerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                IDBannerContainer = getArguments().getInt(Keys.ID_BANNER_CONTAINER_BUNDLE_KEY);
                bannerSize = (BannerSize) getArguments().getSerializable(Keys.BANNER_SIZE_BUNDLE_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the host container is set to GONE, so it takes no space in the layout.
            Utility.setVisibility(getActivity(), IDBannerContainer, View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's own view is an empty placeholder; the banner is added to the activity's
        // container instead.
        TextView dummy = new TextView(getActivity());
        dummy.setText("");
        return dummy;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            // This runs in onActivityCreated because the activity's view hierarchy exists by now,
            // and findViewById on the container needs it.
            AdView mAdView = new AdView(getActivity());
            // getAdSize throws MyCustomException when bannerSize is null, for example when no
            // arguments were given, and control then goes to the catch block.
            mAdView.setAdSize(getAdSize(bannerSize));
            mAdView.setAdUnitId(unitID());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAdView.setLayoutParams(layoutParams);
            // The cast needs the container to be a LinearLayout. A cast failure, or a null result
            // from an unknown id, ends in the catch below, which hides the container.
            LinearLayout bannerContainer = (LinearLayout) getActivity().findViewById(IDBannerContainer);
            bannerContainer.addView(mAdView);
            bannerContainer.requestLayout();
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            Utility.setVisibility(getActivity(), IDBannerContainer, View.GONE);
            e.printStackTrace();
        }
        // super is called after the banner setup, whether or not the setup succeeded.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Maps BannerSize to the library's AdSize; null or unmapped values throw MyCustomException.
     */
    private AdSize getAdSize(BannerSize bannerSize) throws MyCustomException {
        if (bannerSize == null) throw new MyCustomException();
        switch (bannerSize) {
            case BANNER:
                return AdSize.BANNER;
            default:
                throw new MyCustomException();
        }
    }

    /**
     * Picks the ad unit id by the host activity's simple class name; an activity that is not
     * listed throws.
     */
    private String unitID() throws MyCustomException {
        try {
            String id;
            String classSimpleName = getActivity().getClass().getSimpleName();
            // Matching is on getSimpleName, so renaming one of these activity classes sends it to
            // default, which throws.
            switch (classSimpleName) {
                case "ContactsActivity":
                    id = "YOUR_CONTACTS_ACTIVITY_AD_UNIT_ID";
                    break;
                case "ContactDetail":
                    id = "YOUR_CONTACT_DETAIL_AD_UNIT_ID";
                    break;
                case "DeviceContactActivity":
                    id = "YOUR_DEVICE_CONTACT_ACTIVITY_AD_UNIT_ID";
                    break;
                case "ContactActivity":
                    id = "YOUR_CONTACT_ACTIVITY_AD_UNIT_ID";
                    break;
                case "BucketActivity":
                    id = "YOUR_BUCKET_ACTIVITY_AD_UNIT_ID";
                    break;
                default:
                    throw new MyCustomException();
            }
            // When the showTestBanner boolean resource is true, the fixed id below replaces the
            // per-activity id for every listed activity; an unlisted activity has already thrown
            // before this check.
            if (getResources().getBoolean(R.bool.showTestBanner)) {
                return "ca-app-pub-3940256099942544/6300978111";
            } else {
                return id;
            }
        } catch (Exception e) {
            // Every failure, including a null getActivity on a detached fragment, is rethrown as a
            // MyCustomException with no message.
            throw new MyCustomException();
        }
    }
}
