/*
 * Runs a contact's media screens end to end. It covers ContactDetail's grid, the toolbar filters
 * and sort, the options-menu modes for tagging, removing and sharing, the folder picker, the
 * slider and the video player. setUp puts three media on the simulated device with distinct dates
 * (old photo 1000, mid photo 2000, new video 3000) and creates one contact. Each test tags some of
 * them through MediaIntentService before opening the contact. MediaRulesTest imports the static
 * helpers at the bottom. Most checks wait through Host.idleUntil, because loading and reloading
 * happen only as the main looper runs.
 */
package com.brimemex.myprivatesocial;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.brimemex.myprivatesocial.DAO.ContactsDAO;
import com.brimemex.myprivatesocial.Manager.DAOManager;
import com.brimemex.myprivatesocial.Manager.MediaRecyclerVievManager;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.Model.Photo;
import com.brimemex.myprivatesocial.Model.Video;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.activity.BucketActivity;
import com.brimemex.myprivatesocial.activity.ContactDetail;
import com.brimemex.myprivatesocial.activity.ContactsActivity;
import com.brimemex.myprivatesocial.activity.MediaSliderActivity;
import com.brimemex.myprivatesocial.activity.VideoActivity;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.fragment.MediaViewPagerFragment;
import com.brimemex.myprivatesocial.service.MediaIntentService;
import com.brimemex.myprivatesocial.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 to 20: a contact's tagged media, from opening them to re-syncing them. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * Options-menu item ids as the tests expect them; menu() asserts each exists before clicking,
     * so a changed id fails with its number.
     */
    static final int SELECT_ALL = 101, DESELECT_ALL = 102, REMOVE_TAG = 104, SAVE = 105, TAG_MEDIA = 106, SHARE = 108, SHARE_SELECTED = 109;

    /**
     * The three device media from setUp; their dates put them in the order old, mid, new, which
     * the newest-first assertions rely on.
     */
    private Uri oldPhoto, newVideo, midPhoto;
    private MyContact anna;

    @Before
    public void setUp() throws Exception {
        Host.installDevice();
        oldPhoto = Host.addPhoto("DCIM/Camera", "a.jpg", 1000L);
        // Added between the two photos but dated latest, so sorting by date differs from insertion
        // order.
        newVideo = Host.addVideo("DCIM/Camera", "b.mp4", 3000L);
        midPhoto = Host.addPhoto("DCIM/Camera", "c.jpg", 2000L);
        // addContact returns the contact read back from the database, so it carries its row id.
        anna = addContact("Anna");
    }

    @Test
    public void job12_tappingACardOpensItsMediaNewestFirstWithCounts() throws Exception {
        // Tagged out of date order, so the grid's order must come from its own sort.
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView cards = contacts.findViewById(R.id.contactRecyclerView);
        // The cards load asynchronously; the click waits until the single card is laid out.
        assertTrue(Host.idleUntil(() -> cards.getChildCount() == 1));

        cards.getChildAt(0).performClick();
        // Builds and returns the activity that the card click asked to start.
        ContactDetail detail = (ContactDetail) Host.startNextActivity(contacts);

        assertTrue(Host.idleUntil(() -> grid(detail).size() == 3));
        // Newest first: video 3000, mid photo 2000, old photo 1000.
        assertEquals(Arrays.asList(newVideo, midPhoto, oldPhoto), uris(grid(detail)));
        assertEquals("Anna", detail.getSupportActionBar().getTitle());
        // Two photos, one video, three in all.
        assertEquals("2", toolbarText(detail, R.id.infoPhoto));
        assertEquals("1", toolbarText(detail, R.id.infoVideo));
        assertEquals("3", toolbarText(detail, R.id.infoAllMedia));
    }

    @Test
    public void job13_toolbarFiltersPhotosVideosAndAll() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactDetail detail = open(anna, 3);

        // The photo filter keeps date order and changes the action bar subtitle.
        toolbar(detail, R.id.photoNumberContainer).performClick();
        assertEquals(Arrays.asList(midPhoto, oldPhoto), uris(grid(detail)));
        assertEquals("Displayed: Photos", detail.getSupportActionBar().getSubtitle());
        toolbar(detail, R.id.videoNumberContainer).performClick();
        assertEquals(Arrays.asList(newVideo), uris(grid(detail)));
        toolbar(detail, R.id.allMediaNumberContainer).performClick();
        assertEquals(Arrays.asList(newVideo, midPhoto, oldPhoto), uris(grid(detail)));
    }

    @Test
    public void job14_sortButtonReversesTheDateOrderAndFlipsItsIcon() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactDetail detail = open(anna, 3);

        toolbar(detail, R.id.dataOrderContainer).performClick();
        // The reversal is applied after the looper runs, so the test waits for the old photo to
        // lead.
        assertTrue(Host.idleUntil(() -> uris(grid(detail)).get(0).equals(oldPhoto)));
        assertEquals(Arrays.asList(oldPhoto, midPhoto, newVideo), uris(grid(detail)));
        // The icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.ic_sort_ascending, shadowOf(((ImageView) toolbar(detail, R.id.dataOrderIcon)).getDrawable()).getCreatedFromResId());

        toolbar(detail, R.id.dataOrderContainer).performClick();
        assertTrue(Host.idleUntil(() -> uris(grid(detail)).get(0).equals(newVideo)));
        assertEquals(R.drawable.ic_sort_descending, shadowOf(((ImageView) toolbar(detail, R.id.dataOrderIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void job15_tagMediaFromAFolderWritesRowsAndReloadsTheGrid() throws Exception {
        // A photo in another folder, which must not show up when Camera is picked.
        Host.addPhoto("Download", "d.jpg", 500L);
        tag(anna, midPhoto);
        ContactDetail detail = open(anna, 1);

        menu(detail, TAG_MEDIA);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // The folder picker is started for a result with request code 1.
        assertEquals(1, pick.requestCode);
        ActivityController<BucketActivity> picker = Robolectric.buildActivity(BucketActivity.class, pick.intent).setup();
        folder(picker.get(), "Camera").performClick();
        // Choosing a folder finishes the picker with its result.
        assertTrue(picker.get().isFinishing());
        // The picker is taken through pause, stop and destroy before its result reaches
        // ContactDetail.
        picker.pause().stop().destroy();
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        assertTrue(Host.idleUntil(() -> grid(detail).size() == 2));
        // The picking grid lists only the Camera media not yet tagged for Anna: the tagged mid
        // photo and the Download photo are absent.
        assertEquals(Arrays.asList(newVideo, oldPhoto), uris(grid(detail)));

        checkCell(detail, 0);
        checkCell(detail, 1);
        // SAVE with both cells checked starts the media service, which is run on the next line.
        menu(detail, SAVE);
        Host.runStartedServices();

        assertTrue(Host.idleUntil(() -> grid(detail).size() == 3));
        assertEquals(Arrays.asList(newVideo, midPhoto, oldPhoto), uris(grid(detail)));
        // Three links for Anna and one media row per device file.
        assertEquals(3, count("select count(*) from contact_media where id_contact = " + anna.get_ID()));
        assertEquals(3, count("select count(*) from media"));
    }

    @Test
    public void job16_removeTagDropsTheSelectedRowsAndReloads() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactDetail detail = open(anna, 3);

        menu(detail, REMOVE_TAG);
        // Position 1 in newest-first order is the mid photo.
        checkCell(detail, 1);
        menu(detail, SAVE);
        Host.runStartedServices();

        assertTrue(Host.idleUntil(() -> grid(detail).size() == 2));
        assertEquals(Arrays.asList(newVideo, oldPhoto), uris(grid(detail)));
        assertEquals(2, count("select count(*) from contact_media"));
        // Its media row goes too, because no other contact links it.
        assertEquals(0, count("select count(*) from media where id_media_on_device = " + ContentUris.parseId(midPhoto)));
    }

    @Test
    public void job17_shareSendsTheSelectedMediaUris() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactDetail detail = open(anna, 3);

        menu(detail, SHARE);
        menu(detail, SELECT_ALL);
        // After SELECT_ALL, unchecking position 2 (the old photo) leaves the video and the mid
        // photo.
        checkCell(detail, 2);
        menu(detail, SHARE_SELECTED);

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(newVideo, midPhoto), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void job18_thumbnailOpensTheSliderOnItWithPinchZoomOnPhotos() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactDetail detail = open(anna, 3);

        // Position 1 is the mid photo, so the slider must open on page 1.
        cell(detail, 1).findViewById(R.id.imgCellMediaRecyclerView).performClick();
        MediaSliderActivity slider = (MediaSliderActivity) Host.startNextActivity(detail);
        ViewPager pager = slider.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The slider hides the navigation bar.
        assertTrue((slider.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Photo pages carry the pinch-zoom touch handler.
        assertTrue(shadowOf((View) page(slider, 1).findViewById(R.id.photoContainer)).getOnTouchListener() instanceof ImageMatrixTouchHandler);

        pager.setCurrentItem(2);
        // The pager creates neighbouring pages as it settles, so the looper is idled before page 2
        // is looked up; its view tag holds the Media.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(oldPhoto, uri((Media) page(slider, 2).findViewById(R.id.photoContainer).getTag()));
    }

    @Test
    public void job19_playIconOnAVideoPagePlaysItsUri() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactDetail detail = open(anna, 3);
        // Position 0 is the video, which is the newest.
        cell(detail, 0).findViewById(R.id.imgCellMediaRecyclerView).performClick();
        MediaSliderActivity slider = (MediaSliderActivity) Host.startNextActivity(detail);

        View play = page(slider, 0).findViewById(R.id.imgVideoIcon);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        VideoActivity video = (VideoActivity) Host.startNextActivity(slider);

        // The player is given the media's content URI string as its path.
        assertEquals(newVideo.toString(), shadowOf((VideoView) video.findViewById(R.id.videoContainer)).getVideoPath());
    }

    @Test
    public void job20_deviceChangeDuringSelectionResyncsAndReloads() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactDetail detail = open(anna, 3);
        // Selection mode is entered first, so the resync must work while a selection is open.
        menu(detail, REMOVE_TAG);

        Host.context().getContentResolver().delete(midPhoto, null, null);
        // Deleting through the content resolver notifies observers, and idling lets ContactDetail
        // start the sync service.
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent queued, so runStartedServices still runs it and reports one
        // service.
        Intent sync = shadowOf(detail.getApplication()).peekNextStartedService();
        assertEquals(OperationType.SYNCHRONIZE_DATA, sync.getSerializableExtra("requestType"));
        assertEquals(1, Host.runStartedServices());

        assertTrue(Host.idleUntil(() -> grid(detail).size() == 2));
        assertEquals(Arrays.asList(newVideo, oldPhoto), uris(grid(detail)));
        assertEquals(2, count("select count(*) from contact_media"));
        // The reload resets the filter subtitle to all media.
        assertEquals("Displayed: Photos & Videos", detail.getSupportActionBar().getSubtitle());
    }

    /**
     * Idles first so pending work, such as a menu rebuilt after a mode change, has run before the
     * lookup; a missing item fails with its id.
     */
    static void menu(Activity activity, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("menu item " + item, shadowOf(activity).getOptionsMenu().findItem(item));
        shadowOf(activity).clickMenuItem(item);
    }

    /**
     * Polls the picker's list, the first child of its fragment container, for a row whose bucket
     * label equals name. Only laid-out rows are searched. The one-element array lets the lambda
     * hand the row out, and a failed wait names the folder.
     */
    static View folder(BucketActivity picker, String name) throws Exception {
        RecyclerView folders = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.bucketFragmentContainer)).getChildAt(0);
        View[] row = new View[1];
        assertTrue("folder " + name, Host.idleUntil(() -> {
            for (int i = 0; i < folders.getChildCount(); i++) {
                TextView label = folders.getChildAt(i).findViewById(R.id.bucketName);
                if (label.getText().toString().equals(name)) row[0] = folders.getChildAt(i);
            }
            return row[0] != null;
        }));
        return row[0];
    }

    /**
     * Idles so the grid is laid out; findViewHolderForAdapterPosition gives null for a position
     * that has no view, which fails here with a NullPointerException.
     */
    static View cell(ContactDetail detail, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = detail.findViewById(R.id.mediaRecyclerView);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void checkCell(ContactDetail detail, int position) {
        cell(detail, position).findViewById(R.id.imgCheckIcon).performClick();
    }

    /**
     * Searches the fragments the pager currently holds for the one showing the page; a page that
     * is not held fails with an AssertionError.
     */
    static View page(MediaSliderActivity slider, int position) {
        for (Fragment f : slider.getSupportFragmentManager().getFragments()) {
            if (((MediaViewPagerFragment) f).getCurrentPageNumber() == position) return f.getView();
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Opens a new connection per call and returns the first column of the first row, so it suits
     * single-value queries only; the database is closed even when the read fails.
     */
    static int count(String sql) {
        SQLiteDatabase db = new ContactsDAO(Host.context(), DAOManager.getDbName(Host.context()), null, DAOManager.getDbVersion(Host.context())).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    /**
     * Rebuilds the content URI from the media's type and device id so that grid contents compare
     * with the URIs from setUp; a Video maps to the video table, anything else to images.
     */
    static Uri uri(Media media) {
        return ContentUris.withAppendedId(media instanceof Video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.getIdMediaOnDevice());
    }

    static List<Uri> uris(List<Media> medias) {
        List<Uri> uris = new ArrayList<>();
        for (Media m : medias) uris.add(uri(m));
        return uris;
    }

    /**
     * The adapter's list can be null before the first load; an empty list is returned then, so
     * size waits keep polling.
     */
    static List<Media> grid(ContactDetail detail) {
        RecyclerView grid = detail.findViewById(R.id.mediaRecyclerView);
        List<Media> medias = ((MediaRecyclerVievManager) grid.getAdapter()).getMedias();
        return medias == null ? new ArrayList<>() : medias;
    }

    /**
     * Ids are resolved inside the toolbar's fragment container only.
     */
    static View toolbar(ContactDetail detail, int id) {
        return detail.findViewById(R.id.mediaToolBarFragmentContainer).findViewById(id);
    }

    private static String toolbarText(ContactDetail detail, int id) {
        return ((TextView) toolbar(detail, id)).getText().toString();
    }

    /**
     * The cast picks the Parcelable overload of putExtra. With an expected size of 0 the wait is
     * met at once, because grid() gives an empty list before loading.
     */
    static ContactDetail open(MyContact contact, int expected) throws Exception {
        Intent intent = new Intent(Host.context(), ContactDetail.class).putExtra("tagMyContact", (Parcelable) contact);
        ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, intent).setup().get();
        assertTrue(Host.idleUntil(() -> grid(detail).size() == expected));
        return detail;
    }

    /**
     * Writes through the DAO, then scans all contacts for the name to get the stored row id; with
     * duplicate names the first match is returned.
     */
    static MyContact addContact(String name) throws Exception {
        ContactsDAO dao = new ContactsDAO(Host.context(), DAOManager.getDbName(Host.context()), null, DAOManager.getDbVersion(Host.context()));
        MyContact contact = new MyContact();
        contact.setName(name);
        SQLiteDatabase db = dao.getWritableDatabase();
        dao.add(contact, db);
        db.close();
        for (MyContact c : dao.findAllMyContacts()) if (name.equals(c.getName())) return c;
        throw new AssertionError(name);
    }

    static void tag(MyContact contact, Uri... uris) throws Exception {
        List<Media> medias = new ArrayList<>();
        for (Uri uri : uris) {
            long id = ContentUris.parseId(uri);
            // The type comes from the URI path: "/video/" makes a Video, anything else a Photo.
            medias.add(uri.toString().contains("/video/") ? new Video(id) : new Photo(id));
        }
        MyParcelable parcelable = new MyParcelable();
        parcelable.setContact(contact);
        parcelable.setElementToManipulate(medias);
        // Sends the same ADD request the app sends and runs the service at once, so the tags exist
        // before the caller goes on.
        Host.context().startService(new Intent(Host.context(), MediaIntentService.class)
                .putExtra("requestType", OperationType.ADD).putExtra("idContact", contact.get_ID()).putExtra("myparcelableKey", parcelable));
        Host.runStartedServices();
    }
}
