package com.lanrera.zxbook.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.lanrera.miaogeng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;

/** Without server settings the three API hosts are the setting in res/values, which points at this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigDefaultsTest {

    @Test
    public void hostsDefaultToTheApiServerOnThisMachine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String server = app.getString(R.string.api_server);
        ConfigEntity config = ConfigDefaults.getConfig(app);
        assertEquals(server, config.fbookHost);
        assertEquals(server, config.fuserHost);
        assertEquals(server, config.factiveHost);
        assertTrue(InetAddress.getByName(Uri.parse(server).getHost()).isLoopbackAddress());
        assertTrue(config.connectTimeout > 0 && config.readTimeout > 0 && config.writeTimeout > 0);
    }
}
