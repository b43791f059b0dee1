/*
 * Tests the main screen's theme tab, tab 0, and its RecyclerView of theme tiles. The tiles are
 * built from the theme JSON files that MainScreens.start copies, from installed theme packages and
 * from folders under the new theme directory. showTab sets the shared host and list fields that
 * tile() searches, and tearDown closes the host. A tap applies a theme, which stores the layout,
 * broadcasts UPDATE_THEME and opens PreviewKeyboardActivity. When the keyboard is not set up, a
 * tap opens the setup window instead. ThemeUtils.lastClickTime is a static kept by the tap
 * handling, so it is zeroed in setUp and before every further tap in a test.
 */
package com.elrolia.emoji.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.adapter.ThemeAdapter;
import com.elrolia.emoji.keyboard.theme.GroupThemeItem;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.ui.KeyboardPipInfoWindowActivity;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeTabTest {
    /**
     * The action of the broadcast sent when a theme is applied, checked as the last one sent.
     */
    private static final String UPDATE_THEME = "com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action";

    private Application app;
    private SharedPreferences prefs;
    private ActivityController<MainShowActivity> host;
    private RecyclerView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ThemeUtils.lastClickTime = 0;
    }

    @After
    public void tearDown() {
        // Ends the recommend pager's auto-scroll.
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    private void showTab(boolean keyboardReady) throws Exception {
        // Ready means both enabled and current; not ready means neither.
        host = MainScreens.start(keyboardReady, keyboardReady);
        // Tab 0's fragment holds the theme list; laying it out binds every tile so tile() can find
        // them.
        list = (RecyclerView) MainScreens.showTab(host.get(), 0).getView().findViewById(R.id.recommend_fragment_rv);
        MainScreens.layOut(list);
    }


    private View tile(String name) {
        return MainScreens.row(list, R.id.res_theme_name, name);
    }

    private boolean inUse(View tile) {
        // Only a visible badge drawn from the in-use drawable counts; the same view shows other
        // badges otherwise.
        ImageView badge = (ImageView) tile.findViewById(R.id.iv_foto_resource_item_type_ad);
        return badge.getVisibility() == View.VISIBLE
                && shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.res_theme_using;
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees the
     * next start, or null when there is none.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * All broadcasts sent so far, the latest last.
     */
    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void tabShowsThemesFromJsonPackagesAndNewThemeFolders() throws Exception {
        // A stored layout of "2" is what marks Ocean as in use below.
        prefs.edit().putString("pref_keyboard_layout_20110916", "2").apply();
        MainScreens.installPackage("com.emojis.theme.purple");
        // A theme folder with a name file; the file's first line, Sunset, becomes the tile's
        // title.
        File dir = new File(BitmapUtils.getNewThemeDirPath(), "7");
        dir.mkdirs();
        FileWriter writer = new FileWriter(new File(dir, "new_theme_name"));
        writer.write("Sunset\n");
        writer.close();

        showTab(true);

        for (String name : new String[]{"Classic", "Night", "Ocean", "Rose", "Get more themes", "Purple", "Sunset"}) {
            assertNotNull(name, tile(name));
        }
        assertTrue(inUse(tile("Ocean")));
        assertTrue(!inUse(tile("Classic")));
        // The recommend pager shows the recommend file's themes, the first one first.
        ViewPager pager = (ViewPager) list.findViewById(R.id.ant_theme_recommend_vp);
        assertEquals(1, pager.getChildAt(0).getTag());
        // A tap on a recommend page applies its theme.
        pager.getChildAt(0).performClick();
        assertEquals("1", prefs.getString("pref_keyboard_layout_20110916", null));
        assertEquals(UPDATE_THEME, broadcasts().get(broadcasts().size() - 1).getAction());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Swiping back page by page keeps each shown page's view in the pager.
        List<View> pages = ((ThemeAdapter) list.getAdapter()).recommendViews;
        // Walks back three pages from the current one; the adapter reuses its view list
        // cyclically, so page p shows the view at p modulo the list size, and that view must be a
        // child of the pager.
        for (int page = pager.getCurrentItem() - 1, last = page - 3; page > last; page--) {
            pager.setCurrentItem(page, false);
            assertEquals(pager, pages.get(page % pages.size()).getParent());
        }
    }

    @Test
    public void recommendTitleCollapsedWhileEmptyShowsOnceItsGroupHasThemes() {
        GroupThemeItem recommend = new GroupThemeItem();
        recommend.setGroupName("recommend");
        ArrayList<GroupThemeItem> groups = new ArrayList<>();
        groups.add(recommend);
        // A lone recommend group with no themes, given to a fresh adapter.
        ThemeAdapter adapter = new ThemeAdapter(app, groups, new LinkedList<View>());
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new GridLayoutManager(app, 2));
        // The holder built here is bound as a title row by bindTitle below.
        ThemeAdapter.ThemeViewHolder title = adapter.createThemeViewHolder(parent, -2);
        adapter.bindTitle(title, 0);
        // An empty group's title is hidden.
        assertEquals(View.GONE, title.itemView.getVisibility());

        recommend.getCustomThemeItems().add(new CustomThemeItem());
        adapter.bindTitle(title, 0);
        assertEquals(View.VISIBLE, title.itemView.getVisibility());
        // Once its group has a theme, the title shows at wrap-content height with the group name.
        assertEquals(RecyclerView.LayoutParams.WRAP_CONTENT, title.itemView.getLayoutParams().height);
        assertEquals("recommend", ((TextView) title.itemView.findViewById(R.id.foto_theme_selection_title)).getText().toString());
    }

    @Test
    public void tapAppliesThemeWhenKeyboardIsSetUp() throws Exception {
        MainScreens.installPackage("com.emojis.theme.purple");
        showTab(true);
        // Set after start so the tap must clear them.
        prefs.edit().putString("diy_background_path", "/old").putString("current_theme_package_name", "com.emojis.x").apply();
        // A panel the keyboard shows: applying a theme clears the panel cache.
        ContentSwitcher.getInstance().setContainer(new RelativeLayout(app));
        ContentSwitcher.getInstance().showView(TextView.class);

        tile("Rose").performClick();

        assertNull(ContentSwitcher.getInstance().getCurrentView());

        // Rose stores layout "3", and the wallpaper path and package name are cleared to empty.
        assertEquals("3", prefs.getString("pref_keyboard_layout_20110916", null));
        assertEquals("", prefs.getString("diy_background_path", null));
        assertEquals("", prefs.getString("current_theme_package_name", null));
        assertEquals(UPDATE_THEME, broadcasts().get(broadcasts().size() - 1).getAction());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        MainScreens.layOut(list);
        assertTrue(inUse(tile("Rose")));

        // The theme in use only opens the preview.
        int sent = broadcasts().size();
        ThemeUtils.lastClickTime = 0;
        tile("Rose").performClick();
        assertEquals(sent, broadcasts().size());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A theme package's resources are set before the broadcast.
        ThemeUtils.lastClickTime = 0;
        tile("Purple").performClick();
        // A package theme stores its package name and sends one more update broadcast.
        assertEquals("com.emojis.theme.purple", prefs.getString("current_theme_package_name", null));
        assertEquals(sent + 1, broadcasts().size());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void linkTileOpensItsUrlAndClosedGateOpensSetupWindow() throws Exception {
        showTab(false);

        // The link tile opens its address with a VIEW intent, whatever the keyboard's state.
        tile("Get more themes").performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://play.google.com/store/search?q=keyboard%20theme", browser.getDataString());

        // With the keyboard not set up, a theme tile opens the setup window, leaves the stored
        // layout unchanged and starts nothing else.
        tile("Night").performClick();
        assertEquals(KeyboardPipInfoWindowActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("0", prefs.getString("pref_keyboard_layout_20110916", "0"));
        assertNull(nextStarted());
    }
}
