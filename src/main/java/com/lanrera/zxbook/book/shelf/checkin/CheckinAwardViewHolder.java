/*
 * Binds one award row of the check-in entry's horizontal list: the icon reference goes to
 * ImageLoader and the label goes to the text view.
 */
package com.lanrera.zxbook.book.shelf.checkin;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.image.ImageLoader;

public class CheckinAwardViewHolder extends ArchViewHolder<CheckinAwardItem> {
    private final ImageView iconView;
    private final TextView textView;

    public CheckinAwardViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        textView = (TextView) itemView.findViewById(R.id.tv_text);
    }

    @Override
    protected void bind(CheckinAwardItem item, int position) {
        ImageLoader.display(iconView, item.icon);
        // Null or empty text becomes an empty string, so a recycled row never keeps a previous
        // award's label.
        String text = TextUtils.isEmpty(item.text) ? "" : item.text;
        textView.setText(text);
    }
}
