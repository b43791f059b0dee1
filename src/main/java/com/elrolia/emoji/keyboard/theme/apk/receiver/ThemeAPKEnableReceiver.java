/*
 * Applies an external theme package to the keyboard when a broadcast announces that one was
 * chosen. The themeType extra picks one of two routes, and each route acts only when
 * themePackageName is present and starts with the prefix tested on its first line. Both routes
 * read the input method state from InputMethodStatus and open either ActiveActivity or
 * MainShowActivity. Type "1" then installs the package's resources into APKThemeManager, while
 * type "2" copies a layout id from the package into ImePrefs and clears any installed APK
 * resources. Each theme swap also clears ContentSwitcher, calls f.c() and sends the update-theme
 * action broadcast.
 */
package com.elrolia.emoji.keyboard.theme.apk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.inputmethod.keyboard.f;
import com.elrolia.emoji.keyboard.ActiveActivity;
import com.elrolia.emoji.keyboard.MainShowActivity;
import com.elrolia.emoji.keyboard.theme.apk.APKRescourceUtil;
import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.theme.apk.InputMethodStatus;
import com.elrolia.emoji.keyboard.theme.apk.ThemePackageTracker;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.utils.LogUtils;
import com.elrolia.emoji.keyboard.utils.ImePrefs;

/**
 * Keeps no state of its own, so every broadcast is handled independently from its extras and the
 * singletons it queries.
 */
public class ThemeAPKEnableReceiver extends BroadcastReceiver {
    private static final String TAG = ThemeAPKEnableReceiver.class.getSimpleName();


    /**
     * A themeType other than "1" or "2", or none at all, passes both branches and only produces
     * the log line.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String themeNameStr = intent.getStringExtra("themeName");
        // TextUtils.isEmpty treats a missing extra and an empty one alike, so either case makes
        // the toast read "Theme Enable".
        if (TextUtils.isEmpty(themeNameStr)) {
            themeNameStr = "Theme";
        }
        String themeTypeStr = intent.getStringExtra("themeType");
        Log.i(TAG, "themeType:" + themeTypeStr);
        if ("1".equals(themeTypeStr)) {
            String newPackage = intent.getStringExtra("themePackageName");
            if (newPackage != null && newPackage.startsWith("com.emojis")) {
                // Captured here and used only in the state 3 branch, to tell whether the incoming
                // package is already the current theme.
                String nowPackageName = ImePrefs.getCurrentThemePackageName();
                ThemePackageTracker.getInstance().addPackageName(newPackage);
                int state = InputMethodStatus.getInputMethodState();
                // This may be null. Every theme swap below is guarded on it, but the activity
                // launch still happens without it.
                Context resourceContext = ThemeDataHelper
                        .getPackageContext(newPackage);
                // States 0 and 1 share one path and state 3 has another. Any other value, 2
                // included, only logs.
                switch (state) {
                    case 0:
                    case 1:
                        Intent startIntent = new Intent(context, ActiveActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                        // Activity.
                        startIntent.
                                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startIntent);
                        // On this path the APK resources are always replaced, whatever theme is
                        // current.
                        if (resourceContext != null) {
                            Intent updateIntent = new Intent(
                                    "com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action");
                            context.sendBroadcast(updateIntent);
                            ContentSwitcher.getInstance().clear();
                            f.c();
                            APKThemeManager.getInstance().setApkResources(new APKRescourceUtil(resourceContext));
                        }
                        break;
                    case 3:
                        Toast.makeText(context, themeNameStr + " Enable", Toast.LENGTH_SHORT).show();
                        Intent mainIntent = new Intent(context, MainShowActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainIntent);
                        // For the same package as the current one, resources load only when
                        // APKThemeManager holds none, so re-enabling the active theme does not
                        // rebuild it. A different package, or a null current name, always takes
                        // the else branch and replaces them.
                        if (newPackage.equals(nowPackageName)) {
                            if (resourceContext != null && APKThemeManager.getInstance().getApkResources() == null) {
                                Intent updateIntent = new Intent(
                                        "com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action");
                                context.sendBroadcast(updateIntent);
                                ContentSwitcher.getInstance().clear();
                                f.c();
                                APKThemeManager.getInstance().setApkResources(new APKRescourceUtil(resourceContext));
                            }
                        } else {
                            if (resourceContext != null) {
                                Intent updateIntent = new Intent(
                                        "com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action");
                                context.sendBroadcast(updateIntent);
                                ContentSwitcher.getInstance().clear();
                                f.c();
                                APKThemeManager.getInstance().setApkResources(new APKRescourceUtil(resourceContext));
                            }
                        }
                        break;
                    default:
                        LogUtils.log(TAG, "error current keyboard state not normal");
                        break;
                }
            }
        } else if ("2".equals(themeTypeStr)) {
            String newPackage = intent.getStringExtra("themePackageName");

            if (newPackage != null && newPackage.startsWith("com.emojis")) {
                int state = InputMethodStatus.getInputMethodState();
                Context resourceContext = ThemeDataHelper.getPackageContext(newPackage);
                switch (state) {
                    case 0:
                    case 1:
                        Intent startIntent = new Intent(context, ActiveActivity.class);
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startIntent);
                        if (null != resourceContext) {
                            // Falls back to "0" when the lookup throws or answers null, so
                            // setKeyboardLayout always gets a non-null id.
                            String themeId = "0";
                            try {
                                String namedThemeId = ThemeDataHelper.getStringResource(resourceContext, "foto_theme_id");
                                // getStringResource answers null, not an exception, for a package without the id.
                                themeId = namedThemeId != null ? namedThemeId : themeId;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // All stored state is changed before the update broadcast is sent. The
                            // layout id is saved, ContentSwitcher is cleared, APK resources are
                            // dropped and the DIY background path is emptied.
                            ImePrefs.setKeyboardLayout(themeId);
                            ContentSwitcher.getInstance().clear();
                            f.c();
                            APKThemeManager.getInstance().clearApkResources();
                            ImePrefs.setDiyBackgroundPath("");
                            Intent updateIntent = new Intent(
                                    "com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action");
                            context.sendBroadcast(updateIntent);
                        }
                        break;
                    case 3:
                        Toast.makeText(context, themeNameStr + " Enable", Toast.LENGTH_SHORT).show();
                        Intent mainIntent = new Intent(context, MainShowActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainIntent);
                        // Read before the lookup so the swap below runs only when the package's id
                        // differs. For example, a stored layout "5" and a package id "5" leave
                        // everything untouched.
                        String keyboardLayout = ImePrefs.getKeyboardLayout();
                        if (null != resourceContext) {
                            String themeId = "0";
                            try {
                                String namedThemeId = ThemeDataHelper.getStringResource(resourceContext, "foto_theme_id");
                                // getStringResource answers null, not an exception, for a package without the id.
                                themeId = namedThemeId != null ? namedThemeId : themeId;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!themeId.equals(keyboardLayout)) {
                                ImePrefs.setKeyboardLayout(themeId);
                                ContentSwitcher.getInstance().clear();
                                f.c();
                                APKThemeManager.getInstance().clearApkResources();
                                ImePrefs.setDiyBackgroundPath("");
                                Intent updateIntent = new Intent(
                                        "com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action");
                                context.sendBroadcast(updateIntent);
                            }

                        }
                        break;
                    default:
                        LogUtils.log(TAG, "error current keyboard state not normal");
                        break;
                }
            }
        }
    }
}
