/*
 * Reads a whole text asset through the context's AssetManager into one string; returns null, after
 * printing the stack trace, if the asset cannot be opened or read.
 */
package com.elrolia.emoji.keyboard.ui.picture;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetTextReader {

    public static String readAssetText(Context context, String name) {
        try {
            AssetManager manager = context.getResources().getAssets();
            StringBuilder stringBuilder = new StringBuilder("");

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(name)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Line breaks are dropped, so the lines of the asset are joined with nothing
                    // between them.
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
