package com.lanrera.zxbook.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import com.lanrera.miaogeng.R;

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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/** The response envelope, read by a service method that returns HttpResultBean, from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpResultBeanTest {

    interface Service {
        @GET("system/common/uniqueId/new")
        HttpResultBean<String> uniqueId();
    }

    private MockWebServer server;
    private Service service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host of the setting that points the app at this machine
        server = new MockWebServer();
        server.start(InetAddress.getByName(Uri.parse(app.getString(R.string.api_server)).getHost()), 0);
        service = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(HttpResultCallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void successCarriesTheValue() {
        server.enqueue(new MockResponse().setBody("{\"code\":2000,\"message\":\"ok\",\"value\":\"u-1\",\"redidect\":\"r\"}"));
        HttpResultBean<String> result = service.uniqueId();
        assertEquals(2000, result.getCode());
        assertEquals("ok", result.getMessage());
        assertEquals("u-1", result.getValue());
        assertEquals("r", result.getRedidect());
    }

    @Test
    public void failureCarriesCodeAndMessage() {
        server.enqueue(new MockResponse().setBody("{\"code\":5000,\"message\":\"busy\"}"));
        HttpResultBean<String> result = service.uniqueId();
        assertEquals(5000, result.getCode());
        assertEquals("busy", result.getMessage());
        assertNull(result.getValue());
    }
}
