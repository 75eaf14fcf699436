/*
 * Binds a tab of channels by building a nested grid RecyclerView with one column per channel. It
 * registers ChannelViewHolder for ChannelBean and fills a new ArchAdapter whose clicks go to the
 * tab's category listener. It reports the tab's exposure once and gives every channel a shared
 * StatInfo, which ChannelViewHolder later uses for its own exposure report.
 */
package com.lanrera.zxbook.book.common;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;

import java.util.List;

public class ChannelTabViewHolder extends ArchViewHolder<ChannelTabBean> {

    public ChannelTabViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(final ChannelTabBean tab, int position) {
        if (tab != null && tab.channels != null) {
            // Registered before the nested adapter is filled; this repeats on every bind.
            ViewHolderRegistry.getInstance()
                    .register(ChannelBean.class, R.layout.item_channel_tab, ChannelViewHolder.class);
            RecyclerView recyclerView = findView(R.id.rv_tab_list);
            recyclerView.setFocusable(false);
            ArchAdapter adapter = new ArchAdapter();
            adapter.setItemClickListener(tab.category);
            List<ChannelBean> channels = tab.channels;
            adapter.addAll(channels);
            recyclerView.setAdapter(adapter);
            // One column per channel; an empty list still gets one column, since
            // GridLayoutManager rejects a span count of 0.
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), Math.max(1, channels.size()));
            recyclerView.setLayoutManager(layoutManager);

            // reported is kept on the bean, so rebinding the same tab does not repeat the report.
            if (!tab.reported) {
                StatsUtils.onModuleExposed("featured", String.valueOf(tab.tabId), tab.tabName, tab.position, "shortcut_entrance");
                tab.reported = true;
            }

            // A single StatInfo is shared by all channels of the tab and carries the tab's id,
            // name and position into each channel's exposure report.
            StatInfo stat = new StatInfo();
            stat.tabId = tab.tabId;
            stat.tabName = tab.tabName;
            stat.position = tab.position;

            for (int i = 0; i < channels.size(); i++) {
                channels.get(i).stat = stat;
            }
        } else {
            Logger.debug("ChannelTabBean为空或其内部字段为空");
        }
    }
}
