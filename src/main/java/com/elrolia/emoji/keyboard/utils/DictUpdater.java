/*
 * Picks one dictionary that suits the device language and downloads it on a background thread. The
 * public entry point starts a thread that reads the system language, loads the dictionary list
 * from the bundled "dict_urls.json" asset, and picks the first entry whose language field contains
 * that code. A download starts only when the network is available and a match was found; both
 * callbacks are empty, so the outcome is not reported.
 */
package com.elrolia.emoji.keyboard.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elrolia.emoji.keyboard.dictionary.DictInfo;
import com.elrolia.emoji.keyboard.network.DictionaryDownloader;
import com.elrolia.emoji.keyboard.network.DownloadCallback;
import com.elrolia.emoji.keyboard.ui.picture.AssetTextReader;

/**
 * 更新器 词典更新
 */

public class DictUpdater {

    /**
     * Returns at once; the asset read, JSON parsing and download request all run on the new
     * thread, off the caller's thread.
     */
    public static void downloadDictionaries(final Context context) {
        new Thread(new Runnable() {
            public void run() {
                downloadMatchingDict(context);
            }
        }).start();
    }

    /**
     * Gives the language part of the current configuration locale, for example "pt" for a
     * Portuguese locale.
     */
    private static String getSystemLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    // 下载词典
    private static void downloadMatchingDict(Context context) {
        String language = getSystemLanguage(context);
        // 英文
        if (TextUtils.isEmpty(language)) language = "en";

        // 加载词典文件的url和名字等信息
        ArrayList<DictInfo> list = loadDictList(context);

        DictInfo info = null;
        // The first entry whose language contains the code wins. With no match, info stays null.
        for (int i = 0; i < list.size(); ++i) {
            info = list.get(i);
            // Matching is by substring, so the code "pt" matches an entry whose language is
            // "pt_pt" or "pt_br", whichever comes first.
            if (info.getLanguage().contains(language))
                break;
            info = null;
        }

        // 最终info保存了要下载的语言。
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Nothing is downloaded when offline or when no entry matched.
            if (info != null) {
                new DictionaryDownloader().downloadDictionary(info, new DownloadCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(String exception) {
                    }
                });
            }
        }

    }

    // 词典文件url
    private static ArrayList<DictInfo> loadDictList(Context context) {
        // Entries parsed before a JSONException stay in the list, because the exception is only
        // logged and the partial list is returned; a list with no entries means no download.
        ArrayList<DictInfo> list = new ArrayList<>();

        // 获取json数据
        String json = AssetTextReader.readAssetText(context, "dict_urls.json");
        //解析json数据
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray jsonArray = obj.getJSONArray("data");
            DictInfo info = null;
            for (int i = 0; i < jsonArray.length(); ++i) {
                // Each item must have all five string keys; one missing key throws and ends
                // parsing at that item.
                JSONObject itemObj = (JSONObject) jsonArray.get(i);
                String name = itemObj.getString("dictName");
                String url = itemObj.getString("downloadurl");
                String locale = itemObj.getString("language");
                String version = itemObj.getString("version");
                String md5 = itemObj.getString("md5");
                info = new DictInfo(md5, locale, url, version, name);

                list.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
