/*
 * Tests the keyboard preview screen, built fresh through setup() for each case. Its ad slot holds
 * exactly one NativeAdView, and the screen stays open until something closes it. It finishes on
 * the keyboard-hidden broadcast, on an outside touch, and after back only once a delayed
 * slide-down has run on the main looper.
 */
package com.elrolia.emoji.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.elnetro.adloadhelper.ads.NativeAdView;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewKeyboardActivityTest {

    private PreviewKeyboardActivity open() {
        // setup() runs create, start, resume and visible, so the screen is fully shown.
        ActivityController<PreviewKeyboardActivity> controller = Robolectric.buildActivity(PreviewKeyboardActivity.class).setup();
        return controller.get();
    }

    @Test
    public void opensWithItsNativeAdSlot() {
        PreviewKeyboardActivity activity = open();
        ViewGroup slot = (ViewGroup) activity.findViewById(R.id.preview_keyboard_ad);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof NativeAdView);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closesWhenTheKeyboardIsHidden() {
        PreviewKeyboardActivity activity = open();
        // The broadcast is delivered through the main looper, so the looper is idled before
        // checking.
        activity.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.KEYBOARD_HIDDEN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesOnOutsideTouch() {
        PreviewKeyboardActivity activity = open();
        long now = SystemClock.uptimeMillis();
        // An ACTION_OUTSIDE event at 0,0 with no meta state goes straight to onTouchEvent, as the
        // window would send a touch outside it.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backSlidesDownThenCloses() {
        PreviewKeyboardActivity activity = open();
        activity.onBackPressed();
        // Back starts the slide-down first, so the screen is not yet finishing.
        assertFalse(activity.isFinishing());
        // One second of looper time lets the slide's delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
