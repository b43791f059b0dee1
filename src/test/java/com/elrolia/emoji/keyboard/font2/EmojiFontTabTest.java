/*
 * Robolectric tests for the font tab, the tab at index 5. setUp copies a font from the test
 * resources into /system/fonts under a per-process tag, together with a copy cut off inside its
 * name table, so the files exist before showTab starts the screen. showTab then waits for the
 * background load to finish and lays out the grid, and item searches the laid-out rows by their
 * displayed name. The first test checks how rows render and that the cut-off copy yields no
 * blank-named row. The second taps the Arvo row and checks the saved preference, the broadcast,
 * the cleared panel and the preview that opens. tearDown deletes both files, and removes the
 * directories only if setUp created them.
 */
package com.elrolia.emoji.keyboard.font2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.MainScreens;
import com.elrolia.emoji.keyboard.PreviewKeyboardActivity;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiFontTabTest {
    /**
     * The action the tap test expects as the last broadcast the application sent.
     */
    private static final String UPDATE_THEME = "com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action";
    /** The full name in the name table of the font copied in. */
    private static final String ARVO = "Arvo10042010betarelease Regular";

    private final File fontDir = new File("/system/fonts");
    /**
     * The process id keeps file names from colliding when several runs share the host directory.
     * The tap test only checks the "-Arvo.ttf" suffix, so the tag may vary but the suffix must
     * stay.
     */
    private final String tag = "emoji-test-" + ProcessHandle.current().pid();
    private File font;
    private File damaged;
    /**
     * Set from mkdirs, which returns false when the directory already existed. tearDown therefore
     * never removes directories that were there before the run.
     */
    private boolean madeDir;
    private Application app;
    private SharedPreferences prefs;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Set to zero before each test, and in the other tabs' tests again between taps, so a
        // click time from earlier carries no state into this test's tap.
        ThemeUtils.lastClickTime = 0;
        // The host has no device fonts: one of the machine's fonts is copied in for the run, with
        // a copy cut off inside its name table.
        madeDir = fontDir.mkdirs();
        byte[] bytes = read("fonts/Arvo-Regular.ttf");
        font = write(tag + "-Arvo.ttf", bytes);
        // By the OpenType layout, the name table starts with a 6-byte header and holds 12-byte
        // name records. The cut keeps the header plus 25 records and drops the rest, including the
        // strings. For example, a name table at offset 1000 gives a 1306-byte file.
        damaged = write(tag + "-damaged.ttf", Arrays.copyOf(bytes, nameTableOffset(bytes) + 6 + 12 * 25));
    }

    @After
    public void tearDown() {
        font.delete();
        damaged.delete();
        if (madeDir) {
            // File.delete removes only an empty directory, so these calls do nothing if other
            // files are still there; the parent is tried after its child.
            fontDir.delete();
            fontDir.getParentFile().delete();
        }
    }

    /**
     * Reads a classpath resource whole. read returns -1 at the end, and with a non-empty buffer it
     * never returns 0 before then, so the > 0 test ends the loop exactly at the end. A missing
     * resource gives a null stream and a NullPointerException.
     */
    private static byte[] read(String resource) throws Exception {
        InputStream in = EmojiFontTabTest.class.getClassLoader().getResourceAsStream(resource);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Walks the sfnt table directory. The table count is the big-endian short at byte 4
     * (ByteBuffer's default order), and 16-byte records start at byte 12: tag, checksum, offset,
     * length. If "name" is record 2, its tag sits at byte 44 and the returned offset is the int at
     * byte 52. A font with no such table fails the setup.
     */
    private static int nameTableOffset(byte[] font) {
        ByteBuffer buffer = ByteBuffer.wrap(font);
        for (int i = 0; i < buffer.getShort(4); i++) {
            if ("name".equals(new String(font, 12 + 16 * i, 4))) {
                return buffer.getInt(12 + 16 * i + 8);
            }
        }
        throw new AssertionError("no name table");
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(fontDir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /**
     * Polls up to 500 times, 10 ms apart, and idles the main looper each round so the results the
     * loading thread posts get to run. It then requires the progress bar to be gone, which fails
     * the test if loading took longer than the polling allowed.
     */
    private void showTab() throws Exception {
        View tab = MainScreens.showTab(MainScreens.start().get(), 5).getView();
        list = (RecyclerView) tab.findViewById(R.id.font_select_recyclerview);
        View progress = tab.findViewById(R.id.font_select_progressbar);
        // The fonts load on a thread of their own; the grid is built when they are in.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        // The grid is laid out so it has child views that item can search.
        MainScreens.layOut(list);
    }


    /**
     * Only laid-out children are searched, and the last row whose title matches wins. Rows without
     * a font_name view are skipped, and null means no row showed that name.
     */
    private View item(String name) {
        View found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.font_name);
            if (title != null && name.contentEquals(title.getText())) {
                found = list.getChildAt(i);
            }
        }
        return found;
    }

    /**
     * Checks three things: the sample text uses the font's own typeface rather than the default,
     * the first and third samples share one Typeface object, and nothing is marked selected before
     * a tap.
     */
    @Test
    public void tabShowsFontsByNameInTheirOwnTypefaceAndSkipsDamagedFile() throws Exception {
        showTab();

        View arvo = item(ARVO);
        assertNotNull(arvo);
        TextView sample = (TextView) arvo.findViewById(R.id.font_show_font_first);
        assertNotNull(sample.getTypeface());
        assertNotSame(Typeface.DEFAULT, sample.getTypeface());
        assertSame(sample.getTypeface(), ((TextView) arvo.findViewById(R.id.font_show_font_third)).getTypeface());
        assertEquals(View.GONE, arvo.findViewById(R.id.font_selected).getVisibility());
        // Every titled row must carry a non-blank name, so the cut-off copy must not appear as a
        // row with an empty title.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.font_name);
            if (title != null) {
                assertTrue("only named fonts", title.getText().toString().trim().length() > 0);
            }
        }
    }

    @Test
    public void tapSavesPathSendsThemeUpdateClearsCachesAndOpensPreview() throws Exception {
        // A panel the keyboard shows: a tap that applies something clears the panel cache.
        ContentSwitcher.getInstance().setContainer(new RelativeLayout(RuntimeEnvironment.getApplication()));
        // Gives the switcher a current view, so the test can see the tap clear it.
        ContentSwitcher.getInstance().showView(TextView.class);
        showTab();

        item(ARVO).performClick();

        String path = prefs.getString("ime_font_style_path", "");
        // Passing the path as the message shows the stored value when the check fails; an empty
        // default fails the prefix test.
        assertTrue(path, path.startsWith("/system/fonts/") && path.endsWith("-Arvo.ttf"));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(UPDATE_THEME, broadcasts.get(broadcasts.size() - 1).getAction());
        assertNull(ContentSwitcher.getInstance().getCurrentView());
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Lays out again so the rows rebind and show the new selection mark.
        MainScreens.layOut(list);
        assertEquals(View.VISIBLE, item(ARVO).findViewById(R.id.font_selected).getVisibility());
    }
}
