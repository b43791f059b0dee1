// Stands in for the AndUn7z library (com.hu.andun7z, a native 7z extractor that no package
// registry serves): unpacks a 7z archive from the app's assets with Apache Commons Compress.
package com.hu.andun7z;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndUn7z {

    /**
     * Extracts every file of the asset archive assetPath into the folder outPath. Returns false
     * when the asset is missing or is not a readable 7z archive.
     */
    public static boolean extractAssets(Context context, String assetPath, String outPath) {
        try (InputStream in = context.getAssets().open(assetPath);
             SevenZFile archive = SevenZFile.builder()
                     .setSeekableByteChannel(new SeekableInMemoryByteChannel(IOUtils.toByteArray(in))).get()) {
            File outDir = new File(outPath);
            for (SevenZArchiveEntry entry : archive.getEntries()) {
                File out = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream is = archive.getInputStream(entry);
                     OutputStream os = new FileOutputStream(out)) {
                    IOUtils.copy(is, os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
