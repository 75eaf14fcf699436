/*
 * Shares a book link in a few steps. start packs the name, description, thumbnail url, link,
 * origin and full-screen choice into extras, and initView reads them into fields and wires the
 * buttons. initData registers the WeChat API and makes this activity WxShareHandler's listener. A
 * tap on chat or timeline calls share, which loads the thumbnail, then send builds and sends the
 * web page message. WeChat's reply arrives in onSuccess or onFailure, and onDestroy drops the
 * listener again.
 */
package com.lanrera.zxbook.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.auth.AuthManager;
import com.lanrera.zxbook.common.image.ImageRequestManager;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.share.wechat.WxShareHandler;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;
import com.lanrera.zxbook.common.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a book as a web page link to a WeChat chat or to the WeChat timeline. WeChat's answer
 * comes back through WxShareHandler, which reports it here.
 */
public class ShareActivity extends BaseActivity implements ShareCallback.ShareListener {

    /**
     * Extra keys written by start and read back in initView and initData; both sides must use the
     * same names.
     */
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_DESC = "desc";
    private static final String EXTRA_THUMB_URL = "thumb_url";
    private static final String EXTRA_SHARE_URL = "share_url";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_FULL_SCREEN = "full_screen";

    /**
     * Side of the square thumbnail in pixels; WeChat takes thumbnails of at most 32 KB.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Filled from the extras in initView and read by send when a share goes out.
     */
    private String name;
    private String desc;
    private String thumbUrl;
    private String shareUrl;
    /**
     * Created and registered in initData; share and send both depend on it.
     */
    private IWXAPI api;

    /**
     * Same as the full overload, with fullScreen false.
     */
    public static void start(Context context, String name, String desc, String thumbUrl, String shareUrl, String from) {
        start(context, name, desc, thumbUrl, shareUrl, from, false);
    }

    /**
     * @param from       where the share starts, for the statistics
     * @param fullScreen keeps the status bar hidden, as the reader does
     */
    public static void start(Context context, String name, String desc, String thumbUrl, String shareUrl, String from,
                             boolean fullScreen) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_DESC, desc);
        intent.putExtra(EXTRA_THUMB_URL, thumbUrl);
        intent.putExtra(EXTRA_SHARE_URL, shareUrl);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        name = intent.getStringExtra(EXTRA_NAME);
        desc = intent.getStringExtra(EXTRA_DESC);
        thumbUrl = intent.getStringExtra(EXTRA_THUMB_URL);
        shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
        // Only set when asked for; otherwise the window keeps its status bar.
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ((TextView) findViewById(R.id.tv_share_name)).setText(name);
        findViewById(R.id.tv_share_session).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SendMessageToWX.Req.WXSceneSession);
            }
        });
        findViewById(R.id.tv_share_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        // One listener serves both the cancel text and the root layout, so either tap closes the
        // screen without sharing.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.tv_share_cancel).setOnClickListener(close);
        findViewById(R.id.ll_share_root).setOnClickListener(close);
    }

    @Override
    public void initData() {
        // The app is registered with WeChat here, before share can call sendReq.
        api = WXAPIFactory.createWXAPI(this, AuthManager.WX_APP_ID);
        api.registerApp(AuthManager.WX_APP_ID);
        // Puts this activity in place of any earlier listener, so WeChat's reply to this share
        // lands in onSuccess or onFailure here.
        WxShareHandler.getInstance().setListener(this);
        StatsUtils.onShareBookClick(getIntent().getStringExtra(EXTRA_FROM));
    }

    private void share(final int scene) {
        // Without WeChat there is nothing to send to; a toast tells the user and the screen stays
        // open.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(R.string.toast_not_installation_wechat);
            return;
        }
        // With no thumbnail url the link goes out at once, without a picture.
        if (TextUtils.isEmpty(thumbUrl)) {
            send(scene, null);
            return;
        }
        // The link goes out once the cover has loaded, or without a picture when it fails.
        ImageRequestManager.with(this).asBitmap().load(thumbUrl).into(new SimpleTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
            // Glide is asked for a THUMB_SIZE square, and the load follows this activity's
            // lifecycle, so a load still running when the activity is destroyed never calls back.
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                send(scene, bitmap);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                send(scene, null);
            }
        });
    }

    private void send(int scene, @Nullable Bitmap thumb) {
        // The shared object is the link itself; the title, description and thumbnail go on the
        // message that carries it.
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(shareUrl));
        message.title = cut(name, WXMediaMessage.TITLE_LENGTH_LIMIT);
        message.description = cut(desc, WXMediaMessage.DESCRIPTION_LENGTH_LIMIT);
        if (thumb != null) {
            message.thumbData = toJpeg(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp makes each request's transaction differ from the previous one.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // A refused request reports through onFailure, which leaves the screen open for another
        // try.
        if (!api.sendReq(req)) {
            onFailure("sendReq refused");
        }
    }

    /**
     * Null passes through unchanged, and longer text keeps its first maxLength chars; for example,
     * maxLength 5 turns "abcdefg" into "abcde". Lengths count UTF-16 units.
     */
    private static String cut(String text, int maxLength) {
        return text != null && text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /**
     * Scales to exactly 150 by 150 whatever the source's shape, then encodes JPEG at quality 85;
     * send stores the bytes as the message's thumbData.
     */
    private static byte[] toJpeg(Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    @Override
    public void onSuccess(String platName) {
        StatsUtils.onShareBookSuccess(StatsTypes.ShareChannel.wechat);
        ToastUtils.showShort("分享成功");
        finish();
    }

    @Override
    public void onFailure(String error) {
        Logger.warn(className, "share failed: " + error);
        ToastUtils.showShort("分享失败");
    }

    @Override
    protected void onDestroy() {
        WxShareHandler.getInstance().setListener(null);
        super.onDestroy();
    }
}
