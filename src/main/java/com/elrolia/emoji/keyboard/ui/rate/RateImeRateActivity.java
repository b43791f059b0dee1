/*
 * Has no layout. onCreate starts a view intent for this package's store page and finishes at once.
 * The rated flag is set only after startActivity returns, so ActivityNotFoundException skips the
 * flag and the screen closes silently.
 */
package com.elrolia.emoji.keyboard.ui.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elrolia.emoji.keyboard.utils.ImePrefs;

/**
 * Opened for a five-star rating: shows this app's page in the store app, which ends the rating, and closes.
 */
public class RateImeRateActivity extends Activity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            ImePrefs.setHasRated(true);
        } catch (ActivityNotFoundException ignored) {
        }
        finish();
    }
}
