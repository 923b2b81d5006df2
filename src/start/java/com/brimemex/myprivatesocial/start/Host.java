package com.brimemex.myprivatesocial.start;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import devicestubs.ContactsStub;
import devicestubs.MediaStoreStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, which Android does and Robolectric leaves to the caller: the device's providers
 * and storage, the user's answer to a permission request, and running the IntentServices that the
 * app starts. Used by AppStart and by the tests.
 */
public final class Host {

    /** Which activity registered each receiver, noted after each step of its lifecycle. */
    private static final Map<BroadcastReceiver, Activity> REGISTERED_BY = new IdentityHashMap<>();

    private Host() {
    }

    /** Mounts external storage and registers the device's MediaStore and contacts stand-ins. */
    public static void installDevice() {
        REGISTERED_BY.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityPostCreated(Activity activity, Bundle state) { noteReceivers(activity); }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPostStarted(Activity activity) { noteReceivers(activity); }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPostResumed(Activity activity) { noteReceivers(activity); }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { REGISTERED_BY.values().remove(activity); }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // On a device the public folders (Pictures, DCIM) lie in the external storage directory.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStoreStub.AUTHORITY);
        Robolectric.setupContentProvider(ContactsStub.class, ContactsStub.AUTHORITY);
    }

    /** A real small JPEG in the given folder of the device's storage, listed by MediaStore. */
    public static Uri addPhoto(String folder, String name, long dateTaken) throws Exception {
        return addPhoto(folder, name, dateTaken, new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
    }

    /** The picture as a JPEG in the given folder of the device's storage, listed by MediaStore. */
    public static Uri addPhoto(String folder, String name, long dateTaken, BufferedImage picture) throws Exception {
        File file = deviceFile(folder, name);
        ImageIO.write(picture, "jpg", file);
        return addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, dateTaken);
    }

    /** A small file standing for a video in the given folder, listed by MediaStore. */
    public static Uri addVideo(String folder, String name, long dateTaken) throws Exception {
        File file = deviceFile(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        return addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, dateTaken);
    }

    private static File deviceFile(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    private static Uri addMedia(Uri collection, File file, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
    }

    /** A contact of the device's address book. */
    public static Uri addDeviceContact(String name) {
        return addDeviceContact(name, null);
    }

    /** A contact of the device's address book whose photo is the picture file, when one is given. */
    public static Uri addDeviceContact(String name, File picture) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.Contacts.LOOKUP_KEY, "lookup-" + name);
        if (picture != null) values.put(ContactsStub.PHOTO_FILE, picture.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    /** The user taps Allow on the permission request that the activity made. */
    public static void allowRequestedPermissions(Activity activity) {
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, results);
    }

    /**
     * Runs, in order, each IntentService that the app has started, as the system would (onCreate,
     * the intent, onDestroy), then lets the main looper deliver the broadcasts they sent.
     */
    public static int runStartedServices() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attachBaseContext.setAccessible(true);
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        int count = 0;
        for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; count++) {
            IntentService service = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class).getDeclaredConstructor().newInstance();
            attachBaseContext.invoke(service, new ContextWrapper(application) {
                @Override
                public void sendBroadcast(Intent broadcast) {
                    new Handler(Looper.getMainLooper()).post(() -> deliver(broadcast));
                }
            });
            service.onCreate();
            onHandleIntent.invoke(service, intent);
            service.onDestroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return count;
    }

    /**
     * Android hands onReceive the context that registered the receiver, here the activity;
     * Robolectric would hand it the sender's context.
     */
    private static void deliver(Intent broadcast) {
        Application application = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper wrapper : new ArrayList<>(shadowOf(application).getRegisteredReceivers())) {
            if (wrapper.intentFilter.match(application.getContentResolver(), broadcast, false, "Host") < 0) continue;
            Activity registering = REGISTERED_BY.get(wrapper.broadcastReceiver);
            wrapper.broadcastReceiver.onReceive(registering != null ? registering : wrapper.context, broadcast);
        }
    }

    private static void noteReceivers(Activity activity) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            REGISTERED_BY.putIfAbsent(wrapper.broadcastReceiver, activity);
        }
    }

    /** The system starts the activity that the given one last asked for, with that intent. */
    public static Activity startNextActivity(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Lets the main looper run, and the loaders' background threads finish, until the condition
     * holds or five seconds pass; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
