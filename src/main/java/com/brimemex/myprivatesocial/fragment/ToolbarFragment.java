package com.brimemex.myprivatesocial.fragment;

import android.support.v4.app.Fragment;

/**
 * Only its empty listener interface is used: activities implement it without adding methods.
 */
public class ToolbarFragment extends Fragment {

    public ToolbarFragment() {
        // Required empty public constructor
    }

    /**
     * Declares nothing; the activities implementing it share no common method.
     */
    public interface OnFragmentInteractionListener {
    }
}
