/*
 * Shows a book list narrowed by filter options. The first load fetches the option groups, lets the
 * shared FilterEntity work out the selected values, and then fetches page one of matching books
 * with those values. The list holds two header items, the FilterEntity and a thin divider,
 * followed by book rows. refreshData replaces only the rows after the header, and loadMoreData
 * appends later pages. Option changes arrive through onFilterChanged, footer callbacks drive
 * load-more and refresh, and shelf events update each row's on-shelf flag from shelfBookIds.
 * Requests run on the io scheduler, and their results are applied on the main thread.
 */
package com.lanrera.zxbook.book.bookstore.filter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.book.common.AccountAwareFragment;
import com.lanrera.zxbook.book.common.BookListEntity;
import com.lanrera.zxbook.book.common.BookListItemHolder;
import com.lanrera.zxbook.book.common.BookListVerticalBean;
import com.lanrera.zxbook.book.common.DividerViewHolder;
import com.lanrera.zxbook.book.common.OnBookListItemExposedListener;
import com.lanrera.zxbook.book.common.StatInfo;
import com.lanrera.zxbook.book.common.ThinDividerBean;
import com.lanrera.zxbook.book.search.BookListFooterView;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.FooterListener;
import com.lanrera.zxbook.common.arch.HeaderFooterAdapter;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;
import com.lanrera.zxbook.common.view.StateLayout;
import com.lanrera.zxbook.launch.guide.ReaderLikeManager;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfAnalytics;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;
import com.lanrera.zxbook.user.shelf.ShelfListener;
import com.lanrera.zxbook.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object serves as the filter change listener, the item-exposure listener, the footer listener
 * and the bookshelf listener, so every callback ends up in this fragment.
 */
public class BookStoreFilterFragment extends AccountAwareFragment implements FilterChangeListener, OnBookListItemExposedListener, FooterListener, ShelfListener {
    private FilterEntity filterEntity;
    private FilterApi filterApi;

    /**
     * One-based number of the last requested result page; it is reset to 1 for a first load or
     * refresh and incremented before each load-more request.
     */
    private int page = 1;
    /**
     * Rows asked for per page, sent together with page on every result request.
     */
    private int pageSize = 20;
    /**
     * Backing list for the first load: addFilterHeader rebuilds it and page one is appended to it,
     * while later pages go straight into the wrapped adapter.
     */
    private List<ArchItem> items;
    private boolean loading;
    /**
     * Query values sent to the server. They are seeded from the arguments and the channel, then
     * replaced by the FilterEntity's selection once options load, and again by each
     * onFilterChanged.
     */
    private Map<String, String> filterParams;
    /**
     * Wraps the fragment's adapter to add the footer through which every load path reports its
     * loading, empty, error or no-more state.
     */
    private HeaderFooterAdapter adapter2;
    /**
     * Ids of books on the current user's shelf; null until first filled, which is how
     * ensureShelfBookIds knows whether to load them.
     */
    private List<Long> shelfBookIds;
    /**
     * Number of leading header items: 2 once addFilterHeader has run, 0 before. It is kept when
     * rows are cleared and subtracted from adapter positions in stats.
     */
    private int headerCount;
    /**
     * Set once options have loaded, so a later error keeps the header visible instead of replacing
     * the page with a full-page error.
     */
    private boolean filterLoaded = false;
    /**
     * True while a refresh is in flight; load-more results arriving then are dropped, and onRetry
     * does nothing.
     */
    private boolean refreshing = false;

    /**
     * Wraps the adapter with a footer, applies the page background and row dividers, and starts
     * listening to shelf changes.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        RecyclerView recyclerView = getRecyclerView();
        adapter2 = new HeaderFooterAdapter(getAdapter());
        recyclerView.setAdapter(adapter2);
        BookListFooterView footerView = new BookListFooterView(getContext());
        adapter2.setFooter(footerView);
        adapter2.setListener(this);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_page_bg));

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 1);
        decoration.setDividerPadding(DeviceUtils.dpToPx(94.0F), 0, DeviceUtils.dpToPx(16.0F), 0);
        // A header count of 2 matches the filter entity and thin divider that addFilterHeader puts
        // at the top of the list.
        decoration.setHeaderCount(2);
        decoration.setFooterCount(2);
        decoration.setDivider(getResources().getDrawable(R.drawable.shelf_item_divider));
        decoration.setDividerBackground(getResources().getDrawable(R.drawable.divider_white_bg));
        recyclerView.addItemDecoration(decoration);

        // Registered here and removed in onDestroyView, so shelf changes reach this fragment only
        // while its view exists.
        BookShelfManager.getInstance().addListener(this);
    }

    /**
     * Reports the page view on every start, so returning to the fragment counts again.
     */
    @Override
    public void onStart() {
        super.onStart();
        reportPageView();
    }

    @Override
    public void initData() {
        // View types are registered before any item is built, so the adapter can map each item
        // class to its layout and holder.
        registerViewTypes();

        items = new ArrayList<>();
        // FilterEntity is a shared instance; making this fragment its listener routes option
        // changes to onFilterChanged.
        filterEntity = FilterEntity.getInstance();
        filterEntity.setListener(this);
        filterApi = ApiClient.getInstance().create(FilterApi.class);

        Bundle arguments = getArguments();
        filterParams = new HashMap<>();
        // Filter values preset by the caller's arguments, such as a category, go into the first
        // options request.
        if (arguments != null) {
            putFilterParam("wordCount", arguments.getString("wordCount"));
            putFilterParam("category", arguments.getString("category"));
            putFilterParam("status", arguments.getString("status"));
            putFilterParam("order", arguments.getString("order"));
        }
        // The channel is always sent, taken from the reader preference, whether or not arguments
        // exist.
        filterParams.put("channel", ReaderLikeManager.getInstance().getReaderLike().readerLike);
        // Stays true until a first page succeeds, from this load or a later refresh; until then
        // retries through onRetry stay blocked.
        loading = true;

        loadFilterOptions();
    }

    private void registerViewTypes() {
        ViewHolderRegistry registry = ViewHolderRegistry.getInstance();
        registry.register(FilterEntity.class, R.layout.filter_container, FilterViewHolder.class);
        // divider
        registry.register(ThinDividerBean.class, R.layout.list_divider_thin_view, DividerViewHolder.class);
        registry.register(BookListVerticalBean.BookVerticalItem.class, R.layout.item_book_list_vertical, BookListItemHolder.class);
    }

    /**
     * Drops null or empty values so the request never carries a key without a value; for example,
     * a missing wordCount argument leaves that key absent.
     */
    private void putFilterParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            filterParams.put(key, value);
        }
    }

    /**
     * Always replaces shelfBookIds with a new list. Null or empty records give an empty but
     * non-null list, so ensureShelfBookIds will not reload it.
     */
    private void saveShelfBookIds(List<BookShelfRecord> bookShelfRecords) {
        shelfBookIds = new ArrayList<>();
        if (bookShelfRecords != null && !bookShelfRecords.isEmpty()) {
            for (BookShelfRecord shelfRecord : bookShelfRecords) {
                shelfBookIds.add(shelfRecord.bookId);
            }
        }
    }

    /**
     * Runs the first load as one chain: the options request, then inside flatMap the page-one
     * results request built from the options' selection. It also serves as the full-page retry.
     */
    private void loadFilterOptions() {
        // The list stays hidden behind a loading state until the whole chain finishes or fails.
        getRecyclerView().setVisibility(View.GONE);
        stateLayout.showLoading();
        page = 1;
        //load filter option and fill it
        addDisposable(filterApi.getFilterOptionsObservable(filterParams)
                .flatMap(new Function<HttpResultBean<List<List<FilterEntity.ServerBean>>>, Observable<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>>>() {
                    @Override
                    public Observable<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> apply(HttpResultBean<List<List<FilterEntity.ServerBean>>> listHttpResultBean) throws Exception {
                        List<List<FilterEntity.ServerBean>> value = listHttpResultBean.getValue();
                        filterEntity.setServerOptions(value);
                        //after inflate options, we can get the real parameter to do the next step
                        filterParams = filterEntity.collectSelected(true);
                        //wrap bookshelf's record for use it later
                        ensureShelfBookIds();
                        // Set before the results request, so a failure of that request is handled
                        // by the error branch as a partial failure with the header kept.
                        filterLoaded = true;
                        return filterApi.getFilterResultObservable(filterParams, page, pageSize);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>>() {
                    @Override
                    public void accept(HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> contentBeanHttpResultBean) throws Exception {
                        // Rebuilding the header clears items first, so a retried first load never
                        // stacks duplicate rows.
                        addFilterHeader();
                        ArrayList<ChoicenessHttpBean.ContentBean> fitBooks = contentBeanHttpResultBean.getValue();
                        // An empty first page still shows the filter header, with the empty footer
                        // beneath it.
                        if (fitBooks == null || fitBooks.isEmpty()) {
                            adapter2.showEmpty();
                        } else {
                            BookListVerticalBean bookListVerticalBean =
                                    BookListVerticalBean.convertContentBeans2BookListVerticalBean(fitBooks, shelfBookIds, createModuleInfo(), BookStoreFilterFragment.this);
                            bookListVerticalBean.archClickListener = BookStoreFilterFragment.this;
                            // Flags the first and last book rows of this page; this branch is only
                            // reached when the server list was non-empty.
                            markEdgeItems(bookListVerticalBean);
                            items.addAll(bookListVerticalBean.bookListVerticalBeanList);
                        }
                        // items is handed to the adapter and redrawn in full; later pages bypass
                        // items and go straight to the wrapped adapter.
                        setItems(items);
                        adapter2.notifyDataSetChanged();
                        loading = false;
                        stateLayout.clearState();
                        getRecyclerView().setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className + " getDataByObservable ", throwable);
                        stateLayout.clearState();
                        // If options loaded but results failed, the header stays with an error
                        // footer. If the options themselves failed, a full-page error offers a
                        // retry that reruns the whole chain.
                        if (filterLoaded) {
                            getRecyclerView().setVisibility(View.VISIBLE);
                            addFilterHeader();
                            setItems(items);
                            adapter2.showError();
                        } else {
                            stateLayout.showError();
                            stateLayout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
                                @Override
                                public void onRetryClick() {
                                    loadFilterOptions();
                                }
                            });
                        }
                    }
                }));
    }

    /**
     * Builds a new StatInfo on each call, tagged filter for both extra and tabName. Later click
     * and exposure stats read this back from each item.
     */
    private StatInfo createModuleInfo() {
        StatInfo moduleInfo = new StatInfo();
        moduleInfo.extra = "filter";
        moduleInfo.tabName = "filter";
        return moduleInfo;
    }

    private void reportPageView() {
        StatsUtils.onEventOnly("filter");
    }

    /**
     * Resets items to the two header entries and sets headerCount to match; any book rows already
     * in items are discarded.
     */
    private void addFilterHeader() {
        items.clear();
        items.add(filterEntity);
        ThinDividerBean dividerBean = new ThinDividerBean();
        dividerBean.left = (int) (getResources().getDimension(R.dimen.margin_border_dimension));
        dividerBean.right = (int) (getResources().getDimension(R.dimen.margin_border_dimension));
        dividerBean.top = DeviceUtils.dpToPx(5.0F);
        items.add(dividerBean);
        headerCount = 2; //filter entity , thin divider bean
    }

    /**
     * Loads shelf ids only while shelfBookIds is null, resolving userId first if it is unset.
     * Callers run it on the io scheduler before results are converted, so each row's shelf state
     * is known when it is built.
     */
    private void ensureShelfBookIds() {
        if (shelfBookIds == null) {
            // Assigned before the read, so a read that throws still leaves a non-null list and is
            // not retried on later pages.
            shelfBookIds = new ArrayList<>();
            //try load it
            if (userId == null) {
                userId = UserManager.getInstance().getCurrentUserId();
            }
            saveShelfBookIds(BookShelfManager.getInstance().getRecords(userId));
        }
    }

    /**
     * refresh data triggered by options selected
     */
    public void refreshData(Map<String, String> newParams) {
        //load with page 1 as result of options clicking
        page = 1;
        // Marks a refresh as in flight, so load-more responses and onRetry are ignored until it
        // succeeds.
        refreshing = true;
        //Clear loaded items
        clearLoadedItems();
        //Footer shows loading
        adapter2.showLoading();
        // Unlike the first load, this does not fetch options again; newParams already carries the
        // current selection.
        addDisposable(filterApi.getFilterResultObservable(newParams, page, pageSize).subscribeOn(Schedulers.io())
                .map(new Function<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>, HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>>() {
                    @Override
                    public HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> apply(HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> arrayListHttpResultBean) throws Exception {
                        // Shelf ids are ensured on the io thread before rows are built on the main
                        // thread.
                        ensureShelfBookIds();
                        return arrayListHttpResultBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>>() {
                    @Override
                    public void accept(HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> arrayListHttpResultBean) throws Exception {
                        ArrayList<ChoicenessHttpBean.ContentBean> fitBooks = arrayListHttpResultBean.getValue();
                        ArchAdapter adapter = adapter2.getWrappedAdapter();
                        if (fitBooks == null || fitBooks.isEmpty()) {
                            adapter2.showEmpty();

                        } else {
                            BookListVerticalBean bookListVerticalBean =
                                    BookListVerticalBean.convertContentBeans2BookListVerticalBean(fitBooks, shelfBookIds, createModuleInfo(), BookStoreFilterFragment.this);
                            bookListVerticalBean.archClickListener = BookStoreFilterFragment.this;
                            BookListVerticalBean.BookVerticalItem firstItem = bookListVerticalBean.bookListVerticalBeanList.get(0);

                            //considering the filter header
                            firstItem.isFirstItem = true;
                            firstItem.paddingTop = 4f;

                            //mark edge items by the bean list
                            markEdgeItems(bookListVerticalBean);
                            // New rows go after the header that clearLoadedItems kept; items is
                            // left untouched.
                            adapter.addAll(bookListVerticalBean.bookListVerticalBeanList);
                        }
                        adapter2.notifyDataSetChanged();
                        stateLayout.clearState();
                        loading = false;
                        refreshing = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the footer shows the error; the header stays in place.
                        adapter2.showError();
                        Logger.error(className + " refreshData ", throwable);
                    }
                }));
    }

    /**
     * Removes every row after the header, from the end down to index headerCount so earlier
     * indices do not shift. For example, a count of 42 with headerCount 2 removes indices 41 to 2,
     * which is 40 rows. With headerCount 0, everything is removed.
     */
    @NonNull
    private void clearLoadedItems() {
        ArchAdapter adapter = adapter2.getWrappedAdapter();
        int count = adapter.getItemCount();
        //remove items from adapter
        if (count > headerCount) {
            for (int i = count - 1; i >= headerCount; i--) {
                adapter.removeItem(i);
            }
        }
        //refresh display
        adapter2.notifyDataSetChanged();
    }

    /**
     * load more data
     */
    public void loadMoreData(Map<String, String> params) {
        // The page number advances before the request; for example, after page 1 has loaded, the
        // next call asks for page 2.
        page++;
        addDisposable(filterApi.getFilterResultObservable(params, page, pageSize)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>, HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>>() {
                    @Override
                    public HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> apply(HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> arrayListHttpResultBean) throws Exception {
                        ensureShelfBookIds();
                        return arrayListHttpResultBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>>() {
                    @Override
                    public void accept(HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> arrayListHttpResultBean) throws Exception {
                        // A response that arrives after a refresh has started is dropped, so stale
                        // rows are never appended below the new results.
                        if (refreshing) {
                            return;
                        }
                        ArrayList<ChoicenessHttpBean.ContentBean> fitBooks = arrayListHttpResultBean.getValue();
                        if (fitBooks == null || fitBooks.isEmpty()) {
                            // An empty page leaves page advanced and shows the no-more footer
                            // instead of appending.
                            adapter2.showNoMore();
                        } else {
                            ArchAdapter adapter = adapter2.getWrappedAdapter();
                            BookListVerticalBean bookListVerticalBean =
                                    BookListVerticalBean.convertContentBeans2BookListVerticalBean(fitBooks, shelfBookIds, createModuleInfo(), BookStoreFilterFragment.this);
                            bookListVerticalBean.archClickListener = BookStoreFilterFragment.this;
                            // The previous last row loses its last flag and the new page's last
                            // row gains it, so only the tail of the whole list is marked.
                            updateEdgeFlags(bookListVerticalBean, adapter);
                            adapter.addAll(bookListVerticalBean.bookListVerticalBeanList);
                            adapter2.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className + " loadMoreData ", throwable);
                        adapter2.showError();
                    }
                }));
    }

    /**
     * Needs a non-empty bean list, because get(0) and size() - 1 require at least one row; a
     * single-row page gets both flags on the same item.
     */
    private void markEdgeItems(BookListVerticalBean bookListVerticalBean) {
        bookListVerticalBean.bookListVerticalBeanList.get(0).isFirstItem = true;
        bookListVerticalBean.bookListVerticalBeanList.get(bookListVerticalBean.bookListVerticalBeanList.size() - 1).isLastItem = true;
    }

    private void updateEdgeFlags(BookListVerticalBean bookListVerticalBean, ArchAdapter adapter) {
        // Reads the current last adapter item; if it is not a book row, for example when only the
        // header is present, nothing is cleared.
        ArchItem archItem = adapter.getItem(adapter.getItemCount() - 1);
        if (archItem instanceof BookListVerticalBean.BookVerticalItem) {
            BookListVerticalBean.BookVerticalItem lastItem = (BookListVerticalBean.BookVerticalItem) archItem;
            lastItem.isLastItem = false;
        }
        bookListVerticalBean.bookListVerticalBeanList.get(bookListVerticalBean.bookListVerticalBeanList.size() - 1).isLastItem = true;
    }

    /**
     * Stores the new selection, so later load-more and footer refresh use it, then reloads from
     * page 1.
     */
    @Override
    public void onFilterChanged(Map<String, String> filterParams) {
        this.filterParams = filterParams;
        refreshData(filterParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener before release, so the shared FilterEntity keeps no reference to
        // this fragment; nulling the field makes a second call skip this block.
        if (null != filterEntity) {
            filterEntity.setListener((FilterChangeListener) null);
            filterEntity.release();
            filterEntity = null;
        }
        BookShelfManager.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(com.lanrera.zxbook.common.arch.ItemClickListener.ClickAction clickType, Object data, int position) {
        // A null action is ignored rather than switched on.
        if (clickType == null) {
            return;
        }
        switch (clickType) {
            case TO_READER:
                if (data instanceof BookListVerticalBean.BookVerticalItem) {
                    BookListVerticalBean.BookVerticalItem item = (BookListVerticalBean.BookVerticalItem) data;
                    long bookId = item.id;
                    ReaderActivity.start(getContext(), bookId);
                    StatInfo moduleInfo = item.moduleInfo;
                    if (moduleInfo != null) {
                        // Position minus headerCount gives the book's index among the rows; for
                        // example, adapter position 5 is reported as 3.
                        StatsUtils.onReadClick("filter", String.valueOf(moduleInfo.tabId), moduleInfo.tabName, moduleInfo.position, "book_vertical_list", position - headerCount, item.name, String.valueOf(item.id));
                    } else {
                        Logger.error("module info is null when to reader in filter");
                    }
                }
                break;
            case ADD_TO_BOOK_SHELF:
                if (data instanceof BookListVerticalBean.BookVerticalItem) {
                    BookListVerticalBean.BookVerticalItem item = (BookListVerticalBean.BookVerticalItem) data;
                    StatInfo moduleInfo = item.moduleInfo;
                    if (moduleInfo != null) {
                        StatsUtils.onAddToBookShelf("filter", String.valueOf(moduleInfo.tabId), moduleInfo.tabName, moduleInfo.position, "book_vertical_list", position - headerCount, item.name, String.valueOf(item.id));
                    } else {
                        Logger.error("module info is null when to book detail in filter");
                    }
                    BookShelfAnalytics.reportAddBookShelfClick(item.id, item.name, StatsTypes.EntrySource.book_list, "booklist");
                    // Stats are sent first, then the book goes to the shelf through
                    // BookShelfManager. This row's flag is not changed here, only by
                    // refreshBookSelectState.
                    BookShelfManager.getInstance().addRecord(item.id, "", 1, item.name, item.author, item.imgUrl);
                }
                break;
            case TO_BOOK_DETAIL:
                // Detail clicks carry a BookListEntity.BookEntity rather than a vertical item, and
                // they navigate through its linkUrl via UriRouter; an empty link is only logged.
                if (data instanceof BookListEntity.BookEntity) {
                    BookListEntity.BookEntity bookEntity = (BookListEntity.BookEntity) data;
                    StatsUtils.onItemClick(bookEntity.moduleInfo.extra, String.valueOf(bookEntity.moduleInfo.tabId), bookEntity.moduleInfo.tabName,
                            bookEntity.moduleInfo.position, "book_vertical_list", position - headerCount, bookEntity.name,
                            String.valueOf(bookEntity.id));
                    String bookUrl = bookEntity.linkUrl;
                    if (!TextUtils.isEmpty(bookUrl)) {
                        Uri uri = Uri.parse(bookUrl);
                        UriRouter.handleUri(getContext(), uri);
                    } else {
                        Logger.debug("linkUrl为null");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Load-more runs only when neither the first load nor a refresh is in progress, and it uses
     * the current filterParams.
     */
    @Override
    public void onRetry() {
        if (!loading && !refreshing) {
            loadMoreData(filterParams);
        }
    }

    @Override
    public void onFooterClick(int footerViewType) {
        // Only footer type 2 restarts the list from page 1; other footer types are ignored here.
        if (footerViewType == 2) {
            refreshData(filterParams);
        }
    }

    /**
     * Re-reads the current user's shelf records on the io scheduler instead of taking the passed
     * records, then updates the rows on the main thread.
     */
    @Override
    public void onBooksLoadedWithFlag(final boolean exist, List<BookShelfRecord> records) {
        addDisposable(io.reactivex.Single.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean s) throws Exception {
                        // userId is resolved only when no ids are known yet and it is still null.
                        if (shelfBookIds.isEmpty() && null == userId) {
                            userId = UserManager.getInstance().getCurrentUserId();
                        }
                        List<BookShelfRecord> records = BookShelfManager.getInstance().getRecords(userId);
                        saveShelfBookIds(records);
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) throws Exception {
                        refreshBookSelectState();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className + " change book state failed ", throwable);
                    }
                }));
    }

    /**
     * Walks every adapter item and notifies only the rows whose on-shelf state changed; nothing
     * happens while shelfBookIds is null.
     */
    private void refreshBookSelectState() {
        ArchAdapter adapter = adapter2.getWrappedAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ArchItem archItem = adapter.getItem(i);
            if (archItem instanceof BookListVerticalBean.BookVerticalItem) {
                BookListVerticalBean.BookVerticalItem bookVerticalItem = (BookListVerticalBean.BookVerticalItem) archItem;
                if (null != shelfBookIds) {
                    boolean newState = shelfBookIds.contains(bookVerticalItem.id);
                    if (bookVerticalItem.hasInBookShelf != newState) {
                        bookVerticalItem.hasInBookShelf = newState;
                        adapter2.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Uses the given records directly and updates the rows on the calling thread.
     */
    @Override
    public void onBooksLoaded(List<BookShelfRecord> records) {
        saveShelfBookIds(records);
        refreshBookSelectState();
    }

    /**
     * Exposure callback: reports the shown book with its index among the rows, which is position
     * minus headerCount.
     */
    @Override
    public void onItemClick(BookListEntity.BookEntity bookEntity, int position) {
        StatsUtils.onItemExposed(bookEntity.moduleInfo.extra, String.valueOf(bookEntity.moduleInfo.tabId), bookEntity.moduleInfo.tabName,
                bookEntity.moduleInfo.position, "book_vertical_list", position - headerCount, bookEntity.name, String.valueOf(bookEntity.id));
    }
}
