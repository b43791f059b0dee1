/*
 * Sets up, for Robolectric tests, the system state the app's screens read, and walks the main
 * screen to given views. setKeyboard finds this app's own input method service in the manifest and
 * registers it with the shadow InputMethodManager. It also writes the secure default input method,
 * so both the enabled check and the current check see the wanted state. start calls setKeyboard,
 * copies two theme JSON assets into files, builds MainShowActivity with window focus and drains
 * the main looper, so all of this is in place before the screen reads it. layOut must run before
 * row or marked, because row only looks at children the RecyclerView has attached.
 */
package com.elrolia.emoji.keyboard;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

/** Test support: the keyboard set up through the system, and the main screen on a given tab. */
public final class MainScreens {

    /**
     * Only static helpers, so no instances.
     */
    private MainScreens() {
    }

    /** Enables this app's keyboard (when enabled) and makes it current (when current), as the system settings do. */
    public static void setKeyboard(boolean enabled, boolean current) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to this app's package, so only input method services this app
        // declares come back; services.get(0) throws IndexOutOfBoundsException if the manifest
        // declares none.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod").setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        // The InputMethodInfo is built from the resolved service, so its id is the one the screens
        // compare against the default input method setting.
        InputMethodInfo ours = new InputMethodInfo(app, services.get(0));
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The full list always holds this keyboard, while the enabled list holds it or is empty,
        // so "installed but not enabled" can be played.
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(ours));
        shadowOf(imm).setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(ours) : Collections.<InputMethodInfo>emptyList());
        // When not current, another input method id is written rather than none, so the current
        // check sees a different keyboard chosen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current ? ours.getId() : "com.other.ime/.Ime");
    }

    /** Installs an app with the given package name, as a theme pack's install does. */
    public static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The main screen as the setup screen leaves it (theme files copied), with the keyboard ready. */
    public static ActivityController<MainShowActivity> start() throws Exception {
        // Both flags true: enabled and current, so the screen opens with no activation bar or
        // setup step.
        return start(true, true);
    }

    /** The main screen with the keyboard enabled and current as given. */
    public static ActivityController<MainShowActivity> start(boolean enabled, boolean current) throws Exception {
        // The keyboard state is set first because setup() runs the activity's create and resume,
        // which may read it.
        setKeyboard(enabled, current);
        // The files are written before the activity is built, so the theme lists it loads find
        // them.
        ThemeDataHelper.copyAssetToFiles("keyboard_theme_config.json");
        ThemeDataHelper.copyAssetToFiles("keyboard_theme_recommend.json");
        ActivityController<MainShowActivity> controller =
                Robolectric.buildActivity(MainShowActivity.class).setup().windowFocusChanged(true);
        // Runs whatever the activity posted during setup, so callers see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Lays the list out at full size once the main looper is idle, so that every row is bound. */
    public static void layOut(RecyclerView list) {
        // Idling first applies adapter updates still posted on the looper before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080 by 20000 size makes the list tall enough that every row is created and
        // bound, not only the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The list's row whose text view textId shows name, or null. */
    public static View row(RecyclerView list, int textId, String name) {
        // Only attached children are searched; a row outside the laid-out area is not found, which
        // is why layOut comes first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(textId);
            // contentEquals compares with any CharSequence, so styled text matches too; children
            // without the text view, such as headers, are skipped by the null check.
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Of the named rows, the one whose mark view markId shows; fails when more than one does. */
    public static String marked(RecyclerView list, int textId, int markId, String[] names) {
        String found = null;
        for (String name : names) {
            // Each name must have a laid-out row, since row returning null makes this line throw
            // NullPointerException.
            if (row(list, textId, name).findViewById(markId).getVisibility() == View.VISIBLE) {
                // A second visible mark fails the assertion, so the result is the single marked
                // name, or null when no row is marked.
                assertNull("one row marked", found);
                found = name;
            }
        }
        return found;
    }

    /** Switches the main screen's pager to tab index and returns that tab's fragment. */
    public static Fragment showTab(MainShowActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_show_viewpager);
        // The false argument switches without smooth scrolling; the idle that follows lets the
        // pager's fragment transaction run so the page exists.
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the page's fragment, or null if the page was never created.
        return activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.main_show_viewpager + ":" + index);
    }
}
