package com.lanrera.zxbook.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that starts folded to a few lines, ending in an ellipsis. A click on a folded text that
 * does not fit unfolds it in full and tells the listener.
 */
public class FoldableTextView extends TextView {

    private static final int FOLDED_LINES = 3;

    private boolean folded = true;
    private OnTextMoreClickListener onTextMoreClickListener;

    public interface OnTextMoreClickListener {
        void onTextMoreClick();
    }

    public FoldableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The folded state: at most three lines, cut with an ellipsis at the end.
        setMaxLines(FOLDED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once unfolded, or when the text fits, clicks do nothing; there is no way back to
                // the folded state.
                if (folded && isTextCut()) {
                    unfold();
                }
            }
        });
    }

    public void setOnTextMoreClickListener(OnTextMoreClickListener listener) {
        this.onTextMoreClickListener = listener;
    }

    /**
     * True when the folded lines end in an ellipsis, i.e. some text is hidden.
     */
    private boolean isTextCut() {
        Layout layout = getLayout();
        // Before the first layout pass there is no layout, so a click then does nothing.
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        // Only the last shown line is checked, because ellipsize END puts the cut there.
        return layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    private void unfold() {
        folded = false;
        // Clearing the ellipsis and the line limit lets the whole text be laid out; the listener
        // is told afterwards.
        setEllipsize(null);
        setMaxLines(Integer.MAX_VALUE);
        if (onTextMoreClickListener != null) {
            onTextMoreClickListener.onTextMoreClick();
        }
    }
}
