package com.elrolia.emoji.keyboard.font;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * This class reads the font name from the font file
 * usual get the full name or the family name
 */
public class FontNameReader
{
    /**
     * One shared reader. Each readFontFile replaces the previous file's names, so read a file and
     * call getPreferredName before reading the next.
     */
    public static FontNameReader instance = null;
    /**
     * Name IDs from the TrueType/OpenType name table: 1 is the family name, 4 is the full name.
     */
    public static int familyNameId = 1;
    public static int fullNameId = 4;
    private Map<Integer, String> names = new HashMap<>();

    public static FontNameReader getInstance()
    {
        if (instance == null) {
            instance = new FontNameReader();
        }
        return instance;
    }

    // get the full name or the family name of the font
    public String getPreferredName()
    {
        // Prefers the full name and falls back to the family name. Returns null if the file gave
        // neither.
        if(names.containsKey(fullNameId)){
            return names.get(fullNameId);
        }else if(names.containsKey(familyNameId)){
            return names.get(familyNameId);
        }else{
            return null;
        }
    }

    // function to read the name of the font from the file path
    public void readFontFile(String ttfPath) throws IOException
    {
        // Cleared first so a failed or non-TrueType file cannot report the previous file's names.
        names.clear();
        RandomAccessFile ttfRandomAccess = null;
        try {
            ttfRandomAccess = new RandomAccessFile(ttfPath, "r");
            parseNameTable(ttfRandomAccess);
        } finally {

        // Close errors are swallowed, including the null handle left when opening failed, so only
        // the read error propagates.
        try {
            ttfRandomAccess.close();
            } catch (Exception ex) {}
        }
    }

    // read font name table
    private void parseNameTable(RandomAccessFile file) throws IOException
    {
        // Offset table: a 4-byte version read as two shorts, then the table count.
        int sfnt_version1 = file.readShort();
        int sfnt_version2 = file.readShort();
        int sfnt_numTables = file.readShort();

        // need to be equal to 1 or TrueType
        if (sfnt_version1 == 1 && sfnt_version2 == 0) {

        }else {
            return;
        }

        // go to name table in file
        file.seek(12);
        boolean foundNameTable = false;
        byte[] tag  = new byte[4];
        TableDirectoryEntry directoryEntry = new TableDirectoryEntry();
        // loop directory entries
        for (int i = 0; i < sfnt_numTables; i++) {
            file.read(tag);

            directoryEntry.tag = new String(tag);
            directoryEntry.checksum = file.readInt();
            directoryEntry.offset = file.readInt();
            directoryEntry.length = file.readInt();

            // if the directory is name break;

            if ("name".equalsIgnoreCase(directoryEntry.tag)) {
                foundNameTable = true;
                break;
            } else if ( directoryEntry.tag == null || directoryEntry.tag.length() == 0) {
                return;
            }
        }

        if (!foundNameTable)
            return;

        // go to the name directory
        file.seek(directoryEntry.offset);

        TableHeader tableHeader = new TableHeader();
        tableHeader.format = file.readShort();
        tableHeader.count = file.readUnsignedShort();
        tableHeader.stringOffset = file.readUnsignedShort();
        NameRecord nameRecord = new NameRecord();
        // loop of name records
        for ( int k = 0; k < tableHeader.count; k++) {

            nameRecord.platformId = file.readShort();
            nameRecord.encodingId = file.readShort();
            nameRecord.languageId = file.readShort();
            nameRecord.nameId = file.readShort();
            nameRecord.length = file.readUnsignedShort();
            nameRecord.offset = file.readUnsignedShort();

            // Saved so the next 12-byte name record is read from where this one ended.
            long pos = file.getFilePointer();

            byte[]  src  = new byte[nameRecord.length];

            //name offset in the table
            int seek =  directoryEntry.offset + nameRecord.offset + tableHeader.stringOffset;

            file.seek(seek);

            file.read(src);
            //read string
            String value = new String(src, Charset.forName("utf-16"));

            //save to names map
            names.put(nameRecord.nameId, value);
            //return to position in the file
            file.seek(pos);
        }
    }

    @Override
    public String toString() {
        return this.names.toString();
    }
    // directory entry data
    private static class TableDirectoryEntry {
        String tag;
        int checksum;
        int offset;
        int length;
    }
    // header of the name table
    private static class TableHeader {
        int format;
        int count;
        int stringOffset;
    }
    // name record data
    private static class NameRecord{
        int platformId;
        int encodingId;
        int languageId;
        int nameId;
        int length;
        int offset;
    }
}
