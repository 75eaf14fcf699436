/*
 * Fills the recommend holder's cover, name and finished-tag fields from its item view, throwing
 * when a required id is missing or has the wrong view type. unbind nulls the target first, so a
 * second call throws IllegalStateException. It then clears the three view fields so the holder
 * stops referencing its views.
 */
package com.lanrera.zxbook.reader.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;

public class ReadEndRecommendViewHolder_ViewBinding implements Unbinder {
    private ReadEndRecommendViewHolder target;

    @UiThread
    public ReadEndRecommendViewHolder_ViewBinding(ReadEndRecommendViewHolder readEndRecommendViewHolder, View view) {
        this.target = readEndRecommendViewHolder;
        readEndRecommendViewHolder.cover = Utils.findRequiredViewAsType(view, R.id.cover, "field 'cover'", ImageView.class);
        readEndRecommendViewHolder.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        readEndRecommendViewHolder.finishedTag = Utils.findRequiredViewAsType(view, R.id.finished_book_tag, "field 'finishedTag'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReadEndRecommendViewHolder readEndRecommendViewHolder = this.target;
        if (readEndRecommendViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        readEndRecommendViewHolder.cover = null;
        readEndRecommendViewHolder.tvName = null;
        readEndRecommendViewHolder.finishedTag = null;
    }
}
