package com.brimemex.myprivatesocial;

import android.content.Context;
import android.view.View;

import com.brimemex.myprivatesocial.activity.ContactsActivity;
import com.brimemex.myprivatesocial.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: permissions at launch, then the intro wizard. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    @Before
    public void setUp() {
        Host.installDevice();
    }

    @Test
    public void job1_asksTheFivePermissionsThenShowsTheWizard() {
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        assertEquals(5, shadowOf(lunch).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(View.INVISIBLE, lunch.findViewById(R.id.wizardContainer).getVisibility());

        Host.allowRequestedPermissions(lunch);

        assertEquals(View.VISIBLE, lunch.findViewById(R.id.wizardContainer).getVisibility());
        assertEquals(View.VISIBLE, lunch.findViewById(R.id.goIt).getVisibility());
    }

    @Test
    public void job2_dontShowAgainIsSavedAndGotItStillLeads() throws Exception {
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        Host.allowRequestedPermissions(lunch);

        lunch.findViewById(R.id.dontShowAgain).performClick();
        assertEquals("false", lunch.getSharedPreferences("userSettings", Context.MODE_PRIVATE).getString("showWizard", null));
        assertEquals(View.VISIBLE, lunch.findViewById(R.id.goIt).getVisibility());

        lunch.findViewById(R.id.goIt).performClick();
        Host.runStartedServices();
        assertEquals(ContactsActivity.class.getName(), shadowOf(lunch).getNextStartedActivity().getComponent().getClassName());

        LunchActivity next = Robolectric.buildActivity(LunchActivity.class).setup().get();
        assertFalse(next.findViewById(R.id.wizardContainer).getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(next.getApplication()).getNextStartedService() != null);
    }
}
