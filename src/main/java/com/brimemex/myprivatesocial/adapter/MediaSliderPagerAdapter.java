/*
 * Supplies one MediaViewPagerFragment per Media in the given list to a ViewPager. It extends
 * FragmentStatePagerAdapter, so pages that go off screen can have their fragments destroyed and
 * their state saved. The page count follows the list size, and a null list yields zero pages.
 */
package com.brimemex.myprivatesocial.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.fragment.MediaViewPagerFragment;

import java.util.List;

public class MediaSliderPagerAdapter extends FragmentStatePagerAdapter {
    private List<Media> mediaList;

    public MediaSliderPagerAdapter(FragmentManager fragmentManager, List<Media> mediaList) {
        super(fragmentManager);
        this.mediaList = mediaList;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // The pager asks only for positions 0 to getCount()-1. If creating the page throws,
            // the exception is printed and null is returned.
            return MediaViewPagerFragment.create(position, mediaList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        if (mediaList != null)
            return mediaList.size();
        return 0;
    }
}
