/*
 * Checks the rules beneath the media screens. These cover media rows shared between contacts,
 * refusals with toasts, parcel round trips, the back-button steps, the folder picker's live
 * listing, the media service's outcome broadcasts and screen-based sizing. setUp mirrors
 * MediaJobsTest with a second contact, and most tests reuse that class's helpers. Some tests skip
 * the UI: handle calls the service's onHandleIntent by reflection on one instance, and outcomes
 * keeps only the broadcasts carrying OUTCOME_KEY that were sent during a step. dbMedias and untag
 * read and remove a contact's tags directly through the DAO and the service.
 */
package com.brimemex.myprivatesocial;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.brimemex.myprivatesocial.DAO.MediaDAO;
import com.brimemex.myprivatesocial.Manager.DAOManager;
import com.brimemex.myprivatesocial.Manager.MediaManager;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.Model.Photo;
import com.brimemex.myprivatesocial.Model.Video;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.Utility.ScreenUtility;
import com.brimemex.myprivatesocial.Utility.Utility;
import com.brimemex.myprivatesocial.activity.BucketActivity;
import com.brimemex.myprivatesocial.activity.ContactDetail;
import com.brimemex.myprivatesocial.activity.ContactsActivity;
import com.brimemex.myprivatesocial.activity.MediaSliderActivity;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.enums.Outcome;
import com.brimemex.myprivatesocial.service.MediaIntentService;
import com.brimemex.myprivatesocial.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import static com.brimemex.myprivatesocial.MediaJobsTest.DESELECT_ALL;
import static com.brimemex.myprivatesocial.MediaJobsTest.REMOVE_TAG;
import static com.brimemex.myprivatesocial.MediaJobsTest.SAVE;
import static com.brimemex.myprivatesocial.MediaJobsTest.SELECT_ALL;
import static com.brimemex.myprivatesocial.MediaJobsTest.SHARE;
import static com.brimemex.myprivatesocial.MediaJobsTest.SHARE_SELECTED;
import static com.brimemex.myprivatesocial.MediaJobsTest.TAG_MEDIA;
import static com.brimemex.myprivatesocial.MediaJobsTest.addContact;
import static com.brimemex.myprivatesocial.MediaJobsTest.cell;
import static com.brimemex.myprivatesocial.MediaJobsTest.count;
import static com.brimemex.myprivatesocial.MediaJobsTest.folder;
import static com.brimemex.myprivatesocial.MediaJobsTest.grid;
import static com.brimemex.myprivatesocial.MediaJobsTest.menu;
import static com.brimemex.myprivatesocial.MediaJobsTest.open;
import static com.brimemex.myprivatesocial.MediaJobsTest.tag;
import static com.brimemex.myprivatesocial.MediaJobsTest.toolbar;
import static com.brimemex.myprivatesocial.MediaJobsTest.uris;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules under jobs 12 to 20: shared media rows, the sync, the folder picker, parcels, empty cases. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    private Uri oldPhoto, newVideo, midPhoto;
    /**
     * Bob lets one media row be linked by two contacts.
     */
    private MyContact anna, bob;

    @Before
    public void setUp() throws Exception {
        Host.installDevice();
        oldPhoto = Host.addPhoto("DCIM/Camera", "a.jpg", 1000L);
        newVideo = Host.addVideo("DCIM/Camera", "b.mp4", 3000L);
        midPhoto = Host.addPhoto("DCIM/Camera", "c.jpg", 2000L);
        anna = addContact("Anna");
        bob = addContact("Bob");
    }

    @Test
    public void mediaRowIsSharedAndKeptUntilItsLastContactUntagsIt() throws Exception {
        tag(anna, midPhoto);
        tag(bob, midPhoto);
        // Tagging the same file for two contacts reuses one media row and adds a second link.
        assertEquals(1, count("select count(*) from media"));
        assertEquals(2, count("select count(*) from contact_media"));

        // Anna's link goes, but the row stays because Bob still links it.
        untag(anna, dbMedias(anna));
        assertEquals(1, count("select count(*) from media"));
        assertEquals(1, count("select count(*) from contact_media where id_contact = " + bob.get_ID()));

        // Removing the last link also deletes the media row.
        untag(bob, dbMedias(bob));
        assertEquals(0, count("select count(*) from media"));
        assertEquals(0, count("select count(*) from contact_media"));
    }

    @Test
    public void folderWhoseMediaAreAllTaggedIsRefusedWithItsToast() throws Exception {
        // A second folder, so the picker still has something to offer when Camera is refused.
        Host.addPhoto("Download", "d.jpg", 500L);
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactDetail detail = open(anna, 3);
        menu(detail, TAG_MEDIA);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        BucketActivity picker = Robolectric.buildActivity(BucketActivity.class, pick.intent).setup().get();

        folder(picker, "Camera").performClick();

        assertEquals("All media in 'Camera' are already tagged", ShadowToast.getTextOfLatestToast());
        // The refused picker stays open so another folder can be chosen.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void mediaKeepsIdTypeAndSelectionThroughAParcelAndRemoveDeletesByIt() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        List<Media> tagged = dbMedias(anna);
        // The first of the tagged media, the newest, is the video; marking it selected checks that
        // the flag travels.
        tagged.get(0).setSelected(true);
        MyParcelable sent = new MyParcelable();
        sent.setContact(anna);
        // subList(0, 2) sends the video and the mid photo.
        sent.setElementToManipulate(tagged.subList(0, 2));

        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise createFromParcel would start at the end
        // of the data.
        parcel.setDataPosition(0);
        MyParcelable received = MyParcelable.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        List<Media> back = (List<Media>) received.getElementToManipulate();
        // Each Media comes back with its subclass, row id, type value, selection and contact.
        assertEquals(Video.class, back.get(0).getClass());
        assertEquals(Photo.class, back.get(1).getClass());
        assertEquals(tagged.get(0).get_ID(), back.get(0).get_ID());
        assertEquals(Media.MediaType.VIDEO.getValue(), back.get(0).getMediaType());
        assertTrue(back.get(0).isSelected());
        assertEquals(anna.get_ID(), received.getContact().get_ID());

        untag(anna, back);
        // Removing by the parcelled copies deletes the video and the mid photo, leaving only the
        // old photo.
        assertEquals(Arrays.asList(oldPhoto), uris(dbMedias(anna)));
    }

    @Test
    public void emptySelectionIsRefusedWithAToastAndStartsNothing() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactDetail detail = open(anna, 3);

        menu(detail, REMOVE_TAG);
        menu(detail, SELECT_ALL);
        // DESELECT_ALL after SELECT_ALL leaves an empty selection, so SAVE is refused.
        menu(detail, DESELECT_ALL);
        menu(detail, SAVE);
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());
        // No service is started for the refused save.
        assertNull(shadowOf(detail.getApplication()).getNextStartedService());

        // Cleared so the next assertion sees only the toast from the share path.
        ShadowToast.reset();
        // Back ends the remove-tag selection before the share path is tried the same way.
        detail.onBackPressed();
        menu(detail, SHARE);
        menu(detail, SHARE_SELECTED);
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void contactWithoutMediaGetsAToastAndOnlyTheTagItem() throws Exception {
        ContactDetail detail = open(bob, 0);
        // open() returns at once for 0 media, and the toast can come after loading, so the test
        // waits for it.
        assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));

        assertEquals("No media for this friend", ShadowToast.getTextOfLatestToast());
        // A contact without media gets only the tag item.
        assertNotNull(shadowOf(detail).getOptionsMenu().findItem(TAG_MEDIA));
        assertNull(shadowOf(detail).getOptionsMenu().findItem(REMOVE_TAG));
        assertNull(shadowOf(detail).getOptionsMenu().findItem(SHARE));
    }

    @Test
    public void thumbnailOfAVanishedFileToastsInsteadOfOpening() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        // The file is gone from the device, but its database row is kept, so the grid still shows
        // three.
        Host.context().getContentResolver().delete(midPhoto, null, null);
        ContactDetail detail = open(anna, 3);

        // The mid photo's position is looked up in the grid, not assumed.
        cell(detail, uris(grid(detail)).indexOf(midPhoto)).findViewById(R.id.imgCellMediaRecyclerView).performClick();

        assertEquals("Photo is no longer available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void reversedDateOrderHoldsAcrossTypeFilters() throws Exception {
        tag(anna, oldPhoto, newVideo, midPhoto);
        ContactDetail detail = open(anna, 3);
        toolbar(detail, R.id.dataOrderContainer).performClick();
        assertTrue(Host.idleUntil(() -> uris(grid(detail)).get(0).equals(oldPhoto)));

        toolbar(detail, R.id.photoNumberContainer).performClick();
        // The photo filter keeps the reversed order: old photo before mid photo.
        assertEquals(Arrays.asList(oldPhoto, midPhoto), uris(grid(detail)));
        toolbar(detail, R.id.allMediaNumberContainer).performClick();
        assertEquals(Arrays.asList(oldPhoto, midPhoto, newVideo), uris(grid(detail)));
    }

    @Test
    public void backStepsFromItemPickingToFolderPickingToTheContactsMedia() throws Exception {
        tag(anna, midPhoto);
        ContactDetail detail = open(anna, 1);
        menu(detail, TAG_MEDIA);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        ActivityController<BucketActivity> picker = Robolectric.buildActivity(BucketActivity.class, pick.intent).setup();
        folder(picker.get(), "Camera").performClick();
        picker.pause().stop().destroy();
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        // Picking Camera switches the grid to the two untagged Camera media.
        assertTrue(Host.idleUntil(() -> grid(detail).size() == 2));

        // Back in picking mode reopens the folder picker instead of leaving.
        detail.onBackPressed();
        ShadowActivity.IntentForResult again = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(BucketActivity.class.getName(), again.intent.getComponent().getClassName());
        ActivityController<BucketActivity> back = Robolectric.buildActivity(BucketActivity.class, again.intent).setup();
        back.get().onBackPressed();
        back.pause().stop().destroy();
        // Whatever result code the picker set on back is passed through unchanged.
        shadowOf(detail).receiveResult(again.intent, shadowOf(back.get()).getResultCode(), shadowOf(back.get()).getResultIntent());

        assertTrue(Host.idleUntil(() -> grid(detail).size() == 1));
        // The grid returns to Anna's own media, and the subtitle is reset.
        assertEquals(Arrays.asList(midPhoto), uris(grid(detail)));
        assertEquals("Displayed: Photos & Videos", detail.getSupportActionBar().getSubtitle());

        detail.onBackPressed();
        // Back in the normal grid starts the contact list and finishes ContactDetail.
        assertEquals(ContactsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void folderPickerListsAFolderThatAppearsWhileItIsOpen() throws Exception {
        ContactDetail detail = open(anna, 0);
        menu(detail, TAG_MEDIA);
        BucketActivity picker = Robolectric.buildActivity(BucketActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        // Waiting for Camera ensures the picker has loaded before the new folder appears.
        folder(picker, "Camera");

        Host.addVideo("Movies", "e.mp4", 4000L);

        // The picker picks up the Movies folder added while it is open; its media are untagged, so
        // choosing it finishes the picker.
        folder(picker, "Movies").performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void mediaServiceReportsEachIntentWithoutTheErrorsOfAnEarlierOne() throws Exception {
        tag(anna, oldPhoto, newVideo);
        List<Media> tagged = dbMedias(anna);
        // One instance handles every intent below, so an earlier failure must not mark a later
        // outcome.
        MediaIntentService service = Robolectric.buildService(MediaIntentService.class).create().get();

        // A tagging the database refuses, then a removal that works, on the same instance.
        assertTrue(handle(service, mediaIntent(anna, OperationType.ADD, Arrays.asList(new Photo(0)))).get(0).getBooleanExtra(MediaIntentService.IS_THERE_ERROR_KEY, false));
        List<Intent> removed = handle(service, mediaIntent(anna, OperationType.REMOVE, tagged.subList(0, 1)));
        assertEquals(1, removed.size());
        // The default of true makes a missing error key fail the check.
        assertFalse(removed.get(0).getBooleanExtra(MediaIntentService.IS_THERE_ERROR_KEY, true));

        // An intent without its request type, then a removal that works.
        assertEquals(Outcome.ERROR, handle(service, new Intent()).get(0).getSerializableExtra(MediaIntentService.OUTCOME_KEY));
        removed = handle(service, mediaIntent(anna, OperationType.REMOVE, tagged.subList(1, 2)));
        assertEquals(1, removed.size());
        assertEquals(Outcome.RELOAD_DATA_AFTER_ADD_REMOVE_OPERATON_ON_APP_DB, removed.get(0).getSerializableExtra(MediaIntentService.OUTCOME_KEY));
        assertFalse(removed.get(0).getBooleanExtra(MediaIntentService.IS_THERE_ERROR_KEY, true));
        // Both removals together empty Anna's media.
        assertTrue(dbMedias(anna).isEmpty());
    }

    @Test
    public void movingMediaReportsWhatFailedOnceAllAreDone() throws Exception {
        MediaIntentService service = Robolectric.buildService(MediaIntentService.class).create().get();
        Photo gone = new Photo(7);
        gone.setDisplayName("gone.jpg");
        // This file is never written, so the move must fail for it.
        gone.setPath(new File(Host.context().getCacheDir(), "gone.jpg").getPath());

        // moveFile is called directly on the test thread, so its broadcasts are all sent before
        // outcomes returns.
        List<Intent> done = outcomes(() -> {
            new MediaManager(service).moveFile(Arrays.asList(gone), new File(Host.context().getFilesDir(), "moved").getPath());
            return null;
        });
        assertEquals(1, done.size());
        assertTrue(done.get(0).getBooleanExtra(MediaIntentService.IS_THERE_ERROR_KEY, false));
        // The message names the media by its display name.
        assertEquals("The file 'gone.jpg' was not found", done.get(0).getStringExtra(MediaIntentService.ERROR_MESSAGE_KEY));
    }

    @Test
    public void mediaIsSizedByTheOrientationOnScreenAndKeepsItsShape() throws Exception {
        MediaSliderActivity slider = Robolectric.buildActivity(MediaSliderActivity.class).setup().get();
        Display display = slider.getWindowManager().getDefaultDisplay();
        // Width and height are read before the real height is changed.
        int width = ScreenUtility.getScreenWidthPixels(slider), height = ScreenUtility.getScreenHeightPixels(slider);
        // Held in portrait with no orientation asked for, a navigation bar of 48 px at the bottom.
        shadowOf(display).setRealHeight(height + 48);
        // The bar height is the real height minus the usable height: (height + 48) - height = 48.
        assertEquals(48, ScreenUtility.getSoftButtonsBarHeight(slider));
        // The proportion divides the real height by the width, so it includes the bar.
        assertEquals((height + 48) / (double) width, ScreenUtility.getScreenProportion(slider), 0.001);

        View view = new View(slider);
        ((ViewGroup) slider.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(1, 1));
        // Landscape and portrait media, each longer and shorter than the screen's proportion.
        for (int[] media : new int[][]{{2000, 1000}, {1200, 1000}, {1000, 2000}, {1000, 1200}}) {
            Utility.setMediaContainerViewSize(view, media[0], media[1], slider);
            // Each media keeps its width-to-height ratio within 0.01, for example 2000 by 1000
            // gives 2.0.
            assertEquals(media[0] / (double) media[1], view.getLayoutParams().width / (double) view.getLayoutParams().height, 0.01);
        }
        Utility.setMediaContainerViewSize(view, 1000, 1000, slider);
        // Square media in portrait take the full screen width.
        assertEquals(width, view.getLayoutParams().width);
    }

    /** The media service's request for the contact's media. */
    private static Intent mediaIntent(MyContact contact, OperationType type, List<Media> medias) {
        MyParcelable parcelable = new MyParcelable();
        parcelable.setContact(contact);
        parcelable.setElementToManipulate(medias);
        // The intent has no component; handle uses it as is, and untag sets the service class.
        return new Intent().putExtra("requestType", type).putExtra("idContact", contact.get_ID()).putExtra("myparcelableKey", parcelable);
    }

    /** Hands the intent to the service as its worker thread does; returns the outcomes it broadcast. */
    private static List<Intent> handle(MediaIntentService service, Intent intent) throws Exception {
        // onHandleIntent is protected in IntentService, so it is looked up there and invoked on
        // the subclass instance; it runs on the test thread, not on a worker.
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        return outcomes(() -> onHandleIntent.invoke(service, intent));
    }

    /** The media service's outcome broadcasts sent while the step runs. */
    private static List<Intent> outcomes(Callable<?> step) throws Exception {
        // Counting the earlier broadcasts first means only those sent by the step are returned.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        step.call();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.subList(before, sent.size()).stream().filter(b -> b.hasExtra(MediaIntentService.OUTCOME_KEY)).collect(Collectors.toList());
    }

    /**
     * Reads the contact's tagged media straight from the app database.
     */
    private static List<Media> dbMedias(MyContact contact) {
        return new MediaDAO(Host.context(), DAOManager.getDbName(Host.context()), null, DAOManager.getDbVersion(Host.context()))
                .findAllMediasOnDbByContactID(Media.class, contact.get_ID());
    }

    private static void untag(MyContact contact, List<Media> medias) throws Exception {
        // Same path as tag, with REMOVE, and the service is run before returning.
        Host.context().startService(mediaIntent(contact, OperationType.REMOVE, medias).setClass(Host.context(), MediaIntentService.class));
        Host.runStartedServices();
    }
}
