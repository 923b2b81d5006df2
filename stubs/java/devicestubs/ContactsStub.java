// Stand-in for the device's contacts provider (authority "com.android.contacts"), which Robolectric lacks: one
// in-memory SQLite table behind ContactsContract.Contacts.CONTENT_URI. Not Android's ContactsProvider. Register it with
// Robolectric.setupContentProvider(ContactsStub.class, ContactsStub.AUTHORITY); it starts empty. A contact inserted with
// a picture file in PHOTO_FILE gets photo_uri contacts/<id>/photo, which openFile serves from that file.
package devicestubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;

public class ContactsStub extends ContentProvider {
    public static final String AUTHORITY = ContactsContract.AUTHORITY; // "com.android.contacts"
    public static final String TABLE = "contacts";
    /**
     * This column exists only in this stub and holds the path of a local picture file; the
     * device's contacts table has no such column.
     */
    public static final String PHOTO_FILE = "photo_file";

    private static final int CONTACTS = 1, CONTACT_ID = 2, PHOTO = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT_ID);
        MATCHER.addURI(AUTHORITY, "contacts/#/" + ContactsContract.Contacts.Photo.CONTENT_DIRECTORY, PHOTO);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null); // in memory
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, photo_uri TEXT, lookup TEXT, " + PHOTO_FILE + " TEXT)");
        return true;
    }

    /** The caller's selection, ANDed with the row id for contacts/<id>; null when empty. */
    private static String where(Uri uri, String selection) {
        int m = MATCHER.match(uri);
        if (m == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        boolean hasSel = selection != null && !selection.trim().isEmpty();
        if (m == CONTACT_ID) {
            String id = "_id=" + ContentUris.parseId(uri);
            return hasSel ? "(" + id + ") AND (" + selection + ")" : id;
        }
        return hasSel ? selection : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) return null;
        String cols = projection == null || projection.length == 0 ? "*" : String.join(", ", projection);
        String w = where(uri, selection);
        String sql = "SELECT " + cols + " FROM " + TABLE + (w == null ? "" : " WHERE " + w)
                + (sortOrder == null || sortOrder.trim().isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor c = db.rawQuery(sql, selectionArgs);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting straight into the Contacts URI works here. On a device, the contacts provider
        // rejects inserts there, because aggregate contacts are made from raw contacts.
        if (MATCHER.match(uri) != CONTACTS) throw new IllegalArgumentException("Insert needs " + ContactsContract.Contacts.CONTENT_URI + ": " + uri);
        long id = db.insertOrThrow(TABLE, null, values == null ? new ContentValues() : values);
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        if (values != null && values.getAsString(PHOTO_FILE) != null) {
            ContentValues photo = new ContentValues();
            photo.put(ContactsContract.Contacts.PHOTO_URI, Uri.withAppendedPath(contact, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString());
            db.update(TABLE, photo, "_id=?", new String[]{String.valueOf(id)});
        }
        notifyContacts();
        return contact;
    }

    /** The picture file of the contact whose photo uri is given, read only. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != PHOTO) throw new FileNotFoundException("Not a contact photo: " + uri);
        try (Cursor c = db.rawQuery("SELECT " + PHOTO_FILE + " FROM " + TABLE + " WHERE _id=?", new String[]{uri.getPathSegments().get(1)})) {
            if (!c.moveToFirst() || c.isNull(0)) throw new FileNotFoundException("No photo for " + uri);
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db.delete(TABLE, where(uri, selection), selectionArgs);
        if (n > 0) notifyContacts();
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db.update(TABLE, values, where(uri, selection), selectionArgs);
        if (n > 0) notifyContacts();
        return n;
    }

    private void notifyContacts() {
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS: return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACT_ID: return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            default: return null;
        }
    }
}
