/*
 * Robolectric tests that build activities through create, start and resume and then check what
 * they put on screen: the ad banner slot on the contacts screen, the info wizard's layout, and the
 * test screen's orientation buttons. setUp calls Host.installDevice before each test, so every
 * activity here is built after it. The orientation test clicks two buttons in turn, and its second
 * assertion holds only once the second click has undone the first.
 */
package com.brimemex.myprivatesocial;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brimemex.myprivatesocial.activity.ContactsActivity;
import com.brimemex.myprivatesocial.activity.InfoWizardActivity;
import com.brimemex.myprivatesocial.activity.TestActivity;
import com.brimemex.myprivatesocial.start.Host;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 21 and 22: the banner, and the two screens that open only when started. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    @Before
    public void setUp() {
        Host.installDevice();
    }

    @Test
    public void job21_bannerFragmentPutsTheAdViewInTheContainer() {
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        LinearLayout container = contacts.findViewById(R.id.bannerContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The last child is checked, not the only one, so other views may sit before the AdView in
        // the container.
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void job22_infoWizardShowsItsLayoutAndTestActivityLocksAndUnlocksTheOrientation() {
        InfoWizardActivity wizard = Robolectric.buildActivity(InfoWizardActivity.class).setup().get();
        // This only proves that some layout was inflated into the content frame, not which views
        // it holds.
        assertTrue(((ViewGroup) wizard.findViewById(android.R.id.content)).getChildCount() > 0);

        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The first child of the content frame is taken as the button group, so its first and
        // second children must be the lock and unlock buttons, in that order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, test.getRequestedOrientation());
        buttons.getChildAt(1).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, test.getRequestedOrientation());
    }
}
