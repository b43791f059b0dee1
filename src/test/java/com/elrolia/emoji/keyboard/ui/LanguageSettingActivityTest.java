/*
 * Exercises LanguageSettingActivity against this app's own input method subtypes and a
 * LanguageTestServer that serves dictionary files. start() builds the activity and waits for its
 * list to get an adapter. names() lays the whole RecyclerView out at a fixed large size so every
 * row is a child, and row() finds a row by its shown text. The tests then check the list order,
 * the preferences the activity writes (the enabled set, a long per enabled locale, the current
 * locale, the first-visit flag) and the dictionary files that reach storage.
 */
package com.elrolia.emoji.keyboard.ui;

import static com.elrolia.emoji.keyboard.LanguageTestServer.read;
import static com.elrolia.emoji.keyboard.LanguageTestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.c_2;
import com.elrolia.emoji.keyboard.LanguageTestServer;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {
    private Context context;
    private SharedPreferences prefs;
    private LanguageTestServer server;
    /**
     * Set by start(), so names() and row() work only after start() has run.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // One server per test, closed again in tearDown.
        server = new LanguageTestServer();
        // the system lists this app's input method with the subtypes of res/xml/method.xml
        ResolveInfo service = context.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod").setPackage(context.getPackageName()),
                PackageManager.GET_META_DATA).get(0);
        // Without this list the shadow InputMethodManager reports no input methods, so the
        // activity would find no subtypes.
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setInputMethodInfoList(Collections.singletonList(new InputMethodInfo(context, service)));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void firstVisitEnablesTheSystemLanguageAndAddingOneStoresItAndDownloadsItsDictionary() throws Exception {
        // Served under /dicts/main_fr.dict, the dictionary is expected in storage as plain
        // main_fr.
        server.serve("/dicts/main_fr.dict", LanguageTestServer.testDictionary("main_fr"));
        start();

        // No preferences were stored, so the first visit takes Robolectric's default locale,
        // en_US, as current.
        assertEquals("en_US", prefs.getString("current_subtype_locale", null));
        waitFor(() -> new File(BitmapUtils.getStoragePath(), "main_en").exists());
        List<String> names = names();
        // Expected order: the available header, the one enabled language, the not-downloaded
        // header, then every other language.
        assertEquals(Arrays.asList(context.getString(R.string.available_lang), "English (United States)",
                context.getString(R.string.undoanloaded_lang)), names.subList(0, 3));
        List<String> others = names.subList(3, names.size());
        List<String> sorted = new ArrayList<>(others);
        // Sorting with an English Collator rather than String order is what the rest of the list
        // must match.
        Collections.sort(sorted, Collator.getInstance(Locale.ENGLISH));
        assertEquals(sorted, others);

        // Clicking the row's container, not its checkbox, adds the language.
        row("French").findViewById(R.id.ll_foto_language_item_container).performClick();

        assertTrue(prefs.getStringSet("subtype_local_set", null).contains("fr"));
        // Each enabled locale also gets a long stored under its own code.
        assertTrue(prefs.getLong("fr", -1) > 0);
        // French now sits at index 2, in the enabled section right after English, which pushes the
        // second header down to 3.
        assertEquals("French", names().get(2));
        assertTrue(((CheckBox) row("French").findViewById(R.id.cb_foto_language_item_enabled)).isChecked());
        File dictionary = new File(BitmapUtils.getStoragePath(), "main_fr");
        waitFor(dictionary::exists);
        // The stored file must equal, byte for byte, what the server sent.
        assertArrayEquals(LanguageTestServer.testDictionary("main_fr"), read(dictionary.getPath()));
    }

    @Test
    public void uncheckingMovesTheCurrentLanguageOnRemovingStoresItAndTheLastOneStaysChecked() throws Exception {
        // commit() writes synchronously, so the activity reads both languages with en_US current.
        prefs.edit().putString("current_subtype_locale", "en_US").putLong("en_US", 1000).putLong("es", 2000)
                .putStringSet("subtype_local_set", new HashSet<>(Arrays.asList("en_US", "es"))).commit();
        start();

        row("English (United States)").findViewById(R.id.cb_foto_language_item_enabled).performClick();

        // Unchecking the current language makes the remaining one current and drops en_US's long,
        // while en_US stays in the enabled set until it is deleted.
        assertEquals("es", prefs.getString("current_subtype_locale", null));
        assertFalse(prefs.contains("en_US"));
        View english = row("English (United States)");
        assertFalse(((CheckBox) english.findViewById(R.id.cb_foto_language_item_enabled)).isChecked());

        english.findViewById(R.id.iv_foto_language_item_delete).performClick();

        assertEquals(Collections.singleton("es"), prefs.getStringSet("subtype_local_set", null));
        // what a restart reads: the removal reached the file too
        QueuedWork.waitToFinish();
        String stored = new String(read(context.getDataDir() + "/shared_prefs/" + context.getPackageName() + "_preferences.xml"));
        assertFalse(stored, stored.contains("en_US"));
        // After deletion English is listed below the not-downloaded header.
        assertTrue(names().indexOf("English (United States)") > names().indexOf(context.getString(R.string.undoanloaded_lang)));
        // Spanish is now the only enabled language, so its checkbox cannot be clicked and the last
        // language cannot be unchecked.
        assertFalse(row("Spanish").findViewById(R.id.cb_foto_language_item_enabled).isClickable());
    }

    @Test
    public void layoutDialogStoresAnAdditionalSubtypeForTheLanguage() {
        prefs.edit().putString("current_subtype_locale", "en_US").putLong("en_US", 1000)
                .putStringSet("subtype_local_set", Collections.singleton("en_US")).commit();
        start();
        TextView layout = row("English (United States)").findViewById(R.id.tv_foto_language_item_layout);
        // With no stored layout the label shows the default, QWERTY.
        assertEquals("QWERTY", layout.getText().toString());

        layout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second radio button stands for QWERTZ, as the stored value and the label after
        // restarting show.
        dialog.findViewById(R.id.rb_foto_language_dialog_2).performClick();
        dialog.findViewById(R.id.tv_foto_language_dialog_ok).performClick();

        // c_2.b reads the stored extra subtypes as locale:layout, here en_US:qwertz.
        assertEquals("en_US:qwertz", c_2.b(prefs));
        // A fresh activity must read QWERTZ back from the stored subtype, not from the previous
        // screen.
        start();
        assertEquals("QWERTZ", ((TextView) row("English (United States)")
                .findViewById(R.id.tv_foto_language_item_layout)).getText().toString());
    }

    @Test
    public void installedLanguagePacksAreEnabledOnTheFirstVisit() {
        PackageInfo pack = new PackageInfo();
        // An installed package named with this prefix plus "de" counts as a German pack on the
        // first visit.
        pack.packageName = "com.fotoable.keyboard.langpack.de";
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = pack.packageName;
        shadowOf(context.getPackageManager()).installPackage(pack);

        start();

        assertTrue(prefs.getStringSet("subtype_local_set", null).contains("de"));
        assertTrue(prefs.getLong("de", -1) > 0);
        assertTrue(prefs.getBoolean("first_language_setting", false));
        assertTrue(((CheckBox) row("German").findViewById(R.id.cb_foto_language_item_enabled)).isChecked());
    }

    private void start() {
        // setup() runs the lifecycle through resume, but the adapter may come later, so waitFor
        // polls until it exists.
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview_foto_language);
        try {
            waitFor(() -> list.getAdapter() != null);
        } catch (InterruptedException e) {
            // Wrapped so that start() needs no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Lays the whole list out and returns each row's text: headers and language names. */
    private List<String> names() {
        // The list is made tall enough that every row is meant to be laid out as a child, so a
        // child index equals a list position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.tv_foto_language_item_display_name);
            // Header rows have no display-name view and are TextViews themselves.
            names.add((text != null ? text : (TextView) child).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        // An unknown name gives index -1, and getChildAt then returns null, so the caller fails on
        // that null.
        return list.getChildAt(names().indexOf(name));
    }
}
