/*
 * Shows a book's table of contents as a scrollable list that can be flipped between first-to-last
 * and last-to-first order, and opens the reader at a tapped chapter. The launcher passes the book
 * id, book name, current chapter id and a theme type. onCreate picks a CatalogTheme from the type,
 * and that theme colours the top bar, the scroller and every list item. initData fetches the
 * catalog on an io thread, buildItems turns it into two prebuilt item lists, and the main-thread
 * subscriber loads the chosen list into the adapter and scrolls to the current chapter.
 * toggleOrder later swaps the adapter between those two lists without fetching again.
 */
package com.lanrera.zxbook.book.catalog;

import io.reactivex.Single;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.BookRepository;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.view.StateLayout;
import com.lanrera.zxbook.common.widget.RecyclerViewFastScroller;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.reader.ReaderTopBar;

import java.util.LinkedList;
import java.util.List;

public class CatalogActivity extends BaseActivity implements ItemClickListener, StateLayout.RetryClickListener {
    private static final String EXTRA_BOOK_ID = "bookId";
    private static final String EXTRA_BOOK_NAME = "book_name";
    private static final String EXTRA_THEME_TYPE = "catalogTheme";
    private static final String EXTRA_CHAPTER_ID = "chapter_id";
    private StateLayout mStateLayout;
    private ArchAdapter mAdapter;
    /**
     * Filled by buildItems on the io thread; the adapter is loaded from one of the two lists by
     * the initData subscriber and by toggleOrder.
     */
    private LinkedList<ArchItem> mAscendingItems = new LinkedList<>();
    /**
     * The same entries in reverse order, except that in a catalog split into volumes each volume
     * header still comes before its own chapters (see buildItems).
     */
    private LinkedList<ArchItem> mDescendingItems = new LinkedList<>();
    private long mBookId;
    /**
     * Is -1 when the catalog was started without a chapter; it is matched against chapter ids to
     * mark the current chapter and scroll to it.
     */
    private long mChapterId;
    /**
     * false means first-to-last; toggleOrder flips it, and the load subscriber reads it again.
     */
    private boolean mDescending = false;
    private RecyclerView mRecyclerView;
    private int mThemeType;
    private CatalogTheme mTheme;
    private String mBookName;

    /**
     * Opens the catalog with no current chapter by passing -1, the same value onCreate uses when
     * the extra is absent.
     */
    public static void start(Context context, long bookId, String bookName, int themeType) {
        start(context, bookId, bookName, -1, themeType);
    }

    public static void start(Context context, long bookId, String bookName, long chapterId, int themeType) {
        Intent intent = new Intent(context, CatalogActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        intent.putExtra(EXTRA_BOOK_NAME, bookName);
        intent.putExtra(EXTRA_THEME_TYPE, themeType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read and the theme is created before super.onCreate, because Android applies
        // a setTheme call only to views inflated after it. An absent theme type defaults to 1,
        // which is the day reader theme.
        Intent intent = getIntent();
        mBookId = intent.getLongExtra(EXTRA_BOOK_ID, 0);
        mChapterId = intent.getLongExtra(EXTRA_CHAPTER_ID, -1);
        mBookName = intent.getStringExtra(EXTRA_BOOK_NAME);
        mThemeType = intent.getIntExtra(EXTRA_THEME_TYPE, 1);
        mTheme = createTheme(mThemeType);
        setTheme(mTheme.getThemeRes());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        // Of the three themes, only LightCatalogTheme returns true here.
        return mTheme.isLightStatusBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.catalog_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ViewHolderRegistry.getInstance().register(VolumeItem.class, R.layout.catalog_volume_item, VolumeViewHolder.class);
        ViewHolderRegistry.getInstance().register(ChapterItem.class, R.layout.catalog_chapter_item, ChapterViewHolder.class);
        ReaderTopBar topBar = findViewById(R.id.top_bar);
        mStateLayout = findViewById(R.id.state_layout);
        mStateLayout.setOnRetryClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerViewFastScroller fastScroller = findViewById(R.id.fast_scroller);
        // The scroller is given the list and is also added as the list's scroll listener, so it
        // receives scroll events as well as reading the list.
        fastScroller.setRecyclerView(mRecyclerView);
        fastScroller.setThumbDrawable(getResources().getDrawable(mTheme.getScrollerThumbRes()));
        mRecyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
        mAdapter = new ArchAdapter();
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.top_divider).setBackgroundColor(mTheme.getTopDividerColor());

        topBar.setTitle(mBookName);
        // The menu starts with the descending action as its label, which matches mDescending being
        // false.
        topBar.setMenuItem(R.string.catalog_order_by_desc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read before toggling, so the stats event records the action the
                // user tapped. For example, in ascending order it logs the 'order by desc' text,
                // and then the label switches to the ascending action.
                String title = getResources().getString(mDescending ? R.string.catalog_order_by_asc : R.string.catalog_order_by_desc);
                StatsUtils.onClickCatalogRevert(title);
                toggleOrder();
                ((TextView) v).setText(mDescending ? R.string.catalog_order_by_asc : R.string.catalog_order_by_desc);
            }
        });

        topBar.setBackIcon(mTheme.getBackIcon());
        topBar.setTitleTextColor(mTheme.getTitleTextColor());
        topBar.setMenuTextColor(mTheme.getMenuTextColor());
    }

    private static CatalogTheme createTheme(int themeType) {
        // Maps 1 to the day reader theme, 2 to the night reader theme, and every other value to
        // the light theme.
        switch (themeType) {
            case 1:
                return new DayReaderCatalogTheme();
            case 2:
                return new NightReaderCatalogTheme();
            default:
                return new LightCatalogTheme();
        }
    }

    private void toggleOrder() {
        mDescending = !mDescending;
        // While the catalog loads the adapter is empty and the lists are still being built; the
        // load shows the order chosen by then.
        if (mAdapter.getItemCount() == 0) {
            return;
        }
        // Clears and reloads the whole adapter from the prebuilt list rather than reversing it in
        // place, then jumps to the top. After a flip, the first row is therefore the first or the
        // last chapter.
        mAdapter.clear();
        mAdapter.addAll(mDescending ? mDescendingItems : mAscendingItems);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void initData() {
        // Single.just(true) only starts the chain. The catalog is fetched and both lists are built
        // on the io scheduler, and the result is delivered on the main thread. An exception in
        // either map step goes to the error consumer.
        mStateLayout.showLoading();
        addDisposable(Single.just(true)
                .map(new io.reactivex.functions.Function<Boolean, CatalogBean>() {
                    @Override
                    public CatalogBean apply(Boolean aBoolean) throws Exception {
                        return BookRepository.getInstance().getCatalog(mBookId);
                    }
                })
                .map(new io.reactivex.functions.Function<CatalogBean, List<ArchItem>>() {
                    @Override
                    public List<ArchItem> apply(CatalogBean catalogBean) throws Exception {
                        buildItems(catalogBean);
                        // The order flag is read off the main thread; the subscriber chooses again.
                        return mDescending ? mDescendingItems : mAscendingItems;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<ArchItem>>() {
                    @Override
                    public void accept(List<ArchItem> items) throws Exception {
                        // Chosen again on the main thread, so a toggle made while loading counts.
                        items = mDescending ? mDescendingItems : mAscendingItems;
                        mAdapter.addAll(items);
                        mAdapter.notifyDataSetChanged();
                        // If the current chapter is not in the list, position 0 is used, so the
                        // list opens at the top.
                        int currentPosition = findCurrentChapterPosition(items);
                        mRecyclerView.scrollToPosition(currentPosition);
                        // The loading state is cleared and the page view is counted only after the
                        // items are in place.
                        mStateLayout.clearState();
                        trackPageView();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, "initData:", throwable);
                        // The error state offers retry, which calls initData again through
                        // onRetryClick.
                        mStateLayout.showError();
                    }
                }));
    }

    // theme type 0 is used from the book detail page, 1 and 2 from the reader
    private void trackPageView() {
        // Theme types other than 0, 1 and 2 leave page at its initial value when it is reported.
        String page = "";
        switch (mThemeType) {
            case 0:
                page = "book_detail";
                break;
            case 1:
            case 2:
                page = "reader";
                break;
        }
        StatsUtils.onCatalog(page);
    }

    private int findCurrentChapterPosition(List<ArchItem> items) {
        // Returns the index of the first ChapterItem whose id equals mChapterId, skipping volume
        // headers. For example, with [volume, ch 10, ch 11] and mChapterId 11 it returns 2; with
        // no match it returns 0.
        int result = 0;
        for (int i = 0; i < items.size(); i++) {
            ArchItem item = items.get(i);
            if (item instanceof ChapterItem) {
                if (((ChapterItem) item).getId() == mChapterId) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    private void buildItems(CatalogBean catalog) {
        // Both lists are rebuilt from scratch on each load, so a retry does not append duplicates.
        mAscendingItems.clear();
        mDescendingItems.clear();
        // A flat chapter list takes precedence, and volumes are read only when chapters is null.
        // If both are null, the lists stay empty.
        if (catalog.chapters != null) {
            for (CatalogBean.ChapterBean chapter : catalog.chapters) {
                // In the flat case each ChapterItem is shared by both lists. add appends it to the
                // ascending list and addFirst prepends it to the descending one, so chapters A, B,
                // C give C, B, A. Every flat chapter shows a divider.
                ChapterItem item = new ChapterItem();
                item.setId(chapter.id);
                item.setName(chapter.name);
                item.setCurrent(chapter.id == mChapterId);
                item.setShowDivider(true);
                item.setTheme(mTheme);
                mAscendingItems.add(item);
                mDescendingItems.addFirst(item);
            }
        } else if (catalog.volumes != null) {
            int size = catalog.volumes.size();
            for (int i = 0; i < size; i++) {
                CatalogBean.VolumeBean volumeBean = catalog.volumes.get(i);
                VolumeItem volume = new VolumeItem();
                volume.setName(volumeBean.name);
                volume.setTheme(mTheme);
                mAscendingItems.add(volume);
                if (volumeBean.chapters != null) {
                    for (int j = 0; j < volumeBean.chapters.size(); j++) {
                        CatalogBean.ChapterBean chapter = volumeBean.chapters.get(j);
                        ChapterItem item = new ChapterItem();
                        item.setId(chapter.id);
                        item.setName(chapter.name);
                        item.setCurrent(chapter.id == mChapterId);
                        // Every chapter except the last of its volume shows a divider, so no
                        // divider sits directly above the next volume header. A volume of 3
                        // chapters gives true, true, false.
                        item.setShowDivider(j != volumeBean.chapters.size() - 1);
                        item.setTheme(mTheme);
                        mAscendingItems.add(item);
                    }
                }
            }

            // The descending list is built with fresh items, walking the volumes and their
            // chapters backwards, so each volume header still precedes its own chapters. For
            // example, volumes V1[a, b] and V2[c] give V2, c, V1, b, a.
            for (int i = size - 1; i >= 0; i--) {
                CatalogBean.VolumeBean volumeBean = catalog.volumes.get(i);
                VolumeItem volume = new VolumeItem();
                volume.setName(volumeBean.name);
                volume.setTheme(mTheme);
                mDescendingItems.add(volume);
                if (volumeBean.chapters != null) {
                    for (int j = volumeBean.chapters.size() - 1; j >= 0; j--) {
                        CatalogBean.ChapterBean chapter = volumeBean.chapters.get(j);
                        ChapterItem item = new ChapterItem();
                        item.setId(chapter.id);
                        item.setName(chapter.name);
                        item.setCurrent(chapter.id == mChapterId);
                        // Here chapter 0 is shown last within its volume, so it is the one without
                        // a divider, giving the same visual pattern as the ascending list.
                        item.setShowDivider(j != 0);
                        item.setTheme(mTheme);
                        mDescendingItems.add(item);
                    }
                }

            }
        }
    }

    @Override
    public void onItemClick(ClickAction action, Object value, int position) {
        // Only TO_READER is handled, and any other action does nothing. value is cast to the
        // tapped ChapterItem, and the reader opens at that chapter of this book.
        switch (action) {
            case TO_READER:
                long chapterId = ((ChapterItem) value).getId();
                ReaderActivity.start(this, mBookId, chapterId);
                break;
        }
    }

    @Override
    public void onRetryClick() {
        initData();
    }
}
