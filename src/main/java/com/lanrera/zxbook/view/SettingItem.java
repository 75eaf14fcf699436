/*
 * A settings row that inflates a title, a SettingCheckBox and a divider into itself, taking the
 * title text and the divider flag from XML attributes. getCheckBox exposes the check box so
 * callers can work with its state.
 */
package com.lanrera.zxbook.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrera.miaogeng.R;

/**
 * 设置页面条目，最右边为CheckBox
 */
public class SettingItem extends FrameLayout {
    private TextView titleView;
    private SettingCheckBox checkBox;
    private View lineView;
    /**
     * Default used when the attribute is absent, so the divider is shown.
     */
    private boolean showLine = true;
    private String title;

    public SettingItem(@NonNull Context context) {
        this(context, null);
    }

    public SettingItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, context);
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        // Attributes are read by index into the SettingItem styleable, and the array is recycled
        // before inflating.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        title = a.getString(1);
        showLine = a.getBoolean(0, showLine);
        a.recycle();
        // Inflated with this as parent, so the row's views become children of this FrameLayout and
        // the lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.setting_item_layout, this);
        titleView = findViewById(R.id.tv_title);
        checkBox = findViewById(R.id.checkbox);
        lineView = findViewById(R.id.view_line);

        // A missing or empty title leaves the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // GONE removes the divider's space entirely, while UserItemView keeps that space by using
        // INVISIBLE.
        lineView.setVisibility(showLine ? View.VISIBLE : View.GONE);

    }

    public SettingCheckBox getCheckBox() {
        return checkBox;
    }
}
