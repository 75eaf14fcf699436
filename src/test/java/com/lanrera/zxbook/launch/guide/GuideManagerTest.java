/*
 * Starts MainActivity and expects it to launch SelectLikeActivity with isFirst set. The test
 * builds that screen, checks that its boy label was filled from the server, picks boy, and expects
 * the screen to finish, MainActivity to start and the boy preference to be saved. A second start
 * of MainActivity must launch no guide.
 */
package com.lanrera.zxbook.launch.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

/** The first start opens the reading-preference guide with the server's guide info, and only the first. */
@RunWith(RobolectricTestRunner.class)
public class GuideManagerTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void firstStartShowsTheGuideOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle(2000);
        // Intents of other classes started before the guide are skipped and dropped.
        Intent guide = nextStarted(app, SelectLikeActivity.class.getName());
        assertTrue(guide.getBooleanExtra("isFirst", false));

        SelectLikeActivity select = Robolectric.buildActivity(SelectLikeActivity.class, guide).setup().get();
        AppTestSupport.settle(500);
        // Each category name is followed by one space, which leaves a trailing space.
        assertEquals("玄幻 都市 历史 ", ((TextView) select.findViewById(R.id.tv_boy_books)).getText().toString());
        select.findViewById(R.id.fl_like_boy).performClick();
        assertTrue(select.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(app, MainActivity.class.getName()).getComponent().getClassName());
        assertEquals(ReaderLike.READER_LIKE_BOY, ReaderLikeManager.getInstance().getReaderLike().readerLike);

        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle(2000);
        // The shown-once state set by the first start keeps the second start from opening the
        // guide.
        assertNull(nextStarted(app, SelectLikeActivity.class.getName()));
    }

    /** The next activity of that class the app started, or null when it started none. */
    private static Intent nextStarted(Application app, String className) {
        Intent intent;
        // Each started intent is taken off the queue whether it matches or not, so a later call
        // sees only newer ones.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
