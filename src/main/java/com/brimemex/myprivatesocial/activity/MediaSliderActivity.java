/*
 * Shows a full-screen, swipeable pager of Media items passed in the launching Intent, opening at a
 * given index. The Intent supplies the list and the start position, MediaSliderPagerAdapter turns
 * each item into a page, and any failure while building the pager shows a generic error toast
 * while the activity stays open.
 */
package com.brimemex.myprivatesocial.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ScreenUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.adapter.MediaSliderPagerAdapter;

import java.util.ArrayList;

public class MediaSliderActivity extends FragmentActivity {

    /**
     * Intent extra key for the ArrayList of parcelable Media items the pager shows.
     */
    public final static String MEDIA_LIST_KEY = "com.brimemex.myprivatesocial.activity.MediaSliderActivity.medialist";
    /**
     * Intent extra key for the index of the page to open first.
     */
    public final static String CURRENT_MEDIA_KEY = "com.brimemex.myprivatesocial.activity.MediaSliderActivity.currentMedia";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_slider);
        ScreenUtility.hideNavigation(this);
        String errorMessage = getResources().getString(R.string.generic_error);
        try {
            ArrayList<Media> defaultList = new ArrayList<>();
            // A missing extra becomes an empty list, so the pager opens with no pages.
            ArrayList<Media> mediaList = ((getIntent().getParcelableArrayListExtra(MEDIA_LIST_KEY) != null) ? getIntent().getParcelableArrayListExtra(MEDIA_LIST_KEY) : defaultList );
            // With no index given, the first page is opened.
            int currentPosition = getIntent().getIntExtra(CURRENT_MEDIA_KEY, 0);

            // Instantiate a ViewPager and a PagerAdapter.
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            // Sets the gap between neighboring pages from a dimension resource.
            pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.viePagerMargin));
            MediaSliderPagerAdapter pagerAdapter = new MediaSliderPagerAdapter(getSupportFragmentManager(), mediaList);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentPosition);
        }catch(Exception e){
            e.printStackTrace();
            ToastUtility.generateToast(this, errorMessage, Toast.LENGTH_LONG);
        }
    }
}
