/*
 * Shows styled toasts through one shared static Toast, so each new message replaces the one on
 * screen instead of queueing behind it. Every toast gets a custom background and text style; the
 * debug variants show only when the stored debug-mode setting is on.
 */
package com.brimemex.myprivatesocial.Utility;

import android.app.Activity;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brimemex.myprivatesocial.R;

public class ToastUtility {

    /**
     * Shared across the process; it holds the last toast made, which is cancelled before the next
     * one is built.
     */
    private static Toast myToast = null;

    public static void generateToast(Activity source, String message, int duration) {

        try {
            if (myToast != null) {

                myToast.cancel();
            }

            myToast = Toast.makeText(source, message, duration);

            // Styling needs getView to return the toast's default view, and the text is found by
            // the platform id android.R.id.message; any failure is printed and that toast is not
            // shown.
            View v = myToast.getView();
            v.setBackgroundResource(R.drawable.toast_bg);
            TextView toastText = (TextView) v.findViewById(android.R.id.message);

            TextViewCompat.setTextAppearance(toastText, R.style.customToastTextView);

            myToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void generateDebugToast(Activity source, String message, int duration) {

        if (Utility.isDebugMode(source)) {

            generateToast(source, message, duration);
        }
    }

    public static void generateDebugToastShort(Activity source, String message) {

        if (Utility.isDebugMode(source)) {

            generateToast(source, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * An instance method over the static field, so it needs a ToastUtility object even though it
     * cancels the shared toast.
     */
    public void cancel(){

        if(myToast != null){
            myToast.cancel();
        }
    }
}
