package com.elrolia.emoji.keyboard.network;

import cz.msebera.android.httpclient.Header;

import com.elrolia.emoji.keyboard.dictionary.DictInfo;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

/**
 * One instance allows at most three attempts in total, because attemptCount is per instance and is
 * never reset.
 */
public class DictionaryDownloader {

    private int attemptCount = 0;

    public void downloadDictionary(final DictInfo info, final DownloadCallback callback) {
        attemptCount++;
        // From the fourth call on, the download has failed.
        if (attemptCount > 3) {
            callback.onFailure(info.getLanguage());
            return;
        }
        HttpRequests.sendRequest(info.getUrl(), null, new FileAsyncHttpResponseHandler(new File(BitmapUtils.getStoragePath(), "main_" + info.getLanguage() + ".dict")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                String md5 = BitmapUtils.getMd5(file.getAbsolutePath());
                // Retry the download when the file's checksum does not match the expected one
                if (file == null || md5 == null || !md5.equalsIgnoreCase(info.getMd5())) {
                    // A retry reuses this instance, so it counts toward the same limit of three.
                    file.delete();
                    downloadDictionary(info, callback);
                } else {
                    String fullName = file.getName();
                    // Strips everything from the first dot onward, so "main_en.dict" becomes
                    // "main_en".
                    BitmapUtils.renameFile(file.getParent(), fullName, fullName.substring(0, fullName.indexOf(".")));
                    callback.onSuccess(info.getLanguage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Deletes any partly written file before reporting failure, so no stale dictionary
                // file is left behind.
                if (file != null && file.exists()) {
                    file.delete();
                }
                callback.onFailure(info.getLanguage());
            }
        });
    }

}
