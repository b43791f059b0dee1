/*
 * Shows the loaded fonts as one section in a sectioned grid, with a hidden title header and no
 * footer. Font rows show the name and three samples in the font's Typeface, plus a check mark when
 * selected. A click clears every selection, selects the clicked font, stores its path and asks the
 * keyboard to refresh and preview.
 */
package com.elrolia.emoji.keyboard.sectioned.font;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.f;
import com.elrolia.emoji.keyboard.font.FontItem;
import com.elrolia.emoji.keyboard.sectioned.SectionedGridAdapter;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.keyboard.utils.PipInfoHelper;
import com.elrolia.emoji.keyboard.utils.PreviewLauncher;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

import java.util.ArrayList;

public class FontSelectionAdapter extends SectionedGridAdapter {

    private Context context;
    private SharedPreferences preferences;
    private ArrayList<FontItem> fonts = new ArrayList<>();
    /**
     * Equals the base adapter's default item type, which getSectionItemType returns for every font
     * row.
     */
    private final int fontItemType = -1;
    /**
     * Equals the base adapter's default header type, so the header is inflated from the title
     * layout.
     */
    private final int titleItemType = -2;
    public FontSelectionAdapter(Context context, ArrayList<FontItem> fonts) {
        this.context = context;
        this.fonts = fonts;
        preferences = context.getSharedPreferences("com.elrolia.emoji.keyboard.pref", Context.MODE_PRIVATE);

    }

    /**
     * The header row exists but is collapsed to zero size, so the list starts directly with fonts.
     */
    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int section) {
        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        hideItem(fontViewHolder, section);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int section, int position, int index) {
        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        bindFontItem(fontViewHolder, section, position, index);
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int section) {
        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        bindEmptyFooter(fontViewHolder, section);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public boolean hasFooter(int section) {
        return false;
    }

    @Override
    public int getSectionCount() {
        // A non-null list always gives one section, even when empty; the header is then dropped
        // because alwaysShowHeaders stays false.
        return fonts != null ? 1 : 0;
    }

    @Override
    public int getItemCountInSection(int section) {
        return fonts != null ? fonts.size() : 0;
    }

    @Override
    public int getSectionItemType(int section, int position, int index) {
        return super.getSectionItemType(section, position, index);
    }

    /**
     * New params with zero width and height replace whatever the inflated view had, and GONE hides
     * the view as well.
     */
    public void hideItem(FontViewHolder fontViewHolder, int section){
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fontViewHolder.itemView.setVisibility(View.GONE);
        params.height = 0;
        params.width = 0;
        fontViewHolder.itemView.setLayoutParams(params);
    }
    public void bindEmptyFooter(FontViewHolder fontViewHolder, int section){

    }

    public void bindFontItem(FontViewHolder fontViewHolder, int section, int position, int index){
        switch (fontViewHolder.viewType){
            case fontItemType:
                // With a single section, position equals the index into the fonts list.
                setupFontClick(fontViewHolder, position, fonts);
                break;
            case titleItemType:
                break;
        }
    }

    private void setupFontClick(FontViewHolder fontViewHolder, int position, final ArrayList<FontItem> fontList) {
        final FontItem font = fontList.get(position);
        bindFontView(fontViewHolder, font);
        fontViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Font item is clicked
                if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                    // deselect all fonts, then toggle the clicked one
                    for (FontItem item : fontList) {
                        item.setSelected(false);
                    }
                    toggleFont(font);
                }
            }
        });
    }


    private void bindFontView(FontViewHolder fontViewHolder, FontItem font) {
        fontViewHolder.nameView.setText(font.getName());
        Typeface typeface = font.getTypeface();
        fontViewHolder.firstSampleView.setTypeface(typeface);
        fontViewHolder.secondSampleView.setTypeface(typeface);
        fontViewHolder.thirdSampleView.setTypeface(typeface);
        // The check mark follows the item's flag on every bind, so recycled views do not keep a
        // stale mark.
        if (font.isSelected()) {
            fontViewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            fontViewHolder.selectedView.setVisibility(View.GONE);
        }

    }

    private void toggleFont(FontItem font) {

        font.setSelected(!font.isSelected());
        // All rows are rebound, because the loop in the click handler may have changed any of
        // them.
        notifyDataSetChanged();
        // The font's path is saved, a theme-update broadcast goes out, content is cleared and the
        // preview keyboard starts, in that order.
        ImePrefs.setFontStylePath(font.getPath());
        if (context != null) {
            context.sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
        }
        ContentSwitcher.getInstance().clear();
        f.c();
        PreviewLauncher.startPreviewKeyboard(context);
    }

    public FontViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Only the title and font types get a layout; any other type leaves v null.
        switch (viewType){
            case titleItemType:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_selection_title, null, false);
                break;
            case fontItemType:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_select_item, null, false);
                break;
        }

        return new FontViewHolder(v, viewType);
    }

    /**
     * Looks up child views by type: font rows get the name, three sample views and the check mark,
     * while title rows get only nameView.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView firstSampleView;
        public TextView secondSampleView;
        public TextView thirdSampleView;
        public ImageView selectedView;
        public int viewType;
        public FontViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if(viewType == fontItemType) {
                nameView = (TextView) itemView.findViewById(R.id.font_name);
                firstSampleView = (TextView) itemView.findViewById(R.id.font_show_font_first);
                secondSampleView = (TextView) itemView.findViewById(R.id.font_show_font_second);
                thirdSampleView = (TextView) itemView.findViewById(R.id.font_show_font_third);
                selectedView = (ImageView) itemView.findViewById(R.id.font_selected);
            }else if(viewType == titleItemType){
                nameView = (TextView) itemView.findViewById(R.id.foto_theme_selection_title);
            }
        }
    }

}
