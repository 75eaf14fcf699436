package org.geometerplus.zlibrary.a.e;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Plain stand-in for the paint context of the text layout engine the reader names (FBReader's
 * ZLibrary, under its shrunk names); not the original engine. The reader's ReaderPaintContext
 * implements it on an Android Canvas; the engine measures and draws text through it.
 */
public abstract class d_2 {

    /** How an image is blended with the background. */
    public enum a_2 {
        NONE, DARKEN_TO_BACKGROUND, LIGHTEN_TO_BACKGROUND
    }

    /** How an image is scaled into its size. */
    public enum b_2 {
        OriginalSize, IntegerCoefficient, FitMaximum
    }

    /** A width (a) and height (b). */
    public static final class c_2 {
        public final int a;
        public final int b;

        public c_2(int width, int height) {
            a = width;
            b = height;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof c_2)) {
                return false;
            }
            c_2 other = (c_2) o;
            return a == other.a && b == other.b;
        }

        @Override
        public int hashCode() {
            return a * 31 + b;
        }
    }

    /** Fills a polygon. */
    public abstract void a(int[] xs, int[] ys);

    /** Draws the outline of a polygon. */
    public abstract void b(int[] xs, int[] ys);

    public final void setFont(Typeface family, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        a(family, size, bold, italic, underline, strikeThrough);
    }

    protected abstract void a(Typeface family, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough);

    /** Sets the text colour. */
    public abstract void b(int color);

    /** Sets the fill colour. */
    public abstract void d(int color);

    /** The page width. */
    public abstract int b();

    /** The page height. */
    public abstract int c();

    /** The width of the chars in the current font. */
    public abstract int a(char[] string, int offset, int length);

    /** The width of a space. */
    protected abstract int d();

    public final int getStringHeight() {
        return e();
    }

    protected abstract int e();

    public final int getDescent() {
        return f();
    }

    protected abstract int f();

    /** Draws chars with their baseline at y. */
    public abstract void a(int x, int y, char[] string, int offset, int length, Paint paint);

    public abstract void a(int x, int y, char[] string, int offset, int length);

    /** Draws an image with its bottom left corner at x, y. */
    public abstract void a(int x, int y, org.geometerplus.zlibrary.a.c.b_2 image, c_2 maxSize, b_2 scaling, a_2 adjustingMode);

    public abstract void a(int x0, int y0, int x1, int y1, Paint paint);

    /** Fills a rectangle. */
    public abstract void a(int x0, int y0, int x1, int y1);
}
