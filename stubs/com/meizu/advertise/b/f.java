// Stand-in for the Meizu ad SDK's com.meizu.advertise.api.AdView, which the app names by its shrunk
// name com.meizu.advertise.b.f: a(data) = bindData, a(listener) = setAdListener. It shows the plain
// ad as text with a close mark, and tells the listener when the ad is bound, on screen, tapped and
// closed.
package com.meizu.advertise.b;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class f extends FrameLayout {
    private g listener;
    private boolean exposed;

    public f(Context context) {
        super(context);
    }

    /**
     * setAdListener
     */
    public f a(g listener) {
        this.listener = listener;
        return this;
    }

    /**
     * bindData
     */
    public f a(a_2 data) {
        removeAllViews();
        exposed = false;
        TextView content = new TextView(getContext());
        content.setText(data.title + "\n" + data.description);
        content.setBackgroundColor(Color.LTGRAY);
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.c();
                }
            }
        });
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView close = new TextView(getContext());
        close.setText("\u00d7");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.d();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        if (listener != null) {
            listener.a();
        }
        if (isAttachedToWindow()) {
            onExposed();
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) {
            onExposed();
        }
    }

    /**
     * Reported once the ad is on screen: posted, so it runs after the caller's bind.
     */
    private void onExposed() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!exposed && listener != null) {
                    exposed = true;
                    listener.b();
                }
            }
        });
    }
}
