package org.geometerplus.zlibrary.text.b.a;

import org.geometerplus.zlibrary.a.b.b_2;
import org.geometerplus.zlibrary.text.model.g;

import java.util.List;

/**
 * Plain stand-in for the base text style of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine. PageLayout takes the font size from
 * a(g), the first line indent from f(g) and the line height in percent from g().
 */
public abstract class a_2 {

    /** The family and size the style starts from; a subclass answers them through its getters. */
    protected a_2(String fontFamily, int fontSize) {
    }

    public abstract String a();

    public abstract List<b_2> b();

    public abstract int a(g metrics);

    public abstract int b(g metrics);

    public abstract int c(g metrics);

    public abstract int d(g metrics);

    public abstract int e(g metrics);

    public abstract int f(g metrics);

    public abstract int g(g metrics);

    public abstract int h(g metrics);

    public abstract int i(g metrics);

    public abstract boolean c();

    public abstract boolean d();

    public abstract boolean e();

    public abstract boolean f();

    public abstract int g();

    public abstract byte h();

    public abstract boolean i();
}
