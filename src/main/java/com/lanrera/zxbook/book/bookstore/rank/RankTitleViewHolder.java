/*
 * Renders one channel title of the ranking screen and handles taps on it. A tap on an unselected
 * title moves the selected flag to that title across the whole adapter, redraws the row and
 * reports the change to the item's click listener.
 */
package com.lanrera.zxbook.book.bookstore.rank;

import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.utils.AppContext;

public class RankTitleViewHolder extends ArchViewHolder<RankListBean> {


    public RankTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(final RankListBean rankBean, final int position) {
        TextView tv_rank_title = (TextView) findView(R.id.tv_rank_title);
        tv_rank_title.setText(rankBean.name);
        tv_rank_title.setTextColor(AppContext.getContext().getResources().getColor(rankBean.selected ? R.color.color_accent : R.color.color_text_gray));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title that is already selected does nothing, so it triggers no
                // reload and no statistic event.
                if (!rankBean.selected) {
                    ArchAdapter adapter = getAdapter();
                    // Every adapter item is cast to RankListBean, so the adapter must hold only
                    // these; exactly the tapped position ends up selected.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        ((RankListBean) adapter.getItem(i)).selected = (i == position);
                    }
                    adapter.notifyDataSetChanged();
                    // archClickListener is set by RankFragment when the list loads, and it
                    // receives CHANGE_RANK_CHANNEL to show the tapped channel.
                    rankBean.archClickListener.onItemClick(ItemClickListener.ClickAction.CHANGE_RANK_CHANNEL, rankBean, position);
                }
            }
        });
    }
}
