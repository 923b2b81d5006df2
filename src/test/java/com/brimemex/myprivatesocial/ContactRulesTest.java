/*
 * Robolectric tests for rules of the contact screens and the contact service: cutting long device
 * names, marking device contacts that are already stored, empty selections and empty lists,
 * removing tags on delete, camera and gallery photos, and leaving a form or delete mode without
 * changes. Each test builds its own device contacts and stored rows through Host and the helpers
 * statically imported from ContactJobsTest. It then drives the activities through menu picks,
 * clicks and delivered results. Services the screens start run only when Host.runStartedServices
 * is called, so checks of stored data come after that call.
 */
package com.brimemex.myprivatesocial;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.brimemex.myprivatesocial.Async.ContactLoader;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.Serializable.ContactsBundle;
import com.brimemex.myprivatesocial.activity.ContactActivity;
import com.brimemex.myprivatesocial.activity.ContactsActivity;
import com.brimemex.myprivatesocial.activity.DeviceContactActivity;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.service.ContactIntentService;
import com.brimemex.myprivatesocial.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static com.brimemex.myprivatesocial.ContactJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of jobs 4 to 11: name cut, imported mark, empty selections, tag clean-up, photo sources, leaving without saving. */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    @Before
    public void setUp() {
        Host.installDevice();
    }

    /**
     * Runs after every test so that the next test starts without the database left open by this
     * one.
     */
    @After
    public void tearDown() {
        releaseDb();
    }

    @Test
    public void longDeviceNamesAreCutWithDotsAndStoredWithoutThem() throws Exception {
        // The first name has 30 characters and the second 22, so the test covers a name that is
        // cut and one just as long that is shown whole.
        Host.addDeviceContact("Alessandra Maria Bianchi Rossi");
        Host.addDeviceContact("Bartolomeo Giuseppe Ro");
        ContactsActivity contacts = openContacts(0);
        ActivityController<DeviceContactActivity> device = startForResult(contacts, IMPORT, 2);
        assertTrue(Host.idleUntil(() -> card(device.get(), 1) != null));

        // The 30-character name is shown as its first 20 characters, "Alessandra Maria Bia", plus
        // three dots, while the 22-character name is left as it is.
        assertEquals(Arrays.asList("Alessandra Maria Bia...", "Bartolomeo Giuseppe Ro"), shownNames(device.get()));

        pick(device.get(), SELECT_ALL);
        pick(device.get(), SAVE);
        deliverResult(contacts, device);
        Host.runStartedServices();
        // The dots exist only on screen: the stored name is the 20-character prefix without them.
        assertEquals(Arrays.asList("Alessandra Maria Bia", "Bartolomeo Giuseppe Ro"), storedNames());
    }

    @Test
    public void deviceContactsAlreadyInTheAppAreMarkedImported() {
        // The trailing space in "Anna Rossi " still matches the device name "Anna Rossi", and the
        // stored 20-character prefix matches the full 30-character device name, so both count as
        // already in the app.
        addContact("Anna Rossi ", null);
        addContact("Alessandra Maria Bia", null);
        Host.addDeviceContact("Anna Rossi");
        Host.addDeviceContact("Alessandra Maria Bianchi Rossi");
        Host.addDeviceContact("Bruno Bianchi");
        Bundle args = new Bundle();
        args.putInt("idLoader", 2);

        // The loader is called directly on the test thread rather than through a LoaderManager,
        // with 2 under "idLoader" as the key this test uses to ask for the device address book.
        ContactLoader loader = new ContactLoader(Host.context(), args);
        List<MyContact> device = loader.loadInBackground();

        assertFalse(loader.isError());
        assertEquals(3, device.size());
        assertTrue(device.get(0).getName(), device.get(0).isSavedOnDB());
        assertTrue(device.get(1).getName(), device.get(1).isSavedOnDB());
        // Only "Bruno Bianchi" has no stored match, and the test expects it as the third entry.
        assertFalse(device.get(2).getName(), device.get(2).isSavedOnDB());
    }

    @Test
    public void anEmptyAddressBookIsReportedAndOffersNoMenu() throws Exception {
        DeviceContactActivity device = Robolectric.buildActivity(DeviceContactActivity.class).setup().get();

        assertTrue(Host.idleUntil(() -> "No contacts on this device".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // With no contacts loaded, the activity's options menu has no items at all.
        assertEquals(0, menu(device).size());
    }

    @Test
    public void theDeviceListReloadsWhenTheAddressBookChanges() throws Exception {
        Host.addDeviceContact("Anna Rossi");
        DeviceContactActivity device = Robolectric.buildActivity(DeviceContactActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> card(device, 0) != null));

        Host.addDeviceContact("Bruno Bianchi");

        // The second contact is added after the list is already shown, so the list has to pick it
        // up by itself while the activity stays open.
        assertTrue(Host.idleUntil(() -> shownNames(device).equals(Arrays.asList("Anna Rossi", "Bruno Bianchi"))));
    }

    @Test
    public void saveWithNothingSelectedAsksForASelection() throws Exception {
        Host.addDeviceContact("Anna Rossi");
        DeviceContactActivity device = Robolectric.buildActivity(DeviceContactActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> card(device, 0) != null));
        pick(device, SELECT_ALL);
        pick(device, DESELECT_ALL);
        pick(device, SAVE);
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());
        // The screen stays open so the user can make a selection and try again.
        assertFalse(device.isFinishing());

        // Clears the first toast so the next assertion can only pass if the contacts screen shows
        // its own.
        ShadowToast.reset();
        addContact("Anna", null);
        ContactsActivity contacts = openContacts(1);
        pick(contacts, DELETE);
        pick(contacts, SAVE);
        assertEquals("Select at least one item", ShadowToast.getTextOfLatestToast());
        // An empty delete selection shows no confirmation dialog, and the subtitle shows that
        // delete mode is still active.
        assertNull(contacts.getSupportFragmentManager().findFragmentByTag("confirmDeleteDialog"));
        assertEquals("Select friends", contacts.getSupportActionBar().getSubtitle());
    }

    @Test
    public void deletingAContactDropsOnlyTheMediaNoOtherContactTags() throws Exception {
        long anna = addContact("Anna", null);
        long bruno = addContact("Bruno", null);
        // Media 12 is tagged on both contacts while media 11 belongs only to Anna.
        tag(anna, 11, 1);
        tag(anna, 12, 2);
        tag(bruno, 12, 2);
        MyContact deleted = new MyContact();
        deleted.set_ID((int) anna);
        Context context = Host.context();
        // The service gets a DELETE request with a bundle whose first list holds a contact that
        // carries only its id, and whose second list is empty.
        context.startService(new Intent(context, ContactIntentService.class)
                .putExtra("requestType", OperationType.DELETE)
                .putExtra("com.brimemex.myprivatesocial.constant.CONTACTS_BUNDLE_KEY", new ContactsBundle(new ArrayList<>(Collections.singletonList(deleted)), new ArrayList<>())));

        Host.runStartedServices();

        assertEquals(Arrays.asList("Bruno"), storedNames());
        // Media 11 was used only by Anna and is removed; media 12 stays because Bruno still uses
        // it.
        assertEquals(Arrays.asList("12"), column("select id_media_on_device from media"));
        // Only Anna's links are removed, so Bruno's link to media 12 is the only row left.
        assertEquals(Arrays.asList(String.valueOf(bruno)), column("select id_contact from contact_media"));
    }

    @Test
    public void theCameraAnswerBecomesThePhotoAndNoCameraAppIsReported() throws Exception {
        ContactsActivity contacts = openContacts(0);
        ActivityController<ContactActivity> form = startForResult(contacts, ADD, 1);
        // With no app able to take a picture, choosing source 0 starts nothing and a toast is
        // shown instead.
        assertNull(chooseImageSource(form.get(), 0));
        assertEquals("Your device does not support this", ShadowToast.getTextOfLatestToast());

        installCameraApp();
        ShadowActivity.IntentForResult camera = chooseImageSource(form.get(), 0);
        // Once a camera app exists, source 0 starts the capture intent with request code 11.
        assertEquals(11, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = Host.context().getContentResolver().openOutputStream(output)) {
            // Plays the part of the camera by writing a 40x30 JPEG to the output URI that came
            // with the capture intent.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result carries no data intent because the picture is read from EXTRA_OUTPUT, not
        // from the returned intent.
        shadowOf(form.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        type(form.get(), "Anna");
        clickButton(form.get(), "Save");
        deliverResult(contacts, form);
        Host.runStartedServices();

        assertPhotoIsPrivateJpeg(storedPhoto("Anna"));
        // The stored photo is a private copy, and the camera's file in the public Pictures
        // directory is left in place.
        File original = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(original.exists());
    }

    @Test
    public void aNewPhotoReplacesAndDeletesThePreviousOne() throws Exception {
        File old = privateFile("IMG_20200101_000000.jpg");
        addContact("Anna", Uri.fromFile(old).toString());
        // A gallery picture is added to the device's media so the gallery choice has something to
        // return.
        Uri picked = Host.addPhoto("DCIM/Camera", "IMG_0001.jpg", 1500000000000L);
        ContactsActivity contacts = openContacts(1);
        card(contacts, 0).findViewById(R.id.editFriendButton).performClick();
        ActivityController<ContactActivity> form = started(contacts, 7);

        // Source 1 is the gallery, and its result returns the chosen picture's URI as the data of
        // the returned intent.
        ShadowActivity.IntentForResult gallery = chooseImageSource(form.get(), 1);
        shadowOf(form.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        clickButton(form.get(), "Save");
        deliverResult(contacts, form);
        Host.runStartedServices();

        assertPhotoIsPrivateJpeg(storedPhoto("Anna"));
        // After saving, the private file of the replaced photo has been removed from disk.
        assertFalse(old.exists());
    }

    @Test
    public void cancellingTheFormSavesNothing() throws Exception {
        ContactsActivity contacts = openContacts(0);
        ActivityController<ContactActivity> form = startForResult(contacts, ADD, 1);
        type(form.get(), "Luca");

        clickButton(form.get(), "Cancel");
        deliverResult(contacts, form);

        // Cancelling starts no service, so nothing is written even though a name was typed.
        assertEquals(0, Host.runStartedServices());
        assertEquals(Collections.emptyList(), storedNames());
    }

    @Test
    public void leavingDeleteModeWithNoBackOrHomeDeletesNothing() throws Exception {
        addContact("Anna", null);
        ContactsActivity contacts = openContacts(1);

        pick(contacts, DELETE);
        card(contacts, 0).performClick();
        pick(contacts, SAVE);
        // Saying no in the confirmation dialog keeps the contact, so the title count stays 1.
        answer(contacts, "confirmDeleteDialog", "Delete the selected friends?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Your friends (1)", title(contacts));

        pick(contacts, DELETE);
        // Back in delete mode leaves the mode directly, with no close dialog and no deletion.
        contacts.onBackPressed();
        assertEquals("Your friends (1)", title(contacts));
        assertNull(contacts.getSupportFragmentManager().findFragmentByTag("Confirm Close Dialog"));

        pick(contacts, DELETE);
        // The action bar's home button also leaves delete mode without deleting.
        shadowOf(contacts).clickMenuItem(android.R.id.home);
        assertEquals("Your friends (1)", title(contacts));
        assertTrue(Host.idleUntil(() -> card(contacts, 0) != null));
        // After leaving delete mode, the card selected earlier no longer shows its selection mark.
        assertEquals(View.INVISIBLE, card(contacts, 0).findViewById(R.id.selectedIcon).getVisibility());

        assertEquals(0, Host.runStartedServices());
        assertEquals(Arrays.asList("Anna"), storedNames());
    }

    @Test
    public void anEmptyListSaysSoAndHidesTheLetterBarAndDelete() throws Exception {
        ContactsActivity contacts = openContacts(0);

        assertEquals("No friends yet", ShadowToast.getTextOfLatestToast());
        assertEquals("Your friends (0)", title(contacts));
        // With no contacts the letter bar is GONE, so it takes no space, and the menu has no
        // delete item.
        assertEquals(View.GONE, contacts.findViewById(R.id.letterContainer).getVisibility());
        assertNull(menu(contacts).findItem(DELETE));
    }

    /**
     * Registers a fake activity that answers ACTION_IMAGE_CAPTURE so that the camera source can be
     * resolved.
     */
    private static void installCameraApp() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit activity intents only match filters that include CATEGORY_DEFAULT, so without
        // it the camera app would not be found.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity must be registered with the package manager before an intent filter can be
        // attached to it.
        shadowOf(Host.context().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(Host.context().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }
}
