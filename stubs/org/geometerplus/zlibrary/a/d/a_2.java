package org.geometerplus.zlibrary.a.d;

/**
 * Plain stand-in for the array helpers of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine.
 */
public final class a_2 {

    private a_2() {
    }

    /** A copy of the first oldLength values in an array of newLength. */
    public static int[] a(int[] array, int oldLength, int newLength) {
        int[] copy = new int[newLength];
        System.arraycopy(array, 0, copy, 0, Math.min(oldLength, newLength));
        return copy;
    }

    public static byte[] a(byte[] array, int oldLength, int newLength) {
        byte[] copy = new byte[newLength];
        System.arraycopy(array, 0, copy, 0, Math.min(oldLength, newLength));
        return copy;
    }
}
