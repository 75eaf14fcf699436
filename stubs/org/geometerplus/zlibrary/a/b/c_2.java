package org.geometerplus.zlibrary.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the char storage of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine. The text model writes its entries
 * into blocks of chars; here the blocks stay in memory.
 */
public final class c_2 {

    private static final int BLOCK_SIZE = 8192;

    private final List<char[]> blocks = new ArrayList<>();

    /** The number of blocks. */
    public synchronized int a() {
        return blocks.size();
    }

    /** Closes the last block for writing; blocks are kept in memory, so nothing is to be done. */
    public void b() {
    }

    /** Adds a new block of at least the given length; unused chars stay 0. */
    public synchronized char[] b(int minimumLength) {
        char[] block = new char[Math.max(minimumLength, BLOCK_SIZE)];
        blocks.add(block);
        return block;
    }

    public synchronized char[] block(int index) {
        return blocks.get(index);
    }
}
