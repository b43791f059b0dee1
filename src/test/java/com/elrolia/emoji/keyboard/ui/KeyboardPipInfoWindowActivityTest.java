/*
 * Drives the two-step setup dialog of KeyboardPipInfoWindowActivity. Step one opens the system
 * input method settings, and step two switches to the keyboard. MainScreens.start sets whether the
 * keyboard counts as enabled and selected before the activity is built. The dialog is then reached
 * through the latest dialog Robolectric saw. The ImeState flags are static, so tearDown resets
 * them to keep one test's clicks from leaking into the next.
 */
package com.elrolia.emoji.keyboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;

import com.elrolia.emoji.keyboard.MainScreens;
import com.elrolia.emoji.keyboard.utils.ImeState;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPipInfoWindowActivityTest {

    @After
    public void tearDown() {
        ImeState.firstStepDone = ImeState.secondStepDone = ImeState.pickerPending = false;
    }

    /**
     * Opening again in the same test builds a new activity and dialog, and later button() calls
     * then see that newer dialog.
     */
    private KeyboardPipInfoWindowActivity open(boolean enabled, boolean selected) throws Exception {
        MainScreens.start(enabled, selected);
        KeyboardPipInfoWindowActivity activity = Robolectric.setupActivity(KeyboardPipInfoWindowActivity.class);
        activity.onWindowFocusChanged(true);
        return activity;
    }

    private Button button(int id) {
        // getLatestDialog is the most recently shown dialog, so the buttons must be fetched again
        // after each open().
        return (Button) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void doneStepIsGreyAndEnableOpensInputMethodSettings() throws Exception {
        // Neither step is done, so both buttons accept clicks.
        KeyboardPipInfoWindowActivity activity = open(false, false);
        Button enable = button(R.id.btn_active_first_setp);
        Button choose = button(R.id.btn_active_second_setp);
        assertTrue(enable.isClickable());
        assertTrue(choose.isClickable());

        enable.performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.getAction());
        assertTrue(activity.isFinishing());
        // The enable click both leaves for the settings screen and records pickerPending.
        assertTrue(ImeState.pickerPending);

        // Enabled but not selected: step one is done, so its button stops taking clicks and turns
        // grey, while step two stays clickable.
        open(true, false);
        enable = button(R.id.btn_active_first_setp);
        choose = button(R.id.btn_active_second_setp);
        assertFalse(enable.isClickable());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.mainactivity_text_gray_color), enable.getCurrentTextColor());
        assertTrue(choose.isClickable());
    }

    @Test
    public void chooseShowsTheInputMethodPicker() throws Exception {
        KeyboardPipInfoWindowActivity activity = open(true, false);
        Button choose = button(R.id.btn_active_second_setp);
        choose.performClick();
        // Only the toast and the finishing are checked for the switch step.
        assertEquals("Switch to Emoji Keyboard", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
