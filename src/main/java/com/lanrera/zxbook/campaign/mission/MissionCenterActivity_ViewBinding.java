/*
 * Assigns MissionCenterActivity's @BindView fields from views found under the given source view.
 * findRequiredViewAsType fails when an id is missing or has the wrong type, and the field
 * description is used in that failure message.
 */
package com.lanrera.zxbook.campaign.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.common.view.StateLayout;

/**
 * Binds the activity's three views by id. Calling unbind() clears them.
 */
public class MissionCenterActivity_ViewBinding implements Unbinder {
    /**
     * Kept so that unbind can reach the activity's fields; set to null by the first unbind.
     */
    private MissionCenterActivity target;

    @UiThread
    public MissionCenterActivity_ViewBinding(MissionCenterActivity target, View source) {
        this.target = target;

        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", CommonTitleView.class);
        target.mListMission = Utils.findRequiredViewAsType(source, R.id.list_mission, "field 'mListMission'", RecyclerView.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MissionCenterActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleView = null;
        target.mListMission = null;
        target.mStateLayout = null;
    }
}
