/*
 * Runs ConfigManager against a local MockWebServer under Robolectric, with no signed-in user.
 * Setup points the book and activity hosts at the server and sends the settings fetch through
 * ApiClient. It also makes RxJava's io scheduler run work on the calling thread, so fetchConfig
 * has finished by the time it returns. Each test then reads getConfig, getAwakenConfig or
 * isSwitchOn. Calling init again stands for the next app start, and it shows what was stored on
 * disk and what was only held in memory.
 */
package com.lanrera.zxbook.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.NetworkConfig;
import com.lanrera.zxbook.common.network.NetworkMonitor;
import com.lanrera.zxbook.common.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Settings fetched from a local server replace the defaults and survive a restart; switches are stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        NetworkMonitor.getInstance().init(app);
        ConfigManager.getInstance().init(app);
        // Binds to the address of the host named in the api_server string, on a free port (port
        // 0), so the app's requests reach this server.
        server.start(InetAddress.getByName(Uri.parse(app.getString(R.string.api_server)).getHost()), 0);
        // The hosts are overwritten after init and not before, because init rebuilds the config:
        // after the second init in the first test, fbookHost is back to its resource value.
        ConfigManager.getInstance().getConfig().fbookHost = server.url("/").toString();
        ConfigManager.getInstance().getConfig().factiveHost = server.url("/").toString();
        // A signed-out session: uid 0, an empty channel, no access token, and a refresh that
        // reports failure.
        ApiClient.getInstance().init(new NetworkConfig() {
            @Override
            public long getUid() {
                return 0;
            }

            @Override
            public String getChannel() {
                return "";
            }

            @Override
            public String getAccessToken() {
                return null;
            }

            @Override
            public boolean refreshToken() {
                return false;
            }
        });
        // Trampoline runs io-scheduled work at once on the caller's thread, which makes
        // fetchConfig synchronous here. tearDown resets the plugins so other tests get the real
        // scheduler again.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        server.shutdown();
    }

    @Test
    public void fetchedSettingsReplaceDefaultsAndAreKept() throws Exception {
        // Code 2000 marks a successful reply. Each setting comes as a key and a string value, so
        // "60000" must be parsed into the int field bookShelfRefreshTime.
        server.enqueue(new MockResponse().setBody("{\"code\":2000,\"value\":["
                + "{\"key\":\"adFreeShow\",\"value\":\"http://img/free.png\"},"
                + "{\"key\":\"bookShelfRefreshTime\",\"value\":\"60000\"},"
                + "{\"key\":\"dailySignin\",\"value\":\"1\"}]}"));
        ConfigManager.getInstance().fetchConfig();
        // The fetch must hit the settings list path on the host taken from the config.
        assertEquals("/system/setting/list", server.takeRequest().getPath());
        assertEquals("http://img/free.png", ConfigManager.getInstance().getConfig().adFreeShow);
        assertEquals(60000, ConfigManager.getInstance().getConfig().bookShelfRefreshTime);

        // the next start, before any fetch
        ConfigManager.getInstance().init(app);
        // A restart before any fetch still reports the fetched 60000, so fetched settings are
        // stored. fbookHost is the resource default again, so the host override from setUp was not
        // stored.
        assertEquals(60000, ConfigManager.getInstance().getConfig().bookShelfRefreshTime);
        assertEquals(app.getString(R.string.fbook_host), ConfigManager.getInstance().getConfig().fbookHost);
    }

    @Test
    public void failedFetchKeepsTheDefaults() {
        // A reply with code 5000 and no value counts as a failed fetch, and the config must stay
        // as it was.
        server.enqueue(new MockResponse().setBody("{\"code\":5000,\"message\":\"busy\"}"));
        ConfigManager.getInstance().fetchConfig();
        // Compared with the defaults ConfigDefaults builds from the app, not with a written-out
        // number.
        assertEquals(ConfigDefaults.getConfig(app).bookShelfRefreshTime, ConfigManager.getInstance().getConfig().bookShelfRefreshTime);
        assertEquals("lanrera://com.lanrera.miaogeng/bookshelf", ConfigManager.getInstance().getAwakenConfig().awakenUri);
    }

    @Test
    public void switchIsOffUntilSet() {
        // An unset switch reads off. Setting it and calling init again shows the value is stored,
        // not only kept in memory.
        assertFalse(ConfigManager.getInstance().isSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY));
        ConfigManager.getInstance().setSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY, true);
        ConfigManager.getInstance().init(app);
        assertTrue(ConfigManager.getInstance().isSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY));
    }
}
