// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks: one in-memory SQLite
// table behind the Files, Images and Video URIs. Not Android's MediaProvider. Register it with
// Robolectric.setupContentProvider(MediaStoreStub.class, MediaStoreStub.AUTHORITY); it starts empty.
package devicestubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaStoreStub extends ContentProvider {
    public static final String AUTHORITY = MediaStore.AUTHORITY; // "media"
    public static final String TABLE = "media";
    public static final int MEDIA_TYPE_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE; // 1
    public static final int MEDIA_TYPE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO; // 3

    private static final int FILES = 1, FILES_ID = 2, IMAGES = 3, IMAGES_ID = 4, VIDEO = 5, VIDEO_ID = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // "*" is the volume: "external" (what the app uses) or e.g. "external_primary".
        MATCHER.addURI(AUTHORITY, "*/file", FILES);
        MATCHER.addURI(AUTHORITY, "*/file/#", FILES_ID);
        MATCHER.addURI(AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(AUTHORITY, "*/images/media/#", IMAGES_ID);
        MATCHER.addURI(AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(AUTHORITY, "*/video/media/#", VIDEO_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null); // in memory
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT,"
                + " media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER,"
                + " latitude REAL, longitude REAL)");
        return true;
    }

    /** WHERE clause for the URI (type filter, row id) ANDed with the caller's selection; null when empty. */
    private static String where(int match, Uri uri, String selection) {
        List<String> parts = new ArrayList<>();
        if (match == IMAGES || match == IMAGES_ID) parts.add("media_type=" + MEDIA_TYPE_IMAGE);
        if (match == VIDEO || match == VIDEO_ID) parts.add("media_type=" + MEDIA_TYPE_VIDEO);
        if (match == FILES_ID || match == IMAGES_ID || match == VIDEO_ID) parts.add("_id=" + ContentUris.parseId(uri));
        if (selection != null && !selection.trim().isEmpty()) parts.add(selection);
        if (parts.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append('(').append(p).append(')');
        }
        return sb.toString();
    }

    private static int match(Uri uri) {
        int m = MATCHER.match(uri);
        if (m == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return m;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int m = MATCHER.match(uri);
        if (m == UriMatcher.NO_MATCH) return null; // e.g. thumbnails: not kept here
        String cols = projection == null || projection.length == 0 ? "*" : String.join(", ", projection);
        String w = where(m, uri, selection);
        String sql = "SELECT " + cols + " FROM " + TABLE + (w == null ? "" : " WHERE " + w)
                + (sortOrder == null || sortOrder.trim().isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor c = db.rawQuery(sql, selectionArgs);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int m = match(uri);
        if (m != FILES && m != IMAGES && m != VIDEO) throw new IllegalArgumentException("Insert needs a collection URI: " + uri);
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if (m == IMAGES) v.put("media_type", MEDIA_TYPE_IMAGE);
        if (m == VIDEO) v.put("media_type", MEDIA_TYPE_VIDEO);
        fillFromPath(v);
        long id = db.insertOrThrow(TABLE, null, v);
        notifyTypes(typesOf("_id=" + id, null));
        return ContentUris.withAppendedId(uri, id);
    }

    /** As the device does: a row given only _data gets its name, folder (bucket) and mime type from the path. */
    private static void fillFromPath(ContentValues v) {
        // Only the name, bucket and mime type come from the path. The table has no date_added or
        // _size columns, which the device's media provider fills in on insert.
        String data = v.getAsString("_data");
        if (data == null) return;
        File f = new File(data);
        File dir = f.getParentFile();
        if (!v.containsKey("_display_name")) v.put("_display_name", f.getName());
        if (!v.containsKey("bucket_id") && dir != null) {
            v.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        }
        if (!v.containsKey("bucket_display_name") && dir != null) v.put("bucket_display_name", dir.getName());
        if (!v.containsKey("mime_type")) {
            String mime = URLConnection.guessContentTypeFromName(f.getName());
            if (mime != null) v.put("mime_type", mime);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String w = where(match(uri), uri, selection);
        Set<Integer> types = typesOf(w, selectionArgs);
        // Only the row is removed and the file at _data stays on disk, whereas deleting a media
        // row on a device also deletes its file.
        int n = db.delete(TABLE, w, selectionArgs);
        if (n > 0) notifyTypes(types);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String w = where(match(uri), uri, selection);
        Set<Integer> types = typesOf(w, selectionArgs);
        int n = db.update(TABLE, values, w, selectionArgs);
        if (n > 0) {
            Integer newType = values.getAsInteger("media_type");
            if (newType != null) types.add(newType);
            notifyTypes(types);
        }
        return n;
    }

    private Set<Integer> typesOf(String w, String[] args) {
        Set<Integer> types = new LinkedHashSet<>();
        try (Cursor c = db.rawQuery("SELECT DISTINCT media_type FROM " + TABLE + (w == null ? "" : " WHERE " + w), args)) {
            while (c.moveToNext()) if (!c.isNull(0)) types.add(c.getInt(0));
        }
        return types;
    }

    /** Tells observers of the Images/Video collection of each affected type, and of the Files collection. */
    private void notifyTypes(Set<Integer> types) {
        if (types.contains(MEDIA_TYPE_IMAGE)) notify(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (types.contains(MEDIA_TYPE_VIDEO)) notify(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        notify(MediaStore.Files.getContentUri("external"));
    }

    private void notify(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        int m = MATCHER.match(uri);
        switch (m) {
            case IMAGES: return MediaStore.Images.Media.CONTENT_TYPE;
            case VIDEO: return MediaStore.Video.Media.CONTENT_TYPE;
            case FILES_ID: case IMAGES_ID: case VIDEO_ID: return column(m, uri, "mime_type");
            default: return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int m = MATCHER.match(uri);
        if (m != FILES_ID && m != IMAGES_ID && m != VIDEO_ID) throw new FileNotFoundException("Not a media item: " + uri);
        String path = column(m, uri, "_data");
        if (path == null) throw new FileNotFoundException("No media row or no _data for " + uri);
        int pfdMode = mode != null && mode.contains("w")
                ? ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                : ParcelFileDescriptor.MODE_READ_ONLY;
        return ParcelFileDescriptor.open(new File(path), pfdMode);
    }

    private String column(int m, Uri uri, String column) {
        try (Cursor c = db.rawQuery("SELECT " + column + " FROM " + TABLE + " WHERE " + where(m, uri, null), null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
