package org.geometerplus.zlibrary.a.c;

/**
 * Plain stand-in for the image type of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine. The reader's text has no images.
 */
public interface a_2 {
}
