/*
 * Shows the screen reached after the last available chapter of a book. It has a message that
 * depends on whether the book is finished, a top bar with share and a more popup, and two grids of
 * up to four books each. start packs the book's details into Intent extras, which initData reads
 * back; initView binds views and registers view holders for the two book item classes. initData
 * then builds the popup, colors the views from the current reader theme and calls
 * loadRelatedBooks. That method runs two independent RxJava streams, shelf records from local
 * storage and recommendations from BookApiService, and shows or hides each section on the main
 * thread.
 */
package com.lanrera.zxbook.reader.page;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.BookApiService;
import com.lanrera.zxbook.book.detail.BookDetailActivity;
import com.lanrera.zxbook.book.detail.MayListBean;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.share.ShareActivity;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.DisplayUtils;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.reader.ReaderTopBar;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.reader.theme.Theme;
import com.lanrera.zxbook.user.account.User;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.feedback.ui.UserFeedbackActivity;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadEndActivity extends BaseActivity {

    @BindView(R.id.iv_recommend_arrow_right)
    ImageView mIvRecommendArrowRight;
    @BindView(R.id.iv_shelf_arrow_right)
    ImageView mIvShelfArrowRight;
    @BindView(R.id.listview_recommend)
    RecyclerView mListviewRecommend;
    @BindView(R.id.listview_shelf)
    RecyclerView mListviewShelf;
    @BindView(R.id.ll_info)
    LinearLayout mLlInfo;
    @BindView(R.id.ll_recommend_book)
    LinearLayout mLlRecommendBook;
    @BindView(R.id.ll_shelf_book)
    LinearLayout mLlShelfBook;
    @BindView(R.id.top_bar)
    ReaderTopBar mTopBar;
    @BindView(R.id.tv_main_info)
    TextView mTvMainInfo;
    @BindView(R.id.tv_recommend)
    TextView mTvRecommend;
    @BindView(R.id.tv_recommend_more)
    TextView mTvRecommendMore;
    @BindView(R.id.tv_shelf)
    TextView mTvShelf;
    @BindView(R.id.tv_shelf_more)
    TextView mTvShelfMore;
    @BindView(R.id.tv_sub_info)
    TextView mTvSubInfo;

    /**
     * Assigned in loadRelatedBooks on an IO thread before the shelf records are queried;
     * getCurrentUserId reads it.
     */
    BookApiService bookApiService;
    User user;
    private PopupWindow moreWindow;
    long bookId;
    boolean bookFinished;
    String bookName;
    /**
     * Holds the last successful recommendation response so the recommend "more" link can use its
     * moreUrl; it stays null until that request succeeds.
     */
    MayListBean mayLikeBean;
    /**
     * Serves as both the grid column count and the cap on items shown in each list.
     */
    private final int spanCount = 4;

    /**
     * The extra keys written here must match the ones read in initData and onStart.
     */
    public static void start(Context context, long id, boolean isFinished, String bookName,
                             String desc, String thumbUrl, String shareUrl) {
        Intent intent = new Intent(context, ReadEndActivity.class);
        intent.putExtra("bookId", id);
        intent.putExtra("book_finished", isFinished);
        intent.putExtra("book_name", bookName);
        intent.putExtra("desc", desc);
        intent.putExtra("thumb_url", thumbUrl);
        intent.putExtra("share_url", shareUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_end;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Maps each item class to its layout and view holder, so an ArchAdapter given
        // ReadEndRecommendBook or ReadEndShelfBook objects can build their rows.
        ViewHolderRegistry.getInstance().register(ReadEndRecommendBook.class, R.layout.item_read_end_book_recommend, ReadEndRecommendViewHolder.class);
        ViewHolderRegistry.getInstance().register(ReadEndShelfBook.class, R.layout.item_read_end_book_shelf, ReadEndBookShelfViewHolder.class);
    }

    @Override
    public void initData() {
        bookApiService = ApiClient.getInstance().create(BookApiService.class);
        // A missing id yields 0, which is then used both for the recommendation request and to
        // filter the shelf list.
        bookId = getIntent().getLongExtra("bookId", 0);
        bookFinished = getIntent().getBooleanExtra("book_finished", false);
        bookName = getIntent().getStringExtra("book_name");
        String desc = getIntent().getStringExtra("desc");
        String thumbUrl = getIntent().getStringExtra("thumb_url");
        String shareUrl = getIntent().getStringExtra("share_url");
        Theme theme = ReaderConfig.getInstance().getThemeColors();
        initMoreWindow(theme);
        mTopBar.setTitle(bookName);
        mTopBar.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreWindow is already built by initMoreWindow above when this listener can first
                // run.
                moreWindow.showAsDropDown(v);
            }
        });
        mTopBar.setShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // desc, thumbUrl and shareUrl are locals captured by this anonymous class;
                // bookName is read from the field at click time.
                ShareActivity.start(ReadEndActivity.this, bookName, desc, thumbUrl, shareUrl, "reader_end");
            }
        });
        // The finished flag only chooses between two fixed message pairs: one for a completed book
        // and one for a book still being updated.
        if (bookFinished) {
            mTvMainInfo.setText("这本书已经读完啦");
            mTvSubInfo.setText("继续看看别的书吧");
        } else {
            mTvMainInfo.setText("最新章节已经看完啦");
            mTvSubInfo.setText("作者正在努力更新中");
        }
        //设置字体颜色
        mTvMainInfo.setTextColor(theme.getTextColor());
        mTvSubInfo.setTextColor(theme.getTextColor());
        mTvShelf.setTextColor(theme.getTextColor());
        mTvShelfMore.setTextColor(theme.getHintColor());
        mIvShelfArrowRight.setImageResource(theme.getArrowSmallIcon());
        mTvRecommend.setTextColor(theme.getTextColor());
        mTvRecommendMore.setTextColor(theme.getHintColor());
        mIvRecommendArrowRight.setImageResource(theme.getArrowSmallIcon());
        // Starts both loads; each section stays hidden or shown according to its own result,
        // independent of the other.
        loadRelatedBooks();
    }

    /**
     * The popup's text colors follow the theme passed in, matching the rest of the screen.
     */
    private void initMoreWindow(Theme theme) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.reader_more_view, null);
        TextView bookDetail = (TextView) contentView.findViewById(R.id.tv_book_detail);
        TextView report = (TextView) contentView.findViewById(R.id.fallback);
        bookDetail.setTextColor(theme.getTextColor());
        report.setTextColor(theme.getTextColor());
        moreWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The listener sits on the whole content view, so taps anywhere except the report entry,
        // which has its own listener, open the book detail page.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailActivity.start(ReadEndActivity.this, bookId);
                moreWindow.dismiss();
                //统计：查看作品详情
                StatsUtils.onReaderEventOnly("click_to_book_detail_reader");
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserFeedbackActivity.start(ReadEndActivity.this);
                moreWindow.dismiss();
            }
        });
        // Outside-touchable, focusable and a background drawable together let taps outside the
        // popup and the back key dismiss it.
        moreWindow.setOutsideTouchable(true);
        moreWindow.setFocusable(true);
        moreWindow.setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the activity becomes visible again, including a return from another
        // screen, so the end event can be logged more than once per launch.
        boolean finished = getIntent().getBooleanExtra("book_finished", false);
        StatsUtils.onReaderEnd(
                finished ? "finished" : "updating");
    }

    /**
     * Shifts each grid cell left so items of a fixed width sit flush with both edges and have
     * equal gaps between them. It assumes the list is availableWidth wide and needs at least two
     * spans, because it divides by spanCount - 1.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Computed once per decoration from resources and the screen width of the application
         * context.
         */
        int itemWidth = (int) ResourceUtils.getDimension(R.dimen.readend_commend_item_width);
        int screenWidth = DisplayUtils.getScreenWidth(AppContext.getContext());
        int marginWidth = (int) ResourceUtils.getDimension(R.dimen.distance_16);
        int availableWidth = screenWidth - 2 * marginWidth;

        public GridSpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();
            int itemX = params.getSpanIndex();

            // The leftover width is split into spanCount - 1 equal gaps. For example, with
            // availableWidth 320, itemWidth 70 and 4 spans, spacing is (320 - 280) / 3 = 13, using
            // integer division.
            int spacing = (availableWidth - spanCount * itemWidth) / (spanCount - 1);

            int offset = 0;
            // GridLayoutManager starts cell x at x * availableWidth / spanCount, and the item
            // should start at x * (itemWidth + spacing). With the numbers above each cell is 80
            // wide, so offsets are 0, 83 - 80 = 3, 166 - 160 = 6 and 249 - 240 = 9.
            int left = offset + (itemWidth + spacing) * itemX - (availableWidth / spanCount) * itemX;
            outRect.left = left;
        }
    }

    private void loadRelatedBooks() {
        // The shelf stream reads records on an IO thread, converts them to list items and delivers
        // them on the main thread.
        addDisposable(Observable.just(true).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<Boolean, List<BookShelfRecord>>() {
            @Override
            public List<BookShelfRecord> apply(Boolean aBoolean) throws Exception {
                // The user is fetched off the main thread. getCurrentUserId returns -1 when nobody is
                // signed in.
                user = UserManager.getInstance().getCurrentUser();
                return BookShelfManager.getInstance().getRecords(getCurrentUserId());
            }
        }).map(new Function<List<BookShelfRecord>, List<ReadEndShelfBook>>() {
            @Override
            public List<ReadEndShelfBook> apply(List<BookShelfRecord> bookShelfRecords)
                    throws Exception {
                List<ReadEndShelfBook> readEndShelfBooks = new ArrayList<>();
                for (BookShelfRecord record : bookShelfRecords) {
                    readEndShelfBooks.add(new ReadEndShelfBook(record.bookId, record.bookName, record.image, record.finished));
                }
                return readEndShelfBooks;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ReadEndShelfBook>>() {
                    @Override
                    public void accept(List<ReadEndShelfBook> books) throws Exception {
                        // In RxJava 2, an exception thrown from this consumer is routed to the
                        // error consumer below, which hides the shelf section and logs the cause.
                        if (books.size() == 0) {
                            throw new Exception("bookShelf records is empty");
                        }
                        //去掉当前正在读的这本书
                        for (Iterator<ReadEndShelfBook> iterator = books.iterator(); iterator.hasNext(); ) {
                            ReadEndShelfBook book = iterator.next();
                            if (book.bookId == bookId) {
                                iterator.remove();
                            }
                        }

                        // Takes at most spanCount items. For example, 6 records minus the current
                        // book leaves 5, and 4 are shown; if the current book was the only record,
                        // the list is now empty.
                        int maxCount = spanCount > books.size() ? books.size() : spanCount;
                        ArchAdapter adapter = new ArchAdapter();
                        adapter.addAll(books.subList(0, maxCount));

                        // This check runs after removing the current book, so a shelf holding only
                        // that book hides the section instead of showing an empty grid.
                        if (adapter.getItemCount() > 0) {
                            mLlShelfBook.setVisibility(View.VISIBLE);
                            mListviewShelf.setAdapter(adapter);
                            adapter.setItemClickListener(new ItemClickListener() {
                                @Override
                                public void onItemClick(ClickAction action, Object object, int position) {
                                    if (action == ClickAction.TO_READ_END_LIST_ITEM_BOOK_SHELF) {
                                        ReadEndShelfBook shelfBook = (ReadEndShelfBook) object;
                                        ReaderActivity.start(ReadEndActivity.this, shelfBook.bookId);
                                    }
                                }
                            });
                            mListviewShelf.setLayoutManager(new GridLayoutManager(ReadEndActivity.this, spanCount));
                            // The decoration supplies the left offsets traced in
                            // GridSpacingDecoration for the four-column grid.
                            mListviewShelf.addItemDecoration(new GridSpacingDecoration());
                        } else {
                            mLlShelfBook.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached for a failed query, an empty record list or any exception thrown
                        // while the grid is being filled.
                        mLlShelfBook.setVisibility(View.GONE);
                        Logger.error(className, "get shelf record exception : " + throwable);
                    }
                })
        );

        // The recommendation stream calls the network on an IO thread and handles the response on
        // the main thread.
        addDisposable(bookApiService.getMayLike(bookId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<MayListBean>>() {
                    @Override
                    public void accept(HttpResultBean<MayListBean> response) throws Exception {
                        // Only code 2000 is treated as success; any other code throws its server
                        // message into the error consumer.
                        if (response.getCode() == 2000) {
                            List<ReadEndRecommendBook> recommendBookList = new ArrayList<>();
                            // Stored before the empty check, so the "more" link can still route to
                            // moreUrl when the response lists no books.
                            mayLikeBean = response.getValue();
                            for (MayListBean.BooksBean book : mayLikeBean.books) {
                                ReadEndRecommendBook recommendBook = new ReadEndRecommendBook(book.id, book.name, book.imgUrl, book.finished);
                                recommendBookList.add(recommendBook);
                            }
                            if (recommendBookList.size() == 0) {
                                // An empty list is routed to the error consumer, which hides the
                                // recommend section.
                                throw new Exception("get recommend books empty");
                            }

                            // Same cap as the shelf list, for example 7 recommendations show 4.
                            int maxCount = spanCount > recommendBookList.size() ? recommendBookList.size() : spanCount;
                            ArchAdapter adapter = new ArchAdapter();
                            adapter.addAll(recommendBookList.subList(0, maxCount));
                            mListviewRecommend.setAdapter(adapter);
                            adapter.setItemClickListener(new ItemClickListener() {
                                @Override
                                public void onItemClick(ClickAction action, Object object, int position) {
                                    if (action == ClickAction.TO_READ_END_LIST_ITEM_BOOK_RECOMMEND) {
                                        ReadEndRecommendBook book = (ReadEndRecommendBook) object;
                                        BookDetailActivity.start(ReadEndActivity.this, book.bookId);
                                    }
                                }
                            });
                            mListviewRecommend.setLayoutManager(new GridLayoutManager(ReadEndActivity.this, spanCount));
                            mListviewRecommend.addItemDecoration(new GridSpacingDecoration());
                            mLlRecommendBook.setVisibility(View.VISIBLE);
                        } else {
                            throw new Exception(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error("get recommend book exception : " + throwable);
                        // Hides the section for network failures, non-success codes and empty
                        // lists alike.
                        mLlRecommendBook.setVisibility(View.GONE);
                    }
                })
        );
    }

    @OnClick({R.id.tv_shelf_more, R.id.tv_recommend_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_recommend_more:
                // Does nothing, and logs no stats, until a recommendation response with a
                // non-empty moreUrl has arrived.
                if (mayLikeBean == null || TextUtils.isEmpty(mayLikeBean.moreUrl)) {
                    break;
                }

                // The URL is passed to UriRouter, which decides which screen opens.
                UriRouter.handleUri(this, Uri.parse(mayLikeBean.moreUrl));
                //统计：点击推荐书籍的更多
                StatsUtils.onClickMore("reader_end", "",
                        getResources().getString(R.string.recommend_like),
                        2, "book_horizontal_list",
                        "filter_more");
                break;

            case R.id.tv_shelf_more:
                // Opens the main screen on the bookshelf, then logs the click with list position 1
                // (the recommend list logs 2).
                MainActivity.startBookShelf(this);
                //统计：点击书架书籍的更多
                StatsUtils.onClickMore("reader_end", "",
                        getResources().getString(R.string.more_books_in_shelf),
                        1, "book_horizontal_list",
                        "shelf_more");


                break;
        }
    }

    /**
     * Returns -1 when no user was found, and also before the shelf stream has assigned the user.
     */
    private long getCurrentUserId() {
        return user == null ? -1L : user.id;
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }
}
