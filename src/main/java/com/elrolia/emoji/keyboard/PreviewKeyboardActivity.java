/*
 * Shows a keyboard preview screen with a native ad and closes itself once the keyboard has
 * appeared and gone away again. A global-layout listener watches the root view's visible bottom to
 * see the keyboard open and close. A receiver, registered only between onStart and onStop,
 * finishes the activity on the KEYBOARD_HIDDEN action. Taps on the root and the back key close it
 * through a slide-down animation, and outside touches close it at once. The native ad view is
 * created on the first onResume and refreshed on later ones.
 */
package com.elrolia.emoji.keyboard;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.AdStateListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.NativeAdView;
import com.elnetro.adloadhelper.ads.instance.AdInstance;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class PreviewKeyboardActivity extends Activity {

	public static final String TAG = PreviewKeyboardActivity.class.getSimpleName();
	private View rootView;
	/**
	 * MIN_VALUE means no layout pass has been recorded yet; the first pass sets the baseline.
	 */
	private int lastBottom = Integer.MIN_VALUE;
	/**
	 * Set once the bottom falls below the baseline; only after that can a return to the baseline
	 * finish the activity.
	 */
	private boolean keyboardShown = false;
	private KeyboardHiddenReceiver keyboardHiddenReceiver;
	private NativeAdView adView;
	private RelativeLayout adContainer;

	private class KeyboardHiddenReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Null intents and any other action are ignored.
			if (intent != null && TextUtils.equals(intent.getAction(), "com.elrolia.emoji.wallpaper.photo.gifkeyboard.KEYBOARD_HIDDEN")) {
				PreviewKeyboardActivity.this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foto_preview_keyboard_layout);
        adContainer = (RelativeLayout) findViewById(R.id.preview_keyboard_ad);
		AdLoadingHelper.getInstance().loadPreviewAd(this, "YOUR_PLACEMENT_ID");
		keyboardHiddenReceiver = new KeyboardHiddenReceiver();

		rootView = findViewById(R.id.foto_preview_keyboard_rootview);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Finish once the visible bottom has dropped and then come back to its first value.
				Rect r = new Rect();
				rootView.getGlobalVisibleRect(r);
				int bottom = r.bottom;
				// Example: baseline 1920, a later pass at 1100 marks the keyboard as shown, and a
				// pass back at 1920 finishes the activity. A larger bottom is ignored. The
				// listener is removed so that the finish happens once.
				if (lastBottom == Integer.MIN_VALUE) {
					lastBottom = bottom;
				} else {
					if (bottom < lastBottom) {
						keyboardShown = true;
					} else if (bottom == lastBottom) {
						if (keyboardShown) {
							finish();
							rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				}

			}
		});
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateOutAndFinish();
			}
		});

	}

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad is built on the first one and refreshed on later ones.
        loadAd(adContainer, "YOUR_NATIVE_PLACEMENT_ID");
    }

    private void loadAd(RelativeLayout container, String placementId) {
        if (adView == null) {
            // Built once with the application context; the state listener's callbacks do nothing.
            adView = new NativeAdView(getApplicationContext(), new BaseContainerView(getApplicationContext()),
                    placementId, new AdStateListener() {
                @Override
                public void onAdLoaded(AdInstance adInstance) {
                }

                @Override
                public void onAdClicked(AdInstance adInstance) {
                }

                @Override
                public void onAdFailed(AdInstance adInstance) {
                }
            });
        } else {
            adView.refresh();
        }
        // The container is emptied and the view detached from any earlier parent before it is
        // added, because addView throws IllegalStateException for a view that already has a
        // parent.
        container.removeAllViews();
		if (adView.getParent() != null) {
			((ViewGroup)adView.getParent()).removeView(adView);
		}
		container.addView(adView);
        // Read after addView, when the view holds RelativeLayout params from the container, so
        // CENTER_IN_PARENT can be added to them.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(params);
    }

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean processed = false;
		// ACTION_OUTSIDE arrives only when the window watches outside touches; it finishes without
		// the slide-out animation.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			processed = true;
			finish();
		} else {
			processed = super.onTouchEvent(event);
		}
		return processed;
	}

	@Override
	protected void onDestroy() {
		AdLoadingHelper.getInstance().release();
		super.onDestroy();
		keyboardHiddenReceiver = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elrolia.emoji.wallpaper.photo.gifkeyboard.KEYBOARD_HIDDEN");
		// Paired with unregisterReceiver in onStop; if the pairing breaks, unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		registerReceiver(keyboardHiddenReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(keyboardHiddenReceiver);
	}

	@Override
	public void onBackPressed() {
		// Back runs the same slide-out as a tap; any exception is printed instead of thrown.
		try {
			animateOutAndFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void animateOutAndFinish() {
		// Slides the root down by its own height and finishes on end or on cancel, so the activity
		// closes even if the animation is interrupted.
		rootView.animate().translationY(rootView.getHeight()).setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				finish();
			}
		}).start();
	}
}
