/*
 * A shared set of action bar calls, implemented once over the framework action bar and once over
 * the support library one, so callers need not know which bar an activity has.
 */
package com.lanrera.zxbook.common.hybrid.compat.theme.actionbar;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

public interface ActionBarOperations {
    void setShowHomeEnabled(boolean show);
    void setLogo(int resId);
    void setHomeAsUpEnabled(boolean show);
    void setHomeButtonEnabled(boolean show);
    void setTitle(CharSequence title);
    void setSubtitle(CharSequence subtitle);
    void setBackground(@Nullable Drawable drawable);
    void show();
    void hide();

    void setHomeAsUpIndicator(Drawable upDrawable);
}
