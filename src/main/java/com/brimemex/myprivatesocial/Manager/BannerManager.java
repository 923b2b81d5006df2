/*
 * Shows a banner fragment in a given container or hides that container. When the showBanner
 * boolean resource is true, a BannerFragment is added to the container, unless one tagged for that
 * container already exists. When the resource is false, or on any exception, the container view is
 * set to GONE.
 */
package com.brimemex.myprivatesocial.Manager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.Utility;
import com.brimemex.myprivatesocial.fragment.BannerFragment;

public class BannerManager {
    public static void generateBanner(AppCompatActivity contextActivity, BannerFragment.BannerSize size,
                                      int idLayout) {
        int visibilityStatus = View.GONE;
        try {
            // The tag is unique per container, e.g. idLayout 7 gives "banner7", so the existence
            // check below finds a banner already added there and none is added twice.
            String TAG_BANNER = "banner" + String.valueOf(idLayout);
            boolean showBanner = contextActivity.getResources().getBoolean(R.bool.showBanner);
            if (showBanner) {
                if (contextActivity.getSupportFragmentManager().findFragmentByTag(TAG_BANNER) != null) {
                    contextActivity.getSupportFragmentManager().findFragmentByTag(TAG_BANNER);
                } else {
                    FragmentManager supportFragmentManager = contextActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();

                    BannerFragment bannerFragment = BannerFragment.newInstance(idLayout, size);

                    transaction.add(idLayout, bannerFragment, TAG_BANNER);
                    transaction.commit();
                }
            } else {
                Utility.setVisibility(contextActivity, idLayout, visibilityStatus);
            }
        } catch (Exception e) {
            Utility.setVisibility(contextActivity,idLayout, visibilityStatus);
            e.printStackTrace();
        }
    }
}
