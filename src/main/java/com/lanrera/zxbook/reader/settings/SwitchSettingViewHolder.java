/*
 * Binds a SwitchSettingItem to a settings row: it sets the title, colors it from the current
 * reader theme, shows exactly one of two icons for the checked state, and attaches the item's
 * click listener.
 */
package com.lanrera.zxbook.reader.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

public class SwitchSettingViewHolder extends ArchViewHolder<SwitchSettingItem> {

    private TextView titleView;
    private ImageView onIconView;
    private ImageView offIconView;

    public SwitchSettingViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.tv_title);
        onIconView = (ImageView) findView(R.id.iv_on);
        offIconView = (ImageView) findView(R.id.iv_off);
    }

    @Override
    protected void bind(SwitchSettingItem item, int position) {
        titleView.setText(item.getTitle());

        ReaderConfig config = ReaderConfig.getInstance();
        titleView.setTextColor(config.getThemeColors().getTextColor());

        // The two icons are switched as a pair, and GONE also frees the hidden icon's space;
        // checked true shows only iv_on, and false shows only iv_off.
        onIconView.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        offIconView.setVisibility(item.isChecked() ? View.GONE : View.VISIBLE);

        itemView.setOnClickListener(item.getClickListener());
    }
}
