/*
 * First screen of the rating flow: touching the star row picks one to five stars by finger
 * position and swaps the title to a matching message. Rate refuses with a toast until a star is
 * picked, then opens the feedback screen for one to four stars or RateImeRateActivity for five,
 * and finishes. No thanks marks the app rated and Later calls setRateDialogLater(-1); back and
 * outside touches are ignored. An interstitial is loaded on create and shown on destroy.
 */
package com.elrolia.emoji.keyboard.ui.rate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class RateImeFirstActivity extends Activity {
    private TextView title1, title2;
    private TextView star1, star2, star3, star4, star5;
    private RelativeLayout titleLayout;
    private LinearLayout starLayout;
    private TextView rateButton, noThanksButton, laterButton;

    /**
     * Last touch x, in the star row's own coordinates; only the touch listener reads it.
     */
    private float touchX;
    /**
     * 0 until the first touch on the star row, then 1 to 5; it is never reset.
     */
    private int selectedStars = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        AdLoadingHelper.getInstance().loadInterstitial(this, "YOUR_FB_PLACEMENT_ID");

        setFinishOnTouchOutside(false);
        setContentView(R.layout.rate_dialog_1);

        titleLayout = (RelativeLayout) findViewById(R.id.rate_dialog_title_layout);
        starLayout = (LinearLayout) findViewById(R.id.rate_dialog_star_layout);

        title1 = (TextView) findViewById(R.id.rate_dialog_title1);
        title2 = (TextView) findViewById(R.id.rate_dialog_title2);
        star1 = (TextView) findViewById(R.id.rate_dialog_star_1);
        star2 = (TextView) findViewById(R.id.rate_dialog_star_2);
        star3 = (TextView) findViewById(R.id.rate_dialog_star_3);
        star4 = (TextView) findViewById(R.id.rate_dialog_star_4);
        star5 = (TextView) findViewById(R.id.rate_dialog_star_5);
        noThanksButton = (TextView) findViewById(R.id.rate_dialog_no_thanks);
        laterButton = (TextView) findViewById(R.id.rate_dialog_later);
        rateButton = (TextView) findViewById(R.id.rate_dialog_rate);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero means no star was touched yet, so the toast asks for a rating and the
                // dialog stays open.
                if (selectedStars == 0) {
                    Toast.makeText(RateImeFirstActivity.this, RateImeFirstActivity.this.getResources().getString(R.string.rate_dialog_rate_toast), Toast.LENGTH_SHORT).show();
                } else if (selectedStars < 5) {
                    // One to four stars lead to the feedback screen; five stars take the branch
                    // below.
                    startActivity(new Intent(RateImeFirstActivity.this, RateImeFeedbackActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(RateImeFirstActivity.this, RateImeRateActivity.class));
                    finish();
                }
            }
        });

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the app rated, as OK does on the feedback screen.
                ImePrefs.setHasRated(true);
                finish();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is passed straight to ImePrefs; what it means for the next prompt is decided
                // there.
                ImePrefs.setRateDialogLater(-1);
                finish();
            }
        });

        // Handles down, move and up alike, so dragging across the row updates the choice live. The
        // event's getX() is relative to starLayout while each star's getX() is relative to its
        // parent, so the comparison holds only while the stars sit directly in starLayout.
        starLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                Log.i("ddd", "TouchX="+touchX);

                float star_1_x = star1.getX();
                float star_2_x = star2.getX();
                float star_3_x = star3.getX();
                float star_4_x = star4.getX();
                float star_5_x = star5.getX();

                Log.i("ddd", "star_1_x="+star_1_x);
                Log.i("ddd", "star_2_x="+star_2_x);
                Log.i("ddd", "star_3_x="+star_3_x);
                Log.i("ddd", "star_4_x="+star_4_x);
                Log.i("ddd", "star_5_x="+star_5_x);

                // Each star's left edge is the boundary to the next count. With stars at x = 0,
                // 100, 200, 300 and 400, a touch at 150 is not below 100 but is below 200, giving
                // two stars; any touch at 400 or beyond gives five, and anything left of star 2
                // gives one.
                if (touchX < star_2_x) {
                    showStars(1);
                    selectedStars = 1;
                } else if (touchX < star_3_x) {
                    showStars(2);
                    selectedStars = 2;
                } else if (touchX < star_4_x) {
                    showStars(3);
                    selectedStars = 3;
                } else if (touchX < star_5_x) {
                    showStars(4);
                    selectedStars = 4;
                } else {
                    showStars(5);
                    selectedStars = 5;
                }

                // Consuming the down event keeps move and up events coming to this listener.
                return true;
            }
        });
    }

    /**
     * Switches the title area to its rated look, then lights the first nbStar stars and shows the
     * matching text; a value outside 1 to 5 changes only the title area.
     */
    private void showStars(int nbStar) {
        titleLayout.setBackgroundResource(R.drawable.rate_dialog_star_title_bg);

        title1.setVisibility(View.GONE);
        title2.setVisibility(View.VISIBLE);

        switch (nbStar) {
            case 1:
                star1.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star2.setBackgroundResource(R.drawable.rate_dialog_star_off);
                star3.setBackgroundResource(R.drawable.rate_dialog_star_off);
                star4.setBackgroundResource(R.drawable.rate_dialog_star_off);
                star5.setBackgroundResource(R.drawable.rate_dialog_star_off);
                title2.setText(getResources().getText(R.string.rate_dialog_1_stars_txt));
                break;
            case 2:
                star1.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star2.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star3.setBackgroundResource(R.drawable.rate_dialog_star_off);
                star4.setBackgroundResource(R.drawable.rate_dialog_star_off);
                star5.setBackgroundResource(R.drawable.rate_dialog_star_off);
                title2.setText(getResources().getText(R.string.rate_dialog_2_stars_txt));
                break;
            case 3:
                star1.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star2.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star3.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star4.setBackgroundResource(R.drawable.rate_dialog_star_off);
                star5.setBackgroundResource(R.drawable.rate_dialog_star_off);
                title2.setText(getResources().getText(R.string.rate_dialog_3_stars_txt));
                break;
            case 4:
                star1.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star2.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star3.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star4.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star5.setBackgroundResource(R.drawable.rate_dialog_star_off);
                title2.setText(getResources().getText(R.string.rate_dialog_4_stars_txt));
                break;
            case 5:
                star1.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star2.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star3.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star4.setBackgroundResource(R.drawable.rate_dialog_star_on);
                star5.setBackgroundResource(R.drawable.rate_dialog_star_on);
                title2.setText(getResources().getText(R.string.rate_dialog_5_stars_txt));
                break;
        }
    }

    /**
     * Empty, so the back key cannot close the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shows the interstitial requested in onCreate once the activity is going away, whichever
        // button finished it.
        AdLoadingHelper.getInstance().showInterstitial();
    }
}
