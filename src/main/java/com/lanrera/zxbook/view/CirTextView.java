/*
 * Makes a TextView into a rounded, optionally outlined button whose fill, outline and text colors
 * differ between the enabled and disabled states. Every constructor ends in initAttributes. It
 * reads the styled attributes, builds a StateListDrawable from the two GradientDrawable factories
 * and sets it as the background, then sets a text color list. Each value defaults to 0, so any
 * attribute left out gives square corners, no visible stroke or a transparent color.
 */
package com.lanrera.zxbook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanrera.zxbook.R;

/**
 * 自定义圆角
 */
@SuppressLint("AppCompatCustomView")
public class CirTextView extends TextView {

    private float cornerRadius = 0;
    private float strokeWidth = 0;
    private int strokeColor = 0;
    private int unEnabledStrokeColor = 0;
    private int fillColor = 0;
    private int unEnabledFillColor = 0;
    private int textColor = 0;
    private int unEnabledTextColor = 0;

    public CirTextView(Context context) {
        this(context, null);
    }

    public CirTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CirTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // indices are positions within R.styleable.CirTextView
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CirTextView);
        // Each read keeps the field's current value of 0 when the attribute is absent.
        cornerRadius = array.getDimension(2, cornerRadius);
        strokeColor = array.getColor(3, strokeColor);
        unEnabledStrokeColor = array.getColor(4, unEnabledStrokeColor);
        fillColor = array.getColor(0, fillColor);
        unEnabledFillColor = array.getColor(1, unEnabledFillColor);
        textColor = array.getColor(6, textColor);
        unEnabledTextColor = array.getColor(7, unEnabledTextColor);
        strokeWidth = array.getDimension(5, strokeWidth);


        StateListDrawable bg = new StateListDrawable();
        // Order matters: StateListDrawable uses the first entry that matches, and the empty state
        // set matches every state, so the enabled entry must come first or the disabled look would
        // always show.
        bg.addState(new int[]{android.R.attr.state_enabled}, getEnabledDrawable());
        bg.addState(new int[]{}, getunEnabledDrawable());

        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(bg);
        } else {
            setBackgroundDrawable(bg);
        }

        // The text color list is applied only when both colors are nonzero; otherwise the text
        // color from the XML or style stays in effect.
        if (unEnabledTextColor != 0 && textColor != 0) {
            int[] colors = new int[]{textColor, unEnabledTextColor};
            // As with the background, the enabled state comes before the catch-all empty state.
            int[][] states = new int[2][];
            states[0] = new int[]{android.R.attr.state_enabled};
            states[1] = new int[]{};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            setTextColor(colorStateList);
        }

    }


    public GradientDrawable getEnabledDrawable() {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(cornerRadius);
        bgDrawable.setColor(fillColor);
        // The stroke width is cut to whole pixels, e.g. 1.5px becomes 1.
        bgDrawable.setStroke((int) strokeWidth, strokeColor);
        return bgDrawable;
    }

    public GradientDrawable getunEnabledDrawable() {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(cornerRadius);
        bgDrawable.setColor(unEnabledFillColor);
        bgDrawable.setStroke((int) strokeWidth, unEnabledStrokeColor);
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(bgDrawable);
        } else {
            setBackgroundDrawable(bgDrawable);
        }
        return bgDrawable;
    }

}
