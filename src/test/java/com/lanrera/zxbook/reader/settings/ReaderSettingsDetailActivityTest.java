/*
 * Opens book 2002 and reads the ReaderView's private pageAnimation field by reflection, expecting
 * the curl animation before any choice. It then goes from the reader to more settings, then to the
 * first settings row, then to the detail screen, building each activity from the previous one's
 * recorded intent. Clicking detail rows 0 and 2 must each change the class the still-open page
 * draws with. The reader is never rebuilt, so the choice has to reach the live view.
 */
package com.lanrera.zxbook.reader.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.reader.ReaderActivityTest;
import com.lanrera.zxbook.reader.ReaderView;
import com.lanrera.zxbook.reader.animation.CurlPageAnimation;
import com.lanrera.zxbook.reader.animation.CoverPageAnimation;
import com.lanrera.zxbook.reader.animation.SlidePageAnimation;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The animation mode chosen in the reader's settings is the page animation the reader then draws with. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsDetailActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void chosenAnimationModeIsThePageAnimation() throws Exception {
        ReaderActivity reader = ReaderActivityTest.open(2002L, -1L).get();
        ReaderView page = reader.findViewById(R.id.readerView);
        // Curl is the mode this test starts from; an earlier saved choice in the same run would
        // make this first check fail.
        assertEquals(CurlPageAnimation.class, animationOf(page));

        reader.findViewById(R.id.ll_more_settings).performClick();
        Activity settings = Robolectric.buildActivity(ReaderSettingsActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        ((RecyclerView) settings.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // Clicking row 0 of the settings list is the step that opens this detail screen of
        // animation modes.
        Activity detail = Robolectric.buildActivity(ReaderSettingsDetailActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView modes = detail.findViewById(R.id.recycler_view);

        // The row position is what ties a click to a class: row 0 must give CoverPageAnimation and
        // row 2 SlidePageAnimation, so reordering the rows breaks these checks.
        modes.getChildAt(0).performClick(); // 平移
        assertEquals(CoverPageAnimation.class, animationOf(page));
        modes.getChildAt(2).performClick(); // 无
        assertEquals(SlidePageAnimation.class, animationOf(page));
    }

    /** The animation the page draws with, after one frame. */
    private static Class<?> animationOf(ReaderView page) throws Exception {
        // One frame is drawn into an ARGB bitmap the size of the view so the view sets up its
        // animation before the field is read; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        // The field is read by its name, so renaming pageAnimation makes getDeclaredField throw
        // NoSuchFieldException, and a null value fails at getClass.
        Field animation = ReaderView.class.getDeclaredField("pageAnimation");
        animation.setAccessible(true);
        return animation.get(page).getClass();
    }
}
