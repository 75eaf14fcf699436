/*
 * Shows an update prompt built from a Bugly UpgradeInfo. The constructor stores the info, and
 * onCreate inflates the layout, binds the views, sizes and dims the window, then fills in the
 * title and release notes. Clicking start asks Beta to begin the download, relabels the button
 * from the returned task's status, and closes the dialog once that status is downloading; cancel
 * just closes it. Every close path goes through the overridden dismiss, which also detaches Beta's
 * download listener.
 */
package com.lanrera.zxbook.user.version;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.DisplayUtils;

/**
 * 弹出式版本更新提示框
 */

public class UpgradeDialog extends Dialog {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_start)
    TextView tvStart;

    /**
     * Kept for the screen-width lookup in onCreate.
     */
    private Context context;
    /**
     * May be null; bindUpgradeInfo then returns early and the layout's default texts stay in
     * place.
     */
    private UpgradeInfo upgradeInfo;

    public UpgradeDialog(@NonNull Context context, UpgradeInfo upgradeInfo) {
        super(context);
        this.context = context;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        // Must follow setContentView, because the bound fields are looked up in the inflated
        // layout and every later use of tvTitle and the others depends on them.
        ButterKnife.bind(this);
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // The dialog takes seven ninths of the screen width using integer math: a 1080 px screen
        // gives 1080 * 7 / 9 = 840 px.
        int width = screenWidth * 7 / 9;
        windowLayoutParams.gravity = Gravity.CENTER;
        windowLayoutParams.width = width;
        Logger.debug("升级弹窗", screenWidth + "..." + width);
        //背景变暗程度
        windowLayoutParams.dimAmount = 0.4f;
        window.setAttributes(windowLayoutParams);
        window.addFlags(2);

        bindUpgradeInfo();
    }

    private void bindUpgradeInfo() {
        if (upgradeInfo == null) {
            return;
        }
        tvTitle.setText(upgradeInfo.title);
        tvContent.setText(upgradeInfo.newFeature);
        Logger.debug("versionupdateType:     " + upgradeInfo.upgradeType);
        // Lets long release notes scroll inside the text view instead of stretching the dialog.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // With upgradeType 2 the dialog can't be closed by back or an outside touch and the cancel
        // button is hidden, so the start button is the only remaining action.
        if (upgradeInfo.upgradeType == 2) {
            setCancelable(false);
            tvCancel.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //取消下载
            case R.id.tv_cancel:
                dismiss();
                break;
            //开始下载
            case R.id.tv_start:
                // The returned task's status drives both the button label and whether the dialog
                // closes right after.
                DownloadTask task = Beta.startDownload();
                updateDownloadButton(task);

                //正在下载时关闭弹窗
                if (task.getStatus() == DownloadTask.DOWNLOADING) {
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps a download status to the start button's label, with INIT, FAILED and DELETED sharing
     * one text; a status outside the six listed leaves the label as it is.
     */
    public void updateDownloadButton(DownloadTask task) {
        switch (task.getStatus()) {
            case DownloadTask.INIT:
            case DownloadTask.FAILED:
            case DownloadTask.DELETED:
                tvStart.setText("开始下载");
                break;
            case DownloadTask.COMPLETE:
                tvStart.setText("安装");
                break;
            case DownloadTask.PAUSED:
                tvStart.setText("继续下载");
                break;
            case DownloadTask.DOWNLOADING:
                tvStart.setText("暂停");
                break;
        }
    }

    @Override
    public void dismiss() {
        // Runs whichever way the dialog closes, so the download listener is released for cancel,
        // start and any other dismissal alike.
        super.dismiss();
        Beta.unregisterDownloadListener();
    }
}
