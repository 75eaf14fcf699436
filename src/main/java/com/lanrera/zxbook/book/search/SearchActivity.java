/*
 * Search screen that pairs a live suggestion list with an embedded result fragment. Text edits
 * feed an RxJava emitter; the stream debounces them, fetches suggestions and refills the
 * suggestion RecyclerView on the main thread. Submitting by button, by the Enter key or by tapping
 * a suggestion hands the keyword to SearchResultFragment and hides the suggestion list and the
 * keyboard. Two flags coordinate this: fromHotWord stops the text change caused by a suggestion
 * tap from fetching suggestions again, and resultsShown keeps late suggestion results from
 * covering visible search results.
 */
package com.lanrera.zxbook.book.search;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.common.BookListGroupBean;
import com.lanrera.zxbook.book.common.BookListHorizontalViewHolder;
import com.lanrera.zxbook.book.common.BookListVerticalBean;
import com.lanrera.zxbook.book.common.BookListVerticalViewHolder;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.arch.BaseFragment;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.view.StateLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends BaseActivity implements ItemClickListener {

    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.btn_search)
    TextView mBtnSearch;
    @BindView(R.id.search_hot)
    RecyclerView mSearchHot;
    @BindView(R.id.search_input)
    EditText mSearchInput;
    @BindView(R.id.state_layout)
    StateLayout mStateLayout;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;

    /**
     * True after a suggestion is tapped, so the resulting setText does not trigger a suggestion
     * query; reset only by tapping the clear icon or the input field.
     */
    private boolean fromHotWord = false;
    private ArchAdapter adapter;

    /**
     * Set when the suggestion stream is subscribed in initData; it is null before that, and text
     * changes arriving earlier are dropped.
     */
    private ObservableEmitter<CharSequence> queryEmitter;
    private SearchAPi searchApi;
    private SearchResultFragment resultFragment;
    /**
     * True while search results are on screen; the suggestion callback reveals the suggestion list
     * only when this is false.
     */
    private boolean resultsShown = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Registers item classes with their layouts and holders so ArchAdapter can build rows for
        // suggestions and book lists.
        ViewHolderRegistry.getInstance().register(SearchBean.Item.class, R.layout.item_search_hot, SearchHotWordHolder.class);
        ViewHolderRegistry.getInstance().register(BookListVerticalBean.class, R.layout.item_book_list, BookListVerticalViewHolder.class);
        ViewHolderRegistry.getInstance().register(BookListGroupBean.class, R.layout.item_book_list, BookListHorizontalViewHolder.class);

        adapter = new ArchAdapter();
        adapter.setItemClickListener(this);
        mSearchHot.setAdapter(adapter);
        mSearchHot.setLayoutManager(new LinearLayoutManager(this));
        mSearchInput.requestFocus();

        addResultFragment();
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Chooses which stat to log: once the result fragment has finished a load, the result is
        // logged with its current keyword; otherwise a plain search event is logged.
        if (resultFragment == null || !resultFragment.updateAddedState()) {
            StatsUtils.onEventOnly("search");
        } else {

            StatsUtils.onSearchResult(resultFragment.getSourceTag());
        }
    }

    @Override
    public void initData() {
        searchApi = ApiClient.getInstance().create(SearchAPi.class);
        // Input changes are debounced and turned into keyword suggestions
        addDisposable(Observable.create(new ObservableOnSubscribe<CharSequence>() {
            @Override
            public void subscribe(ObservableEmitter<CharSequence> emitter) throws Exception {
                // Keeps the emitter so onTextChanged can push text into this stream.
                queryEmitter = emitter;
            }
        }).debounce(500L, TimeUnit.MILLISECONDS)
                .switchMap(new Function<CharSequence, Observable<List<SearchBean.Item>>>() {
                    @Override
                    public Observable<List<SearchBean.Item>> apply(CharSequence s) throws Exception {
                        // Runs for each text that stayed unchanged for 500 ms; for example, typing
                        // a and then ab within that window yields only ab. Empty text yields an
                        // empty list without a request.
                        Logger.debug(className, "apply: " + s);
                        List<SearchBean.Item> res = new ArrayList<>();
                        if (s.length() != 0) {
                            // Any exception, including one from copying a missing items list, is
                            // logged and leaves res empty, so the error never reaches the stream
                            // and later keystrokes still produce suggestions.
                            try {
                                SearchBean bean = searchApi.getSearchHotWord(s.toString()).getValue();
                                res = new ArrayList<>(bean.items);
                            } catch (Exception e) {
                                Logger.error(className, "getSearchHotWord", e);
                            }
                        }
                        return Observable.just(res);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SearchBean.Item>>() {
                    @Override
                    public void accept(List<SearchBean.Item> api) throws Exception {
                        Logger.debug(className, "accept: " + api);
                        // Replaces the whole list each time; an empty result clears the
                        // suggestions.
                        adapter.clear();
                        adapter.addAll(api);
                        adapter.notifyDataSetChanged();
                        if (!resultsShown) {
                            mSearchHot.setVisibility(View.VISIBLE);
                        }

                        if (!api.isEmpty()) {
                            StatsUtils.onEventOnly("search_associational_word");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, "搜索关键词联想错误", throwable);
                    }
                }));
    }

    private void addResultFragment() {
        // When the activity is recreated, the fragment manager may already hold the result
        // fragment in its container; reusing it avoids adding a second copy.
        resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentById(R.id.search_result_container);
        if (resultFragment != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        resultFragment = BaseFragment.newInstance(new Bundle(), SearchResultFragment.class);
        ft.add(R.id.search_result_container, resultFragment);
        // Commits even if the state has already been saved, accepting that this add may be lost
        // instead of throwing.
        ft.commitAllowingStateLoss();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables suggestion queries before setText, so the empty text is emitted,
                // resultsShown is reset, and after the debounce the suggestion list is emptied.
                fromHotWord = false;
                mSearchInput.setText("");
                showKeyboard();
                mSearchHot.setVisibility(View.VISIBLE);
            }
        });
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch("search_click_form_btn");
            }
        });
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set by a suggestion tap is skipped here, but the search button state below
                // is still updated.
                if (!fromHotWord) {
                    if (queryEmitter != null) {
                        resultsShown = false;
                        Logger.debug(className, "onTextChanged: " + s);
                        queryEmitter.onNext(s);
                    }
                }
                if (s.length() != 0) {
                    setSearchEnabled(true);
                } else {
                    setSearchEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter submits, so one press starts one search;
                // returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    submitSearch("search_click_form_soft_key_board");
                    return true;
                }
                return false;
            }
        });
        mSearchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromHotWord = false;
                mSearchHot.setVisibility(View.VISIBLE);
            }
        });
        mSearchHot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the suggestion list hides the keyboard; returning false lets the list
                // still scroll and handle clicks.
                hideKeyboard();
                return false;
            }
        });
    }

    /**
     * Logs the submit source before the empty check, so clicks with no text are still counted. A
     * non-empty keyword is passed to the result fragment and loaded; resultsShown is set when the
     * suggestion list is hidden, so a pending suggestion result will not show it again.
     */
    private void submitSearch(String source) {
        String keyword = mSearchInput.getText().toString();
        StatsUtils.onSearchClickSource(source);
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        resultFragment.setSearchParams(keyword, "search_key_word_from_user_input");
        resultFragment.refreshData();
        resultsShown = true;
        mSearchHot.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (imm != null && v != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Enabled while the input has text: the search button turns red and the clear icon appears;
     * empty input greys the button and hides the icon.
     */
    private void setSearchEnabled(boolean enable) {
        mBtnSearch.setClickable(enable);
        mBtnSearch.setTextColor(getResources().getColor(enable ? R.color.color_red : R.color.text_color_black_20));
        mIvClear.setClickable(enable);
        mIvClear.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Works on the focused view; with no focus or no input service nothing happens.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onItemClick(ClickAction action, Object object, int position) {
        if (action != null) {
            switch (action) {
                case SHOW_SEARCH_RESULT:
                    if (object instanceof SearchBean.Item) {
                        // Set before setText so the text watcher skips emitting this tip as a new
                        // suggestion query.
                        fromHotWord = true;
                        SearchBean.Item item = ((SearchBean.Item) object);
                        mSearchInput.setText(item.tip);
                        resultsShown = true;
                        mSearchHot.setVisibility(View.GONE);
                        // The tip becomes both the keyword and the input text; the source tag
                        // marks it as coming from a suggestion.
                        resultFragment.setSearchParams(item.tip, "search_key_word_from_hot_word");
                        resultFragment.refreshData();
                        hideKeyboard();
                        StatsUtils.onSearchHotWordClick(item.tip, position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
