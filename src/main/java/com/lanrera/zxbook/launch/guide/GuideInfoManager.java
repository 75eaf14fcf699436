package com.lanrera.zxbook.launch.guide;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrera.zxbook.common.image.ImageRequestManager;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.AppContext;

/**
 * Holds the current GuideInfo in a single eagerly created static instance.
 */
public class GuideInfoManager {

    private GuideInfo guideInfo;

    private static GuideInfoManager instance = new GuideInfoManager();

    private GuideInfoManager() {

    }

    public static GuideInfoManager getInstance() {
        return instance;
    }

    public void setGuideInfo(GuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    /**
     * 加载所有的图片
     */
    public void loadImages() {

        // With no stored info there is nothing to load, so the method logs and returns.
        if (guideInfo == null) {
            Logger.error("guideInfo is null");
            return;
        }

        // Both loads are asynchronous and use the application context, so each drawable appears on
        // GuideInfo only when its callback fires. Readers such as SelectLikeActivity must
        // therefore handle null drawables.
        ImageRequestManager.with(AppContext.getContext())
                .load(guideInfo.boy.img).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                // The callback reads the manager's field when it runs, so the drawable lands on
                // whichever GuideInfo is stored at that moment.
                guideInfo.boyDrawable = drawable;
            }
        });

        ImageRequestManager.with(AppContext.getContext())
                .load(guideInfo.girl.img).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                guideInfo.girlDrawable = drawable;
            }
        });

    }

    public GuideInfo getGuideInfo() {
        return guideInfo;
    }
}
