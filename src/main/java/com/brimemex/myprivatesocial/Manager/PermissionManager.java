package com.brimemex.myprivatesocial.Manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.brimemex.myprivatesocial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for runtime permissions: checking them, requesting them, reading the result and closing
 * the activity when any is missing.
 */
public class PermissionManager {
    /*******************************************************************************
     * Methods
     *******************************************************************************/
    public boolean hasPermission(AppCompatActivity activity, String[] permissions, final int requestCode){

        List<String> deniedPermission = new ArrayList<>();
        boolean hasPermission = true;

        // Every permission is checked, and a single denied one makes the whole result false.
        for (String permission: permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermission.add(permission);
                hasPermission = false;
            }//end if
        }//end for

        //if it doesn't have permission it uses the ActivityCompat requestPermission method to ask for it
        if (!hasPermission)
            makeRequest(activity, permissions, requestCode);

        //checks if it has permission
        return hasPermission;
    }//end method

    /**
     * The full array is requested again, including permissions already granted. The answer comes
     * back to the activity's onRequestPermissionsResult with this requestCode.
     */
    private void makeRequest(Activity activity, String[] permissions, final int requestCode){
        //asks for permission
        ActivityCompat.requestPermissions(activity,
                permissions,
                requestCode);
    }//end method

    /**
     * Method to check if the permission has been granted
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,AppCompatActivity activity, Bundle bundle){
        // Stays true unless some result is a denial.
        boolean hasPermission = true;

        //creates a list to save all permission denied
        List<String> deniedPermission = new ArrayList<>();

        //if the length of the permission requested is 0, the permission has been canceled
        if (permissions.length == 0 && grantResults.length == 0)
            return false;

        //checks if the permission has been denied
        for (int i = 0; i < grantResults.length; i++) {
            // permissions and grantResults are parallel arrays, so index i in one matches index i
            // in the other.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                deniedPermission.add(permissions[i]);
            }//end if
        }//end for

        //if there is a permission disabled, alerts the user on why we need the permission
        if (deniedPermission.size() > 0){
            //check if we should show the rationale
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermission.get(0))){
                // Only the first denied permission decides whether the explanation appears, and it
                // appears once even when several are denied. The bundle carries the
                // MySimpleDialogManager texts.
                new ShowInfoToUser(activity).execute(bundle);
            }//end if

            // false is returned whether or not the explanation was shown.
            hasPermission = false;
        }//end if

        return hasPermission;
    }//end method

    /**
     * Method that check if we have permission
     * It it doesn't close the app and shows a "no permission toast".
     */
    public boolean closeAppIfhasntPermission(AppCompatActivity activity, String[] permissions, final int requestCode) {
        //allocate space for the denied permission
        List<String> deniedPermission = new ArrayList<>();

        //set a var to check if the user has permission
        boolean hasPermission = true;

        //check if the user has a specific permission
        //if it doesn't, it adds it to the denied permissions list
        for (String permission: permissions){
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermission.add(permission);
                hasPermission = false;
            }//end if
        }//end for

        //closes the application if the user doesn't have the permission
        if (!hasPermission){
            // finish only schedules the close, so the Toast below is still shown.
            activity.finish();
            Toast.makeText(activity, R.string.error_message_no_permission, Toast.LENGTH_LONG).show();
        }//end if

        //returns to the user what it has as permission
        return hasPermission;
    }

    /**************************************************************************
     * Inner Class
     **************************************************************************/

    /**
     * Class that shows the permission dialog asynchronous.
     */
    class ShowInfoToUser extends AsyncTask<Bundle, Void, Bundle>{
        //reference to the activity
        private AppCompatActivity activity;

        //data to save about the dialog
        private Bundle messageBundle;

        /**
         * doInBackground only passes the bundle through. The dialog is shown in onPostExecute on
         * the UI thread, where the fragment transaction has to run.
         */
        public ShowInfoToUser(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Bundle doInBackground(Bundle... bundles) {

            //set message for the dialog in the background and saves it in a variable
            messageBundle = bundles[0];
            // The field, not this return value, is what onPostExecute shows, and both hold the
            // same bundle.
            return messageBundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            //shows the dialog on the ui thread
            MySimpleDialogManager.newInstance(messageBundle).show(activity.getSupportFragmentManager(), "Permission Dialog");
        }
    }
}
