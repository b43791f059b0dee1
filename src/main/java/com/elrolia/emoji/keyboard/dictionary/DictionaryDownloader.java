/*
 * Installs keyboard dictionaries per language and tracks their state in three string sets in the
 * "foto_download_dicts" preferences: downloaded, downloading and waiting. downloadDict unpacks
 * bundled 7z assets on a background thread for languages in PrefKeys.supportedLanguages. Any other
 * language is looked up in the dict_urls.json asset through loadDictInfos and passed to
 * startDownload. downloadMissingDicts does the same for PrefKeys.appPackageList minus the
 * supported languages, falling back to a base language where needed. Success moves a language into
 * the downloaded set and sends the newdict broadcast, and failure clears its marks so a later call
 * retries it.
 */
package com.elrolia.emoji.keyboard.dictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elrolia.emoji.keyboard.ImeApplication;
import com.elrolia.emoji.keyboard.network.DownloadCallback;
import com.elrolia.emoji.keyboard.ui.picture.AssetTextReader;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.NetworkUtils;
import com.elrolia.emoji.keyboard.utils.PrefKeys;
import com.hu.andun7z.AndUn7z;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryDownloader
{
    private static final String TAG = DictionaryDownloader.class.getSimpleName();

    public static void downloadDict(final Context context, final String language)
    {
        // Every stored set is copied into a new HashSet before it is changed, because the set
        // returned by getStringSet must not be modified in place.
        final SharedPreferences prefs =
            context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
        // The 7z path applies only to listed languages. A language already in the downloaded or
        // downloading set returns here without starting anything.
        if (Arrays.asList(PrefKeys.supportedLanguages).contains(language))
        {
            if (prefs.getStringSet("foto_dicts_had_download_list", new HashSet<>()).contains(language)
                || prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>()).contains(language)
                )
                return;
            // The downloading mark is written before the thread starts. apply updates the
            // in-memory preferences at once, so a repeated call returns early and the check below
            // skips the network path for this language.
            Set<String> downloading = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>()));

            downloading.add(language);
            prefs.edit().putStringSet("foto_dicts_downloading_list", downloading).apply();
            // These languages are unpacked from a 7z archive instead of being downloaded
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {

                        // The archive is unpacked into BitmapUtils.getStoragePath(). A false
                        // return is turned into an exception so that the catch below clears the
                        // downloading mark.
                        if (!AndUn7z.extractAssets(context, "main_" + language + ".7z",
                                  BitmapUtils.getStoragePath()))
                            throw new java.io.IOException("main_" + language + ".7z not unpacked");
                        // This is reached only when the archive was unpacked. The downloaded list
                        // is written before the broadcast, so receivers already see the language
                        // as present.
                        SharedPreferences.Editor editor = prefs.edit();
                        final Set<String> downloaded = new HashSet<>(prefs.getStringSet("foto_dicts_had_download_list", new HashSet<>()));
                        downloaded.add(language);
                        editor.putStringSet("foto_dicts_had_download_list", downloaded).apply();
                        Intent intent = new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.dictionarypack.aosp.newdict");
                        ImeApplication.getInstance().sendBroadcast(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Removing the language from the downloading set lets a later call retry
                        // the unpack, since it never reaches the downloaded set on this path.
                        SharedPreferences.Editor editor = prefs.edit();
                        Set<String> downloading = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>()));
                        if (downloading.contains(language))
                        {
                            downloading.remove(language);
                        }
                        editor.putStringSet("foto_dicts_downloading_list", downloading).apply();
                    }
                    catch (UnsatisfiedLinkError e)
                    {
                        // UnsatisfiedLinkError is an Error, not an Exception, so the handler above
                        // misses it; this one applies the same clearing when the native unpacker
                        // cannot be linked.
                        SharedPreferences.Editor editor = prefs.edit();
                        Set<String> downloading = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>()));
                        if (downloading.contains(language))
                        {
                            downloading.remove(language);
                        }
                        editor.putStringSet("foto_dicts_downloading_list", downloading).apply();
                    }
                    catch (OutOfMemoryError e)
                    {
                        // OutOfMemoryError is also an Error, so it needs its own handler with the
                        // same clearing. Other Errors end the thread with the downloading mark
                        // still set.
                        SharedPreferences.Editor editor = prefs.edit();
                        Set<String> downloading = new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>()));
                        if (downloading.contains(language))
                        {
                            downloading.remove(language);
                        }
                        editor.putStringSet("foto_dicts_downloading_list", downloading).apply();
                    }
                }
            }).start();
        }

        // Reached for every language, supported or not. For a supported language the mark written
        // above already blocks this branch. Others start downloading only when neither set holds
        // them and the JSON has an entry.
        final Set<String> hasDownload = prefs.getStringSet("foto_dicts_had_download_list", new HashSet<>());
        final Set<String> downloading = prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>());
        if (!hasDownload.contains(language) && !downloading.contains(language))
        {

            // The asset is read and parsed again on each call.
            final ConcurrentHashMap<String, DictInfo> dictInfos = loadDictInfos(context);
            if (dictInfos.containsKey(language))
                startDownload(context, prefs, dictInfos, language);
        }
    }

    /**
     * Unlike downloadDict, this parses the URL list once and reuses it for every language in the
     * loop.
     */
    public static void downloadMissingDicts(final Context context)
    {
        final SharedPreferences prefs =
            context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
        final ConcurrentHashMap<String, DictInfo> dictInfos = loadDictInfos(context);
        final ArrayList<String> languages = new ArrayList<>(PrefKeys.appPackageList);
        languages.removeAll(Arrays.asList(PrefKeys.supportedLanguages));
        for (int i = 0; i < languages.size(); i++)
        {
            final String language = languages.get(i);
            String lang = language;
            // Fall back to the base language (e.g. "en" for "en_US") when only that has a dictionary
            if (lang.contains("_") && !dictInfos.containsKey(lang) && dictInfos.containsKey(lang.substring(0, lang.indexOf("_"))))
            {
                lang = lang.substring(0, lang.indexOf("_"));
            }
            // Languages with no entry, even after the base-language fallback, are skipped without
            // any mark.
            if (!dictInfos.containsKey(lang))
            {
                continue;
            }
            // Both sets are reread on each pass, so a mark written for an earlier locale is seen.
            // For example, "en_GB" and "en_AU" both resolving to "en" start only one download when
            // online.
            final Set<String> hasDownload = prefs.getStringSet("foto_dicts_had_download_list", new HashSet<>());
            final Set<String> downloading =
                prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>());
            if (!hasDownload.contains(lang) && !downloading.contains(lang))
            {
                startDownload(context, prefs, dictInfos, lang);
            }
        }
    }

    /**
     * With a network, the language is marked as downloading and its entry goes to
     * network.DictionaryDownloader. Without one, it is only added to the waiting list. The caller must check
     * the downloaded and downloading lists first.
     */
    private static void startDownload(final Context context, final SharedPreferences prefs,
                                      final ConcurrentHashMap<String, DictInfo> dictInfos,
                                      final String language)
    {
        // The network is checked only once, at call time. Offline, the language only joins the
        // waiting set, and nothing here drains that set later.
        if (NetworkUtils.isNetworkAvailable(context))
        {
            SharedPreferences.Editor editor = prefs.edit();
            Set<String> downloading =
                new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>()));
            downloading.add(language);
            editor.putStringSet("foto_dicts_downloading_list", downloading).apply();

            // Callers check containsKey first, so the DictInfo passed here is non-null. The
            // callbacks' language parameter shadows the outer one, so the sets are updated with
            // the name the downloader reports.
            new com.elrolia.emoji.keyboard.network.DictionaryDownloader().downloadDictionary(dictInfos.get(language), new DownloadCallback()
            {
                @Override
                public void onSuccess(String language)
                {
                    // Order on success: add to the downloaded set, remove from the waiting and
                    // downloading sets, then broadcast, so receivers see the language as
                    // installed.
                    SharedPreferences.Editor editor = prefs.edit();
                    final Set<String> downloaded =
                        new HashSet<>(prefs.getStringSet("foto_dicts_had_download_list", new HashSet<>()));
                    downloaded.add(language);
                    editor.putStringSet("foto_dicts_had_download_list", downloaded).apply();
                    Set<String> waiting = new HashSet<>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<>()));
                    if (waiting.contains(language))
                    {
                        waiting.remove(language);
                        editor.putStringSet("foto_dicts_waiting_download_list", waiting).apply();
                    }
                    Set<String> downloading =
                        new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>()));
                    if (downloading.contains(language))
                    {
                        downloading.remove(language);
                        editor.putStringSet("foto_dicts_downloading_list", downloading).apply();
                    }
                    Intent intent = new Intent("com.elrolia.emoji.wallpaper.photo.gifkeyboard.dictionarypack.aosp.newdict");
                    ImeApplication.getInstance().sendBroadcast(intent);
                }

                @Override
                public void onFailure(String language)
                {
                    // Failure removes the language from the downloading and waiting sets, leaving
                    // it in none of the three, so the next downloadDict or downloadMissingDicts
                    // call starts it again.
                    SharedPreferences.Editor editor = prefs.edit();
                    Set<String> downloading =
                        new HashSet<>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>()));
                    if (downloading.contains(language))
                    {
                        downloading.remove(language);
                    }
                    editor.putStringSet("foto_dicts_downloading_list", downloading).apply();
                    Set<String> waiting = new HashSet<>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<>()));
                    if (waiting.contains(language))
                    {
                        waiting.remove(language);
                    }
                    editor.putStringSet("foto_dicts_waiting_download_list", waiting).apply();
                }
            });
        }
        else
        {
            // No network: remember the language so it can be downloaded later
            SharedPreferences.Editor editor = prefs.edit();
            Set<String> waiting = new HashSet<>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<>()));
            waiting.add(language);
            editor.putStringSet("foto_dicts_waiting_download_list", waiting).apply();
        }
    }

    /**
     * Parses {"data":[...]} where each entry has dictName, downloadurl, language, version and md5,
     * keyed by language, so a later entry with the same language replaces an earlier one. A
     * JSONException stops the loop but keeps the entries already read, so the map may be partial
     * or empty.
     */
    public static ConcurrentHashMap<String, DictInfo> loadDictInfos(Context context)
    {
        final ConcurrentHashMap<String, DictInfo> infoMap = new ConcurrentHashMap<>();
        final String data = AssetTextReader.readAssetText(context, "dict_urls.json");
        try
        {
            final JSONObject jsonObject = new JSONObject(data);
            final JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int k = 0; k < jsonArray.length(); k++)
            {
                final JSONObject entry = (JSONObject) jsonArray.get(k);
                final String fileName = entry.getString("dictName");
                final String url = entry.getString("downloadurl");
                final String language = entry.getString("language");
                final String version = entry.getString("version");
                final String checksum = entry.getString("md5");
                // The constructor takes the values in the order md5, language, URL, version, file
                // name, which differs from the order they are read.
                final DictInfo dictInfo = new DictInfo(checksum, language, url, version, fileName);
                infoMap.put(language, dictInfo);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return infoMap;
    }
}
