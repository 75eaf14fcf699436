/*
 * One user's accumulated reading time under a day key; updateTotalReadTime leaves a single row per
 * user, and its id drives the update and delete statements.
 */
package com.lanrera.zxbook.reader.stats;

import android.support.annotation.Keep;

@Keep
public class TotalReadTime {

    public long id;
    public long uid;
    public String day;
    public long totalTime;

    @Override
    public String toString() {
        return "TotalReadTime{" +
                "id=" + id +
                ", uid=" + uid +
                ", day='" + day + '\'' +
                ", totalTime=" + totalTime +
                '}';
    }
}
