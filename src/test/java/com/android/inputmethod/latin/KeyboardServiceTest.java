/*
 * Drives the LatinIME service end to end under Robolectric. setUp puts an EditText and the
 * service's input view in one activity and starts input on the field. Each test then presses
 * candidate-bar buttons to open panels through ContentSwitcher and checks the field's text or
 * selection, the broadcasts, started activities or saved preferences. ContentSwitcher and
 * FileProvider both keep static state, so both are cleared before each test. Work that is posted
 * or delayed, such as key repeat and panel switches, runs only when a test advances the main
 * looper with idle(). Helpers find views by id, by exact text, or by a pager's scroll position.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.g;
import com.elrolia.emoji.keyboard.editor.KeyboardEditorView;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.ui.SettingIndex.SettingIndexView;
import com.elrolia.emoji.keyboard.ui.emoji.AdEmojiView;
import com.elrolia.emoji.keyboard.ui.emoji.ArtEmojiView;
import com.elrolia.emoji.keyboard.ui.emoji.FaceEmojiView;
import com.elrolia.emoji.keyboard.ui.emoji.PagerSlidingTabStrip;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.SoundPool;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridView;

import com.elrolia.emoji.keyboard.camera.PhotoActivity;
import com.elrolia.emoji.keyboard.camera.PhotoView;
import com.elrolia.emoji.keyboard.ui.cache.PictureItem;
import com.elrolia.emoji.keyboard.ui.picture.PictureShowView;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.an;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.utils.PrefKeys;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {
    /** The app being typed in; it remembers the completion the keyboard commits. */
    static class Field extends EditText {
        /**
         * The last completion text committed through onCommitCompletion; it stays null until the
         * candidate grid commits one.
         */
        CharSequence completion;

        Field(Context context) {
            super(context);
        }

        @Override
        public void onCommitCompletion(CompletionInfo text) {
            // Only records the text; the grid test reads the committed word from here.
            completion = text.getText();
        }
    }

    private Activity activity;
    private LatinIME ime;
    private InputView inputView;
    private Field field;

    /**
     * FileProvider keeps each authority's roots for the life of the class, and every test has its
     * own storage folders: forget them around each test.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        clearFileProviderRoots();
    }

    public static void clearFileProviderRoots() throws Exception {
        // Reads FileProvider's private static sCache map by reflection and empties it. If that
        // field is renamed in the support library, this throws NoSuchFieldException.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() {
        // ContentSwitcher keeps the panels it has built, so clearing it makes each test's first
        // press build a new panel rather than reuse one tied to an earlier test's input view.
        ContentSwitcher.getInstance().clear();
        // setup() takes the activity through create, start and resume, so it has a window for the
        // views added below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setupService creates the service and calls onCreate before startInput and
        // onCreateInputView use it.
        ime = Robolectric.setupService(LatinIME.class);
        field = new Field(activity);
        // With a null package no app package is set; the picture test shows that such an app gets
        // a picture's URL typed as text.
        startInput(null);
        // The cast fails if onCreateInputView returns anything other than an InputView.
        inputView = (InputView) ime.onCreateInputView();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(field);
        // The field sits above the keyboard in one vertical layout, so both are attached to the
        // activity's window and get laid out.
        root.addView(inputView);
        activity.setContentView(root);
        field.requestFocus();
        // Runs the layout and other work that was posted while the views were attached.
        idle(10);
    }

    /** The app with the field starts input; packageName is the app's package. */
    private void startInput(String packageName) {
        EditorInfo info = new EditorInfo();
        info.packageName = packageName;
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due by then. Key
        // repeat and posted panel switches happen only inside these calls.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static MotionEvent event(int action) {
        // A touch at (0, 0) with zero times and no meta state; listeners that look only at the
        // action need nothing more.
        return MotionEvent.obtain(0, 0, action, 0, 0, 0);
    }

    /** Presses a button of the candidate bar, which acts on the touch down. */
    private View press(int id) {
        View button = inputView.findViewById(id);
        button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        button.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
        // 200 ms lets the posted panel work finish before the current view is read.
        idle(200);
        // Callers cast this result to the panel they expect.
        return ContentSwitcher.getInstance().getCurrentView();
    }

    private void type(String text) {
        // setText replaces the whole content and setSelection puts the cursor at the end, so panel
        // input appends: type("a") followed by two emoji taps leaves a followed by both emoji.
        field.setText(text);
        field.setSelection(text.length());
    }

    private boolean panelShown() {
        // INVISIBLE and GONE both count as hidden.
        return inputView.findViewById(R.id.panel_container).getVisibility() == View.VISIBLE;
    }

    /** The current inner page of a panel's category pager. */
    private static ViewGroup currentPage(View panel, int pagerId) {
        ViewPager tabs = (ViewPager) panel.findViewById(pagerId);
        // This is only a first guess: in a ViewPager, the order of the children need not follow
        // the order of the pages.
        View category = tabs.getChildAt(tabs.getCurrentItem());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The child whose left edge equals the pager's scrollX is the one scrolled into view,
            // and it replaces the first guess.
            if (tabs.getChildAt(i).getLeft() == tabs.getScrollX()) {
                category = tabs.getChildAt(i);
            }
        }
        ViewPager pages = (ViewPager) category.findViewById(R.id.emoji_set);
        // Child 0 of the category's inner emoji_set pager is taken as its page.
        return (ViewGroup) pages.getChildAt(0);
    }

    /** The view showing the given text among the panel's descendants. */
    private static View withText(View view, String text) {
        // Searches depth-first in child order. The text must match the whole string exactly, and
        // the first hit wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emojiPanelTypesEmojiDeletesAndGoesBack() {
        View panel = press(R.id.imageButton_emoj);
        assertTrue(panel instanceof AdEmojiView);
        assertTrue(panelShown());
        // The emoji panel's tab strip has five category tabs.
        assertEquals(5, ((PagerSlidingTabStrip) panel.findViewById(R.id.tabs)).tabImageViews.size());

        type("a");
        // The category page in view lists 21 emoji.
        RecyclerView page = (RecyclerView) currentPage(panel, R.id.pager);
        assertEquals(21, page.getAdapter().getItemCount());
        page.getChildAt(0).performClick();
        page.getChildAt(1).performClick();
        // Each tap appends one emoji at the cursor, after the typed a.
        assertEquals("a\uD83D\uDE00\uD83D\uDE01", field.getText().toString());

        View backspace = panel.findViewById(R.id.back_space);
        backspace.performClick();
        // One backspace removes both UTF-16 units of the last emoji, not just half of it.
        assertEquals("a\uD83D\uDE00", field.getText().toString());

        // Held down, backspace repeats until released.
        type("abcdefghij");
        // The touch down and then a long click start the repeat; 120 ms of looper time lets it
        // delete, and the touch up ends it.
        backspace.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        backspace.performLongClick();
        idle(120);
        backspace.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
        idle(10);
        int left = field.getText().length();
        // At most 7 of the 10 letters left means at least three were deleted in that time.
        assertTrue("deleted " + (10 - left), left <= 7);
        idle(200);
        // Another 200 ms deletes nothing more, so releasing the key stops the repeat.
        assertEquals(left, field.getText().length());

        panel.findViewById(R.id.back_keyboard).performClick();
        assertTrue(!panelShown());
    }

    @Test
    public void theSwitcherOpensTheEmojiPanelWhileTheKeyboardIsUp() {
        // restarting is false, as for a fresh field.
        ime.onStartInputView(new EditorInfo(), false);
        g.a().l();
        assertTrue(ContentSwitcher.getInstance().getCurrentView() instanceof AdEmojiView);
        assertTrue(panelShown());

        // Once the keyboard is shown again and the input view has finished, the panel no longer
        // shows.
        inputView.showKeyboard();
        ime.onFinishInputView(true);
        g.a().l();
        assertTrue(!panelShown());
    }

    @Test
    public void facePanelTypesFacesAndRemembersItsTab() {
        View panel = press(R.id.imageButton_face);
        assertTrue(panel instanceof FaceEmojiView);
        ((PagerSlidingTabStrip) panel.findViewById(R.id.face_tabs)).tabImageViews.get(2).performClick();
        // A full second of looper time passes before the saved tab is read back from
        // emoji_preferences.
        idle(1000);
        assertEquals(2, activity.getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE)
                .getInt("last_tab_face", 0));

        type("");
        String face = activity.getResources().getStringArray(R.array.facekeyboard_unhappy)[0];
        // type("") emptied the field, so afterwards it holds exactly this face.
        withText(panel, face).performClick();
        assertEquals(face, field.getText().toString());
        panel.findViewById(R.id.back_space).performClick();
        // Backspace trims only the face's last char.
        assertEquals(face.substring(0, face.length() - 1), field.getText().toString());

        // A panel built again starts on the remembered tab.
        ContentSwitcher.getInstance().clear();
        View again = press(R.id.imageButton_face);
        assertNotSame(panel, again);
        assertEquals(2, ((ViewPager) again.findViewById(R.id.face_pager)).getCurrentItem());
    }

    @Test
    public void artPanelTypesTheArt() {
        View panel = press(R.id.imageButton_heart);
        assertTrue(panel instanceof ArtEmojiView);
        // Child 0 of the grid holds the columns; child 1 of those, then that column's child 0, is
        // one art TextView.
        ViewGroup columns = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.art_gridview)).getChildAt(0);
        TextView art = (TextView) ((ViewGroup) columns.getChildAt(1)).getChildAt(0);
        type("");
        art.performClick();
        // The field holds the art's text exactly, leading newline included.
        assertEquals(art.getText().toString(), field.getText().toString());
        assertTrue(field.getText().toString().startsWith("\n"));
        panel.findViewById(R.id.art_back_keyboard).performClick();
        assertTrue(!panelShown());
    }

    /**
     * The arrows act on touch events, so they get a down and an up rather than performClick; 50 ms
     * lets the move take effect.
     */
    private void touchArrow(View editor, int id) {
        View arrow = editor.findViewById(id);
        arrow.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        arrow.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
        idle(50);
    }

    @Test
    public void editorPanelMovesSelectsCutsCopiesAndPastes() {
        // "ab\ncd" has 5 chars, and the cursor starts at 5, after d.
        type("ab\ncd");
        KeyboardEditorView editor = (KeyboardEditorView) press(R.id.imageButton_editor);

        touchArrow(editor, R.id.tv_left);
        // Left moves from 5 to 4, between c and d. That is column 1 of the second line, which
        // starts at 3.
        assertEquals(4, field.getSelectionStart());
        touchArrow(editor, R.id.tv_top);
        // Up keeps column 1 on the first line: offset 1, between a and b.
        assertEquals(1, field.getSelectionStart());
        touchArrow(editor, R.id.tv_right);
        // Right moves from 1 to 2, the end of the first line.
        assertEquals(2, field.getSelectionStart());

        // With select on, the arrows extend the selection; cut removes it and keeps a clip.
        editor.findViewById(R.id.tv_select).performClick();
        touchArrow(editor, R.id.tv_left);
        touchArrow(editor, R.id.tv_left);
        assertEquals(2, field.getSelectionStart());
        // The anchor stays at 2 while the two lefts move the other end to 0, so start reads 2 and
        // end reads 0. Cut then removes ab.
        assertEquals(0, field.getSelectionEnd());
        editor.findViewById(R.id.cut).performClick();
        assertEquals("\ncd", field.getText().toString());

        // After the cut the cursor is at 0, on the now empty first line. Down moves it to column 0
        // of the next line, offset 1, where paste inserts ab.
        touchArrow(editor, R.id.tv_bottom);
        editor.findViewById(R.id.paste).performClick();
        assertEquals("\nabcd", field.getText().toString());

        editor.findViewById(R.id.select_all).performClick();
        editor.findViewById(R.id.copy).performClick();
        RecyclerView clips = (RecyclerView) editor.findViewById(R.id.clipboard_rv);
        // After this copy the clip list holds 3 entries, with the copied text first.
        assertEquals(3, clips.getAdapter().getItemCount());
        assertEquals("\nabcd", editor.getFirstText().toString());

        // The clips survive the keyboard hiding; a long press removes one, a tap types it.
        editor.dispatchWindowVisibilityChanged(View.GONE);
        ContentSwitcher.getInstance().clear();
        editor = (KeyboardEditorView) press(R.id.imageButton_editor);
        clips = (RecyclerView) editor.findViewById(R.id.clipboard_rv);
        // Measured and laid out at 480 by 480 so the RecyclerView creates child views to click;
        // without a layout, getChildAt would return null.
        clips.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        clips.layout(0, 0, 480, 480);
        assertEquals(3, clips.getAdapter().getItemCount());
        clips.getChildAt(2).performLongClick();
        // A long press on the third clip removes it, so the count drops from 3 to 2.
        assertEquals(2, clips.getAdapter().getItemCount());
        type("");
        clips.getChildAt(1).performClick();
        // A tap types the clip into the emptied field and closes the panel.
        assertEquals("\nabcd", field.getText().toString());
        assertTrue(!panelShown());
    }

    @Test
    public void menuOpensTheMenuPanelAndClosesIt() {
        View menu = press(R.id.imageButton_logo);
        assertTrue(menu instanceof SettingIndexView);
        assertTrue(panelShown());
        ((View) withText(menu, "Settings").getParent()).performClick();
        // The service itself starts the settings screen, and shadowOf(ime) hands over the next
        // intent it started.
        assertEquals("com.elrolia.emoji.keyboard.SettingsActivity",
                shadowOf(ime).getNextStartedActivity().getComponent().getClassName());
        // A second press of the logo closes the panel.
        press(R.id.imageButton_logo);
        assertTrue(!panelShown());
    }

    @Test
    public void keyboardHidingIsAnnounced() {
        // Hiding the keyboard window must send the ACTION_KEYBOARD_HIDDEN broadcast.
        ime.onWindowHidden();
        boolean sent = false;
        // Every broadcast sent through the application is scanned, and one with the action is
        // enough.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= LatinIME.ACTION_KEYBOARD_HIDDEN.equals(intent.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void themeUpdateRebuildsThePanelsAndPackagesReachTheTracker() {
        View before = press(R.id.imageButton_emoj);
        // The theme update broadcast drops the panel on show, and the next press builds a new one.
        activity.sendBroadcast(new Intent(LatinIME.ACTION_UPDATE_THEME));
        idle(10);
        assertTrue(ContentSwitcher.getInstance().getCurrentView() == null);
        assertNotSame(before, press(R.id.imageButton_emoj));

        // commit() writes at once, so the package-removed receiver sees both the theme package and
        // layout 7.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("current_theme_package_name", "com.emojis.red")
                .putString("pref_keyboard_layout_20110916", "7").commit();
        // Removing the package named as the current theme resets the keyboard layout to 0.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.emojis.red")));
        idle(10);
        assertEquals("0", ImePrefs.getKeyboardLayout());
    }

    @Test
    public void expandedCandidateGridPacksWordsAndPicksOne() {
        String[] words = {"one", "two", "three", "four", "sixteen-letters!", "x"};
        CompletionInfo[] completions = new CompletionInfo[words.length];
        for (int i = 0; i < words.length; i++) {
            completions[i] = new CompletionInfo(i, i, words[i]);
        }
        ime.onDisplayCompletions(completions);
        // The completions make the suggestion strip visible.
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.suggestion_strip_view).getVisibility());

        // The arrow acts on the touch down and opens the expanded grid.
        inputView.findViewById(R.id.arrow_right_btn).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        ListView grid = (ListView) inputView.findViewById(R.id.candidate_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The six words fill 4 rows; the 16-char word starts row 1, with x beside it in the second
        // slot.
        assertEquals(4, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("sixteen-letters!", ((TextView) row.findViewById(R.id.tv_one)).getText().toString());
        TextView x = (TextView) row.findViewById(R.id.tv_two);
        assertEquals("x", x.getText().toString());

        x.performClick();
        // Clicking a word commits it as a completion, closes the grid and shows the candidate bar
        // again.
        assertEquals("x", String.valueOf(field.completion));
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.candidates_container_fun).getVisibility());

        // A Korean word is not Chinese: the default lengths hold, so four short words share a row.
        words = new String[]{"\uC548\uB155\uD558\uC138\uC694", "one", "two", "three"};
        completions = new CompletionInfo[words.length];
        for (int i = 0; i < words.length; i++) {
            completions[i] = new CompletionInfo(i, i, words[i]);
        }
        ime.onDisplayCompletions(completions);
        inputView.findViewById(R.id.arrow_right_btn).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        row = grid.getAdapter().getView(0, null, grid);
        // Row 0 holds all four words: the Korean one first and three in the fourth slot.
        assertEquals("three", ((TextView) row.findViewById(R.id.tv_four)).getText().toString());
    }

    @Test
    public void picturePanelTypesTheUrlOrSharesTheCachedImage() throws Exception {
        View panel = press(R.id.imageButton_picture);
        assertTrue(panel instanceof PictureShowView);
        GridView grid = (GridView) panel.findViewById(R.id.pic_layout_gridview);
        // The picture grid lists 12 items.
        assertEquals(12, grid.getAdapter().getCount());
        String url = ((PictureItem) grid.getAdapter().getItem(0)).getUrl();
        // getView builds a cell that is not attached to the grid, yet clicking it acts on item 0.
        View cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.pic_draweeview);
        // Measured and laid out at 480 by 480 so the grid creates children with real sizes, each
        // taller than 80 px.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 480);
        assertTrue(grid.getChildAt(0).getHeight() > 80);

        // An app not listed gets the URL as text.
        type("");
        cell.performClick();
        // The URL is typed with one space on each side.
        assertEquals(" " + url + " ", field.getText().toString());

        // A listed app gets the image as a file once it is in the disk cache.
        startInput("com.whatsapp");
        cell.performClick();
        // While the image is not yet in the disk cache, a tap only shows the loading toast and
        // starts nothing.
        assertEquals(activity.getString(R.string.pic_share_loading), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ime).getNextStartedActivity());

        // The key is built the way the image pipeline keys the encoded image for this URL, so the
        // next tap finds the entry inserted below.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        // Writes three bytes under that key in the main disk cache.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(key, new WriterCallback() {
            @Override
            public void write(OutputStream os) throws IOException {
                os.write(new byte[]{1, 2, 3});
            }
        });
        cell.performClick();
        // Now the tap starts ACTION_SEND aimed at that package, with a content URI from the app's
        // FileProvider.
        Intent share = shadowOf(ime).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider", stream.getAuthority());
        // The URI opens to the three cached bytes.
        assertEquals(3, ime.getContentResolver().openInputStream(stream).available());
    }

    /** The gallery as MediaStore reports it: the newest pictures first. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so a test can set the rows before the provider is registered; it is empty by
         * default.
         */
        static String[] paths = new String[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "date_added"});
            // Thumbnail queries get an empty cursor; every other query gets one row per path.
            for (int i = 0; i < paths.length && !uri.getPath().contains("thumbnails"); i++) {
                // Ids start at 1 and date_added falls from 100, so paths[0] is the newest.
                cursor.addRow(new Object[]{i + 1, paths[i], 100 - i});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void photoPanelSharesTickedPhotosAndOpensTheAlbum() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // mkdirs makes sure the folder exists before the empty files are written.
        dir.mkdirs();
        Gallery.paths = new String[]{new File(dir, "a.png").getPath(), new File(dir, "b.png").getPath()};
        for (String path : Gallery.paths) {
            new FileOutputStream(path).close();
        }
        // A picture the gallery still lists after its file was deleted is left out.
        Gallery.paths = new String[]{Gallery.paths[0], new File(dir, "gone.png").getPath(), Gallery.paths[1]};
        // Registered under the media authority, so the panel's MediaStore queries reach this
        // provider.
        Robolectric.setupContentProvider(Gallery.class, "media");

        press(R.id.imageButton_picture);
        // A second press of the picture button, with the picture panel already up, gives the photo
        // panel.
        PhotoView panel = (PhotoView) press(R.id.imageButton_picture);
        android.widget.Gallery strip = (android.widget.Gallery) panel.findViewById(R.id.photo_emoji_recyclerview);
        // The strip's adapter arrives from work off the main thread. The loop polls up to 100
        // times, sleeping 10 ms and running the looper each time, so it waits about a second at
        // most.
        for (int i = 0; i < 100 && strip.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Two photos, since gone.png has no file.
        assertEquals(2, strip.getAdapter().getCount());
        View share = panel.findViewById(R.id.back_space);

        ((CheckBox) strip.getAdapter().getView(0, null, strip).findViewById(R.id.pic_checkbox)).setChecked(true);
        // Ticking a photo makes the share button clickable.
        assertTrue(share.isClickable());
        share.performClick();
        Intent one = shadowOf(ime).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        // One ticked photo is shared with ACTION_SEND and a single stream URI.
        assertTrue(((Uri) one.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("a.png"));

        ((CheckBox) strip.getAdapter().getView(0, null, strip).findViewById(R.id.pic_checkbox)).setChecked(true);
        ((CheckBox) strip.getAdapter().getView(1, null, strip).findViewById(R.id.pic_checkbox)).setChecked(true);
        // Two ticked photos go out as ACTION_SEND_MULTIPLE, carrying both URIs.
        share.performClick();
        Intent two = shadowOf(ime).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, two.getAction());
        assertEquals(2, two.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        panel.findViewById(R.id.album).performClick();
        Intent album = shadowOf(ime).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), album.getComponent().getClassName());
        // The album button opens PhotoActivity with type set to album.
        assertEquals("album", album.getStringExtra("type"));

        panel.findViewById(R.id.back_keyboard).performClick();
        assertTrue(!panelShown());
    }

    @Test
    public void panelBackspaceGivesTheChosenKeyFeedback() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound_on", true)
                .putBoolean("custom_sound_on", true)
                .putString("pref_sound_id", "10002").commit();
        ime.onStartInputView(new EditorInfo(), false);
        type("ab");
        // Backspace on the emoji panel deletes one char of ab.
        press(R.id.imageButton_emoj).findViewById(R.id.back_space).performClick();
        assertEquals("a", field.getText().toString());
        // The frog set's delete sound came from the manager's sound pool.
        java.lang.reflect.Field pool = AudioFeedbackManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(AudioFeedbackManager.getInstance())).wasResourcePlayed(R.raw.foto_frog));
    }

    @Test
    public void theSystemFindsTheKeyboardWithASubtypePerLanguage() throws Exception {
        Intent bind = new Intent("android.view.InputMethod").setPackage(activity.getPackageName());
        // Asks the package manager for services in this package that handle the input method
        // action, with their metadata.
        List<ResolveInfo> found = activity.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(LatinIME.class.getName(), found.get(0).serviceInfo.name);
        // Only LatinIME answers, and binding to it needs BIND_INPUT_METHOD.
        assertEquals("android.permission.BIND_INPUT_METHOD", found.get(0).serviceInfo.permission);

        InputMethodInfo info = new InputMethodInfo(activity, found.get(0));
        java.util.Set<String> languages = new java.util.HashSet<>();
        for (int i = 0; i < info.getSubtypeCount(); i++) {
            // Each subtype's locale is cut down to its language code; the set drops repeats, so
            // several subtypes may share one code.
            languages.add(ThemeDataHelper.extractLanguageCode(info.getSubtypeAt(i).getLocale()));
        }
        // Every code in PrefKeys.localeCodes has a subtype, and no other language has one.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(PrefKeys.localeCodes)), languages);
        // Makes this input method the only enabled one before the final check.
        shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(java.util.Collections.singletonList(info));
        assertTrue(an.a(activity, (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)));
    }
}
