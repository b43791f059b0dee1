// Stand-in for com.libloader.core.LibraryLoader: loads a native library that System.loadLibrary could not
// find, from the app's native library dir or else unpacked from the APK's lib/<abi>/ folder.
package com.libloader.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LibraryLoader {

    public static void loadLibrary(Context context, String libraryName) {
        String fileName = System.mapLibraryName(libraryName);
        ApplicationInfo info = context.getApplicationInfo();
        if (info.nativeLibraryDir != null) {
            File installed = new File(info.nativeLibraryDir, fileName);
            if (installed.isFile()) {
                System.load(installed.getAbsolutePath());
                return;
            }
        }
        File unpacked = new File(context.getDir("libloader", Context.MODE_PRIVATE), fileName);
        if (!unpacked.isFile() && info.sourceDir != null && new File(info.sourceDir).isFile()) {
            try (ZipFile apk = new ZipFile(info.sourceDir)) {
                for (String abi : Build.SUPPORTED_ABIS) {
                    ZipEntry entry = apk.getEntry("lib/" + abi + "/" + fileName);
                    if (entry == null) {
                        continue;
                    }
                    try (InputStream in = apk.getInputStream(entry); OutputStream out = new FileOutputStream(unpacked)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                unpacked.delete();
            }
        }
        if (!unpacked.isFile()) {
            throw new UnsatisfiedLinkError("no " + fileName + " for " + libraryName);
        }
        System.load(unpacked.getAbsolutePath());
    }
}
