/*
 * Robolectric tests for CustomThemeActivity, the photo theme editor. They drive it through the
 * album and camera flows, play the external crop screen and the system permission dialog, and
 * check what a save leaves behind. Saves land in the default SharedPreferences, in the
 * CustomThemeManager list and in broadcasts. Each test resets the shared statics, the FileProvider
 * cache and java.io.tmpdir, and removes whatever part of the editor's camera photo path it
 * created.
 */
package com.elrolia.emoji.keyboard.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.inputmethod.theme.CustomBackgroundState;
import com.elrolia.emoji.keyboard.MainScreens;
import com.elrolia.emoji.keyboard.theme.CustomThemeManager;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo theme editor: photo from the album or camera, crop, brightness, template, save. */
@RunWith(RobolectricTestRunner.class)
public class CustomEditorTest {
    /**
     * Built fresh for every test in setUp, after the shared state is reset.
     */
    private CustomThemeActivity activity;
    private SharedPreferences prefs;
    /**
     * The JVM's own temp dir, saved so tearDown can put it back.
     */
    private String tmpDir;
    /** The camera photo path the editor uses, and which of its parts this test made. */
    private final ArrayList<File> made = new ArrayList<File>();

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots per process; each test here has new app directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it can only be reached by reflection and cleared as a
        // raw map.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The singleton list and the CustomBackgroundState statics outlive a test, so they are
        // emptied before the activity reads them.
        CustomThemeManager.getInstance().getDiyThemeItems().clear();
        CustomBackgroundState.customBitmap = null;
        CustomBackgroundState.hasNewBackground = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
        // On a device the temp dir is the app's cache dir, where the crop output goes.
        tmpDir = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", activity.getCacheDir().getPath());
        // The walk goes from custom.jpg up through its parents and stops at the first one that
        // already exists. The list therefore runs deepest first, so tearDown deletes the file
        // before its folder and each folder before its parent; File.delete fails on a folder that
        // is not empty.
        for (File f = new File("/mnt/sdcard/com.elrolia.emoji.wallpaper.photo.gifkeyboard/files/share/custom/custom.jpg");
                f != null && !f.exists(); f = f.getParentFile()) {
            made.add(f);
        }
    }

    @After
    public void tearDown() {
        System.setProperty("java.io.tmpdir", tmpDir);
        for (File f : made) {
            f.delete();
        }
    }

    /**
     * Writes a blank ARGB PNG of exactly the given size, for the picker to return.
     */
    private static void writeImage(File file, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Plays the crop screen: writes a crop of the given size to its output and returns it. */
    private void crop(ShadowActivity.IntentForResult request, int width, int height) throws Exception {
        assertEquals("com.soundcloud.android.crop.CropImageActivity", request.intent.getComponent().getClassName());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is written under the output URI's last path segment inside the cache
        // dir, which is where tmpdir points on a device.
        FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), output.getLastPathSegment()));
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result carries the same output URI back in EXTRA_OUTPUT, as the crop screen would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    /** Plays the system permission dialog for storage and camera. */
    private void answerPermissions(int storage, int camera) {
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked));
        // The app-wide grant only happens when both permissions are allowed. With a partial
        // answer, a later permission check still fails.
        if (storage == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // The result uses the framework's permission-result extras, so the activity's permission
        // callback receives the names and per-name results.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {storage, camera}));
        // Runs the work the permission callback posts, such as starting the camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The editor's live preview shows the chosen photo as this view's background.
     */
    private Drawable previewBackground() {
        return activity.findViewById(R.id.custom_theme_content_view).getBackground();
    }

    @Test
    public void albumPhotoIsCroppedTintedAndSavedAsTheCurrentPhotoTheme() throws Exception {
        activity.findViewById(R.id.ll_custom_theme_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(activity.getCacheDir(), "photo.png");
        writeImage(photo, 800, 600);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // An 800x600 pick, cropped to 1080x777. The preview must then show the very bitmap kept in
        // CustomBackgroundState.
        crop(shadowOf(activity).getNextStartedActivityForResult(), 1080, 777);
        assertSame(CustomBackgroundState.customBitmap, ((BitmapDrawable) previewBackground()).getBitmap());

        SeekBar brightness = (SeekBar) activity.findViewById(R.id.bg_brightness_seekbar);
        TextView label = (TextView) activity.findViewById(R.id.custom_theme_bright_num);
        // 255 is the neutral point. Progress 300 is 45 above it, and 45/255 is 17.6%, shown as
        // 17%. Progress 200 is 55 below it, -21.6%, shown as -21%. The label is the offset as a
        // whole percent of 255, cut toward zero.
        brightness.setProgress(300);
        assertEquals("17%", label.getText().toString());
        brightness.setProgress(200);
        assertEquals("-21%", label.getText().toString());
        activity.findViewById(R.id.tv_custom_theme_default).performClick();
        assertEquals(255, brightness.getProgress());
        assertEquals("0%", label.getText().toString());

        RecyclerView templates = (RecyclerView) activity.findViewById(R.id.id_recyclerview_horizontal);
        // Lays out the list so that view holders exist for findViewHolderForAdapterPosition.
        MainScreens.layOut(templates);
        assertEquals(3, templates.getAdapter().getItemCount());
        // Picking the third template (position 2) is what later shows up as the saved item's
        // origin theme id of 2.
        templates.findViewHolderForAdapterPosition(2).itemView.performClick();

        activity.findViewById(R.id.tv_custom_theme_save).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The loading dialog stays up until the save finishes, which ends with the activity
        // finishing.
        waitUntilFinishing();

        assertFalse(loading.isShowing());
        // The new theme, id 10000, becomes the keyboard layout in use.
        assertEquals("10000", prefs.getString("pref_keyboard_layout_20110916", null));
        List<CustomThemeItem> saved = CustomThemeManager.getInstance().getDiyThemeItems();
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).getOriginThemeId());
        String background = prefs.getString("diy_background_path", null);
        assertEquals(saved.get(0).getBackgroundPhotoPath(), background);
        // The stored background and preview images have fixed sizes: height 228 and width 321,
        // whatever size the crop was.
        assertEquals(228, BitmapFactory.decodeFile(background).getHeight());
        assertEquals(321, BitmapFactory.decodeFile(saved.get(0).getPreviewPhotoPath()).getWidth());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action",
                broadcasts.get(broadcasts.size() - 1).getAction());

        // It then shows in the Customize tab after the customize entry.
        CustomThemeManager.getInstance().getDiyThemeItems().clear();
        // The in-memory list was emptied, yet the tab still shows the entry plus one theme. So the
        // tab reloads the saved theme from what was persisted.
        assertEquals(2, CustomTabTest.showTab(MainScreens.start()).getAdapter().getItemCount());
    }

    @Test
    public void cameraAsksBothPermissionsAndRefusesACropTallerThanTheScreen() throws Exception {
        // The user allows storage but not the camera: the camera does not open.
        activity.findViewById(R.id.ll_custom_theme_photo).performClick();
        // Storage is allowed but the camera is refused. No capture is started.
        answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.ll_custom_theme_photo).performClick();
        answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture writes into a FileProvider URI, which is why the camera result below can
        // carry no data.
        assertEquals("com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider",
                ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // A crop one pixel taller than the screen width is refused: no background bitmap is set.
        crop(shadowOf(activity).getNextStartedActivityForResult(), screenWidth, screenWidth + 1);
        assertNull(CustomBackgroundState.customBitmap);

        activity.findViewById(R.id.ll_custom_theme_photo).performClick();
        // Both permissions are granted by now, so the tap goes straight to the camera once posted
        // work runs.
        shadowOf(Looper.getMainLooper()).idle();
        capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // A screenWidth by screenWidth/2 crop is accepted and kept at full height.
        crop(shadowOf(activity).getNextStartedActivityForResult(), screenWidth, screenWidth / 2);
        assertSame(CustomBackgroundState.customBitmap, ((BitmapDrawable) previewBackground()).getBitmap());
        assertEquals(screenWidth / 2, CustomBackgroundState.customBitmap.getHeight());
    }

    @Test
    public void saveWithoutAPhotoAsksForOneAndStoresNothing() throws Exception {
        // With no photo chosen, saving only shows a toast. No dialog opens, the activity does not
        // finish, and no theme or layout preference is stored.
        activity.findViewById(R.id.tv_custom_theme_save).performClick();

        assertEquals("Take or choose a photo first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        assertTrue(CustomThemeManager.getInstance().getDiyThemeItems().isEmpty());
        assertNull(prefs.getString("pref_keyboard_layout_20110916", null));
    }

    /**
     * The save completes off the test thread. The loop polls up to 200 times 50 ms, about 10 s,
     * for finish. One more sleep and a main looper idle then let main-thread callbacks such as
     * dismissing the dialog run before the assertion.
     */
    private void waitUntilFinishing() throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
