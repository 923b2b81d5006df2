/*
 * Supplies the database name and version from the database.properties preferences, falling back to
 * the built-in constants when reading fails.
 */
package com.brimemex.myprivatesocial.Manager;

import android.content.Context;

public class DAOManager {

    private static final int    DB_VERSION = 1;
    private static final String DB_NAME   = "myprivatesocialDB.db";
    private static final String PROPERTIES_NAME   = "database.properties";

    public static String getDbName(Context context) {
        String dbName=DB_NAME;
        try{
            dbName=PropertiesManager.readPreferences(PROPERTIES_NAME,context,"database_name",DB_NAME);
        }catch (Exception e){
            e.printStackTrace();
        }
        return dbName;
    }

    public static int getDbVersion(Context context) {
        int version=DB_VERSION;
        try{
            // The version is stored as text; a value that fails to parse, such as "two", leaves
            // the default 1.
            String versionString=PropertiesManager.readPreferences(PROPERTIES_NAME,context,"database_version",String.valueOf(DB_VERSION));
            version=Integer.parseInt(versionString);
        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }
}
