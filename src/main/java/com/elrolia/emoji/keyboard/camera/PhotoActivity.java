/*
 * Shows an image taken with the camera, picked from the gallery, or named by a file path in the
 * "type" extra, and hands it to another app through a share intent when the send button is tapped.
 * onCreate chooses the source from that extra. "camera" and "album" each ask for permissions and
 * then start an external activity, while any other value is shown at once as a file.
 * onActivityResult stores the returned URIs in pendingUri and selectedUris and previews the latest
 * one, and onSaveInstanceState carries both across recreation. onClick shares either the single
 * gallery URI or the whole list, then finishes, and the interstitial loaded in onCreate is shown
 * in onDestroy.
 */
package com.elrolia.emoji.keyboard.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elrolia.emoji.keyboard.ImeApplication;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class PhotoActivity extends Activity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra is both a source selector and a path. Only the exact strings "camera" and
        // "album" start a picker, and any other value, null included, becomes filePath; a null or
        // empty one leaves the image view hidden.
        String type = intent.getStringExtra("type");
        if ("camera".equals(type))
        {
            // Picker results arrive in onActivityResult after onCreate returns, so imageView and
            // selectedUris, set below, are ready by then. A recreated activity (after a rotation)
            // starts no new capture or pick: the open one still answers it.
            if (savedInstanceState == null)
            {
                captureImage();
            }
        }
        else if ("album".equals(type))
        {
            if (savedInstanceState == null)
            {
                pickImage();
            }
        }
        else
        {
            filePath = type;
        }
        setContentView(R.layout.photoactivity);

        imageView = (SimpleDraweeView) findViewById(R.id.content);
        if (!TextUtils.isEmpty(filePath))
        {
            File file = new File(filePath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                uri = FileProvider.getUriForFile(this, "com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider", file);
            }
            else
            {
                uri = Uri.fromFile(file);
            }

            imageView.setImageURI(uri);
            imageView.setVisibility(View.VISIBLE);
        }
        else
        {
            imageView.setVisibility(View.GONE);
        }
        sendButton = (Button) findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        selectedUris = new ArrayList<>();
        // onSaveInstanceState always writes the list, which onCreate has created by then, so a
        // restored bundle holds it. The last entry is the newest pick or capture, which is why it
        // becomes the preview again.
        if (savedInstanceState != null)
        {
            selectedUris = savedInstanceState.getParcelableArrayList("selected_uris");
            pendingUri = savedInstanceState.getParcelable("pending_uri");
            if (!selectedUris.isEmpty())
            {
                imageView.setImageURI(selectedUris.get(selectedUris.size() - 1));
                imageView.setVisibility(View.VISIBLE);
            }
        }
        // Loading starts here so the interstitial has the activity's lifetime to become ready
        // before onDestroy shows it.
        AdLoadingHelper.getInstance()
                       .loadInterstitial(this, "YOUR_PLACEMENT_ID");


    }

    /**
     * The file behind the last camera result, whether the camera's own path or the saved
     * thumbnail; its URI is what gets shared.
     */
    private File tempFile;
    /**
     * The most recent gallery pick. While it is non-null, send shares only this URI and not the
     * list.
     */
    private Uri pendingUri;
    /**
     * Every URI gathered from picks and captures in this instance, in arrival order.
     */
    private ArrayList<Uri> selectedUris;
    private String photoFileNameKey = "photo_file_name";
    /**
     * Set only when "type" is neither "camera" nor "album".
     */
    private String filePath;

    private SimpleDraweeView imageView;

    private Button sendButton;

    /**
     * Both values are restored in onCreate. tempFile and filePath are not saved, so only the URIs
     * survive recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("selected_uris", selectedUris);
        outState.putParcelable("pending_uri", pendingUri);
    }

    /**
     * RxPermissions emits true only when every requested permission is granted. If either is
     * denied, no picker opens and the empty activity stays up. Request code 1 routes the result to
     * the gallery branch of onActivityResult.
     */
    public void pickImage()
    {
        new RxPermissions(PhotoActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                      Manifest.permission.CAMERA)
                                             .subscribe(new Consumer<Boolean>()
                                             {
                                                 @Override
                                                 public void accept(@NonNull Boolean granted)
                                                 {
                                                     if (granted)
                                                     {
                                                         final Intent requestIntent = new Intent(Intent.ACTION_PICK);
                                                         requestIntent.setType("image/*");
                                                         startActivityForResult(requestIntent, 1);
                                                     }
                                                 }
                                             });

    }

    /**
     * No output location is passed to the camera app, so the result may carry only a thumbnail in
     * its extras; request code 2 selects the branch that handles both cases.
     */
    public void captureImage()
    {
        new RxPermissions(PhotoActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                      Manifest.permission.CAMERA)
                                             .subscribe(new Consumer<Boolean>()
                                             {
                                                 @Override
                                                 public void accept(@NonNull Boolean granted)
                                                 {
                                                     if (granted)
                                                     {
                                                         Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                         startActivityForResult(cameraIntent, 2);

                                                     }
                                                 }
                                             });

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.send:
                // A gallery pick takes precedence. For example, after a pick both pendingUri and
                // the list hold the same URI, but it is sent once through shareImage. After a
                // capture pendingUri is null, so the one-entry list goes through shareImages as
                // ACTION_SEND.
                if (pendingUri != null)
                {
                    shareImage(pendingUri);
                    pendingUri = null;
                }
                else
                {
                    shareImages(selectedUris);
                }
                // The list is emptied and the activity finishes even when no app accepted the
                // share, because both share methods only log ActivityNotFoundException.
                selectedUris.clear();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read. Only the returned data decides between showing a result and
        // finishing, so a result with null data closes the activity.
        switch (requestCode)
        {
            case 1:
                if (data != null)
                {
                    pendingUri = data.getData();
                    selectedUris.add(pendingUri);
                    imageView.setImageURI(pendingUri);
                    imageView.setVisibility(View.VISIBLE);
                }
                else
                {
                    finish();
                }
                break;
            case 2:

                // A capture result is accepted when it carries a URI or extras; with neither the
                // activity closes.
                if (data != null && (data.getData() != null || data.getExtras() != null))
                {
                    Bitmap photo = null;
                    Uri uri = data.getData();
                    if (uri != null)
                    {
                        // The URI's path is decoded as a local file path. BitmapFactory returns
                        // null when that fails, which sends control to the thumbnail fallback
                        // below, where tempFile is replaced.
                        photo = BitmapFactory.decodeFile(uri.getPath());
                        tempFile = new File(uri.getPath());
                    }

                    // Without a readable file, fall back to the thumbnail and save it to a temp file
                    if (photo == null)
                    {
                        Bundle extras = data.getExtras();
                        if (extras != null)
                        {
                            // The "data" extra is the small Bitmap a camera app returns when no
                            // output location was requested.
                            photo = (Bitmap) extras.get("data");
                            if (photo != null)
                            {
                                // Shared storage first; where it is missing or the save
                                // fails, the app's own files.
                                tempFile = new File(Environment.getExternalStorageDirectory(), "DCIM/tempFile.png");
                                // The || short-circuits, so shared storage is not written when it
                                // is unavailable. The fallback save's result is not checked.
                                if (!BitmapUtils.isSdCardAvailable() || !BitmapUtils.saveBitmap(photo, tempFile.getPath()))
                                {
                                    tempFile = new File(ImeApplication.getInstance()
                                                                      .getFilesDir(), "tempFile.png");
                                    BitmapUtils.saveBitmap(photo, tempFile.getPath());
                                }
                            }
                            else
                            {
                                finish();
                                return;
                            }
                        }
                        else
                        {
                            finish();
                            return;
                        }
                    }
                    // The shared URI comes from tempFile, while the preview shows the decoded
                    // bitmap directly.
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        imageUri = FileProvider.getUriForFile(this, "com.elrolia.emoji.wallpaper.photo.gifkeyboard.fileprovider", tempFile);
                    }
                    else
                    {
                        imageUri = Uri.fromFile(tempFile);
                    }
                    // A capture goes into the list only, leaving pendingUri unchanged, so it is
                    // sent through shareImages.
                    selectedUris.add(imageUri);
                    imageView.setImageBitmap(photo);
                    imageView.setVisibility(View.VISIBLE);
                }
                else
                {
                    finish();
                }
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the share target in its own task. With no matching app, the
     * exception is logged and the caller still finishes.
     */
    private void shareImage(final Uri uri)
    {
        try
        {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(shareIntent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An empty list sends nothing. One URI goes as ACTION_SEND with a single stream extra, and two
     * or more go as ACTION_SEND_MULTIPLE with a list extra; for example, three captures give
     * SEND_MULTIPLE with three streams. The extra gets its own copy of the caller's list.
     */
    private void shareImages(final ArrayList<Uri> uris)
    {
        try
        {
            if (uris.size() != 0)
            {
                ArrayList<Uri> imageUris = new ArrayList<>();
                for (int i = 0; i < uris.size(); i++)
                {
                    imageUris.add(uris.get(i));
                }

                Intent sendIntent;
                if (imageUris.size() > 1)
                {
                    sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                }
                else
                {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                }
                sendIntent.setType("image/*");
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The size is at least 1 here, so "not 1" means more than one, the same split that
                // chose the action.
                if (imageUris.size() != 1)
                {
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                }
                else
                {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                }
                startActivity(sendIntent);
            }
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The ad is shown as the activity is torn down, whether it finished after sending or after
        // a cancelled pick or capture, but not when it is only recreated, as on a rotation.
        if (isFinishing())
        {
            AdLoadingHelper.getInstance()
                           .showInterstitial();
        }
    }
}
