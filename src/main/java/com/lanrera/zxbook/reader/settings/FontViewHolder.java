/*
 * Binds a FontItem row: name and description text, then hands url, md5 and font to the
 * FontItemButton and turns its two callbacks into CHANGE_FONT or DOWNLOAD_FONT item clicks.
 */
package com.lanrera.zxbook.reader.settings;

import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.reader.theme.Theme;

public class FontViewHolder extends ArchViewHolder<FontItem> {

    private TextView nameView;
    private TextView descView;
    private FontItemButton fontButton;

    public FontViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        fontButton = (FontItemButton) itemView.findViewById(R.id.button);
    }

    @Override
    protected void bind(final FontItem item, final int position) {
        Theme theme = ReaderConfig.getInstance().getThemeColors();
        nameView.setTextColor(theme.getTextColor());

        nameView.setText(item.name);
        descView.setText(item.desc);
        fontButton.setMd5(item.md5);
        fontButton.setUrl(item.url);
        fontButton.setFont(item.font);
        // A fresh listener on each bind captures this item and position, so a recycled holder
        // reports the row it currently shows.
        fontButton.setOnFontChangedListener(new FontItemButton.FontChangeListener() {
            @Override
            public void onFontChanged() {
                dispatchClick(ItemClickListener.ClickAction.CHANGE_FONT, item, position);
            }

            @Override
            public void onDownloadStarted() {
                dispatchClick(ItemClickListener.ClickAction.DOWNLOAD_FONT, item, position);
            }
        });
        // Must come after the three setters above, because the button reads font and url to choose
        // its text.
        fontButton.onFontChanged();
    }
}
