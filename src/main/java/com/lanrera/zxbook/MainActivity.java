/*
 * Hosts the app's main screen: four tab fragments (shelf, home, store, user) switched by a bottom
 * bar, plus a center image in that bar driven by a pending shelf record. Tab changes go through
 * the bar; fragments are shown only in onTabSelected, which also keeps currentPosition. Launch
 * intents carry a "position" extra and, for the store tab, page, channel and id extras; the static
 * start methods build these intents. Shelf callbacks re-run loadCenterAd, which looks up the
 * record on an io thread and updates the bar on the main thread.
 */
package com.lanrera.zxbook;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.bookstore.BookStoreFragment;
import com.lanrera.zxbook.book.choiceness.HomeFragment;
import com.lanrera.zxbook.book.shelf.BookShelfFragment;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.arch.BaseFragment;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.image.ImageRequestManager;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.launch.FreeShowDialog;
import com.lanrera.zxbook.launch.guide.GuideManager;
import com.lanrera.zxbook.launch.splash.SplashManager;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.user.account.UserFragment;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;
import com.lanrera.zxbook.user.shelf.BookShelfWriter;
import com.lanrera.zxbook.user.shelf.ShelfListener;
import com.lanrera.zxbook.user.version.UpgradeManager;
import com.lanrera.zxbook.view.BottomNavigaBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the shelf listener and writer callbacks only to refresh the center image, and the
 * bar's listener to switch fragments.
 */
public class MainActivity extends BaseActivity implements ShelfListener, BookShelfWriter, BottomNavigaBar.OnTabSelectListener {
    private BottomNavigaBar tabBar;

    /**
     * Index equals tab position: 0 shelf, 1 home, 2 store, 3 user. setupFragments fixes this
     * order, and handleIntent, openBookStore and onBackPressed depend on it.
     */
    private List<Fragment> fragments;
    /**
     * Reassigned for every fragment in showFragment, so each instance carries exactly one commit.
     */
    private FragmentTransaction transaction;
    private PopupWindow quitPopup;
    //start activity时的值
    private int requestedPosition;
    //当前固定在底部的position
    private int currentPosition = 0;
    /**
     * Last record whose image was put in the bar's center view; compared against new results to
     * skip redundant reloads, and null after a failed load.
     */
    private BookShelfRecord centerAd;

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Saved state overrides the splash-based default; getInt falls back to 0 if the key is
        // absent.
        currentPosition = getStartPosition();
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("cur_prostion");
        }
        Logger.debug(className, "curPostion:" + currentPosition);
        tabBar = (BottomNavigaBar) findViewById(R.id.bottomNavigaBar);
        // The listener is set before setupFragments so that the selectTab call inside it can reach
        // onTabSelected.
        tabBar.setTabSelectListener(this); //设置底部tab点击监听
        setupFragments(savedInstanceState);
        // Both registrations are removed in onDestroy; every callback they enable that has a body
        // just calls loadCenterAd.
        BookShelfManager.getInstance().addListener(this);
        BookShelfManager.getInstance().addRecordListener(this);
        UpgradeManager.getInstance().checkUpgradeSilently();

        showAdIfNeeded();
        GuideManager.getInstance().showGuideIfNeeded(this);
    }

    /**
     * 获取当前启动activity的开始位置
     */
    private int getStartPosition() {
        // While the splash is showing the screen starts on the home tab (1); otherwise on the
        // shelf tab (0).
        if (SplashManager.getInstance().isShowSplash()) {
            return 1;
        }
        return 0;
    }

    private void loadCenterAd() {
        // Observable.just(true) only triggers the chain; the value is ignored. The lookup runs on
        // an io thread and the result is applied on the main thread. If getPendingRecord returns
        // null, RxJava 2's map raises a NullPointerException, which goes to the error consumer and
        // hides the center view.
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, BookShelfRecord>() {
                    @Override
                    public BookShelfRecord apply(Boolean uploaded) throws Exception {
                        long userId = UserManager.getInstance().getCurrentUserId();
                        return BookShelfManager.getInstance().getPendingRecord(userId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BookShelfRecord>() {
                    @Override
                    public void accept(BookShelfRecord record) throws Exception {
                        // Same book id and same image (TextUtils.equals accepts nulls) means the
                        // center view already shows this record, so the image load and listener
                        // reset are skipped.
                        if (centerAd != null && centerAd.bookId == record.bookId && TextUtils.equals(centerAd.image, record.image)) {
                            return;
                        }
                        centerAd = record;
                        ImageView view = tabBar.getCenterImageView();
                        ImageLoader.load(MainActivity.this, view, centerAd.image, 1);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // currentPosition is read at click time, so the stats carry the
                                // tab on screen when the image is tapped.
                                StatsUtils.onEventWithProps("tab_recommend_click", "main", tabBar.getTabParams(currentPosition));
                                ReaderActivity.start(MainActivity.this, record.bookId);
                            }
                        });
                        tabBar.showCenterView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Cleared so the next successful load is not skipped by the duplicate
                        // check.
                        centerAd = null;
                        Logger.error(className, " load bottom bar center view exception : " + throwable);
                        tabBar.hideCenterView();
                    }
                })
        );
    }

    @Override
    public void initData() {
        // The launch intent is handled first so a requested tab is selected before the center
        // image request starts.
        handleIntent(getIntent());
        loadCenterAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Example: startMain sets no "position", so this reads -1 and the current tab stays
        // unchanged.
        requestedPosition = intent.getIntExtra("position", -1);
        if (requestedPosition == -1) {
            return;
        }
        selectTab(requestedPosition);
        Logger.debug(className, "postion:" + requestedPosition + "..." + currentPosition);
        // Store extras are applied only for position 2. startBookStore sends page 1 with channel
        // and id; startBookStoreChannel sends page 0 and no id, so id reads as null.
        if (requestedPosition == 2 && fragments.get(2) instanceof BookStoreFragment) {
            int pos = intent.getIntExtra("book_store_pos", 0);
            String channel = intent.getStringExtra("channel");
            String id = intent.getStringExtra("id");
            openBookStore(pos, channel, id);
        }
    }

    /**
     * On a fresh start four new fragments are created. After recreation the fragment manager
     * restores fragments under the tags showFragment gave them (simple class name), so they are
     * looked up and reused to avoid adding duplicates. Fragments never shown before have no tag
     * entry and are recreated. The add order must match the tab positions.
     */
    private void setupFragments(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        if (savedInstanceState == null) {
            fragments.add(BaseFragment.newInstance(null, BookShelfFragment.class));
            fragments.add(BaseFragment.newInstance(null, HomeFragment.class));
            fragments.add(BaseFragment.newInstance(null, BookStoreFragment.class));
            fragments.add(BaseFragment.newInstance(null, UserFragment.class));
            selectTab(currentPosition);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getSimpleName());
            if (fragment1 == null) {
                fragment1 = BaseFragment.newInstance(null, BookShelfFragment.class);
            }
            Fragment fragment2 = fm.findFragmentByTag(HomeFragment.class.getSimpleName());
            if (fragment2 == null) {
                fragment2 = BaseFragment.newInstance(null, HomeFragment.class);
            }
            Fragment fragment3 = getSupportFragmentManager().findFragmentByTag(BookStoreFragment.class.getSimpleName());
            if (fragment3 == null) {
                fragment3 = BaseFragment.newInstance(null, BookStoreFragment.class);
            }
            Fragment fragment4 = getSupportFragmentManager().findFragmentByTag(UserFragment.class.getSimpleName());
            if (fragment4 == null) {
                fragment4 = BaseFragment.newInstance(null, UserFragment.class);
            }
            fragments.add(fragment1);
            fragments.add(fragment2);
            fragments.add(fragment3);
            fragments.add(fragment4);
            selectTab(currentPosition);
        }
    }

    public void selectTab(int position) {
        tabBar.setCurrentTab(position);
    }

    /**
     * Selects the store tab, then delivers the page request. An added fragment gets it through
     * showPage right away; one not yet added has it stored as arguments.
     */
    public void openBookStore(int position, String channel, String id) {
        selectTab(2);
        Fragment fragment = fragments.get(2);
        if (!(fragment instanceof BookStoreFragment)) {
            return;
        }
        BookStoreFragment storeFragment = (BookStoreFragment) fragment;
        if (storeFragment.isAdded()) {
            storeFragment.showPage(position, channel, id);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("book_store_pos", position);
            bundle.putString("channel", channel);
            bundle.putString("id", id);
            storeFragment.setArguments(bundle);
        }
    }

    /**
     * One transaction per fragment, each committed on its own. The selected fragment is added on
     * first use with its simple class name as tag, which setupFragments relies on. Example:
     * position 2 hides fragments 0, 1 and 3, adds fragment 2 if needed and shows it.
     */
    private void showFragment(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            transaction = getSupportFragmentManager().beginTransaction();
            if (i == position) {
                if (!fragments.get(i).isAdded()) {
                    transaction.add(R.id.contentLayout, fragments.get(i), fragments.get(i).getClass().getSimpleName());
                }
                transaction.show(fragments.get(i)).commit();
            } else {
                transaction.hide(fragments.get(i)).commit();
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        showFragment(position);
        // Updated only after the fragments have been switched.
        currentPosition = position;
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Key must match the one read in initView.
        outState.putInt("cur_prostion", currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Uses the bar's position rather than currentPosition. super is never called, so back
        // never closes the activity directly; only the quit popup's confirm button finishes it.
        switch (tabBar.getCurPosition()) {
            case 0:
                showQuitDialog();
                break;
            case 1:
            case 2:
            case 3:
                // From any other tab, back returns to the shelf tab through a CLEAR_TOP intent
                // with position 0.
                startBookShelf(this);
                break;
        }
    }

    /**
     * Runs only while the last splash show time equals the first. An empty config URL does
     * nothing. Otherwise, once the image loads, the guide is marked shown and the dialog is
     * displayed with that drawable.
     */
    private void showAdIfNeeded() {
        long firstShowTime = SplashManager.getInstance().getFirstShowTime();
        long lastShowTime = SplashManager.getInstance().getLastShowTime();
        if (lastShowTime != firstShowTime) {
            return;
        }

        String url = ConfigManager.getInstance().getConfig().adFreeShow;
        if (!TextUtils.isEmpty(url)) {
            ImageRequestManager.with(this).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    GuideManager.markGuideShown();
                    new FreeShowDialog(MainActivity.this, drawable).show();
                }
            });
        }
    }

    private void showQuitDialog() {
        // Dims the window to 0.4 alpha while the popup is up; the dismiss listener restores 1.0.
        setWindowAlpha(0.4f);
        // Created once and reused on later back presses.
        if (quitPopup == null) {
            createQuitPopup();
        }
        quitPopup.showAtLocation((View) findViewById(R.id.main_activity_container), Gravity.BOTTOM, 0, 0);
        // Set again on each show; every call installs the same restore action.
        quitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void createQuitPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_confirm_quit, null);
        // Fills the screen, so outside_view in the layout catches taps around the dialog content
        // and dismisses it. A background drawable is set so that outside touches and back can
        // dismiss the popup on older Android versions.
        quitPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        quitPopup.setFocusable(true);
        quitPopup.setOutsideTouchable(true); // 设置popupwindow外部可点击
        quitPopup.setBackgroundDrawable(new ColorDrawable());
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        view.findViewById(R.id.outside_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitPopup.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitPopup.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitPopup.dismiss();
                // The popup is dismissed before finish so the window alpha is restored first.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the two registrations made in initView.
        BookShelfManager.getInstance().removeListener(this);
        BookShelfManager.getInstance().removeRecordListener(this);
    }

    @Override
    public void onBooksLoadedWithFlag(boolean uploadSuc, List<BookShelfRecord> list) {
        // Shelf reloads may change the pending record; the duplicate check in loadCenterAd avoids
        // reloading an unchanged image.
        loadCenterAd();
    }

    @Override
    public void onBooksLoaded(List<BookShelfRecord> list) {
        loadCenterAd();
    }

    @Override
    public void updateWithTime(BookShelfRecord record, long updateTime) {

    }

    @Override
    public void insert(BookShelfRecord list) {
        // A newly inserted shelf record may change the pending record shown in the center view.
        loadCenterAd();
    }

    @Override
    public void deleteAll(List<BookShelfRecord> list) {

    }

    public static void startMain(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        // No "position" extra, so handleIntent leaves the tab as it is.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * 跳首页
     *
     * @param context
     */
    public static void startHome(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        // Position 1 is the home tab.
        starter.putExtra("position", 1);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }


    /**
     * 跳书城
     */
    public static void startBookStore(Context context, @Nullable String channel, @Nullable String id) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("position", 2);
        // Store page 1, opened together with the given channel and id.
        starter.putExtra("book_store_pos", 1);
        starter.putExtra("channel", channel);
        starter.putExtra("id", id);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    public static void startBookStoreChannel(Context context, @Nullable String channel) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("position", 2);
        // Store page 0 with only a channel.
        starter.putExtra("book_store_pos", 0);
        starter.putExtra("channel", channel);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    public static void startBookShelf(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        // Position 0 is the shelf tab; onBackPressed also uses this to leave the other tabs.
        starter.putExtra("position", 0);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    public static void startUser(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        // Position 3 is the user tab.
        starter.putExtra("position", 3);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

}
