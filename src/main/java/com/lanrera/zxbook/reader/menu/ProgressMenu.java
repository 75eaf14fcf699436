/*
 * Shows a progress panel with the current chapter name, a progress text, a seek bar whose
 * positions are chapter indexes and previous/next buttons. refresh() must run before the panel is
 * shown, as MenuView.showProgress does, because it sets the seek bar range and position from the
 * book's recorded chapter and attaches this object as the seek bar listener. Dragging updates the
 * texts live and jumps to the chosen chapter through reader.gotoChapter on release. The buttons
 * step the index by one and jump immediately.
 */
package com.lanrera.zxbook.reader.menu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.reader.ReaderPresenter;
import com.lanrera.zxbook.reader.cover.ProgressFormatter;
import com.lanrera.zxbook.reader.model.Book;
import com.lanrera.zxbook.reader.model.Chapter;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.reader.theme.Theme;

/**
 * 进度菜单
 */
public class ProgressMenu extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView chapterNameText;
    private TextView progressText;
    private TextView previousChapterText;
    private TextView nextChapterText;
    private SeekBar progressBar;
    private ReaderPresenter reader;

    public ProgressMenu(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.reader_progress_menu, this);
        chapterNameText = findViewById(R.id.tv_chapter_name);
        progressText = findViewById(R.id.tv_progress);
        previousChapterText = findViewById(R.id.tv_previous_chapter);
        nextChapterText = findViewById(R.id.tv_next_chapter);
        progressBar = findViewById(R.id.sb_progress);

        previousChapterText.setOnClickListener(this);
        nextChapterText.setOnClickListener(this);
        applyTheme();
    }

    public void setReader(ReaderPresenter reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_previous_chapter:
                StatsUtils.onReaderEventOnly("click_to_previous_chapter");
                previousChapter();
                break;
            case R.id.tv_next_chapter:
                StatsUtils.onReaderEventOnly("click_to_next_chapter");
                nextChapter();
                break;
        }
    }

    /**
     * Reads the current index from the seek bar and stops at its max. With 10 chapters the max is
     * 9, so at index 9 nothing happens. setProgress triggers onProgressChanged, which updates the
     * texts for the new chapter before gotoChapter runs.
     */
    private void nextChapter() {
        int chapterIndex = progressBar.getProgress();
        int maxIndex = progressBar.getMax();
        if (chapterIndex == maxIndex) {
            return;
        }
        chapterIndex++;
        progressBar.setProgress(chapterIndex);
        reader.gotoChapter(chapterIndex);
    }

    /**
     * Stops at index 0. Otherwise it moves the seek bar back by one, which refreshes the texts,
     * and jumps the presenter to that chapter.
     */
    private void previousChapter() {
        int chapterIndex = progressBar.getProgress();
        if (chapterIndex == 0) {
            return;
        }
        chapterIndex--;
        progressBar.setProgress(chapterIndex);
        reader.gotoChapter(chapterIndex);
    }

    /**
     * Fires for both drags and programmatic setProgress calls. It shows the chapter name and
     * ProgressFormatter's text for that index. A missing presenter, book or chapter only logs and
     * leaves the texts unchanged.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (reader == null) {
            Logger.debug("onProgressChanged: mReader == null");
            return;
        }
        Book book = reader.getBook();
        if (book == null) {
            Logger.debug("onProgressChanged: book == null");
            return;
        }
        Chapter chapter = reader.getChapter(progress);
        if (chapter == null) {
            Logger.debug("onProgressChanged: chapter == null");
            return;
        }
        setTexts(chapter.getName(), ProgressFormatter.formatChapterProgress(book, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    private void setTexts(String chapterName, String progress) {
        chapterNameText.setText(chapterName);
        progressText.setText(progress);
    }

    /**
     * Navigation happens only on release, so a drag across many chapters loads only the final one.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        StatsUtils.onReaderEventOnly("drag_progress_change_chapter");
        int index = seekBar.getProgress();
        reader.gotoChapter(index);
    }

    /**
     * The seek bar range is chapter count minus one; with 10 chapters the positions run 0 to 9.
     * The listener is detached while the position is set, so onProgressChanged does not overwrite
     * the page description from getCurrentPageDesc with chapter-level text. If the book or its
     * recorded chapter is missing, the method logs and returns before the range is set or the
     * listener is attached.
     */
    public void refresh() {
        Book book = reader.getBook();
        if (book == null) {
            Logger.error("onShow: book == null");
            return;
        }
        Chapter chapter = book.findRecordedChapter();
        if (chapter == null) {
            Logger.error("onShow: currentChapter == null");
            return;
        }
        int chapterIndex = book.getChapters().indexOf(chapter);
        int chapterCount = book.getChapters().size();
        setTexts(chapter.getName(), reader.getCurrentPageDesc());
        progressBar.setMax(chapterCount - 1);
        progressBar.setOnSeekBarChangeListener(null);
        progressBar.setProgress(chapterIndex);
        progressBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Applies only the theme's text color to the four labels; the seek bar and backgrounds are set
     * elsewhere.
     */
    public void applyTheme() {
        Theme theme = ReaderConfig.getInstance().getThemeColors();
        chapterNameText.setTextColor(theme.getTextColor());
        progressText.setTextColor(theme.getTextColor());
        previousChapterText.setTextColor(theme.getTextColor());
        nextChapterText.setTextColor(theme.getTextColor());
    }
}
