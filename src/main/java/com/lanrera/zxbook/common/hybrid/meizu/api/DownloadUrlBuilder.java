/*
 * Builds a signed download URL for a package. buildDownloadUrl gathers the package name, version
 * code, serial and device id, then signs them with signParams using a secret from
 * SecretKeyDecoder. It writes those values URL-encoded, plus fixed extra parameters, into the
 * query.
 */
package com.lanrera.zxbook.common.hybrid.meizu.api;

import android.content.Context;

import com.lanrera.zxbook.common.utils.Md5Utils;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadUrlBuilder {
    public static String buildDownloadUrl(int mode, String packageName, int versionCode, Context context) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("package_name", packageName);
        paramsMap.put("version_code", String.valueOf(versionCode));
        paramsMap.put("sn", String.valueOf(DeviceUtils.getSerial()));
        paramsMap.put("imei", String.valueOf(DeviceUtils.getDeviceId()));
        // mode 0 signs with the app key, any other mode with the game key
        String sign = signParams(paramsMap, mode == 0 ? CardConfig.appSignKey : CardConfig.gameSignKey);
        paramsMap.put("sign", sign);

        // Mode 1 picks the game host, and every other mode picks the app host.
        String host = mode == 1 ? "http://api-game.meizu.com/games/public/download" : "http://api-app.meizu.com/apps/public/download";
        try {
            StringBuilder sb = new StringBuilder(host);
            sb.append("?package_name=").append(URLEncoder.encode(packageName, "utf-8"));
            // source, category_id, page_id and expand are added after signing, so sign does not
            // cover them.
            sb.append("&source=").append("1");
            sb.append("&version_code=").append(URLEncoder.encode(String.valueOf(versionCode), "utf-8"));
            sb.append("&sn=").append(URLEncoder.encode(String.valueOf(DeviceUtils.getSerial()), "utf-8"));
            sb.append("&imei=").append(URLEncoder.encode(String.valueOf(DeviceUtils.getDeviceId()), "utf-8"));
            sb.append("&sign=").append(sign);
            sb.append("&category_id=").append("0");
            sb.append("&page_id=").append("101");
            sb.append("&expand=").append("0");
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding is unsupported, which gives an empty URL.
        return "";
    }

    /**
     * Turns each entry into key=value, sorts the pairs, joins them with '&', appends ':' and the
     * decoded secret, and hashes the result with Md5Utils in UTF-8. A null or empty map returns
     * null. For example, {sn=x, imei=y} becomes imei=y&sn=x: followed by the secret.
     */
    public static String signParams(final HashMap<String, String> params, long[] keys) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        List<String> strings = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            strings.add(entry.getKey() + "=" + entry.getValue());
        }
        // Whole pairs are sorted as text, so imei comes before package_name, then sn, then
        // version_code.
        Collections.sort(strings);
        StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        for (String u : strings) {
            if (firstTime) {
                firstTime = false;
            } else {
                sb.append('&');
            }
            sb.append(u);
        }
        sb.append(':').append(new SecretKeyDecoder(keys));
        return Md5Utils.hashStringWithCharset(sb.toString(), "UTF-8");
    }
}
