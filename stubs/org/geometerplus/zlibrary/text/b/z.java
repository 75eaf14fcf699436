package org.geometerplus.zlibrary.text.b;

import org.geometerplus.zlibrary.a.e.d_2;
import org.geometerplus.zlibrary.text.model.o;

/**
 * Plain stand-in for a text block element of the text layout engine the reader names (a fork of
 * FBReader's ZLibrary, under its shrunk names); not the original engine. It takes a line of its
 * own; the reader's WrappedTextElement lays out and draws a chapter title with it.
 */
public abstract class z {

    /** Lays the element out for a line width; a() is its height afterwards. */
    public abstract void a(int width);

    public abstract int a();

    /** Draws the element with its bottom at y. */
    public abstract void a(d_2 canvas, int x, int y, int width);

    /** Makes the element of a text entry. */
    public abstract static class a_2 {
        public abstract z a(o text);
    }
}
