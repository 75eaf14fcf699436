/*
 * Resolves the launcher intent through the package manager, then builds MainActivity from that
 * same intent and checks the screen it settles on. The list is read only after a fixed settling
 * wait, so the assertions see whatever arrived within that time.
 */
package com.lanrera.zxbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.shelf.BookShelfFragment;
import com.lanrera.zxbook.book.shelf.ListRecommendViewHolder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher starts MainActivity (after MainApplication) on the shelf tab, filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * As a class rule, the server starts once before the first test of the class and stops after
     * the last.
     */
    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void launcherOpensTheShelfTabWithTheServersRecommendations() {
        // setPackage keeps the lookup inside the app's own manifest.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AppTestSupport.settle(3000);

        // Position 0 is the first tab.
        assertEquals(0, activity.getCurrentPosition());
        Fragment shelf = activity.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getSimpleName());
        assertTrue(shelf.isVisible());
        RecyclerView list = activity.findViewById(R.id.listview);
        assertTrue(list.getChildCount() > 0);
        // Only the first laid-out row's holder type is checked.
        assertTrue(list.getChildViewHolder(list.getChildAt(0)) instanceof ListRecommendViewHolder);
    }
}
