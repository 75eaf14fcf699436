/*
 * Builds a chapter's text in memory as a series of paragraph entries. appendControl opens an
 * entry, and appendChars then writes one run of characters into it. The title, plain-text and
 * cover-entry appenders differ only in the type code written before the text: 13, 1 or 14.
 * Per-entry bookkeeping goes into five parallel arrays inherited from the superclass, indexed by
 * the counter f. The characters go into the block held in charBuffer, with charCursor as the write
 * position. appendControl must run before appendChars, because appendChars updates the entry at f
 * - 1.
 */
package com.lanrera.zxbook.reader.cover;

import java.util.HashMap;
import java.util.Map;

import org.geometerplus.zlibrary.a.b.c_2;
import org.geometerplus.zlibrary.a.c.a_2;
import org.geometerplus.zlibrary.text.model.ZLCoverEntry;
import org.geometerplus.zlibrary.text.model.l;

import com.lanrera.zxbook.common.utils.AppContext;

public class ChapterTextModel extends l {

    /**
     * Block currently being filled; it stays null until the first reservation.
     */
    private char[] charBuffer;
    /**
     * Next free slot in charBuffer; it returns to 0 whenever a new block is taken.
     */
    private int charCursor;

    /**
     * Starts each array with 1024 slots and uses the app's external cache directory as the
     * directory name.
     */
    public static ChapterTextModel create() {
        String cacheDirPath = AppContext.getContext().getExternalCacheDir().getAbsolutePath();
        Map<String, a_2> bookEntries = new HashMap<>();
        return new ChapterTextModel(null, null, 1024, cacheDirPath, "cache", 65536, bookEntries, new c_2());
    }

    public ChapterTextModel(String cacheDirId, String cacheCodeId, int mapSize, String directoryName, String indexName, int blocksInFile, Map<String, a_2> bookEntries, c_2 storage) {
        // mapSize must be positive, because growArrays doubles the length and a zero length would
        // stay zero.
        super(cacheDirId, cacheCodeId, 0, new int[mapSize], new int[mapSize], new int[mapSize], new int[mapSize], new byte[mapSize], directoryName, indexName, blocksInFile, bookEntries, storage);
    }

    // 段落数组已满时容量翻倍
    private void growArrays() {
        final int oldLength = a.length;
        // Doubling keeps growth rare; for example, 1024 slots become 2048.
        final int newLength = oldLength << 1;
        a = org.geometerplus.zlibrary.a.d.a_2.a(a, oldLength, newLength);
        b = org.geometerplus.zlibrary.a.d.a_2.a(b, oldLength, newLength);
        c = org.geometerplus.zlibrary.a.d.a_2.a(c, oldLength, newLength);
        d = org.geometerplus.zlibrary.a.d.a_2.a(d, oldLength, newLength);
        e = org.geometerplus.zlibrary.a.d.a_2.a(e, oldLength, newLength);
    }

    private void appendControl(byte control) {
        // The post-increment makes index the new entry's slot and leaves f as the entry count.
        // Growth happens exactly when that slot is one past the end.
        final int index = f++;
        if (index == a.length) {
            growArrays();
        }
        if (index > 0) {
            // d holds a running character total: it copies the previous entry's total, then
            // appendChars adds this entry's length. Lengths 5 and then 7 give 5 and 12.
            d[index] = d[index - 1];
        }
        int paraIndex = g.a();
        // Stores one less than g.a(), but never below zero.
        a[index] = paraIndex == 0 ? 0 : paraIndex - 1;
        // Records the write position at the moment the entry opens.
        b[index] = charCursor;
        // Counts the character runs attached to this entry; appendChars increments it.
        c[index] = 0;
        e[index] = control;
    }

    // 当前块剩余空间不足时，冻结旧块并新建一块
    private char[] reserveChars(int charAmount) {
        char[] cc = charBuffer;
        // A new block is needed when there is none yet, or when the room left is smaller than the
        // request. A 100-char block with the cursor at 98 cannot take 5 chars.
        if (cc == null || charAmount > cc.length - charCursor) {
            if (cc != null) {
                g.b();
            }
            cc = g.b(charAmount);
            charBuffer = cc;
            charCursor = 0;
        }
        return cc;
    }

    // 依次写入类型、长度低位、长度高位，再拷贝文本
    private void appendChars(char[] dataBuffer, int dataOffset, int length, byte control) {
        // Three extra chars hold the header: the type code, the low half of the length and the
        // high half.
        char[] internalBuffer = reserveChars(length + 3);
        c[f - 1]++;
        internalBuffer[charCursor++] = (char) control;
        internalBuffer[charCursor++] = (char) length;
        // Splits the length across two chars; 70000 is stored as 4464 and then 1.
        internalBuffer[charCursor++] = (char) (length >> 16);
        System.arraycopy(dataBuffer, dataOffset, internalBuffer, charCursor, length);
        charCursor += length;
        d[f - 1] += length;
    }

    public void appendTitleText(String text) {
        appendControl((byte) 0);
        char[] chars = text.toCharArray();
        appendChars(chars, 0, chars.length, (byte) 13);
    }

    public void appendPlainText(String text) {
        appendControl((byte) 0);
        char[] chars = text.toCharArray();
        appendChars(chars, 0, chars.length, (byte) 1);
    }

    public void appendCoverEntry(String bookName, String author, String category, String status, String wordCount) {
        String entry = new ZLCoverEntry(bookName, author, category, status, wordCount).toJson();
        appendControl((byte) 0);
        char[] chars = entry.toCharArray();
        appendChars(chars, 0, chars.length, (byte) 14);
    }
}
