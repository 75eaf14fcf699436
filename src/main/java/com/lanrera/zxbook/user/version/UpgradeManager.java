package com.lanrera.zxbook.user.version;

import android.app.Activity;
import android.content.Context;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.ActivityTracker;
import com.lanrera.zxbook.common.utils.ToastUtils;

/**
 * 版本更新
 */

public class UpgradeManager {
    private static String TAG = "a";
    private String appId;
    private long checkCycle;
    /**
     * The check cycle from config is read in seconds; multiplying by 1000 gives milliseconds, e.g.
     * 3600 becomes 3600000.
     */
    private int checkPeriodUnit = 1000;         //检查周期换算为毫秒的倍数
    private final static UpgradeManager INSTANCE = new UpgradeManager();
    private boolean manualCheck = false;
    private int initDelay;

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ConfigEntity config = ConfigManager.getInstance().getConfig();
        checkCycle = config.checkCycle;
        initDelay = config.versionInitdelay;
        // Each init resets the flag, so a later result only shows the "latest version" toast after
        // a manual check.
        manualCheck = false;

        Logger.debug(TAG, "version_checkcycle:" + checkCycle);
        // Automatic checking is off, so checks run only through the two check methods below.
        Beta.autoCheckUpgrade = false;
        //设置自动更新检查时间（单位：毫秒）
        Beta.upgradeCheckPeriod = checkCycle * checkPeriodUnit;
        // 关闭热更新能力
        Beta.enableHotfix = false;
        // 添加可显示弹窗的Activity
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // The listener is set before Bugly.init, so the first check result already reaches it.
        setupUpgradeListener();

        /***** 统一初始化Bugly产品，包含Beta *****/
        Bugly.init(context, config.buglyAppId, false);
        // Set only now: Bugly is set up once it has been handed an app id, and the checks ask it
        // only after that.
        appId = config.buglyAppId;
    }

    private void setupUpgradeListener() {
        Beta.upgradeListener =
                new UpgradeListener() {
                    @Override
                    public void onUpgrade(
                            int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                        // Any pending toast, such as the "checking" message, is cancelled before
                        // the result is shown.
                        ToastUtils.cancel();
                        if (strategy != null) {
                            //判断当前activity，弹窗提示更新
                            Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                            if (topActivity == null) {
                                return;
                            }
                            // The dialog only opens over MainActivity; on any other top activity
                            // the found upgrade is dropped without notice.
                            if (topActivity instanceof MainActivity) {
                                com.lanrera.zxbook.user.version.UpgradeDialog versionDialog = new UpgradeDialog(topActivity, strategy);
                                versionDialog.show();
                            }
                        } else {
                            if (manualCheck) {
                                ToastUtils.showShort(R.string.toast_current_version_is_the_latest);
                            }
                        }
                    }
                };
    }

    public void checkUpgradeManually() {
        // The flag makes a "no new version" result visible to the user.
        manualCheck = true;
        ToastUtils.showShort(R.string.toast_checking);
        // as in the silent check: until Bugly is set up there is nothing to ask it
        if (appId == null) {
            return;
        }
        Beta.checkUpgrade(true, false);
    }

    /**
     * 安静检测更新一次
     */
    public void checkUpgradeSilently() {
        manualCheck = false;
        // init runs on an io thread at start and the config may name no app id; until Bugly is
        // set up there is nothing to ask it.
        if (appId == null) {
            return;
        }
        Beta.checkUpgrade(false, false);
    }
}
