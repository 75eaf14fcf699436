package org.geometerplus.zlibrary.text.b;

/**
 * Plain stand-in for the word cursor of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine. It points at an element of a
 * paragraph; this engine never splits a word, so the char index is always 0.
 */
public final class WordCursor extends v {

    private t paragraph;
    private int element;

    /** Moves to the start of the paragraph. */
    public void a(t cursor) {
        paragraph = cursor;
        element = 0;
    }

    /** Moves to where the other cursor is. */
    public void a(WordCursor cursor) {
        paragraph = cursor.paragraph;
        element = cursor.element;
    }

    /** Moves to the element of a paragraph of the same text, both kept within the text. */
    public void moveTo(int paragraphIndex, int elementIndex) {
        int last = paragraph.c.paragraphCount() - 1;
        paragraph = new t(paragraph.c, Math.max(0, Math.min(paragraphIndex, last)));
        element = Math.max(0, Math.min(elementIndex, paragraph.count()));
    }

    void setElement(int element) {
        this.element = element;
    }

    @Override
    public int a() {
        return paragraph == null ? 0 : paragraph.index;
    }

    @Override
    public int b() {
        return element;
    }

    @Override
    public int c() {
        return 0;
    }

    /** Whether it points nowhere yet. */
    public boolean d() {
        return paragraph == null;
    }

    /** Whether it is at the start of the text. */
    public boolean f() {
        return paragraph != null && paragraph.index == 0 && element == 0;
    }

    /** Whether it is at the end of the text. */
    public boolean h() {
        return paragraph == null || (paragraph.isLast() && isEndOfParagraph());
    }

    /** The paragraph it is in. */
    public t i() {
        return paragraph;
    }

    boolean isEndOfParagraph() {
        return element >= paragraph.count();
    }
}
