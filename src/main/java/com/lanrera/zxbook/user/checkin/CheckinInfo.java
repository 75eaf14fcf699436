/*
 * Models the check-in info response that Gson fills in: the titles, the per-day reward table, the
 * user's current check-in state and a list of award entries. CheckinManager hands it to
 * CheckinInfoListener instances.
 */
package com.lanrera.zxbook.user.checkin;

import com.lanrera.zxbook.common.network.ServiceBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@ServiceBean
public class CheckinInfo {

    public String awardTitle;
    public DaysScoreMapBean daysScoreMap;
    public String signinTitle;
    public InfoBean info;
    public List<AwardsBean> awards;

    @Override
    public String toString() {
        // The nested beans do not override toString(), so they print in Object's default form.
        return "CheckinInfo{" +
                "awardTitle='" + awardTitle + '\'' +
                ", daysScoreMap=" + daysScoreMap +
                ", signinTitle='" + signinTitle + '\'' +
                ", info=" + info +
                ", awards=" + awards +
                '}';
    }

    @ServiceBean
    public static class InfoBean {

        public long lsignTime;
        public boolean hasSignToday;
        public int days;
    }

    @ServiceBean
    public static class DaysScoreMapBean {

        /**
         * JSON keys "1" to "7" cannot be Java field names, so each day's score is mapped to a
         * named field.
         */
        @SerializedName("1")
        public int day1Score;
        @SerializedName("2")
        public int day2Score;
        @SerializedName("3")
        public int day3Score;
        @SerializedName("4")
        public int day4Score;
        @SerializedName("5")
        public int day5Score;
        @SerializedName("6")
        public int day6Score;
        @SerializedName("7")
        public int day7Score;
    }

    @ServiceBean
    public static class AwardsBean {

        public String text;
        public String icon;

    }
}
