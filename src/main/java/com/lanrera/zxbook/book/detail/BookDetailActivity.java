/*
 * Shows the detail screen for one book, whose id arrives in the launching Intent under "bookId".
 * initData reads that id, creates the API service and calls loadBookDetail, which looks up the
 * current user on an io thread and then starts four independent loads: the stored book detail from
 * BookRepository, the recommendation list and a try-read chapter from the API, and an ad. Each
 * load does its work on Schedulers.io(), posts its result to the main thread and is registered
 * through addDisposable. The results land in shared fields (bookDetail, preContent, mayLikeBean,
 * user) that the click handlers, the share button and the shelf check read later, each with a
 * fallback for when its field is still null. A scroll listener fades the title bar in and reports
 * each page module's exposure at most once, keyed in exposedEvents.
 */
package com.lanrera.zxbook.book.detail;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.BookApiService;
import com.lanrera.zxbook.book.BookRepository;
import com.lanrera.zxbook.book.catalog.CatalogActivity;
import com.lanrera.zxbook.common.ad.AdListener;
import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.ad.AdSlot;
import com.lanrera.zxbook.common.ad.AdViewHolder;
import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.share.ShareActivity;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.DisplayUtils;
import com.lanrera.zxbook.common.utils.NumberFormatUtils;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.common.utils.TimeUtils;
import com.lanrera.zxbook.common.utils.ToastUtils;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.common.view.StateLayout;
import com.lanrera.zxbook.common.widget.FoldableTextView;
import com.lanrera.zxbook.common.widget.TagView;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.reader.model.ReadPosition;
import com.lanrera.zxbook.user.account.User;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDetailActivity extends BaseActivity {
    @BindView(R.id.state_layout)
    StateLayout mStateLayout;
    @BindView(R.id.cv_cover)
    ImageView mCvCover;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tag_view)
    TagView mTagView;
    @BindView(R.id.tv_author)
    TextView mTvAuthor;
    @BindView(R.id.tv_first_category)
    TextView mTvFirstCategory;
    @BindView(R.id.tv_second_category)
    TextView mTvSecondCategory;
    @BindView(R.id.tv_catalog_info)
    TextView mTvCatalogInfo;
    @BindView(R.id.tv_update_time)
    TextView mTvLastUpdateTime;
    @BindView(R.id.tv_copyright)
    TextView mTvCopyright;
    @BindView(R.id.tv_word)
    TextView mTvWord;
    @BindView(R.id.listview_recommend)
    RecyclerView mListviewRecommend;
    @BindView(R.id.tv_recommend_more)
    TextView mTvRecommendMore;
    @BindView(R.id.state_layout_content)
    StateLayout mContentStateLayout;
    @BindView(R.id.ll_pre_content)
    LinearLayout mLlPreContent;
    @BindView(R.id.tv_chapter_content)
    TextView mTvChapterContent;
    @BindView(R.id.tv_chapter_title)
    TextView mTvChapterTitle;
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.ctv_detail)
    CommonTitleView mTitleView;
    @BindView(R.id.tv_add_shelf)
    TextView mTvAddShelf;
    @BindView(R.id.tv_continue_read)
    TextView mTvContinueRead;
    @BindView(R.id.tv_read)
    TextView mTvRead;
    @BindView(R.id.ft_summary)
    FoldableTextView mFTSummary;
    @BindView(R.id.book_detail_ad)
    LinearLayout mBookDetailAd;
    @BindView(R.id.book_detail_ad_container)
    FrameLayout mBookDetailAdContainer;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.ll_recommend)
    LinearLayout mLlRecommend;

    private BookApiService bookApiService;
    /**
     * Book being shown; it is 0 when the Intent has no "bookId" extra, and every request and shelf
     * query below uses it.
     */
    long bookId;
    /**
     * Try-read chapter from loadPreContent; it stays null until that request succeeds, and the
     * continue-read click checks for that.
     */
    private PreContentBean preContent;
    /**
     * Response of the recommendation request; the "more" click needs both it and its moreUrl.
     */
    private MayListBean mayLikeBean;
    /**
     * Set only by loadLocalBook, so the share button, the catalog click and addToBookShelf each
     * guard against null.
     */
    BookDetailBean bookDetail;
    /**
     * Copied from the detail in bindBookDetail; the title bar and click tracking read it, and it
     * can still be null when they run.
     */
    private String bookName;
    /**
     * Written on an io thread by onResume and loadBookDetail, and read on the main thread through
     * getCurrentUserId.
     */
    private User user;

    /**
     * Module names already reported as exposed; entries are only ever set to true and never
     * removed, so each module is reported once per activity instance.
     */
    private Map<String, Boolean> exposedEvents = new HashMap<>();

    /**
     * Puts the id under the same "bookId" key that initData and onStart read back.
     */
    public static void start(Context context, long bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Binding has to come first, because every step below touches a bound view.
        ButterKnife.bind(this);

        //初始化滚动监听
        mScrollView.setVisibility(View.GONE);
        // Scroll distance in pixels over which the title bar fades in; the scroll listener
        // compares scrollY against it.
        int alphaDistance = (int) ResourceUtils.getDimension(R.dimen.distance_288);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top the title text is cleared, so the book name appears only after
                // scrolling starts.
                if (scrollY == 0) {  //距离顶部0dp时，标题栏透明度100
                    mTitleView.setLineVisibility(false);
                    mTitleView.setAlpha(1);
                    mTitleView.setTitle("");
                    mTitleView.setBgColor(R.color.color_white_100);
                } else if (scrollY < alphaDistance) {
                    // 距离顶部大于0少于288dp时,渐渐显示
                    mTitleView.setLineVisibility(false);
                    // The alpha grows linearly with scroll; for example, with alphaDistance of 864
                    // px, a scrollY of 432 gives an alpha of 0.5.
                    mTitleView.setAlpha(scrollY * 1.0f / alphaDistance);
                    mTitleView.setTitle(bookName == null ? "" : bookName);
                    mTitleView.setBgColor(R.color.color_title_bar_bg);
                    flContainer.setBackgroundColor(getResources().getColor(R.color.color_white_100));
                } else {
                    // 当距离顶部大于288dp时,标题栏不再改变
                    mTitleView.setAlpha(1);
                    // This branch changes only the alpha, the divider line and the container
                    // color, so the title text and title background keep whatever the middle
                    // branch last set.
                    mTitleView.setLineVisibility(true);
                    flContainer.setBackgroundColor(getResources().getColor(R.color.color_title_bar_bg));
                }

                // Exposure is re-checked on every scroll callback, and trackExposure returns at
                // once for modules that were already reported.
                trackExposure(mLlRecommend, "book_recommend");
                trackExposure(mCvCover, "book_info");
                trackExposure(mLlPreContent, "book_pre_content");
                trackExposure(mTvCopyright, "book_more_info");
            }
        });

        // Retrying the outer state reruns the whole load sequence, including recommendations and
        // the ad.
        mStateLayout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
            @Override
            public void onRetryClick() {
                loadBookDetail();
            }
        });

        // Retrying the inner state reloads only the try-read chapter.
        mContentStateLayout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
            @Override
            public void onRetryClick() {
                loadPreContent();
            }
        });

        // Share button on the right of the title bar; it shares nothing until the book detail has
        // loaded.
        ImageView shareImg = new ImageView(this);
        shareImg.setImageResource(R.drawable.ic_share_black);
        mTitleView.setBgColor(R.color.color_white_100);
        mTitleView.addRightView(shareImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookDetail != null)
                    ShareActivity.start(BookDetailActivity.this,
                            bookDetail.name,
                            bookDetail.desc,
                            bookDetail.thumbnailUrl,
                            bookDetail.shareUrl, "book_detail");
                else
                    Logger.warn("bookDetail is null when click share btn");
            }
        });
    }

    /**
     * Reports the event the first time the view is not clipped horizontally, then records it so
     * that later scroll callbacks skip the report.
     */
    private void trackExposure(View view, String event) {
        Boolean exposed = exposedEvents.get(event);
        if (exposed != null && exposed)
            return;
        if (!isPartiallyHidden(view)) {
            reportEvent(event);
            exposedEvents.put(event, true);
        }
    }

    /**
     * Counts the view as hidden when no part of it is on screen, or when its visible width is less
     * than its measured width; for example, 980 px visible of 1000 px measured counts as hidden.
     * Vertical clipping is not checked.
     */
    private boolean isPartiallyHidden(View mLlContent) {
        Rect rect = new Rect();
        return !mLlContent.getGlobalVisibleRect(rect) || rect.width() < mLlContent.getMeasuredWidth();
    }

    /**
     * The recommendation item type is registered with its layout and view holder here, before
     * loadRecommend creates the adapter that uses it.
     */
    @Override
    public void initData() {
        ViewHolderRegistry.getInstance().register(RecommendBookItem.class, R.layout.item_book_detail_recommend, RecommendViewHolder.class);
        // The default of 0 is used when the Intent has no "bookId" extra.
        bookId = getIntent().getLongExtra("bookId", 0);
        bookApiService = ApiClient.getInstance().create(BookApiService.class);
        loadBookDetail();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The id is read from the Intent again instead of the field, so the stats event fires on
        // every start, including the first one, which comes before initData has set the field.
        long bookId = getIntent().getLongExtra("bookId", 0);
        StatsUtils.onBookDetail(String.valueOf(bookId));
    }

    /**
     * Runs on every resume, so the shelf button is checked again each time the screen comes back
     * into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 根据书架状态设置是否显示加入书架按钮
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io()).map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // The user is refreshed before checkBookShelf runs, because that query
                        // depends on getCurrentUserId.
                        user = UserManager.getInstance().getCurrentUser();
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        checkBookShelf();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, "onResume queryBookShelf exception : " + throwable);
                    }
                }));

    }

    /**
     * Puts the outer state layout into loading; only the result of loadLocalBook clears it or
     * switches it to an error.
     */
    private void loadBookDetail() {
        mStateLayout.showLoading();

        // The user is fetched off the main thread before anything else, so getCurrentUserId and the
        // requests that follow see the current account. If this lookup throws, there is no error
        // consumer, so the loading state is never cleared.
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io()).map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        user = UserManager.getInstance().getCurrentUser();
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // These four calls each subscribe separately, so their results can arrive
                        // in any order; only loadLocalBook affects mStateLayout.
                        loadLocalBook();
                        loadRecommend();
                        loadPreContent();

                        loadAd();
                    }
                }));
    }

    /**
     * The ad-request stat is logged on the io thread just before the ad is requested, and a second
     * stat is logged on the main thread only when an ad comes back.
     */
    private void loadAd() {
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io()).map(new Function<Boolean, AdWrapper>() {
                    @Override
                    public AdWrapper apply(Boolean aBoolean) throws Exception {
                        StatsUtils.onAdEvent("ad_request_exposed", "book_detail", AdManager.getAdSlotId(AdSlot.BOOK_DETAIL), AdManager.getAdChannel(AdSlot.BOOK_DETAIL));
                        return AdManager.loadAd(AdSlot.BOOK_DETAIL, BookDetailActivity.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdWrapper>() {
                    @Override
                    public void accept(AdWrapper adWrapper) throws Exception {
                        // A null wrapper means no ad was returned, so the whole ad block is
                        // hidden.
                        if (adWrapper == null) {
                            mBookDetailAd.setVisibility(View.GONE);
                            return;
                        }
                        //广告请求成功
                        StatsUtils.onAdEvent("ad_request_success_exposed", "book_detail", AdManager.getAdSlotId(AdSlot.BOOK_DETAIL), AdManager.getAdChannel(AdSlot.BOOK_DETAIL));

                        mBookDetailAd.setVisibility(View.VISIBLE);//展示广告布局
                        AdViewHolder adViewHolder = AdManager.createViewHolder(BookDetailActivity.this, AdSlot.BOOK_DETAIL);
                        if (adViewHolder == null) {
                            Logger.warn(className + " adViewHolder is null ");
                            return;
                        }
                        View adView = adViewHolder.getView();
                        // The ad view is added to the container before bindAd fills it and before
                        // the listener that logs show, click and close events is attached.
                        mBookDetailAdContainer.addView(adView);
                        adViewHolder.bindAd(adWrapper);
                        adViewHolder.setListener(new AdListener() {
                            @Override
                            public void onAdShow() {
                                StatsUtils.onAdEvent("ad_exposed", "book_detail", AdManager.getAdSlotId(AdSlot.BOOK_DETAIL), AdManager.getAdChannel(AdSlot.BOOK_DETAIL));
                            }

                            @Override
                            public void onAdClick() {
                                StatsUtils.onAdEvent("ad_click", "book_detail", AdManager.getAdSlotId(AdSlot.BOOK_DETAIL), AdManager.getAdChannel(AdSlot.BOOK_DETAIL));
                            }

                            @Override
                            public void onAdClose() {
                                StatsUtils.onAdEvent("ad_close", "book_detail", AdManager.getAdSlotId(AdSlot.BOOK_DETAIL), AdManager.getAdChannel(AdSlot.BOOK_DETAIL));
                            }
                        });
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed ad load is only logged; the visibility of the ad block is left
                        // unchanged.
                        Logger.warn(className + " load ad fail in book detail ", throwable);
                    }
                }));
    }

    /**
     * This check can only switch the button to the "already on shelf" state. A false result leaves
     * the button as it is.
     */
    private void checkBookShelf() {
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io()).map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // The second argument is passed as an empty string here, and the user id
                        // is -1 when no user is signed in.
                        return BookShelfManager.getInstance().isRecordAdded(bookId, "", getCurrentUserId());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // Same disabled look that addToBookShelf applies after adding the
                            // book, and clicks are turned off.
                            mTvAddShelf.setText("已在书架");
                            mTvAddShelf.setTextColor(ResourceUtils.getColor(R.color.text_color_black_20));
                            mTvAddShelf.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bg_textview_detail_already_add_book_shelf));
                            mTvAddShelf.setClickable(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.warn("query book shelf exception : " + throwable);
                    }
                }));
    }

    /**
     * Reads the stored detail on an io thread. A missing detail is turned into an error, so the
     * error consumer shows the error state for it.
     */
    private void loadLocalBook() {
        addDisposable(Single.create(new SingleOnSubscribe<BookDetailBean>() {
            @Override
            public void subscribe(SingleEmitter<BookDetailBean> e) throws Exception {
                BookDetailBean bookDetailBean = BookRepository.getInstance().getBookDetail(bookId);
                if (bookDetailBean != null) {
                    e.onSuccess(bookDetailBean);
                } else {
                    e.onError(new Exception("no book detail for bookId " + bookId));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BookDetailBean>() {
                    @Override
                    public void accept(BookDetailBean bookDetailBean) throws Exception {
                        if (bookDetailBean != null) {
                            //本地获取到相关信息
                            bookDetail = bookDetailBean;
                            bindBookDetail(bookDetail);

                            //可以开始显示内容了
                            mStateLayout.clearState();
                            mScrollView.setVisibility(View.VISIBLE);
                            // Exposure is measured after the next layout pass, because the visible
                            // rectangle is only meaningful once the newly shown views are laid
                            // out; the listener removes itself so that it runs once.
                            mCvCover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    mCvCover.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    trackExposure(mCvCover, "book_info");
                                }
                            });
                        } else {
                            //无该书
                            mScrollView.setVisibility(View.GONE);
                            mStateLayout.showEmpty();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Both a missing book and a repository failure end here.
                        Logger.error(className, "detail exception : " + throwable.toString());
                        //展示错误状态
                        mStateLayout.showError();
                    }
                }));
    }

    /**
     * The page and source are fixed to "book_detail", and -1 is passed as the position.
     */
    private void reportEvent(String module) {
        StatsUtils.onModuleExposed("book_detail", "", module, -1, "book_detail");
    }

    /**
     * Both the maximum number of recommended books shown and the number of grid columns.
     */
    final private int recommendSpanCount = 4;

    private void loadRecommend() {
        addDisposable(bookApiService.getMayLike(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<MayListBean>>() {
                    @Override
                    public void accept(HttpResultBean<MayListBean> httpBean) throws Exception {
                        // Any code other than 2000 is treated as a failure, and the rest of this
                        // consumer is skipped.
                        if (httpBean.getCode() != 2000) {
                            throw new Exception(httpBean.getMessage());
                        }
                        mLlRecommend.setVisibility(View.VISIBLE);
                        List<RecommendBookItem> books = new ArrayList<>();
                        mayLikeBean = httpBean.getValue();
                        // Each API book is mapped to an item that carries only its id, name, image
                        // URL and finished flag.
                        for (MayListBean.BooksBean book : mayLikeBean.books) {
                            books.add(new RecommendBookItem(book.id, book.name, book.imgUrl, book.finished));
                        }

                        if (books.size() == 0) {
                            throw new Exception("detail recommend books empty");
                        }

                        // Caps the list at the column count; for example, 7 books show the first
                        // 4, and 3 books show all 3.
                        int realSpanCount = recommendSpanCount > books.size() ? books.size() : recommendSpanCount;
                        ArchAdapter adapter = new ArchAdapter();
                        adapter.addAll(books.subList(0, realSpanCount));
                        mListviewRecommend.setAdapter(adapter);
                        adapter.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(ItemClickListener.ClickAction action, Object data, int i) {
                                // Only the recommend-item action opens a detail screen, here
                                // another BookDetailActivity for the tapped book.
                                if (action == ItemClickListener.ClickAction.TO_BOOK_DETAIL_LIST_ITEM_RECOMMEND) {
                                    Logger.debug(className, "detail onclick item");
                                    RecommendBookItem recommendBookItem = (RecommendBookItem) data;
                                    BookDetailActivity.start(BookDetailActivity.this, recommendBookItem.id);
                                }
                            }
                        });
                        // The grid always has recommendSpanCount columns, so a shorter list fills
                        // the leftmost columns of a single row.
                        mListviewRecommend.setLayoutManager(new GridLayoutManager(BookDetailActivity.this, recommendSpanCount));
                        // Spreads the fixed-width items across the content width; see
                        // SpanItemDecoration.
                        mListviewRecommend.addItemDecoration(new SpanItemDecoration());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, "load recommend exception :" + throwable);
                        mLlRecommend.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Controls only the inner state layout, so a failure here does not affect the rest of the
     * page.
     */
    private void loadPreContent() {
        mContentStateLayout.showLoading();
        addDisposable(bookApiService.tryRead(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<PreContentBean>>() {
                    @Override
                    public void accept(HttpResultBean<PreContentBean> httpBean) throws Exception {
                        // A code other than 2000 is treated as a failure, so the chapter section
                        // is not shown.
                        if (httpBean.getCode() != 2000) {
                            throw new Exception(httpBean.getMessage());
                        }
                        mContentStateLayout.clearState();
                        mLlPreContent.setVisibility(View.VISIBLE);
                        preContent = httpBean.getValue();
                        // The ellipsis marks the excerpt as cut off before the end of the chapter.
                        mTvChapterContent.setText(preContent.content + "......");
                        mTvChapterTitle.setText(preContent.title);
                        // Same one-shot layout listener as for the cover, so exposure is checked
                        // once the chapter text is laid out.
                        mLlPreContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mLlPreContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                trackExposure(mLlPreContent, "book_pre_content");
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, "load PreContent exception : " + throwable);
                        // Only the chapter block is hidden, and mContentStateLayout shows its
                        // error state, whose retry calls loadPreContent again.
                        mLlPreContent.setVisibility(View.GONE);
                        mContentStateLayout.showError();
                    }
                }));
    }

    /**
     * Fills the header from one detail object. Optional text fields hide their view when empty,
     * and fields that are null or empty leave the layout defaults in place.
     */
    private void bindBookDetail(BookDetailBean bookDetail) {
        mTvName.setText(bookDetail.name);
        // Kept so that the scroll listener can show it as the title and trackClick can send it.
        bookName = bookDetail.name;

        // Word count and read count are formatted the same way and joined as "<words>字 |
        // <reads>阅读".
        String word = NumberFormatUtils.formatNumber(bookDetail.wordCount) + "字";
        String read = NumberFormatUtils.formatNumber(bookDetail.readCount) + "阅读";
        mTvWord.setText(word + " | " + read);

        ImageLoader.load(this, mCvCover, bookDetail.imgUrl, 1);

        // Null or empty tags leave the TagView untouched.
        if (bookDetail.tags != null && !bookDetail.tags.isEmpty()) {
            mTagView.setTags(bookDetail.tags);
        }

        if (!TextUtils.isEmpty(bookDetail.author)) {
            mTvAuthor.setText(bookDetail.author);
        } else {
            mTvAuthor.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bookDetail.lv1CategoryName)) {
            mTvFirstCategory.setText(bookDetail.lv1CategoryName);
        } else {
            mTvFirstCategory.setVisibility(View.GONE);
        }
        // The finished flag alone picks the status label shown in the second category view.
        if (bookDetail.finished) {
            mTvSecondCategory.setText("完结");
        } else {
            mTvSecondCategory.setText("连载中");
        }

        mFTSummary.setText(bookDetail.desc);
        mFTSummary.setOnTextMoreClickListener(new FoldableTextView.OnTextMoreClickListener() {
            @Override
            public void onTextMoreClick() {
                trackClick("click_book_detail_summary_more");
            }
        });
        if (bookDetail.lastChapter != null) {
            mTvCatalogInfo.setText(bookDetail.lastChapter.name);
            // The last chapter's update time is shown relative to the current clock, followed by
            // the update suffix.
            mTvLastUpdateTime.setText(TimeUtils.getRelativeTime(bookDetail.lastChapter.lastUpdate,
                    System.currentTimeMillis()) + "更新");
        }

        mTvCopyright.setText(bookDetail.copyright);

    }

    private void trackClick(String event) {
        // bookName can still be null here if a tracked control is tapped before the detail has
        // loaded.
        StatsUtils.onBookDetailEvent(event, bookId, bookName);
    }

    @OnClick({R.id.tv_continue_read, R.id.tv_add_shelf, R.id.tv_read, R.id.tv_recommend_more, R.id.ll_catalog})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_continue_read:
                trackClick("click_book_detail_continue_read");
                // Without a loaded try-read chapter, the reader opens with only the book id. With
                // one, it opens at a position built from the chapter id and its content, so
                // reading continues past the excerpt.
                if (preContent == null) {
                    ReaderActivity.start(BookDetailActivity.this, bookId);
                    return;
                }
                ReadPosition readPosition = ReadPosition.fromTryRead(preContent.id, preContent.content);
                ReaderActivity.start(BookDetailActivity.this, bookId, readPosition);
                break;
            case R.id.tv_read:
                trackClick("click_book_detail_free_read");
                ReaderActivity.start(BookDetailActivity.this, bookId);
                break;
            case R.id.ll_catalog:
                // The name is passed as an empty string when the detail has not loaded yet.
                CatalogActivity.start(BookDetailActivity.this, bookId, (bookDetail == null) ? "" : bookDetail.name, 0);
                trackClick("click_book_detail_catalog");
                break;
            case R.id.tv_recommend_more:
                // The click is ignored until recommendations have loaded with a non-empty moreUrl;
                // only then is the URL routed and the click tracked.
                if (mayLikeBean != null && !TextUtils.isEmpty(mayLikeBean.moreUrl)) {
                    UriRouter.handleUri(BookDetailActivity.this, Uri.parse(mayLikeBean.moreUrl));
                    StatsUtils.onClickMore("book_detail", "", getResources().getString(R.string.like_recommend), 3, "book_horizontal_list", "filter_more");
                }
                break;
            case R.id.tv_add_shelf:
                trackClick("click_book_detail_add_to_book_shelf");
                addToBookShelf();
                break;
        }
    }

    /**
     * Needs a loaded detail. The toast is shown before addRecord is called on the main thread, and
     * the button then switches to the same disabled look that checkBookShelf applies.
     */
    private void addToBookShelf() {
        if (bookDetail == null) {
            return;
        }
        ToastUtils.showShort("加入书架成功");
        BookShelfManager.getInstance().addRecord(bookDetail.id, "",
                1, bookDetail.name, bookDetail.author, bookDetail.imgUrl);
        mTvAddShelf.setText("已在书架");
        mTvAddShelf.setTextColor(ResourceUtils.getColor(R.color.text_color_black_20));
        mTvAddShelf.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bg_textview_detail_already_add_book_shelf));
        mTvAddShelf.setClickable(false);

    }

    /**
     * -1 stands for "no user" in the shelf query.
     */
    private long getCurrentUserId() {
        return (user == null) ? -1 : user.id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookdetail;
    }

    /**
     * Offsets grid items so that the first one starts at the left edge of the content and the gaps
     * between items are equal. The content width is the screen width minus 16 dp of margin on each
     * side, and both widths are fixed when the decoration is created.
     */
    class SpanItemDecoration extends RecyclerView.ItemDecoration {
        int itemDecorationWidth = (int) ResourceUtils.getDimension(R.dimen.readend_commend_item_width);
        int contentWidth = DisplayUtils.getScreenWidth(AppContext.getContext())
                - (int) ResourceUtils.getDimension(R.dimen.distance_16) * 2;

        public SpanItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int spanIndex = params.getSpanIndex();
            // Each item moves right from the start of its column by its target left position minus
            // the column start. For example, with contentWidth 1000, item width 200 and 4 spans,
            // the gap is (1000 − 800) / 3 = 66, so item 1 gets 266 − 250 = 16, item 3 gets 798 −
            // 750 = 48, and item 0 gets 0. A span count of 1 would divide by zero.
            outRect.left = spanIndex * (itemDecorationWidth + (contentWidth - itemDecorationWidth * spanCount) / (spanCount - 1))
                    - spanIndex * (contentWidth / spanCount);
        }
    }
}
