/*
 * Routes the mission link from a plain activity and checks that it starts MissionCenterActivity.
 * It then builds that screen from the routed intent, settles, and checks the rows from the server:
 * group title first, then tasks. Tapping a task's action button must start DailySignActivity.
 */
package com.lanrera.zxbook.campaign.mission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.campaign.sign.DailySignActivity;
import com.lanrera.zxbook.common.router.UriRouter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mission centre, opened by its link, lists the shown task groups from the server; a task's button opens its link. */
@RunWith(RobolectricTestRunner.class)
public class MissionCenterActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void listsTasksAndATaskOpensItsScreen() {
        // A bare Activity serves as the context for UriRouter, so its shadow records the intent
        // the link starts.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UriRouter.handleUri(screen, Uri.parse("lanrera://com.lanrera.miaogeng/mission"));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MissionCenterActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the routed intent gives the screen the same extras and data the router
        // set.
        MissionCenterActivity activity = Robolectric.buildActivity(MissionCenterActivity.class, intent).setup().get();
        AppTestSupport.settle(2000);
        // Six rows are two group titles plus four tasks.
        RecyclerView list = activity.findViewById(R.id.list_mission);
        // two shown groups of two tasks each; the ended group is left out
        assertEquals(6, list.getAdapter().getItemCount());
        // Row 0 is the first group's title and row 1 its first task, so titles and tasks share the
        // one adapter.
        assertEquals("每日任务", ((TextView) list.getChildAt(0).findViewById(R.id.tv_list_title)).getText().toString());
        TextView action = list.getChildAt(1).findViewById(R.id.mission_item_action);
        assertEquals("去签到", action.getText().toString());

        // The click starts DailySignActivity at once; no settle is needed before reading the next
        // started activity.
        action.performClick();
        assertEquals(DailySignActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
