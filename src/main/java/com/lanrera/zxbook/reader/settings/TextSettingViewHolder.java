/*
 * Fills a text settings row from a TextSettingItem, reading colors from the ReaderConfig theme on
 * every bind, so a rebind picks up a theme change.
 */
package com.lanrera.zxbook.reader.settings;

import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

public class TextSettingViewHolder extends ArchViewHolder<TextSettingItem> {

    private TextView titleView;
    private TextView descView;

    public TextSettingViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);
    }

    @Override
    protected void bind(TextSettingItem item, int position) {
        titleView.setText(item.getTitle());

        ReaderConfig config = ReaderConfig.getInstance();
        titleView.setTextColor(config.getThemeColors().getTextColor());

        descView.setText(item.getDesc());
        descView.setTextColor(config.getThemeColors().getHintColor());

        // This is set on every bind and replaces any listener left on this view from an earlier
        // bind.
        itemView.setOnClickListener(item.getClickListener());
    }
}
