/*
 * Shows the reader's overlay menu: a top bar plus a bottom row of catalog, progress and settings
 * entries, where the row can be swapped for a ProgressMenu or SettingsMenu panel. show() resets
 * the panels and fills the title from the presenter's book. hide() collapses any open panel, hides
 * the view and notifies the dismiss listener. The ReaderPresenter given to setReader is shared
 * with ProgressMenu and supplies book data, navigation, login prompts and closing. All colors come
 * from the ReaderConfig singleton's current theme and are reapplied by refreshTheme whenever the
 * theme changes.
 */
package com.lanrera.zxbook.reader.menu;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.catalog.CatalogActivity;
import com.lanrera.zxbook.book.detail.BookDetailActivity;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.share.ShareActivity;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.ToastUtils;
import com.lanrera.zxbook.reader.ReaderCountDownView;
import com.lanrera.zxbook.reader.ReaderPresenter;
import com.lanrera.zxbook.reader.ReaderTopBar;
import com.lanrera.zxbook.reader.model.Book;
import com.lanrera.zxbook.reader.model.Chapter;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.reader.theme.DayTheme;
import com.lanrera.zxbook.reader.theme.NightTheme;
import com.lanrera.zxbook.reader.theme.ReaderTheme;
import com.lanrera.zxbook.reader.theme.Theme;
import com.lanrera.zxbook.user.feedback.ui.UserFeedbackActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读界面的菜单
 */
public class MenuView extends RelativeLayout {
    private ReaderTopBar topBar;
    private View moreOptions;
    private TextView bookDetailText;
    private TextView fallbackText;
    private LinearLayout menuItems;
    private ImageView catalogIcon;
    private TextView catalogText;
    private ImageView progressIcon;
    private TextView progressText;
    private ImageView settingsIcon;
    private TextView settingsText;
    private ImageView modeIcon;
    private ProgressMenu progressMenu;
    private SettingsMenu settingsMenu;
    private ReaderPresenter reader;
    private OnShowListener showListener;
    private OnDismissListener dismissListener;
    private ReaderCountDownView countDownView;

    public MenuView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the layout into this view itself, so every findViewById below resolves a child of
     * the menu. The closing refreshTheme call paints all icons and texts with the current theme
     * before the menu is first shown.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_menu_view, this);
        topBar = findViewById(R.id.top_bar);
        topBar.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the menu before asking the presenter, so the overlay is already gone if a
                // shelf prompt appears or the activity closes.
                hide();
                //如果没有提示加入书架的话，就直接关闭页面
                if (!reader.checkAddToShelf()) {
                    reader.closeActivity();
                }
            }
        });
        moreOptions = findViewById(R.id.more_options);
        bookDetailText = findViewById(R.id.tv_book_detail);
        fallbackText = findViewById(R.id.fallback);
        menuItems = findViewById(R.id.ll_menu_items);
        modeIcon = findViewById(R.id.iv_mode);
        progressMenu = findViewById(R.id.progress_menu);
        settingsMenu = findViewById(R.id.settings_menu);
        // A theme change from the settings panel repaints this menu and both panels at once, so
        // the open menu follows the new theme without being reopened.
        settingsMenu.setThemeCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshTheme();
            }
        });
        topBar.setMoreClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background is set again on every open because the theme may have changed
                // since the last resetLayout.
                moreOptions.setBackgroundResource(ReaderConfig.getInstance().getThemeColors().getMenuItemBackground());
                moreOptions.setVisibility(View.VISIBLE);
                StatsUtils.onReaderEventOnly("click_reader_menu_more");
            }
        });
        topBar.setShareClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no presenter, this logs and returns before hide(), so the menu stays on
                // screen.
                if (reader == null) {
                    Logger.error("mReader is null when click share btn");
                    return;
                }

                hide();
                Book book = reader.getBook();
                if (book != null) {
                    ShareActivity.start(getContext(), book.getName(), book.getAnnotation(), book.getSummary(), book.getIntro(),
                            "reader", true);
                }
            }
        });
        bookDetailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsUtils.onReaderEventOnly("click_to_book_detail_reader");
                openBookDetail();
            }
        });
        fallbackText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedback();
            }
        });
        modeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTheme();
            }
        });

        countDownView = findViewById(R.id.count_down_view);
        countDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsUtils.onEventWithPage("click_credit_reader", "reader");
                openCreditShop();
            }
        });
        //catalog
        findViewById(R.id.ll_catalog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsUtils.onReaderEventOnly("click_menu_catalog_in_reader");
                openCatalog();
            }
        });
        //progress
        findViewById(R.id.ll_progress).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsUtils.onReaderEventOnly("click_menu_progress_in_reader");
                showProgress();
            }
        });
        //settings
        findViewById(R.id.ll_settings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsUtils.onReaderEventOnly("click_menu_setting_in_reader");
                showSettings();
            }
        });
        this.catalogIcon = findViewById(R.id.iv_catalog);
        this.catalogText = findViewById(R.id.tv_catalog);
        this.progressIcon = findViewById(R.id.iv_progress);
        this.progressText = findViewById(R.id.tv_progress);
        this.settingsIcon = findViewById(R.id.iv_settings);
        this.settingsText = findViewById(R.id.tv_settings);

        // A tap on the overlay that no child consumes closes the menu. ProgressMenu marks itself
        // clickable, so taps on that panel do not reach this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuView.this.hide();
            }
        });
        refreshTheme();
    }

    /**
     * Hides the menu in both branches. The feedback screen opens only when reader.isBookOpened()
     * is true; otherwise a short toast is shown and nothing opens.
     */
    private void showFeedback() {
        hide();
        if (reader.isBookOpened()) {
            UserFeedbackActivity.start(getContext());
        } else {
            ToastUtils.showShort(R.string.toast_login_for_feedback);
        }
    }

    /**
     * Unlike the other actions, this leaves the menu visible. It routes the "/creditshop" path
     * through UriRouter when reader.isBookOpened() is true, and otherwise asks the presenter for a
     * login dialog.
     */
    private void openCreditShop() {
        if (reader.isBookOpened()) {
            Uri uri = UriRouter.buildUri("/creditshop").build();
            UriRouter.handleUri(getContext(), uri);
        } else {
            reader.showLoginDialog(R.string.login_tip);
        }
    }

    /**
     * If the more-options panel is open, the first tap only closes it. Otherwise a DayTheme
     * switches to NIGHT, and a NightTheme switches back to the stored day theme from getDayTheme,
     * so the earlier day variant is restored. Any other Theme class changes nothing and logs an
     * error, but refreshTheme still runs.
     */
    private void toggleTheme() {
        if (moreOptions.getVisibility() == View.VISIBLE) {
            moreOptions.setVisibility(View.GONE);
        } else {
            Theme theme = ReaderConfig.getInstance().getThemeColors();
            String modeStr = "";
            if (theme instanceof DayTheme) {
                modeStr = "night_theme";
                ReaderConfig.getInstance().setTheme(ReaderTheme.NIGHT);
            } else if (theme instanceof NightTheme) {
                modeStr = "day_theme";
                ReaderTheme lastDayMode = ReaderConfig.getInstance().getDayTheme();
                ReaderConfig.getInstance().setTheme(lastDayMode);
            }
            if (!TextUtils.isEmpty(modeStr)) {
                Map<String, String> data = new HashMap<>();
                data.put("theme", modeStr);
                StatsUtils.onReaderEvent("click_change_theme_in_reader_setting", data);
            } else {
                Logger.error("error in get theme str");
            }
            refreshTheme();
        }
    }

    /**
     * Like the other bottom-row actions, this first closes an open more-options panel and only
     * acts on the next tap.
     */
    private void showSettings() {
        if (moreOptions.getVisibility() == View.VISIBLE) {
            moreOptions.setVisibility(View.GONE);
        } else {
            menuItems.setVisibility(View.GONE);
            settingsMenu.setVisibility(View.VISIBLE);
        }
    }

    private void showProgress() {
        if (moreOptions.getVisibility() == View.VISIBLE) {
            moreOptions.setVisibility(View.GONE);
        } else {
            // The panel is refreshed before it becomes visible, so its seek bar and texts already
            // match the recorded chapter when the user sees it.
            progressMenu.refresh();
            menuItems.setVisibility(View.GONE);
            progressMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The catalog receives theme mode 1 for a DayTheme and 2 for any other theme. The recorded
     * chapter id is passed when one exists. A missing presenter or book returns before hide(),
     * leaving the menu open.
     */
    private void openCatalog() {
        if (moreOptions.getVisibility() == View.VISIBLE) {
            moreOptions.setVisibility(View.GONE);
        } else {
            if (reader == null) {
                Logger.warn("catalog: mReader == null");
                return;
            }
            Book book = reader.getBook();
            if (book == null) {
                Logger.warn("catalog: book == null");
                return;
            }
            Chapter chapter = book.findRecordedChapter();
            int themeMode = ReaderConfig.getInstance().getThemeColors() instanceof DayTheme
                    ? 1 : 2;
            if (chapter == null) {
                CatalogActivity.start(getContext(), book.getBookId(), book.getName(), themeMode);
            } else {
                CatalogActivity.start(getContext(), book.getBookId(), book.getName(), chapter.getChapterId(), themeMode);
            }

            // The menu is hidden only after the catalog activity has been started.
            hide();
        }
    }

    /**
     * Hides the menu before the null checks, so the menu closes even when no detail screen can be
     * opened.
     */
    private void openBookDetail() {
        hide();
        if (reader == null) {
            Logger.warn("bookDetail: mReader == null");
            return;
        }
        Book book = reader.getBook();
        if (book == null) {
            Logger.warn("bookDetail: book == null");
            return;
        }
        BookDetailActivity.start(getContext(), book.getBookId());
    }

    /**
     * Forwards the presenter to ProgressMenu. It must be called before show(), showProgress or any
     * click that reaches the presenter, because those paths read this field.
     */
    public void setReader(ReaderPresenter reader) {
        this.reader = reader;
        progressMenu.setReader(reader);
    }

    /**
     * Restores the default state: themed backgrounds on the bar and all panels, every panel gone,
     * and only the main row of menu items visible.
     */
    private void resetLayout() {
        topBar.setBackground(ReaderConfig.getInstance().getThemeBackground(getContext()));
        moreOptions.setBackgroundResource(ReaderConfig.getInstance().getThemeColors().getMenuItemBackground());
        menuItems.setBackground(ReaderConfig.getInstance().getThemeBackground(getContext()));
        progressMenu.setBackground(ReaderConfig.getInstance().getThemeBackground(getContext()));
        settingsMenu.setBackground(ReaderConfig.getInstance().getThemeBackground(getContext()));
        moreOptions.setVisibility(GONE);
        settingsMenu.setVisibility(GONE);
        progressMenu.setVisibility(GONE);
        moreOptions.setVisibility(GONE);
        menuItems.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility and the layout reset happen before the null checks, so the menu appears even
     * without a book. The title is set and the show listener called only when a book is present.
     */
    public void show() {
        StatsUtils.onReaderEventOnly("click_reader_to_show_menu");
        setVisibility(View.VISIBLE);
        resetLayout();
        if (reader == null) {
            Logger.error("show: mReader == null");
            return;
        }
        Book book = reader.getBook();
        if (book == null) {
            Logger.error("show: book == null");
            return;
        }
        topBar.setTitle(book.getName());
        if (showListener != null) {
            showListener.onShow(this);
        }
    }

    /**
     * Returns true only if the menu was not already GONE. An already hidden menu returns false and
     * the dismiss listener is not called. An open panel is reset before hiding, so the next show
     * starts from the main row.
     */
    public boolean hide() {
        boolean hide = false;
        if (getVisibility() != View.GONE) {
            hide = true;
            if (progressMenu.getVisibility() == View.VISIBLE || settingsMenu.getVisibility() == View.VISIBLE
                    || moreOptions.getVisibility() == View.VISIBLE) {
                resetLayout();
            }
            setVisibility(View.GONE);
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        }
        return hide;
    }

    /**
     * Reads the theme once and applies its icons and text color to the bottom row and to the
     * detail and fallback texts. It then delegates to the top bar and both panels, so a single
     * call repaints the whole menu.
     */
    public void refreshTheme() {
        topBar.refreshTheme();

        Theme theme = ReaderConfig.getInstance().getThemeColors();
        modeIcon.setImageResource(theme.getModeIcon());
        catalogIcon.setImageResource(theme.getCatalogIcon());
        catalogText.setTextColor(theme.getTextColor());
        progressIcon.setImageResource(theme.getProgressIcon());
        progressText.setTextColor(theme.getTextColor());
        settingsIcon.setImageResource(theme.getSettingsIcon());
        settingsText.setTextColor(theme.getTextColor());
        bookDetailText.setTextColor(theme.getTextColor());
        fallbackText.setTextColor(theme.getTextColor());

        progressMenu.applyTheme();
        settingsMenu.refreshTheme();
    }

    /**
     * Delegates to the count-down view embedded in this menu's layout; stopCountDown below does
     * the same.
     */
    public void startCountDown() {
        countDownView.start();
    }

    public void stopCountDown() {
        countDownView.stop();
    }

    /**
     * Only one listener of each kind is kept. Setting a new one replaces the previous one, and
     * null disables the callback.
     */
    public void setOnShowListener(OnShowListener l) {
        showListener = l;
    }

    public void setOnDismissListener(OnDismissListener l) {
        dismissListener = l;
    }

    public interface OnShowListener {
        void onShow(MenuView view);
    }

    public interface OnDismissListener {
        void onDismiss(MenuView view);
    }
}
