/*
 * Fixed vocabularies for stats parameters: enums whose constant names serve as values, and nested
 * holders of string constants. Nothing in it has behaviour.
 */
package com.lanrera.zxbook.common.stats.constants;

public class StatsTypes {
    public enum EntrySource {
        book_detail, book_list, reader_dialog, guide_recommend, packet, recommend
    }

    public enum OnlineStatus {onLine, offLine}

    /**
     * Each constant here holds its own field name as its value, e.g. guide holds "guide".
     */
    public static class LoginSource {
        public static String guide = "guide";
        public static String user = "user";
    }

    public enum PushScene {
        operationPush, desktop, chapterPush, order, secondDayNotification, permanentNotification, shortcut
    }

    public static class ShareChannel{
        public static String wechat = "wechat";
        public static String qq = "qq";
    }

}
