/*
 * Base fragment for book lists: it sets up the divider and view holder types, fills the list from
 * a serialized "book_list" argument, and turns item clicks into shelf additions, routing, reader
 * launches and stats events. initData starts resolving userId on an io thread through
 * createAccountObservable and, when the arguments carry a list, setBookList converts it off the
 * main thread and hands setItems a one-element list holding the whole BookListVerticalBean.
 * bookIds holds shelf book ids for subclasses to fill; getModuleInfo, onBookItemClick and
 * getColumnCount are hooks with defaults of null, nothing and one.
 */
package com.lanrera.zxbook.book.common;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.arch.ItemClickListener.ClickAction;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfAnalytics;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.view.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class BookListFragment extends AccountAwareFragment implements OnBookListItemExposedListener {
    /**
     * 用户书架上的本地图书id集合
     */
    protected List<Long> bookIds = new ArrayList<>();

    @Override
    public void initData() {
        super.initData();
        // Subscribed only for the side effect of setting userId; the emitted value is ignored and
        // failures are only logged.
        addDisposable(createAccountObservable().subscribe(o -> {

        }, throwable -> {
            Logger.error(className + " initData ", throwable);
        }));

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        ArrayList<ChoicenessHttpBean.ContentBean> list =
                (ArrayList<ChoicenessHttpBean.ContentBean>) arguments.getSerializable("book_list");
        if (list == null) {
            return;
        }
        setBookList(list);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        ListDividerDecoration dividerItemDecoration = new ListDividerDecoration(getActivity(), OrientationHelper.VERTICAL);
        // The 94dp and 16dp margins are converted to pixels for the current screen density.
        dividerItemDecoration.setMargins(DeviceUtils.dpToPx(94.0F), 0, DeviceUtils.dpToPx(16.0F), 0);
        dividerItemDecoration.setDivider(getResources().getDrawable(R.drawable.shelf_item_divider));
        dividerItemDecoration.setBackgroundDrawable(getResources().getDrawable(R.drawable.divider_white_bg));
        // Uses getColumnCount(), which AbstractBookListFragment overrides to return 2.
        dividerItemDecoration.setColumnCount(getColumnCount());
        getRecyclerView().addItemDecoration(dividerItemDecoration);
        // Registration runs after super.initView and before any item is bound.
        registerItemTypes();
    }

    /**
     * Converts the list on an io thread and applies it on the main thread. setItems is called on
     * both outcomes: with an empty list after the empty view is shown, or with a single
     * BookListVerticalBean that its view holder expands into a nested list.
     */
    public void setBookList(ArrayList<ChoicenessHttpBean.ContentBean> beanList) {
        addDisposable(Single.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Boolean, BookListVerticalBean>() {
                    @Override
                    public BookListVerticalBean apply(Boolean aBoolean) throws Exception {
                        return BookListVerticalBean.convertContentBeans2BookListVerticalBean(beanList, getModuleInfo(), BookListFragment.this);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BookListVerticalBean>() {
                    @Override
                    public void accept(BookListVerticalBean bookListVerticalBean) throws Exception {
                        List<BookListVerticalBean> bookLists = new ArrayList<>();
                        if (bookListVerticalBean == null || bookListVerticalBean.bookListVerticalBeanList == null ||
                                bookListVerticalBean.bookListVerticalBeanList.isEmpty()) {
                            stateLayout.showEmpty();
                        } else {
                            stateLayout.clearState();
                            bookLists.add(bookListVerticalBean);
                        }

                        setItems(bookLists);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors show the error view but leave existing items in place.
                        stateLayout.showError();
                        Logger.error(className + " refreshData ", throwable);
                    }
                }));
    }

    /**
     * Cold observable: userId is set only when a caller subscribes, and only if it is still null,
     * so the first resolved id is kept.
     */
    protected Observable<Boolean> createAccountObservable() {
        return Observable.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        if (userId == null) {
                            userId = UserManager.getInstance().getCurrentUserId();
                        }
                        return aBoolean;
                    }
                });
    }

    protected void registerItemTypes() {
        ViewHolderRegistry registry = ViewHolderRegistry.getInstance();
        // BookListVerticalBean and BookListGroupBean share the item_book_list layout but bind
        // through different holders.
        registry.register(BookListVerticalBean.class, R.layout.item_book_list, BookListVerticalViewHolder.class);
        registry.register(BookListVerticalBean.BookVerticalItem.class, R.layout.item_book_list_vertical, BookListItemHolder.class);
        registry.register(BookListGroupBean.class, R.layout.item_book_list, BookListHorizontalViewHolder.class);
    }

    /**
     * Dispatches by action; a null action, an unlisted action or data of the wrong type does
     * nothing.
     */
    @Override
    public void onItemClick(ClickAction action, Object data, int pPosition) {
        if (action == null) {
            return;
        }
        switch (action) {
            case ADD_TO_BOOK_SHELF:
                if (data instanceof BookListVerticalBean.BookVerticalItem) {
                    BookListVerticalBean.BookVerticalItem item = (BookListVerticalBean.BookVerticalItem) data;
                    if (item.moduleInfo != null) {
                        // Stats need moduleInfo; without it only an error is logged, and the shelf
                        // analytics and the shelf add below still run.
                        StatsUtils.onAddToBookShelf(item.moduleInfo.extra, String.valueOf(item.moduleInfo.tabId), item.moduleInfo.tabName, item.moduleInfo.position,
                                "book_vertical_list", pPosition, item.name, String.valueOf(item.id));
                    } else {
                        Logger.error("module info is null when to book detail in " + getClass().getSimpleName());
                    }
                    //埋点，添加到书架
                    BookShelfAnalytics.reportAddBookShelfClick(item.id, item.name, StatsTypes.EntrySource.book_list, getModuleInfo() != null ? getModuleInfo().extra : null);
                    // Adds the book with the name, author and cover URL taken from the item.
                    BookShelfManager.getInstance().addRecord(item.id, "", 1, item.name, item.author, item.imgUrl);
                }
                break;
            case TO_BOOK_DETAIL:
                if (data instanceof BookListEntity.BookEntity) {
                    BookListEntity.BookEntity item = (BookListEntity.BookEntity) data;
                    // The subclass hook runs before stats and routing.
                    onBookItemClick(item, pPosition);
                    if (item.moduleInfo != null) {
                        StatsUtils.onItemClick(item.moduleInfo.extra, String.valueOf(item.moduleInfo.tabId), item.moduleInfo.tabName, item.moduleInfo.position,
                                "book_vertical_list", pPosition, item.name, String.valueOf(item.id));
                    }
                    String linkUrl = item.linkUrl;
                    // Navigation goes through the item's link URL; an empty one is only logged.
                    if (!TextUtils.isEmpty(linkUrl)) {
                        Uri uri = Uri.parse(linkUrl);
                        UriRouter.handleUri(getContext(), uri);
                    } else {
                        Logger.debug("linkUrl为null");
                    }
                }
                break;
            case TO_READER:
                if (data instanceof BookListVerticalBean.BookVerticalItem) {
                    BookListVerticalBean.BookVerticalItem item = (BookListVerticalBean.BookVerticalItem) data;
                    long bookId = item.id;
                    // The reader opens before the stats call, so missing module info does not
                    // block reading.
                    ReaderActivity.start(getContext(), bookId);

                    if (item.moduleInfo != null) {
                        StatsUtils.onReadClick(item.moduleInfo.extra,
                                String.valueOf(item.moduleInfo.tabId), item.moduleInfo.tabName, item.moduleInfo.position, "book_vertical_list",
                                pPosition, item.name, String.valueOf(item.id));
                    } else {
                        Logger.error("module info is null when to reader in " + getClass().getSimpleName());
                    }
                }
                break;
            case TO_MORE_BOOK_LIST:
                // Only BookListEntity data supplies the link; other data types are ignored.
                if (data instanceof BookListEntity) {
                    String linkUrl = ((BookListEntity) data).linkUrl;
                    if (!TextUtils.isEmpty(linkUrl)) {
                        Uri uri = Uri.parse(linkUrl);
                        UriRouter.handleUri(getContext(), uri);
                    } else {
                        Logger.debug("linkUrl为null");
                    }
                }
                break;
        }
    }

    /**
     * Exposure callback: despite its name it reports an item exposure, not a click.
     */
    @Override
    public void onItemClick(BookListEntity.BookEntity item, int pPosition) {
        // Items built without module info (getModuleInfo() is null in this class) are not reported.
        if (item.moduleInfo != null) {
            StatsUtils.onItemExposed(item.moduleInfo.extra, String.valueOf(item.moduleInfo.tabId), item.moduleInfo.tabName, item.moduleInfo.position,
                    "book_vertical_list", pPosition, item.name, String.valueOf(item.id));
        }
    }

    /**
     * Hook called from the TO_BOOK_DETAIL branch before stats and routing; empty by default.
     */
    protected void onBookItemClick(BookListEntity.BookEntity item, int pPosition) {

    }

    /**
     * Passed to the converter in setBookList and read by the shelf analytics call; null by
     * default.
     */
    protected StatInfo getModuleInfo() {
        return null;
    }

    /**
     * Column count given to the divider decoration in initView.
     */
    protected int getColumnCount() {
        return 1;
    }
}
