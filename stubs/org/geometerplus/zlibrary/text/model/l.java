package org.geometerplus.zlibrary.text.model;

import org.geometerplus.zlibrary.a.b.c_2;
import org.geometerplus.zlibrary.a.c.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the plain text model of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine. A subclass writes the paragraphs:
 * for paragraph i, a[i] is the storage block its entries start in, b[i] the offset there, c[i]
 * the number of entries, d[i] the text length so far and e[i] its kind; f counts the paragraphs
 * and g holds the blocks. Each entry is its type, its length in two chars (low, high) and its
 * chars; a block's unused rest is 0, so reading goes on in the next block. The cache settings of
 * the original are taken and not used: the text stays in memory.
 */
public class l {

    protected int[] a;
    protected int[] b;
    protected int[] c;
    protected int[] d;
    protected byte[] e;
    protected int f;
    protected final c_2 g;

    public l(String id, String language, int paragraphsNumber, int[] entryIndices, int[] entryOffsets,
             int[] paragraphLengths, int[] textSizes, byte[] paragraphKinds, String directoryName,
             String fileExtension, int blocksNumber, Map<String, a_2> images, c_2 storage) {
        f = paragraphsNumber;
        a = entryIndices;
        b = entryOffsets;
        c = paragraphLengths;
        d = textSizes;
        e = paragraphKinds;
        g = storage;
    }

    public int paragraphCount() {
        return f;
    }

    /** The entries of a paragraph, read from the storage. */
    public List<Entry> paragraph(int index) {
        List<Entry> entries = new ArrayList<>();
        int blockIndex = a[index];
        int offset = b[index];
        char[] data = g.block(blockIndex);
        for (int i = 0; i < c[index]; i++) {
            if (offset == data.length || data[offset] == 0) {
                data = g.block(++blockIndex);
                offset = 0;
            }
            byte type = (byte) data[offset];
            int length = data[offset + 1] | (data[offset + 2] << 16);
            entries.add(new Entry(type, new String(data, offset + 3, length)));
            offset += 3 + length;
        }
        return entries;
    }

    public static final class Entry {
        public final byte type;
        public final String text;

        Entry(byte type, String text) {
            this.type = type;
            this.text = text;
        }
    }
}
