/*
 * Robolectric tests for the Customize tab of MainShowActivity and for CustomThemeAdapter's
 * sectioned grid. The tab lists a "Make a photo theme" entry and then the saved photo themes.
 * Tapping a theme applies it through the keyboard layout and background preferences plus a
 * broadcast, and opens the preview. The entry opens the editor only once the keyboard gate is
 * open. savePhotoTheme and showTab are static so CustomEditorTest can reuse them. Both rely on the
 * CustomThemeManager singleton, which setUp empties.
 */
package com.elrolia.emoji.keyboard.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.MainScreens;
import com.elrolia.emoji.keyboard.MainShowActivity;
import com.elrolia.emoji.keyboard.PreviewKeyboardActivity;
import com.elrolia.emoji.keyboard.custom.adapter.CustomThemeAdapter;
import com.elrolia.emoji.keyboard.theme.CustomThemeManager;
import com.elrolia.emoji.keyboard.theme.GroupThemeItem;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Customize tab: the customize entry, then saved photo themes; applying one. */
@RunWith(RobolectricTestRunner.class)
public class CustomTabTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The singleton list survives between tests, so a theme saved elsewhere would add rows.
        CustomThemeManager.getInstance().getDiyThemeItems().clear();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Saves a photo theme the way the editor does and returns it. */
    static CustomThemeItem savePhotoTheme(int id) throws Exception {
        // 321x228 is the size the editor leaves its saved images at.
        Bitmap bitmap = Bitmap.createBitmap(321, 228, Bitmap.Config.ARGB_8888);
        // The menu image is stored under the id's text and the background under the id plus "_bg",
        // both through BitmapUtils for this id.
        String menu = BitmapUtils.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, id, "" + id);
        String background = BitmapUtils.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, id, id + "_bg");
        CustomThemeItem item = new CustomThemeItem(menu, menu, "Customize", 2, id, 1);
        item.setBackgroundPhotoPath(background);
        CustomThemeManager.getInstance().addDiyThemeItem(item);
        return item;
    }

    /** Switches the main screen straight from the first tab to the Customize tab and returns its list. */
    static RecyclerView showTab(ActivityController<MainShowActivity> host) {
        // Index 3 is the Customize tab. The list only has view holders after layOut.
        RecyclerView list = (RecyclerView) MainScreens.showTab(host.get(), 3).getView()
                .findViewById(R.id.recyclerview_customize);
        MainScreens.layOut(list);
        return list;
    }

    @Test
    public void savedPhotoThemeIsListedAfterTheCustomizeEntryAndAppliedOnTap() throws Exception {
        CustomThemeItem saved = savePhotoTheme(10000);
        // Layout "0" keeps the saved theme out of use, so its in-use mark starts hidden.
        prefs.edit().putString("pref_keyboard_layout_20110916", "0").commit();
        ActivityController<MainShowActivity> host = MainScreens.start();
        RecyclerView list = showTab(host);

        // Two rows: the customize entry at position 0 and the saved theme at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        View entry = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Make a photo theme", ((TextView) entry.findViewById(R.id.res_theme_name)).getText().toString());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(((ImageView) row.findViewById(R.id.res_theme_center_ic)).getDrawable());
        assertEquals(View.GONE, row.findViewById(R.id.res_theme_is_using_ic).getVisibility());

        // Tapping a theme not in use does four things. It makes its id, 10000, the layout, stores
        // its background path, sends the theme update broadcast and opens the preview.
        row.performClick();
        assertEquals("10000", prefs.getString("pref_keyboard_layout_20110916", null));
        assertEquals(saved.getBackgroundPhotoPath(), prefs.getString("diy_background_path", null));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action",
                broadcasts.get(broadcasts.size() - 1).getAction());
        Intent preview = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(PreviewKeyboardActivity.class.getName(), preview.getComponent().getClassName());
        // After another layout pass the rebound row shows the in-use mark.
        MainScreens.layOut(list);
        row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.res_theme_is_using_ic).getVisibility());

        // Tapping the theme in use again only opens the preview.
        int sent = broadcasts.size();
        row.performClick();
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void tabOpenedStraightFromAFarTabShowsTheCustomizeEntry() throws Exception {
        // With no saved themes, only the customize entry is listed, even when the tab is reached
        // without passing the ones in between.
        assertEquals(1, showTab(MainScreens.start()).getAdapter().getItemCount());
    }

    @Test
    public void customizeEntryOpensTheEditorOnlyOnceTheGateIsOpen() throws Exception {
        // The main screen starts with the keyboard gate closed.
        ActivityController<MainShowActivity> host = MainScreens.start(false, false);
        RecyclerView list = showTab(host);
        View entry = list.findViewHolderForAdapterPosition(0).itemView;

        entry.performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        // Written as a single boolean so the tap may start nothing or some other screen, as long
        // as it is not the editor.
        assertEquals(false, started != null
                && CustomThemeActivity.class.getName().equals(started.getComponent().getClassName()));

        // The keyboard set up in the system settings; the main screen sees it on return.
        MainScreens.setKeyboard(true, true);
        // Regaining window focus is when the main screen re-reads the keyboard state.
        host.windowFocusChanged(true);
        entry.performClick();
        assertEquals(CustomThemeActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        // Only the editor was started, nothing else.
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }

    @Test
    public void sectionedThemeGridListsEachSectionAndOpensTheTappedTheme() {
        GroupThemeItem first = new GroupThemeItem();
        first.getCustomThemeItems().add(new CustomThemeItem("", "", "One", 0, 1, 1));
        GroupThemeItem second = new GroupThemeItem();
        second.getCustomThemeItems().addAll(Arrays.asList(
                new CustomThemeItem("", "", "Two", 0, 2, 2), new CustomThemeItem("", "", "Three", 0, 3, 3)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new GridLayoutManager(host, 2));
        // Two sections with one and two themes. Each section gets a header row, so the count is 2
        // + 3 = 5.
        grid.setAdapter(new CustomThemeAdapter(host, new ArrayList<GroupThemeItem>(Arrays.asList(first, second))));
        host.setContentView(grid);
        MainScreens.layOut(grid);

        // A header for each section, then its themes: the last row is the second section's second theme.
        assertEquals(5, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent editor = shadowOf(host).getNextStartedActivity();
        assertEquals(CustomThemeActivity.class.getName(), editor.getComponent().getClassName());
        // Position 4 is "Three", the last theme of the second section, and its id 3 travels to the
        // editor as "themeId".
        assertEquals(3, editor.getIntExtra("themeId", 0));
    }
}
