/*
 * Lays out one horizontal row of text tags. Each tag is a TextView that shares the padding, text
 * size, colour and background read from the TagView styleable attributes. The two-argument
 * constructor reads those attributes through initAttributes, and setTags then builds one child per
 * string and records it in tagViews in the same order. On each measure pass, onMeasure sums
 * estimated tag widths against the available width and sets GONE on every tag from the first one
 * that does not fit, so only a leading run of tags stays visible. The one-argument constructor
 * skips initAttributes, so those fields keep their Java defaults.
 */
package com.lanrera.zxbook.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrera.miaogeng.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 标签
 */

public class TagView extends LinearLayout {

    int tagBackgroundColor = Color.parseColor("#77E4E4E4");
    int tagTextColor;
    float tagTextSize;
    int tagBackgroundRes;
    int paddingVertical, paddingHorizontal;
    int tagSpace;
    List<String> tags = new ArrayList<>();
    List<TextView> tagViews = new ArrayList<>();
    AttributeSet attributes;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.attributes = attrs;
        initAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first; changing a child to GONE afterwards requests a new layout, in
        // which hidden tags take no space.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        List<String> remainsTags = new ArrayList<>();
        // This throwaway TextView only supplies a Paint set to the tag text size, so measured
        // widths match what the tags draw.
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
        int totalWidth = 0;
        for (String tag : tags) {
            // The measuring paint carries tagTextSize, so this width matches the size the tag
            // draws at.
            int tagWidth = (int) textView.getPaint().measureText(tag);
            // Each tag costs its text width, both horizontal paddings and the trailing space that
            // matches the right margin from setTags. For example, with 40px of text, padding 12
            // and space 12, one tag costs 76. Three such tags total 228, which exceeds a 200px
            // width, so only two fit.
            totalWidth += tagWidth + paddingHorizontal * 2 + tagSpace;
            remainsTags.add(tag);
            if (totalWidth > measureWidth) {
                // The tag that overflowed is taken back out, so remainsTags.size() counts only the
                // leading tags that fit.
                remainsTags.remove(tag);
                break;
            }
        }
        // Only positions from the fitting count to the end are touched; nothing here sets a tag
        // back to VISIBLE, so a tag hidden in one pass stays hidden.
        for (int i = remainsTags.size(); i < tags.size(); i++) {
            // Indexes tagViews by tag position, which depends on setTags adding views in the same
            // order as the tags list.
            tagViews.get(i).setVisibility(GONE);
        }
    }

    public void initAttributes(AttributeSet attributeSet) {
        setOrientation(HORIZONTAL);
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.TagView);
        tagTextColor = typedArray.getColor(R.styleable.TagView_tagTextColor, Color.parseColor("#99000000"));
        // A default of 11sp is converted to pixels with the display metrics; getDimensionPixelSize
        // then overrides it when the attribute is set.
        tagTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                11, getContext().getResources().getDisplayMetrics()
        );
        tagTextSize = typedArray.getDimensionPixelSize(R.styleable.TagView_tagTextSize, (int) tagTextSize);
        // tagBackground may be a resource reference or a plain colour. A resource id of 0 means it
        // was not a reference, so the same attribute is read again as a colour.
        tagBackgroundRes = typedArray.getResourceId(R.styleable.TagView_tagBackground, 0);
        if (tagBackgroundRes == 0) {
            tagBackgroundColor = typedArray.getColor(R.styleable.TagView_tagBackground, Color.parseColor("#77E4E4E4"));
        }
        // The defaults 6, 12 and 12 are raw pixel counts, not dp.
        paddingVertical = typedArray.getDimensionPixelSize(R.styleable.TagView_tagPaddingV, 6);
        paddingHorizontal = typedArray.getDimensionPixelSize(R.styleable.TagView_tagPaddingH, 12);
        tagSpace = typedArray.getDimensionPixelSize(R.styleable.TagView_tagSpace, 12);
        // The TypedArray is recycled only after every attribute has been read from it.
        typedArray.recycle();
    }

    public void setTags(@NonNull List<String> tags) {
        this.tags = tags;
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object serves every child; its right margin equals tagSpace, the same
        // spacing term onMeasure adds per tag.
        layoutParams.setMargins(0, 0, tagSpace, 0);
        for (int i = 0; i < this.tags.size(); i++) {
            TextView textView = new TextView(getContext());
            // A background resource takes precedence; the colour is used only when no resource id
            // was found.
            if (tagBackgroundRes != 0) {
                textView.setBackgroundResource(tagBackgroundRes);
            } else {
                textView.setBackgroundColor(tagBackgroundColor);
            }
            textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            // The unit is COMPLEX_UNIT_PX because tagTextSize already holds pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
            textView.setMaxLines(1);
            textView.setTextColor(tagTextColor);
            textView.setText(this.tags.get(i));
            // Appending in list order keeps tagViews index-aligned with tags for onMeasure.
            tagViews.add(textView);
            addView(textView, layoutParams);
        }
    }
}
