/*
 * Inflates common_title_view into this LinearLayout and configures it once in init from the
 * CommonTitleView XML attributes. titleStyle 1 gives a white bar with a black back icon, and
 * titleStyle 2 gives a darkTitleBgColor bar with a white icon and white title. The public methods
 * fill the right-hand FrameLayout, and any listener they receive is set on that container, so the
 * last non-null one handles taps on all its children. In an Activity context a visible back button
 * finishes the Activity, unless setBackListener replaces that handler.
 */
package com.lanrera.zxbook.common.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.DisplayUtils;

public class CommonTitleView extends LinearLayout {
    private static final String TAG = "CommonTitleView";

    /**
     * Matched against the titleStyle attribute in init. A value other than 1 or 2 skips the switch
     * and leaves the layout's own icon, background and title color.
     */
    private final int LEFT_STYLE = 1;
    private final int RIGHT_STYLE = 2;

    private TextView titleView;
    private ImageView backView;
    private FrameLayout rightContainer;
    private View rootView;
    private View lineView;
    private Context mContext;

    private String titleText;
    private String rightText;

    private int titleStyle = RIGHT_STYLE;
    private int textColor = 0xffffff;
    private int rightTextColor = 0xffffff;
    /**
     * Despite its name, style 1 applies this value as the title text color.
     */
    private int lightTitleBgColor = 0x99000000;
    private int darkTitleBgColor = 0xffd33d3e;
    /**
     * It is read with getDimension and applied with COMPLEX_UNIT_PX, so this default means 16
     * pixels, not 16sp.
     */
    private float textSize = 16;
    // 1 = title aligned to the left, any other value = centered
    private int titleGravity = 2;
    private boolean lineVisible = true;
    private boolean backVisible = true;

    public CommonTitleView(@NonNull Context context) {
        this(context,null);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {
        mContext = context;
        // Inflating with a null parent drops the root's XML layout params, which is why
        // MATCH_PARENT/WRAP_CONTENT params are set explicitly after addView.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.common_title_view, null);
        int height = rootView.getHeight();
        Logger.debug(TAG,""+height);
        titleView = rootView.findViewById(R.id.tv_common_title);
        backView = rootView.findViewById(R.id.iv_common_back);
        rightContainer = rootView.findViewById(R.id.fl_right_view);
        lineView = rootView.findViewById(R.id.view_line);
        addView(rootView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);

        // Each getter below returns the current field value when its attribute is absent, so the
        // field initializers serve as the defaults.
        final TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CommonTitleView);
        textColor = ta.getColor(R.styleable.CommonTitleView_textColor, textColor);
        textSize = ta.getDimension(R.styleable.CommonTitleView_textSize, textSize);
        titleStyle = ta.getInt(R.styleable.CommonTitleView_titleStyle, titleStyle);
        titleText = ta.getString(R.styleable.CommonTitleView_commonTitleText);
        // This falls back to the textColor resolved above, so that read must stay before this one.
        rightTextColor = ta.getColor(R.styleable.CommonTitleView_commonTitleRightTextColor, textColor);
        rightText = ta.getString(R.styleable.CommonTitleView_commonTitleRightText);
        lineVisible = ta.getBoolean(R.styleable.CommonTitleView_commonTitleLine,lineVisible);
        backVisible = ta.getBoolean(R.styleable.CommonTitleView_commonTitleBack,backVisible);
        titleGravity = ta.getInt(R.styleable.CommonTitleView_commonTitleGravity, titleGravity);
        ta.recycle();


        switch (titleStyle){
            case LEFT_STYLE:
                backView.setImageResource(R.drawable.icon_back_black);
                setBackgroundColor(0xffffffff);
                titleView.setTextColor(lightTitleBgColor);
                break;
            case RIGHT_STYLE:
                backView.setImageResource(R.drawable.icon_back_white);
                setBackgroundColor(darkTitleBgColor);
                titleView.setTextColor(0xffffffff);
        }
        if (!TextUtils.isEmpty(titleText)){
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(rightText)){
            TextView rightTextView = new TextView(mContext);
            // getDimension already converted textSize to pixels, so COMPLEX_UNIT_PX avoids scaling
            // it twice. For example, "16sp" at a scale of 2 arrives as 32 and is drawn at 32 px.
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
            rightContainer.addView(rightTextView);

        }
        lineView.setVisibility(lineVisible ? VISIBLE : GONE);
        applyTitleGravity();
        // INVISIBLE keeps the back button's space in the row, unlike the GONE used for the line.
        backView.setVisibility(backVisible ? VISIBLE : INVISIBLE);
        // If the button is hidden, or the context is not an Activity instance, no click handler is
        // set here.
        if (backVisible && mContext instanceof Activity){
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) mContext).finish();
                }
            });
        }
    }

    public void setLineVisibility(boolean visiblity){
        lineView.setVisibility(visiblity ? VISIBLE : GONE);
    }

    /**
     * titleGravity 1 gives left-aligned, vertically centred text. Any other value, including the
     * default 2, centres it both ways.
     */
    private void applyTitleGravity() {
        int gravity = Gravity.CENTER;
        if (titleGravity == 1) {
            gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }
        titleView.setGravity(gravity);
    }

    public void setTitle(CharSequence title){
        titleView.setText(title);
    }

    public void setTitle(@StringRes int res){
        titleView.setText(mContext.getResources().getText(res));
    }

    public void setTitleListener(OnClickListener listener){
        titleView.setOnClickListener(listener);
    }

    /**
     * Forces the button visible even if commonTitleBack hid it, and replaces the finish handler
     * set in init.
     */
    public void setBackListener(OnClickListener listener){
        backView.setVisibility(VISIBLE);
        backView.setOnClickListener(listener);
    }

    public void setBackVisibility(int visibility){
        backView.setVisibility(visibility);
    }

    public void setRightView(View view){
        rightContainer.addView(view);
    }

    /**
     * The listener goes on the container, not on view, so it replaces any earlier container
     * listener. A null listener keeps the previous one.
     */
    public void addRightView(View view, OnClickListener listener){
        rightContainer.addView(view);
        if (listener != null){
            rightContainer.setOnClickListener(listener);
        }
    }

    /**
     * The container is left GONE, and none of the add or set methods here make it visible again.
     */
    public void clearRightView(){
        rightContainer.removeAllViews();
        rightContainer.setVisibility(GONE);
    }

    public void setRightListener(OnClickListener listener){
        rightContainer.setOnClickListener(listener);
    }

    public void addRightText(String text, OnClickListener listener){
        TextView rightTextView = new TextView(mContext);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this text is 16dp, regardless of the textSize
        // attribute.
        rightTextView.setTextSize(1,16);
        rightTextView.setTextColor(0x99000000);
        rightTextView.setText(text);
        rightContainer.addView(rightTextView);
        if (listener != null){
            rightContainer.setOnClickListener(listener);
        }
    }

    public void addRightIcon(String drawable, OnClickListener listener){
        ImageView iconView = new ImageView(mContext);
        // The view must be added before getLayoutParams. A new ImageView has no params until
        // addView gives it FrameLayout defaults, which makes the cast valid.
        rightContainer.addView(iconView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        params.width = DisplayUtils.dpToPx(mContext,24);
        params.height =DisplayUtils.dpToPx(mContext,24);
        iconView.setLayoutParams(params);
        ImageLoader.load(iconView,drawable);
        if (listener != null){
            rightContainer.setOnClickListener(listener);
        }
    }

    /**
     * color is a color resource id resolved through getResources().getColor, not an ARGB value. It
     * paints the inflated child, which is drawn over the background that init set on this view.
     */
    public void setBgColor(int color){
        if (rootView != null){
            rootView.setBackgroundColor(this.getResources().getColor(color));
        }
    }
}
