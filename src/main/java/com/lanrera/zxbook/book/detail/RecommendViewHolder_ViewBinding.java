/*
 * Assigns the cover, name and finished-tag views of a RecommendViewHolder from its item view, and
 * clears them on unbind. ButterKnife.bind in the holder's constructor creates this binding. unbind
 * nulls the three fields and throws if it is called twice.
 */
package com.lanrera.zxbook.book.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;

public class RecommendViewHolder_ViewBinding implements Unbinder {
    private RecommendViewHolder target;

    @UiThread
    public RecommendViewHolder_ViewBinding(RecommendViewHolder target, View source) {
        this.target = target;

        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // Found as a plain View with no cast, because finishedTag is declared as View.
        target.finishedTag = Utils.findRequiredView(source, R.id.finished_book_tag, "field 'finishedTag'");
    }

    @CallSuper
    @Override
    public void unbind() {
        RecommendViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated unbind fails the check above.
        this.target = null;

        target.cover = null;
        target.tvName = null;
        target.finishedTag = null;
    }
}
