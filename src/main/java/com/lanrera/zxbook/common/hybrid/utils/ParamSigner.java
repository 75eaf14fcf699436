/*
 * Builds an upper-cased MD5 signature over a parameter map. Keys are sorted, each name and value
 * is URL-encoded as UTF-8, and the results are joined without separators. The secret key is
 * appended, and the whole string is hashed.
 */
package com.lanrera.zxbook.common.hybrid.utils;

import android.text.TextUtils;

import com.lanrera.zxbook.common.utils.Md5Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ParamSigner {

    public static String signParams(Map<String, String> paramsValue, String secretKey) {
        // A null or empty map, or an empty secret key, gives null instead of a signature.
        if (paramsValue == null || paramsValue.size() == 0 || TextUtils.isEmpty(secretKey)) {
            return null;
        } else {
            List paramsName = new ArrayList(paramsValue.keySet());
            // Natural String order is case-sensitive, so upper-case keys sort before lower-case
            // ones.
            Collections.sort(paramsName);
            StringBuffer tmpparamValue = new StringBuffer();
            int i = 0;

            while (i < paramsName.size()) {
                String name = (String) paramsName.get(i);
                String value = (String) paramsValue.get(name);

                try {
                    tmpparamValue.append(URLEncoder.encode(name, "UTF-8")).append(URLEncoder.encode(value, "UTF-8"));
                    ++i;
                } catch (Exception e) {
                    // A value that makes encode throw, such as null, turns the whole result into
                    // null.
                    return null;
                }
            }

            // For {b=2, a=x y} with key k, the hashed string is "ax+yb2k": a sorts first and
            // encode turns the space into +.
            String ret = String.format("%s%s", new Object[]{tmpparamValue.toString(), secretKey});
            return Md5Utils.hashString(ret).toUpperCase();
        }
    }

}
