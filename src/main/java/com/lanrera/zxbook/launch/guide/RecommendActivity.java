/*
 * Shows a grid of up to eight recommended books received through an Intent, lets the user choose
 * which ones to put on the bookshelf, and then opens the main screen. start() packs the list as a
 * serializable extra. initData reads that list back, trims it, preselects the first four books and
 * builds the grid. The adapter reports selection counts and item taps back through OnItemListener.
 * The join button saves the selected books, while the skip action fetches a server-chosen list on
 * an io thread and saves that instead. The title back button and the system back key both reopen
 * SelectLikeActivity.
 */
package com.lanrera.zxbook.launch.guide;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.dialog.LoadingDialog;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.user.shelf.BookShelfAnalytics;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendActivity extends BaseActivity implements RecommendAdapter.OnItemListener {
    
    @BindView(R.id.rlv_recommend)
    RecyclerView rlvRecommend;
    @BindView(R.id.tv_join_bookrack)
    TextView tvJoinBookrack;
    @BindView(R.id.ctv_recommend_title)
    CommonTitleView ctvTitle;
    private RecommendAdapter adapter;
    private LoadingDialog loadingDialog;

    /**
     * Books shown in the grid; addSelectedToBookshelf reads the isSelect flag of these entries
     * when the join button is pressed.
     */
    private List<RecommendEntity> recommendList;

    /**
     * Passes the list under the "recommendData" key that initData reads; the runtime List must be
     * Serializable, such as an ArrayList, or the cast throws ClassCastException.
     */
    public static void start(Context context, List<RecommendEntity> recommendList) {
        Intent intent = new Intent(context, RecommendActivity.class);
        intent.putExtra("recommendData", (Serializable) recommendList);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(this);
        // The join button starts enabled; after that, onSelectCountChanged switches it on or off
        // from the adapter's selection count.
        tvJoinBookrack.setEnabled(true);
        initTitleBar();
    }

    @Override
    public void initData() {
        recommendList = (List<RecommendEntity>) getIntent().getSerializableExtra("recommendData");
        // Keeps at most eight books; subList returns a view over the first eight entries, so with
        // 11 books only indices 0 to 7 remain.
        if (recommendList.size() > 8) {
            recommendList = recommendList.subList(0, 8);
        }
        // Preselects the first four books, e.g. of 8 books indices 0–3 start selected; books 4–7
        // keep whatever isSelect value came with the extra.
        for (int i = 0; i < recommendList.size(); i++) {
            if (i < 4) {
                recommendList.get(i).isSelect = true;
            }
        }
        // The grid is built only after trimming and flagging, so the adapter receives the final
        // list.
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend;
    }

    private void initTitleBar() {
        // Title back does the same as the system back key: it reopens SelectLikeActivity with true
        // and closes this screen.
        ctvTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectLikeActivity.start(RecommendActivity.this, true);
                finish();
            }
        });

        // The skip action is a TextView built in code at 16dp and placed as the title bar's right
        // view.
        TextView tvSkip = new TextView(this);
        tvSkip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvSkip.setTextColor(ResourceUtils.getColor(R.color.text_color_black_60));
        tvSkip.setText(ResourceUtils.getString(R.string.skip));
        ctvTitle.setRightView(tvSkip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSkipClick();
                // Skipping ignores the user's selection; loadSystemBooks saves a server-chosen
                // list instead.
                loadSystemBooks();
            }
        });
    }

    private void initRecyclerView() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rlvRecommend.addItemDecoration(new RecommendItemDecoration());
        rlvRecommend.setLayoutManager(gridLayoutManager);
        adapter = new RecommendAdapter(this, recommendList);
        rlvRecommend.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * Shows the loading dialog, runs the request on an io thread and handles the result on the
     * main thread. The subscription is registered through addDisposable.
     */
    private void loadSystemBooks() {
        loadingDialog.show();
        // The value from Single.just(true) is ignored; it only starts the chain so that the
        // blocking service call, which sends the stored readerLike value, runs inside map on the
        // io scheduler.
        addDisposable(io.reactivex.Single.just(true).map(new Function<Boolean, HttpResultBean<List<RecommendEntity>>>() {
            @Override
            public HttpResultBean<List<RecommendEntity>> apply(Boolean booleanObjectHttpResultBean) throws Exception {
                return ApiClient.getInstance()
                        .create(GuideService.class)
                        .loadSystemBook(GuideManager.getInstance().getGuideConfig().readerLike);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResultBean<List<RecommendEntity>>>() {
            @Override
            public void accept(HttpResultBean<List<RecommendEntity>> HttpResultBean) throws Exception {
                // Only result code 2000 leads to saving books and leaving for the main screen, and
                // a null list still navigates without adding anything. Any other code just closes
                // the dialog and keeps the user on this screen.
                if (HttpResultBean.getCode() == 2000) {
                    List<RecommendEntity> list = HttpResultBean.getValue();
                    if (list != null) {
                        //添加系统书籍
                        addToBookshelf(list);
                    }

                    loadingDialog.dismiss();
                    goToMain();
                    finish();
                } else {
                    loadingDialog.dismiss();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any failure only dismisses the dialog, so the user stays here and can press skip
                // or join again.
                loadingDialog.dismiss();
            }
        }));

    }

    /**
     * 添加书籍到书架
     * 按倒序排
     */
    private void addToBookshelf(List<RecommendEntity> list) {

        List<BookShelfRecord> shelfBooks = new ArrayList<>();

        // Walks the list from its end, so the records come out reversed: a response [A, B, C] is
        // saved as [C, B, A].
        for (int i = list.size() - 1; i >= 0; i--) {
            RecommendEntity rookieBook = list.get(i);
            // Each record gets uid -1. A missing lastChapter is only logged, and the record is
            // still added with zero chapter fields and an empty chapter name.
            BookShelfRecord shelfBook = RecommendEntity.toShelfRecord(rookieBook, -1);
            if (rookieBook.lastChapter == null) {
                Logger.error(className, "add package books last chapter is null " + rookieBook.id);
            }

            shelfBooks.add(shelfBook);
        }

        BookShelfManager.getInstance().addRecords(shelfBooks);
        // Reported with the packet entry source, which keeps skip additions apart from the
        // guide_recommend source used by addSelectedToBookshelf.
        BookShelfAnalytics.reportAddBookShelfClicks(shelfBooks, StatsTypes.EntrySource.packet, "guide_recommend");

    }

    @OnClick(R.id.tv_join_bookrack)
    public void onViewClicked(View view) {
        // Only the join button is routed to this handler.
        switch (view.getId()) {
            case R.id.tv_join_bookrack:
                addSelectedToBookshelf();
                break;
        }
    }


    /**
     * Collects the checked books in reverse list order, the same order as addToBookshelf. It then
     * tracks the count, saves and reports the records, and opens the main screen. With nothing
     * selected, an empty list is still passed on to be saved and reported.
     */
    private void addSelectedToBookshelf() {
        List<BookShelfRecord> shelfBooks = new ArrayList<>();
        //按倒序排
        for (int i = recommendList.size() - 1; i >= 0; i--) {
            RecommendEntity rookieBook = recommendList.get(i);
            if (rookieBook.isSelect) {
                BookShelfRecord shelfBook = RecommendEntity.toShelfRecord(rookieBook, -1);
                if (rookieBook.lastChapter == null) {
                    Logger.error(className, "add package books last chapter is null " + rookieBook.id);
                }

                shelfBooks.add(shelfBook);
            }
        }
        // The tracked count is the number of selected books, e.g. 3 when three of eight are
        // checked.
        trackAddClick(shelfBooks.size());
        BookShelfManager.getInstance().addRecords(shelfBooks);
        BookShelfAnalytics.reportAddBookShelfClicks(shelfBooks, StatsTypes.EntrySource.guide_recommend, "guide_recommend");
        goToMain();
        finish();
    }

    @Override
    public void onSelectCountChanged(int selectCount) {
        // The join button can be used only while at least one book is selected.
        tvJoinBookrack.setEnabled(selectCount > 0);
    }

    @Override
    public void onItemClick(int position) {
        RecommendEntity entity = recommendList.get(position);
        // position indexes recommendList, the trimmed list. The book's id is sent as a string
        // together with its name.
        StatsUtils.onItemClick("guide_recommend", "", "recommend_list", 2, "guide_recommend_list",
                position, entity.name, String.valueOf(entity.id));
    }

    @Override
    public void onBackPressed() {
        // System back does not just close this screen; it reopens SelectLikeActivity and then
        // finishes.
        backToSelectLike();
    }

    private void backToSelectLike() {
        SelectLikeActivity.start(this, true);
        finish();
    }

    private void goToMain() {
        MainActivity.startMain(this);
    }

    public static void trackSkipClick() {
        StatsUtils.onEventWithPage("guide_recommend_skip_click", "guide_recommend");
    }

    /**
     * The count is sent as a string under add_book_shelf_num, because the event map holds only
     * String values.
     */
    public static void trackAddClick(int shelfNum) {
        Map<String, String> map = new HashMap<>();
        map.put("add_book_shelf_num", String.valueOf(shelfNum));
        StatsUtils.onEvent("guide_recommend_add_click", "guide_recommend", map);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the page event each time the activity becomes visible, including when it returns
        // from the background.
        StatsUtils.onEventOnly("guide_recommend");
    }
}
