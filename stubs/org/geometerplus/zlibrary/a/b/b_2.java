package org.geometerplus.zlibrary.a.b;

/**
 * Plain stand-in for a font entry of the text layout engine the reader names (FBReader's ZLibrary,
 * under its shrunk names); not the original engine. It only holds a font family name.
 */
public final class b_2 {

    private final String family;

    private b_2(String family) {
        this.family = family;
    }

    /** The entry of a system font family. */
    public static b_2 a(String family) {
        return new b_2(family);
    }
}
