/*
 * Binds one book row: cover, finished tag, rank badge, name, author and category line, description
 * and an add-to-shelf or start-reading button. Row and button clicks go out through dispatchClick,
 * and the item's exposure listener fires on its first bind only. Text is coloured character by
 * character against the search keyword, and row height depends on whether the item is first or
 * last.
 */
package com.lanrera.zxbook.book.common;

import android.support.annotation.ColorRes;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ItemClickListener.ClickAction;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.SpannableHelper;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;

public class BookListItemHolder extends ArchViewHolder<BookListVerticalBean.BookVerticalItem> {

    private String keyword;

    public BookListItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(final BookListVerticalBean.BookVerticalItem item, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchClick(ClickAction.TO_BOOK_DETAIL, item, position);
            }
        });

        keyword = item.searchKeyWord;
        // hasShown lives on the item, so the exposure callback fires once per item even when rows
        // are recycled and rebound.
        if (!item.hasShown) {
            if (item.onBookListItemExposedListener != null) {
                item.onBookListItemExposedListener.onItemClick(item, position);
            }
            item.hasShown = true;
        }

        // 图书 icon
        ImageView ivIcon = findView(R.id.iv_book_img);
        ImageLoader.load(itemView.getContext(), ivIcon, item.imgUrl, 1);

        // 已完本
        View finishedBookTag = findView(R.id.finished_book_tag);
        finishedBookTag.setVisibility(item.finished ? View.VISIBLE : View.GONE);

        // 排名icon
        View rlRankLevel = findView(R.id.rl_rank_level);
        // The rank badge shows only in ranking mode and only for positions 0 to 998, that is ranks
        // 1 to 999. Positions 0, 1 and 2 get image levels 1, 2 and 3, and later ranks share level
        // 4.
        if (item.hideTagAndShowRank && position <= 998) {
            rlRankLevel.setVisibility(View.VISIBLE);
            ImageView ivRankLevel = findView(R.id.iv_rank_level);
            if (position < 3) {
                switch (position) {
                    case 0:
                        ivRankLevel.setImageLevel(1);
                        break;
                    case 1:
                        ivRankLevel.setImageLevel(2);
                        break;
                    case 2:
                        ivRankLevel.setImageLevel(3);
                        break;
                    default:
                        break;
                }
            } else {
                ivRankLevel.setImageLevel(4);
            }
            TextView tvRankLevel = findView(R.id.tv_rank_level);
            tvRankLevel.setText(String.valueOf(position + 1));
        } else {
            rlRankLevel.setVisibility(View.GONE);
        }

        // 书名
        TextView tvBookName = findView(R.id.tv_book_name);
        setHighlightedText(tvBookName, item.name, R.color.color_black_100);

        // 书名和标签
        TextView mNameAndTagTV = findView(R.id.name_and_tag_tv);
        StringBuilder mNameAndTagBuilder = new StringBuilder();
        String author = item.author;
        String category = item.lv1CategoryName;
        long wordCount = item.wordCount;
        // The author comes first, else the category, else nothing; " · category" follows only when
        // both exist, so author A and category C give "A · C".
        String firstElement = TextUtils.isEmpty(author) ? (TextUtils.isEmpty(category) ? "" : category) : author;
        String lastElement = (TextUtils.isEmpty(author) || TextUtils.isEmpty(category)) ? "" : " · " + category;
        mNameAndTagBuilder.append(firstElement);
        mNameAndTagBuilder.append(lastElement);
        // 如果是排行榜展示排名就不展示字数
        if (!item.hideTagAndShowRank) {
            // Integer division truncates: 125000 words shows as 12万字.
            mNameAndTagBuilder.append(" · ").append(wordCount / 10000L).append("万字");
        }
        // highlight gives null only for a null keyword, and then the plain string is shown.
        CharSequence highlightedNameAndTag = highlight(mNameAndTagBuilder.toString(), keyword, R.color.color_black_40);
        mNameAndTagTV.setText(highlightedNameAndTag == null ? mNameAndTagBuilder.toString() : highlightedNameAndTag);

        // 书介绍
        TextView tvBookDesc = findView(R.id.tv_book_desc);
        if (item.desc != null) {
            // The \s pattern strips every whitespace character, including spaces inside the text,
            // and the result is written back to the item.
            item.desc = item.desc.trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\\s", "");
        }
        setHighlightedText(tvBookDesc, item.desc, R.color.text_color_black_40);

        //添加到书架和开始阅读,两种情况只显示一种, 判断标准如下
        TextView mAddToBookShelfTV = findView(R.id.tv_add_to_book_shelf);
        TextView mGoToReaderTV = findView(R.id.tv_begin_read);
        // The click handler below repeats this test, so the dispatched action, TO_READER or
        // ADD_TO_BOOK_SHELF, always matches the visible button.
        if (item.hasInBookShelf || item.showGoToReaderInBookList) {
            // 开始阅读
            mAddToBookShelfTV.setVisibility(View.GONE);
            mGoToReaderTV.setVisibility(View.VISIBLE);
        } else {
            // 添加到书架
            mAddToBookShelfTV.setVisibility(View.VISIBLE);
            mGoToReaderTV.setVisibility(View.GONE);
        }

        View mExpandSensorAreaForAddToBookAndBeginRead = findView(R.id.expand_sensor_area_for_add_to_book_and_begin_read);
        mExpandSensorAreaForAddToBookAndBeginRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAction clickAction;
                if (item.hasInBookShelf || item.showGoToReaderInBookList) {
                    clickAction = ClickAction.TO_READER;
                } else {
                    clickAction = ClickAction.ADD_TO_BOOK_SHELF;
                }
                dispatchClick(clickAction, item, position);
            }
        });

        View divider = findView(R.id.view_book_list_divider);
        divider.setVisibility(item.showDivider ? View.VISIBLE : View.GONE);

        // Height is 120dp plus the top padding for the first item, or plus 6dp for the last item.
        // The top padding is 2.5dp when paddingTop is 0, giving 122.5dp. An item that is both
        // first and last gets only the first-item addition.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        float topPadding = item.paddingTop;
        if (item.paddingTop == 0) {
            topPadding = 2.5f;
        }
        float dp = 120f;
        if (item.isFirstItem) {
            dp += topPadding;
        } else if (item.isLastItem) {
            dp += 6;
        }
        lp.height = DeviceUtils.dpToPx(dp);
        // Non-first rows get top padding 0, so a recycled view that was first loses its padding.
        itemView.setPadding(itemView.getPaddingLeft(), item.isFirstItem ? DeviceUtils.dpToPx(topPadding) : 0, itemView.getPaddingRight(), itemView.getPaddingBottom());
        itemView.setLayoutParams(lp);


    }

    /**
     * Matches single characters, not substrings: each character of s that occurs anywhere in
     * keyword is red, so keyword "ab" turns every a and b red, and the others use textColor.
     * Returns null if either argument is null.
     */
    private SpannableStringBuilder highlight(String s, String keyword, @ColorRes int textColor) {
        if (s == null || keyword == null) {
            return null;
        }
        SpannableHelper.SpannableBuilder builder = SpannableHelper.newBuilder("");
        for (char c : s.toCharArray()) {
            String cs = String.valueOf(c);
            builder.setText(cs)
                    .setForegroundColor(keyword.contains(cs) ? AppContext.getContext().getResources().getColor(R.color.color_red) : AppContext.getContext().getResources().getColor(textColor));
        }
        return builder.build();
    }

    /**
     * Hides the view for null or empty text; otherwise shows it highlighted, falling back to the
     * plain text when highlight returns null.
     */
    private void setHighlightedText(TextView textView, String text, @ColorRes int textColor) {
        CharSequence highlightText = text;
        if (TextUtils.isEmpty(highlightText)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            highlightText = highlight(text, keyword, textColor);
            textView.setText(highlightText == null ? text : highlightText);
        }
    }
}
