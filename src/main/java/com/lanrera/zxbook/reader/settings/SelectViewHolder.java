/*
 * Binds a SelectItem to a row, with its title in the theme text colour and a check icon.
 */
package com.lanrera.zxbook.reader.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

public class SelectViewHolder extends ArchViewHolder<SelectItem> {

    private TextView textView;
    private ImageView checkIcon;

    public SelectViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.tv_text);
        checkIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
    }

    @Override
    protected void bind(SelectItem item, int position) {
        textView.setText(item.getTitle());
        textView.setTextColor(ReaderConfig.getInstance().getThemeColors().getTextColor());

        // INVISIBLE rather than GONE keeps the icon's space, so titles do not shift when the check
        // moves.
        checkIcon.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
        // The whole row is the click target; a null listener clears any listener left from an
        // earlier bind of this recycled view.
        itemView.setOnClickListener(item.getClickListener());
    }
}
