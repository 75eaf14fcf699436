package org.geometerplus.zlibrary.text.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for a page of the text layout engine the reader names (FBReader's ZLibrary, under
 * its shrunk names); not the original engine. a is where the page starts and b where it ends; e is
 * the paint state: 2 when only the start is known, 1 once PageLayout has laid it out.
 */
public final class s {

    public final WordCursor a = new WordCursor();
    public final WordCursor b = new WordCursor();
    public int e;

    final List<PageLayout.Line> lines = new ArrayList<>();
}
