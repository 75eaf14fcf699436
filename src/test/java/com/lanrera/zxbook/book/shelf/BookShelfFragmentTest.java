/*
 * Adds a recommended book from the first row, then restarts MainActivity to show the shelf row was
 * stored. It deletes that row through its pop-up. It then turns the shelf ad slot off, restarts,
 * adds every recommended book and deletes them one by one until the empty view shows. shelfRow
 * finds the first ShelfItem in the adapter and returns its bound holder, or null when none is
 * left.
 */
package com.lanrera.zxbook.book.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.config.ConfigManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A recommended book added to the shelf is a shelf row, is still there after a restart, and is deleted through its pop-up; deleting the last book shows the empty shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void addedBookShowsSurvivesARestartAndIsDeletedThroughItsPopup() {
        // On a fresh start the shelf holds no book, so position 0 is a recommended book.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle(3000);
        RecyclerView list = controller.get().findViewById(R.id.listview);
        RecyclerView.ViewHolder recommended = list.findViewHolderForAdapterPosition(0);
        String name = name(recommended);
        recommended.itemView.findViewById(R.id.ll_add_shelf).performClick();
        AppTestSupport.settle(2000);
        assertEquals(name, name(shelfRow(controller.get())));

        // A full teardown and a new controller mean the second screen can only show the book if it
        // was persisted.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle(3000);
        RecyclerView.ViewHolder row = shelfRow(controller.get());
        assertEquals(name, name(row));

        delete(row);
        assertNull(shelfRow(controller.get()));

        // with the ad slot off and every recommendation added, deleting the books one by one
        // leaves the empty shelf
        APP.server().setSetting("adConfig", "[{\"adChannel\":\"ad_channel_tt\",\"adSlot\":\"bookshelf\","
                + "\"adSlotId\":\"900000002\",\"flowRate\":0,\"position\":2}]");
        // Order matters: settings are fetched and settled before AdManager.init, so the ads are
        // set up from the new adConfig that turns the shelf slot off.
        ConfigManager.getInstance().fetchConfig();
        AppTestSupport.settle(1000);
        AdManager.init();
        // Restarting again builds the shelf list without the ad row.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle(3000);
        list = controller.get().findViewById(R.id.listview);
        int added = 0;
        // Adds whatever sits at position 0 until position 0 is a ShelfItem, counting the adds.
        // This relies on recommendations leading the list while any remain.
        for (; !(((ArchAdapter) list.getAdapter()).getItem(0) instanceof ShelfItem); added++) {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_add_shelf).performClick();
            AppTestSupport.settle(2000);
        }
        // Deletes as many books as were added, each time through the first shelf row.
        for (int i = 0; i < added; i++) {
            delete(shelfRow(controller.get()));
        }
        assertNull(shelfRow(controller.get()));
        // lv_empty turns visible only once no shelf book is left.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.lv_empty).getVisibility());
    }

    /**
     * Opens the row's pop-up via fl_more, takes the latest pop-up window recorded for the
     * application, taps its delete entry and settles so the list refreshes.
     */
    private static void delete(RecyclerView.ViewHolder row) {
        row.itemView.findViewById(R.id.fl_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_delete).performClick();
        AppTestSupport.settle(2000);
    }

    /** The holder of the first shelf book's row, scrolled into view; null when the shelf has none. */
    private static RecyclerView.ViewHolder shelfRow(Activity activity) {
        // The row is scrolled to and settled first, because a holder exists only for positions
        // that have been laid out.
        RecyclerView list = activity.findViewById(R.id.listview);
        ArchAdapter adapter = (ArchAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof ShelfItem) {
                list.scrollToPosition(i);
                AppTestSupport.settle(200);
                return list.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    /**
     * Reads the book name from the row's tv_name view; used both on recommended rows and on shelf
     * rows.
     */
    private static String name(RecyclerView.ViewHolder holder) {
        return ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString();
    }
}
