/*
 * Reads recent images from the platform media store through the application's content resolver and
 * turns each usable row into a PictureInfo. Each image row triggers a second thumbnail query keyed
 * by its media id. Failures return null or a partial list rather than throwing.
 */
package com.elrolia.emoji.keyboard.camera.picture;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elrolia.emoji.keyboard.ImeApplication;

import java.io.File;
import java.util.ArrayList;

public class PictureQuery {

    public static final String TAG = PictureQuery.class.getSimpleName();

    /**
     * @param imageId image ID
     * @return 获取缩略图绝对路径
     */
    public static String getThumbnailPath(String imageId) {
        // An empty id returns null without touching the content resolver.
        if (TextUtils.isEmpty(imageId)) {
            return null;
        }

        try {
            String thumbnailPath;
            ContentResolver contentResolver = ImeApplication.getInstance().getContentResolver();
            // The id is placed between double quotes inside the selection string, so the query
            // matches thumbnails whose IMAGE_ID equals it.
            Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Thumbnails.IMAGE_ID + "=\"" + imageId + "\"", null, null);

            if (cursor == null) {
                return null;
            }

            // Every matching row is visited, so the path kept is the one from the last match.
            if (cursor.moveToFirst()) {
                // 取最后一条匹配记录的路径
                do {
                    thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                } while (cursor.moveToNext());
            } else {
                thumbnailPath = null;
            }
            cursor.close();

            return thumbnailPath;
        } catch (Exception e) {
            // A null cursor, no matching rows, and any exception all end in null, and the caller
            // then falls back to the full picture.
            return null;
        }

    }

    public static ArrayList<PictureInfo> queryRecentPictures(int numberOfPictures) {
        ArrayList<PictureInfo> pictureInfoList = new ArrayList<>();
        // Zero turns into 10; any other value is passed into the query as given.
        if (numberOfPictures == 0) {
            numberOfPictures = 10;
        }

        // The row limit rides on the sort clause, so 100 gives "date_added desc limit 100",
        // meaning newest first.
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " desc limit " + numberOfPictures;
        // Requesting from ContentProvider

        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};

        Cursor cursor = null;
        try {
            cursor = ImeApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
            if (cursor != null) {
                //从数据库读取图片信息(ID, 路径, 添加日期), 并收集到PictureInfo中, 存入链表供后续调用
                while (cursor.moveToNext()) {
                    String imageId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    String dateStr = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                    String thumbnailPath = getThumbnailPath(imageId);

                    // 跳过本应用自己生成的图片
                    if (!TextUtils.isEmpty(path) && !path.contains("com.elrolia.emoji.wallpaper.photo.gifkeyboard") && new File(path).exists()) {
                        PictureInfo pictureInfo = new PictureInfo();
                        // A non-numeric id or date throws here, and the catch then returns the
                        // pictures gathered so far.
                        pictureInfo.fileId = Long.parseLong(imageId);
                        pictureInfo.addedTime = Long.parseLong(dateStr);
                        pictureInfo.picturePath = path;
                        pictureInfo.thumbnailPath = thumbnailPath;
                        pictureInfoList.add(pictureInfo);
                        // The list is capped at 100 entries whatever numberOfPictures asked for.
                        if (pictureInfoList.size() >= 100)
                            break;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            // The cursor is closed on the failure path too, since the close in the try block is
            // skipped after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return pictureInfoList;
    }


}
