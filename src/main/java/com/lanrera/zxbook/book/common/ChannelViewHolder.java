/*
 * Binds one channel cell: its icon, its name, a click that dispatches TO_CHANNEL, and a one-time
 * exposure report built from the tab-level StatInfo that the parent tab holder attached. The
 * divider after the cell is hidden on the adapter's last cell.
 */
package com.lanrera.zxbook.book.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ItemClickListener.ClickAction;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.stats.StatsUtils;

public class ChannelViewHolder extends ArchViewHolder<ChannelBean> {

    public ChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(final ChannelBean channel, final int position) {
        if (channel != null) {
            ImageView iconImg = findView(R.id.iv_channel_img);
            TextView channelName = findView(R.id.tv_channel_name);
            String imageUrl = channel.imageUrl;
            // An empty URL leaves the previous image on a recycled view; an empty name clears the text.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(iconImg, imageUrl);
            }

            String channelNameStr = channel.name;
            if (!TextUtils.isEmpty(channelNameStr)) {
                channelName.setText(channelNameStr);
            } else {
                channelName.setText("");
            }

            // Nothing is reported while stat is null, and reported stays false, so the report can
            // still be sent on a later bind once stat is set. Here position is the cell's index
            // within the tab.
            if (!channel.reported && channel.stat != null) {
                StatInfo stat = channel.stat;
                StatsUtils.onItemExposed("featured", String.valueOf(stat.tabId), stat.tabName,
                        stat.position, "shortcut_entrance",
                        position, channel.name, String.valueOf(channel.channelId));
                channel.reported = true;
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(ClickAction.TO_CHANNEL, channel, position);
                }
            });
        }

        // Runs even for a null channel: the divider is hidden only when position is the last
        // index, such as position 3 of 4 items.
        View tabDivider = findView(R.id.view_tab_divider);
        tabDivider.setVisibility(getAdapter().getItemCount() - 1 == position ? View.GONE : View.VISIBLE);
    }

}
