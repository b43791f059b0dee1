package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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

import com.elrolia.emoji.keyboard.editor.KeyboardEditorView;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.ui.SettingIndex.SettingIndexView;
import com.elrolia.emoji.keyboard.ui.emoji.AdEmojiView;
import com.elrolia.emoji.keyboard.ui.emoji.ArtEmojiView;
import com.elrolia.emoji.keyboard.ui.emoji.FaceEmojiView;
import com.elrolia.emoji.keyboard.ui.emoji.PagerSlidingTabStrip;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {
    /** The app being typed in; it remembers the completion the keyboard commits. */
    static class Field extends EditText {
        CharSequence completion;

        Field(Context context) {
            super(context);
        }

        @Override
        public void onCommitCompletion(CompletionInfo text) {
            completion = text.getText();
        }
    }

    private Activity activity;
    private LatinIME ime;
    private InputView inputView;
    private Field field;

    @Before
    public void setUp() {
        ContentSwitcher.getInstance().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ime = Robolectric.setupService(LatinIME.class);
        field = new Field(activity);
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
        inputView = (InputView) ime.onCreateInputView();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(field);
        root.addView(inputView);
        activity.setContentView(root);
        field.requestFocus();
        idle(10);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static MotionEvent event(int action) {
        return MotionEvent.obtain(0, 0, action, 0, 0, 0);
    }

    /** Presses a button of the candidate bar, which acts on the touch down. */
    private View press(int id) {
        View button = inputView.findViewById(id);
        button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        button.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
        idle(200);
        return ContentSwitcher.getInstance().getCurrentView();
    }

    private void type(String text) {
        field.setText(text);
        field.setSelection(text.length());
    }

    private boolean panelShown() {
        return inputView.findViewById(R.id.panel_container).getVisibility() == View.VISIBLE;
    }

    /** The current inner page of a panel's category pager. */
    private static ViewGroup currentPage(View panel, int pagerId) {
        ViewPager tabs = (ViewPager) panel.findViewById(pagerId);
        View category = tabs.getChildAt(tabs.getCurrentItem());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getLeft() == tabs.getScrollX()) {
                category = tabs.getChildAt(i);
            }
        }
        ViewPager pages = (ViewPager) category.findViewById(R.id.emoji_set);
        return (ViewGroup) pages.getChildAt(0);
    }

    /** The view showing the given text among the panel's descendants. */
    private static View withText(View view, String text) {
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
        assertEquals(5, ((PagerSlidingTabStrip) panel.findViewById(R.id.tabs)).tabImageViews.size());

        type("a");
        RecyclerView page = (RecyclerView) currentPage(panel, R.id.pager);
        assertEquals(21, page.getAdapter().getItemCount());
        page.getChildAt(0).performClick();
        page.getChildAt(1).performClick();
        assertEquals("a\uD83D\uDE00\uD83D\uDE01", field.getText().toString());

        View backspace = panel.findViewById(R.id.back_space);
        backspace.performClick();
        assertEquals("a\uD83D\uDE00", field.getText().toString());

        // Held down, backspace repeats until released.
        type("abcdefghij");
        backspace.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        backspace.performLongClick();
        idle(120);
        backspace.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
        idle(10);
        int left = field.getText().length();
        assertTrue("deleted " + (10 - left), left <= 7);
        idle(200);
        assertEquals(left, field.getText().length());

        panel.findViewById(R.id.back_keyboard).performClick();
        assertTrue(!panelShown());
    }

    @Test
    public void facePanelTypesFacesAndRemembersItsTab() {
        View panel = press(R.id.imageButton_face);
        assertTrue(panel instanceof FaceEmojiView);
        ((PagerSlidingTabStrip) panel.findViewById(R.id.face_tabs)).tabViews.get(2).performClick();
        idle(1000);
        assertEquals(2, activity.getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE)
                .getInt("last_tab_face", 0));

        type("");
        String face = activity.getResources().getStringArray(R.array.facekeyboard_unhappy)[0];
        withText(panel, face).performClick();
        assertEquals(face, field.getText().toString());
        panel.findViewById(R.id.back_space).performClick();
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
        ViewGroup columns = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.art_gridview)).getChildAt(0);
        TextView art = (TextView) ((ViewGroup) columns.getChildAt(1)).getChildAt(0);
        type("");
        art.performClick();
        assertEquals(art.getText().toString(), field.getText().toString());
        assertTrue(field.getText().toString().startsWith("\n"));
        panel.findViewById(R.id.art_back_keyboard).performClick();
        assertTrue(!panelShown());
    }

    private void touchArrow(View editor, int id) {
        View arrow = editor.findViewById(id);
        arrow.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        arrow.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
        idle(50);
    }

    @Test
    public void editorPanelMovesSelectsCutsCopiesAndPastes() {
        type("ab\ncd");
        KeyboardEditorView editor = (KeyboardEditorView) press(R.id.imageButton_editor);

        touchArrow(editor, R.id.tv_left);
        assertEquals(4, field.getSelectionStart());
        touchArrow(editor, R.id.tv_top);
        assertEquals(1, field.getSelectionStart());
        touchArrow(editor, R.id.tv_right);
        assertEquals(2, field.getSelectionStart());

        // With select on, the arrows extend the selection; cut removes it and keeps a clip.
        editor.findViewById(R.id.tv_select).performClick();
        touchArrow(editor, R.id.tv_left);
        touchArrow(editor, R.id.tv_left);
        assertEquals(2, field.getSelectionStart());
        assertEquals(0, field.getSelectionEnd());
        editor.findViewById(R.id.cut).performClick();
        assertEquals("\ncd", field.getText().toString());

        touchArrow(editor, R.id.tv_bottom);
        editor.findViewById(R.id.paste).performClick();
        assertEquals("\nabcd", field.getText().toString());

        editor.findViewById(R.id.select_all).performClick();
        editor.findViewById(R.id.copy).performClick();
        RecyclerView clips = (RecyclerView) editor.findViewById(R.id.clipboard_rv);
        assertEquals(3, clips.getAdapter().getItemCount());
        assertEquals("\nabcd", editor.getFirstText().toString());

        // The clips survive the keyboard hiding; a long press removes one, a tap types it.
        editor.dispatchWindowVisibilityChanged(View.GONE);
        ContentSwitcher.getInstance().clear();
        editor = (KeyboardEditorView) press(R.id.imageButton_editor);
        clips = (RecyclerView) editor.findViewById(R.id.clipboard_rv);
        clips.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        clips.layout(0, 0, 480, 480);
        assertEquals(3, clips.getAdapter().getItemCount());
        clips.getChildAt(2).performLongClick();
        assertEquals(2, clips.getAdapter().getItemCount());
        type("");
        clips.getChildAt(1).performClick();
        assertEquals("\nabcd", field.getText().toString());
        assertTrue(!panelShown());
    }

    @Test
    public void menuOpensTheMenuPanelAndClosesIt() {
        assertTrue(press(R.id.imageButton_logo) instanceof SettingIndexView);
        assertTrue(panelShown());
        press(R.id.imageButton_logo);
        assertTrue(!panelShown());
    }

    @Test
    public void keyboardHidingIsAnnounced() {
        ime.onWindowHidden();
        boolean sent = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= LatinIME.ACTION_KEYBOARD_HIDDEN.equals(intent.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void themeUpdateRebuildsThePanelsAndPackagesReachTheTracker() {
        View before = press(R.id.imageButton_emoj);
        activity.sendBroadcast(new Intent(LatinIME.ACTION_UPDATE_THEME));
        idle(10);
        assertTrue(ContentSwitcher.getInstance().getCurrentView() == null);

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("current_theme_package_name", "com.emojis.red")
                .putString("pref_keyboard_layout_20110916", "7").commit();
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
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.suggestion_strip_view).getVisibility());

        inputView.findViewById(R.id.arrow_right_btn).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        ListView grid = (ListView) inputView.findViewById(R.id.candidate_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("sixteen-letters!", ((TextView) row.findViewById(R.id.tv_one)).getText().toString());
        TextView x = (TextView) row.findViewById(R.id.tv_two);
        assertEquals("x", x.getText().toString());

        x.performClick();
        assertEquals("x", String.valueOf(field.completion));
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.candidates_container_fun).getVisibility());
    }
}
