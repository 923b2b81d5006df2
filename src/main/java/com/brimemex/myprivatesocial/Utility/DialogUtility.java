/*
 * Shows a close-confirmation dialog by handing MySimpleDialogManager a Bundle of localized strings
 * for the message and for the positive and negative buttons.
 */
package com.brimemex.myprivatesocial.Utility;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brimemex.myprivatesocial.Manager.MySimpleDialogManager;
import com.brimemex.myprivatesocial.R;

public class DialogUtility {

    public static void generateConfirmCloseDialog(AppCompatActivity activity) {
        // The activity supplies both the strings and the support fragment manager; the tag names
        // the dialog fragment inside that manager.
        MySimpleDialogManager.newInstance(getBundleConfirmClose(activity)).show(activity.getSupportFragmentManager(), "Confirm Close Dialog");
    }

    public static Bundle getBundleConfirmClose(Context context){
        Bundle configurationMySimpleDialogManager= new Bundle();
        configurationMySimpleDialogManager.putString("bodyMessage", context.getResources().getString(R.string.confirm_close_message));
        configurationMySimpleDialogManager.putString("positiveButtonMessage", context.getResources().getString(R.string.ok));
        configurationMySimpleDialogManager.putString("negativeButtonMessage", context.getResources().getString(R.string.no));
        return configurationMySimpleDialogManager;
    }
}
