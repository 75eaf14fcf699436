/*
 * Bridges the rendering engine's abstract paint context to an Android Canvas that callers install
 * with setCanvas. It keeps four paints: text, stroke, fill and highlight. Engine callbacks set
 * font, colour and style on these paints and then draw polygons, highlights, text, images and
 * rectangles. Dimensions come from ReaderConfig's screen size, not from the canvas. Soft hyphens
 * (U+00AD) are removed both when measuring and when drawing text, so measured widths match the
 * rendered text. Most drawing methods return silently while no canvas is set.
 */
package com.lanrera.zxbook.reader.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lanrera.zxbook.reader.image.BitmapImage;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

import org.geometerplus.zlibrary.a.e.d_2;

public final class ReaderPaintContext extends d_2 {

    /**
     * Replaced per frame through setCanvas; while it is null, the guarded draw methods do nothing.
     */
    private Canvas canvas;
    private final Paint textPaint = new Paint();
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint highlightPaint = new Paint();

    /**
     * Decoded background cache, keyed by resId; it is decoded again only when a different resource
     * id is requested.
     */
    private Bitmap bitmap;
    private int resId;

    public ReaderPaintContext() {
        resId = 0;
        textPaint.setLinearText(false);
        textPaint.setAntiAlias(true);
        textPaint.setFlags(textPaint.getFlags() & ~0x100);
        textPaint.setDither(false);
        textPaint.setSubpixelText(false);

        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setAntiAlias(true);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setDither(true);
        highlightPaint.setStrokeWidth(4f);
        highlightPaint.setStyle(Paint.Style.STROKE);
        // Highlights are stroked with rounded corners and an emboss filter to stand out from the
        // page.
        highlightPaint.setPathEffect(new CornerPathEffect(5));
        EmbossMaskFilter mf = new EmbossMaskFilter(
                new float[]{1, 1, 1}, 0.4f, 6, 3.5f
        );
        highlightPaint.setMaskFilter(mf);
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void drawBackground(Context context, int resId) {
        if (this.resId != resId) {
            this.resId = resId;
            bitmap = BitmapFactory.decodeResource(context.getResources(), this.resId);
        }
        // src is really the destination rectangle; with a null source the whole bitmap is
        // stretched over the screen size.
        Rect src = new Rect();
        src.right = ReaderConfig.getInstance().getScreenWidth();
        src.bottom = ReaderConfig.getInstance().getScreenHeight();
        canvas.drawBitmap(bitmap, null, src, null);
    }

    public void fillBackground(int color) {
        if (canvas == null) return;
        fillPaint.setColor(color);
        canvas.drawRect(0, 0, ReaderConfig.getInstance().getScreenWidth(),
                ReaderConfig.getInstance().getScreenHeight(), fillPaint);
    }

    @Override
    public void a(int[] xs, int[] ys) {
        if (canvas == null) return;
        Path path = new Path();
        path.moveTo(xs[xs.length - 1], ys[xs.length - 1]);
        for (int i = 0; i < xs.length; ++i) {
            path.lineTo(xs[i], ys[i]);
        }
        canvas.drawPath(path, fillPaint);
    }

    @Override
    public void b(int[] xs, int[] ys) {
        if (canvas == null) return;
        final int len = xs.length - 1;
        final int middleX = (xs[0] + xs[len]) / 2;
        final int middleY = (ys[0] + ys[len]) / 2;
        boolean diffX = xs[0] != xs[len];

        int startX, endX, startY, endY;
        if (diffX) {
            startY = endY = middleY;
            if (xs[0] > xs[len]) {
                startX = middleX - 5;
                endX = middleX + 5;
            } else {
                startX = middleX + 5;
                endX = middleX - 5;
            }
        } else {
            startX = endX = middleX;
            if (ys[0] > ys[len]) {
                startY = middleY - 5;
                endY = middleY + 5;
            } else {
                startY = middleY + 5;
                endY = middleY - 5;
            }
        }

        Path path = new Path();
        path.moveTo(startX, startY);
        for (int i = 0; i <= len; ++i) {
            path.lineTo(xs[i], ys[i]);
        }
        path.lineTo(endX, endY);
        canvas.drawPath(path, highlightPaint);
    }

    @Override
    protected void a(Typeface family, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        int style = bold ? Typeface.BOLD : Typeface.NORMAL;
        if (italic) {
            style |= Typeface.ITALIC;
        }
        textPaint.setTypeface(Typeface.create(family, style));
        textPaint.setTextSize(size);
        textPaint.setUnderlineText(underline);
        textPaint.setStrikeThruText(strikeThrough);
    }

    @Override
    public void b(int color) {
        textPaint.setColor(color);
    }

    /**
     * Also recolours the highlight paint, so highlight strokes follow the stroke colour.
     */
    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        highlightPaint.setColor(color);
    }

    @Override
    public void d(int color) {
        fillPaint.setColor(color);
    }

    /**
     * Reports the configured screen width, which FooterDrawer and HeaderDrawer use for layout.
     */
    public int b() {
        return ReaderConfig.getInstance().getScreenWidth();
    }

    public int c() {
        return ReaderConfig.getInstance().getScreenHeight();
    }

    @Override
    public int a(char[] string, int offset, int length) {
        boolean containSoftHyphen = false;
        for (int i = offset; i < offset + length; ++i) {
            if (string[i] == (char) 0xAD) {
                containSoftHyphen = true;
                break;
            }
        }
        if (!containSoftHyphen) {
            return (int) (textPaint.measureText(new String(string, offset, length)) + 0.5f);
        } else {
            final char[] filteredString = new char[length];
            int filteredLength = 0;
            for (int len = offset + length, i = offset; i < len; ++i) {
                final char ch = string[i];
                if (ch != (char) 0xAD) {
                    filteredString[filteredLength++] = ch;
                }
            }
            return (int) (textPaint.measureText(filteredString, 0, filteredLength) + 0.5f);
        }
    }

    @Override
    protected int d() {
        return (int) (textPaint.measureText(" ", 0, 1) + 0.5f);
    }

    @Override
    protected int e() {
        return (int) (textPaint.getTextSize() + 0.5f);
    }

    @Override
    protected int f() {
        return (int) (textPaint.descent() + 0.5f);
    }

    @Override
    public void a(int x, int y, char[] string, int offset, int length, Paint paint) {
        if (canvas == null) return;
        boolean containSoftHyphen = false;
        for (int i = offset; i < offset + length; ++i) {
            if (string[i] == (char) 0xAD) {
                containSoftHyphen = true;
                break;
            }
        }
        if (!containSoftHyphen) {
            canvas.drawText(string, offset, length, x, y, paint);
        } else {
            final char[] filteredString = new char[length];
            int filteredLength = 0;
            for (int len = offset + length, i = offset; i < len; ++i) {
                final char ch = string[i];
                if (ch != (char) 0xAD) {
                    filteredString[filteredLength++] = ch;
                }
            }
            canvas.drawText(filteredString, 0, filteredLength, x, y, paint);
        }
    }

    @Override
    public void a(int x, int y, char[] string, int offset, int length) {
        a(x, y, string, offset, length, textPaint);
    }

    /**
     * Size query: loads the scaled bitmap and returns its dimensions, or null when it cannot be
     * loaded or is already recycled.
     */
    public c_2 a(org.geometerplus.zlibrary.a.c.b_2 image, c_2 maxSize, b_2 ratioType) {
        final BitmapImage b = (BitmapImage) image;
        final Bitmap bitmap = b.loadScaledBitmap(maxSize, ratioType);
        return bitmap == null || bitmap.isRecycled()
                ? null : new c_2(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void a(int x, int y, org.geometerplus.zlibrary.a.c.b_2 image, c_2 maxSize, b_2 ratioType, a_2 mode) {
        if (canvas == null) return;
        BitmapImage b = (BitmapImage) image;
        Bitmap bitmap = b.loadScaledBitmap(maxSize, ratioType);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        PorterDuffXfermode xfermode = null;
        switch (mode) {
            case LIGHTEN_TO_BACKGROUND:
                xfermode = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
                break;
            case DARKEN_TO_BACKGROUND:
                xfermode = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
                break;
            default:
                break;
        }
        if (xfermode != null) {
            fillPaint.setXfermode(xfermode);
        }
        canvas.drawBitmap(bitmap, x, y - bitmap.getHeight(), fillPaint);
        // Resetting the blend mode keeps it from leaking into later fills that share fillPaint.
        fillPaint.setXfermode(null);
    }

    @Override
    public void a(int x0, int y0, int x1, int y1, Paint paint) {
        if (canvas == null) return;
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    @Override
    public void a(int x0, int y0, int x1, int y1) {
        if (canvas == null) return;
        if (x1 < x0) {
            int swap = x1;
            x1 = x0;
            x0 = swap;
        }
        if (y1 < y0) {
            int swap = y1;
            y1 = y0;
            y0 = swap;
        }
        canvas.drawRect(x0, y0, x1 + 1, y1 + 1, fillPaint);
    }
}
