/*
 * Tests the keyboard height dialog, which reads and writes the height through ImePrefs. As in the
 * correction dialog, stored value n checks button n+1. Picking another height stores it,
 * broadcasts the theme update action, starts exactly one PreviewKeyboardActivity and finishes.
 * With no height stored, the first button is checked and nothing starts. Cancel finishes and keeps
 * the stored value.
 */
package com.elrolia.emoji.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KeyboardHeightActivityTest {

    private static KeyboardHeightActivity open() {
        return Robolectric.buildActivity(KeyboardHeightActivity.class).setup().get();
    }

    private static int checkedId(Dialog d) {
        return ((RadioGroup) d.findViewById(R.id.radio_group)).getCheckedRadioButtonId();
    }

    @Test
    public void pickingAnotherHeightStoresItRefreshesTheThemeAndOpensOnePreview() {
        ImePrefs.setKeyboardHeight("1");
        KeyboardHeightActivity a = open();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.keyboard_height_str),
                ((TextView) d.findViewById(R.id.textview_title)).getText().toString());
        // "1" checks the second button, the n+1 mapping.
        assertEquals(R.id.radio_button_two, checkedId(d));

        d.findViewById(R.id.radio_button_four).performClick();
        assertEquals("3", ImePrefs.getKeyboardHeight());
        boolean refreshed = false;
        // getBroadcastIntents lists every broadcast the application sent in this test. Any one
        // carrying the theme update action counts.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            refreshed |= "com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action".equals(i.getAction());
        }
        assertTrue(refreshed);
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A second poll returning null shows the click started only one preview.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void unsetHeightShowsDefaultAndStaysOpen() {
        KeyboardHeightActivity a = open();
        assertEquals(R.id.radio_button_one, checkedId(ShadowDialog.getLatestDialog()));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cancelClosesWithoutStoring() {
        ImePrefs.setKeyboardHeight("2");
        KeyboardHeightActivity a = open();
        assertEquals(R.id.radio_button_three, checkedId(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(a.isFinishing());
        // The value stays "2" after cancel, so closing this way stores nothing.
        assertEquals("2", ImePrefs.getKeyboardHeight());
    }
}
