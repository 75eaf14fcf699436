/*
 * Opens MainActivity on tab 1 and shows that, with no preference chosen yet, the home page has no
 * editors' picks card. The test then goes to tab 3 and opens the preferences item. From the
 * SelectLikeActivity that item starts, it picks girl and confirms. It expects a finished screen,
 * the success toast and the girl preference saved. Back on tab 1, the home page must show the
 * picks card and a book title from the girl channel.
 */
package com.lanrera.zxbook.launch.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reading preference chosen from the user tab is saved and the home page follows its channel. */
@RunWith(RobolectricTestRunner.class)
public class SelectLikeActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void choosingGirlSwitchesTheHomeChannel() {
        // Extra position 1 opens the main screen on the tab that holds the home page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 1)).setup().get();
        AppTestSupport.settle(2000);
        View home = main.findViewById(R.id.contentLayout);
        // the editors' picks card is on the boy and girl pages only
        assertFalse(texts(home).contains("主编力荐"));

        // Tab 3 holds the user page with the preferences item.
        main.selectTab(3);
        AppTestSupport.settle(500);
        main.findViewById(R.id.user_item_preferences).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SelectLikeActivity select = Robolectric.buildActivity(SelectLikeActivity.class, intent).setup().get();
        AppTestSupport.settle(1000);
        select.findViewById(R.id.fl_like_girl).performClick();
        // Lets the choice register before it is confirmed.
        AppTestSupport.settle(100);
        select.findViewById(R.id.tv_chosen).performClick();
        // Confirming saves the preference and finishes the screen; the wait covers that work.
        AppTestSupport.settle(2000);

        assertTrue(select.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ReaderLike.READER_LIKE_GIRL, ReaderLikeManager.getInstance().getReaderLike().readerLike);
        main.selectTab(1);
        AppTestSupport.settle(1000);
        String shown = texts(home);
        // The collected text is the failure message, so a failed run prints what was on the
        // screen.
        assertTrue(shown, shown.contains("主编力荐") && shown.contains("星河与你"));
    }

    /**
     * Collects the text of every visible TextView, depth first and one per line. A view that is
     * not visible hides its whole subtree.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
