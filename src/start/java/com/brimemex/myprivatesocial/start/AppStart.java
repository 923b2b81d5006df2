/*
 * Drives one whole start-up under Robolectric. Host prepares a device holding one contact, one
 * photo and one video. The launch screen's permission request and its button are answered, the
 * services started by that tap are run, and the screen that follows is built, printed, drawn to a
 * file and checked to be the contacts list.
 */
package com.brimemex.myprivatesocial.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimemex.myprivatesocial.LunchActivity;
import com.brimemex.myprivatesocial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as its user starts it, with Robolectric as the host. It launches
 * LunchActivity, allows the permissions, taps "Got it", lets the start-up sync run, then prints
 * the screen it lands on and writes a picture of it to target/start-screen.png.
 * Run with: mvn test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // installDevice must come first: the add calls below insert through the content resolver
        // into the MediaStore and contacts providers it registers.
        Host.installDevice();
        Host.addDeviceContact("Anna Rossi");
        // dateTaken is in epoch milliseconds; the video below is 100000 ms, that is 100 seconds,
        // later than the photo.
        Host.addPhoto("DCIM/Camera", "IMG_0001.jpg", 1500000000000L);
        Host.addVideo("DCIM/Camera", "VID_0002.mp4", 1500000100000L);

        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        // Reads the activity's last permission request, so it relies on LunchActivity having asked
        // for permissions during setup.
        Host.allowRequestedPermissions(lunch);
        lunch.findViewById(R.id.goIt).performClick();
        // Runs the IntentServices the tap started and delivers their broadcasts, so the sync has
        // finished before the next screen is built.
        Host.runStartedServices();

        Activity screen = Host.startNextActivity(lunch);
        // Lets work the new screen posted to the main looper run before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
        assertEquals("com.brimemex.myprivatesocial.activity.ContactsActivity", screen.getClass().getName());
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Measures at the decor view's current size. Math.max(1, …) below keeps createBitmap from
        // receiving a zero width or height if the view was never laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the run.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree. Empty texts are skipped, so only
        // visible, non-empty labels are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, children in index order, so the printout follows the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
