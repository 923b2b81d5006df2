/*
 * Reads configuration values from properties files bundled in the app's assets, and writes string
 * values to SharedPreferences. The String readPreferences loads the named asset file on each call
 * and returns either a non-empty value or a non-null default; otherwise it throws. The int and
 * double overloads wrap it, parse the text, and fall back to their numeric default on any failure.
 * getAssetsProperty is a lookup that catches its own errors. writePreference stores into
 * SharedPreferences, which readPreferences never reads, because it reads only from assets.
 */
package com.brimemex.myprivatesocial.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.Properties;

/*******************************************************************************
 * Class variables
 *******************************************************************************/

public class PropertiesManager {
    //default values
    public static final boolean DEFAULT_DEBUG_MODE = false;
    /**
     * Default values that pair with the field-name keys declared below.
     */
    public static final int DEFAULT_NUMBER_OF_COLUMNS_FOR_MEDIA_RECYCLER_VIEW = 4;
    public static final int DEFAULT_MEDIA_THUMBNAIL_PROPORTION_COMPARED_TO_ITS_CONTAINER = 2;
    public static final int DEFAULT_PERCENT_CHECK_ICON_SIDE_COMPARED_TO_MEDIA_THUMBNAIL_SIDE = 20;
    public static final int DEFAULT_CONTACT_THUMBNAIL_SIDE_PERCENT_COMPARED_TO_SCREEN = 20;
    public static final String DEFAULT_FOLDER_NAME_FOR_MEDIA_TAGGED_AND_MOVED_FIELD_NAME = "PhotoTagger";
    public static final String DEFAULT_PREFIX_FOR_MEDIA_TAGGED_AND_MOVED_FIELD_NAME = "pt";

    //property file name
    public static final String SETTINGS_PROPERTIES_NAME = "settings.properties";

    //fields name
    public static final String NUMBER_OF_COLUMNS_FOR_MEDIA_RECYCLER_VIEW_PROPERTIES_FIELD_NAME = "numberOfColumnsForMediaRecylcerView";
    public static final String MEDIA_THUMBNAIL_PROPORTION_COMPARED_TO_ITS_CONTAINER_FIELD_NAME = "mediaThumbnailProportionComparedToItsContainer";
    public static final String DEBUG_MODE_FIELD_NAME = "debugMode";
    public static final String PERCENT_CHECK_ICON_SIDE_COMPARED_TO_MEDIA_THUMBNAIL_SIDE = "percentCheckIconSideComparedToMediaThumbnailSide";
    public static final String CONTACT_THUMBNAIL_SIDE_PERCENT_COMPARED_TO_SCREEN_WIDTH_FIELD_NAME = "contactThumbnailSidePercentComparedToScreenWidth";
    public static final String FOLDER_NAME_FOR_MEDIA_TAGGED_AND_MOVED_FIELD_NAME = "folderNameForMediaTaggedAndMoved";
    public static final String PREFIX_FOR_MEDIA_TAGGED_AND_MOVED_FIELD_NAME = "prefixForMediaTaggedAndMoved";

    /*******************************************************************************
     * Methods
     *******************************************************************************/

    public static int readPreferences(String preferenceFileName, Context context, String fieldName, int defaultPreference)throws Exception{
        int result = 0;

        try {
            // The default is passed down as text, so the String overload never reaches its
            // null-default branch from here; a missing or empty key comes back as, for example,
            // "4" and parses to 4.
            String defaultValue = String.valueOf(defaultPreference);

            String stringValue = readPreferences(preferenceFileName, context, fieldName, defaultValue);

            if (stringValue != null && !stringValue.equals(""))
                result = Integer.parseInt(stringValue);
            else
                result = defaultPreference;

        }
        catch (Exception e){
            // Any Exception lands here and yields the default, for example a stored "abc" failing
            // parseInt or a missing asset file; so despite the throws clause, this overload does
            // not throw an Exception.
            result = defaultPreference;
        }

        return result;
    }

    public static double readPreferences(String preferenceFileName, Context context, String fieldName, double defaultPreference)throws Exception{
        double result = 0;

        try {

            // String.valueOf on a double gives text such as "2.0", which parseDouble reads back
            // unchanged when the key is absent.
            String defaultValue = String.valueOf(defaultPreference);

            String stringValue = readPreferences(preferenceFileName, context, fieldName, defaultValue);

            // A stored "2.5" returns 2.5, while unparseable text or a missing file falls through
            // to defaultPreference in the catch.
            if (stringValue != null && !stringValue.equals(""))
                result = Double.parseDouble(stringValue);
            else
                result = defaultPreference;

        }
        catch (Exception e){
            result = defaultPreference;
        }

        return result;
    }

    /**
     * Method to obtain the property value from the property file
     */
    public static String readPreferences(String preferenceFileName, Context context, String fieldName, String defaultValue)throws Exception{
        String res = null;

        // Every failure path ends in the outer catch, which throws a new Exception with no
        // message. That covers a missing file, and also a missing or empty key with a null
        // default, because the inner throw for that case is caught and replaced too.
        try {
            //get properties
            Properties properties = new Properties();
            AssetManager assetManager = context.getAssets();
            // The file is reopened and parsed on every call; try-with-resources closes the stream
            // even if load fails.
            try (InputStream preferenceStream = assetManager.open(preferenceFileName)) {
                properties.load(preferenceStream);
            }

            //gets the value from the property file using the fieldName
            if ((res = properties.getProperty(fieldName)) != null && !res.equals(""))
                return  res;
            else {
                //if there is a default value I send it back,
                //otherwise I throw an exeption so that another method can use its own default value as the final result
                if (defaultValue == null)
                    throw new Exception();
                else
                    return defaultValue;
            }//end if-else

        } catch (Exception e) {
            //sends exception that we are reading the default value from the user property file (in general this is a preference value using the shared preference)
            throw new Exception();
        }
    }//en method

    /**
     * Method that saves a specific value to a Preference on a specific property file.
     */
    public static void writePreference(String preferenceFileName, Context context, String key, String value){
        // Writes to the SharedPreferences file of that name, not to the asset file; commit()
        // writes synchronously on the calling thread.
        SharedPreferences settings = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }//end method

    public static String getAssetsProperty(Context context, String assetsPropertyFileName, String fieldName) {
        // Starts empty, so a failed open or load returns "". When the file loads but the key is
        // absent, getProperty returns null and replaces it, so callers can receive either.
        String value = "";

        try {

            Properties properties = new Properties();
            AssetManager assetManager = context.getAssets();
            try (InputStream propertyStream = assetManager.open(assetsPropertyFileName)) {
                properties.load(propertyStream);
            }

            value = properties.getProperty(fieldName);

        } catch (Exception e) {
        }

        return value;
    }
}
