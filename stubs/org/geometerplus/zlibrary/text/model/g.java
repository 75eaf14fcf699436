package org.geometerplus.zlibrary.text.model;

/**
 * Plain stand-in for the text metrics of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine. The style getters take it; the
 * reader's CoverPageStyle reads its sizes from ReaderConfig, so it carries nothing.
 */
public final class g {
}
