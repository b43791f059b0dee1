/*
 * Shows emoji packages as a sectioned RecyclerView grid, with one section per EmojiGroup and one
 * cell per EmojiItem. SectionGridAdapter maps adapter positions to section and item indices and
 * calls the create and bind methods here. Section headers are inflated but shrunk to zero size, so
 * only the cells show. Each cell loads a preview drawable and shows a check mark when its id
 * equals selectedId. Tapping a cell that is not selected stores its id in ImePrefs, clears cached
 * content, rebinds the grid and opens the keyboard preview.
 */
package com.elrolia.emoji.keyboard.emoji.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.f;
import com.android.inputmethod.keyboard.g;
import com.elrolia.emoji.keyboard.emoji.model.EmojiGroup;
import com.elrolia.emoji.keyboard.emoji.model.EmojiItem;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.utils.ImePrefs;
import com.elrolia.emoji.keyboard.utils.PipInfoHelper;
import com.elrolia.emoji.keyboard.utils.PreviewLauncher;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class EmojiGridAdapter extends SectionGridAdapter {

    /**
     * Matches the value SectionGridAdapter returns for item positions, and titleViewType matches
     * the one it returns for headers. createEmojiViewHolder, EmojiViewHolder and bindByViewType
     * all switch on these two values.
     */
    private final int emojiViewType = -1;
    private final int blankViewType = 0;
    private final int sectionViewType = 1;
    private final int titleViewType = -2;

    public static int TYPE_MODE_NORMAL = 0;
    public static int TYPE_MODE_LARGE = 2;

    private Context context;
    private ArrayList<EmojiGroup> categories;
    /**
     * Id of the package shown as selected. It is read from ImePrefs when the adapter is built and
     * replaced on a click, after which the grid is redrawn so the check mark moves.
     */
    private int selectedId = 0;

    public EmojiGridAdapter(ArrayList<EmojiGroup> categories, Context context) {
        this.categories = categories;
        this.context = context;
        selectedId = ImePrefs.getEmojiPackageId();

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        hideHeader((EmojiViewHolder) holder, section);

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int globalPosition) {
        bindByViewType((EmojiViewHolder) holder, section, relativePosition, globalPosition);

   }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createEmojiViewHolder(viewGroup, viewType);
    }

    @Override
    public int getSectionCount() {
        return (categories != null) ? categories.size() : 0;
    }

    /**
     * A null list or null group counts as zero items, and SectionGridAdapter then leaves that
     * section out, header included.
     */
    @Override
    public int getItemCountInSection(int section) {
        if (categories != null) {
            EmojiGroup group = categories.get(section);
            if (group != null) {
                return group.getEmojiItems().size();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewTypeAt(int sectionPosition, int relativePosition, int globalPosition) {
        return super.getItemViewTypeAt(sectionPosition, relativePosition, globalPosition);
    }

    /**
     * Headers are bound here by setting their layout params to zero width and height, so a
     * section's title row takes no space in the grid.
     */
    public void hideHeader(EmojiViewHolder holder, int section) {
        RecyclerView.LayoutParams param = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
        param.height = 0;
        param.width = 0;
        holder.itemView.setLayoutParams(param);
    }

    public void bindByViewType(final EmojiViewHolder holder, final int section, int relativePosition, int globalPosition) {
        switch (holder.viewType) {
            case emojiViewType:
                bindEmojiItem(holder, section, relativePosition);
                break;
        }

    }

    /**
     * Covers the two types the base class produces, -1 for cells and -2 for headers. The layout is
     * inflated without being attached, because RecyclerView adds the view itself.
     */
    public EmojiViewHolder createEmojiViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case emojiViewType:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.emoji_item, parent, false);
                break;
            case titleViewType:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.foto_theme_selection_title, parent, false);
                break;
        }
        return new EmojiViewHolder(itemView, viewType);


    }

    public void bindEmojiItem(final EmojiViewHolder holder, final int section, final int relativePosition) {
        // An empty group hides the cell. The else branch sets the cell visible again, because
        // holders are reused across positions.
        if (categories.get(section).getEmojiItems().size() == 0) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);

            final EmojiItem item = categories.get(section).getEmojiItems().get(relativePosition);
            int id = ThemeDataHelper.getDrawableId(context, item.getPreviewPhotoPath());
            holder.previewImage.setImageURI(Uri.parse("res:///" + id));
            holder.nameView.setText(item.getName());
            // Both branches set visibility, because a recycled holder may still show the check
            // mark from the cell it last displayed.
            if (selectedId == item.getId()) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap does nothing unless PipInfoHelper returns true.
                    if (PipInfoHelper.showPipInfoIfNeeded(context)) {
                        // Tapping the package that is already selected only reopens the preview.
                        // After 500 ms it calls g.a().l() and ignores any exception that call
                        // throws.
                        if (selectedId == item.getId()) {
                            PreviewLauncher.startPreviewKeyboard(context);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        g.a().l();
                                    } catch (Exception e) {
                                    }
                                }
                            }, 500);

                        } else {
                            // The new id is stored first, so the notifyDataSetChanged rebinds see
                            // it and move the check mark; it is then persisted. The content
                            // switcher, f.c() and the APK theme resources are cleared before the
                            // preview starts, and the same delayed g.a().l() call follows.
                            selectedId = item.getId();
                            ImePrefs.setEmojiPackageId(selectedId);
                            ContentSwitcher.getInstance().clear();
                            notifyDataSetChanged();
                            f.c();

                            APKThemeManager.getInstance().clearApkResources();
                            ContentSwitcher.getInstance().clear();
                            f.c();

                            notifyDataSetChanged();
                            PreviewLauncher.startPreviewKeyboard(context);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        g.a().l();
                                    } catch (Exception e) {
                                    }
                                }
                            }, 500);

                        }
                    }
                }
            });
        }
    }


    public class EmojiViewHolder extends RecyclerView.ViewHolder {

        /**
         * Tells bindByViewType whether this holder's views were looked up. Only the emoji type
         * looks them up, so a title holder leaves them null.
         */
        public int viewType;


        // Emoji Item
        private SimpleDraweeView previewImage;
        private ImageView selectedView;
        private TextView nameView;


        public EmojiViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            switch (viewType) {
                case emojiViewType:
                    previewImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_emoji_preview);
                    nameView = (TextView) itemView.findViewById(R.id.tv_emoji_name);
                    selectedView = (ImageView) itemView.findViewById(R.id.iv_selected);
                    break;

            }

        }
    }


}
