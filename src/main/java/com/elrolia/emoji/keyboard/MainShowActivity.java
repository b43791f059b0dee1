/*
 * Runs the keyboard app's main screen: a tab pager of six fragments under a toolbar, a side drawer
 * whose three entries open other screens, and a banner asking the user to enable or choose this
 * keyboard. onCreate sets up the views and computes the keyboard state. It then either opens the
 * drawer, when the launching intent asks for that, or runs the rate-prompt counter. updateImeState
 * writes the static ImeState fields and runs again on every window focus change, so the banner
 * follows system settings when the user comes back. The stopped flag is set by onStop and
 * onSaveInstanceState and cleared by onStart and onResume; while it is set, key and back presses
 * are swallowed.
 */
package com.elrolia.emoji.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.android.inputmethod.keyboard.f;
import com.android.inputmethod.latin.utils.an;
import com.elrolia.emoji.keyboard.adapter.FragmentTabAdapter;
import com.elrolia.emoji.keyboard.custom.view.CustomThemeFragment;
import com.elrolia.emoji.keyboard.emoji.EmojiFragment;
import com.elrolia.emoji.keyboard.font2.FontSelectFragment;
import com.elrolia.emoji.keyboard.online.OnlineThemeFragment;
import com.elrolia.emoji.keyboard.sound.LocalSoundFragment;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.theme.apk.APKRescourceUtil;
import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.ui.LanguageSettingActivity;
import com.elrolia.emoji.keyboard.ui.rate.RateImeFirstActivity;
import com.elrolia.emoji.keyboard.ui.rate.RateImeSecondActivity;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.keyboard.utils.ImeState;
import com.elrolia.emoji.keyboard.utils.KeyboardSetupUtils;
import com.elrolia.emoji.keyboard.utils.PrefKeys;
import com.elrolia.emoji.keyboard.utils.PreviewLauncher;
import com.elrolia.emoji.keyboard.utils.PipInfoHelper;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class MainShowActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
	private String tag = this.getClass().getSimpleName();
	private ViewPager viewPager;
	private Toolbar toolbar;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private TabLayout tabLayout;
	private FragmentTransaction fragmentTransaction;
	private LinearLayout activeImeLayout;
	private SharedPreferences preferences;
	private InputMethodManager inputMethodManager;
	/**
	 * True from onStop, or from onSaveInstanceState on API 11 and later, until the next onStart or
	 * onResume; onKeyDown and onBackPressed read it.
	 */
	private boolean stopped;
	/**
	 * Created with the activity, so posted work runs on the thread that built it; it delays the
	 * picker and the theme switch.
	 */
	private Handler handler = new Handler();

	/**
	 * Drawer icons; index i pairs with titleIds[i] and with case i in the drawer click listener,
	 * so all three must keep the same order.
	 */
	private int[] iconIds = new int[] { R.drawable.sym_keyboard_settings_lxx_light,
			R.drawable.sym_keyboard_language_switch_lxx_light, R.drawable.keyboard_height_icon, };

	/**
	 * MenuAdapter takes its row count from this array, so iconIds must be at least as long.
	 */
	private int[] titleIds = new int[] { R.string.foto_setting_index_setting, R.string.foto_setting_index_language,
			R.string.keyboard_height_str, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_show_activity);
		stopped = false;
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		findViews();
		// findViews must run first because it assigns activeImeLayout, which this call shows or
		// hides.
		updateImeState();
		// When the intent opened the drawer, the rate prompt is skipped and the open counter is
		// not advanced for this launch.
		if (!handleDrawerIntent()) {
			showRatePrompt();
		}
		AdLoadingHelper.getInstance().loadMainAd(this, "YOUR_PLACEMENT_ID");
	}

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // On API 11 and later onSaveInstanceState can run before onStop, so the flag is set here
        // too and back and key presses are swallowed from this point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            stopped = true;
        }
    }

    /**
     * Returns true only if the showFirstPageFlagKey extra is true; a missing extra reads as false
     * and leaves the drawer closed.
     */
    private boolean handleDrawerIntent() {
		boolean opened = false;
		if (getIntent().getBooleanExtra(PrefKeys.showFirstPageFlagKey, false)) {
			drawerLayout.openDrawer(drawerList);
			opened = true;
		}
		return opened;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the getInstance() helper loaded in onCreate; PreviewKeyboardActivity releases
		// the same instance in its own onDestroy.
		AdLoadingHelper.getInstance().release();
	}

	/**
	 * Must run after setContentView; the pager gets its adapter before setupToolbar binds the tab
	 * strip to it.
	 */
	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.main_show_viewpager);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		activeImeLayout = (LinearLayout) findViewById(R.id.active_ime);
		activeImeLayout.setOnClickListener(this);
		setupViewPager();
		setupToolbar();
		setupDrawerList();
	}

	private void setupDrawerList() {
		drawerList.setAdapter(new MenuAdapter());
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// Positions follow the titleIds order: 0 settings, 1 language, 2 keyboard height;
				// any other position does nothing.
				switch (position) {
				case 0:
					intent = new Intent(MainShowActivity.this, SettingsActivity.class);
					startActivity(intent);
					if (drawerLayout.isDrawerOpen(drawerList)) {
						drawerLayout.closeDrawers();
					}
					break;
				case 1:
					intent = new Intent(MainShowActivity.this, LanguageSettingActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					if (drawerLayout.isDrawerOpen(drawerList)) {
						drawerLayout.closeDrawers();
					}
					break;
				case 2:
					intent = new Intent(MainShowActivity.this, KeyboardHeightActivity.class);
					// SINGLE_TOP reuses KeyboardHeightActivity if it is already on top of the task
					// instead of stacking a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					if (drawerLayout.isDrawerOpen(drawerList)) {
						drawerLayout.closeDrawers();
					}
					break;
				default:
					break;
				}
			}
		});
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after the user leaves for system input settings or the picker, so
        // recomputing here refreshes the banner; any exception is printed so the callback never
        // throws.
        try {
            updateImeState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 显示Rate Prompt
	 */
	private void showRatePrompt() {
		// The prompt shows only when count % 5 == 1, and the count is incremented on every launch.
		// Example: first launch, count 0, no prompt, count stored as 1. Next launch, count 1,
		// prompt shown, count stored as 2. Until hasRated() is true, every fifth launch after that
		// shows the prompt again.
		int openCount = preferences.getInt("pre_open_count", 0);
		// The dialog variant is chosen once and stored, so every later prompt opens the same rate
		// activity.
		if (!ImePrefs.hasRated() && openCount % 5 == 1) {
			boolean firstDialog = false;
			if (ImePrefs.isRateDialogHasRecord()) {
				firstDialog = ImePrefs.isRateDialogFirst();
			} else {
				// Math.random()*100 truncates to 0..99; an even value, half the cases, picks the
				// first dialog.
				if ((int) (Math.random() * 100) % 2 == 0) {
					firstDialog = true;
				}
				ImePrefs.setRateDialogFirst(firstDialog);
				ImePrefs.setRateDialogHasRecord(true);
			}

			if (firstDialog) {
				startActivity(new Intent(this, RateImeFirstActivity.class));
			} else {
				startActivity(new Intent(this, RateImeSecondActivity.class));
			}
		}
		// apply() writes the new count asynchronously.
		SharedPreferences.Editor preferencesEditor = preferences.edit();
		openCount++;
		preferencesEditor.putInt("pre_open_count", openCount).apply();
	}

	/**
	 * Stores the results of an.a and an.b in ImeState.imeEnabled and imeSelected and sets the step
	 * flags from them; pipInfoShown is true only when both are true.
	 */
	private void updateImeState() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (an.a(this, inputMethodManager)) {
			ImeState.imeEnabled = true;
		} else {
			ImeState.imeEnabled = false;
		}

		if (an.b(this, inputMethodManager)) {
			ImeState.imeSelected = true;
		} else {
			ImeState.imeSelected = false;
		}
		ImeState.firstStepDone = ImeState.imeEnabled;
		ImeState.secondStepDone = ImeState.imeSelected;
		ImeState.pipInfoShown = ImeState.imeEnabled && ImeState.imeSelected;

		// The banner stays visible unless the keyboard is both enabled and selected.
		if (ImeState.imeEnabled) {
			if (!ImeState.imeSelected) {
				// pickerPending shows the picker once: the flag is cleared right after the picker
				// is posted to run 100 ms later.
				if (ImeState.pickerPending) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							KeyboardSetupUtils.showInputMethodPicker(MainShowActivity.this, preferences, inputMethodManager);
						}
					}, 100);
					ImeState.pickerPending = false;
				}
				activeImeLayout.setVisibility(View.VISIBLE);
			} else {
				activeImeLayout.setVisibility(View.GONE);
			}
		} else {
			activeImeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
        stopped = false;
        // The enable flag is cleared before the delayed work, so the theme switch runs once for
        // each request that has an online package name.
        if (ImePrefs.isEnablePackage()) {
            if (!TextUtils.isEmpty(ImePrefs.getOnlineEnablePackage())) {
            	ImePrefs.setEnablePackage(false);
                handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Only when showPipInfoIfNeeded returns true does the pager move to index
						// 2 (EmojiFragment in setupViewPager order), the current theme state get
						// cleared, the update broadcast go out and the preview open.
						boolean isShow = PipInfoHelper.showPipInfoIfNeeded(MainShowActivity.this);
						if(isShow){
							viewPager.setCurrentItem(2);
		                    ContentSwitcher.getInstance().clear();
		                    f.c();
		                    APKThemeManager.getInstance().clearApkResources();
		                    ImePrefs.setDiyBackgroundPath("");
		                    sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
		                    APKThemeManager.getInstance().clearApkResources();
		                    sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
		                    // After 500 ms the stored online package's context is loaded as the
		                    // APK theme resources and the preview is launched again, so it opens
		                    // both right away and once the resources are set.
		                    new Handler().postDelayed(new Runnable() {
		                        @Override
		                        public void run() {
		                            APKThemeManager.getInstance().setApkResources(new APKRescourceUtil(ThemeDataHelper.getPackageContext(ImePrefs.getOnlineEnablePackage())));
		                            PreviewLauncher.startPreviewKeyboard(MainShowActivity.this);
		                        }
		                    }, 500);
		                    PreviewLauncher.startPreviewKeyboard(MainShowActivity.this);

						}
					}
                }, 100);
            }
        }
	}

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    // Key events are swallowed while the activity is stopped or its state has been saved.
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return stopped || super.onKeyDown(keyCode, event);
    }

	private void setupViewPager() {
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The order of these tabs fixes the page indices used elsewhere, such as setCurrentItem(2)
		// in onResume.
		FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
		fragmentTabAdapter.addFragment(new RecommendFragment(), this.getResources().getString(R.string.foto_setting_index_theme));
		fragmentTabAdapter.addFragment(new OnlineThemeFragment(), this.getResources().getString(R.string.online));
		fragmentTabAdapter.addFragment(new EmojiFragment(), this.getResources().getString(R.string.emoji));
		fragmentTabAdapter.addFragment(new CustomThemeFragment(), this.getResources().getString(R.string.foto_theme_customize));
		fragmentTabAdapter.addFragment(new LocalSoundFragment(), this.getResources().getString(R.string.sound));
		fragmentTabAdapter.addFragment(new FontSelectFragment(), this.getResources().getString(R.string.font));
		viewPager.setAdapter(fragmentTabAdapter);
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.menu_list);
		actionBar.setDisplayHomeAsUpEnabled(true);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		// syncState matches the menu indicator to the drawer's current state; adding the toggle as
		// a listener keeps it matched while the drawer moves.
		android.support.v7.app.ActionBarDrawerToggle drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,0,0);
		drawerToggle.syncState();
		drawerLayout.addDrawerListener(drawerToggle);
	}

	/**
	 * getItem returns the title's string resource id, not the text.
	 */
	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titleIds.length;
		}

		@Override
		public Object getItem(int position) {
			return titleIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call instead of reusing convertView, and its tag holds
			// the title resource id.
			View view = getLayoutInflater().inflate(R.layout.main_show_activity_list_item, null);
			ImageView itemImg = (ImageView) view.findViewById(R.id.item_imageView);
			TextView itemText = (TextView) view.findViewById(R.id.item_textview);
			itemImg.setImageResource(iconIds[position]);
			itemText.setText(getResources().getString(titleIds[position]));
			view.setTag(titleIds[position]);
			return view;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; otherwise it is ignored while stopped, and only then
		// reaches the default handling.
		if (drawerLayout.isDrawerOpen(drawerList)) {
			drawerLayout.closeDrawers();
		} else if (!stopped) {
            super.onBackPressed();
        }
	}

	@Override
	public void onClick(View v) {
		// Only the enable banner is registered with this listener; it calls showPipInfoIfNeeded.
		switch (v.getId()) {
		case R.id.active_ime:
			PipInfoHelper.showPipInfoIfNeeded(this);
			break;
		default:
			break;
		}
	}
}
