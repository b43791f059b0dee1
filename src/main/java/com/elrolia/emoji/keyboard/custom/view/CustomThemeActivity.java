/*
 * Lets the user build a custom keyboard theme from a camera or gallery photo, then save it as the
 * active keyboard theme. A photo is captured or picked, cropped through the Crop library, rotated
 * by its EXIF angle and kept in the shared CustomBackgroundState bitmap, which refreshBackground
 * copies into backgroundBitmap for the preview. A seek bar sets a translucent white or black
 * overlay, and a horizontal list picks the template drawn on top. Saving runs on a worker thread:
 * the photo, overlay and template are flattened into 321x228 bitmaps, written to files and
 * registered with CustomThemeManager, and the preferences point the keyboard at the new theme.
 */
package com.elrolia.emoji.keyboard.custom.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.android.inputmethod.theme.CustomBackgroundState;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.elrolia.emoji.keyboard.custom.model.CustomThemeInfo;
import com.elrolia.emoji.keyboard.theme.CustomThemeManager;
import com.elrolia.emoji.keyboard.theme.ThemeDataHelper;
import com.elrolia.emoji.keyboard.theme.apk.APKThemeManager;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.keyboard.ui.ContentSwitcher;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.FilePathUtils;
import com.elrolia.emoji.keyboard.utils.ImageUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.fabric.sdk.android.Fabric;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CustomThemeActivity extends Activity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private ImageView previewView;
    private RecyclerView horizontalList;
    private LinearLayout photoButton;
    private LinearLayout albumButton;
    private TextView defaultButton;
    private TextView saveButton;
    private SimpleDraweeView templatePreview;
    private SeekBar brightnessSeekBar;
    private TextView brightnessText;
    private SharedPreferences prefs;
    /**
     * Photo the theme is built from; it stays null until a photo is loaded, and saveCustomTheme
     * refuses to run while it is null.
     */
    private Bitmap backgroundBitmap;
    /**
     * EXIF rotation in degrees of the image last sent to the crop screen, applied to the cropped
     * bitmap once it comes back.
     */
    private int imageRotation;
    private ArrayList<CustomThemeInfo> themeOptions;
    private CustomThemeInfo selectedOption;
    /**
     * Request code passed when the camera photo is cropped, so its result takes the
     * cropRequestCode branch of onActivityResult instead of Crop.REQUEST_CROP.
     */
    private final int cropRequestCode = 2;
    private final int captureRequestCode = 3;
    /**
     * Crop frame height in dp, turned into pixels by getCropHeightPx.
     */
    private final float cropSizeDp = 259.0f;
    /**
     * The seek bar runs from 0 to 510 with 255 as the neutral middle, so each side spans 255
     * steps, the full range of a colour's alpha byte.
     */
    private final int maxBrightness = 510;
    private final int neutralBrightness = 255;
    private final String zeroPercentText = "0%";
    private final int defaultValue = 0;
    /**
     * Alpha values up to 15 print as a single hex digit and need a leading zero to keep the
     * #AARRGGBB string eight digits long.
     */
    private final int hexDigitLimit = 0x0000000f;
    private final String darkHex = "000000";
    private final String lightHex = "FFFFFF";

    /**
     * Built as a field while the activity is constructed on the main thread, so messages sent from
     * the save thread dismiss the dialog on the UI thread. Dismissing after the window is gone can
     * throw IllegalArgumentException, which is swallowed here.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    };
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_theme_activity);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_theme_show);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor));

        rootLayout = ((RelativeLayout) this.findViewById(R.id.custom_theme_rl));
        rootLayout.setOnClickListener(this);

        previewView = (ImageView) this.findViewById(R.id.custom_theme_content_view);
        templatePreview = (SimpleDraweeView) this.findViewById(R.id.foto_custom_theme_template);
        templatePreview.setImageURI("res:///2130837890");
        // diy_background_path is written by persistCustomTheme, so reopening the editor shows the
        // last saved background.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String imagePath = prefs.getString("diy_background_path", "");
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                backgroundBitmap = BitmapUtils.decodeBitmap(imagePath);
                previewView.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
            } catch (OutOfMemoryError e) {

            }
        }
        themeOptions = ThemeDataHelper.parseCustomThemeList(ThemeDataHelper.readThemeJson(this, "keyboard_custom_theme_new"));
        // The first template is the default choice; with an empty list selectedOption stays null
        // until a tile is tapped.
        if (themeOptions.size() > 0) {
            selectedOption = themeOptions.get(0);
        }
        horizontalList = (RecyclerView) this.findViewById(R.id.id_recyclerview_horizontal);

        initThemeList();
        brightnessSeekBar = (SeekBar) this.findViewById(R.id.bg_brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);

        brightnessText = (TextView) this.findViewById(R.id.custom_theme_bright_num);

        photoButton = ((LinearLayout) this.findViewById(R.id.ll_custom_theme_photo));
        albumButton = ((LinearLayout) this.findViewById(R.id.ll_custom_theme_album));
        defaultButton = (TextView) this.findViewById(R.id.tv_custom_theme_default);
        saveButton = (TextView) this.findViewById(R.id.tv_custom_theme_save);

        photoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // The interstitial loaded here is shown from onDestroy.
        AdLoadingHelper.getInstance().loadInterstitial(this, "YOUR_PLACEMENT_ID");

    }

    private void initThemeList(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        horizontalList.setLayoutManager(linearLayoutManager);
        ThemeAdapter adapter = new ThemeAdapter(CustomThemeActivity.this, themeOptions);
        horizontalList.setAdapter(adapter);
    }

    /**
     * Progress last reported by the seek bar, starting at the neutral 255; createTintedBackground
     * reads it when the theme is saved.
     */
    private int brightnessProgress = neutralBrightness;
    private String brightnessLabel = "";
    private SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brightnessProgress = progress;


            try{
                // Only the overlay is drawn as the image drawable, above the photo background, so
                // the preview matches the layer the save step paints.
                previewView.setImageDrawable(new ColorDrawable(Color.parseColor(brightnessToHex(progress))));
            }catch (IllegalArgumentException e){
                Log.i("wrong_color", "color");
            }

            // Integer division truncates the percentage: progress 300 gives (45*100)/255 = 17 and
            // shows "17%", while progress 200 gives (55*100)/255 = 21 and shows "-21%".
            if(progress >= neutralBrightness) {
                brightnessLabel = Integer.toString(((progress-neutralBrightness)*100/neutralBrightness)) + "%";
            }else if(progress < neutralBrightness){
                brightnessLabel = "-" + Integer.toString(((neutralBrightness-progress)*100/neutralBrightness)) + "%";
            }
            brightnessText.setText(brightnessLabel);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    // Maps the seek bar progress to a translucent white (brighter) or black (darker) overlay colour.
    private String brightnessToHex(int brightness){
        String brightnessHex = "";
        if(brightness >= neutralBrightness && brightness <= maxBrightness) {
            int brightnessPar = brightness - neutralBrightness;
            if(brightnessPar >= defaultValue && brightnessPar <= hexDigitLimit) {
                brightnessHex = "#" + "0" + Integer.toHexString(brightnessPar) + lightHex;
            } else {
                brightnessHex = "#" + Integer.toHexString(brightnessPar) + lightHex;
            }
        } else if(brightness < neutralBrightness && brightness >= defaultValue) {

            int brightnessPar = neutralBrightness - brightness;
            if(brightnessPar >= defaultValue && brightnessPar <= hexDigitLimit) {
                brightnessHex = "#" + "0" + Integer.toHexString(brightnessPar) + darkHex;
            } else {
                brightnessHex = "#" + Integer.toHexString(brightnessPar) + darkHex;
            }
        }
        return brightnessHex;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shows the interstitial loaded in onCreate as the editor closes.
        AdLoadingHelper.getInstance().showInterstitial();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_custom_theme_photo:
                RxPermissions rxPermissions = new RxPermissions(CustomThemeActivity.this);
                // The camera path asks for storage and camera permission first; the camera is
                // launched only when the request reports true.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean granted) {
                                if(granted){
                                    resetCropFile();
                                    launchCamera();
                                }
                            }
                        });
                break;
            case R.id.ll_custom_theme_album:
                // The gallery path asks for no permission and goes straight to the Crop library's
                // picker.
                resetCropFile();
                pickFromGallery();
                break;
            case R.id.tv_custom_theme_default:
                // Resetting the field as well as the seek bar keeps a later save neutral.
                // ColorDrawable(0) is fully transparent, so the preview loses its overlay.
                brightnessProgress = neutralBrightness;
                brightnessSeekBar.setProgress(neutralBrightness);
                brightnessText.setText(zeroPercentText);

                previewView.setImageDrawable(new ColorDrawable(defaultValue));
                break;
            case R.id.tv_custom_theme_save:
                saveCustomTheme();
                break;
            case R.id.custom_theme_rl:
                // Tapping the root layout closes the editor and reports custom_theme_result to the
                // caller, the same result a successful save sets.
                Intent dataIntent = new Intent();
                dataIntent.putExtra("custom_theme_result", true);
                setResult(RESULT_OK, dataIntent);
                finish();
                break;
        }
    }

    /**
     * Shows a loading dialog and builds the theme on a worker thread, because compositing and
     * writing the bitmaps is slow. persistCustomTheme reports failure by throwing, and the catch
     * then dismisses the dialog and closes without setting a result.
     */
    private void saveCustomTheme() {
        // A theme is made from a photo: without one, the editor stays open and asks for it.
        if (backgroundBitmap == null) {
            Toast.makeText(this, R.string.custom_theme_no_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = new LoadingDialog(this, R.string.foto_custom_theme_using, R.anim.frame);
        loadingDialog.show();

        new Thread() {
            public void run() {
                super.run();
                try {
                    persistCustomTheme();
                    dismissHandler.sendEmptyMessage(0);

                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("custom_theme_result", true);
                    setResult(RESULT_OK, dataIntent);
                    finish();
                    // Clears the cached theme resources so the keyboard loads the new theme next
                    // time.
                    APKThemeManager.getInstance().clearApkResources();
                    ContentSwitcher.getInstance().clear();
                } catch (Exception ex) {
                    dismissHandler.sendEmptyMessage(0);
                    finish();
                }

            }
        }.start();

    }

    /**
     * Makes a 321x228 bitmap, in the photo's pixel format, filled only with the overlay colour for
     * the current brightness; at progress 255 that colour has alpha 0 and the layer is fully
     * transparent.
     */
    private Bitmap createTintedBackground() {
        Bitmap tintedBitmap = Bitmap.createBitmap(321, 228, backgroundBitmap.getConfig());
        Canvas backgroundCanvas = new Canvas(tintedBitmap);
        int backgroundBrightness = Color.parseColor(brightnessToHex(brightnessProgress));
        ColorDrawable backgroundTinter = new ColorDrawable(backgroundBrightness);
        backgroundTinter.setBounds(0, 0, 321, 228);
        backgroundTinter.draw(backgroundCanvas);
        return tintedBitmap;
    }

    /**
     * Builds the photo plus overlay at 321x228 without a template. Width and height are scaled
     * separately, so the photo is stretched to the frame: a 642x456 photo gets 0.5 in each
     * direction, while a 1000x1000 photo gets 0.321 and 0.228. The intermediate bitmaps are
     * recycled and the caller owns the result; running out of memory gives null.
     */
    private Bitmap createScaledBackground() {
        ArrayList<Bitmap> cache = new ArrayList();
        Bitmap result = null;
        Canvas backgroundCanvas = null;
        try {
            result = Bitmap.createBitmap(321,
                    228, backgroundBitmap.getConfig());
            backgroundCanvas = new Canvas(result);
            float scaleWidth = (321.0f / backgroundBitmap.getWidth());
            float scaleHeight = (228.0f / backgroundBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap scaledBackground = Bitmap.createBitmap(backgroundBitmap, 0, 0,
                    backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);
            cache.add(scaledBackground);
            backgroundCanvas.drawBitmap(scaledBackground, new Matrix(), null);
            Bitmap tintedBitmap = createTintedBackground();
            cache.add(tintedBitmap);
            backgroundCanvas.drawBitmap(tintedBitmap, new Matrix(), null);
        } catch (OutOfMemoryError e) {
            recycleBitmaps(cache);
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("insertCustomTheme:OutOfMemoryError"));
            }
            return null;
        } catch (Exception ex) {
            if (Fabric.isInitialized()) {
                CrashlyticsCore.getInstance().logException(ex);
            }
        }
        recycleBitmaps(cache);
        return result;

    }

    /**
     * Frees every bitmap in the list that is not null and not yet recycled, then suggests a
     * garbage collection. Bitmaps can be listed after they are saved, since only their pixels are
     * dropped.
     */
    private void recycleBitmaps(ArrayList<Bitmap> bitmaps) {
        if (bitmaps != null && bitmaps.size() > 0) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            System.gc();
        }
    }

    /**
     * Flattens three layers into a 321x228 theme image: the stretched photo, the brightness
     * overlay and the selected template on top. Out-of-memory and IO failures are rethrown as
     * IllegalStateException, so saveCustomTheme can dismiss its dialog. Needs backgroundBitmap and
     * selectedOption to be set.
     */
    private void persistCustomTheme() {
        ArrayList<Bitmap> cache = new ArrayList();
        Bitmap themeBitmap = null;
        Canvas normalResCanvas;
        try {
            themeBitmap = Bitmap.createBitmap(321, 228,
                    backgroundBitmap.getConfig());
            // Everything added to cache is recycled at the end or on failure, including this
            // result bitmap once it has been written to a file.
            cache.add(themeBitmap);
            normalResCanvas = new Canvas(themeBitmap);
            float scaleWidth = (321.0f / backgroundBitmap.getWidth());
            float scaleHeight = (228.0f / backgroundBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap scaledBackground = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(),
                    backgroundBitmap.getHeight(), matrix, true);
            cache.add(scaledBackground);
            normalResCanvas.drawBitmap(scaledBackground, new Matrix(), null);
            Bitmap tintedBitmap = createTintedBackground();
            cache.add(tintedBitmap);
            normalResCanvas.drawBitmap(tintedBitmap, new Matrix(), null);
            int drawableId = ThemeDataHelper.getDrawableId(this, selectedOption.background);
            Bitmap previewBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
            cache.add(previewBitmap);
            float previewScaleWidth = (321.0f / previewBitmap.getWidth());
            float previewScaleHeight = (228.0f / previewBitmap.getHeight());
            Matrix previewMatrix = new Matrix();
            previewMatrix.postScale(previewScaleWidth, previewScaleHeight);
            Bitmap scaledPreview = Bitmap.createBitmap(previewBitmap, 0, 0,
                    previewBitmap.getWidth(), previewBitmap.getHeight(), previewMatrix, true);
            cache.add(scaledPreview);
            normalResCanvas.drawBitmap(scaledPreview, new Matrix(), null);
        } catch (OutOfMemoryError e) {
            recycleBitmaps(cache);
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("insertCustomTheme:OutOfMemoryError"));
            }
            throw new IllegalStateException(e);
        }
        String normalResPath = "";
        String previewResPath = "";
        try {
            // The flattened image is stored under the custom theme id and used as both resource
            // paths of the CustomThemeItem below.
            normalResPath = BitmapUtils.saveBitmap(getApplicationContext(), themeBitmap, BitmapUtils.customThemeId,
                    Integer.toString(BitmapUtils.customThemeId));

            // The photo plus overlay without the template, stored under the "_bg" name.
            Bitmap tintedBackground = createScaledBackground();
            // Added even when null; recycleBitmaps skips null entries.
            cache.add(tintedBackground);
            if (tintedBackground != null) {
                previewResPath = BitmapUtils.saveBitmap(getApplicationContext(), tintedBackground, BitmapUtils.customThemeId,
                        Integer.toString(BitmapUtils.customThemeId) + "_bg");
            }
        } catch (IOException e) {
            recycleBitmaps(cache);
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("saveCustomBgFile:IOException"));
            }
            throw new IllegalStateException(e);
        }
        // Besides the two image paths and the display name, the item takes the fixed type 2, the
        // custom theme id and the selected template's id parsed as an integer.
        CustomThemeItem diyTheme = new CustomThemeItem(normalResPath,
                normalResPath, getString(R.string.foto_theme_customize),
                2, BitmapUtils.customThemeId, Integer.valueOf(selectedOption.themeId));
        diyTheme.setBackgroundPhotoPath(previewResPath);
        CustomThemeManager.getInstance().addDiyThemeItem(diyTheme);

        // Switches the keyboard to the new theme and remembers the "_bg" image, which onCreate
        // loads next time; that saved image already has the overlay baked in.
        prefs.edit().putString("pref_keyboard_layout_20110916", "" + diyTheme.getThemeId()).apply();
        prefs.edit().putString("diy_background_path", diyTheme.getBackgroundPhotoPath()).apply();
        ContentSwitcher.getInstance().clear();
        // Tells running keyboard components that the theme changed.
        sendBroadcast(new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.update.theme.action"));
        //do recycle bitmaps.
        recycleBitmaps(cache);

        //release orignal photo source file.
        File srcFile = new File("/mnt/sdcard/com.elrolia.emoji.wallpaper.photo.gifkeyboard/files/share/custom/custom.jpg");
        if (srcFile.exists()) {
            srcFile.delete();
        }
    }

    private void pickFromGallery() {
        Crop.pickImage(this);
    }

    private void launchCamera() {
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File cameraTemp = new File("/mnt/sdcard/com.elrolia.emoji.wallpaper.photo.gifkeyboard/files/share/custom/custom.jpg");
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(
                    CustomThemeActivity.this,
                    "com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider",
                    cameraTemp
            );
        } else {
            photoUri = Uri.fromFile(cameraTemp);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            startActivityForResult(takePictureIntent, captureRequestCode);
        } catch (ActivityNotFoundException e) {
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("ActivityNotFoundException:" + MediaStore.ACTION_IMAGE_CAPTURE));
            }
        }

    }

    /**
     * Makes sure the share/custom directory exists, deleting a plain file that sits at that path,
     * and starts custom.jpg as a new empty file so no older photo remains. It also drops the
     * shared bitmap reference, without recycling it, before a new photo arrives.
     */
    private void resetCropFile() {
        File cameraTempFile = new File("/mnt/sdcard/com.elrolia.emoji.wallpaper.photo.gifkeyboard/files/share/custom/custom.jpg");
        if (!cameraTempFile.exists()) {
            File filePath = new File("/mnt/sdcard/com.elrolia.emoji.wallpaper.photo.gifkeyboard/files/share/custom");
            if (!filePath.exists()) {
                filePath.mkdirs();
            } else if (!filePath.isDirectory()) {
                filePath.delete();
                filePath.mkdirs();
            }
            try {
                cameraTempFile.createNewFile();
            } catch (IOException e) {
                if (Fabric.isInitialized()) {
                    Answers.getInstance().logCustom(new CustomEvent("one IOException:/mnt/sdcard/com.elrolia.emoji.wallpaper.photo.gifkeyboard/files/share/custom"));
                }
            }
        } else {
            cameraTempFile.delete();
            try {
                cameraTempFile.createNewFile();
            } catch (IOException e) {
                if (Fabric.isInitialized()) {
                    Answers.getInstance().logCustom(new CustomEvent("two IOException:/mnt/sdcard/com.elrolia.emoji.wallpaper.photo.gifkeyboard/files/share/custom"));
                }
            }

        }
        CustomBackgroundState.customBitmap = null;
    }

    /**
     * The screen width is measured once and kept in the shared CustomBackgroundState; a negative
     * value means it has not been measured yet.
     */
    private int getScreenWidth() {
        if (CustomBackgroundState.screenWidth < 0) {
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            CustomBackgroundState.screenWidth = wm.getDefaultDisplay().getWidth();
        }
        return CustomBackgroundState.screenWidth;
    }

    private int getCropHeightPx() {
        return BitmapUtils.dpToPx(getApplicationContext(), cropSizeDp);
    }

    /**
     * Crops the photo the camera wrote to custom.jpg into a new temp file in the cache folder,
     * with FileProvider URIs from Android N on. The EXIF angle is read from the original file
     * before cropping. The frame keeps the screen-width to 259dp ratio, and the result comes back
     * under cropRequestCode to decodeCropResult.
     */
    private void startCameraCrop() {
        try {
            // Each camera crop gets a new temp file in the cache folder (the app's temp directory).
            File outputFile = File.createTempFile("corp", ".jpg", getCacheDir());
            Uri outputUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputUri = FileProvider.getUriForFile(
                        CustomThemeActivity.this,
                        "com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider",
                        outputFile
                );
            } else {
                outputUri = Uri.fromFile(outputFile);
            }
            Uri sourceUri;
            File cameraTemp = new File("/mnt/sdcard/com.elrolia.emoji.wallpaper.photo.gifkeyboard/files/share/custom/custom.jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sourceUri = FileProvider.getUriForFile(
                        CustomThemeActivity.this,
                        "com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider",
                        cameraTemp
                );
            } else {
                sourceUri = Uri.fromFile(cameraTemp);
            }

            imageRotation = ImageUtils.getExifRotation("/mnt/sdcard/com.elrolia.emoji.wallpaper.photo.gifkeyboard/files/share/custom/custom.jpg");

            Crop crop = Crop.of(sourceUri, outputUri);
            crop.withAspect(getScreenWidth(), getCropHeightPx());
            crop.withMaxSize(getScreenWidth(), getCropHeightPx());
            crop.start(CustomThemeActivity.this, cropRequestCode);

        } catch (IOException e) {
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("ActivityNotFoundException:" + "CROP"));
            }
        }

    }

    /**
     * Decodes the cropped image named in the result intent and rotates it by the stored EXIF
     * angle. A null intent, a missing output URI, an unreadable stream or an out-of-memory error
     * all give null.
     */
    private Bitmap decodeCropResult(Intent intent) {
        Bitmap realCroppedBitmap = null;
        if (null != intent) {
            Uri croppedUri = Crop.getOutput(intent);
            if (croppedUri != null) {
                try {
                    realCroppedBitmap = BitmapFactory.decodeStream(getApplicationContext()
                            .getContentResolver().openInputStream(croppedUri));
                    if(imageRotation != 0) {
                        realCroppedBitmap = ImageUtils.rotateBitmap(realCroppedBitmap, imageRotation);
                    }
                } catch (FileNotFoundException e) {
                    return null;
                } catch (OutOfMemoryError e) {
                    return null;
                }
            }
        }
        return realCroppedBitmap;
    }

    /**
     * Frees the current shared bitmap before it is replaced, so two full-size photos are not held
     * at once.
     */
    private void recycleCachedBitmap() {
        if (CustomBackgroundState.customBitmap != null && !CustomBackgroundState.customBitmap.isRecycled()) {
            CustomBackgroundState.customBitmap.recycle();
            CustomBackgroundState.customBitmap = null;
            System.gc();
        }
    }

    /**
     * Crops a gallery pick into the fixed "cropped" file in the cache folder, replacing any
     * earlier crop. Three path resolvers are tried in turn only to find a file for the EXIF angle;
     * with no path the rotation is 0. The crop starts with the library's default request code, so
     * it returns through Crop.REQUEST_CROP to handleCropResult.
     */
    private void startCropFromUri(Uri sourceUri) {
        File outputFile = new File(this.getCacheDir(), "cropped");
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = FileProvider.getUriForFile(
                    CustomThemeActivity.this,
                    "com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider",
                    outputFile
            );
        } else {
            outputUri = Uri.fromFile(outputFile);
        }
        String path = FilePathUtils.getRealPath(this, sourceUri);
        if (TextUtils.isEmpty(path)) {
            path = FilePathUtils.getDataPath(this, sourceUri);
        }
        if (TextUtils.isEmpty(path)) {
            path = FilePathUtils.getPathFromUri(this, sourceUri);
        }
        if(!TextUtils.isEmpty(path)){
            imageRotation = ImageUtils.getExifRotation(path);
        } else {
            imageRotation = 0;
        }
        Crop crop;
        if(imageRotation != 0) {
            crop = Crop.of(sourceUri, outputUri);
        } else {
            crop = Crop.of(sourceUri, outputUri);
        }
        crop.withAspect(getScreenWidth(), getCropHeightPx());
        crop.withMaxSize(getScreenWidth(), getCropHeightPx());
        crop.start(CustomThemeActivity.this);
    }

    /**
     * Loads the cropped gallery image, rotates it and makes it the shared bitmap. Load failures
     * are swallowed, so refreshBackground then keeps whatever earlier background was set; a crop
     * error shows the library's message instead.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                final Uri resultUri = Crop.getOutput(result);

                Bitmap resultBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                if(imageRotation != 0) {
                    resultBitmap = ImageUtils.rotateBitmap(resultBitmap, imageRotation);
                    Log.e("aaaaa", "handleCrop: " + imageRotation);
                }
                // The flag is set before the old bitmap is freed and replaced, and
                // refreshBackground uses it to tell that a photo is available.
                CustomBackgroundState.hasNewBackground = true;
                recycleCachedBitmap();
                CustomBackgroundState.customBitmap = resultBitmap;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {

            } catch (SecurityException ex) {

            }
            refreshBackground();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart(){
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Copies the shared bitmap into backgroundBitmap, which enables saving, and shows it behind
     * the overlay in the preview.
     */
    private void refreshBackground(){
        if(CustomBackgroundState.hasNewBackground) {
            backgroundBitmap = CustomBackgroundState.customBitmap;
            previewView.setBackgroundDrawable(new BitmapDrawable(CustomBackgroundState.customBitmap));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case cropRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap realCroppedBitmap = decodeCropResult(result);
                    // The decoded crop is accepted only when it differs from the current shared
                    // bitmap and is no taller than the screen is wide.
                    if (realCroppedBitmap != null &&
                            !realCroppedBitmap.equals(CustomBackgroundState.customBitmap) &&
                            (realCroppedBitmap.getHeight() <= getScreenWidth())) {
                        CustomBackgroundState.hasNewBackground = true;
                        recycleCachedBitmap();
                        CustomBackgroundState.customBitmap = realCroppedBitmap;
                        refreshBackground();
                    }
                }
                break;
            case Crop.REQUEST_PICK:
                if (result != null) {
                    startCropFromUri(result.getData());

                }
                break;
            case Crop.REQUEST_CROP:
                if (null != result) {
                    handleCropResult(resultCode, result);
                }
                break;
            case captureRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    startCameraCrop();
                }
                break;
        }

    }

    /**
     * Shows each template's preview image in the horizontal list; tapping a tile makes it the
     * template persistCustomTheme draws on top of the photo.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        private LayoutInflater inflater;
        private ArrayList<CustomThemeInfo> items;

        public ThemeAdapter(Context ctx, ArrayList<CustomThemeInfo> data) {
            inflater = LayoutInflater.from(ctx);
            this.items = data;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, final int position) {
            bindThemeItem(holder, position);
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;

            public ThemeViewHolder(View itemView) {
                super(itemView);
            }
        }

        public ThemeViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.custom_gridview_item, parent, false);
            ThemeViewHolder holder = new ThemeViewHolder(view);
            holder.icon = (ImageView) view.findViewById(R.id.key);
            return holder;
        }

        public void bindThemeItem(ThemeViewHolder holder, final int position) {
            // Reads the activity's themeOptions, the same list this adapter was built with in
            // initThemeList.
            final CustomThemeInfo info = themeOptions.get(position);
            int drawableId = ThemeDataHelper.getDrawableId(CustomThemeActivity.this, info.themePreview);
            holder.icon.setImageResource(drawableId);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedOption = info;
                    int backgroundDrawable = ThemeDataHelper.getDrawableId(CustomThemeActivity.this, selectedOption.background);
                    templatePreview.setImageURI("res:///" + backgroundDrawable);
                }
            });

        }
    }

}
