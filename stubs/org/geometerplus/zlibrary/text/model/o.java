package org.geometerplus.zlibrary.text.model;

/**
 * Plain stand-in for a text entry of the text layout engine the reader names (FBReader's ZLibrary,
 * under its shrunk names); not the original engine.
 */
public final class o {

    private final String text;

    public o(String text) {
        this.text = text;
    }

    /** The text. */
    public String a() {
        return text;
    }
}
