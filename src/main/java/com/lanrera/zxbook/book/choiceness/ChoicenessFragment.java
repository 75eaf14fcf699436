/*
 * Builds a featured-content feed from a list of cards passed in the fragment arguments and keeps
 * it in step with the user's bookshelf and daily check-in state. showCards first fills the adapter
 * with blank items, one per reserved slot. An IO-thread step then loads a banner ad and the shelf
 * book ids, and the main thread replaces each slot with a banner, scroll-box, shortcut or
 * book-list item and puts a footer in the last slot. Shelf and check-in listeners registered in
 * initData update the "in shelf" flags and a floating daily-sign view, and are removed in
 * onDestroyView. Clicks from the row holders arrive at onItemClick and are dispatched by action to
 * URIs, the book store, the reader or the shelf, with stats logged for each.
 */
package com.lanrera.zxbook.book.choiceness;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.common.AccountAwareFragment;
import com.lanrera.zxbook.book.common.BookListEntity;
import com.lanrera.zxbook.book.common.BookListGroupBean;
import com.lanrera.zxbook.book.common.BookListHeaderBean;
import com.lanrera.zxbook.book.common.BookListHeaderViewHolder;
import com.lanrera.zxbook.book.common.BookListHorizontalViewHolder;
import com.lanrera.zxbook.book.common.BookListItemHolder;
import com.lanrera.zxbook.book.common.BookListVerticalBean;
import com.lanrera.zxbook.book.common.BookListVerticalViewHolder;
import com.lanrera.zxbook.book.common.BookTypeItem;
import com.lanrera.zxbook.book.common.ChannelBean;
import com.lanrera.zxbook.book.common.ChannelTabBean;
import com.lanrera.zxbook.book.common.ChannelTabViewHolder;
import com.lanrera.zxbook.book.common.EmptyItemViewHolder;
import com.lanrera.zxbook.book.common.OnBookListItemExposedListener;
import com.lanrera.zxbook.book.common.StatInfo;
import com.lanrera.zxbook.common.CommonDialog;
import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.ad.AdSlot;
import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.checkin.CheckinInfo;
import com.lanrera.zxbook.user.checkin.CheckinInfoListener;
import com.lanrera.zxbook.user.checkin.CheckinManager;
import com.lanrera.zxbook.user.shelf.BookShelfAnalytics;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;
import com.lanrera.zxbook.user.shelf.ShelfListener;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ChoicenessFragment extends AccountAwareFragment implements BannerItemClickListener, OnBookListItemExposedListener, CheckinInfoListener, ShelfListener {
    /**
     * Ids of books on the current user's shelf. refreshShelfBookIds rebuilds the list in
     * background steps, and it is read on the main thread to set each book row's hasInBookShelf
     * flag.
     */
    private List<Long> shelfBookIds = new ArrayList<>();
    /**
     * The last shortcut card built. The TO_CHANNEL branch of onItemClick reads its tab id, name
     * and position for stats, so if several shortcut cards exist, every shortcut click is reported
     * against the last one built.
     */
    private ChannelTabBean channelTabBean;
    /**
     * Adapter index of the banner slot. It stays -1 until addBannerCard runs, and setBannerPlaying
     * does nothing while it is -1.
     */
    private int selectedBannerPosition = -1;
    /**
     * Banner ad loaded on the IO thread in showCards, and only when needShowSign is true.
     * addBannerCard reads it afterwards on the main thread, and null means the banner gets no ad.
     */
    private AdWrapper adEntry;
    private DailySignFloatView dailySignFloatView;
    private CheckinManager checkinManager;
    private BannerData bannerData;
    /**
     * Read from the "need_show_sign" argument, defaulting to true. It gates both the daily-sign
     * float view and the banner ad request.
     */
    private boolean needShowSign = true;

    /**
     * Resumes or pauses the banner carousel only if the banner row currently has a bound holder.
     * findViewHolderForAdapterPosition gives no BannerViewHolder when the row is not laid out, and
     * the instanceof check turns that case into a no-op.
     */
    public void setBannerPlaying(boolean playing) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null || selectedBannerPosition == -1) {
            return;
        }

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedBannerPosition);
        if (!(holder instanceof BannerViewHolder)) {
            return;
        }

        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        if (playing) {
            bannerViewHolder.resumeBanner();
        } else {
            bannerViewHolder.pauseBanner();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // View types are registered before showCards sets any items, so the adapter can map each
        // item class to its layout and holder.
        registerViewTypes();
        Bundle bundle = getArguments();
        BookShelfManager.getInstance().addListener(this);
        checkinManager = CheckinManager.getInstance();
        checkinManager.addInfoListener(this);
        if (bundle != null) {
            // A missing "choiceness_content" key gives null, and showCards then returns without
            // touching the adapter.
            ArrayList<ChoicenessHttpBean.CardsBean> cardsBeans = (ArrayList<ChoicenessHttpBean.CardsBean>) bundle.getSerializable("choiceness_content");
            needShowSign = bundle.getBoolean("need_show_sign", true);
            showCards(cardsBeans);
        }
        if (needShowSign) {
            // The float view is added hidden, and the fetched check-in info decides whether it is
            // shown.
            addDailySignFloatView();
            addDisposable(Observable.just(true)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Boolean, HttpResultBean<CheckinInfo>>() {
                        @Override
                        public HttpResultBean<CheckinInfo> apply(Boolean aBoolean) throws Exception {
                            return checkinManager.fetchCheckinInfo();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResultBean<CheckinInfo>>() {
                        @Override
                        public void accept(HttpResultBean<CheckinInfo> resultBean) throws Exception {
                            // Only code 2000 is accepted. Any other code is logged, and the float
                            // view keeps its current visibility, which is hidden right after
                            // addDailySignFloatView.
                            if (resultBean.getCode() != 2000) {
                                Logger.error("response code is: " + resultBean.getCode());
                                return;
                            }
                            updateDailySignFloatView(resultBean.getValue());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.error(className, throwable);
                        }
                    }));
        }
    }

    /**
     * Maps each item class to a layout and a holder. BookListVerticalBean and BookListGroupBean
     * share the item_book_list layout but use different holders. BookTypeItem maps to a blank view
     * and is the filler showCards places in reserved slots.
     */
    private void registerViewTypes() {
        ViewHolderRegistry registry = ViewHolderRegistry.getInstance();
        registry.register(BannerData.class, R.layout.banner_view, BannerViewHolder.class);
        registry.register(ChannelTabBean.class, R.layout.channel_tab_view, ChannelTabViewHolder.class);
        registry.register(BookListVerticalBean.BookVerticalItem.class, R.layout.item_book_list_vertical, BookListItemHolder.class);
        registry.register(BookListHeaderBean.class, R.layout.book_list_header, BookListHeaderViewHolder.class);
        registry.register(BookListVerticalBean.class, R.layout.item_book_list, BookListVerticalViewHolder.class);
        registry.register(BookListGroupBean.class, R.layout.item_book_list, BookListHorizontalViewHolder.class);
        registry.register(ChoicenessPlaceholderItem.class, R.layout.footer_choiceneess_view, JumpActionViewHolder.class);
        registry.register(BookTypeItem.class, R.layout.blank_view, EmptyItemViewHolder.class);
    }

    /**
     * Works in two passes joined by the map from card index to first adapter slot. Example: cards
     * [banner, book_list with 6 items, shortcut] give map {0:0, 1:1, 2:6}. The banner takes slot
     * 0, the book list takes 5 slots (1–5), and the shortcut takes slot 6. That gives index 7 and
     * listIndex 8, with the footer at slot 7.
     */
    public void showCards(final ArrayList<ChoicenessHttpBean.CardsBean> cardsBeans) {
        if (cardsBeans == null || cardsBeans.isEmpty()) {
            return;
        }

        int index = 0;
        int listIndex = 0;
        final SparseIntArray map = new SparseIntArray();
        // Reserve adapter slots: one per single-row card, a header plus at most four books per book list
        for (int i = 0; i < cardsBeans.size(); i++) {
            ChoicenessHttpBean.CardsBean cardsBean = cardsBeans.get(i);
            // Invalid cards get no map entry, which is how the second pass also skips them.
            if (cardsBean == null || cardsBean.type == null || cardsBean.items == null || cardsBean.items.isEmpty()) {
                Logger.error(className, "cardsBean == null || cardsBean.type == null || cardsBean.items == null || cardsBean.items.isEmpty()");
                continue;
            }
            // The slot start is recorded before index advances, so it points at the card's first
            // slot.
            map.put(i, index);
            switch (cardsBean.type) {
                case "banner":
                case "scroll_box":
                case "shortcut":
                    index++;
                    break;
                case "book_list":
                    // For example, 2 books reserve 3 slots (header plus 2), while 4 or more books
                    // reserve exactly 5.
                    if (cardsBean.items.size() < 4) {
                        index += (cardsBean.items.size() + 1);
                    } else {
                        index += 5;
                    }
                    break;
                // An unrecognised type still gets a map entry but reserves no slot, so it shares a
                // start index with the next card. The second pass ignores it through its own
                // default case.
                default:
                    break;
            }
        }

        // One extra slot at the end for the footer
        listIndex = index + 1;
        List<ArchItem> items = new ArrayList<>();
        for (int i = 0; i < listIndex; i++) {
            items.add(new BookTypeItem());
        }
        // Every slot holds a blank BookTypeItem, so each later setItem by index has a target. Any
        // slot that is never filled renders as a blank view.
        setItems(items);
        Logger.debug("map = " + map);
        final int finalListIndex = listIndex;
        Logger.debug("listIndex = " + finalListIndex);

        // The loading state lasts until the background step finishes. On success clearState
        // removes it, and on failure showError replaces it.
        stateLayout.showLoading();

        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        if (needShowSign) {
                            // The ad request runs on the IO thread because of subscribeOn. Its
                            // result is read later by addBannerCard in the main-thread consumer.
                            adEntry = AdManager.loadAd(AdSlot.BANNER, activity);
                            StatsUtils.onAdEvent("ad_request_exposed", "featured", AdManager.getAdSlotId(AdSlot.BANNER), AdManager.getAdChannel(AdSlot.BANNER));
                        }
                        shelfBookIds.clear();
                        // A null userId is filled from UserManager's current user before shelf
                        // records are read.
                        if (userId == null) {
                            userId = UserManager.getInstance().getCurrentUserId();
                        }
                        List<BookShelfRecord> dbBookList = BookShelfManager.getInstance().getRecords(userId);
                        // The shelf ids are ready before the consumer builds book rows, so
                        // hasInBookShelf is correct when the rows are first placed.
                        refreshShelfBookIds(dbBookList);
                        return aBoolean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        stateLayout.clearState();
                        for (int index = 0; index < cardsBeans.size(); index++) {
                            ChoicenessHttpBean.CardsBean cardsBean = cardsBeans.get(index);
                            // Cards without a reserved slot were skipped when counting
                            if (map.indexOfKey(index) < 0 || cardsBean.type == null) {
                                continue;
                            }
                            // archIndex is the card's first reserved slot from the first pass, and
                            // each add method writes from there.
                            int archIndex = map.get(index);
                            switch (cardsBean.type) {
                                case "banner":
                                    addBannerCard(index, cardsBean, archIndex);
                                    break;
                                case "scroll_box":
                                    addScrollBoxCard(index, cardsBean, archIndex);
                                    break;
                                case "shortcut":
                                    addShortcutCard(index, cardsBean, archIndex);
                                    break;
                                case "book_list":
                                    addBookListCard(index, cardsBean, archIndex);
                                    break;
                                default:
                                    break;
                            }
                        }

                        ArchAdapter adapter = getAdapter();
                        // The last adapter slot is the extra footer slot reserved as listIndex =
                        // index + 1. Its ChoicenessPlaceholderItem maps to JumpActionViewHolder. A
                        // single notifyDataSetChanged follows all the setItem calls.
                        adapter.setItem(adapter.getItemCount() - 1, new ChoicenessPlaceholderItem());
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, throwable);
                        // On failure the blank filler items stay in place behind the error state.
                        stateLayout.showError();
                    }
                }));
    }

    /**
     * Writes the header at index and up to four books at index+1 onward, matching the 1 + min(n,
     * 4) slots reserved in showCards. buildBookListBean drops items with null content, so fewer
     * books than reserved may be placed, and the extra slots stay blank. If no book survives,
     * nothing is written, not even the header.
     */
    private void addBookListCard(int position, ChoicenessHttpBean.CardsBean bean, int index) {
        BookListVerticalBean beanData = buildBookListBean(bean, position);
        if (beanData.bookListVerticalBeanList == null || beanData.bookListVerticalBeanList.isEmpty()) {
            return;
        }
        BookListHeaderBean headerBean = new BookListHeaderBean();
        headerBean.title = beanData.title;
        // The header's subtitle carries the card's link URL, which onItemClick reads back as the
        // "more" link under TO_MORE_BOOK_LIST.
        headerBean.subtitle = beanData.linkUrl;
        headerBean.moduleId = beanData.id;
        // moduleType holds the card's index in the card list, and it is reported as the module
        // type in onClickMore stats.
        headerBean.moduleType = position;
        ArchAdapter adapter = getAdapter();
        adapter.setItem(index, headerBean);
        // Example: 6 books are cut to 4 and the "more" link stays. 3 books are kept as they are,
        // and hideMore is set.
        if (beanData.bookListVerticalBeanList.size() > 4) {
            beanData.bookListVerticalBeanList = beanData.bookListVerticalBeanList.subList(0, 4);
        } else {
            headerBean.hideMore = true;
        }
        index++;
        for (int i = 0; i < beanData.bookListVerticalBeanList.size(); i++) {
            BookListVerticalBean.BookVerticalItem item = beanData.bookListVerticalBeanList.get(i);
            // Only the first row is marked first and only the last is marked last. Every row
            // except the last gets a divider.
            item.isFirstItem = i == 0;
            item.isLastItem = i == beanData.bookListVerticalBeanList.size() - 1;
            item.showDivider = i != beanData.bookListVerticalBeanList.size() - 1;
            // shelfBookIds was filled in the background step that ran before this consumer.
            item.hasInBookShelf = shelfBookIds.contains(item.id);
            adapter.setItem(index + i, item);
        }
    }

    /**
     * Places one horizontal group item in a single slot. totalCount is set to the card's index,
     * and onItemClick reports it as the module type under TO_MORE_BOOK_LIST.
     */
    private void addScrollBoxCard(int position, ChoicenessHttpBean.CardsBean cardsBean, int index) {
        List<ChoicenessHttpBean.ItemsBean> items = cardsBean.items;
        if (items == null || items.isEmpty()) {
            return;
        }
        BookListGroupBean groupBean = new BookListGroupBean();
        groupBean.context = getContext();
        groupBean.title = cardsBean.title;
        groupBean.linkUrl = cardsBean.linkUrl;
        groupBean.id = cardsBean.id;
        groupBean.totalCount = position;
        groupBean.items = new ArrayList<BookListGroupBean.BookListGroupItem>();
        groupBean.archClickListener = this;
        // One StatInfo object is shared by the group and all of its items.
        StatInfo moduleInfo = new StatInfo();
        moduleInfo.tabId = cardsBean.id;
        moduleInfo.tabName = cardsBean.title;
        moduleInfo.position = position;
        moduleInfo.extra = "featured";
        groupBean.moduleInfo = moduleInfo;
        for (int i = 0; i < items.size(); i++) {
            BookListGroupBean.BookListGroupItem item = new BookListGroupBean.BookListGroupItem();
            ChoicenessHttpBean.ItemsBean itemsBean = items.get(i);
            // Items with null content are logged and left out. positionInModule keeps the original
            // index i, so a skipped item leaves a gap in the positions.
            if (itemsBean.content == null) {
                Logger.error("content is null in choiceness horizontal book list");
            } else {
                item.name = itemsBean.content.name;
                item.imgUrl = itemsBean.content.imgUrl;
                item.linkUrl = itemsBean.content.linkUrl;
                item.id = itemsBean.content.id;
                item.moduleInfo = moduleInfo;
                item.positionInModule = i;
                item.finished = itemsBean.content.finished;
                groupBean.items.add(item);
            }
        }
        getAdapter().setItem(index, groupBean);
    }

    /**
     * Builds one channel-tab item in a single slot. Each entry's link URL is stored in
     * ChannelBean.subtitle, which the TO_CHANNEL branch reads back as the link. The channelTabBean
     * field is overwritten on every call.
     */
    private void addShortcutCard(int position, ChoicenessHttpBean.CardsBean cardsBean, int index) {
        if (cardsBean == null || cardsBean.items == null) {
            return;
        }
        List<ChoicenessHttpBean.ItemsBean> items = cardsBean.items;
        channelTabBean = new ChannelTabBean();
        channelTabBean.position = position;
        channelTabBean.tabId = cardsBean.id;
        channelTabBean.tabName = cardsBean.title;
        channelTabBean.channels = new ArrayList<>();
        channelTabBean.category = this;
        for (ChoicenessHttpBean.ItemsBean itemsBean : items) {
            ChannelBean bean = new ChannelBean();
            bean.imageUrl = itemsBean.imgUrl;
            bean.name = itemsBean.title;
            bean.subtitle = itemsBean.linkUrl;
            bean.channelId = itemsBean.id;
            channelTabBean.channels.add(bean);
        }
        getAdapter().setItem(index, channelTabBean);
    }

    private void addBannerCard(int position, ChoicenessHttpBean.CardsBean cardsBean, int index) {
        if (cardsBean == null || cardsBean.items == null) {
            return;
        }
        // Records the banner's slot for setBannerPlaying. bannerData is kept so onDestroy can
        // clear its listener.
        selectedBannerPosition = index;
        bannerData = new BannerData();
        bannerData.items = cardsBean.items;
        bannerData.id = cardsBean.id;
        bannerData.title = cardsBean.title;
        bannerData.position = position;
        bannerData.listener = this;
        // The "ad_request_success_exposed" event is logged only when an ad was actually loaded.
        if (adEntry == null) {
            bannerData.hasAd = false;
        } else {
            bannerData.hasAd = true;
            bannerData.ad = adEntry;
            StatsUtils.onAdEvent("ad_request_success_exposed", "featured", AdManager.getAdSlotId(AdSlot.BANNER), AdManager.getAdChannel(AdSlot.BANNER));
        }
        getAdapter().setItem(index, bannerData);
    }

    /**
     * Adds the check-in float view to the container, right-aligned 16dp from the top with a -2dp
     * right margin, and starts it hidden. A click with a null userId or -1 opens the login dialog.
     * Otherwise it routes to the check-in URI from CheckinManager's config and logs the click.
     */
    private void addDailySignFloatView() {
        dailySignFloatView = new DailySignFloatView(getContext());
        dailySignFloatView.setOnDailySignFloatViewClickListener(new DailySignClickListener() {
            @Override
            public void onClick() {
                if (userId == null || userId == -1) {
                    showLoginDialog();
                    return;
                }
                String url = checkinManager.getConfig().checkinUri;
                UriRouter.handleUri(getContext(), Uri.parse(url));
                StatsUtils.onClickGoToCheckIn("featured", "featured_float_view");
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        lp.rightMargin = DeviceUtils.dpToPx(-2.0F);
        lp.topMargin = DeviceUtils.dpToPx(16.0F);

        container.addView(dailySignFloatView, lp);
        dailySignFloatView.setVisibility(View.GONE);
    }

    private void showDailySignFloatView() {
        if (dailySignFloatView != null) {
            dailySignFloatView.setVisibility(View.VISIBLE);
        } else {
            Logger.error("dailySignFloatView is null when show");
        }
    }

    private void hideDailySignFloatView() {
        if (dailySignFloatView != null) {
            dailySignFloatView.setVisibility(View.GONE);
        } else {
            Logger.error("dailySignFloatView is null when hide");
        }
    }

    /**
     * Cancel only dismisses the dialog. The login button dismisses it and opens the user screen
     * through MainActivity.startUser.
     */
    private void showLoginDialog() {
        new CommonDialog.DialogBuilder(getActivity())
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
                        MainActivity.startUser(getContext());
                    }
                })
                .show();
    }

    /**
     * The list is cleared first, so books no longer in the records drop out. Null or empty input
     * leaves it empty.
     */
    private void refreshShelfBookIds(List<BookShelfRecord> dbBookList) {
        shelfBookIds.clear();
        if (dbBookList == null || dbBookList.isEmpty()) {
            return;
        }
        for (BookShelfRecord record : dbBookList) {
            shelfBookIds.add(record.bookId);
        }
    }

    /**
     * Creates one BookVerticalItem per item, each with its own StatInfo carrying the card id,
     * title and index. Position j is passed to the converter as the item's place in the module.
     * The converter runs even for a null content, but only items with non-null content are added.
     */
    @NonNull
    private BookListVerticalBean buildBookListBean(ChoicenessHttpBean.CardsBean cardsBean, int position) {
        BookListVerticalBean beanData = new BookListVerticalBean();
        beanData.context = getContext();
        beanData.title = cardsBean.title;
        beanData.linkUrl = cardsBean.linkUrl;
        beanData.id = cardsBean.id;
        beanData.archClickListener = this;
        beanData.bookListVerticalBeanList = new ArrayList<>();
        List<ChoicenessHttpBean.ItemsBean> items = cardsBean.items;
        if (items == null || items.isEmpty()) {
            return beanData;
        }

        for (int j = 0; j < items.size(); j++) {
            ChoicenessHttpBean.ContentBean contentBean = items.get(j).content;
            StatInfo statInfo = new StatInfo();
            statInfo.extra = "featured";
            statInfo.tabId = cardsBean.id;
            statInfo.tabName = cardsBean.title;
            statInfo.position = position;
            BookListVerticalBean.BookVerticalItem item = BookListVerticalBean.convertContentBean2BookVerticalBean(contentBean, j, statInfo, this);
            if (contentBean != null) {
                if (shelfBookIds != null) {
                    item.hasInBookShelf = shelfBookIds.contains(contentBean.id);
                }
                beanData.bookListVerticalBeanList.add(item);
            }
        }
        return beanData;
    }

    /**
     * The banner's listener reference to this fragment is cleared once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerData != null) {
            bannerData.listener = null;
        }
    }

    /**
     * Dispatches holder clicks by action type. Each branch checks the item's runtime type first
     * and does nothing when it does not match.
     */
    @Override
    public void onItemClick(ItemClickListener.ClickAction action, Object item, int position) {
        switch (action) {
            case FROM_BANNER:
                // position indexes the banner's own items list, not an adapter position.
                if (item instanceof BannerData && ((BannerData) item).items != null && ((BannerData) item).items.get(position) != null) {
                    ChoicenessHttpBean.ItemsBean itemsBean = ((BannerData) item).items.get(position);
                    BannerData bannerData = (BannerData) item;
                    StatsUtils.onItemClick("featured", String.valueOf(bannerData.id), bannerData.title, bannerData.position, "banner", position, itemsBean.title, String.valueOf(itemsBean.id));
                    String linkUrl = itemsBean.linkUrl;
                    if (!TextUtils.isEmpty(linkUrl)) {
                        Uri uri = Uri.parse(linkUrl);
                        UriRouter.handleUri(getContext(), uri);
                    } else {
                        Logger.error(className + " linkUrl is null in banner, position = " + position);
                    }
                }
                break;
            case TO_CHANNEL:
                if (item instanceof ChannelBean) {
                    ChannelBean channelBean = (ChannelBean) item;
                    // A shortcut link's path chooses the target. "/category" opens book-store tab
                    // 0 and "/ranking" opens tab 1, both passing the "channel" and "id" query
                    // parameters. Any other path goes to UriRouter, and a null path does nothing.
                    // Example: a link with path "/ranking" and query channel=a&id=3 calls
                    // openBookStore(1, "a", "3").
                    String linkUrl = channelBean.subtitle;
                    if (channelTabBean != null) {
                        StatsUtils.onItemClick("featured", String.valueOf(channelTabBean.tabId), channelTabBean.tabName, channelTabBean.position,
                                "shortcut_entrance", position, channelBean.name, String.valueOf(channelBean.channelId));
                    }
                    if (!TextUtils.isEmpty(linkUrl)) {
                        Uri uri = Uri.parse(linkUrl);
                        if (uri == null) {
                            return;
                        }
                        String path = uri.getPath();
                        MainActivity mainActivity = (MainActivity) getActivity();
                        if (path != null) {
                            switch (path) {
                                case "/category": {
                                    if (mainActivity != null) {
                                        mainActivity.openBookStore(0, uri.getQueryParameter("channel"), uri.getQueryParameter("id"));
                                    }
                                    break;
                                }
                                case "/ranking":
                                    if (mainActivity != null) {
                                        mainActivity.openBookStore(1, uri.getQueryParameter("channel"), uri.getQueryParameter("id"));
                                    }
                                    break;
                                default:
                                    UriRouter.handleUri(getContext(), uri);
                                    break;
                            }
                        }
                    } else {
                        Logger.error(className + " linkUrl is null in shortcut, position = " + position);
                    }
                }
                break;
            case TO_BOOK_STORE:
                openBookStore();
                break;
            case TO_MORE_BOOK_LIST:
                // The more-link comes from the header's subtitle or the group's linkUrl. The
                // module type comes from moduleType or totalCount, which both hold the card's
                // index. Both kinds of item are reported with the "book_vertical_list" label.
                String url = "";
                if (item instanceof BookListHeaderBean) {
                    url = ((BookListHeaderBean) item).subtitle;
                } else if (item instanceof BookListGroupBean) {
                    url = ((BookListGroupBean) item).linkUrl;
                }
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    UriRouter.handleUri(getContext(), uri);
                    String moduleName = "";
                    String moduleId = "";
                    int moduleType = -1;
                    if (item instanceof BookListHeaderBean) {
                        BookListHeaderBean headerData = (BookListHeaderBean) item;
                        moduleName = headerData.title;
                        moduleId = String.valueOf(headerData.moduleId);
                        moduleType = headerData.moduleType;
                    } else if (item instanceof BookListGroupBean) {
                        BookListGroupBean groupData = (BookListGroupBean) item;
                        moduleName = groupData.title;
                        moduleId = String.valueOf(groupData.id);
                        moduleType = groupData.totalCount;
                    }
                    StatsUtils.onClickMore("featured", moduleId, moduleName, moduleType, "book_vertical_list", "module_detail_more");
                } else {
                    Logger.error(className + " linkUrl is null in book list more click, position = " + position);
                }
                break;
            // Logs stats and analytics, then adds the record to the shelf. The item's
            // hasInBookShelf flag is not changed here, and refreshBookStates updates it when a
            // shelf callback arrives.
            case ADD_TO_BOOK_SHELF:
                if (item instanceof BookListVerticalBean.BookVerticalItem) {
                    BookListVerticalBean.BookVerticalItem itemData = (BookListVerticalBean.BookVerticalItem) item;
                    StatInfo statInfo = itemData.moduleInfo;
                    if (statInfo != null) {
                        StatsUtils.onAddToBookShelf("featured", String.valueOf(statInfo.tabId), statInfo.tabName, statInfo.position, "book_vertical_list", itemData.positionInModule,
                                itemData.name, String.valueOf(itemData.id));
                    } else {
                        Logger.error("module info is null when to book detail in featured");
                    }
                    BookShelfAnalytics.reportAddBookShelfClick(itemData.id, itemData.name, StatsTypes.EntrySource.book_list, "choiceness");
                    BookShelfManager.getInstance().addRecord(itemData.id, "", 1, itemData.name, itemData.author, itemData.imgUrl);
                }
                break;
            case TO_BOOK_DETAIL:
                if (item instanceof BookListEntity.BookEntity) {
                    BookListEntity.BookEntity bookEntity = (BookListEntity.BookEntity) item;
                    StatInfo statInfo = bookEntity.moduleInfo;
                    if (statInfo != null) {
                        // The list label is chosen by runtime type: horizontal for group items and
                        // vertical for all other book entities.
                        StatsUtils.onItemClick("featured", String.valueOf(statInfo.tabId), statInfo.tabName, statInfo.position, (item instanceof BookListGroupBean.BookListGroupItem) ? "book_horizontal_list" : "book_vertical_list", bookEntity.positionInModule,
                                bookEntity.name, String.valueOf(bookEntity.id));
                    } else {
                        Logger.error("module info is null when to book detail in featured");
                    }
                    String previewUrl = bookEntity.linkUrl;
                    if (!TextUtils.isEmpty(previewUrl)) {
                        Uri uri = Uri.parse(previewUrl);
                        UriRouter.handleUri(getContext(), uri);
                    } else {
                        Logger.error(className + " linkUrl is null in book detail click, position = " + position);
                    }
                }
                break;
            case TO_READER:
                if (item instanceof BookListVerticalBean.BookVerticalItem) {
                    BookListVerticalBean.BookVerticalItem itemData = (BookListVerticalBean.BookVerticalItem) item;
                    long bookId = itemData.id;
                    // The reader is started before the stats call. The stats use statInfo.extra as
                    // the page name instead of a fixed "featured".
                    ReaderActivity.start(getContext(), bookId);
                    StatInfo statInfo = itemData.moduleInfo;
                    if (statInfo != null) {
                        StatsUtils.onReadClick(statInfo.extra, String.valueOf(statInfo.tabId), statInfo.tabName, statInfo.position,
                                "book_vertical_list", itemData.positionInModule, itemData.name, String.valueOf(itemData.id));
                    } else {
                        Logger.error("module info is null when to reader in featured");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void openBookStore() {
        MainActivity.startBookStoreChannel(getContext(), null);
    }

    @Override
    public void onDestroyView() {
        // This removes the two listeners added in initData, before the superclass tears the view
        // down.
        BookShelfManager.getInstance().removeListener(this);
        checkinManager.removeInfoListener(this);
        super.onDestroyView();
    }

    /**
     * Both parameters are ignored, and the shelf records for userId are read again on the IO
     * thread. If the id list is empty, it is replaced and a null userId is resolved first. The
     * main thread then refreshes the row flags.
     */
    @Override
    public void onBooksLoadedWithFlag(boolean isLocal, List<BookShelfRecord> dbBooks) {
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        if (shelfBookIds == null || shelfBookIds.isEmpty()) {
                            shelfBookIds = new ArrayList<>();
                            if (userId == null) {
                                userId = UserManager.getInstance().getCurrentUserId();
                            }
                        }
                        List<BookShelfRecord> records = BookShelfManager.getInstance().getRecords(userId);
                        refreshShelfBookIds(records);
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        refreshBookStates();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className + " change book state failed ", throwable);
                    }
                }));
    }

    /**
     * Scans every adapter item and notifies only the book rows whose shelf flag actually changed.
     * Example: if book 7 is added to the shelf, only the row showing id 7 goes from false to true
     * and is redrawn.
     */
    private void refreshBookStates() {
        ArchAdapter adapter = getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ArchItem archItem = adapter.getItem(i);
            if (archItem instanceof BookListVerticalBean.BookVerticalItem) {
                BookListVerticalBean.BookVerticalItem item = (BookListVerticalBean.BookVerticalItem) archItem;
                boolean contains = shelfBookIds.contains(item.id);
                if (item.hasInBookShelf != contains) {
                    item.hasInBookShelf = contains;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onBooksLoaded(List<BookShelfRecord> dbBooks) {
        refreshShelfBookIds(dbBooks);
        refreshBookStates();
    }

    /**
     * Despite its name, this records an exposure stat for the banner page at position, not a
     * click. It does not navigate.
     */
    @Override
    public void onItemClick(BannerData bannerListBean, int position) {
        if (bannerListBean == null || bannerListBean.items == null || bannerListBean.items.get(position) == null) {
            Logger.error(className + "bannerListBean data error");
            return;
        }
        ChoicenessHttpBean.ItemsBean itemsBean = bannerListBean.items.get(position);
        StatsUtils.onItemExposed("featured", String.valueOf(bannerListBean.id), bannerListBean.title, bannerListBean.position, "banner", position,
                itemsBean.title, String.valueOf(itemsBean.id));
    }

    /**
     * Records an exposure stat for a book row, using the page name, tab and position stored in the
     * row's moduleInfo.
     */
    @Override
    public void onItemClick(BookListEntity.BookEntity data, int position) {
        StatsUtils.onItemExposed(data.moduleInfo.extra, String.valueOf(data.moduleInfo.tabId),
                data.moduleInfo.tabName, data.moduleInfo.position, "book_vertical_list", data.positionInModule,
                data.name, String.valueOf(data.id));
    }

    /**
     * Replaces the adapter's items with an empty list, which also removes the blank filler slots.
     */
    public void clearCards() {
        setItems(new ArrayList<ArchItem>());
    }

    @Override
    public void onCheckinInfo(CheckinInfo checkinInfo) {
        updateDailySignFloatView(checkinInfo);
    }

    /**
     * Null info is logged and leaves the view unchanged. Null inner info shows the view. Otherwise
     * the view is hidden if the user has signed today and shown if not.
     */
    private void updateDailySignFloatView(CheckinInfo info) {
        if (info == null) {
            Logger.error("checkinInfo is null in choiceness");
            return;
        }
        if (info.info == null) {
            showDailySignFloatView();
            return;
        }
        if (info.info.hasSignToday) {
            hideDailySignFloatView();
        } else {
            showDailySignFloatView();
        }
    }
}
