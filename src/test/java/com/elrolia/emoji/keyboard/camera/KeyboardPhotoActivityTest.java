/*
 * Robolectric tests for PhotoActivity's two sources, the album and the camera. Each test opens the
 * activity with a "type" extra and answers the pick or capture request the activity starts. It
 * then taps send and checks the ACTION_SEND intent that shares the result. Storage and camera
 * permissions are granted before every test. FileProvider roots are forgotten before and after
 * each test, because the shared storage folders differ from test to test.
 */
package com.elrolia.emoji.keyboard.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.inputmethod.latin.KeyboardServiceTest;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPhotoActivityTest {

    /**
     * FileProvider keeps each authority's roots for the life of the class, and every test has its
     * own storage folders: forget them around each test.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        KeyboardServiceTest.clearFileProviderRoots();
    }

    /**
     * Granting both permissions up front means the first request-for-result each test reads is the
     * pick or capture, not a permission prompt.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * setup() runs the activity through create, start and resume. Idling the main looper then runs
     * whatever the activity posted while starting, so the pick or capture request is already
     * recorded when the caller reads it.
     */
    private static ActivityController<PhotoActivity> open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("type", type);
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void albumSharesThePickedPicture() {
        PhotoActivity activity = open("album").get();
        ShadowActivity shadow = shadowOf(activity);
        // The same request intent is handed back to receiveResult, so the result reaches the
        // request the activity made.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A content URI from the picker is expected to come back unchanged as the shared stream.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        activity.findViewById(R.id.send).performClick();

        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(picked, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sending ends the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraSharesTheTakenPhoto() throws Exception {
        // A real 4x4 PNG on external storage gives the camera path an actual file to share.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/shot.png");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        PhotoActivity activity = open("camera").get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        activity.findViewById(R.id.send).performClick();

        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("DCIM/shot.png"));
    }

    @Test
    public void turningTheScreenKeepsThePickAndStartsNoOtherPick() {
        // recreate() below stands in for a screen rotation after a picture has already been
        // picked.
        ActivityController<PhotoActivity> controller = open("album");
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        PhotoActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        // No second pick after recreation shows the picked URI survived in saved state instead of
        // being asked for again.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.findViewById(R.id.send).performClick();
        assertEquals(picked, shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cameraThumbnailIsSavedToSharedStorageAndShared() {
        // Storage must read as mounted and DCIM must exist, because here the activity writes the
        // image itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        PhotoActivity activity = open("camera").get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();

        // A camera app that returns only the thumbnail.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The result has no data URI, only the "data" bitmap extra. The activity therefore saves
        // that bitmap as DCIM/tempFile.png and shares the file it wrote.
        activity.findViewById(R.id.send).performClick();
        Uri stream = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("DCIM/tempFile.png"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/tempFile.png").isFile());
    }
}
