/*
 * Static helpers shared by the app's screens: view visibility and selection icons, selection
 * bookkeeping over IModel items, list and array conversions, debug-only output, dp conversion,
 * media view sizing and file path helpers. The IModel methods work on two flags of each item:
 * isOnDb, whether it is already stored, and isSelected, the user's current choice. Comparing the
 * flags yields what to save (selected but not stored) and what to delete (stored but no longer
 * selected). Many methods catch exceptions, print them and return a neutral value such as false,
 * null, -1 or 0 instead of throwing.
 */
package com.brimemex.myprivatesocial.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.brimemex.myprivatesocial.Interface.IModel;
import com.brimemex.myprivatesocial.Manager.PropertiesManager;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.exception.MyCustomException;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class Utility {
    public static void setVisibility(Activity activity, int viewToHideId, int visibility){

        try {
            // A missing id makes findViewById return null, which is skipped, so the call does
            // nothing on layouts without that view.
            View viewToSet = activity.findViewById(viewToHideId);

            if(viewToSet != null){

                viewToSet.setVisibility(visibility);
            }
        }
        catch(Exception e){e.printStackTrace();}
    }

    public static boolean IsThereHandlerForThisIntent(Intent intent, Context context){

        try {
            // Flags of 0 apply no extra filtering; an empty match list or any failure returns
            // false, so a caller can check before starting the intent.
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
            boolean isIntentSafe = activities != null && activities.size() > 0;
            return isIntentSafe;
        }
        catch (Exception e){

            e.printStackTrace();
            return false;
        }
    }
    //#region Models
    public static <T extends IModel> void highlightIfOnDB(T model){

        // Only turns selection on: a stored model becomes selected, and an unstored one keeps its
        // current flag.
        if(model != null){

            if(model.isOnDb())
                model.setSelected(true);
        }
    }

    public static void highlight(View v, boolean highlight){

        if(v == null)
            return;

        // Forces the view visible first, so a hidden check mark shows in either state; selected
        // uses the filled icon at full opacity, unselected the outline at 60 percent.
        v.setVisibility(View.VISIBLE);

        if(highlight) {
            v.setBackgroundResource(R.drawable.ic_check_circle);
            v.setAlpha(1f);
        }
        else{
            v.setBackgroundResource(R.drawable.ic_check_circle_outline);
            v.setAlpha(0.6f);
        }
    }

    public static <T extends IModel> boolean menageSelectedModel(T model){

        // Flips the selection flag and returns the new value, true when the model is now selected.
        if(model.isSelected()) {

            model.setSelected(false);
            return false;
        }
        else{
            model.setSelected(true);
            return true;
        }
    }

    public static <T extends IModel> void menageSelectAllItem(List<T> models, boolean select){

        if(models != null && models.size() > 0){

            for(T model : models){

                model.setSelected(select);
            }
        }
    }

    /**
     * Converts each Long to text in order, so [3, 7] becomes {"3", "7"}; a null list gives null,
     * an empty one a zero-length array, and a null element throws.
     */
    public static String[] getArrayFromList(List<Long> list){

        if(list != null){

            int length = 0;

            if(list.size() >= 1){

                length = list.size();
            }

            String[] toReturn = new String[length];

            for(int i = 0; i < toReturn.length; i++){

                toReturn[i] = list.get(i).toString();
            }

            return toReturn;
        }
        else{
            return null;
        }
    }

    /**
     *
     * @return a list of models on db that are no longer selected
     */
    public static <T extends IModel> List<T> getIModelToDeleteFromDb(List<T> fromModelDb){

        List<T> toReturn = new ArrayList<>();

        if(fromModelDb != null && fromModelDb.size() > 0){
            for (T model : fromModelDb) {

                // Stored but no longer selected: with A stored and selected, B stored and
                // unselected, and C new and selected, only B is returned.
                if (model.isOnDb() && !model.isSelected()) {
                    toReturn.add(model);
                }
            }
        }

        return toReturn;
    }

    public static <T extends IModel> List<T> getSelectedIModel(List<T> allIModel){

        List<T> toReturn = new ArrayList<>();

        if(allIModel != null && allIModel.size() > 0){

            for (T model : allIModel) {

                if (!model.isSelected()) {
                    toReturn.add(model);
                }
            }
        }

        // Returns the caller's own list after removing every unselected item from it, so the input
        // is changed in place and must not be null; with A selected and B not, the list becomes
        // [A].
        allIModel.removeAll(toReturn);

        return allIModel;
    }

    /**
     * @return  a list of new models (not in db)selected by the user
     */
    public static <T extends IModel> List<T> getIModelToSaveOnDb(List<T> allModelFromAPI){

        List<T> toReturn = new ArrayList<>();

        if(allModelFromAPI != null && allModelFromAPI.size() > 0){

            for (T model : allModelFromAPI) {

                // Selected but not stored: with A stored and selected and C unstored and selected,
                // only C is returned.
                if(!model.isOnDb() && model.isSelected()){
                    toReturn.add(model);
                }
            }
        }

        return toReturn;
    }

    public static boolean isDebugMode(Context context){

        boolean toReturn;

        try{

            // The setting is stored as text, defaulting to the text form of DEFAULT_DEBUG_MODE;
            // Boolean.valueOf gives true only for "true" in any letter case, so other text or a
            // read failure means false.
            toReturn = Boolean.valueOf(PropertiesManager.readPreferences(PropertiesManager.SETTINGS_PROPERTIES_NAME, context, PropertiesManager.DEBUG_MODE_FIELD_NAME, String.valueOf(PropertiesManager.DEFAULT_DEBUG_MODE)));
        }
        catch (Exception e){
            toReturn = false;
        }

        return toReturn;
    }

    public static void showMediaInfoForDebug(Context context, Media media, TextView textView){

        if (Utility.isDebugMode(context)) {

            String dateTime = String.valueOf(media.getDateTime());
            String toShow = "";

            try {
                if (dateTime != null) {
                    // Shows the first ten characters, a space, then the last four: a 14-character
                    // value gives characters 1 to 10, a space and characters 11 to 14. With fewer
                    // than four characters the second substring throws and toShow keeps only the
                    // first part.
                    toShow = dateTime.substring(0, dateTime.length() > 9 ? 10 : dateTime.length());
                    toShow = toShow + " " + dateTime.substring(dateTime.length() - 4, dateTime.length());
                } else {
                    toShow = "null";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            textView.setVisibility(View.VISIBLE);
            textView.setText(toShow);
        }
        else{
            // Outside debug mode the view is GONE, so it takes no layout space.
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * generically show/hide a button
     * @param show true=show/false=hide
     */
    public static void showSelectIcon(boolean show, View selectIcon){

        // A null view is ignored; hiding uses GONE, which also frees the view's layout space.
        if(selectIcon != null) {

            if (show) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
            }
        }
    }

    public static int getCurrentElementPosition(List<Object> list, Object elementToFind){

        if(list != null && elementToFind != null) {

            try {
                // indexOf matches by equals and returns -1 when absent, the same value returned
                // for null inputs and failures.
                return list.indexOf(elementToFind);
            } catch (Exception e) {
                return -1;
            }
        }
        else{
            return  -1;
        }
    }

    /**
     * @param dp a number to convert in px
     * @return the number converted in px
     */
    public static int convertDpToPx(Context context, int dp){

        int px = 0;

        try{

            // The factor is the horizontal physical dpi over the 160 baseline: at xdpi 480, 10 dp
            // gives round(10 × 3.0) = 30 px. If reading the metrics fails, 0 is returned.
            float conversionFactor = context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
            px = Math.round(dp * conversionFactor);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return px;
    }

    /**
     * @param viewToResize view to resize
     * @param mediaWidth media original width
     * @param mediaHeight media original height
     */
    public static void setMediaContainerViewSize(View viewToResize, int mediaWidth, int mediaHeight, Activity activity) throws MyCustomException {

        // A null view or activity leaves the layout untouched; errors inside are printed, not
        // thrown.
        if(viewToResize != null && activity != null) {

            try{

                int maxHeight = ScreenUtility.getFullScreenHeight(activity);
                int maxWidth = ScreenUtility.getFullScreenWidth(activity);
                int newHeight = 0;
                int newWidth = 0;

                // Fills the real screen along one axis. With media 2000 × 1000 and a portrait
                // 1080 × 1920 screen, 1.78 is not above 2.0, so height is 1920 and width is
                // 2000 × 1920 / 1000 = 3840.
                if(mediaWidth > mediaHeight){

                    if(ScreenUtility.getScreenProportion(activity) > ((double)mediaWidth / (double)mediaHeight)){

                        //keep the max width
                        newWidth = maxWidth;
                        //derive the height from the max width
                        newHeight = (int) ( mediaHeight * (maxWidth/(double)mediaWidth));
                    }
                    else{
                        //keep the max height
                        newHeight = maxHeight;
                        //derive the width from the max height
                        newWidth = (int) ( mediaWidth * (maxHeight/(double)mediaHeight));
                    }
                }
                else if(mediaWidth < mediaHeight){

                    // Tall media: with 1000 × 2000 media on a 1080 × 1920 screen, 1.78 is not
                    // above 2.0, so width is 1080 and height is 2000 × 1080 / 1000 = 2160.
                    if(ScreenUtility.getScreenProportion(activity) > ((double)mediaHeight / (double)mediaWidth)){

                        //keep the max height
                        newHeight = maxHeight;
                        //derive the width from the max height
                        newWidth = (int) ( mediaWidth * ((double)ScreenUtility.getFullScreenHeight(activity)/(double)mediaHeight));
                    }
                    else{
                        //keep the max width
                        newWidth = maxWidth;
                        //derive the height from the max width
                        newHeight = (int) ( mediaHeight * ((double)ScreenUtility.getFullScreenWidth(activity)/(double)mediaWidth));
                    }
                }
                else{//square proportion

                    // Square media uses the real width as the side in portrait and the real height
                    // otherwise, giving a square view.
                    if(ScreenUtility.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT){
                        newHeight = ScreenUtility.getFullScreenWidth(activity);
                        newWidth = newHeight;
                    }
                    else{
                        newHeight = ScreenUtility.getFullScreenHeight(activity);
                        newWidth = newHeight;
                    }
                }

                // The existing layout params are changed in place and requestLayout applies them,
                // so the view must already have layout params, as it does once placed in a layout.
                viewToResize.getLayoutParams().height = newHeight;
                viewToResize.getLayoutParams().width = newWidth;

                viewToResize.requestLayout();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    //#region Generic
    /**
     * convert a list using generic
     * @param list to convert
     * @param <T> the generic type
     * @return array from generic list
     */
    public static <T> T[] getGenericArrayFromGenericList(Class<T> gerericClass, List<T> list){

        try {
            if (list != null && list.size() > 0) {

                // Array.newInstance builds a real array of the given class, which a plain generic
                // cast of Object[] could not; a null or empty list gives null.
                T[] toReturn = (T[]) Array.newInstance(gerericClass, list.size());

                for (int i = 0; i < list.size(); i++) {
                    toReturn[i] = list.get(i);
                }

                return toReturn;
            }
            else{
                return null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * convert an array using template
     * @param list to convert
     * @param <T> the generic type
     * @return list from generic array
     */
    public static <T> List<T> getGenericListFromGenericArray(T genericType, T[] list){

        try {
            if (list != null && list.length > 0) {

                // A null or empty array gives null rather than an empty list; otherwise the
                // elements are copied in order.
                List<T> toReturn = new ArrayList<>();

                for (int i = 0; i < list.length; i++) {
                    toReturn.add(i, list[i]);
                }

                return toReturn;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public static String buildErrorMessage(String operationMessage, String businessExceptionMessage, Context context){

        // If both are null, the generic error string is used. If both are present they are joined
        // by a blank line, such as "Save failed\n\nName taken". Otherwise whichever is non-null is
        // returned.
        if(operationMessage == null && businessExceptionMessage == null){

            return context.getResources().getString(R.string.generic_error);
        }

        if(businessExceptionMessage != null){

            return (operationMessage != null ? operationMessage + "\n\n" : "") + businessExceptionMessage;
        }
        else{
            return operationMessage;
        }
    }

    /**
     * if not null the generate list from object
     * @param object to put in list
     * @param <T> the generic type
     * @return list from object
     */
    public static <T> List<T>  generateListFromObject(T object){

        List<T>  toReturn = new ArrayList<>();

        // A null object yields an empty, mutable list rather than a list holding null.
        if(object != null){
            toReturn.add(object);
        }

        return toReturn;
    }

    /**
     * @param list to check
     * @return the list size in parentheses
     */
    public static <T> String getElementNumber(List<T> list){

        String toReturn = "";

        // Null and empty lists both show (0); three items show (3).
        if(list != null && list.size() >= 1){
            toReturn = "("+list.size()+")";
        }
        else{
            toReturn = "(0)";
        }

        return toReturn;
    }
    //#endregion

    public static Uri getImageUri(String path){

        // Treats the string as a local file path and gives a file: URI; a null path throws from
        // the File constructor.
        return Uri.fromFile(new File(path));
    }

    /**
     * @return the part of the path after the last "/", or null
     */
    public static String getFileName(String path){

        try {
            // Text after the last slash: a/b/c.jpg gives c.jpg, a trailing slash gives an empty
            // string, and a path without a slash gives null.
            if(path != null && path.lastIndexOf("/") >= 0){

                return path.substring(path.lastIndexOf("/") + 1, path.length());
            }

            return null;
        }
        catch (Exception e){
            return null;
        }
    }

    public static String getFileName(Uri uri){

        if(uri == null){
            return null;
        }

        // Uses the whole URI string, so any query or fragment after the last slash stays in the
        // name.
        return getFileName(uri.toString());
    }
}
