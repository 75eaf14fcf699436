/*
 * Draws a volume header row by setting the name and the theme's volume text colour.
 */
package com.lanrera.zxbook.book.catalog;

import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;

public class VolumeViewHolder extends ArchViewHolder<VolumeItem> {
    private TextView nameView;

    public VolumeViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_volume_name);
    }

    @Override
    protected void bind(VolumeItem item, int pos) {
        nameView.setText(item.getName());
        CatalogTheme theme = item.getTheme();
        nameView.setTextColor(theme.getVolumeTextColor());
        // The background colour goes on the whole row view, not just the text, so the header band
        // spans the full row.
        itemView.setBackgroundColor(theme.getVolumeBackground());
    }

}
