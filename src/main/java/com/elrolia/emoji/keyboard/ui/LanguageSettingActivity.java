/*
 * Shows the keyboard languages in two groups: enabled languages and languages not yet added. The
 * user can add a language, check or uncheck an enabled one, remove one, or pick a QWERTY, QWERTZ
 * or other layout for it. The chosen locales live in default shared preferences as a string set
 * under "subtype_local_set", and each active locale also has a timestamp stored under its own
 * code. onCreate reads that set and, once per install, scans installed language packs. It then
 * loads the groups on a worker thread and posts to a main-thread Handler, which attaches the
 * adapter. Every adapter action changes the in-memory lists and preferences together and then
 * rebinds through notifyDataSetChanged.
 */
package com.elrolia.emoji.keyboard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.inputmethod.compat.CompatChecker;
import com.android.inputmethod.latin.utils.SubtypeBuilder;
import com.elrolia.emoji.keyboard.dictionary.DictionaryDownloader;
import com.elrolia.emoji.keyboard.language.LanguageComparator;
import com.elrolia.emoji.keyboard.language.LanguageEntry;
import com.elrolia.emoji.keyboard.language.LanguageList;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.LanguageUtils;
import com.elrolia.emoji.keyboard.utils.LogUtils;
import com.elrolia.emoji.keyboard.utils.PrefKeys;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LanguageSettingActivity extends Activity {

    private static final String TAG = LanguageSettingActivity.class.getSimpleName();
    private Context context;
    private SharedPreferences prefs;
    /**
     * A mutable copy of the stored locale set. It is changed in place and written back whole after
     * each change.
     */
    private Set<String> selectedLocales;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView titleView;
    private LanguageAdapter adapter;
    private List<LanguageList> languageGroups;
       /**
        * Group 0 from LanguageUtils. An id of 1 marks a checked row, any other id marks an
        * unchecked row with a delete button, and showRemoveState sets -1 when a row moves to
        * disabledItems.
        */
       private List<LanguageComparator> enabledItems;
    private List<LanguageComparator> disabledItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_language_setting);
        initToolbar();

        LanguageUtils.initDefaultLocale(this);
        this.context = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        selectedLocales = prefs.getStringSet("subtype_local_set", null);
        // With no stored locales, the method returns before the scan and before the list is set
        // up, so the screen stays without a list.
        if(null==selectedLocales||0==selectedLocales.size()) return;
        // Copied because the set returned by getStringSet must not be modified.
        selectedLocales = new HashSet<String>(selectedLocales);
        //扫描已安装语言包
            if (!prefs.getBoolean("first_language_setting",false)) {
                // Any Throwable from the scan is swallowed, so the flag below is still set and the
                // scan is not tried again.
                try{
                    scanInstalledLangPacks();
                }catch (Throwable t){

                }

                prefs.edit().putBoolean("first_language_setting", true).apply();
            }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_foto_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadLanguages();
    }

    private void initToolbar() {
        // Called after setContentView, so the custom title layout is in place before its back and
        // title views are looked up.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.foto_theme_more_title);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor));
        backButton = (ImageView) findViewById(R.id.iv_foto_theme_more_back);
        titleView = (TextView) findViewById(R.id.tv_foto_theme_more_title);
        titleView.setText(R.string.foto_setting_index_language);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Runs for each installed package whose name starts with the language-pack prefix. The last
     * dotted segment is taken as the locale and kept only if it is one of PrefKeys.localeCodes.
     * For example, a package ending in ".de" gives locale "de": the locale is added, time-stamped,
     * and the resource "main_de" is copied from the package unless that file already exists.
     */
    public void scanInstalledLangPacks(){
        PackageManager pkManager=getPackageManager();
        SharedPreferences.Editor editor=prefs.edit();
        List<PackageInfo> packageInfos=pkManager.getInstalledPackages(0);
        if(null!=packageInfos) {
            for (PackageInfo packageInfo : packageInfos) {
                String packageName = packageInfo.packageName;
                if(TextUtils.isEmpty(packageName)) continue;

                if (!packageName.startsWith("com.fotoable.keyboard.langpack")) continue;

                String locale = packageName.substring(packageName.lastIndexOf(".") + 1);

                for(int i=0; i<PrefKeys.localeCodes.length;i++)
                    if (PrefKeys.localeCodes[i].equals(locale)) {
                        selectedLocales.add(locale);
                        editor.putLong(locale, System.currentTimeMillis());
                        String mainTypeSubName = "main_" + locale;
                        String resFolderPath = BitmapUtils.getStoragePath();
                        if (!new File(resFolderPath + mainTypeSubName).exists()) {
                            BitmapUtils.copyFromPackage(this, packageName, mainTypeSubName);
                        }
                    }
            }
            // The merged set is written once after the loop, and only when the package list was
            // not null.
            editor.putStringSet("subtype_local_set", selectedLocales);
            editor.apply();
        }

    }

    /**
     * Runs on a background thread. It needs at least two groups and a non-empty enabled group;
     * otherwise no message is sent and no adapter is ever set.
     */
    private void loadLanguages() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                languageGroups = LanguageUtils.getSubtypeGroupList(context);
                if(null==languageGroups||2>languageGroups.size()) return;
                enabledItems = languageGroups.get(0).getLanguages();
                disabledItems = languageGroups.get(1).getLanguages();

                if (null==enabledItems||1>enabledItems.size()){return;}
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Created during field initialisation on the thread that builds the activity, the main thread,
     * so the adapter is attached on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter = new LanguageAdapter();
                    recyclerView.setAdapter(adapter);
                    break;
            }
        }
    };

    /**
     * Uses this position layout: 0 is the "available" header, 1..E are enabled items, E+1 is the
     * second header, and the disabled items follow. For example, with E=3 enabled and 2 disabled
     * there are 7 rows: row 4 is a header, and rows 5 and 6 map to disabled indexes 0 and 1.
     */
    class LanguageAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater = LayoutInflater.from(context);
        private final LanguageComparator subtypeComparator = new LanguageComparator();

       @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((LanguageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public LanguageViewHolder createHolder(ViewGroup parent, int viewType) {
            LanguageViewHolder holder;
            // The tag is set before the holder is built because the LanguageViewHolder constructor
            // reads it to decide which child views to look up.
            if (viewType == 0) {
                View headerView = inflater.inflate(R.layout.foto_language_setting_title, parent, false);
                headerView.setTag(0);
                holder = new LanguageViewHolder(headerView);
            } else {
                View itemView = inflater.inflate(R.layout.foto_language_setting_item, parent, false);
                itemView.setTag(1);
                holder = new LanguageViewHolder(itemView);
            }
            return holder;
        }

        public void bindHolder(final LanguageViewHolder holder, int position) {

            if (getItemViewType(position) == 0) {
                if (position == 0) {
                    holder.titleView.setText(R.string.available_lang);
                } else {
                    holder.titleView.setText(R.string.undoanloaded_lang);
                }
            } else {
                // Header rows were handled above, so any item position up to E is an enabled row.
                if (position <= enabledItems.size()) {
                    final int index = getEnabledIndex(position);
                    final LanguageComparator entry = enabledItems.get(index);
                    final InputMethodSubtype subtype = entry.getSubtype();
                    String name = entry.getName();
                    holder.displayNameView.setText(name==null ? "" : name.trim());

                    if (entry.getId() == 1) {
                        bindEnabledItem(holder, entry);
                    } else {
                        showRemoveState(holder, index, entry, subtype);
                    }

                    // Listeners are attached only while the checkbox is clickable. bindEnabledItem
                    // turns clickability off when shouldHideLanguageSwitchKey is true.
                    if (holder.enabledCheckBox.isClickable()) {
                        holder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A row click flips the box by hand. A direct checkbox click has
                                // already been flipped by the CheckBox itself, so both paths pass
                                // the new state.
                                holder.enabledCheckBox.setChecked(!holder.enabledCheckBox.isChecked());
                                onItemToggled(holder.enabledCheckBox.isChecked(),entry);
                            }
                        });

                        holder.enabledCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemToggled(holder.enabledCheckBox.isChecked(),entry);
                            }
                        });
                    }
                } else {
                    final int index = getDisabledIndex(position);
                    final LanguageComparator entry=disabledItems.get(index);
                    final InputMethodSubtype subtype = entry.getSubtype();
                    String name = entry.getName();
                    holder.displayNameView.setText(name==null ? "" : name.trim());
                    showAddState(holder, index, entry, subtype);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Two extra rows for the two section headers.
            return enabledItems.size() + disabledItems.size()+2;
        }

        @Override
        public int getItemViewType(int position) {
            // Headers sit at 0 and just after the last enabled item. For example, with E=3 the
            // second header is at position 4.
            if (position == 0||position==enabledItems.size()+1) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * The whole row acts as the add target. The entry is moved to the end of enabledItems with
         * id 1, its locale is stored and time-stamped, and a dictionary download starts when a
         * language code can be extracted.
         */
        private void showAddState(LanguageViewHolder holder, final int index, final LanguageComparator entry, final InputMethodSubtype subtype) {
            holder.enabledCheckBox.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.layoutButton.setVisibility(View.GONE);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String locale = subtype.getLocale();
                    entry.setId(1);
                    enabledItems.add(entry);
                    // Removes by the position captured at this row's bind.
                    disabledItems.remove(index);
                    if (!selectedLocales.contains(locale)) {
                        selectedLocales.add(locale);
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putStringSet("subtype_local_set", selectedLocales);
                    editor.putLong(locale, System.currentTimeMillis());
                    editor.apply();

                    String languageCode=ThemeDataHelper.extractLanguageCode(entry.getSubtype().getLocale());
                    if(null!=languageCode){
                        DictionaryDownloader.downloadDict(getApplicationContext(), languageCode);
                    }

                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Checking sets id 1, adds the locale and stamps it. Unchecking sets id 0 and removes only
         * the timestamp key, so the locale stays in selectedLocales and the row stays in the
         * enabled group, shown unchecked.
         */
        private void onItemToggled(boolean checked,final LanguageComparator entry) {

            if (checked) {
                entry.setId(1);
                String locale = entry.getSubtype().getLocale();
                if (!selectedLocales.contains(locale)) {
                    selectedLocales.add(locale);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putStringSet("subtype_local_set", selectedLocales);
                editor.putLong(locale, System.currentTimeMillis());
                editor.apply();

            } else {
                entry.setId(0);
                String locale = entry.getSubtype().getLocale();
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(locale);
                editor.apply();
                String currentSubtypeLocale = LanguageUtils.getCurrentSubtypeLocale(prefs);
                // If the unchecked locale was the current one, current_subtype_locale moves to the
                // first recent locale. getRecentLocales must return at least one entry here,
                // because element 0 is read unchecked.
                if (locale.equals(currentSubtypeLocale)) {
                    SharedPreferences.Editor editor2 = prefs.edit();
                    List<LanguageEntry> recentLocales = LanguageUtils.getRecentLocales(context, selectedLocales);
                    editor2.putString("current_subtype_locale", recentLocales.get(0).getLocale());
                    editor2.apply();
                    LogUtils.log(TAG, "currentSubtypeLocale: " + recentLocales.get(0).getLocale());
                }
            }
            // Rebinds so the row switches between bindEnabledItem and showRemoveState according to
            // the new id.
            notifyDataSetChanged();
        }

        /**
         * Shown for an unchecked enabled row. Delete moves the entry into disabledItems, re-sorted
         * with LanguageComparator, and clears both the locale in the set and its timestamp key.
         */
        private void showRemoveState(LanguageViewHolder holder, final int index, final LanguageComparator entry, final InputMethodSubtype subtype) {
            holder.enabledCheckBox.setVisibility(View.VISIBLE);
            holder.enabledCheckBox.setChecked(false);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            holder.layoutButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entry.setId(-1);
                    disabledItems.add(entry);
                    Collections.sort(disabledItems, subtypeComparator);
                    // index is the enabled index from the last bind. This holds because every
                    // list change is followed by notifyDataSetChanged.
                    enabledItems.remove(index);
                    notifyDataSetChanged();

                    String locale = subtype.getLocale();
                    if (selectedLocales.contains(locale)) {
                        selectedLocales.remove(locale);
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putStringSet("subtype_local_set", selectedLocales);
                    editor.remove(locale);
                    editor.apply();

                }
            });
        }

        /**
         * The layout button appears only when CompatChecker supports the subtype, and it shows the
         * entry's current layout.
         */
        private void bindEnabledItem(LanguageViewHolder holder, final LanguageComparator entry) {
            holder.enabledCheckBox.setVisibility(View.VISIBLE);
            holder.enabledCheckBox.setChecked(true);
            holder.deleteButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);

            if (!CompatChecker.isSupported(entry.getSubtype())) {
                holder.layoutButton.setVisibility(View.GONE);
            } else {
                holder.layoutButton.setVisibility(View.VISIBLE);
                holder.layoutButton.setText(entry.getLayout());
                holder.layoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLayoutDialog(entry);
                    }
                });
            }
            // While shouldHideLanguageSwitchKey holds for the current set, neither the row nor its
            // checkbox responds to clicks, so the entry cannot be unchecked from here.
            if (LanguageUtils.shouldHideLanguageSwitchKey(context, selectedLocales)) {
                holder.enabledCheckBox.setClickable(false);
                holder.container.setClickable(false);
            } else {
                holder.enabledCheckBox.setClickable(true);
                holder.container.setClickable(true);
            }
        }

        /**
         * The content view is set on the window after show(), and the radio buttons are then
         * looked up in that window.
         */
        private void showLayoutDialog(final LanguageComparator entry) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.foto_language_setting_dialog);


            final RadioButton qwertyButton = (RadioButton) window.findViewById(R.id.rb_foto_language_dialog_1);
            final RadioButton qwertzButton = (RadioButton) window.findViewById(R.id.rb_foto_language_dialog_2);
            final RadioButton otherButton = (RadioButton) window.findViewById(R.id.rb_foto_language_dialog_3);

            String layout = entry.getLayout();
            // An empty layout preselects QWERTY. Only the exact strings "QWERTY" and "QWERTZ"
            // match their buttons, and anything else selects the third button.
            if (TextUtils.isEmpty(layout)) {
                qwertyButton.setChecked(true);
            } else {
                if (layout.equals("QWERTY")) {
                    qwertyButton.setChecked(true);
                } else if (layout.equals("QWERTZ")) {
                    qwertzButton.setChecked(true);
                } else {
                    otherButton.setChecked(true);
                }
            }

            TextView ok = (TextView) window.findViewById(R.id.tv_foto_language_dialog_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectedLayout;
                    // The chosen layout is the radio button's label text, so the stored value
                    // follows whatever those labels say.
                    if (qwertyButton.isChecked()) {
                        selectedLayout = qwertyButton.getText().toString();
                    } else if (qwertzButton.isChecked()) {
                        selectedLayout = qwertzButton.getText().toString();
                    } else {
                        selectedLayout = otherButton.getText().toString();
                    }
                    dialog.cancel();
                    // Saves only a non-empty layout that differs from the current one. The entry
                    // is updated and the list rebound before the subtypes are written.
                    if (!TextUtils.isEmpty(selectedLayout) && !selectedLayout.equals(entry.getLayout())) {
                        entry.setLayout(selectedLayout);
                        adapter.notifyDataSetChanged();
                        saveLayout(selectedLayout, entry);
                    } else {
                        LogUtils.log(TAG, "--- selectedLayout.equals(entry.getLayout())");
                    }
                }
            });
        }

        /**
         * 修改并保存键盘布局
         *
         * @param layout   新布局
         * @param entry 当前语言项
         */
        private void saveLayout(String layout, LanguageComparator entry) {
            // Rebuilds the additional subtypes: entries for other locales are kept, any entry for
            // this locale is dropped, and one new entry is appended. For example, choosing
            // "QWERTZ" for locale "de" appends a subtype built from "de" and "qwertz".
            InputMethodSubtype[] currentAdditionalSubtypes = LanguageUtils.getAdditionalSubtypes(context);
            List<InputMethodSubtype> subtypes = new ArrayList<>();
            for (int i = 0; i < currentAdditionalSubtypes.length; i++) {
                InputMethodSubtype subtype = currentAdditionalSubtypes[i];
                if (!subtype.getLocale().equals(entry.getSubtype().getLocale())) {
                    subtypes.add(subtype);
                }
            }
            subtypes.add(SubtypeBuilder.createSubtype(entry.getSubtype().getLocale(), layout.toLowerCase()));
            InputMethodSubtype[] newAdditionalSubtypes = subtypes.toArray(new InputMethodSubtype[subtypes.size()]);
            LanguageUtils.saveAdditionalSubtypes(context, newAdditionalSubtypes);
        }

        /**
         * Subtracts the leading header. For example, position 1 gives index 0; the clamp only
         * matters if position 0 were ever passed.
         */
        public int getEnabledIndex(int position) {
            int index = position - 1;
            if (index < 0) {
                index = 0;
            }
            return index;
        }
        /**
         * Subtracts the E enabled rows and both headers. For example, with E=3, position 5 gives
         * index 0.
         */
        public int getDisabledIndex(int position){
            return position-enabledItems.size()-2;
        }
    }

    /**
     * Header holders fill only titleView. Item holders fill every other field and leave titleView
     * null.
     */
    class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        LinearLayout container;
        TextView displayNameView;
        TextView addButton;
        TextView layoutButton;
        CheckBox enabledCheckBox;
        ImageView deleteButton;

        public LanguageViewHolder(View view) {
            super(view);
            // Unboxes the Integer tag that createHolder sets before construction.
            int index = (Integer) view.getTag();
            if (index == 0) {
                titleView = (TextView) view.findViewById(R.id.tv_foto_language_setting_title);
            } else {
                container = (LinearLayout) view.findViewById(R.id.ll_foto_language_item_container);
                displayNameView = (TextView) view.findViewById(R.id.tv_foto_language_item_display_name);
                addButton = (TextView) view.findViewById(R.id.tv_foto_language_item_add);
                layoutButton = (TextView) view.findViewById(R.id.tv_foto_language_item_layout);
                enabledCheckBox = (CheckBox) view.findViewById(R.id.cb_foto_language_item_enabled);
                deleteButton = (ImageView) view.findViewById(R.id.iv_foto_language_item_delete);
            }
        }
    }

}
