/*
 * Stand-in for the app's own API server, which can't be had. One small HTTP server on this
 * machine (the JDK's com.sun.net.httpserver, on 127.0.0.1) answers for all three hosts the app
 * talks to (fbookHost, fuserHost, factiveHost: res/values/config.xml points them here) and for the
 * debug log host of WebLogHandler (/log/upload, /system/logerror; its live log WebSocket on port + 1,
 * see StubLogSocket; GET /log/list shows what came in).
 *
 * It serves every endpoint of the app's Retrofit interfaces in the HttpResultBean envelope
 * ({"code":2000,"message":"success","value":...}; other codes are failures with a message),
 * computed from the data set beside it (data/: six books with their chapters, categories, lists
 * and rankings, home pages, filters, hot words, check-in, tasks, settings; see StubData), plus the
 * files it hands out: covers and other images (solid colour PNGs), chapter texts, uploaded images,
 * a few H5 pages and the reader's font (data/fonts: Arvo, SIL Open Font License 1.1). What users
 * change is kept per user while it runs: shelf, reading preference, check-in and score, feedback,
 * uploads, reading stats.
 *
 * Users: "Authorization: Bearer <access token>" names a signed-in user; without one, requests
 * count for the device (its unique_id header). An access token that is bad or expired gets HTTP
 * 401 on /user/... endpoints (the app then refreshes it); other endpoints ignore it. Sign-in is an
 * outside service: /user/auth/wechat?code=<any code> makes (or finds) the account of that code and
 * returns it as a User with accessToken and refreshToken; the same code always gives the same
 * account. /user/auth/refresh?refreshToken=<token> returns it with a new access token. Both take
 * their parameter from the query, a form or a JSON body, by GET or POST.
 *
 * Start: StubServer.start(port) (0 picks a free port; url() tells which), stop() ends it; or run
 * main [port] (default 18080). It prints nothing but main's one line.
 */
package com.lanrera.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrera.stub.server.StubData.Book;
import com.lanrera.stub.server.StubData.Chapter;
import com.lanrera.stub.server.StubData.Checkin;
import com.lanrera.stub.server.StubData.Setting;
import com.lanrera.stub.server.StubData.Task;
import com.lanrera.stub.server.StubData.TaskGroup;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request goes through handle, which builds a Req and passes it to dispatch. Req upper-cases
 * the method, collapses repeated slashes, drops a trailing slash, gathers query and body
 * parameters (JSON body fields only where the query lacks them) and checks any bearer token.
 * dispatch looks up a handler in the routes map, keyed by method and path. For a GET with no
 * route, file's path patterns are tried, and otherwise the answer is 405 or 404. A handler returns
 * either a Reply, sent as it is, or a value that dispatch wraps in the success envelope. It throws
 * Fail to set the status and code, and any other exception becomes HTTP 500 with code 5000.
 * Per-caller data lives in UserState objects in a concurrent map keyed "user:" plus id or
 * "device:" plus id, and handlers lock that object while they read or change it. routes() fills
 * the plain HashMap before http.start(), so the server's threads only ever read a finished map.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18080;

    private static final int OK = 2000;
    private static final long ACCESS_TTL = 2L * 60 * 60 * 1000;
    private static final long REFRESH_TTL = 30L * 24 * 60 * 60 * 1000;
    private static final long CONTENT_TTL = 60L * 60 * 1000;
    private static final int MAX_BODY = 16 * 1024 * 1024;
    /** The server's own key for its tokens and chapter links. */
    private static final byte[] SERVER_KEY = "lanrera-stub-server/token-key".getBytes(StandardCharsets.UTF_8);
    /** The key the app signs its stats uploads with (common/utils/CipherUtil.sign); the server holds the same. */
    private static final byte[] APP_KEY = "com.lanrera.miaogeng/zxbook-app-key".getBytes(StandardCharsets.UTF_8);
    private static final Set<String> HOBBIES = Set.of("boy", "girl", "all", "default");

    private static final Pattern COVER = Pattern.compile("/img/cover/(\\d{1,12})\\.png");
    private static final Pattern SOLID = Pattern.compile("/img/solid/([0-9a-fA-F]{6})/(\\d{1,4})x(\\d{1,4})\\.png");
    private static final Pattern CONTENT = Pattern.compile("/content/(\\d{1,12})/(\\d{1,15})\\.txt");
    private static final Pattern UPLOAD = Pattern.compile("/upload/(\\d+\\.[a-z]+)");
    private static final Pattern H5 = Pattern.compile("/h5/([a-z0-9_-]+\\.html)");
    private static final Pattern SHARE = Pattern.compile("/share/(\\d{1,12})\\.html");
    private static final Pattern FONT = Pattern.compile("/fonts/([A-Za-z0-9_-]+\\.ttf)");

    private final HttpServer http;
    private final ExecutorService executor;
    private final StubLogSocket logSocket;
    private final String base;
    private final StubData data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, UserState> states = new ConcurrentHashMap<>();
    private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Reply> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong sequence = new AtomicLong(1);
    private volatile Clock clock = Clock.systemDefaultZone();

    /** Starts a server on 127.0.0.1:port (0 for any free port); it runs until stop(). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("StubServer: cannot start on 127.0.0.1:" + port + ": " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("StubServer: the app's API server stand-in is serving at " + server.url());
        Thread.currentThread().join();
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        try {
            base = "http://127.0.0.1:" + http.getAddress().getPort();
            data = new StubData(base);
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        routes();
        AtomicInteger threads = new AtomicInteger();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + threads.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        logSocket = new StubLogSocket(port == 0 ? 0 : port + 1, executor, text -> log("live: " + text));
    }

    public void stop() {
        http.stop(0);
        logSocket.stop();
        executor.shutdownNow();
    }

    /** The address to give the app, with the trailing slash: http://127.0.0.1:port/ */
    public String url() {
        return base + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Replaces the clock that tells "now" and "today" (check-in days, token expiry), e.g. to try a day change. */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Gives a setting of the list the app fetches a new value (JSON text), e.g. to turn an ad slot off. */
    public void setSetting(String key, String json) {
        setting(key).value = JsonParser.parseString(json);
    }

    // ---- plumbing ----

    private interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A failure answered in the envelope: HTTP status (200 for most) and the envelope code. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static Fail fail(int code, String message) {
        return new Fail(200, code, message);
    }

    /** A whole answer: status, content type, body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    private void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    private void both(String path, Route route) {
        get(path, route);
        post(path, route);
    }

    private Reply envelope(int status, int code, String message, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("value", value);
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String type, String body) {
        return new Reply(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Fail f) {
            reply = envelope(f.status, f.code, f.getMessage(), null);
        } catch (Exception e) {
            reply = envelope(500, 5000, "server error: " + e, null);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        Req r = new Req(exchange);
        Route route = routes.get(r.method + " " + r.path);
        if (route == null) {
            Reply file = "GET".equals(r.method) ? file(r) : null;
            if (file != null) {
                return file;
            }
            boolean otherMethod = routes.containsKey("GET " + r.path) || routes.containsKey("POST " + r.path);
            throw otherMethod ? new Fail(405, 4050, r.method + " not allowed on " + r.path)
                    : new Fail(404, 4040, "no such endpoint: " + r.path);
        }
        if (r.badToken && r.path.startsWith("/user/") && !r.path.startsWith("/user/auth/")) {
            throw new Fail(401, 4010, "登录已失效，请重新登录");
        }
        Object value = route.handle(r);
        return value instanceof Reply ? (Reply) value : envelope(200, OK, "success", value);
    }

    /** One request: its parameters (query, then form or JSON body fields), body and user. */
    private final class Req {
        final String method;
        final String path;
        final Headers headers;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        final Long uid;
        final boolean badToken;
        final String key;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String p = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            headers = exchange.getRequestHeaders();
            body = exchange.getRequestBody().readNBytes(MAX_BODY + 1);
            if (body.length > MAX_BODY) {
                throw new Fail(413, 4130, "request body too large");
            }
            StubWire.decodeForm(exchange.getRequestURI().getRawQuery(), params);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                StubWire.decodeForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("application/json")) {
                try {
                    JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (json.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                            if (e.getValue().isJsonPrimitive()) {
                                params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                } catch (JsonParseException ignored) {
                    // the endpoint that reads the body says what is wrong with it
                }
            }
            String token = bearer(header("Authorization"));
            uid = token == null ? null : verify("at", token);
            badToken = token != null && uid == null;
            String device = header("unique_id");
            key = uid != null ? "user:" + uid : device != null && !device.isEmpty() ? "device:" + device : "device:none";
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        long id(String name) {
            try {
                return Long.parseLong(p(name));
            } catch (NumberFormatException e) {
                throw fail(4000, "参数错误：" + name);
            }
        }

        int num(String name, int fallback, int min, int max) {
            return Math.max(min, Math.min(max, StubData.parseInt(p(name), fallback)));
        }

        /** The signed-in user's id; code 4010 for a request without one. */
        long user() {
            if (uid == null) {
                throw fail(4010, "请先登录");
            }
            return uid;
        }

        UserState state() {
            return states.computeIfAbsent(key, k -> new UserState());
        }

        <T> T json(Type type) {
            try {
                T value = gson.fromJson(new String(body, StandardCharsets.UTF_8), type);
                if (value == null) {
                    throw fail(4000, "请求内容为空");
                }
                return value;
            } catch (JsonParseException e) {
                throw fail(4000, "请求内容不是所需的 JSON");
            }
        }
    }

    private static String bearer(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String token = authorization.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    private LocalDate today() {
        return LocalDate.now(clock);
    }

    // ---- per-user state and accounts ----

    private static final class UserState {
        final LinkedHashSet<Long> shelf = new LinkedHashSet<>();
        final List<Map<String, Object>> feedback = new ArrayList<>();
        String hobby = "default";
        int score;
        int days;
        LocalDate lastSign;
        long lastSignTime;
        LocalDate lastRead;
        long readMillis;
    }

    private static final class Account {
        long id;
        String thirdPartyId;
        String nickname;
        String icon;
        long createTime;
    }

    /** Tokens carry their kind, user and expiry, signed with the server's key, so they outlive a restart. */
    private String issue(String kind, long uid, long ttl) {
        String body = kind + "." + uid + "." + (clock.millis() + ttl);
        return body + "." + StubWire.hmacHex(SERVER_KEY, body).substring(0, 32);
    }

    private Long verify(String kind, String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 4 || !parts[0].equals(kind)) {
            return null;
        }
        String body = parts[0] + "." + parts[1] + "." + parts[2];
        String sign = StubWire.hmacHex(SERVER_KEY, body).substring(0, 32);
        try {
            if (!MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8), parts[3].getBytes(StandardCharsets.UTF_8))
                    || Long.parseLong(parts[2]) < clock.millis()) {
                return null;
            }
            return Long.parseLong(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Account account(long uid) {
        return accounts.computeIfAbsent(uid, id -> {
            Account a = new Account();
            a.id = id;
            a.thirdPartyId = "wx_" + StubWire.hmacHex(SERVER_KEY, "openid:", String.valueOf(id)).substring(0, 24);
            a.nickname = String.format(Locale.ROOT, "书友%05d", id % 100000);
            a.icon = data.solid(String.format("%06x", (int) (id * 2654435761L) & 0xffffff), 96, 96);
            a.createTime = clock.millis();
            return a;
        });
    }

    /** The User bean; tokens only where given. */
    private Map<String, Object> userBean(Account a, String accessToken, String refreshToken) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("thirdPartyId", a.thirdPartyId);
        m.put("phone", "");
        m.put("status", 1);
        m.put("sex", 0);
        m.put("phoneRegion", "+86");
        m.put("nickname", a.nickname);
        m.put("icon", a.icon);
        m.put("createFrom", "wechat");
        m.put("createIp", "127.0.0.1");
        m.put("lmodifyIp", "127.0.0.1");
        if (accessToken != null) {
            m.put("accessToken", accessToken);
            m.put("refreshToken", refreshToken);
            m.put("expiresIn", ACCESS_TTL / 1000);
        }
        m.put("lmodify", a.createTime);
        m.put("createTime", a.createTime);
        return m;
    }

    // ---- routes ----

    private void routes() {
        // book catalogue
        get("/system/book_list/getByType", r -> data.bookBeans(data.booksByType(r.p("type"), StubData.channel(r.p("channel")))));
        get("/system/book_chapter/list", r -> data.catalog(book(r)));
        get("/system/book/getContentUrl", this::contentUrls);
        get("/system/book/getDetail", r -> data.bookBean(book(r)));
        get("/system/relate_book/get", r -> data.related(book(r)));
        get("/system/book/getPreviewContent", r -> preview(book(r)));
        get("/system/book/mgetBriefBookInfo", this::briefInfo);
        get("/system/category/listAll", r -> data.categories(StubData.channel(r.p("channel"))));
        get("/system/category_condition/listAll", r -> data.filterOptions(r.params));
        get("/system/search/searchByCondition", r -> paged(r, data.filter(r.params)));
        get("/system/ranking/listAll", r -> data.rankings(StubData.channel(r.p("channel")), r.p("id")));
        get("/system/book_list/get", r -> {
            StubData.BookList list = data.list(r.id("id"));
            if (list == null) {
                throw fail(4004, "书单不存在");
            }
            return paged(r, data.books(list));
        });
        get("/system/page_module/item/listAll", r -> {
            StubData.Card card = data.card(r.id("moduleId"));
            if (card == null) {
                throw fail(4004, "专栏不存在");
            }
            return data.cardBean(card, r.num("pageNum", 1, 1, Integer.MAX_VALUE), 10);
        });
        get("/system/page/listAll", r -> data.pages(StubData.channel(r.p("channel"))));
        get("/system/page/get", r -> {
            StubData.Page page = data.page(r.id("pageId"));
            if (page == null) {
                throw fail(4004, "页面不存在");
            }
            return data.pageBean(page);
        });
        get("/system/search/suggest", r -> Map.of("items", data.suggest(r.p("keyword"))));
        get("/system/search/search", r -> paged(r, data.search(r.p("word"))));

        // common, settings, tasks
        get("/system/common/now", r -> clock.millis());
        get("/system/common/uniqueId/new", r -> UUID.randomUUID().toString().replace("-", ""));
        get("/system/setting/get", r -> {
            Setting s = setting(r.p("key"));
            if (s == null) {
                throw fail(4004, "没有这项设置：" + r.p("key"));
            }
            return Map.of("key", s.key, "value", s.text());
        });
        get("/system/setting/list", r -> settings());
        get("/system/task_item/list", this::tasks);

        // uploads, stats, logs
        post("/system/uploadImg.do", this::uploadImage);
        post("/system/stat/history/addAndCheck", r -> stats(r, "entryTime"));
        post("/system/stat/onlineTime/addAndCheck", r -> stats(r, "startTime"));
        post("/log/upload", this::logUpload);
        post("/system/logerror", r -> log("error: " + r.p("message")));
        get("/log/list", r -> new ArrayList<>(logs));

        // users
        both("/user/auth/wechat", this::signIn);
        both("/user/auth/refresh", this::refresh);
        both("/user/info", r -> userBean(account(r.user()), null, null));
        get("/user/setting/favorite/get", r -> Map.of("readHobby", r.state().hobby));
        both("/user/setting/favorite/set", this::setHobby);
        get("/user/daily_signin/get", this::checkinInfo);
        get("/user/daily_signin/add", this::checkin);
        get("/user/score/get", r -> {
            r.user();
            return String.valueOf(r.state().score);
        });
        post("/user/report/add", this::addFeedback);
        get("/user/report/list", this::feedbackList);
        get("/user/bookshelf/list", this::shelf);
        post("/user/bookshelf/add", r -> changeShelf(r, true));
        post("/user/bookshelf/del", r -> changeShelf(r, false));
    }

    private Book book(Req r) {
        Book book = data.book(r.id("bookId"));
        if (book == null) {
            throw fail(4004, "图书不存在");
        }
        return book;
    }

    private List<Map<String, Object>> paged(Req r, List<Book> books) {
        return data.bookBeans(StubData.page(books, r.num("pageNum", 1, 1, Integer.MAX_VALUE), r.num("pageSize", 20, 1, 100)));
    }

    private String contentSign(String path, long expires) {
        return StubWire.hmacHex(SERVER_KEY, path, ":", String.valueOf(expires)).substring(0, 20);
    }

    /** ContentUrl list: a signed link, valid an hour, to each named chapter of the book. */
    private Object contentUrls(Req r) {
        Book book = book(r);
        List<Map<String, Object>> urls = new ArrayList<>();
        for (String id : r.p("chapterIds").split(",")) {
            Chapter chapter = data.chapter(StubData.parseInt(id, -1));
            if (chapter == null || chapter.book != book) {
                continue;
            }
            long expires = clock.millis() + CONTENT_TTL;
            String path = "/content/" + book.id + "/" + chapter.id + ".txt";
            urls.add(Map.of("id", chapter.id, "url", base + path + "?e=" + expires + "&s=" + contentSign(path, expires), "preview", false));
        }
        if (urls.isEmpty()) {
            throw fail(4004, "章节不存在");
        }
        return urls;
    }

    /** PreContentBean: the first chapter's opening paragraphs. */
    private Object preview(Book book) {
        Chapter first = book.all.get(0);
        String opening = String.join("\n", first.text.subList(0, Math.min(3, first.text.size())));
        return Map.of("id", first.id, "title", first.name, "content", opening);
    }

    /** LastBookInfoBean list for "bookId_lastChapterIndex,..." (unknown books are left out). */
    private Object briefInfo(Req r) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (String item : r.p("bookIdAndChapterIndexIds").split(",")) {
            Book book = data.book(StubData.parseInt(item.split("_")[0], -1));
            if (book == null) {
                continue;
            }
            Chapter last = book.all.get(book.all.size() - 1);
            result.add(Map.of("bookId", book.id, "finished", book.finished, "lastChapterIndexId", last.index,
                    "lastChapterName", last.name, "lastChapterUpdateTime", last.lastUpdate));
        }
        return result;
    }

    private Setting setting(String key) {
        for (Setting s : data.activity.settings) {
            if (s.key.equals(key)) {
                return s;
            }
        }
        return null;
    }

    /** CheckConfigResult list: every setting as key and text value. */
    private Object settings() {
        long since = LocalDate.of(2024, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Setting s : data.activity.settings) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", list.size() + 1);
            m.put("key", s.key);
            m.put("value", s.text());
            m.put("desc", s.desc);
            m.put("lmodify", since);
            m.put("createTime", since);
            list.add(m);
        }
        return list;
    }

    /** MissionListBean list; a task's status is 1 once the user has done it (today, for daily ones). */
    private Object tasks(Req r) {
        UserState s = r.state();
        LocalDate today = today();
        long since = LocalDate.of(2024, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Map<String, Object>> groups = new ArrayList<>();
        synchronized (s) {
            for (TaskGroup group : data.activity.tasks) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Task t : group.taskItems) {
                    boolean done = "checkin".equals(t.done) ? today.equals(s.lastSign)
                            : "read".equals(t.done) ? today.equals(s.lastRead)
                            : "shelf".equals(t.done) ? !s.shelf.isEmpty()
                            : "feedback".equals(t.done) ? !s.feedback.isEmpty()
                            : "hobby".equals(t.done) && !"default".equals(s.hobby);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", t.id);
                    m.put("name", t.name);
                    m.put("desc", t.desc);
                    m.put("linkName", t.linkName);
                    m.put("linkUrl", t.linkUrl);
                    m.put("orderIndex", t.orderIndex);
                    m.put("createTime", since);
                    m.put("lmodify", since);
                    m.put("status", done ? 1 : 0);
                    items.add(m);
                }
                groups.add(Map.of("groupName", group.groupName, "status", group.status, "taskItems", items));
            }
        }
        return groups;
    }

    /** Keeps one uploaded image (the part named "file", else the first with content) and returns its URL. */
    private Object uploadImage(Req r) {
        StubWire.Part image = null;
        for (StubWire.Part part : StubWire.multipart(r.header("Content-Type"), r.body)) {
            if (part.data.length > 0 && (image == null || "file".equals(part.name))) {
                image = part;
            }
        }
        if (image == null) {
            throw fail(4000, "没有收到图片");
        }
        String type = StubWire.imageType(image.data);
        if (type == null) {
            throw fail(4000, "只支持 PNG、JPEG、GIF、WebP 图片");
        }
        String name = sequence.getAndIncrement() + "." + type;
        uploads.put(name, new Reply(200, "jpg".equals(type) ? "image/jpeg" : "image/" + type, image.data));
        return base + "/upload/" + name;
    }

    /**
     * Reading stats (ReadHistory or ReadTime rows, a JSON list). The signature header must be
     * HMAC-SHA256 of timestamp + body with the app's key, as CipherUtil.sign makes it; rows with
     * a book id and an end not before their start count. The value is the number of rows taken.
     */
    private Object stats(Req r, String startField) {
        String timestamp = r.header("timestamp");
        String signature = r.header("signature");
        String body = new String(r.body, StandardCharsets.UTF_8);
        if (timestamp == null || signature == null || !MessageDigest.isEqual(
                StubWire.hmacHex(APP_KEY, timestamp, body).getBytes(StandardCharsets.UTF_8),
                signature.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))) {
            throw fail(4003, "签名校验失败");
        }
        JsonArray rows;
        try {
            rows = JsonParser.parseString(body).getAsJsonArray();
        } catch (RuntimeException e) {
            throw fail(4000, "请求内容应为 JSON 列表");
        }
        int taken = 0;
        long millis = 0;
        for (JsonElement row : rows) {
            try {
                JsonObject o = row.getAsJsonObject();
                long start = o.get(startField).getAsLong();
                long end = o.get("endTime").getAsLong();
                if (o.get("bookId").getAsLong() > 0 && end >= start) {
                    taken++;
                    millis += end - start;
                }
            } catch (RuntimeException ignored) {
                // a malformed row is not taken
            }
        }
        UserState s = r.state();
        synchronized (s) {
            s.readMillis += millis;
            if (taken > 0) {
                s.lastRead = today();
            }
        }
        return String.valueOf(taken);
    }

    private Object log(String entry) {
        synchronized (logs) {
            logs.add(entry.length() > 65536 ? entry.substring(0, 65536) : entry);
            while (logs.size() > 200) {
                logs.remove(0);
            }
        }
        return "ok";
    }

    private Object logUpload(Req r) {
        List<StubWire.Part> parts = StubWire.multipart(r.header("Content-Type"), r.body);
        if (parts.isEmpty()) {
            throw fail(4000, "没有收到日志文件");
        }
        for (StubWire.Part part : parts) {
            log("upload " + part.filename + ": " + new String(part.data, StandardCharsets.UTF_8));
        }
        return "ok";
    }

    private Object signIn(Req r) {
        String code = r.p("code");
        if (code.isEmpty()) {
            throw fail(4000, "缺少 code");
        }
        long uid = 10_000_000L + Long.parseLong(StubWire.hmacHex(SERVER_KEY, "uid:", code).substring(0, 12), 16) % 90_000_000L;
        return userBean(account(uid), issue("at", uid, ACCESS_TTL), issue("rt", uid, REFRESH_TTL));
    }

    private Object refresh(Req r) {
        String token = !r.p("refreshToken").isEmpty() ? r.p("refreshToken") : r.p("refresh_token");
        Long uid = token.isEmpty() ? null : verify("rt", token);
        if (uid == null) {
            throw fail(4011, "refresh token 无效或已过期，请重新登录");
        }
        return userBean(account(uid), issue("at", uid, ACCESS_TTL), token);
    }

    /** readHobby: boy, girl, all or default, as it stands or as ReaderLike JSON. */
    private Object setHobby(Req r) {
        String hobby = r.p("readHobby");
        if (hobby.startsWith("{")) {
            try {
                hobby = JsonParser.parseString(hobby).getAsJsonObject().get("readHobby").getAsString();
            } catch (RuntimeException e) {
                hobby = "";
            }
        }
        if (!HOBBIES.contains(hobby)) {
            throw fail(4000, "readHobby 只能是 boy、girl、all 或 default");
        }
        UserState s = r.state();
        synchronized (s) {
            s.hobby = hobby;
        }
        return true;
    }

    /** Consecutive days up to today; broken when neither today nor yesterday was signed. */
    private static int streak(UserState s, LocalDate today) {
        return s.lastSign != null && (s.lastSign.equals(today) || s.lastSign.equals(today.minusDays(1))) ? s.days : 0;
    }

    /** CheckinInfo; without a signed-in user, the rewards with nothing signed. */
    private Object checkinInfo(Req r) {
        Checkin c = data.activity.checkin;
        UserState s = r.uid == null ? new UserState() : r.state();
        LocalDate today = today();
        Map<String, Object> info = new LinkedHashMap<>();
        synchronized (s) {
            info.put("lsignTime", s.lastSignTime);
            info.put("hasSignToday", today.equals(s.lastSign));
            info.put("days", streak(s, today));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("signinTitle", c.signinTitle);
        m.put("awardTitle", c.awardTitle);
        m.put("daysScoreMap", c.daysScoreMap);
        m.put("awards", c.awards);
        m.put("info", info);
        return m;
    }

    /** Checks the user in once a day; days run 1..7 and start again, the award of the day goes to the score. */
    private Object checkin(Req r) {
        r.user();
        Checkin c = data.activity.checkin;
        UserState s = r.state();
        LocalDate today = today();
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (s) {
            if (today.equals(s.lastSign)) {
                throw fail(4001, "今天已经签到过了");
            }
            int days = today.minusDays(1).equals(s.lastSign) ? s.days % 7 + 1 : 1;
            int award = c.daysScoreMap.getOrDefault(String.valueOf(days), 0);
            s.days = days;
            s.lastSign = today;
            s.lastSignTime = clock.millis();
            s.score += award;
            m.put("awardScores", award);
            m.put("days", days);
            if (days == c.lotteryDay) {
                m.put("lotteryImg", c.lotteryImg);
                m.put("lotteryUrl", c.lotteryUrl);
            }
        }
        return m;
    }

    /** Body {content, contact, imgs: [urls] or null}; the value is the new entry's id. */
    private Object addFeedback(Req r) {
        Map<String, Object> body = r.json(new TypeToken<Map<String, Object>>() {
        }.getType());
        String content = body.get("content") == null ? "" : String.valueOf(body.get("content")).trim();
        if (content.isEmpty()) {
            throw fail(4000, "请填写反馈内容");
        }
        if (content.length() > 2000) {
            throw fail(4000, "反馈内容不能超过 2000 字");
        }
        Object imgs = body.get("imgs");
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", String.valueOf(sequence.getAndIncrement()));
        entry.put("userId", r.uid != null ? String.valueOf(r.uid) : r.key);
        entry.put("contact", body.get("contact") == null ? "" : String.valueOf(body.get("contact")).trim());
        entry.put("imgs", imgs instanceof List ? String.join(",", ((List<?>) imgs).stream().map(String::valueOf).toList())
                : imgs == null ? "" : String.valueOf(imgs));
        entry.put("content", content);
        entry.put("createTime", String.valueOf(clock.millis()));
        UserState s = r.state();
        synchronized (s) {
            s.feedback.add(0, entry);
        }
        return entry.get("id");
    }

    /** ListResult of the user's feedback, newest first; pageId counts from 1. */
    private Object feedbackList(Req r) {
        int page = r.num("pageId", 1, 1, Integer.MAX_VALUE);
        int size = r.num("size", 20, 1, 100);
        UserState s = r.state();
        List<Map<String, Object>> all;
        synchronized (s) {
            all = new ArrayList<>(s.feedback);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("currentPage", page);
        m.put("pageNumber", page);
        m.put("pageSize", size);
        m.put("startResult", (page - 1) * size);
        m.put("totalPage", (all.size() + size - 1) / size);
        m.put("totalRow", all.size());
        m.put("values", StubData.page(all, page, size));
        return m;
    }

    /** ShelfBooksBean list, the book added last first. */
    private Object shelf(Req r) {
        UserState s = r.state();
        List<Long> ids;
        synchronized (s) {
            ids = new ArrayList<>(s.shelf);
        }
        Collections.reverse(ids);
        List<Map<String, Object>> books = new ArrayList<>();
        for (long id : ids) {
            Book book = data.book(id);
            books.add(Map.of("id", book.id, "name", book.name, "author", book.author, "imgUrl", data.cover(book)));
        }
        return books;
    }

    /** Body: a JSON list of book ids. Adding takes only books that exist; adding again moves a book to the front. */
    private Object changeShelf(Req r, boolean add) {
        List<String> ids = r.json(new TypeToken<List<String>>() {
        }.getType());
        List<Long> valid = new ArrayList<>();
        for (String id : ids) {
            Book book = data.book(StubData.parseInt(id, -1));
            if (book != null) {
                valid.add(book.id);
            }
        }
        if (add && valid.isEmpty()) {
            throw fail(4004, "图书不存在");
        }
        UserState s = r.state();
        synchronized (s) {
            if (add) {
                s.shelf.removeAll(valid);
                s.shelf.addAll(valid);
            } else {
                valid.forEach(s.shelf::remove);
            }
        }
        return true;
    }

    // ---- files: images, chapter texts, uploads, H5 pages ----

    private Reply file(Req r) throws IOException {
        Matcher m;
        if ((m = COVER.matcher(r.path)).matches()) {
            Book book = data.book(Long.parseLong(m.group(1)));
            return book == null ? null : png(book.color, 240, 320);
        }
        if ((m = SOLID.matcher(r.path)).matches()) {
            int width = Integer.parseInt(m.group(2));
            int height = Integer.parseInt(m.group(3));
            return width < 1 || height < 1 || width > 2048 || height > 2048 ? null : png(m.group(1), width, height);
        }
        if ((m = CONTENT.matcher(r.path)).matches()) {
            long expires = parseLong(r.p("e"));
            if (!MessageDigest.isEqual(contentSign(r.path, expires).getBytes(StandardCharsets.UTF_8), r.p("s").getBytes(StandardCharsets.UTF_8))
                    || expires < clock.millis()) {
                return text(403, "text/plain", "link expired or not signed: ask system/book/getContentUrl");
            }
            Chapter chapter = data.chapter(Long.parseLong(m.group(2)));
            return chapter == null || chapter.book.id != Long.parseLong(m.group(1)) ? null
                    : text(200, "text/plain", StubData.text(chapter));
        }
        if ((m = UPLOAD.matcher(r.path)).matches()) {
            return uploads.get(m.group(1));
        }
        if ((m = H5.matcher(r.path)).matches()) {
            try {
                return text(200, "text/html", StubData.read("h5/" + m.group(1), base));
            } catch (IOException e) {
                return null;
            }
        }
        if ((m = FONT.matcher(r.path)).matches()) {
            try {
                return new Reply(200, "font/ttf", StubData.bytes("fonts/" + m.group(1)));
            } catch (IOException e) {
                return null;
            }
        }
        if ((m = SHARE.matcher(r.path)).matches()) {
            Book book = data.book(Long.parseLong(m.group(1)));
            return book == null ? null : text(200, "text/html", "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\"><title>"
                    + book.name + "</title></head><body><h3>" + book.name + "</h3><p>" + book.author + " 著</p><p>" + book.desc
                    + "</p><p><img src=\"" + data.cover(book) + "\" alt=\"\"></p></body></html>");
        }
        return null;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply png(String color, int width, int height) {
        String key = color.toLowerCase(Locale.ROOT) + "/" + width + "x" + height;
        byte[] bytes = images.computeIfAbsent(key, k -> StubWire.png(width, height, Integer.parseInt(color, 16)));
        return new Reply(200, "image/png", bytes);
    }
}
