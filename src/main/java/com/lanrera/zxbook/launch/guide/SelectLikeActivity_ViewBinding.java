/*
 * Butter Knife binding for SelectLikeActivity. The constructor looks up each required view in
 * source, casts it, assigns it to the activity's field, and gives tv_chosen, tv_default,
 * fl_like_boy and fl_like_girl debouncing click listeners that all forward to onViewClicked. The
 * four clickable views are kept in fields so unbind can remove their listeners. unbind clears
 * target first, so a second call throws IllegalStateException, then nulls every bound field and
 * listener. The constructor must run on the UI thread after source holds a layout containing every
 * listed id.
 */
package com.lanrera.zxbook.launch.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;

public class SelectLikeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; being null is how unbind detects an earlier call.
     */
    private SelectLikeActivity target;

    /**
     * These references exist only so unbind can remove the listeners; the two fl_like views have
     * no field in the activity.
     */
    private View tvChosenView;
    private View tvDefaultView;
    private View flLikeBoyView;
    private View flLikeGirlView;

    @UiThread
    public SelectLikeActivity_ViewBinding(SelectLikeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming the field and method when the id is absent
        // from source.
        view = Utils.findRequiredView(source, R.id.tv_chosen, "field 'tvChosen' and method 'onViewClicked'");
        // castView checks that the found view is a TextView before it is assigned.
        target.tvChosen = Utils.castView(view, R.id.tv_chosen, "field 'tvChosen'", TextView.class);
        tvChosenView = view;
        // The debouncing listener ignores further clicks until it re-enables itself on a later
        // main-thread post, so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ctvTitle = Utils.findRequiredViewAsType(source, R.id.ctv_select_like, "field 'ctvTitle'", CommonTitleView.class);
        target.ivSelectBoy = Utils.findRequiredViewAsType(source, R.id.iv_select_boy, "field 'ivSelectBoy'", ImageView.class);
        target.ivSelectGirl = Utils.findRequiredViewAsType(source, R.id.iv_select_girl, "field 'ivSelectGirl'", ImageView.class);
        target.ivBoyBooksImg = Utils.findRequiredViewAsType(source, R.id.iv_boy_books_img, "field 'ivBoyBooksImg'", ImageView.class);
        target.ivGirlBooksImg = Utils.findRequiredViewAsType(source, R.id.iv_girl_books_img, "field 'ivGirlBooksImg'", ImageView.class);
        target.tvBoyBooks = Utils.findRequiredViewAsType(source, R.id.tv_boy_books, "field 'tvBoyBooks'", TextView.class);
        target.tvGirlBooks = Utils.findRequiredViewAsType(source, R.id.tv_girl_books, "field 'tvGirlBooks'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_default, "field 'tvDefault' and method 'onViewClicked'");
        target.tvDefault = Utils.castView(view, R.id.tv_default, "field 'tvDefault'", TextView.class);
        tvDefaultView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        // The two placeholders are bound as plain Views, so no cast is applied.
        target.boyPlace = Utils.findRequiredView(source, R.id.boy_place, "field 'boyPlace'");
        target.girlPlace = Utils.findRequiredView(source, R.id.girl_place, "field 'girlPlace'");
        // fl_like_boy and fl_like_girl get only a click listener and no field on the target.
        view = Utils.findRequiredView(source, R.id.fl_like_boy, "method 'onViewClicked'");
        flLikeBoyView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_like_girl, "method 'onViewClicked'");
        flLikeGirlView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectLikeActivity target = this.target;
        // Guards against a second unbind, since target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later call hits the guard above.
        this.target = null;

        target.tvChosen = null;
        target.ctvTitle = null;
        target.ivSelectBoy = null;
        target.ivSelectGirl = null;
        target.ivBoyBooksImg = null;
        target.ivGirlBooksImg = null;
        target.tvBoyBooks = null;
        target.tvGirlBooks = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.tvDefault = null;
        target.rlBottom = null;
        target.boyPlace = null;
        target.girlPlace = null;

        // Removing each listener drops the anonymous listener objects, which hold a reference to
        // the activity.
        tvChosenView.setOnClickListener(null);
        tvChosenView = null;
        tvDefaultView.setOnClickListener(null);
        tvDefaultView = null;
        flLikeBoyView.setOnClickListener(null);
        flLikeBoyView = null;
        flLikeGirlView.setOnClickListener(null);
        flLikeGirlView = null;
    }
}
