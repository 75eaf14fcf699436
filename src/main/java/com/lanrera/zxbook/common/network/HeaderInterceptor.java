/*
 * OkHttp interceptor that stamps device, app, push, location and network headers on every request
 * and fills uid and a Bearer Authorization header from the session unless the request supplies its
 * own. Marker headers can swap the scheme and host, and a 401 reply becomes TokenExpiredException.
 * Because it sits after TokenRefreshInterceptor, that exception reaches the refresh logic, and a
 * retried request passes through here again and reads the session token anew.
 */
package com.lanrera.zxbook.common.network;

import android.location.Location;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.push.PushManager;
import com.lanrera.zxbook.common.utils.ChannelUtil;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;
import com.lanrera.zxbook.common.utils.device.UniqueIdManager;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {

    private NetworkConfig session;

    public HeaderInterceptor(@NonNull NetworkConfig session) {
        this.session = session;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder builder = original.newBuilder();
        addCommonHeaders(builder);

        // A uid header already on the request is kept; the session uid is used only when it is
        // absent.
        if (original.header("uid") == null) {
            addParam(builder, "uid", String.valueOf(session.getUid()));
        }
        String accessTokenHeader = original.header("access_token");
        String accessToken;
        // An access_token header is a per-request override: it is removed so it is not sent as is,
        // and its value goes into Authorization in place of the session token.
        if (accessTokenHeader == null) {
            accessToken = session.getAccessToken();
        } else {
            builder.removeHeader("access_token");
            accessToken = accessTokenHeader;
        }

        // A null or empty token adds no Authorization header at all.
        if (!TextUtils.isEmpty(accessToken)) {
            addParam(builder, "Authorization", "Bearer " + accessToken);
        }

        replaceHost(original, builder);

        Request request = builder.build();
        Response response = chain.proceed(request);

        // Only status 401 becomes an exception; other error codes return to the caller as normal
        // responses.
        if (response.code() == 401) {
            throw new TokenExpiredException();
        }
        return response;
    }

    /**
     * The headers every request carries, whatever it asks for; RequestHeaderUtils hands the same
     * set to hybrid pages.
     */
    public void addCommonHeaders(Request.Builder builder) {
        addParam(builder, "os", DeviceUtils.getOsVersion());
        addParam(builder, "screen_size", DeviceUtils.getResolution());
        addParam(builder, "language", DeviceUtils.getLanguage());
        addParam(builder, "locale", DeviceUtils.getLocaleString());
        addParam(builder, "imei", DeviceUtils.getDeviceId());
        addParam(builder, "sn", DeviceUtils.getSerial());
        addParam(builder, "unique_id", UniqueIdManager.getUniqueId());
        addParam(builder, "device_model", DeviceUtils.getModel());
        addParam(builder, "v", DeviceUtils.getVersionName());
        addParam(builder, "vc", String.valueOf(DeviceUtils.getVersionCode()));
        addParam(builder, "package_name", DeviceUtils.getAppPackageName());
        addParam(builder, "app_channel", ChannelUtil.getChannel());
        addParam(builder, "first_app_channel", ChannelUtil.getFirstChannel());
        addParam(builder, "push_id", PushManager.getInstance().getPushId());
        addParam(builder, "push_type", PushManager.getInstance().getProvider().getValue());

        // Coordinates are sent only when a last known location exists; otherwise both headers are
        // absent.
        Location location = DeviceUtils.getLastLocation();
        if (location != null) {
            addParam(builder, "location_latitude", String.valueOf(location.getLatitude()));
            addParam(builder, "location_longitude", String.valueOf(location.getLongitude()));
        }

        addParam(builder, "net", NetworkMonitor.getInstance().typeToString(NetworkMonitor.getInstance().getNetworkType()));
        addParam(builder, "brand", DeviceUtils.getBrand());
        // String.valueOf on a null channel yields the text "null", so the empty-string fallback in
        // addParam never applies here.
        addParam(builder, "channel", String.valueOf(session.getChannel()));
    }

    /**
     * header() replaces any earlier value of the same name, and OkHttp rejects null values, hence
     * the empty-string fallback.
     */
    private void addParam(Request.Builder builder, String key, String value) {
        if (value == null) {
            value = "";
        }
        builder.header(key, value);
    }


    // A marker header selects an alternative host from the config; the marker itself is removed
    private void replaceHost(Request original, Request.Builder builder) {
        // host_fuser is checked first; when it is present, host_factiver is neither read nor
        // removed.
        String replaceHostHeader = original.header("host_fuser");
        String replacedHost = null;
        if (replaceHostHeader != null) {
            builder.removeHeader("host_fuser");
            replacedHost = ConfigManager.getInstance().getConfig().fuserHost;
        } else {
            replaceHostHeader = original.header("host_factiver");
            if (replaceHostHeader != null) {
                builder.removeHeader("host_factiver");
                replacedHost = ConfigManager.getInstance().getConfig().factiveHost;
            }
        }
        if (replacedHost != null) {
            Uri replacedHostUri = Uri.parse(replacedHost);
            String url = original.url().toString();
            builder.url(Uri.parse(url).buildUpon()
                    .scheme(replacedHostUri.getScheme())
                    .encodedAuthority(replacedHostUri.getEncodedAuthority())
                    .toString());
        }
    }
}
