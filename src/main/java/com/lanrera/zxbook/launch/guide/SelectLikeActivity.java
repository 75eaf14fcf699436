/*
 * Lets the user choose a reading preference (boy, girl, both or none) in one of two modes chosen
 * by the isFirst extra. In first-run mode, a tap on either side, the default button or back saves
 * a choice locally, starts recommendation loading, opens the main screen and ends the guide. In
 * edit mode, taps toggle two selection marks, and the chosen button turns them into a ReaderLike
 * that is saved to the server on an io thread. initView reads GuideInfo and sets the
 * mode-dependent visibility, then initData loads the stored preference off the main thread and
 * shows the guide images and keywords.
 */
package com.lanrera.zxbook.launch.guide;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.dialog.LoadingDialog;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.ToastUtils;
import com.lanrera.zxbook.common.view.CommonTitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectLikeActivity extends BaseActivity {

    @BindView(R.id.tv_chosen)
    TextView tvChosen;
    @BindView(R.id.ctv_select_like)
    CommonTitleView ctvTitle;
    @BindView(R.id.iv_select_boy)
    ImageView ivSelectBoy;
    @BindView(R.id.iv_select_girl)
    ImageView ivSelectGirl;
    @BindView(R.id.iv_boy_books_img)
    ImageView ivBoyBooksImg;
    @BindView(R.id.iv_girl_books_img)
    ImageView ivGirlBooksImg;
    @BindView(R.id.tv_boy_books)
    TextView tvBoyBooks;
    @BindView(R.id.tv_girl_books)
    TextView tvGirlBooks;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_default)
    TextView tvDefault;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.boy_place)
    View boyPlace;
    @BindView(R.id.girl_place)
    View girlPlace;

    /**
     * Read from the intent in initView; it decides the branch taken in every click and back
     * handler.
     */
    private boolean isFirst;
    private LoadingDialog loadingDialog;
    private GuideInfo guideInfo;
    /**
     * Stays null until loadReaderLike completes, which is why the tv_chosen click is ignored
     * before then.
     */
    private ReaderLike readerLike;

    /**
     * A missing extra reads back as false in initView, which selects edit mode.
     */
    public static void start(Context context, Boolean isFirst) {
        Intent intent = new Intent(context, SelectLikeActivity.class);
        intent.putExtra("isFirst", isFirst);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seelct_like;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Takes whatever GuideInfoManager holds now; its drawables may still be null if the
        // downloads have not finished.
        guideInfo = GuideInfoManager.getInstance().getGuideInfo();

        isFirst = getIntent().getBooleanExtra("isFirst", false);
        loadingDialog = new LoadingDialog(this);
        // First-run mode hides the back button, description, bottom bar and selection marks, and
        // shows the default button and the two placeholders; edit mode does the reverse.
        ctvTitle.setBackVisibility(isFirst ? View.GONE : View.VISIBLE);
        tvDesc.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        rlBottom.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        ivSelectBoy.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        ivSelectGirl.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        // In edit mode the default button is INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        tvDefault.setVisibility(isFirst ? View.VISIBLE : View.INVISIBLE);
        boyPlace.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        girlPlace.setVisibility(isFirst ? View.VISIBLE : View.GONE);

        tvTitle.setText(isFirst ? R.string.choice_of_books_do_you_read_like : R.string.choice_of_books_do_you_read_like);
        ctvTitle.setBgColor(R.color.color_white_100);
    }

    @Override
    public void initData() {
        // The preference load is asynchronous, so showGuideInfo runs before it completes.
        loadReaderLike();
        if (guideInfo != null) {
            showGuideInfo();
        }
    }

    private void loadReaderLike() {
        // Single.just(true) only triggers the chain; the real work is the blocking load inside
        // map, run on an io thread.
        addDisposable(Single.just(true)
                .map(new Function<Boolean, ReaderLike>() {
                    @Override
                    public ReaderLike apply(Boolean aBoolean) throws Exception {
                        // The field is assigned on the io thread, and updateSelectState reads it
                        // on the main thread after observeOn.
                        readerLike = ReaderLikeManager.getInstance().loadReaderLike();
                        return readerLike;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReaderLike>() {
                    @Override
                    public void accept(ReaderLike readerLike) throws Exception {
                        updateSelectState();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure a fresh ReaderLike with the none value is used, so the marks
                        // are cleared and the tv_chosen click still has a non-null preference.
                        readerLike = new ReaderLike();
                        updateSelectState();
                    }
                }));
    }

    private void showGuideInfo() {
        // Each image is set only if its download has finished; otherwise the view keeps its layout
        // image.
        if (guideInfo.boyDrawable != null) {
            ivBoyBooksImg.setImageDrawable(guideInfo.boyDrawable);
        }
        if (guideInfo.girlDrawable != null) {
            ivGirlBooksImg.setImageDrawable(guideInfo.girlDrawable);
        }
        tvBoyBooks.setText(joinKeywords(guideInfo.boy.keywords));
        tvGirlBooks.setText(joinKeywords(guideInfo.girl.keywords));
    }

    /**
     * Appends a space after every keyword, trailing one included: ["A", "B"] becomes "A B ". The
     * returned StringBuffer is passed straight to setText as a CharSequence.
     */
    private StringBuffer joinKeywords(List<String> keywords) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String keyword : keywords) {
            stringBuffer.append(keyword);
            stringBuffer.append(" ");
        }
        return stringBuffer;
    }

    private void updateSelectState() {
        // A value matching none of the four constants leaves both marks unchanged.
        switch (readerLike.getReaderLike()) {
            case ReaderLike.READER_LIKE_NONE:
                ivSelectBoy.setSelected(false);
                ivSelectGirl.setSelected(false);
                break;
            case ReaderLike.READER_LIKE_ALL:
                ivSelectBoy.setSelected(true);
                ivSelectGirl.setSelected(true);
                break;
            case ReaderLike.READER_LIKE_BOY:
                ivSelectBoy.setSelected(true);
                ivSelectGirl.setSelected(false);
                break;
            case ReaderLike.READER_LIKE_GIRL:
                ivSelectBoy.setSelected(false);
                ivSelectGirl.setSelected(true);
                break;
            default:
                break;
        }
        // The chosen button starts disabled after loading and is enabled only by updateSelection,
        // so the user must toggle a mark before saving.
        tvChosen.setEnabled(false);
    }

    /**
     * One handler serves four views; the binding class wires all four to it through debouncing
     * listeners.
     */
    @OnClick({R.id.fl_like_boy, R.id.fl_like_girl, R.id.tv_chosen, R.id.tv_default})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_like_boy:
                if (isFirst) {
                    // The choice is stored locally before saveReaderLike, because in first-run
                    // mode that method does not read the readerLike field.
                    ReaderLikeManager.getInstance().saveReaderLikeLocal(ReaderLike.READER_LIKE_BOY);
                    saveReaderLike();
                } else {
                    updateSelection(R.id.fl_like_boy);
                }
                break;
            case R.id.fl_like_girl:
                if (isFirst) {
                    ReaderLikeManager.getInstance().saveReaderLikeLocal(ReaderLike.READER_LIKE_GIRL);
                    saveReaderLike();
                } else {
                    updateSelection(R.id.fl_like_girl);
                }
                break;
            case R.id.tv_chosen:
                // Until loadReaderLike delivers, there is no object to fill, so the tap does
                // nothing.
                if (readerLike == null) {
                    break;
                }
                loadingDialog.show();
                // The two marks map to one value: both selected gives all, only boy gives boy,
                // only girl gives girl, and neither gives none.
                if (ivSelectBoy.isSelected()) {
                    if (ivSelectGirl.isSelected()) {
                        readerLike.setReaderLike(ReaderLike.READER_LIKE_ALL);
                    } else {
                        readerLike.setReaderLike(ReaderLike.READER_LIKE_BOY);
                    }
                } else {
                    if (ivSelectGirl.isSelected()) {
                        readerLike.setReaderLike(ReaderLike.READER_LIKE_GIRL);
                    } else {
                        readerLike.setReaderLike(ReaderLike.READER_LIKE_NONE);
                    }
                }
                saveReaderLike();

                break;
            case R.id.tv_default:
                // The default button stores all, the same value back uses in first-run mode.
                ReaderLikeManager.getInstance().saveReaderLikeLocal(ReaderLike.READER_LIKE_ALL);
                saveReaderLike();
                break;
            default:
                break;
        }
    }

    private void updateSelection(int viewId) {

        switch (viewId) {
            case R.id.fl_like_girl:
                // Each tap flips only the mark for its own side.
                ivSelectGirl.setSelected(!ivSelectGirl.isSelected());
                break;
            case R.id.fl_like_boy:
                ivSelectBoy.setSelected(!ivSelectBoy.isSelected());
                break;
            default:
                break;
        }
        // The button stays enabled while at least one mark is on. For example, with boy on and
        // girl off, tapping boy turns both off and disables it.
        if (ivSelectGirl.isSelected() || ivSelectBoy.isSelected()) {
            tvChosen.setEnabled(true);
        } else {
            tvChosen.setEnabled(false);
        }
    }

    private void saveReaderLike() {
        if (isFirst) {
            // Recommendations start loading before the main screen opens, and this screen finishes
            // so back does not return to it.
            ReaderLikeManager.getInstance().loadRecommendBooks();
            MainActivity.startMain(this);
            finish();
            // The application context is used because this activity has just been finished.
            Toast.makeText(AppContext.getContext(), R.string.toast_set_reader_like_hint, Toast.LENGTH_SHORT).show();
            // The guide is marked finished only in first-run mode.
            GuideManager.finishGuide();
        } else {
            // Edit mode saves the value already built into readerLike by the tv_chosen branch.
            saveLikeRemote();
        }
    }

    private void saveLikeRemote() {
        loadingDialog.show();
        addDisposable(Single.just(true)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // Runs on the io thread and returns the server's success flag for the
                        // current preference string.
                        return ReaderLikeManager.getInstance().saveReaderLike(readerLike.readerLike);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {

                        // On success the screen closes; on failure it stays open so the user can
                        // try again. Both paths dismiss the loading dialog.
                        if (success) {
                            ToastUtils.showShort(R.string.toast_setting_success);
                            finish();
                        } else {
                            ToastUtils.showShort(R.string.toast_setting_fail);
                        }
                        loadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged at debug level and reported to the user with the
                        // failure toast.
                        Logger.debug(className, "saveLike" + throwable.toString());
                        ToastUtils.showShort(R.string.toast_setting_fail);
                        loadingDialog.dismiss();
                    }
                }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Map<String, String> properties = new HashMap<>();
        // The exposure event tags its source as guide in first-run mode and as user otherwise.
        properties.put("reader_like_source", isFirst ? StatsTypes.LoginSource.guide : StatsTypes.LoginSource.user);
        StatsUtils.onPageExposed("reader_like", properties);
    }

    @Override
    public void onBackPressed() {
        // In first-run mode, back counts as choosing all and continues to the main screen instead
        // of leaving without a preference.
        if (isFirst) {
            ReaderLikeManager.getInstance().saveReaderLikeLocal(ReaderLike.READER_LIKE_ALL);
            saveReaderLike();
        } else {
            super.onBackPressed();
        }
    }
}
