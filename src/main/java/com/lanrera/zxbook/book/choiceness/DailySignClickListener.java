/*
 * No-argument callback that DailySignFloatView calls when its content is tapped.
 */
package com.lanrera.zxbook.book.choiceness;

public interface DailySignClickListener {
    void onClick();
}
