/*
 * Runs the keyboard as an InputMethodService: onCreateInputView inflates InputView and registers
 * this service as listener for the candidate bar and the suggestion strip, and each panel opened
 * through show() gets the service as its event listener. Text from every panel is committed
 * through the current InputConnection, and backspace and cursor moves are worked out from the text
 * around the cursor. The app's completions feed both the strip and the expanded grid, and a pick
 * commits the matching CompletionInfo. Receivers and the clipboard listener live from onCreate to
 * onDestroy; g holds the emoji opener only while the input view is up.
 */
package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.keyboard.KeyboardFlags;
import com.android.inputmethod.keyboard.g;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.elrolia.emoji.keyboard.camera.PhotoView;
import com.elrolia.emoji.keyboard.editor.KeyboardEditorView;
import com.elrolia.emoji.keyboard.theme.apk.ThemePackageTracker;
import com.elrolia.emoji.keyboard.ui.CandidatesListener;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.ui.SettingIndex.SettingIndexView;
import com.elrolia.emoji.keyboard.ui.ToggleListener;
import com.elrolia.emoji.keyboard.ui.emoji.AdEmojiView;
import com.elrolia.emoji.keyboard.ui.emoji.ArtEmojiView;
import com.elrolia.emoji.keyboard.ui.emoji.FaceEmojiView;
import com.elrolia.emoji.keyboard.ui.picture.PictureShowView;
import com.elrolia.emoji.keyboard.utils.PrefKeys;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The input method: hosts the candidate bar and the keyboard's panels, and carries out what they
 * ask for on the current input connection.
 */
public class LatinIME extends InputMethodService implements CandidatesListener,
        AdEmojiView.EmojiEventListener, FaceEmojiView.OnEmojiEventListener, ArtEmojiView.EmojiArtListener,
        PictureShowView.PictureActionListener, PhotoView.PhotoEventListener, KeyboardEditorView.EditorListener,
        SuggestionStripView.Listener {

    /**
     * Received by themeReceiver, which then rebuilds the panels and the input view.
     */
    public static final String ACTION_UPDATE_THEME = "com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action";
    /**
     * Sent by onWindowHidden each time the keyboard window is hidden.
     */
    public static final String ACTION_KEYBOARD_HIDDEN = "com.elrolia.emoji.wallpaper.photo.gifkeyboard.KEYBOARD_HIDDEN";
    /** The key code AudioFeedbackManager plays the delete sound for. */
    private static final int CODE_DELETE = -5;

    private InputView inputView;
    private KeyboardEditorView editorView;
    /**
     * Never null: onDisplayCompletions replaces null with an empty array, so candidates() and
     * pickSuggestion can walk it without checks.
     */
    private CompletionInfo[] completions = new CompletionInfo[0];
    /**
     * Set by the editor panel through setSelecting; moveTo reads it to extend the selection
     * instead of moving the cursor.
     */
    private boolean selecting;
    private ClipboardManager clipboard;

    private final BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every panel is built again, with the new theme, the next time it is shown.
            ContentSwitcher.getInstance().clear();
            // The old editor panel is dropped along with the cleared switcher, so the clipboard
            // listener stops feeding it.
            editorView = null;
            // Only recreated when an input view exists; otherwise onCreateInputView builds it with
            // the new theme when the system first asks for it.
            if (inputView != null) {
                setInputView(onCreateInputView());
            }
        }
    };

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Package broadcasts carry a package: URI in their data, and the part after the scheme
            // is the package name; intents without data are skipped.
            if (intent.getData() != null) {
                ThemePackageTracker.getInstance().onPackageChanged(intent.getAction(),
                        intent.getData().getSchemeSpecificPart());
            }
        }
    };

    /** What the emoji tab calls (g.l()) to show the emoji panel: the strip's emoji button. */
    private final Runnable emojiPanelOpener = new Runnable() {
        @Override
        public void run() {
            // Clicks the strip's emoji button, so the panel opens along the same path as a user's
            // tap.
            inputView.findViewById(R.id.foto_suggestions_strip_emoji).performClick();
        }
    };

    private final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    ClipData clip = clipboard.getPrimaryClip();
                    // Clipboard text is forwarded only after an editor panel has been opened and
                    // only when the first clip item has text; items holding just a URI or an
                    // intent are skipped.
                    if (editorView != null && clip != null && clip.getItemCount() > 0
                            && clip.getItemAt(0).getText() != null) {
                        editorView.addClipText(clip.getItemAt(0).getText());
                    }
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        // The feedback manager is set up before any view can ask for a key sound.
        AudioFeedbackManager.init(this);
        registerReceiver(themeReceiver, new IntentFilter(ACTION_UPDATE_THEME));
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        packages.addDataScheme("package");
        registerReceiver(packageReceiver, packages);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Registered for the service's whole lifetime, so copies made in other apps still reach
        // the editor panel.
        clipboard.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        // Everything is removed in the reverse order of onCreate, before the base service is torn
        // down.
        clipboard.removePrimaryClipChangedListener(clipListener);
        unregisterReceiver(packageReceiver);
        unregisterReceiver(themeReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // Inflated with no parent; the service's window supplies the layout params when the view
        // is set.
        inputView = (InputView) getLayoutInflater().inflate(R.layout.input_view, null);
        // Both the bar and the strip report to this service, and every newly created view gets
        // these listeners again, as after a theme change.
        inputView.getCandidatesBar().setListener(this);
        inputView.setPickListener(this);
        return inputView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // The picture panel sends pictures as files to the app being typed in, when it is listed.
        PrefKeys.lastPackageName = attribute.packageName == null ? "" : attribute.packageName;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // The feedback settings are read again each time the keyboard appears, so sound and
        // vibration changes take effect on the next show.
        KeyboardFlags.reset();
        // Clears the completions left from the previous field until the app sends new ones.
        onDisplayCompletions(null);
        g.a().setEmojiPanelOpener(emojiPanelOpener);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Cleared before the base call, so g.l() cannot click into a view that is going away.
        g.a().setEmojiPanelOpener(null);
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        sendBroadcast(new Intent(ACTION_KEYBOARD_HIDDEN));
    }

    /** The app's own completions are the candidates of the suggestion strip. */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Stored even when no input view exists yet, so a later pick still resolves against the
        // latest completions.
        this.completions = completions == null ? new CompletionInfo[0] : completions;
        if (inputView == null) {
            return;
        }
        // The strip gets every completion text; it shows only the first few, while the grid shows
        // them all.
        inputView.getSuggestionStrip().setSuggestions(new SuggestedWords(candidates()));
        inputView.getCandidatesBar().hideBackContainer();
    }

    private List<String> candidates() {
        List<String> words = new ArrayList<>();
        for (CompletionInfo completion : completions) {
            // String.valueOf turns a completion without text into the string null rather than
            // failing.
            words.add(String.valueOf(completion.getText()));
        }
        return words;
    }

    @Override
    public void pickSuggestion(int index) {
        InputConnection ic = getCurrentInputConnection();
        // An index past the end, as from a strip built before the completions changed, commits
        // nothing; without a connection nothing is committed either.
        if (ic != null && index < completions.length) {
            ic.commitCompletion(completions[index]);
        }
        // The strip and the stored completions are cleared after every pick, committed or not.
        onDisplayCompletions(null);
    }

    // ---- candidate bar ----

    private View show(Class<? extends View> panel) {
        // Every panel goes through InputView.showPanel, which hides the candidate grid and returns
        // the current view; the casts in the callers rely on ContentSwitcher showing the requested
        // class.
        return inputView.showPanel(panel);
    }

    @Override
    public void onEmojiClicked() {
        ((AdEmojiView) show(AdEmojiView.class)).setEventListener(this);
    }

    @Override
    public void onFaceClicked() {
        ((FaceEmojiView) show(FaceEmojiView.class)).setEventListener(this);
    }

    @Override
    public void onHeartClicked() {
        show(ArtEmojiView.class);
        // ArtEmojiView's listener is set through a static method, so it is installed without
        // needing the returned panel view.
        ArtEmojiView.setEventListener(this);
    }

    @Override
    public void onEditorClicked() {
        // Kept in editorView so the clipboard listener can add copied text to this panel.
        editorView = (KeyboardEditorView) show(KeyboardEditorView.class);
        editorView.setEventListener(this);
    }

    /** The picture panel; pressed again while it shows, the panel of the device's own photos. */
    @Override
    public void onPictureClicked() {
        // A second tap while the picture panel is current switches to PhotoView; any other state,
        // including a hidden panel area, opens PictureShowView.
        if (inputView.isPanelShown() && ContentSwitcher.getInstance().getCurrentView() instanceof PictureShowView) {
            ((PhotoView) show(PhotoView.class)).setEventListener(this);
        } else {
            ((PictureShowView) show(PictureShowView.class)).setEventListener(this);
        }
    }

    @Override
    public void onMenuClicked(boolean wasExpanded, ToggleListener menuButton) {
        // wasExpanded tells whether the menu was open before the tap: if it was, the tap returns
        // to the keyboard, otherwise it opens the settings index panel.
        if (wasExpanded) {
            inputView.showKeyboard();
        } else {
            show(SettingIndexView.class);
        }
    }

    @Override
    public void onArrowRightClicked() {
        // The grid gets every completion text, drawn in white; with no completions it stays
        // closed.
        inputView.showCandidateGrid(candidates(), getResources().getColor(android.R.color.white));
    }

    @Override
    public void onBackClicked() {
        inputView.hideCandidateGrid();
    }

    @Override
    public void onCloseClicked() {
        // Hides the whole keyboard window, with no flags.
        requestHideSelf(0);
    }

    // ---- panels: typing and going back ----

    private void commit(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // newCursorPosition 1 puts the cursor just after the committed text; without a
            // connection the text is dropped.
            ic.commitText(text, 1);
        }
    }

    private void backToKeyboard() {
        // Hides the panel area and the grid; the input view must already exist.
        inputView.showKeyboard();
    }

    @Override
    public void onEmojiClick(String code) {
        // code is a hex code point: 263A gives one char and 1F600 a surrogate pair of two; a code
        // that is not hex makes parseInt throw NumberFormatException.
        commit(new String(Character.toChars(Integer.parseInt(code, 16))));
    }

    @Override
    public void onEmojiSelected(String emoji) {
        commit(emoji);
    }

    @Override
    public void onEmojiArtClick(String emojiArt) {
        commit(emojiArt);
    }

    @Override
    public void onTextPicked(String text) {
        commit(text);
    }

    /**
     * The four backspace callbacks, one per panel listener interface, all run the same
     * backspace().
     */
    @Override
    public void onBackspaceClick() {
        backspace();
    }

    @Override
    public void onBackSpaceClick() {
        backspace();
    }

    @Override
    public void onBackSpace() {
        backspace();
    }

    @Override
    public void onBackspaceClicked() {
        backspace();
    }

    /**
     * Likewise, the keyboard and back callbacks of the different panels all return to the
     * keyboard.
     */
    @Override
    public void onKeyboardClick() {
        backToKeyboard();
    }

    @Override
    public void onBackKeyboardClick() {
        backToKeyboard();
    }

    @Override
    public void onBackKeyboard() {
        backToKeyboard();
    }

    @Override
    public void onBackKeyboardClicked() {
        backToKeyboard();
    }

    @Override
    public void onBackRequested() {
        backToKeyboard();
    }

    // ---- editor panel ----

    /** Deletes the selection, else the character (a whole surrogate pair) before the cursor. */
    @Override
    public void backspace() {
        // The delete sound plays before the connection check, so it sounds even when nothing can
        // be deleted.
        AudioFeedbackManager.getInstance().onKeyFeedback(CODE_DELETE, inputView);
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (hasSelection()) {
            // Committing an empty string replaces the selected text, so exactly the selection is
            // deleted.
            ic.commitText("", 1);
            return;
        }
        // Two chars are read so a code point outside the BMP is removed whole: a followed by the
        // emoji 1F600 ends in a high and a low surrogate, giving count 2; a single char, null or
        // an ordinary pair gives 1.
        CharSequence before = ic.getTextBeforeCursor(2, 0);
        int count = before != null && before.length() == 2
                && Character.isSurrogatePair(before.charAt(0), before.charAt(1)) ? 2 : 1;
        // At the start of the field there is nothing before the cursor for this to remove.
        ic.deleteSurroundingText(count, 0);
    }

    @Override
    public void inputText(CharSequence text) {
        commit(text);
    }

    @Override
    public void commitInput() {
        // Finishing editor input only returns to the keyboard, since the text was already
        // committed as it was typed.
        backToKeyboard();
    }

    /** Runs a text field's context-menu action (paste, cut, copy, select all); false without a field. */
    private boolean contextMenuAction(int id) {
        InputConnection ic = getCurrentInputConnection();
        // The connection's own result is returned, so false also means the app refused the action.
        return ic != null && ic.performContextMenuAction(id);
    }

    @Override
    public void paste() {
        // paste and copy drop the result, while cut hands it back to the editor panel.
        contextMenuAction(android.R.id.paste);
    }

    @Override
    public boolean cut() {
        return contextMenuAction(android.R.id.cut);
    }

    @Override
    public void copy() {
        contextMenuAction(android.R.id.copy);
    }

    @Override
    public boolean hasSelection() {
        InputConnection ic = getCurrentInputConnection();
        // Flags 0 ask for plain text; null from the app and an empty selection both count as no
        // selection.
        CharSequence selected = ic == null ? null : ic.getSelectedText(0);
        return selected != null && selected.length() > 0;
    }

    @Override
    public boolean hasClipboardContent() {
        // Only tells whether a primary clip exists, not whether it holds text.
        return clipboard.hasPrimaryClip();
    }

    @Override
    public void selectAllText() {
        contextMenuAction(android.R.id.selectAll);
    }

    @Override
    public void setSelecting(boolean isSelecting) {
        // Only stored here; moveTo reads it on the next cursor move.
        selecting = isSelecting;
    }

    @Override
    public boolean isSelecting() {
        return selecting;
    }

    @Override
    public void moveLeft() {
        // Each arrow is a one-step move: chars for left and right, lines for up and down.
        moveTo(-1, 0);
    }

    @Override
    public void moveRight() {
        moveTo(1, 0);
    }

    @Override
    public void moveUp() {
        moveTo(0, -1);
    }

    @Override
    public void moveDown() {
        moveTo(0, 1);
    }

    /**
     * Moves the cursor by chars characters or lines lines (keeping the column). While selecting,
     * the moving end of the selection moves and the other end stays.
     */
    private void moveTo(int chars, int lines) {
        InputConnection ic = getCurrentInputConnection();
        // A default request returns the field's text with selection positions relative to
        // startOffset; when the app returns null or no text, the cursor stays where it is.
        ExtractedText et = ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (et == null || et.text == null) {
            return;
        }
        String text = et.text.toString();
        int start = et.selectionStart;
        int end = et.selectionEnd;
        // Picks the end that moves: while selecting it is selectionEnd; otherwise left and up
        // start from the earlier end and right and down from the later one, so an existing
        // selection collapses in the direction of travel.
        int from = selecting ? end : (chars < 0 || lines < 0 ? Math.min(start, end) : Math.max(start, end));
        int to = from;
        // A horizontal move steps one char, clamped to 0..length; when not selecting but text is
        // selected, it falls through with to equal to from, so the selection just collapses.
        if (chars != 0 && (selecting || start == end)) {
            to = Math.max(0, Math.min(text.length(), from + chars));
        } else if (lines != 0) {
            // Searching back from from-1 finds the newline that ends the previous line; at from 0
            // the search starts at -1, returns -1, and lineStart is 0. In the text ab\ncde, from 5
            // gives lineStart 3 and column 2.
            int lineStart = text.lastIndexOf('\n', from - 1) + 1;
            int column = from - lineStart;
            if (lines < 0) {
                // Moving up: on the first line the cursor goes to 0; otherwise it goes to the
                // previous line's start plus column, clamped to that line's end at lineStart-1. In
                // ab\ncde from 5: start 0, 0+2=2, min(2,2)=2, just after ab.
                to = lineStart == 0 ? 0
                        : Math.min(text.lastIndexOf('\n', lineStart - 2) + 1 + column, lineStart - 1);
            } else {
                // Moving down: with no later newline the cursor goes to the end; otherwise to the
                // next line's start plus column, clamped to that line's end or the text's end. In
                // ab\ncde from 1: next 2, nextEnd -1, min(4,6)=4, between c and d.
                int next = text.indexOf('\n', from);
                int nextEnd = next < 0 ? -1 : text.indexOf('\n', next + 1);
                to = next < 0 ? text.length()
                        : Math.min(next + 1 + column, nextEnd < 0 ? text.length() : nextEnd);
            }
        }
        // startOffset turns positions in the extracted text into positions in the whole field.
        int offset = et.startOffset;
        if (selecting) {
            // While selecting, selectionStart stays as the anchor and the other end follows to.
            ic.setSelection(offset + start, offset + to);
        } else {
            // Otherwise the cursor collapses to a single position at to.
            ic.setSelection(offset + to, offset + to);
        }
    }
}
