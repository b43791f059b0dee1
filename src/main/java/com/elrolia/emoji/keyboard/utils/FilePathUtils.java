/*
 * Turns a Uri into a file-system path string, either by reading the MediaStore DATA column through
 * a content query or by taking the Uri's own path. getPathFromUri chooses by scheme. getDataPath
 * queries any Uri. getRealPath picks one of three private lookups by API level, and the newest of
 * these maps a document Uri to a row of the external images table. No state is shared, and each
 * lookup closes its own cursor after a successful read. Failure comes back as null in some cases
 * and as an empty string in others, so callers should check for both.
 */
package com.elrolia.emoji.keyboard.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathUtils {

    /**
     * Returns the Uri's path component unchanged for file Uris and for Uris without a scheme.
     * Returns null for a null Uri, for any scheme other than file or content, and for a content
     * query that gives no cursor, no row or no DATA column.
     */
    public static String getPathFromUri(Context context, Uri imgUri) {
        String path = null;
        if (imgUri != null) {
            String scheme = imgUri.getScheme();

            if (scheme == null)
                path = imgUri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = imgUri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(imgUri,
                        new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);

                // The cursor is closed whether or not a row was found. An exception thrown by
                // query or getString is not caught here and reaches the caller.
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * Unlike getPathFromUri, this queries every Uri regardless of scheme. It falls back to the
     * Uri's path only when the query returns no cursor. An empty result gives an empty string, and
     * any exception, including one from reading the column, is caught and also gives an empty
     * string.
     */
    public static String getDataPath(Context context, Uri providerUri) {
        String path;

        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(providerUri, filePathColumn, null, null, null);

            if (cursor == null) {
                return providerUri.getPath();
            }

            path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : "";
            cursor.close();
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    /**
     * Picks a lookup by platform level: below 11 a direct ContentResolver query, from 11 to 18 a
     * CursorLoader, and from 19 up a document-id lookup. For example, on API 21 every Uri goes to
     * getPathFromDocumentUri, where a Uri that is not a document Uri makes getDocumentId throw and
     * ends as an empty string.
     */
    public static String getRealPath(Context context, Uri contentUri) {
        int sdkVersion = Build.VERSION.SDK_INT;

        if (sdkVersion < 11) {

            return getPathFromContentResolver(context, contentUri);
        } else if (sdkVersion < 19) {

            return getPathFromCursorLoader(context, contentUri);
        } else {

            return getPathFromDocumentUri(context, contentUri);
        }
    }

    /**
     * A document id such as "image:42" is split at the colon, and "42" is matched against _ID in
     * the external images table. An id without a colon, or a null cursor, ends in the catch and
     * returns an empty string. A query with no matching row returns null.
     */
    @TargetApi(19)
    private static String getPathFromDocumentUri(Context context, Uri contentUri) {
        String path;

        try {
            String wholeID = DocumentsContract.getDocumentId(contentUri);
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
                            sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            } else {
                path = null;
            }
            cursor.close();
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    private static String getPathFromCursorLoader(Context context, Uri contentUri) {
        String path;

        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            // loadInBackground is called directly, so the query runs on the calling thread. A null
            // cursor gives null, and a cursor with no row gives an empty string.
            CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
            Cursor cursor = loader.loadInBackground();

            if (cursor != null) {
                int column_index = cursor.getColumnIndex(proj[0]);
                path = cursor.moveToFirst() ? cursor.getString(column_index) : "";
                cursor.close();
            } else {
                path = null;
            }
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

    /**
     * Same DATA query as getPathFromCursorLoader but made straight through the ContentResolver,
     * with the same null, empty-string and exception results.
     */
    private static String getPathFromContentResolver(Context context, Uri intentData) {
        String path;

        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(intentData, proj, null, null, null);

            if (cursor != null) {
                int column_index = cursor.getColumnIndex(proj[0]);
                path = cursor.moveToFirst() ? cursor.getString(column_index) : "";
                cursor.close();
            } else {
                path = null;
            }
        } catch (Exception e) {
            path = "";
        }
        return path;
    }

}
