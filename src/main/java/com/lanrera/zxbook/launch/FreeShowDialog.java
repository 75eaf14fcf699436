/*
 * Shows a given drawable in a dialog sized to the full screen over a transparent window
 * background, with a close view that dismisses it. The constructor only stores the context and
 * drawable. onCreate sets the layout, stretches the window to the screen size from DisplayUtils,
 * and then initViews binds the image and the close click.
 */
package com.lanrera.zxbook.launch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.DisplayUtils;

public class FreeShowDialog extends Dialog {

    private ImageView imageView;
    private Context context;
    private Drawable drawable;

    public FreeShowDialog(@NonNull Context context, Drawable drawable) {
        super(context);
        this.context = context;
        this.drawable = drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_show);
        Window window = getWindow();
        // The transparent window background lets only the layout's own content show around the
        // image.
        window.setBackgroundDrawableResource(R.drawable.bg_transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth(context);
        lp.height = DisplayUtils.getScreenHeight(context);
        // The edited attributes take effect only once they are written back to the window.
        window.setAttributes(lp);
        // This runs after setContentView because findViewById in initViews needs the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.iv_img);
        imageView.setImageDrawable(drawable);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
