/*
 * Callback for the user's score as a string, which is "0" after logout.
 */
package com.lanrera.zxbook.user.checkin;

public interface ScoreListener {
    void onScoreChanged(String score);
}
