package com.brimemex.myprivatesocial.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brimemex.myprivatesocial.R;

/**
 * Contact form: the photo and the name field. It only hands both views over to the host activity
 * once they exist; the host fills them in and reads them back on save.
 */
public class ContactFormFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public ContactFormFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments are stored but nothing reads them.
     */
    public static ContactFormFragment newInstance(Bundle args) {
        ContactFormFragment fragment = new ContactFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contact_form, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host sizes the image from its layout params, so the views are handed over only now
        // that they are inflated inside their parent.
        if (mListener != null) {
            mListener.setContactImageData((ImageView) view.findViewById(R.id.contactFormImage));
            mListener.setContactName((EditText) view.findViewById(R.id.contactFormName));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
     * The host activity must implement this to receive the form's views.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void setContactImageData(ImageView contactImage);

        void setContactName(EditText contactName);
    }
}
