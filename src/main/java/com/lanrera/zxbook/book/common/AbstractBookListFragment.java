/*
 * Shows a paged book list on top of BookListFragment. initView wraps the base adapter in a
 * HeaderFooterAdapter with a footer. refreshData replaces the list with the first page and
 * loadMoreData appends further pages; both take their request from the subclass's createRequest(),
 * map each response into a BookListVerticalBean (filling bookIds from shelf records when that set
 * is empty), and add its items on the main thread. refreshData resets pageNum, hasMore and
 * firstPage, and loadMoreData does nothing until a first load has finished. Between initData and
 * onDestroyView the fragment listens to BookShelfManager and updates each item's hasInBookShelf
 * flag when the shelf changes.
 */
package com.lanrera.zxbook.book.common;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.book.search.BookListFooterView;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.FooterListener;
import com.lanrera.zxbook.common.arch.HeaderFooterAdapter;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.view.StateLayout;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;
import com.lanrera.zxbook.user.shelf.ShelfListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加下拉刷新，上拉加载的列表界面
 */
public abstract class AbstractBookListFragment extends BookListFragment implements FooterListener, ShelfListener {
    /**
     * Item changes go to the wrapped ArchAdapter from getWrappedAdapter(), while change
     * notifications and footer states (loading, error, stop) go through this wrapper.
     */
    protected HeaderFooterAdapter adapter3;
    /**
     * Footer view given to adapter3, built with isHeaderEnabled() as its flag.
     */
    protected BookListFooterView searchHeader;
    /**
     * 当前页码，默认为1
     */
    protected int pageNum = 1;
    /**
     * 服务器是否还有更多，默认true
     */
    protected boolean hasMore = true;
    /**
     * 标志是否是第一页，默认true
     */
    protected boolean firstPage = true;

    /**
     * Registers for shelf callbacks; paired with removeListener in onDestroyView.
     */
    @Override
    public void initData() {
        super.initData();
        BookShelfManager.getInstance().addListener(this);
    }

    /**
     * super.initView runs first so its divider and item types are in place before the wrapper
     * replaces the recycler's adapter.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        ArchAdapter archAdapter = getAdapter();
        // Clicks from the base adapter's items come back to this fragment's onItemClick.
        archAdapter.setItemClickListener(this);
        adapter3 = new HeaderFooterAdapter(archAdapter);
        searchHeader = new BookListFooterView(getActivity(), isHeaderEnabled());
        adapter3.setFooter(searchHeader);
        adapter3.setListener(this);
        // With load more enabled, the footer stays visible even when the list has no items.
        adapter3.setShowFooterWhenEmpty(isLoadMoreEnabled());
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setAdapter(adapter3);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_page_bg));

        // Hook called after the wrapper is attached, so subclasses work with a list that already
        // has its adapter.
        initExtraViews();
        //薄分割线
        ViewHolderRegistry.getInstance().register(ThinDividerBean.class, R.layout.list_divider_thin_view, DividerViewHolder.class);
    }

    //子类添加额外控件
    protected void initExtraViews() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStartLoad runs on every onStart, not only the first, so a subclass that refreshes
        // there reloads each time the fragment starts again.
        onStartLoad();
    }

    protected void onStartLoad() {

    }

    @Override
    public void onDestroyView() {
        // Unregisters before super.onDestroyView, since the shelf callbacks touch adapter3 and the
        // recycler.
        BookShelfManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Reloads from page one: resets paging state, empties the list, hides the recycler behind the
     * state layout's loading view, then requests the first page.
     */
    public void refreshData() {
        pageNum = 1;
        hasMore = true;
        firstPage = true;
        adapter3.showLoading();

        adapter3.getWrappedAdapter().clear();
        adapter3.notifyDataSetChanged();
        getRecyclerView().setVisibility(View.GONE);
        stateLayout.showLoading();

        // When not refreshable, the page stays in the loading state with an empty list.
        if (!isRefreshable()) {
            return;
        }

        Observable<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> observable = createRequest();
        // A null request also leaves the loading state in place.
        if (observable == null) {
            return;
        }
        addDisposable(
                observable
                        .map(new Function<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>, BookListVerticalBean>() {
                            @Override
                            public BookListVerticalBean apply(HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> response) throws Exception {
                                if (response == null || response.getCode() == 5000) {
                                    return null;
                                }

                                // A response with no value maps to a fresh bean instead of passing
                                // a null list to the converter.
                                if (response.getValue() == null) {
                                    return new BookListVerticalBean();
                                }

                                // Shelf ids are read inside map, before observeOn, so the lookup
                                // runs off the main thread whenever createRequest() emits off it;
                                // it runs only while bookIds is empty.
                                if (bookIds.isEmpty()) {
                                    if (userId == null) {
                                        userId = UserManager.getInstance().getCurrentUserId();
                                    }

                                    List<BookShelfRecord> records = BookShelfManager.getInstance().getRecords(userId);
                                    updateBookIds(records);
                                }

                                return BookListVerticalBean.convertContentBeans2BookListVerticalBean(response.getValue(),
                                        bookIds, isShowRank(), getSourceTag(), getModuleInfo(), AbstractBookListFragment.this);
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BookListVerticalBean>() {
                            @Override
                            public void accept(BookListVerticalBean newBookListVerticalBean) throws Exception {
                                // Called before the result is checked, on both empty and filled
                                // results, but not on errors.
                                onRefreshFinished();

                                // An empty or missing list shows the empty state and keeps the
                                // recycler hidden; firstPage stays true, so loadMoreData stays
                                // blocked until a refresh succeeds or fails.
                                if (newBookListVerticalBean == null || newBookListVerticalBean.bookListVerticalBeanList == null ||
                                        newBookListVerticalBean.bookListVerticalBeanList.isEmpty()) {
                                    showEmptyState();
                                    getRecyclerView().setVisibility(View.GONE);
                                } else {
                                    // Set on the bean, where BookListVerticalViewHolder reads it
                                    // for its nested adapter's clicks.
                                    newBookListVerticalBean.archClickListener = AbstractBookListFragment.this;
                                    ArchAdapter adapter = adapter3.getWrappedAdapter();
                                    // The list is non-empty here, so both edge indexes are valid;
                                    // a single item gets both flags.
                                    markEdgeItems(newBookListVerticalBean);
                                    adapter.addAll(newBookListVerticalBean.bookListVerticalBeanList);
                                    adapter3.notifyDataSetChanged();
                                    // From here loadMoreData may request the next page.
                                    firstPage = false;
                                    stateLayout.clearState();
                                    getRecyclerView().setVisibility(View.VISIBLE);
                                    // Runs after the items are added and announced, before the
                                    // scroll to the top.
                                    onDataLoaded();
                                    //滚动到第一个item
                                    getRecyclerView().scrollToPosition(0);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed first page clears the list, shows the error view with a
                                // retry that reruns refreshData, and sets firstPage to false,
                                // which unblocks loadMoreData.
                                adapter3.getWrappedAdapter().clear();
                                adapter3.notifyDataSetChanged();
                                adapter3.showError();
                                getRecyclerView().setVisibility(View.GONE);
                                firstPage = false;
                                stateLayout.showError();
                                stateLayout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
                                    @Override
                                    public void onRetryClick() {
                                        refreshData();
                                    }
                                });
                                Logger.error(className + " refreshData ", throwable);
                            }
                        })
        );
    }

    protected void onRefreshFinished() {

    }

    /**
     * item都更新后调用
     */
    protected void onDataLoaded() {

    }

    /**
     * Hook passed to the converter; null by default.
     */
    protected String getSourceTag() {
        return null;
    }

    /**
     * Hook passed to the converter as its rank flag; false by default.
     */
    protected boolean isShowRank() {
        return false;
    }

    /**
     * Returning false makes refreshData stop after clearing the list and showing loading.
     */
    protected boolean isRefreshable() {
        return true;
    }

    /**
     * Returning false makes loadMoreData return without doing anything.
     */
    protected boolean canLoadMore() {
        return true;
    }

    /**
     * Passed to the footer view's constructor in initView, so it is read once per view creation.
     */
    protected boolean isHeaderEnabled() {
        return false;
    }

    /**
     * Read once in initView to decide whether the footer shows on an empty list.
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Called by both refreshData and loadMoreData; refreshData treats a null return as nothing to
     * load.
     */
    protected abstract Observable<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> createRequest();


    @Override
    public void onFooterClick(int position) {

    }

    /**
     * Appends the next page. It returns at once when canLoadMore() is false, hasMore is false or
     * no first load has finished; otherwise pageNum goes up before createRequest() is called, so a
     * request built from pageNum sees the new value, e.g. 2 after the first page.
     */
    public void loadMoreData() {
        if (!canLoadMore() || !hasMore || firstPage) {
            return;
        }

        pageNum += 1;

        addDisposable(createRequest()
                .map(new Function<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>, BookListVerticalBean>() {
                    @Override
                    public BookListVerticalBean apply(HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> response) throws Exception {
                        if (response == null || response.getCode() == 5000) {
                            return null;
                        }

                        if (response.getValue() == null) {
                            return new BookListVerticalBean();
                        }

                        if (bookIds.isEmpty()) {
                            if (userId == null) {
                                userId = UserManager.getInstance().getCurrentUserId();
                            }

                            List<BookShelfRecord> records = BookShelfManager.getInstance().getRecords(userId);
                            updateBookIds(records);
                        }

                        return BookListVerticalBean.convertContentBeans2BookListVerticalBean(response.getValue(),
                                bookIds, isShowRank(), getSourceTag(), getModuleInfo(), AbstractBookListFragment.this);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BookListVerticalBean>() {
                    @Override
                    public void accept(BookListVerticalBean newBookListVerticalBean) throws Exception {
                        ArchAdapter adapter = adapter3.getWrappedAdapter();
                        if (newBookListVerticalBean == null || newBookListVerticalBean.bookListVerticalBeanList == null ||
                                newBookListVerticalBean.bookListVerticalBeanList.isEmpty()) {
                            // An empty or missing page stops the footer's loading; pageNum keeps
                            // its new value.
                            adapter3.stopLoadMore();

                        } else {
                            // Must run before addAll, while the adapter's last item is still the
                            // previous page's last; e.g. with ten items, the item at index 9 loses
                            // isLastItem and the new page's final item gains it.
                            updateLastItemFlag(newBookListVerticalBean, adapter);

                            newBookListVerticalBean.archClickListener = AbstractBookListFragment.this;
                            adapter.addAll(newBookListVerticalBean.bookListVerticalBeanList);
                            adapter3.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed page only stops the footer's loading and logs; the items
                        // already shown stay.
                        adapter3.stopLoadMore();
                        Logger.error(className + " loadMoreData ", throwable);
                    }
                }));

    }

    /**
     * Sets isFirstItem on index 0 and isLastItem on the final index; callers must pass a non-empty
     * list.
     */
    private void markEdgeItems(BookListVerticalBean newBookListVerticalBean) {
        newBookListVerticalBean.bookListVerticalBeanList.get(0).isFirstItem = true;
        newBookListVerticalBean.bookListVerticalBeanList.get(newBookListVerticalBean.bookListVerticalBeanList.size() - 1).isLastItem = true;
    }

    /**
     * Moves the isLastItem flag from the adapter's current last item, if it is a BookVerticalItem,
     * to the last item of the new page.
     */
    private void updateLastItemFlag(BookListVerticalBean newBookListVerticalBean, ArchAdapter adapter) {
        ArchItem oldLastItem = adapter.getItem(adapter.getItemCount() - 1);
        if (oldLastItem instanceof BookListVerticalBean.BookVerticalItem) {
            ((BookListVerticalBean.BookVerticalItem) oldLastItem).isLastItem = false;
        }
        newBookListVerticalBean.bookListVerticalBeanList.get(newBookListVerticalBean.bookListVerticalBeanList.size() - 1).isLastItem = true;
    }

    /**
     * Overridable; the default uses the common_empty_view layout.
     */
    protected void showEmptyState() {
        stateLayout.setEmptyView(R.layout.common_empty_view);
        stateLayout.showEmpty();
    }

    /**
     * Replaces the base implementation so items set by BookListFragment.setBookList go into the
     * wrapped adapter and are announced through adapter3.
     */
    @Override
    public void setItems(List<? extends ArchItem> items) {
        ArchAdapter adapter = adapter3.getWrappedAdapter();
        adapter.clear();
        adapter.addAll(items);
        adapter3.notifyDataSetChanged();
    }

    /**
     * A footer retry goes through loadMoreData with all its guards.
     */
    @Override
    public void onRetry() {
        loadMoreData();
    }

    /**
     * The passed flag and records are not used; the records are read again from BookShelfManager
     * on an io thread, and the items are updated on the main thread.
     */
    @Override
    public void onBooksLoadedWithFlag(boolean syncing, List<BookShelfRecord> records) {
        Logger.debug("onBookShelfChange --- ");
        addDisposable(Single.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // userId is looked up only while bookIds is empty and userId is unset.
                        if (bookIds.isEmpty() && userId == null) {
                            userId = UserManager.getInstance().getCurrentUserId();
                        }

                        List<BookShelfRecord> records = BookShelfManager.getInstance().getRecords(userId);
                        updateBookIds(records);
                        return true;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        updateAddedState();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className + ",change add to bookShelf state failed: ", throwable);
                    }
                }));
    }

    /**
     * Walks every item in the wrapped adapter and, for each BookVerticalItem whose presence in
     * bookIds differs from its hasInBookShelf, updates the flag and notifies that position, so
     * unchanged rows are not rebound; it must run on the main thread.
     */
    private void updateAddedState() {
        ArchAdapter adapter = adapter3.getWrappedAdapter();

        for (int i = 0; i < adapter.getItemCount(); i++) {
            ArchItem item = adapter.getItem(i);
            if (item instanceof BookListVerticalBean.BookVerticalItem) {
                BookListVerticalBean.BookVerticalItem bookVerticalBean = ((BookListVerticalBean.BookVerticalItem) item);
                Logger.debug("changeBookListState --- bookVerticalBean = " + bookVerticalBean);
                Logger.debug("changeBookListState --- mBookIds = " + bookIds);

                if (bookIds == null) {
                    continue;
                }

                boolean hasInBookShelf = bookIds.contains(bookVerticalBean.id);
                boolean oldState = bookVerticalBean.hasInBookShelf;
                if (oldState != hasInBookShelf) {
                    bookVerticalBean.hasInBookShelf = hasInBookShelf;
                    adapter3.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Rebuilds bookIds from scratch: a null or empty list leaves it empty, and duplicate records
     * add duplicate ids.
     */
    protected void updateBookIds(List<BookShelfRecord> records) {
        bookIds.clear();
        if (records != null && !records.isEmpty()) {
            for (BookShelfRecord record : records) {
                bookIds.add(record.bookId);
            }
        }
    }

    /**
     * Uses the records it is given and updates the items on the calling thread without a thread
     * switch.
     */
    @Override
    public void onBooksLoaded(List<BookShelfRecord> records) {
        Logger.debug("onShelfSync --- ");
        updateBookIds(records);
        updateAddedState();
    }

    /**
     * Read by BookListFragment.initView for the divider decoration, which gets two columns instead
     * of the base one.
     */
    @Override
    protected int getColumnCount() {
        return 2;
    }
}
