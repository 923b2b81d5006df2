/*
 * Drives the launch screen on a simulated device that Host prepares. It covers the permission
 * request made on creation, the wizard that appears once permissions are granted, the explanation
 * dialog after a denial, and the start-up sync service that runs before the contact list opens.
 * Each test builds a fresh LunchActivity and steps it with Host helpers. These grant the requested
 * permissions, run the services that were started, and idle the main looper until a condition
 * holds. The sync test first writes rows straight into the app database, so the service has a
 * stale media row to drop.
 */
package com.brimemex.myprivatesocial;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.brimemex.myprivatesocial.DAO.ContactsDAO;
import com.brimemex.myprivatesocial.Manager.DAOManager;
import com.brimemex.myprivatesocial.activity.ContactsActivity;
import com.brimemex.myprivatesocial.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 3: permissions at launch, the intro wizard, the start-up sync. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from a newly installed device; the tests add
        // their own media and rows on top of it.
        Host.installDevice();
    }

    @Test
    public void job1_asksTheFivePermissionsThenShowsTheWizard() {
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        // setup() runs create, start and resume, so the request made during creation is already
        // recorded by the shadow; it must hold exactly five permissions.
        assertEquals(5, shadowOf(lunch).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(View.INVISIBLE, lunch.findViewById(R.id.wizardContainer).getVisibility());

        // Grants what was last requested and reports the result back to the activity; that result
        // is what reveals the wizard.
        Host.allowRequestedPermissions(lunch);

        assertEquals(View.VISIBLE, lunch.findViewById(R.id.wizardContainer).getVisibility());
        assertEquals(View.VISIBLE, lunch.findViewById(R.id.goIt).getVisibility());
    }

    @Test
    public void job2_dontShowAgainIsSavedAndGotItStillLeads() throws Exception {
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        Host.allowRequestedPermissions(lunch);

        lunch.findViewById(R.id.dontShowAgain).performClick();
        // The flag is stored as the string "false", not a boolean; the null default makes a
        // missing write fail here.
        assertEquals("false", lunch.getSharedPreferences("userSettings", Context.MODE_PRIVATE).getString("showWizard", null));
        assertEquals(View.VISIBLE, lunch.findViewById(R.id.goIt).getVisibility());

        lunch.findViewById(R.id.goIt).performClick();
        // The got-it click starts the sync service; running it here lets the activity go on to the
        // contact list.
        Host.runStartedServices();
        assertEquals(ContactsActivity.class.getName(), shadowOf(lunch).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test reads the preference saved above.
        LunchActivity next = Robolectric.buildActivity(LunchActivity.class).setup().get();
        // Comparing against VISIBLE accepts both INVISIBLE and GONE.
        assertFalse(next.findViewById(R.id.wizardContainer).getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(next.getApplication()).getNextStartedService() != null);
    }

    @Test
    public void job1_denialExplainsThenOkAsksAgainAndNoCloses() throws Exception {
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(lunch).getLastRequestedPermission();
        // Marking every permission as needing a rationale selects the explanation-dialog path on
        // denial.
        for (String permission : first.requestedPermissions) shadowOf(lunch.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        int[] denied = new int[first.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // Delivers the denial by hand, with request code 4 and every permission denied.
        lunch.onRequestPermissionsResult(4, first.requestedPermissions, denied);
        // The dialog can be posted rather than shown at once, so the looper is idled until one
        // exists.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button makes a new permission request, so the last recorded request is no
        // longer the first one.
        assertNotSame(first, shadowOf(lunch).getLastRequestedPermission());
        assertFalse(lunch.isFinishing());

        // Kept so the wait below can tell the second dialog apart from this one.
        Dialog explanation = ShadowDialog.getLatestDialog();
        lunch.onRequestPermissionsResult(4, first.requestedPermissions, denied);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != explanation));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the negative button the activity is finishing and shows the no-permission toast.
        assertTrue(lunch.isFinishing());
        assertEquals(lunch.getString(R.string.error_message_no_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job3_startUpSyncDropsTheRowsOfVanishedMediaThenOpensTheContactList() throws Exception {
        // parseId takes the row id off the end of the content URI; this device id is the one the
        // kept media row must reference.
        long onDevice = ContentUris.parseId(Host.addPhoto("DCIM", "kept.jpg", 1000L));
        // Opens the app database with the app's own name and version, so the sync service sees the
        // rows written here.
        SQLiteDatabase db = new ContactsDAO(Host.context(), DAOManager.getDbName(Host.context()), null, DAOManager.getDbVersion(Host.context())).getWritableDatabase();
        db.execSQL("insert into contact(contact_name) values ('Anna')");
        // Media row 1 points at the photo that exists. Row 2 points at device id 999, which no
        // media added in this test has.
        db.execSQL("insert into media(id_media_on_device, media_type) values (?, 1), (999, 1)", new Object[]{onDevice});
        // Both media rows are linked to contact row 1, which is Anna on the fresh database.
        db.execSQL("insert into contact_media(id_media, id_contact) values (1, 1), (2, 1)");

        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        Host.allowRequestedPermissions(lunch);
        lunch.findViewById(R.id.goIt).performClick();
        Host.runStartedServices();

        // After the sync only the row for the existing photo is left, and only its link survives.
        assertEquals(1, DatabaseUtils.longForQuery(db, "select count(*) from media", null));
        assertEquals(onDevice, DatabaseUtils.longForQuery(db, "select id_media_on_device from media", null));
        assertEquals(1, DatabaseUtils.longForQuery(db, "select id_media from contact_media", null));
        assertEquals(1, DatabaseUtils.longForQuery(db, "select count(*) from contact_media", null));
        assertEquals(ContactsActivity.class.getName(), shadowOf(lunch).getNextStartedActivity().getComponent().getClassName());
    }
}
