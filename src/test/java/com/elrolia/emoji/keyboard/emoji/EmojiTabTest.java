/*
 * Robolectric tests for the emoji tab of MainShowActivity, tab index 2. They check which pack is
 * marked as in use, what a tap on a pack saves, and what it starts. The keyboard side is simulated
 * through two singletons, so the delayed emoji panel opening and the clearing of the panel cache
 * can be observed. setUp installs a counting opener on g.a() and a shown panel in ContentSwitcher,
 * and tearDown removes both. The pack id is stored as an int under "ime_emoji_package_id".
 */
package com.elrolia.emoji.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.g;
import com.elrolia.emoji.keyboard.MainScreens;
import com.elrolia.emoji.keyboard.MainShowActivity;
import com.elrolia.emoji.keyboard.PreviewKeyboardActivity;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.ui.KeyboardPipInfoWindowActivity;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EmojiTabTest {
    /**
     * Pack names in list order. A pack's stored id is its index here: 4 is "Panda Emoji", 10 is
     * "Jelly Emoji" and 2 is "Charming Girl".
     */
    private static final String[] PACKS = {"Default", "Animal Emoji", "Charming Girl", "Crystal Emoji",
            "Panda Emoji", "Twitter Emoji", "Christmas Day Emoji", "Christmas Emoji", "Fatty Face Emoji",
            "Glossy Face Emoji", "Jelly Emoji", "Middle East Emoji"};

    private Application app;
    private SharedPreferences prefs;
    private ActivityController<MainShowActivity> host;
    private RecyclerView list;
    /**
     * Counts how many times the keyboard was asked to show the emoji panel.
     */
    private int panelShown;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Resets the shared static, so every test starts from the same last click time.
        ThemeUtils.lastClickTime = 0;
        // What the keyboard hands the switcher while it is up.
        g.a().setEmojiPanelOpener(new Runnable() {
            @Override
            public void run() {
                panelShown++;
            }
        });
        // A panel the keyboard shows: a tap that applies something clears the panel cache.
        ContentSwitcher.getInstance().setContainer(new RelativeLayout(RuntimeEnvironment.getApplication()));
        ContentSwitcher.getInstance().showView(TextView.class);
    }

    @After
    public void tearDown() {
        // The opener and the panel container live in singletons, so they are removed for later
        // tests.
        g.a().setEmojiPanelOpener(null);
        ContentSwitcher.getInstance().clear();
    }

    private void showTab() throws Exception {
        host = MainScreens.start();
        list = (RecyclerView) MainScreens.showTab(host.get(), 2).getView().findViewById(R.id.recyclerView);
        MainScreens.layOut(list);
    }


    private View pack(String name) {
        return MainScreens.row(list, R.id.tv_emoji_name, name);
    }

    private String marked() {
        return MainScreens.marked(list, R.id.tv_emoji_name, R.id.iv_selected, PACKS);
    }

    private String nextStarted() {
        // Read from the application, so it catches screens started from any context. It returns
        // null when nothing else was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void tabShowsEveryPackAndMarksThePackInUse() throws Exception {
        prefs.edit().putInt("ime_emoji_package_id", 4).apply();
        showTab();

        for (String name : PACKS) {
            assertNotNull(name, pack(name));
        }
        assertEquals("Panda Emoji", marked());
    }

    @Test
    public void groupKeepsItsNameAndItsType() {
        // The group type arrives as the string "2" and is kept as the number 2.
        assertEquals("[EmojiGroup{name='Emoji', groupType=2, emojiItems=[]}]", ThemeDataHelper.parseEmojiGroups(
                "{\"data\":[{\"emojiGroupName\":\"Emoji\",\"emojiGroupType\":\"2\"}]}").toString());
    }

    @Test
    public void tapOnAnotherPackSavesItClearsCachesAndOpensPreviewWithEmojiPanel() throws Exception {
        showTab();
        assertEquals("Default", marked());

        pack("Jelly Emoji").performClick();

        assertEquals(10, prefs.getInt("ime_emoji_package_id", 0));
        // Applying a different pack clears the shown panel.
        assertNull(ContentSwitcher.getInstance().getCurrentView());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStarted());
        MainScreens.layOut(list);
        assertEquals("Jelly Emoji", marked());
        // The emoji panel is not opened at once. It opens only after a delay, which idling 500 ms
        // lets run.
        assertEquals(0, panelShown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, panelShown);
    }

    @Test
    public void tapOnPackInUseOnlyOpensPreviewAndClosedGateOpensSetupWindow() throws Exception {
        prefs.edit().putInt("ime_emoji_package_id", 2).apply();
        showTab();

        pack("Charming Girl").performClick();
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStarted());
        // Tapping the pack already in use leaves the shown panel in place, though the panel still
        // opens after the delay.
        assertNotNull(ContentSwitcher.getInstance().getCurrentView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, panelShown);

        // The keyboard is switched off in the system settings; the main screen sees it on return.
        MainScreens.setKeyboard(false, false);
        host.windowFocusChanged(true);
        pack("Crystal Emoji").performClick();
        // With the keyboard switched off, a tap opens the setup window instead of the preview.
        // Nothing else is started, and the stored pack stays 2.
        assertEquals(KeyboardPipInfoWindowActivity.class.getName(), nextStarted());
        assertNull(nextStarted());
        assertEquals(2, prefs.getInt("ime_emoji_package_id", 0));
    }
}
