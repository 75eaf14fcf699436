/*
 * Draws a rounded-rectangle outline over the image. The color, stroke width and corner radius are
 * read once from StrokeImageView XML attributes into a reused Paint. With the defaults
 * (transparent color, width 0) the outline is invisible.
 */
package com.lanrera.zxbook.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanrera.miaogeng.R;

public class StrokeImageView extends ImageView {
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth = 0;
    private float strokeRadius = 0;
    private Paint strokePaint;
    public StrokeImageView(Context context) {
        this(context,null);
    }

    public StrokeImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StrokeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeImageView);
        strokeColor = ta.getColor(R.styleable.StrokeImageView_strokeColor, strokeColor);
        strokeWidth = ta.getDimension(R.styleable.StrokeImageView_strokeWidth,strokeWidth);
        strokeRadius = ta.getDimension(R.styleable.StrokeImageView_strokeRadiu,strokeRadius);
        ta.recycle();

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the outline is painted over it.
        super.onDraw(canvas);
        // Despite the names, height holds the view width and width holds the height. The rect
        // below uses them in matching order, so it still spans the full view.
        int height = this.getWidth();
        int width = this.getHeight();
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // bounds. For example, width 4 on a 100x50 view gives the rect (2, 2, 98, 48).
        float offset = strokeWidth / 2;
        RectF rect = new RectF(offset,offset,height - offset,width - offset);
        canvas.drawRoundRect(rect,strokeRadius,strokeRadius,strokePaint);
    }
}
