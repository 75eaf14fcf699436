/*
 * A CheckBox that draws itself as a rounded switch. onDraw reads the current size, then paints a
 * white pill, a grey outline and a dot whose color, size and side follow isChecked. The three
 * paints are set up once in the constructor, and dp sizes are converted with dpToPx; a click
 * toggles the check state through CheckBox, and the redraw moves the dot.
 */
package com.lanrera.zxbook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.CheckBox;

import com.lanrera.zxbook.common.log.Logger;

/**
 * 设置中的CheckBox
 */
@SuppressLint("AppCompatCustomView")
public class SettingCheckBox extends CheckBox {
    private String TAG = SettingCheckBox.class.getSimpleName();
    /**
     * Colors are ARGB; the 0x38 alpha makes the unchecked dot and the outline translucent black.
     */
    private int bgColor = 0xFFFFFFFF;
    private int checkedColor = 0xFFD33D3E;
    private int uncheckedColor = 0x38000000;
    private int strokeColor = 0x38000000;
    private int dotSize;
    private int strokeWidth;
    private Paint bgPaint;
    private Paint dotPaint;
    private Paint strokePaint;
    private Context context;
    private int viewWidth;
    private int viewHeight;

    public SettingCheckBox(Context context) {
        this(context, null);
    }

    public SettingCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dotSize = dpToPx(context, 12);
        strokeWidth = dpToPx(context, 2);
        //背景画笔
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);

        //按钮画笔
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);

        //框线画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);

        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The CheckBox's own drawing comes first, so the pill is painted over it.
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        Logger.debug(TAG, "width="+viewWidth+"  height="+viewHeight);
        drawBackground(canvas);
        drawStroke(canvas);
        drawDot(canvas);
    }

    //绘制背景
    private void drawBackground(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.bottom = viewHeight;
        rectF.right = viewWidth;
        // A corner radius of half the height turns the ends into semicircles; the integer division
        // drops half a pixel on odd heights.
        canvas.drawRoundRect(rectF, viewHeight / 2, viewHeight / 2, bgPaint);
    }

    //绘制边框
    private void drawStroke(Canvas canvas) {
        RectF rectF = new RectF();
        // Inset by half the stroke width because a stroke is centered on its path: with a 6 px
        // stroke the rectangle starts at 3 px, so the whole line stays inside the view.
        rectF.left = strokeWidth / 2;
        rectF.top = strokeWidth / 2;
        rectF.bottom = viewHeight - (strokeWidth / 2);
        rectF.right = viewWidth - (strokeWidth / 2);
        canvas.drawRoundRect(rectF, viewHeight / 2, viewHeight / 2, strokePaint);
    }

    //绘制按钮
    private void drawDot(Canvas canvas) {
        RectF rectF;
        //选中时按钮靠右，根据View宽度来计算按钮x值
        if (isChecked()) {
            dotPaint.setColor(checkedColor);
            rectF = new RectF();
            // The checked dot spans from 20 dp to 6 dp short of the right edge, a 14 dp circle.
            rectF.left = viewWidth - dpToPx(context, 20);
            // The 14 dp dot is centered vertically: at density 1 and a 30 px height, top is (30 -
            // 14) / 2 = 8 and bottom is 30 - 8 = 22.
            rectF.top = (viewHeight - dpToPx(context, 14)) / 2;
            rectF.bottom = viewHeight - (viewHeight - dpToPx(context, 14)) / 2;
            rectF.right = viewWidth - dpToPx(context, 6);
            canvas.drawArc(rectF, 0, 360, true, dotPaint);
        } else {
            dotPaint.setColor(uncheckedColor);

            rectF = new RectF();
            // The unchecked dot is a smaller 6 dp circle placed 9 dp from the left edge, centered
            // vertically the same way.
            rectF.left = dpToPx(context, 9);
            rectF.top = (viewHeight - dpToPx(context, 6)) / 2;
            rectF.bottom = viewHeight - (viewHeight - dpToPx(context, 6)) / 2;
            rectF.right = dpToPx(context, 15);
            canvas.drawArc(rectF, 0, 360, true, dotPaint);
        }

    }

    /**
     * Converts dp to pixels with the display density and truncates the fraction: 12 dp at density
     * 2.75 gives 33 px, and 2 dp at 1.5 gives 3 px.
     */
    public int dpToPx(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

}
