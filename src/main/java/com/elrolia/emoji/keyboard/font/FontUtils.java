package com.elrolia.emoji.keyboard.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

// Collection of utility methods used for fonts parsing
public class FontUtils {

    // Load system fonts
    public static ArrayList<FontItem> loadSystemFonts() {
        String[] directories;
        Set<String> fontNames;

        directories = new String[3];
        directories[0] = "/system/fonts";
        directories[1] = "/system/font";
        directories[2] = "/data/fonts";

        ArrayList<FontItem> systemFonts = new ArrayList<>();
        // Duplicate names are tracked per directory, so the same name found in two directories is
        // listed twice.
        for(String fontDirectoryPath : directories){
            File fontDir = new File(fontDirectoryPath);
            if (!fontDir.exists())
                continue;

            File[] list = fontDir.listFiles();
            if (list == null)
                continue;

            fontNames = new HashSet<>();
            for (int i = 0; i < list.length; i++) {
                File fontFile = list[i];
                // Skip font files larger than 300000 bytes
                if(fontFile.length() > 300000)
                    continue;

                try {
                    // The reader is shared. A file that fails to read is damaged and skipped.
                    FontNameReader.getInstance().readFontFile(fontFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                // Get a preferred font's name
                String fontName = FontNameReader.getInstance().getPreferredName();
                if (TextUtils.isEmpty(fontName))
                    continue;

                // Excluded font names
                if(fontName.equals("Noto Sans Symbols"))
                    continue;

                if(fontName.equals("AndroidClock-Large Regular"))
                    continue;

                if(fontName.equals("Carrois Gothic SC"))
                    continue;

                if(fontName.equals("Noto Sans Myanmar Bold"))
                    continue;

                if(fontName.equals("Noto Sans Myanmar"))
                    continue;

                if(fontName.equals("Noto Sans Javanese"))
                    continue;

                // avoid duplications
                if(fontNames.contains(fontName))
                    continue;

                // skip names made up mostly of symbols
                // check if the font is valid for the list
                if(fontName != null && !isMostlySymbols(fontName)){
                    FontItem systemFont = new FontItem();
                    systemFont.setPath(fontFile.getAbsolutePath());
                    try {
                        systemFont.setTypeface(Typeface.createFromFile(fontFile.getAbsolutePath()));
                    } catch (RuntimeException e) {
                        // Older systems throw for a font file they cannot load; it is skipped.
                        continue;
                    }
                    systemFont.setName(fontName);
                    systemFonts.add(systemFont);

                    fontNames.add(fontName);
                }
            }
        }

        return systemFonts;
    }

    // Check the title for specific symbols that cannot be displayed by the font
    public static boolean isMostlySymbols(String title) {

        // remove whitespace from the title
        title = Pattern.compile("\\s*|\t*|\r*|\n*").matcher(title).replaceAll("");
        // remove punctuation marks and also trim
        title = title.replaceAll("\\p{P}", "").trim();
        // count characters that are neither letters, digits nor CJK
        char[] titleChars = title.toCharArray();
        float symbolCount = 0;
        for(int i = 0; i < titleChars.length; i++) {
            char character = titleChars[i];
            // if the character is not digit or letter
            if(!Character.isLetterOrDigit(character) && !isCjkCharacter(character))
                symbolCount++;
        }
        // count symbol percentage. If more than 40% - it is invalid
        float symbolShare = symbolCount / titleChars.length;
        if(symbolShare > 0.4){
            return true;
        }

        return false;
    }

    // Check if the character belongs to a CJK or punctuation block
    public static boolean isCjkCharacter(char character) {

        Character.UnicodeBlock block = Character.UnicodeBlock.of(character);
        if(block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }
}
