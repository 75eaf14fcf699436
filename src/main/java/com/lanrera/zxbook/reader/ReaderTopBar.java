/*
 * Top bar of the reader. It inflates its layout, wires the back icon to finish the hosting
 * Activity, and colours its icons and texts from the current ReaderConfig theme, which
 * refreshTheme reapplies on demand. The more and share icons start invisible and appear only once
 * a click listener is supplied through their setters, and setMenuItem likewise shows the text menu
 * with its label and listener.
 */
package com.lanrera.zxbook.reader;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.reader.theme.Theme;

public class ReaderTopBar extends RelativeLayout implements View.OnClickListener {

    private ImageView backIcon;

    private ImageView moreIcon;

    private TextView titleText;

    private TextView menuText;

    private ImageView shareIcon;

    public ReaderTopBar(Context context) {
        super(context);
        initView(context);
    }

    public ReaderTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_top_bar, this);
        backIcon = findViewById(R.id.iv_back);
        moreIcon = findViewById(R.id.iv_more);
        titleText = findViewById(R.id.tv_title);
        menuText = findViewById(R.id.iv_menu_text);
        shareIcon = findViewById(R.id.iv_share);
        backIcon.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the hidden icons keep their place in the layout.
        moreIcon.setVisibility(INVISIBLE);
        shareIcon.setVisibility(INVISIBLE);
        // Called after every view has been found, because it styles each of them.
        refreshTheme();
    }

    public void refreshTheme() {
        Theme theme = ReaderConfig.getInstance().getThemeColors();
        backIcon.setImageResource(theme.getBackIcon());
        titleText.setTextColor(theme.getTextColor());
        menuText.setTextColor(theme.getTextColor());
        moreIcon.setImageResource(theme.getMoreIcon());
        shareIcon.setImageResource(theme.getShareIcon());

    }

    public void setBackIcon(int resId) {
        backIcon.setImageResource(resId);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setMenuTextColor(int color) {
        menuText.setTextColor(color);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon uses this bar as its listener, as set in initView.
        if (view.getId() == R.id.iv_back) {
            finishActivity();
        }
    }

    private void finishActivity() {
        Context context = getContext();
        // Finishing works only when the view was inflated with an Activity context; any other
        // context type is ignored.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int titleRes) {
        titleText.setText(titleRes);
    }

    public void setMoreClickListener(OnClickListener listener) {
        // Visibility is tied to having a handler, so the icon never shows without one.
        moreIcon.setVisibility(VISIBLE);
        moreIcon.setOnClickListener(listener);
    }

    public void setMenuItem(int textRes, OnClickListener listener) {
        menuText.setText(textRes);
        menuText.setVisibility(VISIBLE);
        menuText.setOnClickListener(listener);
    }

    public void setShareClickListener(OnClickListener listener) {
        shareIcon.setVisibility(VISIBLE);
        shareIcon.setOnClickListener(listener);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // Replaces this bar as the back listener, so the default finish no longer happens.
        backIcon.setOnClickListener(listener);
    }

}
