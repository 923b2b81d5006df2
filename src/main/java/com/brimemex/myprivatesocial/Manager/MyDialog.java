package com.brimemex.myprivatesocial.Manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.brimemex.myprivatesocial.Model.MyDialogOption;
import com.brimemex.myprivatesocial.R;

import java.util.Arrays;

/*******************************************************************************
 * Class variables
 *******************************************************************************/

public class MyDialog extends DialogFragment {
    /**
     * Filled from the arguments in onCreate. It stays null when none were passed, and the dialog
     * then shows the generic error.
     */
    private MyDialogOption optionLabels [];
    /**
     * newInstance and onCreate must use this same key.
     */
    public static final String OPTION_LABEL_KEY = "com.brimemex.myprivatesocial.Manager.MyDialog.optionLabels";

    //utility variables
    private IMyDialog iMyDialog;

    //set up default strings
    private String genericError;

    /*******************************************************************************
     * Methods
     *******************************************************************************/

    /**
     * Method to get the instance of this class.
     * We send the String options to this dialog.
     */
    public static MyDialog newInstance(Parcelable[] optionLabels){
        Bundle args = new Bundle();
        args.putParcelableArray(OPTION_LABEL_KEY, optionLabels);

        MyDialog fragment = new MyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read first, because onCreateDialog falls back to this text when there are no options.
        genericError = getActivity().getResources().getString(R.string.generic_error);

        if (getArguments() != null){

            // Arguments restored after the process died give back a plain Parcelable[], so the
            // options are copied into a MyDialogOption[].
            if(getArguments().get(OPTION_LABEL_KEY) != null) {
                Parcelable labels [] = getArguments().getParcelableArray(OPTION_LABEL_KEY);
                optionLabels = Arrays.copyOf(labels, labels.length, MyDialogOption[].class);
            }
        }//end if

        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

       if (optionLabels != null && optionLabels.length > 0){
           // which is an index into optionLabels, since getOptionsText builds the texts in the
           // same order. Clicks are dropped when the host does not implement IMyDialog.
           builder.setItems(getOptionsText(optionLabels), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   //sends the signal to the activity that implements this fragment saying which button has been pressed
                   if (iMyDialog != null)
                        iMyDialog.onSelectedItem(optionLabels, which);
               }
           });
       }else
            builder.setMessage(genericError);//end if-else

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        //sets up the activity to com municate with the fragment
        try {
            // If the host does not implement IMyDialog, the failure is only printed and iMyDialog
            // stays null.
            iMyDialog = (IMyDialog) context;
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    /**
     * Parses the array with all the options in a String array to send to the components that should show it.
     */
    private String [] getOptionsText(MyDialogOption options[]){
        // One text per option in the same order, e.g. three options give rows 0 to 2.
        String optionText [] = new String [options.length];

        for (int i = 0; i < options.length; i++)
            optionText[i] = options[i].getText();

        return optionText;
    }

    /**
     * Interface for notifying the activity of the click on the item
     */
    public interface IMyDialog{
        public void onSelectedItem(MyDialogOption list [], int positionSelected);
    }//end interface
}
