/*
 * Builds pieces of SQLite queries and closes database resources. One selection helper produces "?"
 * placeholders with separate argument strings, while others build literal value lists for IN and
 * NOT IN clauses. They return null or an empty string when there is nothing to select. The close
 * helpers accept null and already closed objects.
 */
package com.brimemex.myprivatesocial.Utility;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brimemex.myprivatesocial.enums.Selectionkey;

import java.util.HashMap;
import java.util.List;

public class DAOUtility {
    public static Cursor[] getArrayFromList(List<Cursor> cursorList){
        int size=0;
        // A null or empty list gives a zero-length array, so the loop below never reads from a
        // null list.
        if(cursorList!= null && cursorList.size()>=1){
            size= cursorList.size();
        }
        Cursor[] cursorArrayResult = new Cursor[size];

        for(int i=0; i<cursorArrayResult.length; i++){
            cursorArrayResult[i]= cursorList.get(i);
        }
        return cursorArrayResult;
    }

    /**
     * Generates one "?" placeholder per sql selectionArg, for use in an IN clause.
     */
    public static String getStringForSelectionWithClauseIn(int count) {
        // A count of 3 gives "?, ?, ?"; zero or a negative count gives an empty string.
        if(count<1) return "";
        StringBuffer placeholders=new StringBuffer("");
        placeholders.append("?");
        for(int i=1; i<count; i++){
            placeholders.append(", ?");
        }
        return placeholders.toString();
    }

    /**
     * Generates the selection and selectionArgs of a SELECT sql query.
     */
    public static HashMap<Selectionkey, Object> getSelectionMap(String initialSelection, List<Long>objectIDS){

        HashMap<Selectionkey, Object> finalSelection= new HashMap<>();
        String mySelection=initialSelection;
        // The arguments line up one to one with the "?" marks appended below. With no ids, the
        // selection is returned unchanged and the array is empty.
        String[] selectionArgs= objectIDS != null ? new String[objectIDS.size()] : new String[0];

        //ADDITIONAL WHERE CLAUSE IN THE SELECTION
        if(objectIDS!= null && objectIDS.size()>0) {
            String signs = "";
            String temp;
            for (Long o : objectIDS) {
                signs += "?,";
            }
            // Drops the trailing comma. For ids 3 and 7 and an initial selection "_id in ", the
            // result is "_id in (?,?)" with arguments "3" and "7".
            temp = signs.substring(0, signs.length() - 1);
            temp = "(" + temp + ")";
            mySelection += temp;

            for (int i = 0; i < objectIDS.size(); i++) {
                selectionArgs[i] = String.valueOf(objectIDS.get(i));
            }
        }

        finalSelection.put(Selectionkey.SELECTION, mySelection);
        finalSelection.put(Selectionkey.SELECTION_ARGS, selectionArgs);

        return finalSelection;

    }

    public static void closeCursor(Cursor cursor){
        if(cursor==null)return;
        // Closing is skipped for objects that are already closed, so repeated calls are harmless.
        if(!cursor.isClosed()){
            cursor.close();
        }
    }
    public static void closeSQLiteDatabase(SQLiteDatabase database){
        if(database==null)return;
        if(database.isOpen()){
            database.close();
        }
    }


    /**
     * Returns the values as a parenthesised, comma-separated list, or null if there are none.
     */
    public static String getSelectionArgString(List<String> myListString){
        String selectionArgs="";
        if(myListString!=null && myListString.size()>0){

            StringBuffer re= new StringBuffer();
            for(String s: myListString){
                re.append(s+",");
            }
            selectionArgs= re.toString();
            if(selectionArgs!= null && selectionArgs.trim().equals("")){
                selectionArgs=null;
            }else{
                // Strips the final comma, so ["4","9"] becomes "(4,9)"; the values are joined as
                // given, with no quoting.
                selectionArgs= "(" + selectionArgs.substring(0, selectionArgs.length() - 1)+ ")";
            }
        }else{
            selectionArgs=null;
        }
        return selectionArgs;
    }

    /**
     * For example, column "_id" with values ["4","9"] gives "_id in (4,9)" when include is true
     * and "_id not in (4,9)" when it is false. A null column or an empty or null list gives null.
     */
    public static String getSelectionString_ID(List<String> mediaIDToDelete, boolean include, String idColumnName){
        String selection="";

        if(mediaIDToDelete!= null && mediaIDToDelete.size()>0){
            if(idColumnName!= null){
                selection= idColumnName;
            }else{
                return null;
            }

            if(include) {
                selection += " in";
            }else{
                selection += " not in";
            }
            selection += " " + DAOUtility.getSelectionArgString(mediaIDToDelete);
        }else{
            selection= null;
        }
        return selection;
    }

}
