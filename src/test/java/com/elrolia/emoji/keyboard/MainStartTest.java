/*
 * Tests the app's start path in Robolectric. The setup screen, ActiveActivity, asks three
 * permissions and handles a refusal with a settings dialog. It shows the enable or select step for
 * the keyboard's state and later hands over to MainShowActivity. The main screen's tabs, drawer
 * and activation bar are covered, as are the rate prompt's start counting and the theme package
 * broadcast receiver. The keyboard state comes from MainScreens.setKeyboard and is rechecked by
 * toggling window focus. ImeState's static flags and the APKThemeManager singleton outlive a
 * single test, so tearDown resets them.
 */
package com.elrolia.emoji.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.ui.KeyboardPipInfoWindowActivity;
import com.elrolia.emoji.keyboard.ui.LanguageSettingActivity;
import com.elrolia.emoji.keyboard.ui.rate.RateImeFirstActivity;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.keyboard.utils.ImeState;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    /**
     * Listed in the order the setup screen requests them, since answerPermissions compares arrays
     * in order.
     */
    private static final String[] ASKED = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS };
    /**
     * The framework's permission request intent carries these extras; the activity reads the names
     * and results back when the answer is delivered as an activity result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        // These static flags persist across tests in the same process, so each test starts from
        // false.
        ImeState.imeEnabled = ImeState.imeSelected = ImeState.pipInfoShown = false;
        // The theme broadcast test loads package resources into this singleton; clearing them
        // keeps later tests from seeing them.
        APKThemeManager.getInstance().clearApkResources();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system permission dialog for the three permissions the setup screen asks. */
    private void answerPermissions(Activity activity, boolean grant) {
        // The permission request is recorded as a started-for-result intent; taking the next one
        // means this must be called once per request.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(NAMES);
        assertEquals(Arrays.asList(ASKED), Arrays.asList(asked));
        // All three permissions get the same answer, so the results array repeats one value three
        // times.
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Granting also changes the app's permission state, for code that checks the permission
        // itself rather than the delivered results.
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        }
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, asked).putExtra(RESULTS, new int[] { result, result, result }));
        // Lets the activity's response, such as showing the refusal dialog, run before the caller
        // checks it.
        idle();
    }

    /** Plays the drawer's slide frame by frame, as drawing would. */
    private static void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms come to 960 ms of looper time. computeScroll is what advances the
        // drawer's settle animation when nothing is drawn.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Throws NullPointerException when no activity was started, so it is only used where a start
     * is expected.
     */
    private String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartAsksThePermissionsAndARefusalShowsTheSettingsDialog() {
        ActiveActivity activity = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        // A refusal shows the dialog offering the app's settings.
        answerPermissions(activity, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens this package's app details screen for a result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // Back from the app's settings, the permissions are asked again.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // This time all are granted, so the enable button is shown.
        answerPermissions(activity, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.go_enable).getVisibility());

        // The grant above is still in effect, so it is withdrawn before a fresh setup screen asks
        // again.
        shadowOf(app).denyPermissions(ASKED);
        Activity refused = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        answerPermissions(refused, false);
        // The negative button of the refusal dialog finishes the setup screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void setupShowsTheStepTheKeyboardIsAtAndLaterStartsGoToTheMainScreen() throws Exception {
        // Granted up front, so no permission request stands in the way of the keyboard steps.
        shadowOf(app).grantPermissions(ASKED);
        // Neither enabled nor current: the first step, enable, is shown.
        MainScreens.setKeyboard(false, false);
        ActivityController<ActiveActivity> controller =
                Robolectric.buildActivity(ActiveActivity.class).setup().windowFocusChanged(true);
        ActiveActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enable).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.active).getVisibility());
        activity.findViewById(R.id.go_enable).performClick();
        // The tap opens the input method settings at once.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // After 300 ms of looper time, the delayed hint screen has been started over the settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(SetupStep1Activity.class.getName(), nextStarted(activity));

        // Back from the settings with the keyboard enabled: the second step.
        MainScreens.setKeyboard(true, false);
        // Losing and regaining focus plays the return from the settings, when the screen checks
        // the keyboard state again.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(View.GONE, activity.findViewById(R.id.enable).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_active).getVisibility());

        MainScreens.setKeyboard(true, true);
        controller.windowFocusChanged(false).windowFocusChanged(true);
        // Enabled and current together send the setup screen on to the main screen, and it
        // finishes itself.
        assertEquals(MainShowActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
        // The focus the main screen takes starts it no second time.
        controller.windowFocusChanged(false);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // A later start with the keyboard still set skips the steps and goes straight to the main
        // screen.
        Activity later = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        assertEquals(MainShowActivity.class.getName(), nextStarted(later));
        assertTrue(later.isFinishing());
    }

    @Test
    public void setupHintDialogClosesWithItsButton() {
        Activity hint = Robolectric.buildActivity(SetupStep1Activity.class).setup().get();
        // The hint screen shows its dialog on start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.foto_wizard_enable_bt).performClick();
        idle();
        assertTrue(hint.isFinishing());
    }

    @Test
    public void mainScreenHasSixTabsADrawerAndTheActivateBarUntilTheKeyboardIsCurrent() throws Exception {
        // Enabled but not current, so the activation bar is shown.
        ActivityController<MainShowActivity> controller = MainScreens.start(true, false);
        MainShowActivity activity = controller.get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        int[] titles = { R.string.foto_setting_index_theme, R.string.online, R.string.emoji,
                R.string.foto_theme_customize, R.string.sound, R.string.font };
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText().toString());
            // Selecting each tab must create its fragment's view.
            assertNotNull(MainScreens.showTab(activity, i).getView());
        }

        View bar = activity.findViewById(R.id.active_ime);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        // The bar opens the setup window rather than the system settings.
        assertEquals(KeyboardPipInfoWindowActivity.class.getName(), nextStarted(activity));
        MainScreens.setKeyboard(true, true);
        // A focus round trip with the keyboard now current hides the bar.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(View.GONE, bar.getVisibility());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView rows = (ListView) activity.findViewById(R.id.left_drawer);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The navigation toggle is the toolbar's ImageButton child; clicking it starts the drawer
        // opening.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(rows));
        // With the drawer open, back closes the drawer instead of finishing the screen.
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(rows));
        assertFalse(activity.isFinishing());

        Class<?>[] opened = { SettingsActivity.class, LanguageSettingActivity.class, KeyboardHeightActivity.class };
        for (int i = 0; i < opened.length; i++) {
            // The first three drawer rows, each built from the adapter, open the screens listed
            // above in order.
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            assertEquals(opened[i].getName(), nextStarted(activity));
        }
    }

    @Test
    public void ratePromptShowsOneStyleChosenOnceWhileTheAppIsUnrated() throws Exception {
        // The open count starts from 0.
        prefs.edit().putInt("pre_open_count", 0).apply();
        MainShowActivity first = MainScreens.start().get();
        // The first start shows no prompt and only counts, to 1.
        assertEquals(null, shadowOf(first).getNextStartedActivity());
        assertEquals(1, prefs.getInt("pre_open_count", 0));

        // The second start shows the prompt and picks one of the two styles, storing the pick.
        String style = nextStarted(MainScreens.start().get());
        assertTrue(ImePrefs.isRateDialogHasRecord());
        assertEquals(ImePrefs.isRateDialogFirst(), style.equals(RateImeFirstActivity.class.getName()));
        // The prompt comes back on every fifth start.
        for (int open = 2; open < 6; open++) {
            assertEquals(null, shadowOf(MainScreens.start().get()).getNextStartedActivity());
        }
        assertEquals(style, nextStarted(MainScreens.start().get()));

        // Once rated, no start shows the prompt.
        ImePrefs.setHasRated(true);
        assertEquals(null, shadowOf(MainScreens.start().get()).getNextStartedActivity());
    }

    @Test
    public void themePackageBroadcastAppliesThePackageAndOpensTheScreenForTheKeyboardsState() throws Exception {
        PackageInfo neon = new PackageInfo();
        neon.packageName = "com.emojis.theme.neon";
        // The package is installed so the receiver finds it when it loads the theme.
        shadowOf(app.getPackageManager()).installPackage(neon);
        Intent enable = new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.theme.apk.enable")
                .putExtra("themeName", "Neon").putExtra("themePackageName", "com.emojis.theme.neon");

        // The system hands the broadcast to the receiver the manifest declares for it.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(enable, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();

        MainScreens.setKeyboard(false, false);
        // With the keyboard not set up and themeType "1", the package's resources are loaded and
        // the setup screen is opened.
        receiver.onReceive(app, new Intent(enable).putExtra("themeType", "1"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActiveActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts activities from a non-activity context, which needs NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNotNull(APKThemeManager.getInstance().getApkResources());

        MainScreens.setKeyboard(true, true);
        ImePrefs.setKeyboardLayout("2");
        // With the keyboard ready and themeType "2", the main screen opens with a toast naming the
        // theme.
        receiver.onReceive(app, new Intent(enable).putExtra("themeType", "2"));
        assertEquals(MainShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Neon Enable", ShadowToast.getTextOfLatestToast());
        // The package names no theme id of its own: the built-in theme "0" is applied.
        assertEquals("0", ImePrefs.getKeyboardLayout());
        assertEquals(null, APKThemeManager.getInstance().getApkResources());
    }
}
