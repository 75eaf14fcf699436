/*
 * Drives the bookshelf check-in entry. start() reads the check-in config, and when the switch is
 * on it registers as an info listener, binds the views and fetches check-in info on an IO thread,
 * then renders the result on the main thread. The first fetch and later onCheckinInfo pushes from
 * CheckinManager both render through showCheckinInfo. A tap on the entry or on its award list
 * checks login on an IO thread, then either routes to the configured check-in URI or shows a login
 * dialog. All subscriptions share one CompositeDisposable that stop() disposes; stop() also
 * unregisters the listener, so each start() is paired with a stop().
 */
package com.lanrera.zxbook.book.shelf.checkin;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.common.CommonDialog;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.widget.CirTextView;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.checkin.CheckinConfig;
import com.lanrera.zxbook.user.checkin.CheckinInfo;
import com.lanrera.zxbook.user.checkin.CheckinInfoListener;
import com.lanrera.zxbook.user.checkin.CheckinManager;

import java.util.ArrayList;
import java.util.List;

public class AdPresenter implements View.OnClickListener, CheckinInfoListener {
    /**
     * Null until start() passes the switch check; it then holds both the info fetch and the login
     * check. onClick only becomes reachable after showCheckinInfo sets the click listener, which
     * happens after start() has created this.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Activity activity;
    private View rootView;
    private TextView tvAwardType;
    private RecyclerView awardRecyclerView;
    private CirTextView checkinButton;
    /**
     * Created once in setupAwardList; showCheckinInfo replaces its whole contents on each render.
     */
    private ArchAdapter adapter;

    public AdPresenter(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    /**
     * The listener is added only after the switch check passes, and stop() may still run even when
     * the entry stays hidden. When the switch is off, disposables stays null and the views are never bound.
     */
    public void start() {
        CheckinConfig config = CheckinManager.getInstance().getConfig();
        if (!config.checkinSwitch) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // Once registered, later CheckinManager pushes re-render through onCheckinInfo, in
        // addition to the fetch below.
        CheckinManager.getInstance().addInfoListener(this);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Must run before loadCheckinInfo, because showCheckinInfo writes to tvAwardType,
        // checkinButton and adapter.
        bindViews(rootView);
        loadCheckinInfo();
    }

    private void bindViews(View rootView) {
        tvAwardType = (TextView) rootView.findViewById(R.id.tv_award_type);
        awardRecyclerView = (RecyclerView) rootView.findViewById(R.id.award_recyclerview);
        checkinButton = (CirTextView) rootView.findViewById(R.id.cir_tv_checkin);
        setupAwardList();
    }

    private void loadCheckinInfo() {
        // Single.just(true) is only a trigger, so the blocking fetchCheckinInfo call runs inside
        // map on the IO scheduler. The subscriber runs on the main thread, where views may be
        // touched.
        disposables.add(Single.just(true)
                .map(new Function<Boolean, HttpResultBean<CheckinInfo>>() {
                    @Override
                    public HttpResultBean<CheckinInfo> apply(Boolean aBoolean) throws Exception {
                        return CheckinManager.getInstance().fetchCheckinInfo();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<CheckinInfo>>() {
                    @Override
                    public void accept(HttpResultBean<CheckinInfo> bean) throws Exception {
                        // Only result code 2000 renders. Any other code, or any exception from the
                        // fetch, hides the whole entry.
                        if (bean.getCode() == 2000) {
                            showCheckinInfo(bean.getValue());
                        } else {
                            hideView();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideView();
                    }
                }));
    }

    private void showCheckinInfo(CheckinInfo info) {
        Logger.debug("checkininfo", String.valueOf(info));
        // A null info hides the entry whether it came from the fetch or from a listener push.
        if (info == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        // The entry becomes clickable only after info has rendered at least once.
        rootView.setOnClickListener(this);
        // When hasSignToday is true, the view shows the tomorrow-award text, the checked-in label
        // and a disabled button. When it is false, or info.info is null, it shows the today-award
        // text, the check-in label and an enabled button. For example, info.info == null counts as
        // not signed today.
        tvAwardType.setText(
                info.info != null && info.info.hasSignToday
                        ? R.string.checkin_tomorrow_award
                        : R.string.checkin_today_award
        );
        checkinButton.setEnabled(info.info == null || !info.info.hasSignToday);
        checkinButton.setText(info.info != null && info.info.hasSignToday
                ? R.string.checkedin : R.string.checkin);
        List<CheckinAwardItem> awards = new ArrayList<>();
        // info.awards is iterated without a null check, so any non-null info must carry a non-null
        // award list.
        for (CheckinInfo.AwardsBean award : info.awards) {
            CheckinAwardItem item = new CheckinAwardItem();
            item.icon = award.icon;
            item.text = award.text;
            awards.add(item);
        }
        // Clearing before addAll makes the list show exactly the latest awards instead of
        // appending them to earlier ones.
        adapter.clear();
        adapter.addAll(awards);
        adapter.notifyDataSetChanged();
    }

    private void setupAwardList() {
        awardRecyclerView.setLayoutManager(
                new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        );
        // Maps CheckinAwardItem to its row layout and view holder in the shared registry before
        // the adapter is created.
        ViewHolderRegistry.getInstance().register(CheckinAwardItem.class,
                R.layout.item_book_shelf_checkin_award, CheckinAwardViewHolder.class);
        adapter = new ArchAdapter();
        awardRecyclerView.setAdapter(adapter);
        // A tap on the award list counts as a tap on the whole entry.
        final GestureDetector tapDetector = new GestureDetector(activity,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // performClick goes through the root's click listener, which is this
                        // presenter, so a list tap also ends in handleCheckinClick.
                        rootView.performClick();
                        return true;
                    }
                });
        awardRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapDetector.onTouchEvent(event);
                // Returning false leaves the touch to the RecyclerView, so horizontal scrolling
                // keeps working while the detector only watches for single taps.
                return false;
            }
        });
    }

    private void hideView() {
        rootView.setVisibility(View.GONE);
    }

    public void stop() {
        // The null check covers a start() that returned early with the switch off.
        if (disposables != null) {
            disposables.dispose();
        }
        CheckinManager.getInstance().removeInfoListener(this);
    }

    @Override
    public void onClick(View v) {
        handleCheckinClick();
    }

    private void handleCheckinClick() {
        // The login check runs on the IO thread. True parses the configured checkinUri, routes it
        // and records a stats event; false shows the login dialog. An error in the check also
        // shows the login dialog.
        disposables.add(Single.just(true)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        return UserManager.getInstance().isLoggedIn();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean signed) throws Exception {
                        if (signed) {
                            String url = CheckinManager.getInstance().getConfig().checkinUri;
                            UriRouter.handleUri(activity, Uri.parse(url));
                            StatsUtils.onClickGoToCheckIn("book_shelf", "book_shelf_entrance");
                        } else {
                            showLoginDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        showLoginDialog();
                    }
                }));
    }

    private void showLoginDialog() {
        // Cancel only dismisses the dialog. The login button dismisses it and then opens the user
        // screen through MainActivity.startUser.
        new CommonDialog.DialogBuilder(activity)
                .setTitle(R.string.login_title)
                .setMessage(R.string.login_tip)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.to_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.startUser(activity);
                    }
                })
                .show();
    }

    @Override
    public void onCheckinInfo(CheckinInfo info) {
        showCheckinInfo(info);
    }
}
