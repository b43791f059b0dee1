/*
 * Shows a grid of pictures whose URLs come from the "urls" array of the picture_url.json asset,
 * next to a backspace button and a button that returns to the keyboard. Construction inflates the
 * layout and wires the backspace click, the long-press repeat and its release; filling the grid
 * waits for an idle handler that calls loadPictures. A tap on a picture goes to sharePicture,
 * which either copies the cached image to a .png-named file and sends it to the package in
 * PrefKeys.lastPackageName, or passes the URL as text to the listener. The listener and the
 * package list are static, so every instance shares them.
 */
package com.elrolia.emoji.keyboard.ui.picture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrolia.emoji.keyboard.ui.cache.PictureItem;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.PrefKeys;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureShowView extends LinearLayout {

    public PictureShowView(Context context) {
        super(context);
        initView();
    }

    public PictureShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PictureShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Callbacks the host implements; onTextPicked receives a picture URL padded with one space on
     * each side.
     */
    public interface PictureActionListener {
        void onBackspaceClicked();
        void onBackKeyboardClicked();
        void onTextPicked(String text);
    }

    public PictureActionListener getEventListener() {
        return eventListener;
    }

    /**
     * Writes the static field, so the last listener set on any instance is the one that every
     * instance and the static sharePicture call.
     */
    public void setEventListener(PictureActionListener listener) {
        PictureShowView.eventListener = listener;
    }

    private List<PictureItem> pictures;

    private ImageButton backKeyboardButton;
    private GridView picGridView;
    private ImageButton backSpaceButton;
    private PictureAdapter adapter;

    private static PictureActionListener eventListener;

    private Handler handler;

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private Runnable repeatRunnable;
    private View.OnTouchListener touchListener;

    /**
     * Shared by the long-click, repeat and touch listeners: true from a long press until the
     * finger lifts or the gesture is cancelled.
     */
    private boolean longPressing;

    private void initView() {
        // Bound to the main looper, so the repeat runnable and its reposts run on the UI thread
        // alongside the touch listener that cancels them.
        handler = new Handler(getContext().getMainLooper());

        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) eventListener.onBackspaceClicked();
            }
        };
        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (eventListener != null) {
                    longPressing = true;
                    // The first repeat runs as soon as the handler gets to it, then every 50 ms,
                    // so holding for one second deletes about twenty characters.
                    handler.post(repeatRunnable);
                }
                // Consumed, so the click listener does not fire when the finger lifts.
                return true;
            }
        };
        // Repeats backspace every 50 ms while the button is held down
        repeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (longPressing) {
                    // The loop is only started after onLongClick saw a non-null listener, so no
                    // check is made here.
                    eventListener.onBackspaceClicked();
                    // Reposting itself keeps the loop alive; it stops once longPressing is false
                    // or the touch listener removes the pending callback.
                    handler.postDelayed(this, 50L);
                }
            }
        };
        touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (longPressing) {
                        longPressing = false;
                        handler.removeCallbacks(repeatRunnable);
                    }
                }
                // Returning false leaves the event to the button, so its own click and long-click
                // detection still run.
                return false;
            }
        };

        View layout = inflate(getContext(), R.layout.foto_pic_layout, this);
        // The empty listener makes the panel clickable, so taps on its background are consumed
        // here instead of reaching views beneath it.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        backKeyboardButton = (ImageButton)layout.findViewById(R.id.pic_back_keyboard);
        picGridView = (GridView) layout.findViewById(R.id.pic_layout_gridview);
        backSpaceButton = (ImageButton)layout.findViewById(R.id.pic_back_space);
        backSpaceButton.setOnClickListener(clickListener);
        backSpaceButton.setOnLongClickListener(longClickListener);
        backSpaceButton.setOnTouchListener(touchListener);

        // Runs once, when the queue of the thread building the view next goes idle; returning
        // false removes the handler after that call.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadPictures();
                return false;
            }
        });
    }

    private void loadPictures() {
        pictures = new ArrayList<>();
        // The grid gets an adapter over an empty list first, so it has one even when the asset
        // cannot be parsed.
        adapter = new PictureAdapter(pictures, getContext());
        picGridView.setAdapter(adapter);

        backKeyboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) eventListener.onBackKeyboardClicked();
            }
        });

        String jsonString = AssetTextReader.readAssetText(getContext(), "picture_url.json");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("urls");
            // This local list, not the pictures field, is what the adapter ends up holding.
            List<PictureItem> pictures = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element must be a string; any other JSON value fails this cast with a
                // ClassCastException, which the JSONException catch does not handle.
                String name = (String) jsonArray.get(i);
                pictures.add(new PictureItem("", name));
            }
            adapter.setItems(pictures);
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Assigned in the same callback that fills the grid, so it is set before a tap on a
        // picture can reach sharePicture.
        PictureShowView.sharedPackages = Arrays.asList(getResources().getStringArray(R.array.emoji_shared_packages_pic_file));
    }

    // Packages that receive the picture as an image file instead of its URL as text
    private static List<String> sharedPackages;

    private static void sharePicture(Context context, String url) {

        // A tapped picture is sent as an image file only when the package name in
        // PrefKeys.lastPackageName is in the configured list. Other targets get the URL as text,
        // with one space before and one after.
        if (sharedPackages.contains(PrefKeys.lastPackageName)) {

            ImageRequest imageRequest = ImageRequest.fromUri(url);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            // Looks up the encoded image in Fresco's main disk cache under the same key the
            // pipeline uses for this URL; null means it is not on disk yet.
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);

            if (resource != null) {
                File file = ((FileBinaryResource) resource).getFile();
                String name = file.getName();
                // Swaps the extension after the last dot, so a cached file named a1b2.tmp is
                // shared as a1b2.png; a name with no dot makes lastIndexOf return -1 and substring
                // throw.
                String baseName = name.substring(0, name.lastIndexOf("."));
                String pngName = baseName + ".png";

                String shareDir = context.getExternalCacheDir().getAbsolutePath() + "/share/pic/";
                File picShareFile = new File(shareDir, pngName);
                // If the copy fails, the error is logged and nothing is shared.
                try {
                    BitmapUtils.copyFile(file, picShareFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                shareFileToPackage(context, picShareFile, PrefKeys.lastPackageName);
            } else {
                // Nothing is shared on this tap; the user is told the picture is loading and a
                // fetch of the image is started.
                Toast.makeText(context, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
                Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, context);
            }
        } else {
            if (eventListener != null) eventListener.onTextPicked(" " + url + " ");
        }
    }

    private static void shareFileToPackage(Context context, File picShareFile, String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setPackage(packageName);

        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority string must match a FileProvider declared for this app, and its paths
            // must cover the share/pic directory of the external cache.
            uri = FileProvider.getUriForFile(context, "com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider", picShareFile);
        } else uri = Uri.fromFile(picShareFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // NEW_TASK is required when starting an activity from a context that is not an Activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("image/*");
        context.startActivity(shareIntent);
    }

    /**
     * Holds the drawee view found once per inflated cell, so recycled cells skip findViewById.
     */
    static class ViewHolder {
        SimpleDraweeView photoView;
    }

    public static class PictureAdapter extends BaseAdapter {

        private List<PictureItem> items;
        private Context context;

        public PictureAdapter(List<PictureItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        /**
         * Replaces the list reference rather than copying it, and refreshes the grid.
         */
        public void setItems(List<PictureItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflate(context, R.layout.foto_pic_gridview_item, null);
                ViewHolder holder = new ViewHolder();
                holder.photoView = (SimpleDraweeView) convertView.findViewById(R.id.pic_draweeview);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            final PictureItem item = (PictureItem)getItem(position);

            final String url = item.getUrl();
            ImageRequest request = ImageRequest.fromUri(url);
            AbstractDraweeController controller= Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(holder.photoView.getController())
                    .build();
            holder.photoView.setController(controller);
            // The listener is replaced on every bind, so a recycled cell shares the URL of its
            // current position.
            holder.photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePicture(context, url);
                }
            });

            return convertView;
        }
    }
}
