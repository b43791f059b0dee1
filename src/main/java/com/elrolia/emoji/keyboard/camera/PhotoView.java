/*
 * A keyboard panel that shows the most recent gallery pictures in a horizontal gallery, lets the
 * user tick several of them, and shares the ticked files through a send intent. A background
 * thread fills the picture list, and a main-looper handler then builds the adapter. Each checkbox
 * change flows through the selection listener into the list of chosen files, which also decides
 * whether the share button is enabled. Sharing clears both the per-picture flags and that list,
 * and then redraws the rows. Album and camera labels open the photo activity, and the keyboard
 * button hands control back to the listener.
 */
package com.elrolia.emoji.keyboard.camera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolia.emoji.keyboard.camera.picture.PictureInfo;
import com.elrolia.emoji.keyboard.camera.picture.PictureQuery;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.ThemeUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

public class PhotoView extends LinearLayout {
    private final String tag = this.getClass().getSimpleName();
    private Gallery gallery;

    private PhotoEventListener eventListener;
    private Context context;
    private Resources resources;
    private View rootView;
    /**
     * Stays null until the loader thread assigns it; the adapter reads this same list, and each
     * entry's selected flag is what restores checkbox ticks on redraw.
     */
    private ArrayList<PictureInfo> pictures;
    private LinearLayout bottomBar;
    private TextView albumText, cameraText;
    private ImageButton backKeyboardButton;
    private Button shareButton;
    private PhotoAdapter adapter;
    /**
     * Keeps selectedFiles in step with checkbox ticks and refreshes the share button after every
     * change.
     */
    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onFileSelected(File path) {
            // The list is created again here because a share sets it back to null.
            if (selectedFiles == null)
                selectedFiles = new ArrayList<File>();
            selectedFiles.add(path);
            updateShareButtonState();

        }

        @Override
        public void onFileDeselected(File path) {
            if (selectedFiles == null || selectedFiles.size() == 0) return;
            for (int i = 0; i < selectedFiles.size(); i++) {
                // Entries are compared by path string, because each checkbox change builds a new
                // File object for the same picture.
                if (selectedFiles.get(i).getPath().equals(path.getPath())) {
                    selectedFiles.remove(path);

                }

            }
            updateShareButtonState();
        }
    };
    private ArrayList<File> selectedFiles;
    /**
     * Bound to the main looper, so the adapter is built on the UI thread even though the loader
     * thread sends the message; any message triggers a rebuild.
     */
    private Handler handler = new Handler(getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setupAdapter();
        }
    };

    private TextView lineCross;
    private int textColor;
    private int accentColor;
    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (eventListener != null) {
                eventListener.onBackRequested();
            }
        }
    };

    /**
     * The album listener below does the same with "album"; the photo activity tells the two apart
     * by the "type" extra.
     */
    private OnClickListener cameraClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PhotoActivity.class);
            // A view's context may not be an Activity, and starting an activity from a
            // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", "camera");
            context.startActivity(intent);
        }
    };

    private OnClickListener albumClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", "album");
            context.startActivity(intent);
        }
    };

    /**
     * The share button (id back_space) shares the ticked pictures. It does nothing unless an event
     * listener is set.
     */
    private OnClickListener shareClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (eventListener != null) {
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    shareFiles(selectedFiles);
                    // Order matters: flags are cleared and the list dropped before the redraw, so
                    // every checkbox comes back unticked and the button turns grey.
                    clearPictureSelection();
                    selectedFiles = null;
                    updateShareButtonState();
                    adapter.notifyDataSetChanged();
                }

            }
        }

    };

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funFaceEmojiViewStyle);
    }

    /**
     * Loading starts first, and the views are inflated before the handler's rebuild uses the
     * gallery field that initViews sets.
     */
    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.resources = context.getResources();
        startLoadingPictures();
        initViews();
        selectedFiles = new ArrayList<File>();
        // Colours and icons are read by index from the styled attributes, with built-in defaults
        // when a value is not set.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FuncationFaceEmoji, defStyleAttr,
                R.style.FuncationFaceEmoji);


        textColor = a.getColor(
                1, getResources()
                        .getColor(android.R.color.white));
        accentColor = a.getColor(
                2, getResources()
                        .getColor(R.color.emoji_style_color_two));
        Drawable keyboardIcon = getResources().getDrawable(
                a.getResourceId(
                        7,
                        R.drawable.foto_keyboard_icon_white));
        getResources().getDrawable(
                a.getResourceId(
                        8,
                        R.drawable.foto_sym_keyboard_delete_holo));
        int lineCrossColor = a.getColor(
                0, getResources()
                        .getColor(android.R.color.white));
        a.recycle();

        shareButton.setTextColor(accentColor);
        albumText.setTextColor(accentColor);
        cameraText.setTextColor(accentColor);
        // The cast requires the keyboard icon resource to be a bitmap drawable; the bitmap is then
        // tinted with the line colour before it is shown.
        Bitmap keyboardBitmap = ((BitmapDrawable) keyboardIcon).getBitmap();


        keyboardBitmap = ThemeUtils.tintBitmap(keyboardBitmap, lineCrossColor);

        backKeyboardButton.setImageBitmap(keyboardBitmap);

    }

    private void startLoadingPictures() {
        // The media query runs off the UI thread; at most 100 recent pictures come back, and the
        // empty message then triggers setupAdapter on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pictures = PictureQuery.queryRecentPictures(100);
                handler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    private void initViews() {
        rootView = View.inflate(getContext(), R.layout.emoji_photo_layout, this);

        gallery = (Gallery) rootView.findViewById(R.id.photo_emoji_recyclerview);
        lineCross = (TextView) rootView.findViewById(R.id.photo_emoji_line_cross_spec);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.photo_emoji_buttom);
        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);
        shareButton = (Button) rootView.findViewById(R.id.back_space);
        albumText = (TextView) rootView.findViewById(R.id.album);
        cameraText = (TextView) rootView.findViewById(R.id.camera);
        albumText.setOnClickListener(albumClickListener);
        cameraText.setOnClickListener(cameraClickListener);
        shareButton.setOnClickListener(shareClickListener);
        backKeyboardButton.setOnClickListener(backClickListener);
    }

    /**
     * With no chosen files the button gets the inactive background and stops taking clicks;
     * otherwise it is enabled with the active background.
     */
    private void updateShareButtonState() {
        if (selectedFiles == null || selectedFiles.size() == 0) {
            shareButton.setBackgroundResource(R.drawable.custom_theme_user_bg_unonclick);
            shareButton.setClickable(false);
        } else {
            shareButton.setBackgroundResource(R.drawable.custom_theme_user_bg_onclick);
            shareButton.setClickable(true);

        }
    }

    /**
     * Each call builds a fresh adapter over the current pictures list and wires it to the shared
     * selection listener.
     */
    private void setupAdapter() {
        adapter = new PhotoAdapter();
        adapter.setSelectionListener(selectionListener);

        gallery.setAdapter(adapter);

    }

    private void clearPictureSelection() {
        // Only the per-picture flags are reset; the caller clears selectedFiles separately.
        for (PictureInfo info : pictures) {
            if (info.selected)
                info.selected = false;
        }
    }

    private void shareFile(File file) {
        try {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(getContext(), "com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider", file)
                    : Uri.fromFile(file));
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            // When no app can take the share, the error is only printed and nothing is shown to
            // the user.
            e.printStackTrace();
        }
    }

    /**
     * An empty list returns at once, and one file goes through shareFile. Two or more files are
     * sent as a list of URIs with ACTION_SEND_MULTIPLE, for example three ticked pictures become
     * one intent carrying three URIs.
     */
    private void shareFiles(ArrayList<File> files) {
        try {
            if (files.size() == 0)
                return;
            if (files.size() == 1) {
                shareFile(files.get(0));

            } else {
                ArrayList<Uri> images = new ArrayList<Uri>();
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    Uri localUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(getContext(), "com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider", file)
                            : Uri.fromFile(file);
                    images.add(localUri);
                }


                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/*");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
                context.startActivity(shareIntent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener receives back requests, and the share button also needs it to be set before it
     * does anything.
     */
    public void setEventListener(PhotoEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface PhotoEventListener {

        void onBackRequested();


    }

    /**
     * Reports tick and untick events from the adapter rows back to PhotoView.
     */
    private interface SelectionListener {

        void onFileSelected(File file);

        void onFileDeselected(File file);


    }

    /**
     * Backed directly by the outer pictures list, which is non-null by the time this adapter
     * exists because setupAdapter runs only after loading.
     */
    private class PhotoAdapter extends BaseAdapter {

        private SelectionListener selectionListener;

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because the list does not change while the adapter is in use.
            return position;
        }

        public void setSelectionListener(SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse that tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.pic_recyclerview_item, null);
                viewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.pic_simpledraweeview);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.pic_checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            final PictureInfo pictureInfo = pictures.get(position);
            // A recycled row drops its previous picture, so a failed decode shows none.
            viewHolder.imageView.setImageDrawable(null);
            try {
                // The thumbnail path is preferred when it is not empty, and the full picture is
                // used otherwise. The target size is screen width by three quarters of it, for
                // example 1080 by 810.
                Bitmap bitmap = BitmapUtils.decodeBitmap(
                        TextUtils.isEmpty(pictureInfo.thumbnailPath) ? pictureInfo.picturePath : pictureInfo.thumbnailPath,
                        BitmapUtils.getScreenWidth(context), BitmapUtils.getScreenWidth(context) * 3 / 4);

                if (bitmap != null) {
                    viewHolder.imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {

            }
            // A recycled view still carries the listener of its previous picture
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            // The stored flag is applied while no listener is attached, so restoring a tick is not
            // reported as a new selection.
            viewHolder.checkBox.setChecked(pictureInfo.selected);
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    File file;
                    try {
                        // The file always points at the full picture path, not the thumbnail.
                        file = new File(pictureInfo.picturePath);
                    } catch (Exception e) {
                        file = new File(pictureInfo.thumbnailPath);
                    }

                    // Storing the tick on the shared PictureInfo lets a recycled row show the
                    // right state later.
                    pictureInfo.selected = isChecked;
                    if (isChecked)
                        selectionListener.onFileSelected(file);
                    else
                        selectionListener.onFileDeselected(file);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public SimpleDraweeView imageView;
            public CheckBox checkBox;


        }
    }
}
