/*
 * Lists the sounds of the first SoundCategory as cards owned by a LocalSoundFragment. Each card
 * shows a thumbnail, a name and an in-use badge matched against the static
 * LocalSoundFragment.soundId. A tap writes the choice into the fragment's SharedPreferences
 * through SoundOption and, for custom ids, reloads and plays the sound set through
 * AudioFeedbackManager. It then updates the static selection and either refreshes the list and
 * opens the preview keyboard or toggles the preview. Categories after the first are never read.
 */
package com.elrolia.emoji.keyboard.sound.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardFlags;
import com.android.inputmethod.latin.AudioFeedbackManager;
import com.elrolia.emoji.keyboard.sound.LocalSoundFragment;
import com.elrolia.emoji.keyboard.sound.SoundCategory;
import com.elrolia.emoji.keyboard.sound.SoundConfigLoader;
import com.elrolia.emoji.keyboard.sound.SoundOption;
import com.elrolia.emoji.keyboard.sound.model.FotoResource;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.PipInfoHelper;
import com.elrolia.emoji.keyboard.utils.PreviewLauncher;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class FotoResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SoundCategory> resources;
    private LayoutInflater inflater;
    private LocalSoundFragment fragment;
    private Context context;
    private SharedPreferences preferences;
    private int selectedId;

    public FotoResourceAdapter(LocalSoundFragment fragment, ArrayList<SoundCategory> resources) {
        super();
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.resources = resources;
        this.inflater = LayoutInflater.from(context);
        // The fragment's own preferences, so saves made here are visible through it.
        this.preferences = fragment.getPreferences();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.foto_resource_list_item, parent, false);

        return new FotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FotoViewHolder holder = (FotoViewHolder) viewHolder;
        bindItem(holder, position);
    }

    private void bindItem(FotoViewHolder holder, final int position) {
        final FotoResource resource = getResource(position);
        if (resource != null) {
            updateBadges(holder, resource);
            if (resource.getImageUrl().startsWith("http://")) {
                Uri imageUri = Uri.parse(resource.getImageUrl());

                holder.thumbnail.setImageURI(imageUri);
            } else {
                int drawableId = SoundConfigLoader.getDrawableId(context, resource.getImageUrl());
                Uri imageUri = Uri.parse("res:///" + drawableId);
                holder.thumbnail.setImageURI(imageUri);
            }
            holder.nameView.setText(resource.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResourceSelected(resource);
                }
            });

        }
    }

    private void updateBadges(FotoViewHolder holder, FotoResource resource) {
        // Only the card matching the static selected id shows the in-use badge; the type icon is
        // hidden in both branches.
        if (resource.getId() == LocalSoundFragment.soundId) {
            holder.inUseIcon.setVisibility(View.VISIBLE);
            holder.inUseIcon.setImageResource(R.drawable.res_theme_using);
            holder.typeIcon.setVisibility(View.GONE);
        } else {
            holder.inUseIcon.setVisibility(View.GONE);

            holder.typeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private FotoResource getResource(int position) {
        // Always indexes the first category's sound list. A null list never reaches here, because
        // getItemCount then returns 0 and nothing is bound.
        return 0 < resources.size() ? resources.get(0).getSounds().get(position) : null;
    }

    private void onResourceSelected(FotoResource resource) {
        if (resource == null) {
            return;
        }

        selectedId = resource.getId();
        // Read before anything is saved, so it holds the previous selection. The value is stored
        // as a string and parsed, so a non-numeric value throws here.
        int currentId = Integer.valueOf(preferences.getString("pref_sound_id", "0"));
        // Re-tapping the stored sound saves the switch as false, and any other sound saves it as
        // true: with 5 stored, tapping 5 gives false and tapping 7 gives true.
        if (selectedId == currentId) {
            SoundOption.saveSoundSwitch(false, preferences);
        } else {
            SoundOption.saveSoundSwitch(true, preferences);
        }
        SoundOption.saveSoundId(selectedId + "", preferences);

        // Id 100 saves sound and custom sound as off, so sound turned on again later plays the
        // default click. Id 0 saves sound as on without turning on custom sound or reloading.
        if (selectedId == 100) {
            SoundOption.saveSoundOn(false, preferences);
            SoundOption.saveCustomSoundOn(false, preferences);
        } else {
            SoundOption.saveSoundOn(true, preferences);
            // The set is reloaded before the key sound plays, so the click heard comes from the
            // new set. Any exception is only printed, so the selection still goes on.
            if (selectedId != 0 && selectedId != 100) {
                SoundOption.saveCustomSoundOn(true, preferences);
                AudioFeedbackManager localManager = AudioFeedbackManager.getInstance();
                try {
                    localManager.reloadSoundSet(selectedId);

                    localManager.playKeySound(selectedId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Type 0 sounds go on only if PipInfoHelper returns true, but the preferences above are
        // already saved either way.
        if (resource.getType() != 0 || PipInfoHelper.showPipInfoIfNeeded(context)) {
            LocalSoundFragment.soundId = resource.getId();
            // Same sound as before: a set enabled flag is cleared, otherwise the preview opens.
            // New sound: the badges are rebound, KeyboardFlags reset and the preview opened.
            if (currentId == LocalSoundFragment.soundId) {
                if (LocalSoundFragment.enabled) {
                    LocalSoundFragment.enabled = false;
                } else {
                    PreviewLauncher.startPreviewKeyboard(context);
                }
            } else {
                refreshList();
                KeyboardFlags.reset();
                PreviewLauncher.startPreviewKeyboard(context);
            }
        }
    }


    /**
     * Rebinds every card so the badge follows the new selected id.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return resources != null && !resources.isEmpty() ? resources.get(0).getSounds().size() : 0;
    }

    private class FotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        TextView nameView;
        ImageView inUseIcon;
        ImageView typeIcon;

        public FotoViewHolder(View v) {
            super(v);
            thumbnail = (SimpleDraweeView) v.findViewById(R.id.res_theme_center_ic);
            try {
                // If loading the placeholder drawable fails, even with an OutOfMemoryError, a
                // plain color drawable is used instead.
                thumbnail.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
            } catch (Exception | OutOfMemoryError ex) {
                thumbnail.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbnailHeight());
            thumbnail.setLayoutParams(layoutParams);
            nameView = (TextView) v.findViewById(R.id.res_theme_name);

            inUseIcon = (ImageView) v.findViewById(R.id.iv_foto_resource_item_type_ad);
            typeIcon = (ImageView) v.findViewById(R.id.iv_foto_theme_type);
        }

        private int thumbnailHeight() {
            // Half of the screen width less 44dp, and a height of about 71.03% of that. Example: a
            // 1080px screen at density 3 loses 132px, giving (1080-132)/2 = 474 wide and 336 high.
            int width = (BitmapUtils.getScreenWidth(context) - BitmapUtils.dpToPx(context, 44.0F)) / 2;
            int height = (int) (width * 71.02803738317758 / 100.0);
            return height;
        }
    }
}
