/*
 * Opens SettingActivity, checks that the quick-read switch starts off, clicks it and expects
 * ConfigManager to report it on. A second, fresh SettingActivity must show the box checked, so the
 * value outlives the first instance. Clicking off must turn the switch off and start
 * ForegroundService with notify_type 4.
 */
package com.lanrera.zxbook.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.config.SwitchKey;
import com.lanrera.zxbook.common.notify.ForegroundService;
import com.lanrera.zxbook.view.SettingItem;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick-read switch is kept, shown again when the screen reopens, and turning it off removes the notification. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void quickReadSwitchIsKeptAndCancelsTheNotification() {
        CheckBox box = checkBox(Robolectric.buildActivity(SettingActivity.class).setup().get());
        // The box is expected off at first; a switch turned on earlier in the same run would fail
        // this check.
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(ConfigManager.getInstance().isSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY));

        box = checkBox(Robolectric.buildActivity(SettingActivity.class).setup().get());
        assertTrue(box.isChecked());
        // getNextStartedService removes each start it returns, so this loop empties every start
        // recorded so far; without it the check below could read an earlier start instead of the
        // one from the off click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // earlier starts of the service
        }
        box.performClick();
        assertFalse(ConfigManager.getInstance().isSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
        // The off click must send notify_type 4; the default of -1 would show that the extra was
        // missing.
        assertEquals(4, service.getIntExtra("notify_type", -1));
    }

    private static CheckBox checkBox(SettingActivity activity) {
        // The checkbox sits inside the SettingItem with id setting_recent_read, and both
        // activities are read through this same path.
        return ((SettingItem) activity.findViewById(R.id.setting_recent_read)).getCheckBox();
    }
}
