/*
 * Tests the activity that shows the auto-correction strength as a dialog of radio buttons over the
 * default shared preference "auto_correction_threshold". A stored value n checks button n+1: "2"
 * checks the third button, and nothing stored checks the first. Picking another button stores its
 * value and finishes the activity. Cancel, or a touch outside the dialog, finishes it and leaves
 * the stored value unchanged.
 */
package com.elrolia.emoji.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CorrectionActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static CorrectionActivity open() {
        return Robolectric.buildActivity(CorrectionActivity.class).setup().get();
    }

    @Test
    public void pickingAnotherStrengthStoresItAndCloses() {
        // commit writes synchronously, so the value is in place before the activity reads it
        // during setup.
        prefs.edit().putString("auto_correction_threshold", "2").commit();
        CorrectionActivity a = open();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(R.id.radio_button_three, ((RadioGroup) d.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        RadioButton four = (RadioButton) d.findViewById(R.id.radio_button_four);
        // The fourth button's label is entry 3 of the modes array, which matches the value "3"
        // that clicking it stores.
        assertEquals(a.getResources().getStringArray(R.array.auto_correction_threshold_modes)[3], four.getText().toString());
        assertFalse(a.isFinishing());

        four.performClick();
        assertEquals("3", prefs.getString("auto_correction_threshold", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void unsetStrengthShowsOffAndStaysOpen() {
        CorrectionActivity a = open();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(R.id.radio_button_one, ((RadioGroup) d.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        assertFalse(a.isFinishing());
        // Merely opening with nothing stored writes no value.
        assertNull(prefs.getString("auto_correction_threshold", null));
    }

    @Test
    public void cancelOrOutsideTouchClosesWithoutStoring() {
        prefs.edit().putString("auto_correction_threshold", "1").commit();
        CorrectionActivity a = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(a.isFinishing());

        a = open();
        Dialog d = ShadowDialog.getLatestDialog();
        // An ACTION_OUTSIDE event simulates a touch outside the dialog. The looper idle lets the
        // dismissal and finish run before the checks.
        d.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertTrue(a.isFinishing());
        assertEquals("1", prefs.getString("auto_correction_threshold", null));
    }
}
