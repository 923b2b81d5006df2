/*
 * Lets the user pick a media bucket and returns the choice to the activity that started it.
 * onCreate adds a BucketFragment, passing on any MyParcelable extra, and sets the toolbar title
 * and subtitle from extras or a default string. The fragment then calls back into
 * onMediaBucketClick or onMediaBucketClickNoMoreTaggedAvailable. A click returns the bucket id
 * with RESULT_OK, while the toolbar home button and the system back key both finish with
 * Result.BACKBUTTON.
 */
package com.brimemex.myprivatesocial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.brimemex.myprivatesocial.Manager.BannerManager;
import com.brimemex.myprivatesocial.Manager.ExceptionManager;
import com.brimemex.myprivatesocial.Model.MediaBucket;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ActionBarUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.enums.BundleKey;
import com.brimemex.myprivatesocial.enums.Result;
import com.brimemex.myprivatesocial.fragment.BannerFragment;
import com.brimemex.myprivatesocial.fragment.BucketFragment;
import com.brimemex.myprivatesocial.fragment.ToolbarFragment;

public class BucketActivity extends AppCompatActivity implements
        BucketFragment.OnListFragmentInteractionListener,ToolbarFragment.OnFragmentInteractionListener{

    /**
     * Extra key under which the chosen bucket id goes back to the caller.
     */
    public static final String SELECTED_BUCKET_ID_KEY = "bucketId";
    private static final String BUCKET_FRAGMENT_KEY = "bucketFragment";


    /**
     * Extra keys a caller may set when starting this activity; a missing title or subtitle falls
     * back to the select_folder string.
     */
    public static final String MY_PARCELABLE_KEY = "myParcelable";
    public static final String TOOLBAR_TITLE_KEY = "toolbarTitle";
    public static final String TOOLBAR_SUBTITLE_KEY = "toolbarSubtitle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket);

        BannerManager.generateBanner(this, BannerFragment.BannerSize.BANNER, R.id.bannerContainer);

        try {

            // Only on a fresh start: after recreation the fragment manager restores the
            // BucketFragment under BUCKET_FRAGMENT_KEY, so adding it again would put a second copy
            // in the container.
            if(savedInstanceState == null) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                Bundle b = new Bundle();

                // The parcelable is moved from MY_PARCELABLE_KEY to the BundleKey value the
                // fragment is given; without the extra the fragment gets an empty bundle.
                if(getIntent().getParcelableExtra(MY_PARCELABLE_KEY) != null) {
                    MyParcelable myParcelable = getIntent().getParcelableExtra(MY_PARCELABLE_KEY);
                    b.putParcelable(BundleKey.MY_PARCELABLE.getValue(), myParcelable);
                }

                trans.add(R.id.bucketFragmentContainer, BucketFragment.newInstance(b),
                        BUCKET_FRAGMENT_KEY);
                trans.commit();
            }

            //set the title and the subtitle

            String defaultTitle = getResources().getString(R.string.select_folder);
            // Title and subtitle share the same default string.
            String defaultSubTitle = getResources().getString(R.string.select_folder);

            String title = getIntent().getStringExtra(TOOLBAR_TITLE_KEY) != null?getIntent().getStringExtra(TOOLBAR_TITLE_KEY):defaultTitle;
            String subTitle = getIntent().getStringExtra(TOOLBAR_SUBTITLE_KEY) != null?getIntent().getStringExtra(TOOLBAR_SUBTITLE_KEY):defaultSubTitle;

            //display the back on toolbar
            new ActionBarUtility().showDisplayHomeButton(this, true);
            //set the toolbar title
            new ActionBarUtility().generateActionbarTitle(title, this);
            //set the toolbar sub title
            new ActionBarUtility().generateActionbarSubtitle(subTitle, this);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onMediaBucketClick(MediaBucket item) {
        try{
            Intent returnIntent = new Intent();
            returnIntent.putExtra(SELECTED_BUCKET_ID_KEY,item.getBucketId());
            // RESULT_OK with the id under SELECTED_BUCKET_ID_KEY; the failure path below only
            // shows a toast and finishes, without calling setResult itself.
            setResult(RESULT_OK,returnIntent);
            finish();
        }
        catch (Exception e){
            ToastUtility.generateToast(this, getResources().getString(R.string.generic_error) + new ExceptionManager().getErrorCode(e, getClass()), Toast.LENGTH_LONG);

            finish();
        }
    }

    @Override
    public void onMediaBucketClickNoMoreTaggedAvailable(MediaBucket item) {
        // Leaves the activity open so another bucket can be picked; the text reads prefix, the
        // bucket name in single quotes, then suffix.
        ToastUtility.generateToast(this,
                getResources().getString(R.string.allmediaTaggedPrefix) + " '"+item.getBucketName()+"' " +getResources().getString(R.string.allmediaTaggedSuffix),
                Toast.LENGTH_LONG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes through onBackPress, the same path as the back key, and the item
        // is still passed on to the superclass afterwards.
        if(item.getItemId() == android.R.id.home)//homeButton
            onBackPress();

        return super.onOptionsItemSelected(item);
    }

    public void onBackPress(){
        // Result.BACKBUTTON is returned instead of RESULT_OK, with an empty intent that carries no
        // bucket id.
        setResult(Result.BACKBUTTON, new Intent());//send back the cancel result code

        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default behaviour without calling super, so the back key also sets the
        // BACKBUTTON result before finishing.
        onBackPress();
    }

}
