/*
 * Tests dictionary downloads against a LanguageTestServer created fresh for each test and closed
 * after it. The first-start tests call DictUpdater.downloadDictionaries for the system locale. The
 * failure tests call DictionaryDownloader.downloadDict directly on a worker thread and wait for it
 * to finish. The checks cover the final file name, the temporary ".dict" file, how many requests
 * the server saw, and the language sets in the foto_download_dicts preferences, both in memory and
 * in the XML file.
 */
package com.elrolia.emoji.keyboard.network;

import static com.elrolia.emoji.keyboard.LanguageTestServer.read;
import static com.elrolia.emoji.keyboard.LanguageTestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;
import android.content.Context;
import android.content.SharedPreferences;

import com.elrolia.emoji.keyboard.LanguageTestServer;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.DictUpdater;
import com.hu.andun7z.AndUn7z;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LanguageDictionaryDownloadTest {
    private Context context;
    private LanguageTestServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LanguageTestServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void firstStartDownloadsTheSystemLanguageDictionaryAndRenamesItIntoPlace() throws Exception {
        // the server hands out the dictionary bundled for English, whose md5 dict_urls.json lists
        File expected = new File(context.getCacheDir(), "expected");
        // Extracts the bundled archive into the cache directory to get the exact bytes the
        // downloaded file must match.
        assertTrue(AndUn7z.extractAssets(context, "main_en.7z", expected.getPath()));
        byte[] dictionary = read(new File(expected, "main_en").getPath());
        server.serve("/dicts/main_en.dict", dictionary);

        DictUpdater.downloadDictionaries(context);

        File target = new File(BitmapUtils.getStoragePath(), "main_en");
        // The download completes after downloadDictionaries returns, so the test waits for the
        // renamed file to appear before reading it.
        waitFor(target::exists);
        assertArrayEquals(dictionary, read(target.getPath()));
        // The download ends under the plain name: no ".dict" file remains, and exactly one request
        // was made.
        assertFalse(new File(BitmapUtils.getStoragePath(), "main_en.dict").exists());
        assertEquals(1, server.requests.get());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void firstStartDownloadsNothingForASystemLanguageWithoutDictionary() throws Exception {
        // Serving a French dictionary shows that even an available file is not requested when the
        // locale is German.
        server.serve("/dicts/main_fr.dict", LanguageTestServer.testDictionary("main_fr"));

        DictUpdater.downloadDictionaries(context);
        // Gives any background download time to reach the server before the request count is read.
        Thread.sleep(1500);

        assertEquals(0, server.requests.get());
    }

    @Test
    public void badMd5IsTriedThreeTimesThenFailsAndLeavesNoFile() throws Exception {
        // These bytes will not match the listed md5, and the test expects three requests followed
        // by cleanup.
        server.serve("/dicts/main_fr.dict", "not the dictionary".getBytes());

        downloadOffTheMainThread("fr");

        assertEquals(3, server.requests.get());
        assertFailedWithoutFiles("fr");
    }

    @Test
    public void failedDownloadLeavesNoPartialFile() throws Exception {
        // an earlier start without network left French waiting
        context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE).edit()
                .putStringSet("foto_dicts_waiting_download_list", Collections.singleton("fr")).commit();
        // Nothing is served for French here; a single request is expected, and the download must
        // fail without leaving files.
        downloadOffTheMainThread("fr");

        assertEquals(1, server.requests.get());
        assertFailedWithoutFiles("fr");
    }

    /**
     * Runs the download to completion on a worker thread, for at most 30 s, so the assertions
     * after join see its outcome.
     */
    private void downloadOffTheMainThread(final String language) throws InterruptedException {
        Thread thread = new Thread(() ->
                com.elrolia.emoji.keyboard.dictionary.DictionaryDownloader.downloadDict(context, language));
        thread.start();
        thread.join(30000);
    }

    /** Neither file is left, and the language is free to be downloaded again. */
    private void assertFailedWithoutFiles(String language) throws Exception {
        assertFalse(new File(BitmapUtils.getStoragePath(), "main_" + language).exists());
        assertFalse(new File(BitmapUtils.getStoragePath(), "main_" + language + ".dict").exists());
        SharedPreferences prefs = context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
        assertFalse(prefs.getStringSet("foto_dicts_downloading_list", Collections.<String>emptySet()).contains(language));
        assertFalse(prefs.getStringSet("foto_dicts_had_download_list", Collections.<String>emptySet()).contains(language));
        // nor in the file the next start reads
        QueuedWork.waitToFinish();
        // QueuedWork.waitToFinish flushes pending asynchronous preference writes, so this file
        // holds the latest saved sets.
        String stored = new String(read(context.getDataDir() + "/shared_prefs/foto_download_dicts.xml"));
        // No XML element in the stored file may have the language code as its whole text.
        assertFalse(stored, stored.contains(">" + language + "<"));
    }
}
