package com.brimemex.myprivatesocial;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.myprivatesocial.DAO.ContactsDAO;
import com.brimemex.myprivatesocial.Manager.ContactsRecyclerViewManager;
import com.brimemex.myprivatesocial.Manager.DAOManager;
import com.brimemex.myprivatesocial.Utility.ContactUtility;
import com.brimemex.myprivatesocial.activity.ContactActivity;
import com.brimemex.myprivatesocial.activity.ContactsActivity;
import com.brimemex.myprivatesocial.activity.DeviceContactActivity;
import com.brimemex.myprivatesocial.start.Host;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 to 11: browse, add, import, photo, edit, delete one, delete several, quit. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * Menu item ids given to pick(). ADD and IMPORT open the form and the import screen; the
     * request codes those screens are started with (1, 2, 7 and 9) are checked separately.
     */
    static final int ADD = 2, IMPORT = 3, SELECT_ALL = 101, DESELECT_ALL = 102, DELETE = 104, SAVE = 105, DELETE_FRIEND = 107;

    @Before
    public void setUp() {
        Host.installDevice();
    }

    @After
    public void tearDown() {
        // Drops the static helper, so the next test's new application opens its own helper rather
        // than reusing a handle on the previous database.
        releaseDb();
    }

    @Test
    public void job4_listsContactsByNameWithCountsAndTheLetterBarScrolls() throws Exception {
        // Fourteen names, inserted out of order with Anna last, so it is the list's own sorting
        // that puts Anna first. Marco sorts eighth, at index 7.
        String[] names = {"Zeno", "Bruno", "Carla", "Dario", "Elena", "Fabio", "Giulia", "Marco", "Nadia", "Olga", "Paolo", "Rita", "Sara", "Anna"};
        for (String name : names) addContact(name, null);
        long anna = contactId("Anna");
        // Anna gets device media 11 and 12 as photos (type 1) and 13 as a video (type 2), giving
        // the counts 2 and 1 checked below. Bruno has none, so his photo count reads 0.
        tag(anna, 11, 1);
        tag(anna, 12, 1);
        tag(anna, 13, 2);

        ContactsActivity contacts = openContacts(names.length);

        assertEquals("Your friends (14)", title(contacts));
        assertEquals(Arrays.asList("Anna", "Bruno", "Carla"), shownNames(contacts).subList(0, 3));
        View annaCard = card(contacts, 0);
        assertEquals("2", text(annaCard, R.id.mediaPhotoNumber));
        assertEquals("1", text(annaCard, R.id.mediaVideoNumber));
        assertEquals("0", text(card(contacts, 1), R.id.mediaPhotoNumber));

        LinearLayout letters = contacts.findViewById(R.id.letterContainer);
        assertEquals(View.VISIBLE, letters.getVisibility());
        letters.findViewWithTag("M").performClick();
        // Tapping M scrolls asynchronously, so the test waits until Marco's card, index 7, is the
        // first fully visible one.
        assertTrue(Host.idleUntil(() -> firstVisible(contacts) == 7));
        assertEquals("Marco", text(card(contacts, 7), R.id.contactName));
    }

    @Test
    public void job5_addsAContactByHandAndRefusesAnEmptyName() throws Exception {
        ContactsActivity contacts = openContacts(0);
        // ADD opens ContactActivity with request code 1.
        ActivityController<ContactActivity> form = startForResult(contacts, ADD, 1);

        // A name made only of spaces counts as empty: the form shows a toast and stays open.
        type(form.get(), "   ");
        clickButton(form.get(), "Save");
        assertEquals("Please fill in the field 'Name'", ShadowToast.getTextOfLatestToast());
        assertFalse(form.get().isFinishing());

        type(form.get(), "Luca");
        clickButton(form.get(), "Save");
        deliverResult(contacts, form);

        // The returned result starts exactly one IntentService. The stored names are checked only
        // after it has run.
        assertEquals(1, Host.runStartedServices());
        assertEquals(Arrays.asList("Luca"), storedNames());
        assertTrue(Host.idleUntil(() -> shownNames(contacts).equals(Arrays.asList("Luca"))));
        assertEquals("Your friends (1)", title(contacts));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job6_importsTheSelectedDeviceContactsAndLabelsImportedOnes() throws Exception {
        File brunoPhoto = new File(Host.context().getCacheDir(), "bruno.jpg");
        ImageIO.write(picture(60, 80, Color.RED), "jpg", brunoPhoto);
        Host.addDeviceContact("Anna Rossi");
        Host.addDeviceContact("Bruno Bianchi", brunoPhoto);
        Host.addDeviceContact("Carla Verdi");
        // Anna Rossi is already in the app, so the list opens with one card and the import screen
        // marks her as imported.
        addContact("Anna Rossi", null);
        ContactsActivity contacts = openContacts(1);

        // IMPORT opens DeviceContactActivity with request code 2.
        ActivityController<DeviceContactActivity> device = startForResult(contacts, IMPORT, 2);
        // Device contacts are loaded in the background; once the third card is bound, all three
        // are on screen.
        assertTrue(Host.idleUntil(() -> card(device.get(), 2) != null));
        assertEquals(Arrays.asList("Anna Rossi", "Bruno Bianchi", "Carla Verdi"), shownNames(device.get()));
        assertEquals("Already imported", text(card(device.get(), 0), R.id.infoContactField));
        assertEquals(View.VISIBLE, card(device.get(), 0).findViewById(R.id.infoContactField).getVisibility());
        assertEquals(View.GONE, card(device.get(), 1).findViewById(R.id.infoContactField).getVisibility());

        // Selects Bruno and Carla. SAVE then returns them as the screen's result.
        card(device.get(), 1).performClick();
        card(device.get(), 2).performClick();
        pick(device.get(), SAVE);
        deliverResult(contacts, device);

        assertEquals(1, Host.runStartedServices());
        assertEquals(Arrays.asList("Anna Rossi", "Bruno Bianchi", "Carla Verdi"), storedNames());
        // Bruno sorts second, at index 1. His photo counts as shown once the image loader has
        // replaced the placeholder with a bitmap drawable, whose centre pixel must still be red
        // after the JPEG round trips.
        assertTrue(Host.idleUntil(() -> shownNames(contacts).size() == 3 && photo(card(contacts, 1)) instanceof GlideBitmapDrawable));
        Bitmap shown = ((GlideBitmapDrawable) photo(card(contacts, 1))).getBitmap();
        assertSameColour(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job7_setsTheContactPhotoFromTheGallery() throws Exception {
        Uri picked = Host.addPhoto("DCIM/Camera", "IMG_0001.jpg", 1500000000000L, picture(480, 640, Color.BLUE));
        ShadowActivity.IntentForResult gallery = addContactWithGalleryPhoto("Anna", picked);

        // Option 1 of the source dialog, Gallery, starts an ACTION_PICK with request code 9.
        assertEquals(9, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertPhotoIsPrivateJpeg(storedPhoto("Anna"));
        // The picked picture, its smaller side at the app's contact photo size.
        int side = ContactUtility.getContactPhotoSideSize(Host.context());
        // Scaled so the smaller side, the width of 480, becomes side. With side 300, for example,
        // the height is 640 × 300 / 480 = 400; the cast truncates any fraction.
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(storedPhoto("Anna")).getPath());
        assertEquals(side, saved.getWidth());
        assertEquals((int) (640 * ((double) side / 480)), saved.getHeight());
        assertSameColour(Color.BLUE, saved.getPixel(side / 2, saved.getHeight() / 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job7_aPictureAlreadyAtThePhotoSizeIsSavedAsItIs() throws Exception {
        // The width already equals side and the height is larger, so the picture needs no scaling;
        // its width and colour must come through unchanged.
        int side = ContactUtility.getContactPhotoSideSize(Host.context());
        addContactWithGalleryPhoto("Anna", Host.addPhoto("DCIM/Camera", "IMG_0002.jpg", 1500000000000L, picture(side, side + 40, Color.GREEN)));

        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(storedPhoto("Anna")).getPath());
        assertEquals(side, saved.getWidth());
        assertSameColour(Color.GREEN, saved.getPixel(side / 2, saved.getHeight() / 2));
    }

    @Test
    public void job7_thePhotoSourceDialogComesBackAfterTheProcessDies() throws Exception {
        ContactsActivity contacts = openContacts(0);
        ActivityController<ContactActivity> form = startForResult(contacts, ADD, 1);
        // Tapping the photo shows the source dialog, and the state is saved while the dialog is on
        // screen.
        form.get().findViewById(R.id.contactFormImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        // Saving, pausing, stopping and destroying follow the steps a screen goes through before
        // its process is killed.
        form.saveInstanceState(state).pause().stop().destroy();

        // The saved state as a new process reads it back: written to a parcel and read again.
        Bundle restored = viaParcel(new Intent().putExtras(state)).getExtras();
        // A new activity built from the same intent and the restored bundle. imageSources fails
        // unless the dialog fragment has come back with both of its items.
        ActivityController<ContactActivity> again = Robolectric.buildActivity(ContactActivity.class, form.getIntent()).setup(restored);
        imageSources(again.get());
    }

    @Test
    public void job8_editsAContactNameFromItsCard() throws Exception {
        // The id is kept to prove below that editing updates this row rather than inserting a new
        // one.
        long id = addContact("Anna", null);
        ContactsActivity contacts = openContacts(1);

        // A card's edit button opens the form with request code 7, with the name already filled
        // in.
        card(contacts, 0).findViewById(R.id.editFriendButton).performClick();
        ActivityController<ContactActivity> form = started(contacts, 7);
        assertEquals("Anna", title(form.get()));
        assertEquals("Edit", form.get().getSupportActionBar().getSubtitle());
        assertEquals("Anna", ((EditText) form.get().findViewById(R.id.contactFormName)).getText().toString());

        type(form.get(), "Anna Maria");
        clickButton(form.get(), "Save");
        deliverResult(contacts, form);
        Host.runStartedServices();

        assertEquals(Arrays.asList("Anna Maria"), storedNames());
        // An unchanged _id shows that the row was updated in place.
        assertEquals(id, contactId("Anna Maria"));
        assertTrue(Host.idleUntil(() -> shownNames(contacts).equals(Arrays.asList("Anna Maria"))));
    }

    @Test
    public void job9_deletesOneContactWithItsTagsAndPhotoFromItsEditScreen() throws Exception {
        // A fake private photo with the JPEG start bytes; Anna's row points to it by its file uri.
        File photo = privateFile("IMG_20200101_000000.jpg");
        long anna = addContact("Anna", Uri.fromFile(photo).toString());
        long bruno = addContact("Bruno", null);
        // Anna and Bruno each tag their own media item, 11 and 12 respectively.
        tag(anna, 11, 1);
        tag(bruno, 12, 1);
        ContactsActivity contacts = openContacts(2);

        card(contacts, 0).findViewById(R.id.editFriendButton).performClick();
        ActivityController<ContactActivity> form = started(contacts, 7);
        // DELETE_FRIEND asks for confirmation in a dialog stored under SIMPLE_DIALOG_KEY.
        pick(form.get(), DELETE_FRIEND);
        answer(form.get(), ContactActivity.SIMPLE_DIALOG_KEY, "Delete Anna?", DialogInterface.BUTTON_POSITIVE);
        deliverResult(contacts, form);
        Host.runStartedServices();

        assertEquals(Arrays.asList("Bruno"), storedNames());
        // Only Bruno's link and media 12 remain, so Anna's tag and its media row were removed
        // along with her photo file.
        assertEquals(Arrays.asList(String.valueOf(bruno)), column("select id_contact from contact_media"));
        assertEquals(Arrays.asList("12"), column("select id_media_on_device from media"));
        assertFalse(photo.exists());
        assertTrue(Host.idleUntil(() -> shownNames(contacts).equals(Arrays.asList("Bruno"))));
    }

    @Test
    public void job10_deletesTheSelectedContactsAfterConfirming() throws Exception {
        addContact("Anna", null);
        addContact("Bruno", null);
        addContact("Carla", null);
        ContactsActivity contacts = openContacts(3);

        // DELETE puts the list into selection mode, which shows in the title and the subtitle.
        pick(contacts, DELETE);
        assertEquals("Delete friends (3)", title(contacts));
        assertEquals("Select friends", contacts.getSupportActionBar().getSubtitle());
        pick(contacts, SELECT_ALL);
        // Select all and deselect all rebind the cards, so the test waits for the marks to update.
        assertTrue(Host.idleUntil(() -> selected(contacts).equals(Arrays.asList(true, true, true))));
        pick(contacts, DESELECT_ALL);
        assertTrue(Host.idleUntil(() -> selected(contacts).equals(Arrays.asList(false, false, false))));
        // Tapping the first and third cards selects Anna and Carla and leaves Bruno unselected.
        card(contacts, 0).performClick();
        card(contacts, 2).performClick();
        assertEquals(Arrays.asList(true, false, true), selected(contacts));
        pick(contacts, SAVE);
        answer(contacts, "confirmDeleteDialog", "Delete the selected friends?", DialogInterface.BUTTON_POSITIVE);
        Host.runStartedServices();

        assertEquals(Arrays.asList("Bruno"), storedNames());
        assertTrue(Host.idleUntil(() -> shownNames(contacts).equals(Arrays.asList("Bruno"))));
        assertEquals("Your friends (1)", title(contacts));
    }

    @Test
    public void job11_backOnTheListAsksAndOkCloses() throws Exception {
        addContact("Anna", null);
        ContactsActivity contacts = openContacts(1);
        // A delete confirmation dismissed without an answer leaves nothing that OK on "Close the app?" would delete.
        pick(contacts, DELETE);
        card(contacts, 0).performClick();
        pick(contacts, SAVE);
        ((DialogFragment) contacts.getSupportFragmentManager().findFragmentByTag("confirmDeleteDialog")).getDialog().cancel();
        // Lets the main looper handle the cancelled dialog before the back presses.
        shadowOf(Looper.getMainLooper()).idle();
        contacts.onBackPressed();

        // The activity must still be running after the second back press; only then is the "Close
        // the app?" dialog expected.
        contacts.onBackPressed();
        assertFalse(contacts.isFinishing());
        answer(contacts, "Confirm Close Dialog", "Close the app?", DialogInterface.BUTTON_POSITIVE);

        assertTrue(contacts.isFinishing());
        // Closing starts no service, and Anna, who was selected but never confirmed, is still
        // stored.
        assertEquals(0, Host.runStartedServices());
        assertEquals(Arrays.asList("Anna"), storedNames());
    }

    // ---- the steps the tests share ----

    private static ContactsDAO helper;

    /**
     * Lazily opens one ContactsDAO helper with the app's own database name and version, so the
     * tests read and write the same file the app uses. Later calls reuse it until releaseDb.
     */
    static SQLiteDatabase db() {
        Context context = Host.context();
        if (helper == null) helper = new ContactsDAO(context, DAOManager.getDbName(context), null, DAOManager.getDbVersion(context));
        return helper.getWritableDatabase();
    }

    static void releaseDb() {
        if (helper != null) helper.close();
        helper = null;
    }

    /**
     * Inserts straight into the contact table, bypassing the app, and returns the new row id. A
     * null photoUri stores NULL.
     */
    static long addContact(String name, String photoUri) {
        ContentValues values = new ContentValues();
        values.put("contact_name", name);
        values.put("contact_photo_uri", photoUri);
        return db().insert("contact", null, values);
    }

    /** Tags the device media item to the contact (a media row, shared when it already exists). */
    static void tag(long contactId, long idMediaOnDevice, int mediaType) {
        SQLiteDatabase db = db();
        // Looks for an existing media row with this device id, so media tagged to two contacts
        // links both contacts to a single row.
        List<String> ids = column("select _id from media where id_media_on_device = " + idMediaOnDevice);
        long mediaId;
        if (ids.isEmpty()) {
            ContentValues media = new ContentValues();
            media.put("id_media_on_device", idMediaOnDevice);
            media.put("media_type", mediaType);
            mediaId = db.insert("media", null, media);
        } else {
            mediaId = Long.parseLong(ids.get(0));
        }
        ContentValues link = new ContentValues();
        link.put("id_media", mediaId);
        link.put("id_contact", String.valueOf(contactId));
        db.insert("contact_media", null, link);
    }

    /**
     * Runs raw SQL and returns the first column of every row as a string, in row order; a query
     * with no rows gives an empty list.
     */
    static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, null)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }

    static List<String> storedNames() {
        return column("select contact_name from contact order by contact_name");
    }

    /**
     * Takes the first matching row; get(0) throws when no contact has that name.
     */
    static long contactId(String name) {
        return Long.parseLong(column("select _id from contact where contact_name = '" + name + "'").get(0));
    }

    static String storedPhoto(String name) {
        return column("select contact_photo_uri from contact where contact_name = '" + name + "'").get(0);
    }

    /**
     * Writes only the three JPEG start bytes into the app's files directory, which is enough for
     * the file checks in the delete test.
     */
    static File privateFile(String name) throws Exception {
        File file = new File(Host.context().getFilesDir(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        return file;
    }

    /**
     * Checks that the uri is a file uri, that the file lies directly in the app's files directory
     * (compared canonically), and that it begins with FF D8, the JPEG start-of-image marker.
     */
    static void assertPhotoIsPrivateJpeg(String photoUri) throws Exception {
        assertTrue(photoUri, photoUri.startsWith("file://"));
        File file = new File(Uri.parse(photoUri).getPath());
        assertEquals(Host.context().getFilesDir().getCanonicalFile(), file.getParentFile().getCanonicalFile());
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertTrue(bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
    }

    /** A picture of the given size in one colour. */
    static BufferedImage picture(int width, int height, Color colour) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        return image;
    }

    /** The pixel is the colour, give or take what JPEG compression changes. */
    static void assertSameColour(Color expected, int pixel) {
        // Each channel may differ by at most 47. For example, an expected red of 255 passes with
        // an actual 210 (a difference of 45) but fails with 200.
        Color actual = new Color(pixel);
        assertTrue(expected + " != " + actual, Math.abs(expected.getRed() - actual.getRed()) < 48
                && Math.abs(expected.getGreen() - actual.getGreen()) < 48 && Math.abs(expected.getBlue() - actual.getBlue()) < 48);
    }

    static Drawable photo(View card) {
        // A missing card gives null, so callers can poll. getCurrent gives the drawable actually
        // shown when the view holds a container drawable.
        Drawable shown = card == null ? null : ((ImageView) card.findViewById(R.id.contactImage)).getDrawable();
        return shown == null ? null : shown.getCurrent();
    }

    /** Opens the contact list and waits until its loader has delivered the expected number of cards. */
    static ContactsActivity openContacts(int expected) throws Exception {
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Ready means the adapter is set, its contact list is loaded, the item count matches and,
        // when there is any card, the first one is bound; an empty list needs no card.
        assertTrue(Host.idleUntil(() -> list(contacts).getAdapter() != null && ((ContactsRecyclerViewManager) list(contacts).getAdapter()).getMyContacts() != null
                && list(contacts).getAdapter().getItemCount() == expected && (expected == 0 || card(contacts, 0) != null)));
        return contacts;
    }

    /** Picks the menu item and starts, as the system does, the screen it asks for with the given request code. */
    static <T extends Activity> ActivityController<T> startForResult(AppCompatActivity from, int menuItem, int requestCode) throws Exception {
        pick(from, menuItem);
        return started(from, requestCode);
    }

    /** The options menu on the screen's action bar. */
    static Menu menu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the support action bar's Toolbar in the decor view. Idling first lets any pending
        // menu rebuild finish.
        return ((Toolbar) activity.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** Picks an item of the options menu on screen. */
    static void pick(Activity activity, int menuItem) {
        MenuItem item = menu(activity).findItem(menuItem);
        // Fails when the item is missing or hidden, so a test cannot pick an item the user could
        // not see.
        assertTrue("menu item " + menuItem, item != null && item.isVisible());
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> started(Activity from, int requestCode) throws Exception {
        // Takes the recorded start-for-result and checks its request code. The next call drains
        // the same start from the plain started list, so a later getNextStartedActivity does not
        // see it.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(next.intent.getComponent().getClassName());
        // Builds the target screen from a parcelled copy of the intent, as another activity would
        // receive it.
        ActivityController<T> controller = Robolectric.buildActivity(type, viaParcel(next.intent)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The finished screen is destroyed and its result goes back to the screen that started it. */
    static void deliverResult(Activity to, ActivityController<? extends Activity> from) {
        // The screen must have finished itself. Its result is read before it is destroyed, then
        // handed to the starter with the screen's own intent.
        Activity finished = from.get();
        assertTrue(finished.isFinishing());
        int resultCode = shadowOf(finished).getResultCode();
        Intent data = shadowOf(finished).getResultIntent();
        from.pause().stop().destroy();
        // A null result intent stays null; any other goes through a parcel first.
        shadowOf(to).receiveResult(finished.getIntent(), resultCode, data == null ? null : viaParcel(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An intent as another activity receives it: written to a parcel and read back. */
    static Intent viaParcel(Intent intent) {
        // Extras come back as new objects rebuilt from their parcelled form. Setting the test's
        // class loader lets the app's Parcelable extras be found when they are unparcelled.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start, since reading begins at the current position.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(ContactJobsTest.class.getClassLoader());
            return copy;
        } finally {
            // Recycled in finally, even if reading back throws.
            parcel.recycle();
        }
    }

    /** Taps the contact photo and picks the n-th source in MyDialog; returns the intent it started. */
    static ShadowActivity.IntentForResult chooseImageSource(ContactActivity form, int option) {
        // Option 0 is Camera and option 1 is Gallery, the order imageSources checks.
        form.findViewById(R.id.contactFormImage).performClick();
        imageSources(form).clickOnItem(option);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(form).getNextStartedActivityForResult();
    }

    /** The MyDialog on the form, after checking that it offers the two photo sources. */
    static ShadowAlertDialog imageSources(ContactActivity form) {
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is tagged with the key constant's full name as a string.
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("com.brimemex.myprivatesocial.constant.SELECT_IMAGE_SOURCE_KEY");
        // This is a framework AlertDialog, unlike the support AlertDialog that answer() handles.
        ShadowAlertDialog shadow = shadowOf((android.app.AlertDialog) dialog.getDialog());
        assertEquals(Arrays.asList("Camera", "Gallery"), Arrays.stream(shadow.getItems()).map(String::valueOf).collect(Collectors.toList()));
        return shadow;
    }

    /** Adds a contact by hand with a picture picked in the gallery as its photo; returns the gallery request. */
    static ShadowActivity.IntentForResult addContactWithGalleryPhoto(String name, Uri picked) throws Exception {
        ContactsActivity contacts = openContacts(0);
        ActivityController<ContactActivity> form = startForResult(contacts, ADD, 1);
        ShadowActivity.IntentForResult gallery = chooseImageSource(form.get(), 1);
        // Simulates the gallery answering OK with the picked uri, before the name is typed and the
        // form saved.
        shadowOf(form.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        type(form.get(), name);
        clickButton(form.get(), "Save");
        deliverResult(contacts, form);
        Host.runStartedServices();
        return gallery;
    }

    /** Answers the confirm dialog shown under the tag, after checking its message. */
    static void answer(AppCompatActivity activity, String tag, String message, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog of the fragment found by the tag must be showing and must carry exactly this
        // message.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity form, String name) {
        ((EditText) form.findViewById(R.id.contactFormName)).setText(name);
    }

    static void clickButton(Activity activity, String label) {
        // Searches from the content view for the first Button whose text matches the label
        // exactly. A missing button gives null, so the click then throws.
        Button button = findButton(activity.findViewById(android.R.id.content), label);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button findButton(View view, String label) {
        // Depth-first, children in index order, stopping at the first match.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.contactRecyclerView);
    }

    static View card(Activity activity, int position) {
        // A position with no bound view, whether off screen or not yet laid out, gives null.
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static List<String> shownNames(Activity activity) {
        List<String> names = new ArrayList<>();
        // Only bound cards are counted, so when there are more items than fit on screen, such as
        // the fourteen in job 4, the list is shorter than the item count.
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            View card = card(activity, i);
            if (card != null) names.add(text(card, R.id.contactName));
        }
        return names;
    }

    /** Whether each card on screen shows the selected mark. */
    static List<Boolean> selected(Activity activity) {
        List<Boolean> marks = new ArrayList<>();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            View card = card(activity, i);
            // A card that is not bound counts as not selected.
            marks.add(card != null && card.findViewById(R.id.selectedIcon).getVisibility() == View.VISIBLE);
        }
        return marks;
    }

    static int firstVisible(Activity activity) {
        // Gives RecyclerView.NO_POSITION (-1) while no item is fully visible.
        return ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String title(AppCompatActivity activity) {
        // valueOf turns a null title into "null" rather than throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }
}
