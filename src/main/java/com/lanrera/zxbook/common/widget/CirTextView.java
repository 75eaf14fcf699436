/*
 * Gives a TextView a rounded, optionally stroked background that switches with its enabled state,
 * plus matching text colors, all read once in init from CirTextView XML attributes. A
 * StateListDrawable pairs an enabled GradientDrawable with a fallback one for every other state. A
 * ColorStateList does the same for the text, but only when both text colors are non-transparent.
 */
package com.lanrera.zxbook.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanrera.miaogeng.R;

@SuppressLint("AppCompatCustomView")
public class CirTextView extends TextView {
    private float cornerRadius = 0;
    private float strokeWidth = 0;
    private int strokeEnabledColor = Color.TRANSPARENT;
    private int strokeUnenabledColor = Color.TRANSPARENT;
    private int bgEnabledColor = Color.TRANSPARENT;
    private int bgUnenabledColor = Color.TRANSPARENT;
    private int textEnabledColor = Color.TRANSPARENT;
    private int textUnenabledColor = Color.TRANSPARENT;

    public CirTextView(Context context) {
        this(context, null);
    }

    public CirTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CirTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Resources.obtainAttributes reads only the given set, with no theme or style lookup.
            // When attrs is null, every field keeps its transparent or zero default.
            final TypedArray ta = context.getResources().obtainAttributes(attrs, R.styleable.CirTextView);
            cornerRadius = ta.getDimension(R.styleable.CirTextView_cir_tv_radius,cornerRadius);

            strokeEnabledColor = ta.getColor(R.styleable.CirTextView_cir_tv_stroke_enabled_color,strokeEnabledColor);
            strokeUnenabledColor = ta.getColor(R.styleable.CirTextView_cir_tv_stroke_unenabled_color,strokeUnenabledColor);

            bgEnabledColor = ta.getColor(R.styleable.CirTextView_cir_tv_bg_enabled_color,bgEnabledColor);
            bgUnenabledColor = ta.getColor(R.styleable.CirTextView_cir_tv_bg_unenabled_color,bgUnenabledColor);

            textEnabledColor = ta.getColor(R.styleable.CirTextView_cir_tv_text_enabled_color,textEnabledColor);
            textUnenabledColor = ta.getColor(R.styleable.CirTextView_cir_tv_text_unenabled_color,textUnenabledColor);

            strokeWidth = ta.getDimension(R.styleable.CirTextView_cir_tv_stroke_width,strokeWidth);
        }

        // The first matching entry wins, so the enabled spec must come before the empty spec,
        // which matches any state. Reversed, the disabled look would always show.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_enabled},this.getEnabledDrawable());
        // getunEnabledDrawable also sets itself as the background, and the setBackground call
        // below then overrides it with the selector.
        selector.addState(new int[]{},this.getunEnabledDrawable());

        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(selector);
        } else {
            setBackgroundDrawable(selector);
        }

        // If either text color is transparent, including an attribute set explicitly to
        // transparent, the view keeps its ordinary text color.
        if (textUnenabledColor == Color.TRANSPARENT || textEnabledColor == Color.TRANSPARENT){
            return;
        }
        // Colors and states pair by index: the enabled state gets textEnabledColor, and the empty
        // state covers everything else.
        int[] colorEnabled = new int[]{textEnabledColor,textUnenabledColor};
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled},new int[0]};
        final ColorStateList textColorStateList = new ColorStateList(states,colorEnabled);
        this.setTextColor(textColorStateList);
    }

    public GradientDrawable getEnabledDrawable(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(bgEnabledColor);
        // The float width is truncated, so 1.5 px becomes a 1 px stroke.
        drawable.setStroke((int) strokeWidth,strokeEnabledColor);
        return drawable;
    }


    public GradientDrawable getunEnabledDrawable(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(bgUnenabledColor);
        drawable.setStroke((int) strokeWidth,strokeUnenabledColor);
        // Calling this from outside replaces the state selector with this fixed drawable, and the
        // view stops switching with its enabled state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
        return drawable;
    }
}
