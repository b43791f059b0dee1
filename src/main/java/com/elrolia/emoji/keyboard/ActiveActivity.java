package com.elrolia.emoji.keyboard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.android.inputmethod.latin.utils.an;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.utils.AppStringFormatter;
import com.elrolia.emoji.keyboard.utils.DictUpdater;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 第一次进入，请求存储、电话和联系人权限，授权后，判断是否需要第一次显示介绍，
 * 判断输入法是否启用
 */
public class ActiveActivity extends Activity implements View.OnClickListener {

    private InputMethodManager inputMethodManager;
    private SharedPreferences preferences;
    private boolean introShown;
    private boolean permissionGranted = false;

    private LinearLayout enableLayout, activeLayout, secondActiveLayout;
    private Button goEnableButton, goActiveButton;
    private ActiveAnimView activeAnimView;
    private TextView enablePromptText, promptEnableText, setupOneText, firstEnablePromptText,
            setupTwoText, secondActivePromptText;
    private String enableMessage, activeMessage;
    private ChooseAnimView chooseAnimView;
    private boolean imeEnabled;
    private boolean imeSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set here; setContentView runs only after the permissions are granted.
        requestStoragePermissions();
    }

    public void requestStoragePermissions() {
        // The subscriber gets one combined Boolean, true only when all three permissions are
        // granted.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean granted) {
                        if (granted) {
                            onPermissionResult(true);
                        } else {
                            onPermissionResult(false);
                        }
                    }
                });
    }

    private void onPermissionResult(@NonNull Boolean granted) {
        if (granted) {
            // This flag gates onWindowFocusChanged, because the views it touches are only bound
            // after a grant.
            permissionGranted = true;
            setUpMainScreen();
        } else {
            permissionGranted = false;
            showPermissionDeniedDialog();
        }
    }

    private void setUpMainScreen() {
        // On a later launch this starts MainShowActivity and finishes this activity, but the rest
        // of this method still runs, because finish() does not return early.
        checkFirstLaunch();
        DictUpdater.downloadDictionaries(this);
        setContentView(R.layout.foto_activity_main_1);
        // Must be set before the first onWindowFocusChanged, which passes it to the status checks.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        bindViews();
        ensureThemeFiles();
        AdLoadingHelper.getInstance().reloadInterstitial(this, "YOUR_FACEBOOK_PLACEMENT_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shown whenever this activity is destroyed, including right after it hands off to
        // MainShowActivity.
        AdLoadingHelper.getInstance().showInterstitial();

    }

    /**
     * 权限获取被拒绝，提示重新设置权限
     */
    public void showPermissionDeniedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.basic_string_help_text);
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton(R.string.title_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        // Not cancelable, so the only ways out are finishing or opening the settings screen.
        builder.setCancelable(false);
        builder.show();
    }

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Request code 0 must match the case in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from app settings asks for the permissions again whatever the result code, so
        // a refusal shows the dialog again.
        switch (requestCode) {
            case 0:
                requestStoragePermissions();
                break;
        }
    }

    private void ensureThemeFiles() {
        // The config and recommend files are copied on every setup; the custom file is copied only
        // when absent, so an existing one is never replaced here.
        ThemeDataHelper.copyAssetToFiles("keyboard_theme_config.json");
        ThemeDataHelper.copyAssetToFiles("keyboard_theme_recommend.json");

        final File customConfigFile = new File(ThemeDataHelper.getFilesDirPath()
                , "keyboard_theme_custom.json");
        if (!customConfigFile.exists()) {
            ThemeDataHelper.copyAssetToFiles("keyboard_theme_custom.json");
        }
    }

    /**
     * 判断是否第一次进入应用，如果不是就直接进入MainShowActivity
     */
    private void checkFirstLaunch() {
        if (preferences == null) {
            // Loaded from the application context the first time it is needed.
            preferences = PreferenceManager.getDefaultSharedPreferences(ImeApplication.getInstance());
        }
        // On the first run the flag is stored as true and the user stays on this setup screen. Any
        // later run goes straight to MainShowActivity, even if the keyboard was never enabled.
        if (introShown) {
            openMainShowActivity();
        } else {
            introShown = preferences.getBoolean("active_activity_show_one", false);
            if (!introShown) {
                preferences.edit().putBoolean("active_activity_show_one", true).apply();
                introShown = true;
            } else {
                openMainShowActivity(); //启动MainShowActivity
            }
        }
    }

    private void updateImeStatus() {
        // Both flags are recomputed on every call, so they always reflect the latest check.
        if (an.a(this, inputMethodManager)) {
            imeEnabled = true;
        } else {
            imeEnabled = false;
        }
        if (an.b(this, inputMethodManager)) {
            imeSelected = true;
        } else {
            imeSelected = false;
        }
    }

    private void bindViews() {
        setupOneText = (TextView) findViewById(R.id.setup_one);
        chooseAnimView = (ChooseAnimView) findViewById(R.id.choose_anim_view);
        chooseAnimView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        enableLayout = (LinearLayout) findViewById(R.id.enable);
        goEnableButton = (Button) findViewById(R.id.go_enable);
        goEnableButton.setOnClickListener(this);

        setupTwoText = (TextView) findViewById(R.id.setup_two);
        activeLayout = (LinearLayout) findViewById(R.id.active);
        goActiveButton = (Button) findViewById(R.id.go_active);
        goActiveButton.setOnClickListener(this);

        activeAnimView = (ActiveAnimView) findViewById(R.id.active_anim);

        promptEnableText = (TextView) findViewById(R.id.prompt_enable);

        firstEnablePromptText = (TextView) findViewById(R.id.first_enable_prompt);

        secondActivePromptText = (TextView) findViewById(R.id.second_active_prompt);
        secondActiveLayout = (LinearLayout) findViewById(R.id.second_active);
        enablePromptText = (TextView) findViewById(R.id.enable_prompt);
        // Must run after the lookups above, because it writes into the bound TextViews.
        setPromptTexts();
    }

    private void setPromptTexts() {
        enableMessage = AppStringFormatter.getFormattedAppString(R.string.setup_wizard_activity_prompt_enable);
        activeMessage = AppStringFormatter.getFormattedAppString(R.string.setup_wizard_activity_prompt_active);
        setupOneText.setText(AppStringFormatter.getFormattedAppString(R.string.setup_one));
        enablePromptText.setText(AppStringFormatter.getFormattedAppString(R.string.setup_wizard_activity_enable_prompt));
        setupTwoText.setText(AppStringFormatter.getFormattedAppString(R.string.setup_two));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after the settings screen or the input method picker closes, so this
        // refreshes the state; losing focus does not. Before a grant no views are bound.
        if (permissionGranted && hasFocus) {
            updateImeStatus();
            updateViewsForState();
        }
    }

    private void openMainShowActivity() {
        final Intent mainShowActivity = new Intent(this, MainShowActivity.class);
        startActivity(mainShowActivity);
        finish();
    }

    /**
     * 更新界面状态
     */
    private void updateViewsForState() {
        // Three states: not enabled shows step one; enabled but not selected shows step two;
        // enabled and selected leaves this screen.
        if (imeEnabled) { //已启用
            if (imeSelected) { //已激活
                activeAnimView.setFlag(true);
                // 直接启动MainShowActivity
                openMainShowActivity();
            } else { //未激活
                promptEnableText.setText(activeMessage);
                setupOneText.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color_enable));
                setupTwoText.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color));
                chooseAnimView.setSelect(true);
                enableLayout.setVisibility(View.GONE);
                activeLayout.setVisibility(View.VISIBLE);
                activeAnimView.setVisibility(View.VISIBLE);
                secondActivePromptText.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color));
                firstEnablePromptText.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color_enable));
                secondActiveLayout.setVisibility(View.VISIBLE);
            }
        } else { //未启用，启用->激活
            promptEnableText.setText(enableMessage);
            setupOneText.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color));
            setupTwoText.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color_enable));
            firstEnablePromptText.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color));
            secondActivePromptText.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color_enable));
            chooseAnimView.setSelect(false);
            enableLayout.setVisibility(View.VISIBLE);
            activeLayout.setVisibility(View.GONE);
            activeAnimView.setVisibility(View.GONE);
            secondActiveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_enable:
                openInputMethodSettings();
                try {
                    // Runs on the Handler of the thread calling onClick and starts
                    // SetupStep1Activity 300 ms after the settings intent. It is scheduled even if
                    // the settings screen failed to open.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Intent activity = new Intent(ActiveActivity.this, SetupStep1Activity.class);
                                startActivity(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.go_active:
                showInputMethodPicker();
                break;
        }
    }

    /**
     * 显示输入法选择框
     */
    private void showInputMethodPicker() {
        inputMethodManager.showInputMethodPicker();
    }

    private void openInputMethodSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // If no settings activity exists, the exception is swallowed and the click opens
            // nothing but the delayed step screen.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No input method settings screen available; ignore.
        }
    }

}
