/*
 * Starts three MockWebServers on free ports at the api_server host and writes their URLs into the
 * live ConfigEntity as the book, user and activity hosts. ApiClient is then set up with Session.
 * Services from ApiClient.create are called synchronously through getValue. Each server's recorded
 * requests are checked for path, headers and count. Session counts refreshes and swaps its token,
 * so a retry shows up as a new Authorization header.
 */
package com.lanrera.zxbook.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.device.CommonService;
import com.lanrera.zxbook.user.account.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * ApiClient as the app builds it, against three local servers standing for the book, user and
 * activity hosts: a marker header picks the host, and a 401 refreshes the token once and retries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    private final MockWebServer book = new MockWebServer();
    private final MockWebServer user = new MockWebServer();
    private final MockWebServer active = new MockWebServer();
    /**
     * JUnit makes a new test instance for each test method, so refreshes starts at 0 in each test.
     */
    private final Session session = new Session();

    /** A signed-in user whose token "old" becomes "new" on refresh. */
    static class Session implements NetworkConfig {
        String token = "old";
        int refreshes;

        @Override
        public long getUid() {
            return 42;
        }

        @Override
        public String getChannel() {
            return "boy";
        }

        @Override
        public String getAccessToken() {
            return token;
        }

        @Override
        public boolean refreshToken() {
            // Returns true, which tells the client that the refresh worked and a retry may follow.
            refreshes++;
            token = "new";
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        NetworkMonitor.getInstance().init(app);
        ConfigManager.getInstance().init(app);
        // the host of the setting that points the app at this machine, on free ports
        InetAddress host = InetAddress.getByName(Uri.parse(app.getString(R.string.api_server)).getHost());
        // Port 0 picks any free port for each server.
        book.start(host, 0);
        user.start(host, 0);
        active.start(host, 0);
        ConfigEntity config = ConfigManager.getInstance().getConfig();
        config.fbookHost = book.url("/").toString();
        config.fuserHost = user.url("/").toString();
        config.factiveHost = active.url("/").toString();
        // Called after the hosts are set, since the client reads them from the same config object.
        ApiClient.getInstance().init(session);
    }

    @After
    public void tearDown() throws Exception {
        book.shutdown();
        user.shutdown();
        active.shutdown();
    }

    /**
     * Wraps raw JSON in the success envelope: ok("\"u-1\"") gives a value that is the string u-1,
     * and ok("1700000000000") gives a number.
     */
    private static MockResponse ok(String value) {
        return new MockResponse().setBody("{\"code\":2000,\"message\":\"ok\",\"value\":" + value + "}");
    }

    @Test
    public void markerHeaderPicksTheHost() throws Exception {
        // One response is queued on each server. The counts at the end show that each call went to
        // one host only.
        book.enqueue(ok("\"u-1\""));
        active.enqueue(ok("1700000000000"));
        user.enqueue(ok("{\"nickname\":\"Ann\"}"));
        CommonService common = ApiClient.getInstance().create(CommonService.class);

        assertEquals("u-1", common.uniqueId().getValue());
        RecordedRequest toBook = book.takeRequest();
        assertEquals("/system/common/uniqueId/new", toBook.getPath());
        // uid 42 and channel "boy" come from Session, and its token "old" is sent as "Bearer old".
        assertEquals("42", toBook.getHeader("uid"));
        assertEquals("boy", toBook.getHeader("channel"));
        assertEquals("Bearer old", toBook.getHeader("Authorization"));

        assertEquals(Long.valueOf(1700000000000L), common.getServerTime().getValue());
        RecordedRequest toActive = active.takeRequest();
        assertEquals("/system/common/now", toActive.getPath());
        // The host marker must be removed before the request leaves, so the server sees no
        // host_factiver header.
        assertNull(toActive.getHeader("host_factiver"));

        assertEquals("Ann", ApiClient.getInstance().create(UserService.class).loadUserInfo("t-9").getValue().nickname);
        RecordedRequest toUser = user.takeRequest();
        assertEquals("/user/info", toUser.getPath());
        assertNull(toUser.getHeader("host_fuser"));
        // The token passed to loadUserInfo is used in place of the session's: it goes out as
        // "Bearer t-9", and no access_token header is sent.
        assertNull(toUser.getHeader("access_token"));
        assertEquals("Bearer t-9", toUser.getHeader("Authorization"));

        // Exactly one request per server, so no call reached two hosts.
        assertEquals(1, book.getRequestCount());
        assertEquals(1, active.getRequestCount());
        assertEquals(1, user.getRequestCount());
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        // The first attempt gets 401 and the retry gets the success body.
        book.enqueue(new MockResponse().setResponseCode(401));
        book.enqueue(ok("\"u-2\""));
        assertEquals("u-2", ApiClient.getInstance().create(CommonService.class).uniqueId().getValue());
        assertEquals(1, session.refreshes);
        // The first request carried the old token, and the retry carried the refreshed one.
        assertEquals("Bearer old", book.takeRequest().getHeader("Authorization"));
        assertEquals("Bearer new", book.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void secondExpiryIsNotRefreshedAgain() {
        // Both the first attempt and the retry get 401.
        book.enqueue(new MockResponse().setResponseCode(401));
        book.enqueue(new MockResponse().setResponseCode(401));
        try {
            // The second 401 surfaces from the service call itself as TokenExpiredException.
            ApiClient.getInstance().create(CommonService.class).uniqueId();
            fail("a second 401 must end the call");
        } catch (TokenExpiredException expected) {
            // the retry's 401 is not caught again
        }
        // One refresh and two requests: the original call plus a single retry.
        assertEquals(1, session.refreshes);
        assertEquals(2, book.getRequestCount());
    }
}
