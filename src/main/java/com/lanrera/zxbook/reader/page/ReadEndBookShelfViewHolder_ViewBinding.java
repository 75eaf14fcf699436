/*
 * Assigns the bookshelf holder's cover, name and finished-tag views from its item view, throwing
 * through Utils.findRequiredViewAsType when an id is missing or the view has another type. unbind
 * clears the target before nulling the fields, so a second call hits the null check and throws
 * IllegalStateException rather than clearing twice. The holder's ButterKnife.bind call is what
 * runs this binding.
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

public class ReadEndBookShelfViewHolder_ViewBinding implements Unbinder {
    private ReadEndBookShelfViewHolder target;

    @UiThread
    public ReadEndBookShelfViewHolder_ViewBinding(ReadEndBookShelfViewHolder readEndBookShelfViewHolder, View view) {
        this.target = readEndBookShelfViewHolder;
        readEndBookShelfViewHolder.cover = Utils.findRequiredViewAsType(view, R.id.cover, "field 'cover'", ImageView.class);
        readEndBookShelfViewHolder.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        readEndBookShelfViewHolder.finishedTag = Utils.findRequiredViewAsType(view, R.id.finished_book_tag, "field 'finishedTag'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReadEndBookShelfViewHolder readEndBookShelfViewHolder = this.target;
        if (readEndBookShelfViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        readEndBookShelfViewHolder.cover = null;
        readEndBookShelfViewHolder.tvName = null;
        readEndBookShelfViewHolder.finishedTag = null;
    }
}
