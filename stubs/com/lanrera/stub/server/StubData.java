/*
 * Part of the stand-in for the app's API server (which can't be had; see StubServer): the book
 * catalogue. It loads the data set shipped beside it (data/books.json, store.json, activity.json)
 * and computes the catalogue's answers from it: book beans, catalogues, lists and rankings,
 * home pages and their cards, categories, filter options, filtering, search and suggestions.
 * The beans are plain maps whose keys are the field names of the app's bean classes.
 */
package com.lanrera.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToIntFunction;

final class StubData {
    static final String APP_LINK = "lanrera://com.lanrera.miaogeng/";
    private static final String DATA = "com/lanrera/stub/server/data/";
    private static final long DAY = 24L * 60 * 60 * 1000;

    // ---- the data set, as Gson reads it (transient fields are computed after loading) ----

    static final class Book {
        long id;
        String name, author, channel, desc, copyright, color, updated;
        int categoryId, readCount;
        boolean finished;
        List<String> tags;
        List<Volume> volumes;
        List<Chapter> chapters;
        transient List<Chapter> all;
        transient int wordCount;
        transient long updateTime;
        transient Category category;
    }

    static final class Volume {
        String name;
        List<Chapter> chapters;
    }

    static final class Chapter {
        String name;
        List<String> text;
        transient long id;
        transient int index, wordCount, volumeIndex;
        transient String volumeTitle;
        transient long lastUpdate;
        transient Book book;
    }

    static final class Category {
        int id;
        String name, channel, color;
        List<Category> children;
        transient Category parent;

        Category root() {
            return parent == null ? this : parent;
        }
    }

    static final class BookList {
        int id;
        String name, type, channel, sort;
        Boolean finished;
        List<Long> bookIds;
        Integer limit;
    }

    static final class RankGroup {
        int id;
        String name, channel;
        List<Integer> rankings;
    }

    static final class Page {
        int id;
        String title, channel;
        List<Card> cards;
    }

    static final class Card {
        int id;
        String type, title, linkUrl;
        Integer list;
        List<CardItem> items;
    }

    static final class CardItem {
        int id;
        String title, img, linkUrl;
    }

    static final class FilterGroup {
        String key;
        List<Option> options;
    }

    static final class Option {
        String name, value;
    }

    static final class Store {
        List<Category> categories;
        List<BookList> lists;
        List<RankGroup> rankGroups;
        List<Page> pages;
        List<FilterGroup> filters;
        List<String> hotWords;
    }

    static final class Activity {
        Checkin checkin;
        List<TaskGroup> tasks;
        List<Setting> settings;
    }

    static final class Checkin {
        String signinTitle, awardTitle, lotteryImg, lotteryUrl;
        Map<String, Integer> daysScoreMap;
        List<Map<String, String>> awards;
        int lotteryDay;
    }

    static final class TaskGroup {
        String groupName;
        int status;
        List<Task> taskItems;
    }

    static final class Task {
        long id;
        String name, desc, linkName, linkUrl, done;
        int orderIndex;
    }

    static final class Setting {
        String key, desc;
        JsonElement value;

        /** A value written in the data set as JSON (a list or an object) is served as its JSON text. */
        String text() {
            return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
    }

    // ---- loading ----

    final String base;
    final List<Book> books;
    final Store store;
    final Activity activity;
    private final Map<Long, Book> bookById = new LinkedHashMap<>();
    private final Map<Long, Chapter> chapterById = new LinkedHashMap<>();
    private final Map<Integer, Category> categoryById = new LinkedHashMap<>();

    /** base: the server's address without the trailing slash, put in every URL served. */
    StubData(String base) throws IOException {
        this.base = base;
        Gson gson = new Gson();
        books = List.of(gson.fromJson(read("books.json", null), Book[].class));
        store = gson.fromJson(read("store.json", base), Store.class);
        activity = gson.fromJson(read("activity.json", base), Activity.class);
        for (Category root : store.categories) {
            categoryById.put(root.id, root);
            for (Category child : root.children) {
                child.parent = root;
                child.channel = root.channel;
                categoryById.put(child.id, child);
            }
        }
        for (Book book : books) {
            prepare(book);
        }
    }

    private void prepare(Book book) {
        book.all = new ArrayList<>();
        if (book.volumes != null) {
            for (int v = 0; v < book.volumes.size(); v++) {
                for (Chapter chapter : book.volumes.get(v).chapters) {
                    chapter.volumeIndex = v + 1;
                    chapter.volumeTitle = book.volumes.get(v).name;
                    book.all.add(chapter);
                }
            }
        } else {
            book.all.addAll(book.chapters);
        }
        // One chapter a day, the last on the book's update day at 20:00.
        long last = LocalDate.parse(book.updated).atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int n = book.all.size();
        for (int i = 0; i < n; i++) {
            Chapter chapter = book.all.get(i);
            chapter.book = book;
            chapter.index = i + 1;
            chapter.id = book.id * 100 + chapter.index;
            chapter.lastUpdate = last - (n - 1 - i) * DAY;
            for (String paragraph : chapter.text) {
                chapter.wordCount += paragraph.replaceAll("\\s", "").length();
            }
            book.wordCount += chapter.wordCount;
            chapterById.put(chapter.id, chapter);
        }
        book.updateTime = last;
        book.category = categoryById.get(book.categoryId);
        bookById.put(book.id, book);
    }

    /**
     * A file of the data set: from the class path when it is there, else from the source tree
     * (stubs/com/lanrera/stub/server/data under the working directory or a parent of it, or the
     * folder the system property stub.server.data names). ${server} becomes the server's address,
     * ${server_enc} the same URL-encoded.
     */
    static String read(String name, String base) throws IOException {
        String text;
        InputStream in = StubData.class.getClassLoader().getResourceAsStream(DATA + name);
        if (in != null) {
            try (InputStream stream = in) {
                text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        } else {
            text = Files.readString(dataDir().resolve(name), StandardCharsets.UTF_8);
        }
        if (base != null) {
            text = text.replace("${server_enc}", enc(base)).replace("${server}", base);
        }
        return text;
    }

    /** A binary file of the data set (a font), found as read finds its files. */
    static byte[] bytes(String name) throws IOException {
        InputStream in = StubData.class.getClassLoader().getResourceAsStream(DATA + name);
        if (in != null) {
            try (InputStream stream = in) {
                return stream.readAllBytes();
            }
        }
        return Files.readAllBytes(dataDir().resolve(name));
    }

    private static Path dataDir() throws IOException {
        String configured = System.getProperty("stub.server.data");
        if (configured != null) {
            return Paths.get(configured);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/" + DATA);
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        throw new IOException("data set not found: no stubs/" + DATA + " above " + Paths.get("").toAbsolutePath());
    }

    // ---- lookups ----

    Book book(long id) {
        return bookById.get(id);
    }

    Chapter chapter(long id) {
        return chapterById.get(id);
    }

    Category category(String id) {
        try {
            return categoryById.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    BookList list(long id) {
        for (BookList list : store.lists) {
            if (list.id == id) {
                return list;
            }
        }
        return null;
    }

    Page page(long id) {
        for (Page page : store.pages) {
            if (page.id == id) {
                return page;
            }
        }
        return null;
    }

    Card card(long id) {
        for (Page page : store.pages) {
            for (Card card : page.cards) {
                if (card.id == id) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The app's reading preference ("boy", "girl", "all", "default" or nothing) as a channel: boy, girl or all. */
    static String channel(String value) {
        return "boy".equals(value) || "girl".equals(value) ? value : "all";
    }

    private static boolean inChannel(String bookChannel, String channel) {
        return "all".equals(channel) || channel.equals(bookChannel);
    }

    // ---- URLs ----

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    String cover(Book book) {
        return base + "/img/cover/" + book.id + ".png";
    }

    String solid(String color, int width, int height) {
        return base + "/img/solid/" + color + "/" + width + "x" + height + ".png";
    }

    static String detailLink(long bookId) {
        return APP_LINK + "reader?bookId=" + bookId;
    }

    static String filterLink(String category, String title) {
        return APP_LINK + "filter?category=" + enc(category) + "&title=" + enc(title);
    }

    // ---- beans ----

    /** One map serves every book bean of the app (ContentBean, SuggestBean, BookDetailBean, RecommendBean, ...). */
    Map<String, Object> bookBean(Book book) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", book.id);
        m.put("name", book.name);
        m.put("author", book.author);
        m.put("channel", book.channel);
        m.put("desc", book.desc);
        m.put("imgUrl", cover(book));
        m.put("thumbnailUrl", cover(book));
        m.put("linkUrl", detailLink(book.id));
        m.put("shareUrl", base + "/share/" + book.id + ".html");
        m.put("copyright", book.copyright);
        m.put("finished", book.finished);
        m.put("onLine", true);
        m.put("wordCount", book.wordCount);
        m.put("readCount", book.readCount);
        m.put("tags", book.tags);
        if (book.category != null) {
            m.put("categoryId", book.category.id);
            m.put("categoryName", book.category.name);
            m.put("lv1CategoryId", book.category.root().id);
            m.put("lv1CategoryName", book.category.root().name);
        }
        Chapter last = book.all.get(book.all.size() - 1);
        Map<String, Object> lastChapter = chapterBean(last);
        lastChapter.put("desc", last.text.get(0));
        lastChapter.put("volumeIndex", last.volumeIndex);
        lastChapter.put("volumeTitle", last.volumeTitle);
        m.put("lastChapter", lastChapter);
        return m;
    }

    Map<String, Object> chapterBean(Chapter chapter) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", chapter.id);
        m.put("name", chapter.name);
        m.put("index", chapter.index);
        m.put("wordCount", chapter.wordCount);
        m.put("lastUpdate", chapter.lastUpdate);
        return m;
    }

    List<Map<String, Object>> bookBeans(List<Book> list) {
        List<Map<String, Object>> beans = new ArrayList<>();
        for (Book book : list) {
            beans.add(bookBean(book));
        }
        return beans;
    }

    /** CatalogBean: the book, and its chapters flat or by volume. */
    Map<String, Object> catalog(Book book) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("book", bookBean(book));
        if (book.volumes != null) {
            List<Map<String, Object>> volumes = new ArrayList<>();
            for (Volume volume : book.volumes) {
                List<Map<String, Object>> chapters = new ArrayList<>();
                for (Chapter chapter : volume.chapters) {
                    chapters.add(chapterBean(chapter));
                }
                volumes.add(Map.of("name", volume.name, "chapters", chapters));
            }
            m.put("volumes", volumes);
        } else {
            List<Map<String, Object>> chapters = new ArrayList<>();
            for (Chapter chapter : book.all) {
                chapters.add(chapterBean(chapter));
            }
            m.put("chapters", chapters);
        }
        return m;
    }

    /** What the reader reads: the paragraphs, one a line, without the chapter name. */
    static String text(Chapter chapter) {
        return String.join("\n", chapter.text) + "\n";
    }

    // ---- lists, rankings, paging ----

    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static Comparator<Book> order(String order) {
        if ("new".equals(order)) {
            return Comparator.comparingLong((Book b) -> b.updateTime).reversed();
        }
        if ("words".equals(order)) {
            return Comparator.comparingInt((Book b) -> b.wordCount).reversed();
        }
        return Comparator.comparingInt((Book b) -> b.readCount).reversed();
    }

    /** A list's books: the ids it names in their order, or the books of its channel sorted. */
    List<Book> books(BookList list) {
        List<Book> result = new ArrayList<>();
        if (list.bookIds != null) {
            for (long id : list.bookIds) {
                if (bookById.containsKey(id)) {
                    result.add(bookById.get(id));
                }
            }
        } else {
            for (Book book : books) {
                if (inChannel(book.channel, list.channel) && (list.finished == null || list.finished == book.finished)) {
                    result.add(book);
                }
            }
            result.sort(order(list.sort));
        }
        return list.limit == null ? result : page(result, 1, list.limit);
    }

    /** system/book_list/getByType: the list of that type for the channel, else the one for all channels. */
    List<Book> booksByType(String type, String channel) {
        BookList found = null;
        for (BookList list : store.lists) {
            if (type != null && type.equals(list.type)) {
                if (channel.equals(list.channel)) {
                    found = list;
                    break;
                }
                if ("all".equals(list.channel)) {
                    found = list;
                }
            }
        }
        return found == null ? new ArrayList<>() : books(found);
    }

    /** RankListBean list: the group named by a ranking id, else the channel's, else the first, is selected. */
    List<Map<String, Object>> rankings(String channel, String rankId) {
        RankGroup selected = null;
        for (RankGroup group : store.rankGroups) {
            if (rankId != null && group.rankings.contains(parseInt(rankId, -1))) {
                selected = group;
            }
        }
        for (RankGroup group : store.rankGroups) {
            if (selected == null && group.channel.equals(channel)) {
                selected = group;
            }
        }
        if (selected == null) {
            selected = store.rankGroups.get(0);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (RankGroup group : store.rankGroups) {
            List<Map<String, Object>> rankings = new ArrayList<>();
            int chosen = group == selected ? Math.max(0, group.rankings.indexOf(parseInt(rankId, -1))) : 0;
            for (int i = 0; i < group.rankings.size(); i++) {
                BookList list = list(group.rankings.get(i));
                rankings.add(Map.of("id", list.id, "name", list.name, "selected", i == chosen));
            }
            result.add(Map.of("id", group.id, "name", group.name, "selected", group == selected, "rankings", rankings));
        }
        return result;
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    // ---- home pages and cards ----

    /** system/page/listAll: the channel's page first, then the other channel pages. */
    List<Map<String, Object>> pages(String channel) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Page page : store.pages) {
            if (page.channel.equals(channel)) {
                result.add(pageBean(page));
            }
        }
        for (Page page : store.pages) {
            if (!page.channel.equals(channel) && !"none".equals(page.channel)) {
                result.add(pageBean(page));
            }
        }
        return result;
    }

    Map<String, Object> pageBean(Page page) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Card card : page.cards) {
            cards.add(cardBean(card, 1, Integer.MAX_VALUE));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", page.id);
        m.put("type", "channel");
        m.put("title", page.title);
        m.put("cards", cards);
        return m;
    }

    /** CardsBean with one page of its items: banner and shortcut items as written, book cards from their list. */
    Map<String, Object> cardBean(Card card, int pageNum, int pageSize) {
        List<Map<String, Object>> items = new ArrayList<>();
        int total;
        if (card.list != null) {
            List<Book> all = books(list(card.list));
            total = all.size();
            for (Book book : page(all, pageNum, pageSize)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", book.id);
                item.put("title", book.name);
                item.put("imgUrl", cover(book));
                item.put("linkUrl", detailLink(book.id));
                item.put("content", bookBean(book));
                items.add(item);
            }
        } else {
            total = card.items.size();
            boolean banner = "banner".equals(card.type);
            for (CardItem it : page(card.items, pageNum, pageSize)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", it.id);
                item.put("title", it.title);
                item.put("imgUrl", banner ? solid(it.img, 720, 300) : solid(it.img, 96, 96));
                item.put("linkUrl", it.linkUrl);
                items.add(item);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", card.id);
        m.put("type", card.type);
        m.put("title", card.title);
        String link = card.linkUrl;
        if (link == null && card.list != null) {
            link = APP_LINK + "columndetail?moduleId=" + card.id + "&title=" + enc(card.title);
        }
        m.put("linkUrl", link);
        m.put("showMore", card.list != null && total > 4);
        m.put("items", items);
        return m;
    }

    // ---- categories and filters ----

    /** BroadsideTitleNameBean list: the channel's top categories with their sub-categories. */
    List<Map<String, Object>> categories(String channel) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Category root : store.categories) {
            if (!inChannel(root.channel, channel)) {
                continue;
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Category child : root.children) {
                items.add(Map.of("id", child.id, "name", child.name, "imgUrl", solid(child.color, 120, 120),
                        "linkUrl", filterLink(String.valueOf(child.id), child.name)));
            }
            result.add(Map.of("id", root.id, "name", root.name, "selected", result.isEmpty(),
                    "linkUrl", filterLink(String.valueOf(root.id), root.name), "items", items));
        }
        return result;
    }

    private static Map<String, Object> option(String key, String name, String value, boolean selected, List<Map<String, Object>> conditions) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("name", name);
        m.put("value", value);
        m.put("selected", selected);
        if (conditions != null) {
            m.put("conditions", conditions);
        }
        return m;
    }

    /**
     * FilterEntity.ServerBean rows: categories (each top category holds its sub-categories, the
     * first of them "全部" with the top category's own value), then the rows of store.json. The
     * options the request names are selected, else the first of each row. The category "全部"
     * carries the channel, so the channel survives the app's reading back of the selection.
     */
    List<List<Map<String, Object>>> filterOptions(Map<String, String> params) {
        String categoryParam = params.getOrDefault("category", "");
        Category selected = category(categoryParam);
        String channel = selected != null ? selected.channel
                : "boy".equals(categoryParam) || "girl".equals(categoryParam) ? categoryParam : channel(params.get("channel"));
        List<Map<String, Object>> categoryRow = new ArrayList<>();
        categoryRow.add(option("category", "全部", "all".equals(channel) ? "" : channel, selected == null, null));
        for (Category root : store.categories) {
            if (!inChannel(root.channel, channel)) {
                continue;
            }
            boolean branch = selected != null && selected.root() == root;
            List<Map<String, Object>> children = new ArrayList<>();
            children.add(option("category", "全部", String.valueOf(root.id), !branch || selected == root, null));
            for (Category child : root.children) {
                children.add(option("category", child.name, String.valueOf(child.id), selected == child, null));
            }
            categoryRow.add(option("category", root.name, String.valueOf(root.id), branch, children));
        }
        List<List<Map<String, Object>>> rows = new ArrayList<>();
        rows.add(categoryRow);
        for (FilterGroup group : store.filters) {
            String wanted = params.get(group.key);
            boolean known = group.options.stream().anyMatch(o -> o.value.equals(wanted));
            List<Map<String, Object>> row = new ArrayList<>();
            for (int i = 0; i < group.options.size(); i++) {
                Option o = group.options.get(i);
                row.add(option(group.key, o.name, o.value, known ? o.value.equals(wanted) : i == 0, null));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * system/search/searchByCondition: category (a category id, a channel, or empty), channel,
     * wordCount ("min-max", max open when empty), status (serial, finished), order (hot, new, words).
     */
    List<Book> filter(Map<String, String> params) {
        String categoryParam = params.getOrDefault("category", "").trim();
        Category category = category(categoryParam);
        String channel = params.containsKey("channel") ? channel(params.get("channel")) : "all";
        if ("boy".equals(categoryParam) || "girl".equals(categoryParam)) {
            channel = categoryParam;
        } else if (category == null && !categoryParam.isEmpty() && !"all".equals(categoryParam)) {
            return new ArrayList<>(); // no such category
        }
        long min = 0;
        long max = Long.MAX_VALUE;
        String words = params.getOrDefault("wordCount", "").trim();
        if (!words.isEmpty()) {
            String[] range = words.split("-", -1);
            min = parseInt(range[0], 0);
            max = range.length > 1 && !range[1].isEmpty() ? parseInt(range[1], Integer.MAX_VALUE) : Long.MAX_VALUE;
        }
        String status = params.getOrDefault("status", "");
        List<Book> result = new ArrayList<>();
        for (Book book : books) {
            boolean match = inChannel(book.channel, channel)
                    && (category == null || book.category == category || book.category.parent == category)
                    && book.wordCount >= min && book.wordCount < max
                    && (!"serial".equals(status) || !book.finished)
                    && (!"finished".equals(status) || book.finished);
            if (match) {
                result.add(book);
            }
        }
        result.sort(order(params.get("order")));
        return result;
    }

    // ---- search ----

    private static boolean has(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word);
    }

    /** How well a book matches a search word: its name counts most, then author, tags and category, then the blurb. */
    private static int score(Book book, String word) {
        int score = 0;
        if (has(book.name, word)) {
            score += 8;
        }
        if (has(book.author, word)) {
            score += 6;
        }
        for (String tag : book.tags) {
            if (has(tag, word) || has(word, tag)) {
                score += 3;
            }
        }
        if (book.category != null && (has(book.category.name, word) || has(book.category.root().name, word))) {
            score += 3;
        }
        if (has(book.finished ? "完本 完结" : "连载", word)) {
            score += 2;
        }
        if (has(book.desc, word)) {
            score += 1;
        }
        return score;
    }

    List<Book> search(String word) {
        String w = word == null ? "" : word.trim().toLowerCase(Locale.ROOT);
        List<Book> result = new ArrayList<>();
        if (w.isEmpty()) {
            return result;
        }
        for (Book book : books) {
            if (score(book, w) > 0) {
                result.add(book);
            }
        }
        ToIntFunction<Book> byScore = b -> score(b, w);
        result.sort(Comparator.comparingInt(byScore).reversed().thenComparing(order("hot")));
        return result;
    }

    /** SearchBean.Item list: books whose name or author holds the word, then hot words holding it; all hot words for no word. */
    List<Map<String, Object>> suggest(String keyword) {
        String w = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> items = new ArrayList<>();
        List<String> tips = new ArrayList<>();
        if (!w.isEmpty()) {
            for (Book book : search(w)) {
                String tip = has(book.name, w) ? book.name : has(book.author, w) ? book.author : null;
                if (tip != null && !tips.contains(tip)) {
                    tips.add(tip);
                    items.add(Map.of("tip", tip, "bookId", book.id, "readTimes", book.readCount));
                }
            }
        }
        for (String hot : store.hotWords) {
            if ((w.isEmpty() || has(hot, w)) && !tips.contains(hot)) {
                tips.add(hot);
                Book named = null;
                for (Book book : books) {
                    if (book.name.equals(hot)) {
                        named = book;
                    }
                }
                items.add(Map.of("tip", hot, "bookId", named == null ? 0 : named.id, "readTimes", named == null ? 0 : named.readCount));
            }
        }
        return page(items, 1, 10);
    }

    /** MayListBean: books that share the category, channel or tags, best first. */
    Map<String, Object> related(Book book) {
        List<Book> others = new ArrayList<>();
        for (Book other : books) {
            if (other != book && relation(book, other) > 0) {
                others.add(other);
            }
        }
        ToIntFunction<Book> byRelation = b -> relation(book, b);
        others.sort(Comparator.comparingInt(byRelation).reversed().thenComparing(order("hot")));
        Category root = book.category.root();
        return Map.of("moreUrl", filterLink(String.valueOf(root.id), root.name), "books", bookBeans(page(others, 1, 6)));
    }

    private static int relation(Book a, Book b) {
        int score = 0;
        if (a.category == b.category) {
            score += 3;
        } else if (a.category.root() == b.category.root()) {
            score += 2;
        }
        if (a.channel.equals(b.channel)) {
            score += 1;
        }
        for (String tag : a.tags) {
            if (b.tags.contains(tag)) {
                score += 1;
            }
        }
        return score;
    }
}
