package com.elrolia.emoji.keyboard.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.PreviewKeyboardActivity;
import com.elrolia.emoji.keyboard.adapter.FragmentTabAdapter;
import com.elrolia.emoji.keyboard.theme.CustomThemeManager;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.ImeState;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Customize tab: the customize entry, then saved photo themes; applying one. */
@RunWith(RobolectricTestRunner.class)
public class CustomTabTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        CustomThemeManager.getInstance().getDiyThemeItems().clear();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Saves a photo theme the way the editor does and returns it. */
    static CustomThemeItem savePhotoTheme(int id) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(321, 228, Bitmap.Config.ARGB_8888);
        String menu = BitmapUtils.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, id, "" + id);
        String background = BitmapUtils.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, id, id + "_bg");
        CustomThemeItem item = new CustomThemeItem(menu, menu, "Customize", 2, id, 1);
        item.setBackgroundPhotoPath(background);
        CustomThemeManager.getInstance().addDiyThemeItem(item);
        return item;
    }

    static RecyclerView showTab(FragmentActivity host) {
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CustomThemeFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recyclerview_customize);
        layOut(list);
        return list;
    }

    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
    }

    @Test
    public void savedPhotoThemeIsListedAfterTheCustomizeEntryAndAppliedOnTap() throws Exception {
        CustomThemeItem saved = savePhotoTheme(10000);
        prefs.edit().putString("pref_keyboard_layout_20110916", "0").commit();
        ImeState.pipInfoShown = true;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = showTab(host);

        assertEquals(2, list.getAdapter().getItemCount());
        View entry = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Make a photo theme", ((TextView) entry.findViewById(R.id.res_theme_name)).getText().toString());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(((ImageView) row.findViewById(R.id.res_theme_center_ic)).getDrawable());
        assertEquals(View.GONE, row.findViewById(R.id.res_theme_is_using_ic).getVisibility());

        row.performClick();
        assertEquals("10000", prefs.getString("pref_keyboard_layout_20110916", null));
        assertEquals(saved.getBackgroundPhotoPath(), prefs.getString("diy_background_path", null));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action",
                broadcasts.get(broadcasts.size() - 1).getAction());
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(PreviewKeyboardActivity.class.getName(), preview.getComponent().getClassName());
        layOut(list);
        row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.res_theme_is_using_ic).getVisibility());

        // Tapping the theme in use again only opens the preview.
        int sent = broadcasts.size();
        row.performClick();
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void tabOpenedStraightFromAFarTabShowsTheCustomizeEntry() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        FragmentTabAdapter tabs = new FragmentTabAdapter(host.getSupportFragmentManager());
        for (int i = 0; i < 3; i++) {
            tabs.addFragment(new Fragment(), "tab " + i);
        }
        tabs.addFragment(new CustomThemeFragment(), "Customize");
        pager.setAdapter(tabs);
        shadowOf(Looper.getMainLooper()).idle();

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recyclerview_customize);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void customizeEntryOpensTheEditorOnlyOnceTheGateIsOpen() {
        ImeState.pipInfoShown = false;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = showTab(host);
        View entry = list.findViewHolderForAdapterPosition(0).itemView;

        entry.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(false, started != null
                && CustomThemeActivity.class.getName().equals(started.getComponent().getClassName()));

        ImeState.pipInfoShown = true;
        entry.performClick();
        assertEquals(CustomThemeActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
