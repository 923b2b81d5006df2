/*
 * Shows contacts in a RecyclerView backed by ContactsRecyclerViewManager, beside a bar of letters.
 * Tapping a letter scrolls the list to the position the adapter reports for that letter. The
 * selected contacts are saved as a parcelable list in onSaveInstanceState and handed to the new
 * adapter after re-creation. The host must implement OnFragmentInteractionListener; the list is
 * built only when that listener is set, and the setup casts it to AppCompatActivity to use as the
 * Context.
 */
package com.brimemex.myprivatesocial.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.myprivatesocial.Manager.ContactsRecyclerViewManager;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ContactRecyclerViewFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ContactRecyclerViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContactRecyclerViewFragment extends Fragment {


    /**
     * Bundle key under which the selected contacts are kept across re-creation.
     */
    public static final String SELECTED_CONTACT_BOUNDLE_KEY = "selectedContactBoundleKey";
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private ContactsRecyclerViewManager adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Starts empty so a fresh fragment gives the adapter an empty selection; after re-creation it
     * is replaced by the saved list.
     */
    private List<MyContact> selectedContact = new ArrayList<>();
    private List<String> letters;
    private LinearLayout letterContainer;

    public ContactRecyclerViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not used.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ContactRecyclerViewFragment.
     */
    public static ContactRecyclerViewFragment newInstance(String param1, String param2) {
        // Both parameters are ignored, and the arguments Bundle stays empty.
        ContactRecyclerViewFragment fragment = new ContactRecyclerViewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Only a non-null saved list replaces the default empty selection.
        if (savedInstanceState != null) {
            ArrayList<MyContact> savedSelectedContacts = savedInstanceState.getParcelableArrayList(SELECTED_CONTACT_BOUNDLE_KEY);
            if (savedSelectedContacts != null) {
                selectedContact = savedSelectedContacts;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Reads the selection from the adapter, so it includes changes made since onCreateView;
        // the cast requires the returned list to be an ArrayList.
        outState.putParcelableArrayList(SELECTED_CONTACT_BOUNDLE_KEY, (ArrayList<MyContact>) adapter.getSelectedContacts());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myFragmentView = inflater.inflate(R.layout.fragment_contact_recycler_view, container, false);
        try {
            // Without a host listener the list is not set up, but the letter bar is still built.
            if (mListener != null) {
                recyclerView = (RecyclerView) myFragmentView.findViewById(R.id.contactRecyclerView);
                // The listener is the host activity, reused as the Context for the layout manager
                // and the adapter.
                layoutManager = new LinearLayoutManager((AppCompatActivity) mListener);
                adapter = new ContactsRecyclerViewManager((AppCompatActivity) mListener);
                adapter.setSelectedContacts(selectedContact);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);

            }
            // Failures while building the list or the letters are printed, and the inflated view
            // is still returned.
            letterGenerator(myFragmentView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return myFragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host does not implement the interface, so mListener is
        // non-null from onAttach until onDetach.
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Builds one TextView per entry of the comma-separated lettersList string. Each view has
     * layout weight 1 and weightSum equals the count, so with 26 letters the weightSum is 26 and
     * each letter gets 1/26 of the bar.
     */
    public void letterGenerator(View myFragmentView) {
        try {
            letterContainer = (LinearLayout) myFragmentView.findViewById(R.id.letterContainer);
            letters = Utility.getGenericListFromGenericArray(new String(), getActivity().getResources().getString(R.string.lettersList).split(","));
            letterContainer.setWeightSum(letters.size());
            for (String letter : letters) {
                TextView letterTxtView = new TextView(getActivity());
                letterTxtView.setText(letter);
                letterTxtView.setGravity(Gravity.CENTER_VERTICAL); // vertical center
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                int padding = getResources().getDimensionPixelSize(R.dimen.standardBorder);
                int paddingMin = getResources().getDimensionPixelSize(R.dimen.littleBorder);
                // indexOf returns the first matching entry, so only the first and last letters get
                // paddingMin at the top and bottom. With A to Z, A gets top padding, Z gets bottom
                // padding, and the rest get 0.
                int topPadding = letters.indexOf(letter) == 0 ? paddingMin : 0;
                int bottomPadding = letters.indexOf(letter) == letters.size() - 1 ? paddingMin : 0;
                letterTxtView.setPadding(padding, topPadding, padding, bottomPadding);
                letterTxtView.setLayoutParams(layoutParams);
                // The tag holds the letter text, which onLetterClick reads back to ask the adapter
                // for a position.
                letterTxtView.setTag(letter);
                // setTextAppearance(int) exists only from API 23; earlier versions need the form
                // that takes a Context.
                if (Build.VERSION.SDK_INT < 23) {
                    letterTxtView.setTextAppearance(getActivity(), R.style.letters);
                } else {
                    letterTxtView.setTextAppearance(R.style.letters);
                }
                letterTxtView.setOnClickListener(new onLetterClick());
                letterContainer.addView(letterTxtView);
            }
            letterContainer.requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class onLetterClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The adapter maps the tapped letter to a list position, and the layout manager then
            // puts that row at the top.
            int letterPosition =
                    adapter.getLetterPosition((String) v.getTag());
            scrollToPosition(letterPosition);
        }
    }

    public ContactsRecyclerViewManager getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void onButtonPressed(Uri uri) {
    }

    /**
     * Does nothing until letterGenerator has found the container.
     */
    public void showLetterContainer(boolean show) {
        if (letterContainer != null) {
            // The letter bar is shown only in portrait; any other orientation hides it even when show
            // is true.
            if (show && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                letterContainer.setVisibility(View.VISIBLE);
            } else {
                letterContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An offset of 0 puts the row at the top edge of the list; nothing happens before the layout
     * manager exists.
     */
    public void scrollToPosition(int position) {
        try {
            if (layoutManager != null)
                layoutManager.scrollToPositionWithOffset(position, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
