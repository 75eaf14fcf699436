package org.geometerplus.zlibrary.text.b;

/**
 * Plain stand-in for a text position of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine. A position is a paragraph, an
 * element in it and a char in the element.
 */
public abstract class v {

    /** The paragraph index. */
    public abstract int a();

    /** The element index. */
    public abstract int b();

    /** The char index. */
    public abstract int c();

    /** Whether both are the same position. */
    public boolean a(v position) {
        return a() == position.a() && b() == position.b() && c() == position.c();
    }

    /** Compares by paragraph, then element, then char. */
    public int b(v position) {
        if (a() != position.a()) {
            return a() < position.a() ? -1 : 1;
        }
        if (b() != position.b()) {
            return b() < position.b() ? -1 : 1;
        }
        return Integer.compare(c(), position.c());
    }
}
