package org.geometerplus.zlibrary.text.b;

import org.geometerplus.zlibrary.text.model.ZLCoverEntry;
import org.geometerplus.zlibrary.text.model.l;
import org.geometerplus.zlibrary.text.model.o;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the paragraph cursor of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine. It reads one paragraph of a model
 * into elements: a text entry (type 1) gives one element per CJK char or punctuation mark and one
 * per run of latin letters and digits, a type 13 entry gives a text block element, a type 14 entry
 * a cover element; the last two come from the factories set with setElementFactories.
 */
public final class t {

    private static final byte TYPE_TEXT_BLOCK = 13;
    private static final byte TYPE_COVER = 14;

    private static f.a_2 coverFactory;
    private static z.a_2 textBlockFactory;

    /** The model. */
    public final l c;
    final int index;
    private List<Object> elements;

    public t(l model, int index) {
        c = model;
        this.index = index;
    }

    public static void setElementFactories(f.a_2 cover, z.a_2 textBlock) {
        coverFactory = cover;
        textBlockFactory = textBlock;
    }

    boolean isLast() {
        return index >= c.paragraphCount() - 1;
    }

    /** The next paragraph, or null after the last. */
    t next() {
        return isLast() ? null : new t(c, index + 1);
    }

    int count() {
        return elements().size();
    }

    /** A Word, an f or a z. */
    Object element(int i) {
        return elements().get(i);
    }

    private List<Object> elements() {
        if (elements == null) {
            elements = new ArrayList<>();
            for (l.Entry entry : c.paragraph(index)) {
                if (entry.type == TYPE_COVER) {
                    elements.add(coverFactory.a(ZLCoverEntry.fromJson(entry.text)));
                } else if (entry.type == TYPE_TEXT_BLOCK) {
                    elements.add(textBlockFactory.a(new o(entry.text)));
                } else {
                    addWords(entry.text.toCharArray());
                }
            }
        }
        return elements;
    }

    private void addWords(char[] chars) {
        int start = 0;
        for (int i = 0; i < chars.length; i++) {
            if (isLatin(chars[i]) && i + 1 < chars.length && isLatin(chars[i + 1])) {
                continue;
            }
            elements.add(new Word(chars, start, i + 1 - start));
            start = i + 1;
        }
    }

    private static boolean isLatin(char ch) {
        return ch < 0x2E80 && Character.isLetterOrDigit(ch);
    }

    static final class Word {
        final char[] data;
        final int offset;
        final int length;

        Word(char[] data, int offset, int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
        }
    }
}
