package org.geometerplus.zlibrary.text.b;

import org.geometerplus.zlibrary.a.e.d_2;
import org.geometerplus.zlibrary.text.model.ZLCoverEntry;

/**
 * Plain stand-in for the cover element of the text layout engine the reader names (a fork of
 * FBReader's ZLibrary, under its shrunk names); not the original engine. It fills a whole page;
 * the reader's CoverInfoElement draws it.
 */
public abstract class f {

    /** Draws the element on a page of the given size. */
    public abstract void a(d_2 canvas, int width, int height);

    /** Makes the element of a cover entry. */
    public abstract static class a_2 {
        public abstract f a(ZLCoverEntry entry);
    }
}
