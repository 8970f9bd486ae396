/*
 * Reads a font's family name from a TrueType file. It scans the table directory for the name
 * table's offset, then scans the name records for a family name on a supported platform. The first
 * such record is decoded and stored for getFontName. Each parse first resets the name, so a failed
 * or fruitless parse leaves it as "".
 */
package com.talrivel.tools;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads a TrueType file's table directory and its name table, for the font's family name.
 */
public class TTFParser {
    private static final int NAME_ID_FAMILY = 1;
    private String fontName = "";

    public void parse(String path) throws IOException {
        // Reset first, so an exception, or a file with no usable family record, leaves the name
        // empty.
        fontName = "";
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // numTables is at offset 4; the table records start at 12, each 16 bytes long: tag,
            // checksum, offset and length.
            file.seek(4);
            int numTables = file.readUnsignedShort();
            file.seek(12);
            long nameOffset = -1;
            for (int i = 0; i < numTables; i++) {
                byte[] tag = new byte[4];
                file.readFully(tag);
                file.readInt(); // checksum
                // Masked to read the 32-bit offset as unsigned.
                long offset = file.readInt() & 0xffffffffL;
                file.readInt(); // length
                // If several tables are tagged "name", the last one wins.
                if ("name".equals(new String(tag, StandardCharsets.US_ASCII))) {
                    nameOffset = offset;
                }
            }
            if (nameOffset < 0) {
                throw new IOException("no name table in " + path);
            }
            // Name table header: format at +0, record count at +2, string storage offset at +4,
            // then 12-byte records from +6.
            file.seek(nameOffset + 2);
            int count = file.readUnsignedShort();
            int stringOffset = file.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                file.seek(nameOffset + 6 + i * 12L);
                int platformId = file.readUnsignedShort();
                file.readUnsignedShort(); // encoding id
                file.readUnsignedShort(); // language id
                int nameId = file.readUnsignedShort();
                int length = file.readUnsignedShort();
                int offset = file.readUnsignedShort();
                // Only name ID 1 on platforms 0, 1 and 3 is used; the first such record wins.
                if (nameId != NAME_ID_FAMILY || (platformId != 0 && platformId != 1 && platformId != 3)) {
                    continue;
                }
                byte[] bytes = new byte[length];
                file.seek(nameOffset + stringOffset + offset);
                file.readFully(bytes);
                // Platform 1 strings are read as ISO-8859-1, and platforms 0 and 3 as UTF-16BE.
                fontName = new String(bytes, platformId == 1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE);
                return;
            }
        }
    }

    public String getFontName() {
        return fontName;
    }
}
