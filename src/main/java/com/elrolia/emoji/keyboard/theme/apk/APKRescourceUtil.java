/*
 * Looks up drawables, colours and strings by resource name in the resources of the context's own
 * package, finding ids through getIdentifier. The constructor loads every name in RESOURCE_NAMES
 * into the parallel drawables array, so getDrawable(int) takes an index into that name list. Name
 * lookups give null, or 0 for colours, when the context is released, the name is missing or
 * loading fails. getKeyFeedbackDrawable builds a state list of key feedback backgrounds once and
 * caches it. release drops the loaded drawables and the context, after which lookups return null,
 * 0 or "".
 */
package com.elrolia.emoji.keyboard.theme.apk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class APKRescourceUtil {
    /**
     * Position in this array is the index callers pass to getDrawable(int), so inserting or
     * reordering names shifts what each index returns.
     */
    private static final String[] RESOURCE_NAMES = {"btn_keyboard_key",                             //按键背景
            "btn_keyboard_key_functional",                  //按键功能
            "btn_keyboard_key_popup",                       //按键弹出窗
            "btn_keyboard_key_space",                       //按键空格背景
            "keyboard_popup_panel_background",         //软键盘弹出窗口背景
            "foto_close_keyboard",
            "foto_delete_icon",
            "foto_enter_icon",
            "foto_shift_off_icon",
            "foto_shift_on_icon",
            "foto_theme_background",
            "foto_more_bg_icon",
            "foto_line_vertical",                          //分隔线
            "foto_smile_on_icon",
            "foto_smile_off_icon",
            "foto_facekeyboard_off_face",
            "foto_facekeyboard_on_face",
            "foto_heart_on_icon",
            "foto_heart_off_icon",
            "foto_pic_normal_on_icon",
            "foto_pic_normal_off_icon",
            "foto_ads_icon",
            "foto_ads_normal_icon",
            "fun_line_vertical",
            "close_candidate_icon",
            "foto_background_tab",                     //底部tab背景
            "foto_language_switch_key",
            "sym_keyboard_zwnj",
            "sym_keyboard_zwj",
            "sym_keyboard_search",
            "sym_keyboard_smiley",
            "sym_keyboard_tab",
            "setting_index_theme",
            "setting_index_language",
            "setting_index_rate_us",
            "setting_index_setting",
            "setting_index_theme_back"
    };

    private Context context;
    private StateListDrawable keyFeedbackDrawable;
    /**
     * Slot i holds the drawable for RESOURCE_NAMES[i], or null when that name was not found.
     */
    protected Drawable[] drawables = new Drawable[RESOURCE_NAMES.length];

    public APKRescourceUtil(Context context) {
        this.context = context;
        loadAllDrawables();
    }

    /**
     * Called by the constructor; calling it again reloads every slot.
     */
    public void loadAllDrawables() {
        for (int i = 0; i < RESOURCE_NAMES.length; i++) {
            String dName = RESOURCE_NAMES[i];
            drawables[i] = loadDrawable(dName);
        }
    }

    public Drawable loadDrawable(String resourceName) {
        Drawable drawable = null;
        // After release the context is null, so every lookup returns null.
        if (context == null || resourceName == null) {
            return null;
        }

        try {
            Resources res = context.getPackageManager().getResourcesForApplication(context.getPackageName());
            int resourceID = res.getIdentifier(resourceName, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable of that name exists, which leaves the
            // result null.
            if (resourceID != 0) {
                drawable = res.getDrawable(resourceID);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err){
            err.printStackTrace();
        }

        return drawable;
    }

    /**
     * 0 is returned both for a missing colour and for a colour whose value is 0, so callers cannot
     * tell the two apart.
     */
    public int loadColor(String resourceName) {
        int color = 0;
        if (context == null || resourceName == null) {
            return color;

        }

        try {
            Resources res = context.getPackageManager().getResourcesForApplication(context.getPackageName());
            int resourceID = res.getIdentifier(resourceName, "color", context.getPackageName());
            if (resourceID != 0) {
                color = res.getColor(resourceID);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err){
            err.printStackTrace();
        }

        return color;
    }


    /**
     * Ids outside 0 to RESOURCE_NAMES.length minus 1 give null instead of an array index
     * exception.
     */
    public Drawable getDrawable(int id) {
        if (id >= 0 && id < RESOURCE_NAMES.length) {
            return drawables[id];
        }
        return null;
    }

    public StateListDrawable getKeyFeedbackDrawable() {
        if (context == null) {
            return null;
        }

        // The cached drawable is returned even when no states were added to it.
        if (keyFeedbackDrawable != null) {
            return keyFeedbackDrawable;
        }

        keyFeedbackDrawable = new StateListDrawable();

        Drawable leftBackgroundDrawable = loadDrawable("keyboard_key_feedback_left_background");
        Drawable leftMoreBackgroundDrawable = loadDrawable("keyboard_key_feedback_left_more_background");
        Drawable rightMoreBackgroundDrawable = loadDrawable("keyboard_key_feedback_right_more_background");
        Drawable rightBackgroundDrawable = loadDrawable("keyboard_key_feedback_right_background");
        Drawable backgroundDrawable = loadDrawable("keyboard_key_feedback_background");
        Drawable moreBackgroundDrawable = loadDrawable("keyboard_key_feedback_more_background");

        // Each pair is added only when both of its drawables exist. StateListDrawable uses the
        // first state set that matches, so the set with state_has_morekeys must come before the
        // bare edge set. The empty set matches every state, so it goes last.
        if (leftBackgroundDrawable != null && leftMoreBackgroundDrawable != null) {
            keyFeedbackDrawable.addState(
                    new int[]{R.attr.state_left_edge, R.attr.state_has_morekeys},
                    leftMoreBackgroundDrawable);
            keyFeedbackDrawable.addState(
                    new int[]{R.attr.state_left_edge},
                    leftBackgroundDrawable);
        }

        if (rightMoreBackgroundDrawable != null && rightBackgroundDrawable != null) {
            keyFeedbackDrawable.addState(
                    new int[]{R.attr.state_right_edge, R.attr.state_has_morekeys},
                    rightMoreBackgroundDrawable);
            keyFeedbackDrawable.addState(
                    new int[]{R.attr.state_right_edge},
                    rightBackgroundDrawable);
        }
        if (moreBackgroundDrawable != null && backgroundDrawable != null) {
            keyFeedbackDrawable.addState(
                    new int[]{R.attr.state_has_morekeys},
                    moreBackgroundDrawable);
            keyFeedbackDrawable.addState(
                    new int[]{},
                    backgroundDrawable);
        }

        return keyFeedbackDrawable;
    }


    public String getPackageName() {
        if (context == null) {
            return null;
        }

        return context.getPackageName();
    }


    /**
     * Unlike the drawable and colour lookups, this one does not catch OutOfMemoryError.
     */
    public String loadString(String resourceName) {
        String value = null;
        if (context == null || resourceName == null) {
            return null;
        }

        try {
            Resources res = context.getPackageManager().getResourcesForApplication(context.getPackageName());
            int resourceID = res.getIdentifier(resourceName, "string", context.getPackageName());
            if (resourceID != 0) {
                value = res.getString(resourceID);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Never null: a missing "foto_theme_id" string gives "".
     */
    public String getThemeId() {
        String themeId = loadString("foto_theme_id");
        if (themeId == null) {
            themeId = "";
        }
        return themeId;
    }

    /**
     * keyFeedbackDrawable is kept, but getKeyFeedbackDrawable returns null once context is null.
     */
    public void release() {
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = null;
        }
        context = null;
    }
}
