package com.brimemex.myprivatesocial.Manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes string values in the SharedPreferences file named at construction.
 */
public class PreferencesManager {
    private Context context;
    private String preferenceFilename;

    //preference param key and value
    public static final String SHOW_WIZARD_FIELD_NAME = "showWizard";
    public static final String USER_SETTINGS_PROPERTIES = "userSettings";

    /**
     * With this constructor the file name stays null. getPreferenceFileName builds its own manager
     * with a named file.
     */
    public PreferencesManager(Context context) {
        this.context = context;
    }//end constructor

    public PreferencesManager(Context context, String preferenceFilename) {
        this.context = context;
        this.preferenceFilename = preferenceFilename;
    }//end constructor

    /**
     * Method that reads and return preferences from a specific properties file.
     */
    public String readPreferences(String key, String defaultValue){
        //get settings properties
        SharedPreferences configProperties = context.getSharedPreferences(preferenceFilename, Context.MODE_PRIVATE);

        //gets the property for the given key
        String configProperty = configProperties.getString(key, defaultValue);

        return configProperty;
    }

    /**
     * Method that saves a specific value to a

     Preference on a specific property file.
     */
    public void writePreference(String key, String value){
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences settings = context.getSharedPreferences(preferenceFilename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }//end method

    /**
     * Method to get the user settings file name
     * */
    public String getPreferenceFileName(){
        //reads, from the global settings preference file, the name of the game settings file
        return new PreferencesManager(context, PropertiesManager.getAssetsProperty(context, "config.properties", "globalGameSettingsFileName")).readPreferences(PropertiesManager.getAssetsProperty(context, "config.properties", "gameSettingFilePreferenceName"), PropertiesManager.getAssetsProperty(context, "config.properties", "singleGameSettingsFileName"));
    }
}
