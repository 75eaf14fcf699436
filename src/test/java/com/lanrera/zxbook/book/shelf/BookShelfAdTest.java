package com.lanrera.zxbook.book.shelf;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.user.checkin.CheckinManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The shelf shows the ad of its slot (the Pangle stand-in's "Ad <slot id>") while the server's adConfig turns it on, and none once it turns it off;
 * with the server's check-in switch (dailySignin) off, its check-in entry stays hidden. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfAdTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void shelfShowsItsAdOnlyWhileTheSlotIsOn() {
        // the app fetches its settings as it starts
        AppTestSupport.settle(1000);
        // The ad is found by its label text, so the slot id in adRows must match the adSlotId in
        // the setting.
        assertEquals(1, adRows(Robolectric.buildActivity(MainActivity.class).setup().get()));

        // With flowRate 0 the same slot stays configured but shows no ad, as the count of 0 below
        // checks.
        APP.server().setSetting("adConfig", "[{\"adChannel\":\"ad_channel_tt\",\"adSlot\":\"bookshelf\","
                + "\"adSlotId\":\"900000002\",\"flowRate\":0,\"position\":2}]");
        // Setting values are sent as JSON strings, hence the quoted "0".
        APP.server().setSetting("dailySignin", "\"0\"");
        // the next start: settings fetched, then the ads set up from them
        ConfigManager.getInstance().fetchConfig();
        CheckinManager.getInstance().updateConfig();
        AppTestSupport.settle(1000);
        // An init before the settle would set the ads up from the previous settings and still show
        // the ad.
        AdManager.init();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, adRows(main));

        // a later check-in update leaves the hidden entry alone
        CheckinManager.getInstance().refreshCheckinInfo();
        AppTestSupport.settle(1000);
        assertEquals(View.GONE, main.findViewById(R.id.rl_chekin).getVisibility());
    }

    /**
     * Settles, then counts the views whose text contains the slot's label; findViewsWithText
     * matches by case-insensitive containment. The count is 0 when the ad is absent.
     */
    private static int adRows(MainActivity main) {
        AppTestSupport.settle(2000);
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "Ad 900000002", View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }
}
