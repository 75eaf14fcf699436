/*
 * Opens book 1001 in the reader, clicks its font entry and builds the font screen from the
 * recorded intent, then works on row 1 of that list. The row's button must first show the download
 * label; after a click and a wait it must show the use label and a file named by the md5 must
 * exist under the fonts folder of the external files dir. A second click must make ReaderConfig
 * report that md5 as the current font key.
 */
package com.lanrera.zxbook.reader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.reader.ReaderActivityTest;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A font from the config's font list is downloaded, checked against its md5 and used by the reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSelectFontActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    /**
     * The same md5 is both the name the downloaded file is saved under and the key ReaderConfig
     * reports once the font is in use.
     */
    private static final String ARVO_MD5 = "3e5af61147c69af2f653154a53979326";

    @Test
    public void downloadsTheChosenFontAndAppliesIt() {
        ReaderActivity reader = ReaderActivityTest.open(1001L, -1L).get();
        reader.findViewById(R.id.ll_select_font).performClick();
        ReaderSelectFontActivity fonts = Robolectric.buildActivity(ReaderSelectFontActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        RecyclerView list = fonts.findViewById(R.id.recycler_view);
        TextView arvo = list.getChildAt(1).findViewById(R.id.button);
        assertEquals("下载", arvo.getText().toString());

        arvo.performClick();
        AppTestSupport.settle(3000);
        // The button is looked up again from row 1 instead of reusing the earlier reference, so
        // the check reads whatever view sits in that row after the download.
        arvo = list.getChildAt(1).findViewById(R.id.button);
        assertEquals("使用", arvo.getText().toString());
        assertTrue(new File(fonts.getExternalFilesDir(null), "fonts/" + ARVO_MD5).isFile());

        // The second click on the now-downloaded row is what switches the font; ReaderConfig is
        // read right away without a wait.
        arvo.performClick();
        assertEquals(ARVO_MD5, ReaderConfig.getInstance().getFont().getKey());
    }
}
