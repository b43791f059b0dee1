/*
 * Robolectric tests for the online theme tab, the tab at index 1. showTab starts the main screen
 * with both start flags set alike; false gives the closed setup gate. tile finds a row by name,
 * and tap resets the click time before clicking, so several taps in one test all register. badged
 * checks an image slot's visibility and the resource its drawable came from. The tests derive the
 * in-use tile from the LAYOUT and ime_online_theme preferences and the installed packages, then
 * check what each kind of tap does: apply, broadcast and preview; open the setup window; open a
 * URL; or wait for a cached preview. setUp and tearDown clear the APK theme resources, so a
 * package applied in one test does not carry into the next.
 */
package com.elrolia.emoji.keyboard.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.MainScreens;
import com.elrolia.emoji.keyboard.PreviewKeyboardActivity;
import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.ui.KeyboardPipInfoWindowActivity;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.cache.common.WriterCallback;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OnlineTabTest {
    private static final String UPDATE_THEME = "com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action";
    /**
     * The preference the tests read to see which theme is picked. The tests expect "3" after Rose,
     * "1" after Night, and "1000" when an online image is applied.
     */
    private static final String LAYOUT = "pref_keyboard_layout_20110916";
    /**
     * The ".invalid" domain is reserved and never resolves, so this image reaches the app only
     * through the cache entry one test inserts.
     */
    private static final String SKY = "http://online.invalid/online/theme_sky.png";
    private static final String NEON_URL = "https://play.google.com/store/apps/details?id=com.emojis.theme.neon";

    private Application app;
    private SharedPreferences prefs;
    private RecyclerView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ThemeUtils.lastClickTime = 0;
        APKThemeManager.getInstance().clearApkResources();
    }

    @After
    public void tearDown() {
        APKThemeManager.getInstance().clearApkResources();
    }

    /**
     * Lays out the list so tile lookups find rows.
     */
    private void showTab(boolean keyboardReady) throws Exception {
        list = (RecyclerView) MainScreens.showTab(MainScreens.start(keyboardReady, keyboardReady).get(), 1)
                .getView().findViewById(R.id.recyclerView);
        MainScreens.layOut(list);
    }


    private View tile(String name) {
        return MainScreens.row(list, R.id.res_theme_name, name);
    }

    private void tap(String name) {
        ThemeUtils.lastClickTime = 0;
        tile(name).performClick();
    }

    /**
     * True only if the slot is visible and its drawable was created from the given resource. A
     * hidden slot or a different drawable gives false, and a tile without the slot throws.
     */
    private boolean badged(View tile, int slot, int drawable) {
        ImageView badge = (ImageView) tile.findViewById(slot);
        return badge.getVisibility() == View.VISIBLE && shadowOf(badge.getDrawable()).getCreatedFromResId() == drawable;
    }

    /**
     * A tile counts as in use when its ad slot shows the "using" drawable.
     */
    private boolean inUse(String name) {
        return badged(tile(name), R.id.iv_foto_resource_item_type_ad, R.drawable.res_theme_using);
    }

    /**
     * Each call takes the next recorded start off Robolectric's queue and returns null when none
     * is left, so tests compare starts in the order they happened.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String nextStartedClass() {
        return nextStarted().getComponent().getClassName();
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    /**
     * With LAYOUT "2", the built-in Ocean tile is marked in use. Neon is not installed, so it
     * shows the download badge, and the store link shows the ad-choice badge.
     */
    @Test
    public void tabShowsOnlineGroupsWithBadges() throws Exception {
        prefs.edit().putString(LAYOUT, "2").apply();
        showTab(true);

        boolean header = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.foto_theme_selection_title);
            header |= title != null && "Theme packs".contentEquals(title.getText());
        }
        assertTrue(header);
        for (String name : new String[]{"Sky", "Sand", "OnlineMore", "Classic", "Night", "Ocean", "Rose", "Neon", "Get more themes"}) {
            assertNotNull(name, tile(name));
        }
        assertTrue(inUse("Ocean"));
        assertFalse(inUse("Classic"));
        assertFalse(inUse("Sky"));
        assertTrue(badged(tile("Neon"), R.id.iv_foto_theme_type, R.drawable.foto_theme_item_download));
        assertTrue(badged(tile("Get more themes"), R.id.iv_foto_resource_item_type_ad, R.drawable.foto_ad_choice));
    }

    /**
     * With Neon installed its download badge is hidden. The stored online image with LAYOUT "1000"
     * marks Sky in use instead of any built-in theme.
     */
    @Test
    public void onlineImageInUseIsTheOneWhosePreviewWasApplied() throws Exception {
        MainScreens.installPackage("com.emojis.theme.neon");
        prefs.edit().putString(LAYOUT, "1000").putString("ime_online_theme", SKY).apply();
        showTab(true);

        assertTrue(inUse("Sky"));
        assertFalse(inUse("Sand"));
        assertFalse(inUse("Ocean"));
        assertEquals(View.GONE, tile("Neon").findViewById(R.id.iv_foto_theme_type).getVisibility());
    }

    @Test
    public void tapBuiltInThemeKeepsItPicked() throws Exception {
        showTab(true);
        prefs.edit().putString("diy_background_path", "/old").apply();

        tap("Rose");
        // Lets delayed main-thread work run before the stored values are read.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);

        assertEquals("3", prefs.getString(LAYOUT, null));
        assertNull(APKThemeManager.getInstance().getApkResources());
        // Applying a built-in theme clears the apk resources and empties the stored background
        // path.
        assertEquals("", prefs.getString("diy_background_path", null));
        assertEquals(UPDATE_THEME, broadcasts().get(broadcasts().size() - 1).getAction());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass());
        MainScreens.layOut(list);
        assertTrue(inUse("Rose"));

        // The theme in use only opens the preview again.
        int sent = broadcasts().size();
        tap("Rose");
        // Tapping the theme already in use sends no new broadcast; it only starts the preview.
        assertEquals(sent, broadcasts().size());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void closedGateOpensSetupWindowInstead() throws Exception {
        showTab(false);

        tap("Night");

        assertEquals(KeyboardPipInfoWindowActivity.class.getName(), nextStartedClass());
        // The "0" default means an unset preference also passes; the check is that nothing was
        // picked.
        assertEquals("0", prefs.getString(LAYOUT, "0"));
        assertTrue(broadcasts().isEmpty());
    }

    /**
     * An uninstalled package tile opens its store URL in a view intent. The link tile opens a
     * search URL. Neither tap broadcasts a theme update.
     */
    @Test
    public void packageNotInstalledAndLinkOpenTheirUrls() throws Exception {
        showTab(true);

        tap("Neon");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(NEON_URL, browser.getDataString());

        tap("Get more themes");
        assertEquals("https://play.google.com/store/search?q=keyboard%20theme", nextStarted().getDataString());
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void installedPackageIsAppliedThenPreviewed() throws Exception {
        MainScreens.installPackage("com.emojis.theme.neon");
        showTab(true);

        tap("Neon");
        // The broadcast is sent during the tap itself. The apk resources and the package
        // preference are checked only after idling.
        assertEquals(UPDATE_THEME, broadcasts().get(0).getAction());
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);

        assertNotNull(APKThemeManager.getInstance().getApkResources());
        assertEquals("com.emojis.theme.neon", prefs.getString("current_theme_package_name", null));
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass());
    }

    /**
     * The first tap does nothing while no preview is cached. The second tap, after the test
     * inserts a 3-byte entry, saves the URL, sets LAYOUT to "1000", copies the entry into the
     * background file, broadcasts and opens the preview.
     */
    @Test
    public void onlineImageAppliesOnlyOnceItsPreviewIsCached() throws Exception {
        showTab(true);
        tap("Sky");
        assertNull(nextStarted());
        assertTrue(broadcasts().isEmpty());

        // The key is built the same way the image pipeline keys the encoded image for this URI, so
        // the tab's cache lookup finds the entry.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(SKY)), null),
                new WriterCallback() {
                    @Override
                    public void write(OutputStream os) throws IOException {
                        os.write(new byte[]{1, 2, 3});
                    }
                });
        tap("Sky");

        assertEquals(SKY, prefs.getString("ime_online_theme", null));
        assertEquals("1000", prefs.getString(LAYOUT, null));
        // Three bytes, the same length as the cached entry, show the background file was copied
        // from the cache.
        assertEquals(3, new File(BitmapUtils.getStoragePath() + "foto_online_theme_background").length());
        assertEquals(UPDATE_THEME, broadcasts().get(0).getAction());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass());
        MainScreens.layOut(list);
        assertTrue(inUse("Sky"));
        assertFalse(inUse("Sand"));
    }

    @Test
    public void onlineMoreTileOpensMoreScreenWithOnePageOfThemes() throws Exception {
        showTab(true);
        tap("OnlineMore");
        Intent intent = nextStarted();
        assertEquals(OnlineMoreActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the more screen from the captured intent, so it receives the extras the tile put
        // there. It shows a single "Animal" page whose list is the view pager's first child.
        ActivityController<OnlineMoreActivity> controller = Robolectric.buildActivity(OnlineMoreActivity.class, intent).setup();
        OnlineMoreActivity more = controller.get();
        TabLayout tabs = (TabLayout) more.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Animal", tabs.getTabAt(0).getText());
        list = (RecyclerView) ((ViewGroup) more.findViewById(R.id.main_show_viewpager)).getChildAt(0);
        MainScreens.layOut(list);

        tap("Night");
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals("1", prefs.getString(LAYOUT, null));
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedClass());

        // Home goes up to the main screen (the manifest's parent), which closes this screen.
        assertTrue((more.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The parent comes from the manifest's metadata, which NavUtils reads.
        assertEquals("com.elrolia.emoji.keyboard.MainShowActivity", NavUtils.getParentActivityName(more));
    }
}
