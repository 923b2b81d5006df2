package com.brimemex.myprivatesocial.Manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.brimemex.myprivatesocial.Interface.IMySimpleDialog;

/*******************************************************************************
 * Class variables
 *******************************************************************************/
public class MySimpleDialogManager extends DialogFragment{
    /**
     * Set in onAttach. It stays null when the host does not implement IMySimpleDialog.
     */
    private IMySimpleDialog iMySimpleDialog;

    //tag for debugging
    private static final String TAG = "myprivatesocial";

    //param field name
    public static final String POSITIVE_BUTTON_MESSAGE = "positiveButtonMessage";
    /**
     * Argument keys read in onCreateDialog. The Bundle given to newInstance must use these
     * constants.
     */
    public static final String NEGATIVE_MESSAGE_BUTTON = "negativeButtonMessage";
    public static final String BODY_MESSAGE = "bodyMessage";


    /*******************************************************************************
     * Methods
     *******************************************************************************/

    /**
     * Instance method that returns the object
     */
    public static MySimpleDialogManager newInstance(Bundle bundle){
        // The bundle is stored as given. A null bundle leaves the arguments null, and every text
        // is then null.
        MySimpleDialogManager fragment = new MySimpleDialogManager();

        //sets the params and returns the object
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        try {
            String positiveButtonMessage = null, negativeButtonMessage = null, bodyMessage = null;

            if (getArguments() != null){
                // A key that is absent reads as null.
                bodyMessage = getArguments().getString(BODY_MESSAGE);
                positiveButtonMessage = getArguments().getString(POSITIVE_BUTTON_MESSAGE);
                negativeButtonMessage = getArguments().getString(NEGATIVE_MESSAGE_BUTTON);
            }//end if

            builder.setMessage(bodyMessage)
                   .setPositiveButton(positiveButtonMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //sends the signal to the activity that implements this fragment saying which button has been pressed
                            iMySimpleDialog.onPressedDialogButton(IMySimpleDialog.ButtonOption.OK);// end of onClick method
                                }

                    }).setNegativeButton(negativeButtonMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //sends the signal to the activity that implements this fragment saying which button has been pressed
                            iMySimpleDialog.onPressedDialogButton(IMySimpleDialog.ButtonOption.NO);
                    }//end onclick method

                });
        } catch (Exception e) {
            Log.i(TAG,e.getMessage());
            e.printStackTrace();
        }//end catch

        // A dialog is returned even when building failed, carrying whatever was set before the
        // exception.
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //sets up the activity to com municate with the fragment
        try {
            // A host without the interface gets only a log line.
            iMySimpleDialog = (IMySimpleDialog) context;
        }catch (ClassCastException e){
            Log.i(TAG, "Activity doesn't implement the iPermissionDialogPressedButton interface");
        }
    }
}
