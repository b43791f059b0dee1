/*
 * Opens each rate activity with Robolectric and checks where star picks and button clicks lead.
 * Five stars lead to RateImeRateActivity and one to four stars to RateImeFeedbackActivity, while
 * no stars only give a toast. "No thanks" and the feedback OK mark the app rated through ImePrefs,
 * and "later" or close store -1 under ime_rate_dialog_later. The rate screen opens the store page
 * for this package. The helpers read the title text, the next started activity's class and the
 * stored later value.
 */
package com.elrolia.emoji.keyboard.ui.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateDialogsTest {

    private static <T extends Activity> T open(Class<T> cls) {
        T a = Robolectric.buildActivity(cls).setup().get();
        // Runs work posted to the main looper during setup, so the stars have their positions
        // before touchStar reads getX.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Touches the star row at the left edge of the given star (plus dx). */
    private static void touchStar(Activity a, int starId, float dx) {
        View row = a.findViewById(R.id.rate_dialog_star_layout);
        float x = a.findViewById(starId).getX() + dx;
        // The event goes to the star row, not to a star, so the row alone turns the x position
        // into a star count; y is fixed at 10.
        MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0);
        row.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.rate_dialog_title2)).getText().toString();
    }

    private static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static int later() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("ime_rate_dialog_later", 0);
    }

    @Test
    public void fiveStarsPickedByTouchShowTheirTextAndOpenTheRateScreen() {
        RateImeFirstActivity a = open(RateImeFirstActivity.class);
        // Stars must run left to right for the x-based picks below to mean anything.
        assertTrue(a.findViewById(R.id.rate_dialog_star_5).getX() > a.findViewById(R.id.rate_dialog_star_4).getX());
        // With dx 1 the touch lands just inside star 5, so five stars are picked, title1 hides and
        // title2 shows the five-star text.
        touchStar(a, R.id.rate_dialog_star_5, 1);
        assertEquals(View.GONE, a.findViewById(R.id.rate_dialog_title1).getVisibility());
        assertEquals(a.getString(R.string.rate_dialog_5_stars_txt), title(a));

        a.findViewById(R.id.rate_dialog_rate).performClick();
        assertEquals(RateImeRateActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void noStarsAsksForARating() {
        RateImeFirstActivity a = open(RateImeFirstActivity.class);
        a.findViewById(R.id.rate_dialog_rate).performClick();
        assertEquals(a.getString(R.string.rate_dialog_rate_toast), ShadowToast.getTextOfLatestToast());
        // Without a rating the dialog stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void oneToFourStarsOpenFeedback() {
        RateImeFirstActivity a = open(RateImeFirstActivity.class);
        // the left edge of star 1 is one star, not two
        touchStar(a, R.id.rate_dialog_star_1, 0);
        assertEquals(a.getString(R.string.rate_dialog_1_stars_txt), title(a));
        // Each new touch replaces the earlier pick, and the title follows the newest one.
        touchStar(a, R.id.rate_dialog_star_3, 1);
        assertEquals(a.getString(R.string.rate_dialog_3_stars_txt), title(a));
        touchStar(a, R.id.rate_dialog_star_4, 1);
        assertEquals(a.getString(R.string.rate_dialog_4_stars_txt), title(a));

        a.findViewById(R.id.rate_dialog_rate).performClick();
        assertEquals(RateImeFeedbackActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void noThanksAndFeedbackOkMarkTheAppRated() {
        RateImeFirstActivity a = open(RateImeFirstActivity.class);
        a.findViewById(R.id.rate_dialog_no_thanks).performClick();
        assertTrue(ImePrefs.hasRated());
        assertTrue(a.isFinishing());

        // Reset so the second half proves that the feedback OK button sets the flag by itself.
        ImePrefs.setHasRated(false);
        RateImeFeedbackActivity f = open(RateImeFeedbackActivity.class);
        f.findViewById(R.id.rate_dialog_ok).performClick();
        assertTrue(ImePrefs.hasRated());
        assertTrue(f.isFinishing());
    }

    @Test
    public void laterAndCloseRecordLater() {
        RateImeFirstActivity a = open(RateImeFirstActivity.class);
        a.findViewById(R.id.rate_dialog_later).performClick();
        // "Later" stores -1 and leaves the rated flag unset.
        assertEquals(-1, later());
        assertFalse(ImePrefs.hasRated());
        assertTrue(a.isFinishing());

        // Reset to 0 so the -1 read afterwards can come only from the close button.
        ImePrefs.setRateDialogLater(0);
        RateImeFeedbackActivity f = open(RateImeFeedbackActivity.class);
        f.findViewById(R.id.rate_dialog_close).performClick();
        assertEquals(-1, later());
        assertFalse(ImePrefs.hasRated());
        assertTrue(f.isFinishing());
    }

    @Test
    public void secondStyleLeadsToRateFeedbackOrLater() {
        RateImeSecondActivity a = open(RateImeSecondActivity.class);
        a.findViewById(R.id.rate_dialog_rate).performClick();
        assertEquals(RateImeRateActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());

        // Each open() builds a new activity, so each button is tried on a fresh dialog.
        a = open(RateImeSecondActivity.class);
        a.findViewById(R.id.rate_dialog_dislike).performClick();
        assertEquals(RateImeFeedbackActivity.class.getName(), next(a));

        a = open(RateImeSecondActivity.class);
        a.findViewById(R.id.rate_dialog_later).performClick();
        assertEquals(-1, later());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rateScreenOpensThisAppsStorePage() {
        // Only create() runs: the store intent, the rated flag and finishing all happen in
        // onCreate.
        RateImeRateActivity a = Robolectric.buildActivity(RateImeRateActivity.class).create().get();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        assertTrue(ImePrefs.hasRated());
        assertTrue(a.isFinishing());
    }
}
