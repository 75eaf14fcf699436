/*
 * Converts a list of PluginConfigEntry to and from a JSON array file, one object per entry with
 * the keys version_name, version_code and exception.
 */
package com.meizu.plugin;

import android.text.TextUtils;

import com.lanrera.zxbook.common.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginConfigStore {

    static List<PluginConfigEntry> read(File configFile) throws Exception {
        List<PluginConfigEntry> entries = new ArrayList<PluginConfigEntry>();
        // A missing or empty file reads as an empty list rather than an error; malformed JSON
        // throws.
        if (!configFile.exists()) {
            return entries;
        }

        String rawString = FileUtils.readString(configFile);
        if (TextUtils.isEmpty(rawString)) {
            return entries;
        }

        JSONArray jsonArray = new JSONArray(rawString);
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Absent keys take the opt defaults: empty string, 0 and false.
            String versionName = jsonObject.optString("version_name");
            int versionCode = jsonObject.optInt("version_code");
            boolean exception = jsonObject.optBoolean("exception");

            PluginConfigEntry entry = new PluginConfigEntry();
            entry.setVersionName(versionName);
            entry.setVersionCode(versionCode);
            entry.setException(exception);

            entries.add(entry);
        }
        Logger.debug("get config: " + entries);
        return entries;
    }

    static void write(List<PluginConfigEntry> entries, File configFile) throws Exception {
        Logger.debug("update config: " + entries);
        JSONArray jsonArray = new JSONArray();
        for (PluginConfigEntry entry : entries) {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null versionName is read back
            // as an empty string.
            jsonObject.put("version_name", entry.getVersionName());
            jsonObject.put("version_code", entry.getVersionCode());
            jsonObject.put("exception", entry.isException());
            jsonArray.put(jsonObject);
        }

        // Overwrites the whole file; an empty list is stored as [].
        FileUtils.writeString(jsonArray.toString(), configFile);
    }
}
