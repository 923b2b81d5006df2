/*
 * Provides the SQLite helper shared by the DAO classes. It creates a three-table schema on first
 * open: contact, media (a unique device media id and an integer type), and contact_media, which
 * links the two through foreign keys to media._id and contact._id. The column-name constants let
 * subclasses build their queries on the same schema. It also keeps a file-management error state:
 * a flag, plus a message that each call to the setter extends, and a generic error text read from
 * resources at construction.
 */
package com.brimemex.myprivatesocial.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brimemex.myprivatesocial.R;

public abstract class AbstractBaseDAO extends SQLiteOpenHelper {

    /**
     * The public names can be read outside this package; the protected ones only in this package
     * and in subclasses such as ContactsDAO.
     */
    public static final String TABLE_NAME_CONTACT = "contact";
    public static final String ID_COLUMN_NAME_CONTACT = "_id";
    public static final String NAME_COLUMN_NAME_CONTACT = "contact_name";
    public static final String URI_PHOTO_COLUMN_NAME_CONTACT = "contact_photo_uri";
    protected static final String ID_MEDIA_COLUMN_NAME_CONTACT_MEDIA = "id_media";
    protected static final String ID_CONTACT_COLUMN_NAME_CONTACT_MEDIA = "id_contact";
    protected static final String TABLE_NAME_MEDIA = "media";
    protected static final String MEDIA_TYPE_COLUMN_NAME_MEDIA = "media_type";
    protected static final String ID_COLUMN_NAME_MEDIA = "_id";
    protected static final String TABLE_NAME_CONTACT_MEDIA = "contact_media";
    protected static final String ID_COLUMN_NAME_CONTACT_MEDIA = "_id";
    public static final String ID_MEDIA_ON_DEVICE_COLUMN_NAME_MEDIA = "id_media_on_device";


    /**
     * Filled in the constructor from R.string.generic_error, so the Context passed in must be able
     * to resolve resources.
     */
    protected String genericError = null;
    protected boolean isErrorWhenManagingFile = false;
    protected String errorMessageManagingFile;

    public AbstractBaseDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        genericError = context.getResources().getString(R.string.generic_error);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet. Because
     * id_media_on_device is unique, inserting the same device media twice fails. Any exception
     * here is only printed, so onCreate never reports a failure to its caller.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            db.execSQL("CREATE TABLE contact(_id integer primary key autoincrement, contact_name text, contact_photo_uri text)");
            db.execSQL("CREATE TABLE media ("+ID_COLUMN_NAME_MEDIA+" integer primary key autoincrement, "+ID_MEDIA_ON_DEVICE_COLUMN_NAME_MEDIA+" long unique not null"+", "+MEDIA_TYPE_COLUMN_NAME_MEDIA+" int not null)");
            db.execSQL("CREATE TABLE contact_media ("+ID_COLUMN_NAME_CONTACT_MEDIA+" integer primary key autoincrement, "+ID_MEDIA_COLUMN_NAME_CONTACT_MEDIA+" long not null"+", "+ID_CONTACT_COLUMN_NAME_CONTACT_MEDIA+" text not null, "+"FOREIGN KEY("+ID_MEDIA_COLUMN_NAME_CONTACT_MEDIA+") REFERENCES "+TABLE_NAME_MEDIA+"("+ID_COLUMN_NAME_MEDIA+")"+", "+"FOREIGN KEY("+ID_CONTACT_COLUMN_NAME_CONTACT_MEDIA+") REFERENCES "+TABLE_NAME_CONTACT+"("+ID_COLUMN_NAME_CONTACT+")"+")");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empty body: raising the version passed to the constructor leaves the existing tables and
     * rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean isErrorWhenManagingFile() {
        return isErrorWhenManagingFile;
    }

    public void setErrorWhenManagingFile(boolean errorWhenManagingFile) {
        isErrorWhenManagingFile = errorWhenManagingFile;
    }

    public String getErrorMessageManagingFile() {
        return errorMessageManagingFile;
    }

    /**
     * Appends instead of replacing, so messages build up across calls: starting from null, "A"
     * gives "A", and then "B" gives "A\nB".
     */
    public void setErrorMessageManagingFile(String errorMessageManagingFile) {
        if(this.errorMessageManagingFile == null){
            this.errorMessageManagingFile = errorMessageManagingFile;
        }else {
            this.errorMessageManagingFile += "\n" + errorMessageManagingFile;
        }
    }
}
