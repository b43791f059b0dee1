/*
 * Shows theme groups as sections of a grid in which each group's custom theme items are the
 * children. The base adapter maps adapter positions to header or child slots. Here headers are
 * collapsed to zero size, so only items show. Each item shows a preview drawable resolved by name
 * from its theme id and a fixed keyboard image. Tapping an item opens CustomThemeActivity with
 * that theme id. View type -2 marks headers and -1 marks items; both come from the base class
 * defaults.
 */
package com.elrolia.emoji.keyboard.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.custom.view.CustomThemeActivity;
import com.elrolia.emoji.keyboard.theme.GroupThemeItem;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CustomThemeAdapter extends SectionedRecyclerAdapter<CustomThemeAdapter.ThemeViewHolder> {

    /**
     * Each element is one section; a null element counts as a section with no children.
     */
    private ArrayList<GroupThemeItem> themes;
    private Context context;
    public static int VIEW_TYPE_CUSTOM = 0;
    public static int VIEW_TYPE_DEFAULT = 2;

    public CustomThemeAdapter(Context context, ArrayList<GroupThemeItem> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public void bindHeader(ThemeViewHolder holder, int section) {
        // Headers are bound only to be hidden, so no section title is ever shown.
        collapseHeader(holder, section);
    }

    @Override
    public void bindChild(ThemeViewHolder holder, int section, int position, int relativePosition) {
        // position receives the index within the section and relativePosition the adapter position
        // minus headers, as the base class passes them.
        bindTypedHolder(holder, section, position, relativePosition);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Only types -2 and -1 are inflated; any other type leaves view null.
     */
    public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case -2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.foto_theme_selection_title, parent, false);
                break;
            case -1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_item, parent, false);
                break;
        }

        ThemeViewHolder holder = new ThemeViewHolder(view, viewType);
        return holder;
    }

    @Override
    public int getSectionCount() {
        return themes != null ? themes.size() : 0;
    }

    @Override
    public int getChildCount(int section) {
        // A count of 0 makes the base adapter leave the section out unless it is set to show empty
        // sections.
        if (themes == null) {
            return 0;
        } else {
            GroupThemeItem item = themes.get(section);
            if (item != null) {
                return item.getCustomThemeItems().size();
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getChildViewType(int section, int position, int relativePosition) {
        return super.getChildViewType(section, position, relativePosition);
    }

    public void collapseHeader(ThemeViewHolder holder, int section) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Zeroing both dimensions makes the header take no space, so adjacent sections run
        // together in the grid.
        params.height = 0;
        params.width = 0;
        holder.itemView.setLayoutParams(params);
        holder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
    }

    public void bindTypedHolder(ThemeViewHolder holder, int section, int position, int relativePosition) {
        // Only item holders have their child views looked up, so other types are skipped.
        switch (holder.viewType) {
            case -1:
                bindCustomItem(holder, section, position);
                break;
        }
    }

    public void bindCustomItem(ThemeViewHolder holder, int section, int position) {

        if (themes.get(section).getCustomThemeItems().size() == 0) {
            // An empty section hides the cell rather than indexing an empty list.
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // position is the index within this section, so it indexes the section's item list
            // directly.
            final CustomThemeItem item = themes.get(section).getCustomThemeItems().get(position);
            // The resource is resolved by name, e.g. theme id 5 looks up
            // res_theme_item_keyboard_5.
            int drawableId = ThemeDataHelper.getDrawableId(context, "res_theme_item_keyboard_" + item.getThemeId());
            holder.previewImage.setImageResource(drawableId);
            holder.keyboardImage.setImageResource(R.drawable.theme_seven);

            // A new listener is set on every bind, so a recycled view opens the theme it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CustomThemeActivity.class);
                    // The activity reads the chosen theme under the "themeId" key.
                    intent.putExtra("themeId", item.getThemeId());
                    context.startActivity(intent);
                }
            });
        }
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Stored so bindTypedHolder can branch on the holder alone.
         */
        public int viewType;

        private ImageView keyboardImage;
        private SimpleDraweeView previewImage;
        private TextView nameView;
        private ImageView selectedMark;

        public ThemeViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // Header holders skip these lookups and keep every view field null.
            if (this.viewType == -1) {
                keyboardImage = (ImageView) itemView.findViewById(R.id.custom_keyboard);
                previewImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_custom_preview);
                nameView = (TextView) itemView.findViewById(R.id.tv_custom_name);
                selectedMark = (ImageView) itemView.findViewById(R.id.iv_selected);
            }
        }
    }
}
