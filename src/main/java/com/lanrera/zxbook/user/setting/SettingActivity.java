/*
 * Settings screen with one toggle for the quick-read notification switch. initView copies the
 * saved switch value into the checkbox and only then attaches the change listener, so the initial
 * setChecked does not save or log anything. Each later toggle stores the new value in
 * ConfigManager and records a stats event. It then refreshes the notification when turned on or
 * cancels it when turned off. start launches the screen from any Context.
 */
package com.lanrera.zxbook.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.config.SwitchKey;
import com.lanrera.zxbook.common.notify.ReadNotifyManager;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.view.SettingItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    /**
     * Filled in by SettingActivity_ViewBinding from the view with this id.
     */
    @BindView(R.id.setting_recent_read)
    SettingItem settingRecentRead;

    private boolean quickReadEnabled;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle bundle) {
        quickReadEnabled = ConfigManager.getInstance().isSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY);
        settingRecentRead.getCheckBox().setChecked(quickReadEnabled);
        settingRecentRead.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The switch is saved before the notification is refreshed or cancelled.
                saveNotifySwitch(b);
                if (b) {
                    ReadNotifyManager.getInstance().refreshNotify();
                } else {
                    ReadNotifyManager.getInstance().cancelNotify();
                }
            }
        });
    }

    private void saveNotifySwitch(boolean enabled) {
        ConfigManager.getInstance().setSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY, enabled);
        Map<String, String> param = new HashMap<>();
        // The event carries "on" or "off" under the Target key to match the new checkbox state.
        param.put("Target", enabled ? "on" : "off");
        StatsUtils.onEvent("permanentNotificaiton_switch", "setting", param);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }
}
