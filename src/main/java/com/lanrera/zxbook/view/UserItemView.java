/*
 * A profile-page row that inflates a name, an optional description, an optional value and a
 * divider into itself. The constructor fills these from XML attributes and shows description and
 * value only when non-empty text is given. The setters change them later and always make
 * description or value visible, and getItemName reads the name back from its text view.
 */
package com.lanrera.zxbook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrera.miaogeng.R;

/**
 * 个人中心条目
 */

public class UserItemView extends FrameLayout {
    private TextView nameView;
    private TextView descView;
    private View lineView;
    private TextView valueView;
    /**
     * Default used when the attribute is absent, so the divider is shown.
     */
    private boolean showLine = true;
    private String name;
    private String desc;
    private String value;

    public UserItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserItemView(@NonNull Context context) {
        this(context, null);
    }

    public UserItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, context);
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        // Attributes are read by index into the UserItemView styleable, and the array is recycled
        // before the views are inflated.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserItemView);
        showLine = a.getBoolean(0, showLine);
        name = a.getString(2);
        desc = a.getString(1);
        value = a.getString(3);
        a.recycle();
        // Inflated with this as parent; the lookups below depend on the layout holding these four
        // ids.
        LayoutInflater.from(context).inflate(R.layout.user_item_layout, this);
        nameView = findViewById(R.id.tv_item_name);
        descView = findViewById(R.id.tv_item_desc);
        lineView = findViewById(R.id.view_line);
        valueView = findViewById(R.id.tv_value);

        // A missing or empty name leaves the layout's own text.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
        // Description and value keep whatever visibility the layout gives them unless text is
        // supplied here.
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(value)) {
            valueView.setText(value);
            valueView.setVisibility(View.VISIBLE);
        }
        // INVISIBLE hides the divider but keeps its space, so the row height is the same either
        // way.
        lineView.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
    }

    public void setItemName(@NonNull String name) {
        nameView.setText(name);
    }

    public void setItemName(@StringRes int resId) {
        nameView.setText(resId);
    }

    public void setItemDesc(@StringRes int resId) {
        // Setters make the view visible even for empty text, unlike the attribute path, which only
        // shows non-empty text.
        descView.setVisibility(View.VISIBLE);
        descView.setText(resId);
    }

    public void setItemDesc(@NonNull String content) {
        descView.setVisibility(View.VISIBLE);
        descView.setText(content);
    }

    public void setItemValue(@StringRes int resId) {
        valueView.setText(resId);
        valueView.setVisibility(VISIBLE);
    }

    public void setItemValue(@NonNull String content) {
        valueView.setText(content);
        valueView.setVisibility(VISIBLE);
    }

    public String getItemName() {
        // Returns what the name view currently shows, whether it came from XML or a setter.
        return nameView.getText().toString();
    }
}
