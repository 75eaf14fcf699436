/*
 * Static facade that sends every stats call to all registered StatsListener implementations.
 * addStat, or init, which registers the UmengStatsListener singleton, adds to a locked list and
 * publishes a fresh array snapshot. A private dispatcher listener loops over that snapshot on each
 * call. The many helpers only build a property map with fixed keys, pick an event name and a page,
 * and go through onEvent, so listeners see every event in one (event, page, map) form. Calls made
 * before any listener is registered reach an empty array and do nothing.
 */
package com.lanrera.zxbook.common.stats;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lanrera.zxbook.common.stats.umeng.UmengStatsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsUtils {
    /**
     * Guarded by its own monitor in addStat, it keeps registration order and is used only to
     * rebuild stats.
     */
    private static final List<StatsListener> listeners = new ArrayList<>();
    /**
     * Snapshot the dispatcher reads without locking; addStat replaces it rather than changing it
     * in place. It starts empty, so events sent before init are dropped.
     */
    static volatile StatsListener[] stats = new StatsListener[0];
    /**
     * Every public method ends up here. Each callback calls the listeners in registration order,
     * and nothing is caught, so an exception from one listener reaches the caller and the
     * listeners after it miss that call.
     */
    private static final StatsListener dispatcher = new StatsListener() {
        @Override
        public void onEvent(String event, String page, Map<String, String> map) {
            // Reading the volatile field once keeps the loop on one complete array, even if
            // addStat publishes a new one meanwhile.
            StatsListener[] calls = stats;

            for (StatsListener call : calls) {
                call.onEvent(event, page, map);
            }

        }

        @Override
        public void onPageStart(String page) {
            StatsListener[] calls = stats;

            for (StatsListener call : calls) {
                call.onPageStart(page);
            }

        }

        @Override
        public void onPageStop(String page) {
            StatsListener[] calls = stats;

            for (StatsListener call : calls) {
                call.onPageStop(page);
            }

        }

        @Override
        public void onPause(Context context) {
            StatsListener[] calls = stats;

            for (StatsListener call : calls) {
                call.onPause(context);
            }

        }

        @Override
        public void onResume(Context context) {
            StatsListener[] calls = stats;

            for (StatsListener call : calls) {
                call.onResume(context);
            }

        }

    };

    /**
     * The app argument is not used. Taking getInstance makes UmengStatsListener run its setup, so
     * AppContext must already hold a context. A second call is harmless: addStat finds the same
     * instance and only logs an error.
     */
    public static void init(Application app) {
        addStat(UmengStatsListener.getInstance());
    }

    /**
     * The dispatcher is refused because it would then call itself from its own loop until the
     * stack overflows. A listener already in the list (by equals) is logged and skipped, so each
     * one gets every event at most once.
     */
    public static void addStat(StatsListener stat) {
        if (stat == null) {
            throw new NullPointerException("stat == null");
        } else if (stat == dispatcher) {
            throw new IllegalArgumentException("Cannot add Stat into itself.");
        } else {
            synchronized (listeners) {
                if (listeners.contains(stat)) {
                    Log.e("StatsUtils", "addStat: Cannot add stat twice");
                } else {
                    listeners.add(stat);
                    // A new array is built under the lock, so the volatile write publishes a
                    // complete snapshot and loops already running keep the old one.
                    stats = listeners.toArray(new StatsListener[listeners.size()]);
                }
            }
        }
    }

    public static void onPause(Context context) {
        dispatcher.onPause(context);
    }

    public static void onResume(Context context) {
        dispatcher.onResume(context);
    }

    /**
     * The same map instance goes to each listener in turn, so a listener that changed it would
     * affect the ones after it; UmengStatsListener copies it first.
     */
    public static void onEvent(String event, String page, Map<String, String> map) {
        dispatcher.onEvent(event, page, map);
    }

    /**
     * Sends an empty map rather than null, so listeners always get a map to read;
     * UmengStatsListener still adds the page as page_name. onEventNoProps does the same.
     */
    public static void onEventWithPage(String event, String page) {
        Map<String, String> map = new HashMap<>();
        dispatcher.onEvent(event, page, map);
    }

    public static void onPageStart(String page) {
        dispatcher.onPageStart(page);
    }

    public static void onPageStop(String page) {
        dispatcher.onPageStop(page);
    }

    public static void onEventOnly(String event) {
        Map<String, String> map = new HashMap<>();
        onPageExposed(event, map);
    }

    /**
     * A page view is the fixed event page_exposed, with the page name in the page argument and the
     * map passed on unchanged.
     */
    public static void onPageExposed(String page, Map<String, String> map) {
        onEvent("page_exposed", page, map);
    }


    public static void onEventNoProps(String event, String page) {
        Map<String, String> map = new HashMap<>();
        onEvent(event, page, map);
    }

    /**
     * A null map becomes an empty one, and every event here goes out with the page reader.
     */
    public static void onReaderEvent(String event, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        onEvent(event, "reader", map);
    }

    public static void onEventWithProps(String event, String page, Map<String, String> props) {
        onEvent(event, page, props);
    }

    /**
     * This helper and the next four each send page_exposed with a fixed page and one property;
     * e.g. onBookDetail("42") sends page book_detail with {book_id=42}.
     */
    public static void onSearchResult(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("search_key_word", key);
        onEvent("page_exposed", "search_result", map);
    }

    public static void onColumnDetail(String columnId) {
        Map<String, String> map = new HashMap<>();
        map.put("column_detail_id", columnId);
        onEvent("page_exposed", "column_detail", map);
    }

    public static void onBookDetail(String bookId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        onEvent("page_exposed", "book_detail", map);
    }

    public static void onCatalog(String starter) {
        Map<String, String> map = new HashMap<>();
        map.put("starter", starter);
        onEvent("page_exposed", "catalog", map);
    }

    public static void onReaderEnd(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("book_status", key);
        onEvent("page_exposed", "reader_end", map);
    }

    /**
     * modulePosition is sent as decimal text, e.g. 3 becomes "3". String arguments go in as given,
     * and UmengStatsListener drops any entry whose value is null.
     */
    public static void onModuleExposed(String page, String moduleId, String moduleName, int modulePosition, String template) {
        Map<String, String> params = new HashMap<>();
        params.put("module_id", moduleId);
        params.put("module_name", moduleName);
        params.put("module_position", String.valueOf(modulePosition));
        params.put("template", template);
        onEvent("module_exposed", page, params);
    }

    /**
     * @param page           所在页面
     * @param moduleId       模块id
     * @param moduleName     模块名称
     * @param modulePosition 模块位置
     * @param template       模块对应的template
     * @param itemPosition   运营位置
     * @param itemName       运营位名称
     * @param itemId         运营位id
     */
    public static void onItemExposed(String page, String moduleId, String moduleName, int modulePosition, String template, int itemPosition, String itemName, String itemId) {
        // Same module keys as onModuleExposed plus three item keys. onItemClick, onAddToBookShelf
        // and onReadClick build this same map and differ only in the event name.
        Map<String, String> params = new HashMap<>();
        params.put("module_id", moduleId);
        params.put("module_name", moduleName);
        params.put("module_position", String.valueOf(modulePosition));
        params.put("template", template);
        params.put("item_position", String.valueOf(itemPosition));
        params.put("item_name", itemName);
        params.put("item_id", itemId);
        onEvent("item_exposed", page, params);
    }

    /**
     * @param page           所在页面
     * @param moduleId       模块id
     * @param moduleName     模块名称
     * @param modulePosition 模块位置
     * @param template       模块对应的template
     * @param itemPosition   运营位置
     * @param itemName       运营位名称
     * @param itemId         运营位id
     */
    public static void onItemClick(String page, String moduleId, String moduleName, int modulePosition, String template, int itemPosition, String itemName, String itemId) {
        Map<String, String> params = new HashMap<>();
        params.put("module_id", moduleId);
        params.put("module_name", moduleName);
        params.put("module_position", String.valueOf(modulePosition));
        params.put("template", template);
        params.put("item_position", String.valueOf(itemPosition));
        params.put("item_name", itemName);
        params.put("item_id", itemId);
        onEvent("item_click", page, params);
    }

    /**
     * 点击搜索框来源
     *
     * @param pageSource 所在页面
     */
    public static void onStartSearchActivityClick(String pageSource) {
        // The map is empty, so only the page argument tells where the search was opened from.
        onEvent("start_search_activity_click", pageSource, new HashMap<>());
    }

    /***
     * 搜索来源方式
     * @param searchSource  查询的方式
     */
    public static void onSearchClickSource(String searchSource) {
        Map<String, String> params = new HashMap<>();
        params.put("search_click_source", searchSource);
        // This and the next three search helpers fix the page to search and carry their inputs as
        // properties.
        onEvent("search_click_source", "search", params);
    }

    /***
     * 点击热词操作
     * @param keyword   热词
     * @param position  热词位置
     */
    public static void onSearchHotWordClick(String keyword, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("search_key_word", keyword);
        // position goes as decimal text, e.g. 0 becomes "0".
        params.put("position", String.valueOf(position));
        onEvent("start_search_hot_word_click", "search", params);
    }

    /*****
     * 提交查询时关键字的来源
     * @param keywordForm   关键字来源
     * @param keyword       查询的关键字
     */
    public static void onSearchHotWordSource(String keywordForm, String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("search_key_word_source", keywordForm);
        params.put("search_key_word", keyword);
        onEvent("search_hot_word_source", "search", params);
    }

    /****
     * 点击搜索结果item时的统计。
     * @param keywordForm           关键字来源
     * @param keyword               关键字
     * @param position              位置
     * @param title                 Item字段title
     * @param bookId                书籍id
     */
    public static void onSearchResultItemClick(String keywordForm, String keyword, int position, String title, long bookId) {
        Map<String, String> params = new HashMap<>();
        params.put("search_key_word_source", keywordForm);
        params.put("search_key_word", keyword);
        params.put("position", String.valueOf(position));
        params.put("title", title);
        // bookId is a long and goes as decimal text.
        params.put("book_id", String.valueOf(bookId));
        onEvent("search_result_item_click", "search", params);
    }

    /**
     * @param page           所在页面
     * @param moduleId       模块id
     * @param moduleName     模块名称
     * @param modulePosition 模块位置
     * @param template       模块对应的template
     * @param itemPosition   运营位置
     * @param itemName       运营位名称
     * @param itemId         运营位id
     */
    public static void onAddToBookShelf(String page, String moduleId, String moduleName, int modulePosition, String template, int itemPosition, String itemName, String itemId) {
        Map<String, String> params = new HashMap<>();
        params.put("module_id", moduleId);
        params.put("module_name", moduleName);
        params.put("module_position", String.valueOf(modulePosition));
        params.put("template", template);
        params.put("item_position", String.valueOf(itemPosition));
        params.put("item_name", itemName);
        params.put("item_id", itemId);
        onEvent("add_to_book_shelf", page, params);
    }

    /**
     * @param page           所在页面
     * @param moduleId       模块id
     * @param moduleName     模块名称
     * @param modulePosition 模块位置
     * @param template       模块对应的template
     * @param itemPosition   运营位置
     * @param itemName       运营位名称
     * @param itemId         运营位id
     */
    public static void onReadClick(String page, String moduleId, String moduleName, int modulePosition, String template, int itemPosition, String itemName, String itemId) {

        Map<String, String> params = new HashMap<>();
        params.put("module_id", moduleId);
        params.put("module_name", moduleName);
        params.put("module_position", String.valueOf(modulePosition));
        params.put("template", template);
        params.put("item_position", String.valueOf(itemPosition));
        params.put("item_name", itemName);
        params.put("item_id", itemId);

        onEvent("read_click", page, params);
    }

    /**
     * 广告事件
     *
     * @param adSlotId 广告插槽id
     * @param page     页面名称
     * @param adType   广告渠道
     */
    public static void onAdEvent(String event, String page, String adSlotId, String adType) {

        Map<String, String> params = new HashMap<>();
        params.put("ad_slot_id", adSlotId);
        params.put("ad_channel", adType);

        // The caller chooses the event name; adType is stored under the key ad_channel.
        onEvent(event, page, params);
    }

    /**
     * 启动应用的事件统计
     *
     * @param pushSource 当前启动入口是什么
     */
    public static void onApplicationStart(String pushSource) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("source", pushSource);
        // With an empty page, UmengStatsListener adds no page_name. If pushSource is null its
        // entry is dropped there too, and the event goes out with no properties.
        onEvent("application_start", "", params);
    }

    public static void onApplicationStartFirstOfDay(boolean loginStatus, int bsCount, String readIntent) {
        Map<String, String> params = new HashMap<>();
        // loginStatus becomes "true" or "false", and bsCount becomes decimal text, e.g. 12 becomes
        // "12".
        params.put("is_login", String.valueOf(loginStatus));
        params.put("book_shelf_sum", String.valueOf(bsCount));
        params.put("reader_like", readIntent);
        onEvent("application_start_the_day_first", "", params);
    }

    public static void onBookDetailEvent(String event, long bookId, String bookName) {
        Map<String, String> params = new HashMap<>();
        // The caller picks the event name, the page is fixed to book_detail, and the id goes as
        // decimal text.
        params.put("book_id", String.valueOf(bookId));
        params.put("book_name", bookName);
        onEvent(event,"book_detail",params);
    }


    /**
     * 点击目录中的章节事件统计
     */
    public static void onClickCatalogItem(){

        // The map is empty; only the page catalog goes with the event.
        onEvent("click_catalog_item","catalog",new HashMap<>());
    }

    /**
     * 点击倒序事件统计
     *
     * @param order 排序
     */
    public static void onClickCatalogRevert(String order){
        Map<String,String> params = new HashMap<>();
        params.put("order",order);
        onEvent("click_catalog_revert","catalog",params);
    }

    public static void onReaderEventOnly(String event) {
        // The null map is replaced with an empty one in onReaderEvent.
        onReaderEvent(event, null);
    }


    public static void onReaderTurnPage(String bookId, String bookName, String chapterId, String turType, String type) {
        Map<String, String> params = new HashMap<>();
        // turType is stored under turn_type and type under turn_action.
        params.put("turn_type", turType);
        params.put("turn_action", type);
        params.put("book_id", bookId);
        params.put("book_name", bookName);
        params.put("chapter_id", chapterId);
        onEvent("reader_turn_page", "reader", params);
    }

    public static void onNewChapter(String bookName, String bookId, String chapterId) {
        Map<String, String> params = new HashMap<>();
        params.put("book_name", bookName);
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        onEvent("to_new_chapter", "reader", params);
    }

    public static void onSingleRead(String bookName, String bookId, String themeCode, long time) {
        Map<String, String> params = new HashMap<>();
        params.put("book_name", bookName);
        params.put("book_id", bookId);
        params.put("theme", themeCode);
        // time is sent unchanged as decimal text under read_duration, with no unit conversion.
        params.put("read_duration", String.valueOf(time));
        onEvent("single_read", "reader", params);
    }

    public static void onValidChapterRead(String bookName, String bookId, String chapterId, long time) {
        Map<String, String> params = new HashMap<>();
        params.put("book_name", bookName);
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        // Uses the same duration key as onSingleRead, but sends chapter_id where that one sends
        // theme.
        params.put("read_duration", String.valueOf(time));

        onEvent("valid_chapter_read", "reader", params);
    }

    /**
     * 点击更多
     *
     * @param page           所在页面
     * @param moduleId       模块id
     * @param moduleName     模块名称
     * @param modulePosition 模块位置
     * @param template       模块template
     * @param type           点击运营位更多内容类型
     */
    public static void onClickMore(String page, String moduleId, String moduleName, int modulePosition, String template, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("module_id", moduleId);//模块id
        params.put("module_name", moduleName);//模块名称
        params.put("module_position", String.valueOf(modulePosition));//模块位置
        params.put("template", template);//模块编码
        params.put("type", type);//点击更多内容类型
        onEvent("click_more", page, params);
    }

    /**
     * 点击领取签到
     *
     * @param page   Page，传当前页面名
     * @param source source，传入口位置
     */
    public static void onClickGoToCheckIn(String page, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);//入口
        onEvent("click_goToCheckIn", page, params);
    }

    /**
     * 点击签到
     */
    public static void onClickCheckIn() {
        // Through onEventWithPage, the event carries an empty map and the page check_in; the
        // lottery, redeem and my_task click helpers below work the same way.
        onEventWithPage("click_checkIn", "check_in");
    }

    /**
     * 签到成功且领取奖励
     *
     * @param day 领取奖励时为第几天
     */
    public static void onCheckInSuccess(int day) {
        Map<String, String> params = new HashMap<>();
        // day goes as decimal text under days.
        params.put("days", String.valueOf(day));//领取奖励时为第几天
        onEvent("check_in_success", "check_in", params);
    }

    /**
     * 点击抽奖
     */
    public static void onClickLotteryCheckIn(){
        onEventWithPage("click_lottery_check_in","check_in");
    }

    /**
     * 点击兑换
     */
    public static void onClickRedeemCheckIn(){
        onEventWithPage("click_redeem_check_in","check_in");
    }
    /**
     * 点击去阅读
     */
    public static void onClickGoToReadMyTask(){
        onEventWithPage("click_goToRead_myTask","my_task");
    }

    /**
     * 书架刷新
     *
     * @param type 刷新类型
     */
    public static void onBookShelfRefresh(String type){
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // The refresh type is the only property, under the fixed page book_shelf.
        onEvent("book_shelf_refresh","book_shelf",params);
    }

    /**
     * 入口点击
     * @param source 入口
     */
    public static void onShareBookClick(String source){
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        // Both share helpers use the fixed page share; this one sends the entry under source, and
        // onShareBookSuccess sends the channel under channel.
        onEvent("shareBook_click","share",params);
    }

    /**
     * 分享成功
     * @param channel 分享渠道
     */
    public static void onShareBookSuccess(String channel){
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        onEvent("shareBook_success","share",params);
    }


}
