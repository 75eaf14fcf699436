package com.lanrera.zxbook.reader;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.view.WindowManager;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.BookRepository;
import com.lanrera.zxbook.book.catalog.CatalogBean;
import com.lanrera.zxbook.common.CommonDialog;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.NumberFormatUtils;
import com.lanrera.zxbook.common.utils.TimeUtils;
import com.lanrera.zxbook.common.utils.ToastUtils;
import com.lanrera.zxbook.reader.cover.AutoHideHandler;
import com.lanrera.zxbook.reader.cover.PagePosition;
import com.lanrera.zxbook.reader.cover.ProgressFormatter;
import com.lanrera.zxbook.reader.cover.ReaderRenderManager;
import com.lanrera.zxbook.reader.menu.MenuView;
import com.lanrera.zxbook.reader.model.Book;
import com.lanrera.zxbook.reader.model.Chapter;
import com.lanrera.zxbook.reader.model.CoverChapter;
import com.lanrera.zxbook.reader.model.PositionRange;
import com.lanrera.zxbook.reader.model.ReadPosition;
import com.lanrera.zxbook.reader.page.ReadEndActivity;
import com.lanrera.zxbook.reader.record.ReadingRecord;
import com.lanrera.zxbook.reader.record.ReadingRecordManager;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.reader.stats.ReaderStatsManager;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.geometerplus.zlibrary.text.b.s;
import org.geometerplus.zlibrary.text.b.v;

/**
 * Joins the reader's views to the book: opens the book with its catalog, fetches chapter contents,
 * lays out and draws the pages the page animation asks for, turns pages, and keeps the reading
 * record and the reading time. Everything here runs on the main thread except what is sent to io.
 */
public class ReaderPresenter implements ReaderConfig.Listener {

    /**
     * The screen stays on this long after the last touch.
     */
    private static final long WAKE_LOCK_TIMEOUT = 5 * 60 * 1000L;

    private final ReaderActivity activity;
    private final ReaderView readerView;
    private final MenuView menuView;
    private final AutoHideHandler autoHideHandler;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel the release that is pending.
     */
    private final Runnable releaseWakeLockTask = new Runnable() {
        @Override
        public void run() {
            releaseWakeLock();
        }
    };

    /**
     * Chapters whose content is being fetched, and the error of each chapter whose fetch failed.
     */
    private final Set<Chapter> loadingChapters = new HashSet<>();
    private final Map<Chapter, Throwable> errors = new HashMap<>();

    /**
     * -1 while nobody is logged in; read on io when the book opens.
     */
    private volatile long uid = -1;
    /**
     * Kept so that reloadCurrentPage can open the book again with the same arguments after a
     * failure.
     */
    private long bookId;
    private String path = "";
    private ReadPosition openPosition;
    private Book book;
    private Throwable bookError;

    private Chapter currentChapter;
    /**
     * Null while the current chapter's content is not there; the page is then opened at
     * pendingPosition, or at the chapter's last page for pendingLastPage, once it is.
     */
    private s currentPage;
    private v pendingPosition;
    private boolean pendingLastPage;
    /**
     * The start of the time charged to the current chapter. addChapterHistory and onResume move it
     * to now.
     */
    private long chapterStartTime;

    public ReaderPresenter(ReaderActivity activity, ReaderView readerView, MenuView menuView) {
        this.activity = activity;
        this.readerView = readerView;
        this.menuView = menuView;
        autoHideHandler = new AutoHideHandler(readerView);
        readerView.setReader(this);
        // The page takes the key focus, so the volume keys reach it.
        readerView.requestFocus();
        menuView.setReader(this);
        // This registers as a listener. destroy removes it again, and until then the config holds
        // this presenter.
        ReaderConfig.getInstance().addListener(this);
    }

    /**
     * Opens the book at the position; without a position in one of its chapters, at the reading
     * record, else at the cover. For the book already open only the position is taken. path is
     * null or empty for books from the server.
     */
    public void openBook(long bookId, String path, ReadPosition position) {
        // When the book is already open, a position that names none of its chapters changes
        // nothing and nothing is fetched again.
        if (book != null && book.matches(bookId, path)) {
            Chapter chapter = position == null ? null : book.findChapterById(position.chapterId);
            if (chapter != null) {
                setCurrent(chapter, null, position, false);
                refresh();
            }
            return;
        }
        this.bookId = bookId;
        // A null path is kept as "", so record, shelf and matches calls all get the same form.
        this.path = path == null ? "" : path;
        openPosition = position;
        // Cleared so that a retry draws the loading state instead of the old error until the
        // result comes.
        bookError = null;
        // The result comes back on the main thread. destroy disposes the subscription, so no
        // callback comes after it.
        disposables.add(Single.fromCallable(() -> loadBook(bookId, position))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBookLoaded, e -> {
                    Logger.error("openBook: " + e);
                    bookError = e;
                    refresh();
                }));
    }

    @WorkerThread
    private Book loadBook(long bookId, ReadPosition position) {
        // The user id is looked up here on io rather than on the main thread. The field is
        // volatile, so the main thread sees the new value.
        uid = UserManager.getInstance().getCurrentUserId();
        CatalogBean catalog = BookRepository.getInstance().getCatalog(bookId);
        if (catalog == null || catalog.book == null) {
            throw new ReaderException(1, "catalog == null");
        }
        List<CatalogBean.ChapterBean> chapterBeans = catalog.getChaptersIgnoreVolume();
        if (chapterBeans == null || chapterBeans.isEmpty()) {
            throw new ReaderException(2, "no chapters");
        }
        CatalogBean.Book info = catalog.book;
        Book book = new Book();
        book.setBookId(bookId);
        // This uses the field, which openBook sets to "" for a null path, not a parameter.
        book.setPath(path);
        book.setName(info.name);
        book.setAuthor(info.author);
        book.setFinished(info.finished);
        book.setImage(info.imgUrl);
        // Annotation, summary and intro are what sharing takes after the name: the description,
        // the thumbnail and the share link.
        book.setAnnotation(info.desc);
        book.setSummary(info.thumbnailUrl);
        book.setIntro(info.shareUrl);

        List<Chapter> chapters = new ArrayList<>();
        CoverChapter cover = new CoverChapter(info.name, info.author, info.categoryName,
                info.finished ? "完结" : "连载中", NumberFormatUtils.formatNumber(info.wordCount) + "字");
        cover.buildRanges();
        // The cover goes first, so chapter 0 of every book is the cover and previousChapter of the
        // first catalog chapter is the cover.
        chapters.add(cover);
        for (CatalogBean.ChapterBean chapterBean : chapterBeans) {
            Chapter chapter = new Chapter();
            chapter.setChapterId(chapterBean.id);
            chapter.setBookId(bookId);
            chapter.setIndex(chapterBean.index);
            chapter.setName(chapterBean.name);
            chapter.setLength(chapterBean.wordCount);
            chapters.add(chapter);
        }
        book.setChapters(chapters);
        book.setReadingRecord(ReadingRecordManager.getInstance().loadRecord(uid, bookId, path));
        book.setInBookShelf(BookShelfManager.getInstance().isRecordAdded(bookId, path, uid));
        book.setOpenPosition(position);
        return book;
    }

    private void onBookLoaded(Book book) {
        // A book opened before in this reader is left; its reading time was saved in onPause.
        currentChapter = null;
        this.book = book;
        // This starts the reading time that onPause adds up, and the current chapter's time.
        book.setOpenTime(TimeUtils.now());
        chapterStartTime = book.getOpenTime();
        ReadPosition requested = book.getOpenPosition();
        Chapter chapter = requested == null ? null : book.findChapterById(requested.chapterId);
        v position = requested;
        ReadingRecord record = book.getReadingRecord();
        // The reading record is used only when the requested position names no chapter of this
        // book. If findRecordedChapter finds nothing, the book opens at chapter 0.
        if (chapter == null && record != null) {
            chapter = book.findRecordedChapter();
            ReadPosition recordPosition = new ReadPosition();
            recordPosition.chapterId = record.chapterId;
            recordPosition.paragraphIndex = record.paragraphIndex;
            recordPosition.elementIndex = record.elementIndex;
            recordPosition.charIndex = record.charIndex;
            position = recordPosition;
        }
        if (chapter == null) {
            // Chapter 0 is the cover added in loadBook. It opens at its start.
            chapter = book.chapterAt(0);
            position = null;
        }
        setCurrent(chapter, null, position, false);
        refresh();
    }

    /**
     * Makes the chapter current with the page; without a page, the page at the position (or the
     * chapter's last page) is laid out when the content is there, else the content is fetched.
     */
    private void setCurrent(Chapter chapter, s page, v position, boolean lastPage) {
        if (chapter != currentChapter) {
            // The time read is charged to the chapter being left, up to now, before the new
            // chapter becomes current.
            addChapterHistory(TimeUtils.now());
            currentChapter = chapter;
        }
        currentPage = page;
        pendingPosition = position;
        pendingLastPage = lastPage;
        // A page is laid out only when the chapter's content is there. Otherwise the pending
        // fields keep the request for onChapterLoaded.
        if (currentPage == null && chapter.getCursor() != null) {
            // Pages start where the chapter's page ranges start, so turning back meets the same
            // pages.
            PositionRange range = lastPage ? chapter.getLastRange()
                    : position == null ? null : chapter.findRange(position);
            // If the position lies in no range, the page starts at the position itself. With
            // lastPage and no last range, it starts at the chapter's start.
            currentPage = layoutPage(chapter, range != null ? range.getStart() : lastPage ? null : position);
        }
        if (currentPage == null) {
            // No page yet: the record is not saved, so it keeps the last page actually shown.
            loadChapter(chapter);
            return;
        }
        saveRecord();
        // The next chapter is fetched ahead so that turning forward finds its content. At the last
        // chapter this is null and is ignored.
        loadChapter(book.nextChapter(chapter));
    }

    /**
     * Fetches the chapter's content and its page ranges on io, unless it is there or on its way.
     */
    private void loadChapter(Chapter chapter) {
        // A null chapter (past either end) is ignored. add returns false for a chapter already
        // being fetched, so there is never a second fetch.
        if (chapter == null || chapter.getCursor() != null || !loadingChapters.add(chapter)) {
            return;
        }
        // The old error is dropped so that drawPage shows loading rather than the error during the
        // retry.
        errors.remove(chapter);
        // The id is copied here, so the fetch uses the user of this moment even if onResume
        // changes uid meanwhile.
        final long userId = uid;
        disposables.add(Single.fromCallable(() -> {
                    // The content is kept per user, so the user id goes where loadContent names
                    // the book id.
                    chapter.loadContent(userId);
                    chapter.buildRanges();
                    return chapter;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> onChapterLoaded(c, null), e -> onChapterLoaded(chapter, e)));
    }

    private void onChapterLoaded(Chapter chapter, Throwable error) {
        // Removed on success and on failure alike, so a later loadChapter can fetch again.
        loadingChapters.remove(chapter);
        if (error != null) {
            Logger.error("loadChapter: " + chapter + ", " + error);
            errors.put(chapter, error);
        } else if (chapter == currentChapter && currentPage == null) {
            setCurrent(chapter, null, pendingPosition, pendingLastPage);
        }
        // After a failure the redraw shows the error with its retry hint.
        refresh();
    }

    /**
     * Lays out the page of the chapter that starts at the position, or at the chapter's start.
     */
    private s layoutPage(Chapter chapter, v position) {
        s page = new s();
        page.a.a(chapter.getCursor());
        if (position != null) {
            page.a.moveTo(position.a(), position.b());
        }
        page.e = 2;
        return ReaderRenderManager.getInstance().layoutPage(page);
    }

    /**
     * The chapter of the page at the position; null before the book's first page, after its last,
     * and while no book is open.
     */
    private Chapter chapterAt(PagePosition position) {
        if (currentChapter == null) {
            return null;
        }
        // Without a current page, NEXT and PREVIOUS always go to the neighbouring chapter.
        if (position == PagePosition.NEXT && (currentPage == null || currentPage.b.h())) {
            return book.nextChapter(currentChapter);
        }
        if (position == PagePosition.PREVIOUS && (currentPage == null || currentPage.a.f())) {
            return book.previousChapter(currentChapter);
        }
        return currentChapter;
    }

    /**
     * The laid-out page at the position; null while its chapter's content is not there.
     */
    private s pageAt(PagePosition position) {
        Chapter chapter = chapterAt(position);
        if (chapter == null || chapter.getCursor() == null) {
            return null;
        }
        if (position == PagePosition.CURRENT) {
            return currentPage;
        }
        if (position == PagePosition.NEXT) {
            // When chapter is currentChapter, currentPage is not null here: without a current
            // page, chapterAt already returned the neighbouring chapter.
            return layoutPage(chapter, chapter == currentChapter ? currentPage.b : null);
        }
        PositionRange range;
        if (chapter == currentChapter) {
            // One char before this page's start lies in the page before it.
            ReadPosition before = new ReadPosition();
            before.paragraphIndex = currentPage.a.a();
            before.elementIndex = currentPage.a.b();
            before.charIndex = currentPage.a.c() - 1;
            // If no range holds that char, the previous page is laid out from the chapter's start.
            range = chapter.findRange(before);
        } else {
            // Turning back into the previous chapter opens at the start of its last range.
            range = chapter.getLastRange();
        }
        return layoutPage(chapter, range == null ? null : range.getStart());
    }

    public void drawPage(Canvas canvas, PagePosition position) {
        Chapter chapter = chapterAt(position);
        s page = pageAt(position);
        Throwable error = chapter == null ? bookError : errors.get(chapter);
        ReaderRenderManager.getInstance().drawPage(canvas, book, page, error);
        // A failed chapter is not fetched again by drawing. Only reloadCurrentPage, on a center
        // tap, retries it.
        if (page == null && error == null) {
            loadChapter(chapter);
        }
    }

    /**
     * Whether there is a page to turn to; a page whose chapter is still fetched shows the loading
     * status until its content is there.
     */
    public boolean tryTurnPage(PagePosition position) {
        Chapter chapter = chapterAt(position);
        // The fetch starts as the turn starts. True is returned even when the content is not there
        // yet.
        loadChapter(chapter);
        return chapter != null;
    }

    public boolean isAtStartOfBook(PagePosition position) {
        return currentChapter != null && position == PagePosition.PREVIOUS && chapterAt(position) == null;
    }

    public boolean isAtEndOfBook(PagePosition position) {
        return currentChapter != null && position == PagePosition.NEXT && chapterAt(position) == null;
    }

    /**
     * The page at the position has been turned to and is now the current page.
     */
    public void onScrollingFinished(PagePosition position) {
        Chapter chapter = chapterAt(position);
        // CURRENT means the turn went back and the page did not change.
        if (chapter == null || position == PagePosition.CURRENT) {
            return;
        }
        // Turning back into a chapter whose content is not there opens its last page.
        setCurrent(chapter, pageAt(position), null, position == PagePosition.PREVIOUS);
    }

    public void gotoChapter(int index) {
        Chapter chapter = getChapter(index);
        if (chapter == null) {
            return;
        }
        // The chapter opens at its start.
        setCurrent(chapter, null, null, false);
        refresh();
    }

    public Chapter getChapter(int index) {
        return book == null ? null : book.chapterAt(index);
    }

    public Book getBook() {
        return book;
    }

    /**
     * True once the book is open for a logged-in user; feedback and the credit shop need one.
     */
    public boolean isBookOpened() {
        // uid is -1 while nobody is logged in.
        return book != null && uid != -1;
    }

    /**
     * The current page's place in the book, e.g. "23.34%"; empty while it has no text.
     */
    public String getCurrentPageDesc() {
        return currentPage == null ? "" : ProgressFormatter.formatPageProgress(book, currentPage);
    }

    /**
     * A tap in the middle of a page that failed to load, where its retry hint is drawn.
     */
    public boolean isCenterTap(float x, float y, int width, int height) {
        // Failed means there is no page and an error is kept: the book's error before any chapter
        // is current, else the current chapter's.
        boolean failed = currentPage == null && (currentChapter == null ? bookError != null : errors.containsKey(currentChapter));
        // The middle third both ways. For example, at a width of 1080 a tap counts for x strictly
        // between 360 and 720.
        return failed && x > width / 3f && x < width * 2 / 3f && y > height / 3f && y < height * 2 / 3f;
    }

    /**
     * Fetches again what failed: the book, or the current chapter's content.
     */
    public void reloadCurrentPage() {
        if (book == null) {
            // The book never opened, so the whole open is repeated with the arguments it was first
            // given.
            openBook(bookId, path, openPosition);
        } else {
            loadChapter(currentChapter);
        }
        refresh();
    }

    /**
     * The middle of the page shows the menu, or hides it when it is shown.
     */
    public void dismissMenu() {
        if (!menuView.hide()) {
            menuView.show();
        }
    }

    public void showFirstPageTips() {
        ToastUtils.showShort(R.string.reader_first_page);
    }

    public void openReadEnd() {
        if (book == null) {
            return;
        }
        ReadEndActivity.start(activity, book.getBookId(), book.isFinished(), book.getName(), book.getAnnotation(),
                book.getSummary(), book.getIntro());
    }

    /**
     * Asks to add a book that is not on the shelf before the reader closes.
     *
     * @return true when the question is shown; the reader then closes after the answer
     */
    public boolean checkAddToShelf() {
        // False lets the caller close the reader at once.
        if (book == null || book.isInBookShelf()) {
            return false;
        }
        new CommonDialog.DialogBuilder(activity)
                .setTitle(R.string.reader_add_to_shelf_title)
                .setMessage(R.string.reader_add_to_shelf_tip)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    closeActivity();
                })
                .setPositiveButton(R.string.reader_add_to_shelf, (dialog, which) -> {
                    dialog.dismiss();
                    BookShelfManager.getInstance().addRecord(book.getBookId(), path, BookShelfRecord.BOOK_TYPE_ONLINE,
                            book.getName(), book.getAuthor(), book.getImage());
                    // Set in memory as well, so the question is not asked again while this book
                    // stays open.
                    book.setInBookShelf(true);
                    closeActivity();
                })
                .show();
        return true;
    }

    public void showLoginDialog(int messageId) {
        new CommonDialog.DialogBuilder(activity)
                .setTitle(R.string.login_title)
                .setMessage(messageId)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.to_login, (dialog, which) -> {
                    dialog.dismiss();
                    MainActivity.startUser(activity);
                })
                .show();
    }

    public void closeActivity() {
        activity.finish();
    }

    public void reportPageTurn(PagePosition position, String method) {
        if (book == null || currentChapter == null) {
            return;
        }
        StatsUtils.onReaderTurnPage(String.valueOf(book.getBookId()), book.getName(),
                String.valueOf(currentChapter.getChapterId()), position.name().toLowerCase(), method);
    }

    /**
     * Keeps the screen on until WAKE_LOCK_TIMEOUT after the last call.
     */
    public void acquireWakeLock() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only one release is ever pending, and each call pushes it back by the full timeout.
        handler.removeCallbacks(releaseWakeLockTask);
        handler.postDelayed(releaseWakeLockTask, WAKE_LOCK_TIMEOUT);
    }

    private void releaseWakeLock() {
        // Cancels the pending release, so a later acquire starts a fresh timeout.
        handler.removeCallbacks(releaseWakeLockTask);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onChanged(boolean contentChanged) {
        onConfigChanged(contentChanged);
    }

    /**
     * Redraws with the current settings. When the text layout changed, the page ranges of the
     * fetched chapters are built again and the current page starts where its range now starts.
     */
    public void onConfigChanged(boolean contentChanged) {
        // The redraw comes first, so new colours or fonts show at once. The ranges are built after
        // it.
        refresh();
        if (!contentChanged || book == null) {
            return;
        }
        // The io loop walks its own list of the chapters, not the book's list.
        final List<Chapter> chapters = new ArrayList<>(book.getChapters());
        disposables.add(Single.fromCallable(() -> {
                    for (Chapter chapter : chapters) {
                        chapter.buildRanges();
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> {
                    // Without a current page nothing is reopened here; the pending fields still
                    // hold the request.
                    if (currentPage != null) {
                        // The old page start is passed as the position, and setCurrent moves it to
                        // the start of the range that now holds it.
                        setCurrent(currentChapter, null, currentPage.a, false);
                    }
                    refresh();
                }, e -> Logger.error("onConfigChanged: " + e)));
    }

    /**
     * The footer's time and battery may be old after another window had the focus.
     */
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            refresh();
        }
    }

    /**
     * Starts counting the reading time again; the user may have logged in meanwhile.
     */
    public void onResume() {
        acquireWakeLock();
        autoHideHandler.scheduleHide();
        menuView.startCountDown();
        // uid is written on io without going back to the main thread. This is why the field is
        // volatile.
        disposables.add(Single.fromCallable(() -> UserManager.getInstance().getCurrentUserId())
                .subscribeOn(Schedulers.io())
                .subscribe(userId -> uid = userId, e -> Logger.error("onResume: " + e)));
        if (book != null) {
            // Both clocks restart here, so the time spent paused is never counted.
            book.setOpenTime(TimeUtils.now());
            chapterStartTime = book.getOpenTime();
        }
    }

    /**
     * Saves the reading record and the time read since onResume, and uploads the reading time.
     */
    public void onPause() {
        releaseWakeLock();
        autoHideHandler.cancelHide();
        menuView.stopCountDown();
        if (book == null) {
            return;
        }
        long now = TimeUtils.now();
        // The time is counted from the open time, which onResume resets.
        ReaderStatsManager.getInstance().addReadTime(uid, book.getBookId(), book.getOpenTime(), now);
        // This also moves chapterStartTime to now, so the same span is not counted twice.
        addChapterHistory(now);
        ReaderStatsManager.getInstance().uploadUserData(uid);
        saveRecord();
    }

    public void destroy() {
        ReaderConfig.getInstance().removeListener(this);
        // Disposing drops every pending io result, so none reaches this presenter after destroy.
        disposables.dispose();
        autoHideHandler.cancelHide();
        // This also drops a pending wake-lock release.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Adds the time read in the current chapter up to now to the read history.
     */
    private void addChapterHistory(long now) {
        if (book == null || currentChapter == null) {
            return;
        }
        ReaderStatsManager.getInstance().addReadHistory(uid, book.getBookId(),
                String.valueOf(currentChapter.getChapterId()), chapterStartTime, now);
        chapterStartTime = now;
    }

    private void saveRecord() {
        // Without a laid-out page the record keeps the last page that was shown.
        if (book == null || currentPage == null) {
            return;
        }
        ReadingRecord record = new ReadingRecord();
        record.userId = uid;
        record.bookId = book.getBookId();
        record.path = path;
        // currentChapter is not null here: a current page is only set together with a current
        // chapter.
        record.chapterId = currentChapter.getChapterId();
        record.chapterName = currentChapter.getName();
        record.paragraphIndex = currentPage.a.a();
        record.elementIndex = currentPage.a.b();
        record.charIndex = currentPage.a.c();
        // This is the catalog index of the chapter, not its place in the book's chapter list,
        // where the cover comes first.
        record.latestChapterIdx = currentChapter.getIndex();
        // The book keeps the record too: the menus take the current chapter from it.
        book.setReadingRecord(record);
        ReadingRecordManager.getInstance().saveRecord(record);
    }

    /**
     * Drops the drawn pages and draws again.
     */
    private void refresh() {
        readerView.clearCache();
        readerView.invalidateView();
    }
}
