/*
 * Callback for new check-in info, which is null after a failed reload in CheckinManager.checkin().
 */
package com.lanrera.zxbook.user.checkin;

public interface CheckinInfoListener {
    void onCheckinInfo(CheckinInfo checkinInfo);
}
