/*
 * Shows the user's bookshelf as one list: suggested books on top, then the shelf books, with an
 * optional ad row placed at a configured index. initView and initData set up the list and then
 * call lazyLoad. lazyLoad starts the ad and suggestion loads as background futures, then
 * subscribes to the shelf record stream; each emission is turned into rows and showItems rebuilds
 * the adapter on the main thread. Once a list has been shown, the fragment registers with
 * BookShelfManager, whose callbacks then patch single rows in place. The fields recommends,
 * allRecommends, adItem and adPosition are written on worker threads and read on the main thread
 * by every row-index calculation.
 */
package com.lanrera.zxbook.book.shelf;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.BookApiService;
import com.lanrera.zxbook.book.BookRepository;
import com.lanrera.zxbook.book.detail.BookDetailActivity;
import com.lanrera.zxbook.book.search.SearchActivity;
import com.lanrera.zxbook.book.shelf.checkin.AdPresenter;
import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.ad.AdSlot;
import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.BaseFragment;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;
import com.lanrera.zxbook.launch.guide.ReaderLikeManager;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.reader.record.ReadingRecordManager;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfAnalytics;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;
import com.lanrera.zxbook.user.shelf.BookShelfWriter;
import com.lanrera.zxbook.user.shelf.ShelfListener;
import com.lanrera.zxbook.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the shelf's refresh listener, shelf change listener and record writer, so
 * BookShelfManager callbacks land directly in the row-editing methods below.
 */
public class BookShelfFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ShelfListener, BookShelfWriter {

    @BindView(R.id.recyclerView)
    RecyclerView mListView;

    @BindView(R.id.ll_shelf_empty)
    LinearLayout mLlEmpty;
    @BindView(R.id.tv_empty_more)
    TextView mTvEmptyMore;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rl_checkin)
    RelativeLayout rlChekin;
    /**
     * Single adapter for all three row types; row order is recommendations, then shelf books, with
     * the ad row spliced in at adPosition.
     */
    ArchAdapter adapter;
    /**
     * Null when no ad was loaded; every count that separates shelf rows from other rows adds one
     * only when this is set.
     */
    private ShelfAd adItem;
    /**
     * Every suggestion converted from the latest suggestion load, including books already on the
     * shelf; it is kept when a load yields null.
     */
    private List<RecommendItem> allRecommends = new ArrayList<>();
    /**
     * The subset of allRecommends not yet on the user's shelf; its size is the index of the first
     * shelf-book row.
     */
    private List<RecommendItem> recommends = new ArrayList<>();
    private AdPresenter adPresenter;
    /**
     * Picks, per record emission in lazyLoad, between cached suggestions and waiting on the two
     * futures.
     */
    private boolean firstLoad = true;
    private SafeFuture<List<SuggestBean>> recommendSource;
    private SafeFuture<ShelfAd> adSource;
    BookApiService apiService;
    /**
     * Target row index for the ad, taken from the ad config; it is 0 when there is no config.
     */
    private int adPosition;

    @Override
    public void initView(View view) {
        // These registrations tie each row class to its layout and holder, and must exist before
        // the adapter binds any row.
        ViewHolderRegistry.getInstance().register(ShelfItem.class, R.layout.item_shelf_book, ListViewHolder.class);
        ViewHolderRegistry.getInstance().register(RecommendItem.class, R.layout.item_shelf_book_recommend, ListRecommendViewHolder.class);
        ViewHolderRegistry.getInstance().register(ShelfAd.class, R.layout.item_book_shelf_ad,
                ShelfAdViewHolder.class);

        adPresenter = new AdPresenter(activity, rlChekin);
        adPresenter.start();

        // Pull-to-refresh stays off until the initial record stream completes in lazyLoad.
        mSwipeRefreshLayout.setEnabled(false);
        int color = getResources().getColor(R.color.main_color);
        mSwipeRefreshLayout.setColorSchemeColors(color);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles and no pull-to-refresh is running, only the rows now near
                // the screen are sent for a refresh.
                if (!mSwipeRefreshLayout.isRefreshing() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    BookShelfManager.getInstance().refreshRecords(getVisibleRecords());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            // The page is reported only when this fragment's slot, index 0, is the selected one in
            // MainActivity.
            if (((MainActivity)activity).getCurrentPosition() == 0) {
                reportPageView();
                // Fires only if there is at least one shelf-book row. For example, 3
                // recommendations plus an ad and 5 rows gives 5 > 4, so it is reported; with only
                // those 4 rows it is not.
                if (adapter != null && adapter.getItemCount() > (recommends.size() + (adItem == null ? 0 : 1))) {
                    reportEvent("user_add", 1);
                }
                if (recommends.size() != 0) {
                    reportEvent("recommends", 0);
                }
                // The adapter is null until initData runs, so the overdue check is skipped on a
                // start that comes before it.
                if (adapter != null) {
                    checkOverTime();
                }
            }
        } else {
            Logger.error(" cast to mainActivity error ");
        }
    }

    private void checkOverTime() {
        // Refreshes only when the manager reports that a refresh is due; syncAndReport then stamps
        // a new refresh time.
        if (BookShelfManager.getInstance().isRefreshNeeded()) {
            syncAndReport("over_time");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on every re-show through hide and show, where onStart does not run again.
        if (!hidden) {
            reportPageView();
            checkOverTime();
        }
    }

    private void reportPageView() {
        StatsUtils.onEventOnly("book_shelf");
    }

    @Override
    public void initData() {
        // The API service is created but is not read anywhere in this class.
        apiService = ApiClient.getInstance().create(BookApiService.class);
        DividerItemDecoration sectionDecoration = new DividerItemDecoration(getActivity(), 1);
        sectionDecoration.setDivider(getResources().getDrawable(R.drawable.shelf_item_divider));
        sectionDecoration.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.distance_77),
                0, getResources().getDimensionPixelSize(R.dimen.distance_16), 0);
        sectionDecoration.setDividerHeight(1);
        mListView.addItemDecoration(sectionDecoration);
        adapter = new ArchAdapter();
        mListView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = mListView.getItemAnimator();
        // With change animations off, notifyItemChanged rebinds a row in place instead of
        // cross-fading old and new views.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ClickAction action, Object item, int position) {
                switch (action) {
                    case TO_BOOK_SHELF:
                        ShelfItem shelfItem = (ShelfItem) item;
                        // Opening a shelf book also tells the manager the record was updated,
                        // using the record held by that row.
                        ReaderActivity.start(getActivity(),shelfItem.getBookId());
                        BookShelfAnalytics.reportStartReadClick(shelfItem.getBookId(),shelfItem.getName(),position,"book_shelf");
                        BookShelfRecord shelfRecord = shelfItem.getShelfItem();
                        BookShelfManager.getInstance().markRecordUpdated(shelfRecord);
                        break;
                    case TO_BOOK_SHELF_RECOMMEND:
                        RecommendItem recommendItem = (RecommendItem) item;
                        ReaderActivity.start(getActivity(),recommendItem.bookId);
                        break;
                    case TO_BOOK_SHELF_RECOMMEND_ADD:
                        // Adding goes only through the manager; the row moves later, when the
                        // manager's add callback reaches addRecords.
                        addRecommendToShelf((RecommendItem) item);
                        break;
                    case TO_BOOK_SHELF_MORE_DETAIL:
                        ShelfItem shelfItem1 = (ShelfItem)item;
                        BookDetailActivity.start(getActivity(),shelfItem1.getBookId());
                        BookShelfAnalytics.reportMoreDetailClick("book_shelf");
                        break;
                    case TO_BOOK_SHELF_MORE_DELETE:
                        ShelfItem shelfItem2 = (ShelfItem)item;
                        // No adapter row is removed here; the list changes only when a manager
                        // callback such as removeRecords runs.
                        deleteFromShelf(shelfItem2);
                        BookShelfAnalytics.reportDelBookShelfClick(shelfItem2.getBookId(),shelfItem2.getName(), "book_shelf",shelfItem2.getOnlineState());
                        break;
                }

            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        lazyLoad();
    }

    @SuppressWarnings("all")
    void lazyLoad() {
        adSource = loadAd();
        recommendSource = loadSuggestions();
        addDisposable(
                BookShelfManager.getInstance().getRecordsObservable()
                        .doOnNext(new Consumer<List<BookShelfRecord>>() {
                            @Override
                            public void accept(List<BookShelfRecord> bookShelfRecords) throws Exception {
                                // The first emission uses cached suggestions; later ones wait for the ad and fresh suggestions.
                                List<SuggestBean> beans;
                                if (firstLoad) {
                                    String readerLike = ReaderLikeManager.getInstance().getReaderLike().readerLike;
                                    beans = BookRepository.getInstance().readSuggestCache("bookshelf", readerLike);
                                } else {
                                    // Each get can block this emission for up to 3 seconds. This
                                    // happens before observeOn, on whatever thread the record
                                    // stream emits on.
                                    adItem = adSource.get(3, TimeUnit.SECONDS);
                                    adPosition = getAdPosition();
                                    beans = recommendSource.get(3, TimeUnit.SECONDS);
                                }

                                // Checked before allRecommends is replaced, so it reports the
                                // exposure of the list that was on show.
                                if (!allRecommends.isEmpty() && !firstLoad) {
                                    reportEvent("recommends", 0);
                                }
                                List<RecommendItem> items = toRecommendItems(beans);
                                // Null beans give null items, so the old suggestion list is kept
                                // rather than cleared.
                                if (items != null) {
                                    allRecommends = items;
                                }
                                recommends = filterOutShelved(allRecommends);
                                // Flips the flag rather than clearing it. The first emission sets
                                // it to false, so the second waits on the futures; the second then
                                // sets it back to true.
                                firstLoad = !firstLoad;
                            }
                        })
                        .map(new Function<List<BookShelfRecord>, List<ShelfItem>>() {
                            @Override
                            public List<ShelfItem> apply(List<BookShelfRecord> bookShelfRecords) throws Exception {
                                return buildShelfItems(bookShelfRecords);
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<ShelfItem>>() {
                            @Override
                            public void accept(List<ShelfItem> shelfItems) throws Exception {
                                Logger.debug(className, "load data success: " + shelfItems);
                                showItems(shelfItems);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.error(className, "load data error", throwable);
                            }
                        }, new io.reactivex.functions.Action() {
                            @Override
                            public void run() throws Exception {
                                Logger.debug(className, "load data complete");
                                mSwipeRefreshLayout.setEnabled(true);
                                syncAndReport("app_start");
                            }
                        }));
    }

    /**
     * Returns the records of shelf-book rows near the top of the screen. Recommendation and ad
     * rows are skipped, and any non-linear layout manager gives an empty list.
     */
    private List<BookShelfRecord> getVisibleRecords() {
        RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
        List<BookShelfRecord> records = new ArrayList<>();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
            int itemCount = adapter.getItemCount();
            // Covers the first visible row plus up to 8 more, capped at the last adapter index.
            // For example, with first visible 3 and 20 items, positions 3 to 11 are scanned. If
            // nothing is visible (yet), the first position is -1 and the scan starts at row 0.
            int lastVisibleItemPosition = Math.min(firstVisibleItemPosition + 8, itemCount - 1);
            Logger.debug(className, "firstVisibleItemPosition: " + firstVisibleItemPosition + ", count: " + lastVisibleItemPosition + ", itemCount: " + itemCount);
            for (int i = Math.max(firstVisibleItemPosition, 0); i <= lastVisibleItemPosition; i++) {
                ArchItem item = adapter.getItem(i);
                if (item instanceof ShelfItem) {
                    ShelfItem shelfItem = (ShelfItem) item;
                    records.add(shelfItem.getShelfItem());
                }
            }
        }

        return records;
    }

    private SafeFuture<ShelfAd> loadAd() {
        // toFuture subscribes at once, so the ad request starts on the computation scheduler as
        // soon as lazyLoad calls this.
        return SafeFuture.wrap(Single.just(true)
                .map(new Function<Boolean, ShelfAd>() {
                    @Override
                    public ShelfAd apply(Boolean isEnable) throws Exception {
                        // The request event is logged before loading and the success event only
                        // after a non-null ad, so the two counts can be compared.
                        StatsUtils.onAdEvent("ad_request_exposed",
                                "book_shelf", AdManager.getAdSlotId(AdSlot.BOOKSHELF), AdManager.getAdChannel(AdSlot.BOOKSHELF));

                        AdWrapper adWrapper = AdManager.loadAd(AdSlot.BOOKSHELF, activity);
                        if (adWrapper == null) {
                            Logger.debug("ad == null");
                            return null;
                        }
                        StatsUtils.onAdEvent("ad_request_success_exposed",
                                "book_shelf", AdManager.getAdSlotId(AdSlot.BOOKSHELF), AdManager.getAdChannel(AdSlot.BOOKSHELF));

                        ShelfAd shelfAd = new ShelfAd();
                        shelfAd.ad = adWrapper;
                        return shelfAd;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .toFuture());
    }

    /**
     * Static and free of fragment state, so the background work holds no reference to the
     * fragment.
     */
    private static SafeFuture<List<SuggestBean>> loadSuggestions() {
        return SafeFuture.wrap(Single.just(true)
                .map(new Function<Boolean, List<SuggestBean>>() {
                    @Override
                    public List<SuggestBean> apply(Boolean b) throws Exception {
                        String readerLike = ReaderLikeManager.getInstance().getReaderLike().readerLike;
                        return BookRepository.getInstance().getSuggest("bookshelf", readerLike);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .toFuture());
    }


    private void addRecommendToShelf(RecommendItem recommendItem) {
        // The empty path matches the empty path used by filterOutShelved and deleteFromShelf for
        // the same book.
        BookShelfManager.getInstance().addRecord(recommendItem.bookId, "", 1, recommendItem.name, recommendItem.category, recommendItem.imgUrl);
        BookShelfAnalytics.reportAddBookShelfClick(recommendItem.bookId,
                recommendItem.name,
                StatsTypes.EntrySource.recommend,
                "book_shelf");
    }


    private void deleteFromShelf(ShelfItem shelfItem) {
       BookShelfManager.getInstance().deleteRecord(shelfItem.getBookId(), "");
    }

    @NonNull
    @WorkerThread
    private List<RecommendItem> filterOutShelved(@NonNull List<RecommendItem> list) {
        List<RecommendItem> ret = new ArrayList<>();
        long uid = UserManager.getInstance().getCurrentUserId();
        for (RecommendItem item : list) {
            if (!BookShelfManager.getInstance().isRecordAdded(item.bookId, "", uid)) {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Rebuilds the whole list from scratch, so any earlier row edits are dropped in favour of the
     * current recommends, result and adItem.
     */
    private void showItems(List<ShelfItem> result) {
        adapter.clear();
        adapter.addAll(recommends);
        adapter.addAll(result);

        if (adItem != null) {
            // The ad is inserted only if a row already sits at its index; otherwise it goes at the
            // end. With adPosition 2 and 3 rows it lands at index 2; with 1 row it becomes index
            // 1.
            if (adapter.getItemCount() > adPosition) {
                adapter.insertItem(adPosition, adItem);
            } else {
                adapter.addItem(adItem);
            }
        }

        // The 8-unit vertical padding is used only when there are rows, so an empty list has no
        // inset.
        if (adapter.getItemCount() == 0) {
            mListView.setPadding(0, 0, 0, 0);
        } else {
            mListView.setPadding(0,
                    getResources().getDimensionPixelSize(R.dimen.distance_8), 0,
                    getResources().getDimensionPixelSize(R.dimen.distance_8)
            );

        }
        adapter.notifyDataSetChanged();
        // Manager callbacks are subscribed only after a list exists, so the row-patching methods
        // always find an adapter to edit. onDestroyView removes them again.
        BookShelfManager.getInstance().addListener(this);
        BookShelfManager.getInstance().addRecordListener(this);
        updateEmptyView();
    }

    private void updateEmptyView() {
        int adCount = adItem == null ? 0 : 1;
        // The empty view shows when no shelf-book row remains. For example, 4 recommendations plus
        // an ad and exactly 5 rows shows it.
        if (adapter.getItemCount() == (recommends.size() + adCount)) {
            mLlEmpty.setVisibility(View.VISIBLE);
        } else {
            mLlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for null input, which lazyLoad reads as keep the old suggestions.
     */
    private List<RecommendItem> toRecommendItems(List<SuggestBean> result) {
        if (result == null) {
            return null;
        }
        List<RecommendItem> ret = new ArrayList<>();
        for (SuggestBean bean : result) {
            RecommendItem recommendItem = new RecommendItem();
            recommendItem.name = bean.name;
            // Strips every whitespace character, including inner spaces, so the description
            // becomes one unbroken run of text.
            recommendItem.desc = bean.desc.trim().replaceAll("\n", "")
                    .replaceAll("\r", "").replaceAll("\\s", "");
            recommendItem.bookId = bean.id;
            recommendItem.imgUrl = bean.imgUrl;
            // The empty author lets findItemPosition match this row against a record whose path is
            // empty. The category field is filled from the bean's author.
            recommendItem.author = "";
            recommendItem.category = bean.author;
            ret.add(recommendItem);
        }
        return ret;
    }

    private int getAdPosition() {
        ConfigEntity.AdConfig adConfig = AdManager.getAdConfig(AdSlot.BOOKSHELF);
        return adConfig == null ? 0 : adConfig.position;
    }

    private void reportEvent(String moduleId, int moduleType) {
        StatsUtils.onModuleExposed("book_shelf","", moduleId, moduleType,"book_shelf");
    }

    @WorkerThread
    private List<ShelfItem> buildShelfItems(List<BookShelfRecord> allShelfList) {
        List<ShelfItem> shelfItems = new ArrayList<>();
        for (BookShelfRecord record : allShelfList) {
            long latestChapterIdx = ReadingRecordManager.getInstance().getLatestChapterIdx(record.uid, record.bookId, record.path);
            ShelfItem shelfItem = new ShelfItem();
            shelfItem.setShelfItem(record);
            shelfItem.setReadChapters(latestChapterIdx);
            shelfItems.add(shelfItem);
        }
        return shelfItems;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookshelf;
    }

    /**
     * The add icon and the empty-list link both go to the home screen and differ only in the click
     * they report.
     */
    @OnClick({R.id.tv_empty_more, R.id.iv_add,R.id.fl_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                MainActivity.startHome(getActivity());
                BookShelfAnalytics.reportAddImgClick("book_shelf");
                break;
            case R.id.tv_empty_more:
                MainActivity.startHome(getActivity());
                BookShelfAnalytics.reportEmptyViewClick("book_shelf");
                break;
            case R.id.fl_search:
                SearchActivity.start(getActivity());
                StatsUtils.onStartSearchActivityClick("book_shelf");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in showItems, so callbacks never touch views after they
        // are gone.
        BookShelfManager.getInstance().removeListener(this);
        BookShelfManager.getInstance().removeRecordListener(this);
    }

    private void removeRecords(List<BookShelfRecord> records) {
        for (BookShelfRecord record : records) {
            // Records without a matching row are skipped. Each removal shifts later rows, so the
            // position is looked up again for every record.
            int position = findItemPosition(record.bookId, record.path);
            // When any row remains, the last row is refreshed after each removal, presumably so
            // its divider or footer state redraws.
            if (position != -1) {
                adapter.removeItem(position);
                adapter.notifyItemRemoved(position);
                if (adapter.getItemCount() > 0) {
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }
        }
        // After removals the ad may sit past its index or past the end, so it is moved back to
        // adPosition or to the last row.
        repositionAd();
        updateEmptyView();
    }

    private void addRecords(List<BookShelfRecord> records) {
        // Rows are built on the io scheduler because buildShelfItems reads reading records; the
        // adapter is only changed back on the main thread.
        addDisposable(Single.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Boolean, List<ShelfItem>>() {
                    @Override
                    public List<ShelfItem> apply(Boolean b) throws Exception {
                        return buildShelfItems(records);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ShelfItem>>() {
                    @Override
                    public void accept(List<ShelfItem> shelfItems) throws Exception {
                        // Drop the added books from the list (including matching recommendations) and insert them below the recommendations.
                        for (BookShelfRecord record : records) {
                            int position = findItemPosition(record.bookId, record.path);
                            if (position > -1) {
                                // An index below recommends.size() is taken as a recommendation
                                // row and also removed from recommends, so the insert point stays
                                // just after the remaining recommendations. With 3 recommendations
                                // and a match at 1, recommends drops to 2 and new rows go in at 2.
                                if (position < recommends.size()) {
                                    recommends.remove(position);
                                }
                                adapter.removeItem(position);
                                adapter.notifyItemRemoved(position);
                            }
                        }
                        adapter.insertAll(recommends.size(), shelfItems);
                        adapter.notifyItemRangeInserted(recommends.size(), shelfItems.size());
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        repositionAd();
                        updateEmptyView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, "on Shelf add exception : " + throwable);
                    }
                }));
    }

    /**
     * Linear scan that returns the first matching row, or -1. The record path is compared with the
     * shelf row's getAuthor() value or the recommendation's author field, and ad rows never match.
     */
    int findItemPosition(long bookId, String path) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ArchItem item = adapter.getItem(i);
            if (item instanceof ShelfItem) {
                ShelfItem shelfItem = (ShelfItem) item;
                if (shelfItem.getBookId() == bookId && TextUtils.equals(path, shelfItem.getAuthor())) {
                    return i;
                }
            } else if (item instanceof RecommendItem) {
                RecommendItem recommendItem = (RecommendItem) item;
                if (recommendItem.bookId == bookId && TextUtils.equals(path, recommendItem.author)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void insert(BookShelfRecord record) {
        Logger.debug(className, "onOpenTimeChanged: record = " + record);
        int position = findItemPosition(record.bookId, record.path);
        // Only existing shelf-book rows are moved; a matching recommendation row is left where it
        // is.
        if (position < 0) return;
        ArchItem item = adapter.getItem(position);
        if (!(item instanceof ShelfItem)) return;
        // The list scrolls to the top and item animations are off during the move, so the book
        // jumps without animating; the old animator is put back afterwards.
        mListView.scrollToPosition(0);
        mListView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = mListView.getItemAnimator();
        mListView.setItemAnimator(null);
        ShelfItem shelfItem = (ShelfItem) item;
        shelfItem.setShelfItem(record);
        // The most recently opened book moves to the first slot after the recommendations.
        int newPosition = recommends.size();
        if (position == newPosition) {
            adapter.notifyItemChanged(position);
        } else {
            // Remove then insert moves the row up. With 2 recommendations and the book at 5, it
            // goes to index 2 and the rows from 2 to 4 shift down by one.
            adapter.removeItem(position);
            adapter.insertItem(newPosition, shelfItem);
            adapter.notifyItemMoved(position, newPosition);
        }
        // Moving a row past the ad shifts the ad's index, so it is put back at adPosition.
        repositionAd();
        mListView.setItemAnimator(itemAnimator);
        mListView.setHasFixedSize(false);
    }

    @Override
    public void updateWithTime(BookShelfRecord record, long lastReadChapterIndex) {
        Logger.debug(className, "onLastReadChapterChanged: record = " + record + ", lastReadChapterIndex = " + lastReadChapterIndex);
        int position = findItemPosition(record.bookId, record.path);
        if (position < 0) return;
        ArchItem item = adapter.getItem(position);
        if (!(item instanceof ShelfItem)) return;
        ShelfItem shelfItem = (ShelfItem) item;
        // Changes only the read-chapter count of the matching shelf row and rebinds that single
        // row.
        shelfItem.setReadChapters(lastReadChapterIndex);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void deleteAll(List<BookShelfRecord> records) {
        Logger.debug(className, "onLastChapterChanged: records = " + records);
        // Each matching shelf row gets its new record and is rebound; records without a shelf row
        // are skipped.
        for (BookShelfRecord record : records) {
            int position = findItemPosition(record.bookId, record.path);
            if (position < 0) continue;
            ArchItem item = adapter.getItem(position);
            if (item instanceof ShelfItem) {
                ((ShelfItem) item).setShelfItem(record);
                adapter.notifyItemChanged(position);
            }
        }
        // Ends any pull-to-refresh spinner once the updated records have been applied.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onBooksLoadedWithFlag(boolean isAdded, List<BookShelfRecord> records) {
        Logger.debug(className, "onBookShelfChange: added = " + isAdded + ", records = " + records);
        // The flag picks the direction: true builds and inserts rows, false removes them.
        if (isAdded) {
            addRecords(records);
        } else {
            removeRecords(records);
        }
    }

    @Override
    public void onBooksLoaded(final List<BookShelfRecord> records) {
        addDisposable(Observable.just(records)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<List<BookShelfRecord>, List<ShelfItem>>() {
                    @Override
                    public List<ShelfItem> apply(List<BookShelfRecord> bookShelfRecords) throws Exception {
                        // Recomputes the visible suggestions against the new shelf before
                        // rebuilding, so books now on the shelf drop out of the top rows.
                        recommends = filterOutShelved(allRecommends);
                        return buildShelfItems(bookShelfRecords);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ShelfItem>>() {
                    @Override
                    public void accept(List<ShelfItem> shelfItems) throws Exception {
                        Logger.debug(className, "onShelfSync success");
                        showItems(shelfItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, "onShelfSync exception : " + throwable);
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.debug(className, "onShelfSync complete");
                        syncAndReport("user_change");

                    }
                }));
    }

    private void repositionAd() {
        if (adItem != null) {
            // Finds the ad's current row, removes it, then reinserts it. If more than adPosition
            // rows remain it goes at adPosition; otherwise it goes last. With adPosition 3 and 2
            // rows left, it lands at index 2.
            int oldPos = 0;
            int count = adapter.getItemCount();
            for (int pos = 0; pos < count; pos++) {
                ArchItem item = adapter.getItem(pos);
                if (adItem.equals(item)) {
                    oldPos = pos;
                    break;
                }
            }
            adapter.removeItem(oldPos);
            count--;
            int newPos;
            if (count > adPosition) {
                newPos = adPosition;
                adapter.insertItem(adPosition, adItem);
            } else {
                newPos = count;
                adapter.addItem(adItem);
            }
            // Reported as one move, so the adapter shifts the rows between the two indexes instead
            // of rebinding the whole list.
            adapter.notifyItemMoved(oldPos, newPos);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the check-in presenter started in initView and resets the manager's refresh time.
        adPresenter.stop();
        BookShelfManager.getInstance().resetRefreshTime();
    }

    @Override
    public void onRefresh() {
        // The spinner started by this pull is turned off in deleteAll.
        syncAndReport("manual");
    }

    /**
     * Every refresh path comes through here with its own source label: "app_start", "over_time",
     * "manual" or "user_change". The refreshed-books set is cleared before the visible records are
     * sent, and the refresh time is stamped afterwards.
     */
    private void syncAndReport(String refreshSource) {
        BookShelfManager.getInstance().clearRefreshedBooks();
        BookShelfManager.getInstance().refreshRecords(getVisibleRecords());
        BookShelfManager.getInstance().markRefreshTime();
        StatsUtils.onBookShelfRefresh(refreshSource);
    }
}
