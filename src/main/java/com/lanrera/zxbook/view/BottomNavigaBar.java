/*
 * Bottom tab bar with four selectable tabs around a center slot. The constructor inflates the
 * layout, takes its first child as the tab row, gives each tab view its child index as id, and
 * registers this bar as click handler. A click turns the child index into a tab position, reports
 * a stats event, and runs selectTab, which notifies the listener of select, unselect or reselect
 * and updates the highlighted look. Child index 2 is the center slot, skipped for clicks and
 * styling and only shown or hidden, so positions 0 to 3 map to child indexes 0, 1, 3 and 4.
 */
package com.lanrera.zxbook.view;

import android.content.Context;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.stats.StatsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部导航栏
 */
public class BottomNavigaBar extends FrameLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout tabContainer;
    /**
     * -1 means no tab is selected yet; the constructor passes it to setSelectStatus so every tab
     * starts unselected.
     */
    private int curPosition = -1;
    /**
     * The previous selection, compared with curPosition to tell a reselect from a new selection.
     */
    private int lastPosition = curPosition;
    private OnTabSelectListener listener;
    private ImageView centerImage;
    private int animDuration = 500; //动画时长
    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();

    public BottomNavigaBar(Context context) {
        this(context, null);
    }

    public BottomNavigaBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigaBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent, then added below as this bar's only child.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bottom_naviga, null);
        centerImage = rootView.findViewById(R.id.iv_centre_view);
        // Relies on the tab row being the root layout's first child.
        tabContainer = (LinearLayout) rootView.getChildAt(0);
        removeAllViews();
        addView(rootView);
        setupTabClicks();
        setSelectStatus(curPosition);
    }

    /**
     * 设置监听
     */
    private void setupTabClicks() {
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == 2) {
                continue;
            }
            // The child index becomes the view id so onClick can recover which tab was hit.
            tabContainer.getChildAt(i).setId(i);
            tabContainer.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * 获取当前位置
     */
    public int getCurPosition() {
        return curPosition;
    }

    @Override
    public void onClick(View v) {
        int position = v.getId();
        // Skips the center slot when converting a child index to a tab position: child 3 becomes
        // position 2, and child 4 becomes 3.
        if (position > 2) {
            position--;
        }
        // Reported before selectTab, so the event carries the tab that was current before this
        // click: going from shelf to user sends tab_user_click with tab_name tab_book_shelf.
        reportTabClick(position);
        selectTab(position);
    }

    //上报打点
    private void reportTabClick(int position) {
        // Before any selection curPosition is -1, which yields an empty map.
        Map<String, String> tabParams = getTabParams(curPosition);
        switch (position) {
            case 0:
                StatsUtils.onEventWithProps("tab_book_shelf_click", "main", tabParams);
                break;
            case 1:
                StatsUtils.onEventWithProps("tab_choiceness_click", "main", tabParams);
                break;
            case 2:
                StatsUtils.onEventWithProps("tab_book_store_click", "main", tabParams);
                break;
            case 3:
                StatsUtils.onEventWithProps("tab_user_click", "main", tabParams);
                break;
        }
    }

    /**
     * Returns a new map holding the tab_name for positions 0 to 3; any other position gives an
     * empty map.
     */
    public Map<String, String> getTabParams(int position) {
        Map<String, String> tabParams = new HashMap<>();
        switch (position) {
            case 0:
                tabParams.clear();
                tabParams.put("tab_name", "tab_book_shelf");
                break;
            case 1:
                tabParams.clear();
                tabParams.put("tab_name", "tab_choiceness");
                break;
            case 2:
                tabParams.clear();
                tabParams.put("tab_name", "tab_book_store");
                break;
            case 3:
                tabParams.clear();
                tabParams.put("tab_name", "tab_user");
                break;
        }
        return tabParams;
    }

    private void selectTab(int position) {
        curPosition = position;
        // Without a listener only curPosition changes, so a selection made before
        // setTabSelectListener neither highlights a tab nor counts as the previous one.
        if (listener == null) {
            return;
        }
        if (lastPosition == curPosition) {
            listener.onTabReselected(lastPosition);
        } else {
            listener.onTabSelected(curPosition);
            setSelectStatus(curPosition);
            // No unselect call on the first selection, when there was no previous tab.
            if (lastPosition != -1) {
                listener.onTabUnselected(lastPosition);
            }
            lastPosition = curPosition;
        }
    }

    /**
     * 设置被选中样式
     */
    public void setSelectStatus(int position) {
        // Reverses the mapping in onClick: position 2 styles child 3 and position 3 styles child
        // 4, while -1 matches no child.
        if (position > 1) {
            position++;
        }
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == 2) {
                continue;
            }
            ViewGroup root;
            ImageView icon;
            TextView text;
            root = (ViewGroup) tabContainer.getChildAt(i);
            // Tab items come in two shapes, with icon and text either as direct children or
            // wrapped in one more container; both shapes expect the icon first and the text
            // second.
            if (root.getChildAt(0) instanceof ImageView) {
                //图标和文字直接位于条目中
                icon = (ImageView) root.getChildAt(0);
                text = (TextView) root.getChildAt(1);
            } else {
                //图标和文字外面多包一层容器
                root = (ViewGroup) root.getChildAt(0);
                icon = (ImageView) root.getChildAt(0);
                text = (TextView) root.getChildAt(1);
            }
            if (position == i) {
                icon.setSelected(true);
                text.setSelected(true);
            } else {
                icon.setSelected(false);
                text.setSelected(false);
            }
        }
    }

    /**
     * 展示中间ImageView
     */
    public void showCenterView() {
        centerImage.setVisibility(VISIBLE);
        // Toggled together with the image, so with GONE the center slot takes no room in the row.
        tabContainer.getChildAt(2).setVisibility(VISIBLE);
    }

    /**
     * 隐藏中间ImageView
     */
    public void hideCenterView() {
        centerImage.setVisibility(GONE);
        tabContainer.getChildAt(2).setVisibility(GONE);
    }

    /**
     * 获取中间ImageView
     */
    public ImageView getCenterImageView() {
        return centerImage;
    }

    /**
     * 设置当前选中的位置
     */
    public void setCurrentTab(int position) {
        // Goes through the same selectTab path as a click but sends no stats event.
        selectTab(position);
    }

    /**
     * 设置侦听
     */
    public BottomNavigaBar setTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Tab选中/取消选中侦听接口
     */
    public interface OnTabSelectListener {
        /**
         * 选中
         */
        void onTabSelected(int position);

        /**
         * 取消选中
         */
        void onTabUnselected(int position);

        /**
         * Called when the tab that is already selected is chosen again.
         */
        void onTabReselected(int position);
    }

}
