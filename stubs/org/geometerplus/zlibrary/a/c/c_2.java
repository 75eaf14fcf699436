package org.geometerplus.zlibrary.a.c;

/**
 * Plain stand-in for the image manager of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine. It turns an image into its data.
 */
public abstract class c_2 {

    public abstract b_2 a(a_2 image);
}
