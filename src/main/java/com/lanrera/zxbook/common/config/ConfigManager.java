package com.lanrera.zxbook.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.utils.LogSingleObserver;
import com.lanrera.zxbook.user.checkin.CheckConfigResult;
import com.lanrera.zxbook.user.checkin.CheckinService;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the app's configuration: the built-in defaults with the settings last fetched from the
 * server on top. The fetched settings are cached, so they apply from the next start on even
 * without network; values read once at start (the hosts) take effect only then.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String PREFS_NAME = "app_config";
    private static final String KEY_SETTINGS = "server_settings";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Gson gson = new Gson();
    private Context context;
    private SharedPreferences prefs;
    /**
     * fetchConfig swaps in a new object from an io thread; volatile lets other threads see it. The
     * object is replaced whole, never changed in place.
     */
    private volatile ConfigEntity config;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any other call; loads the defaults and the cached settings.
     */
    public void init(Context context) {
        // The application context, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Cached settings apply at once, before any fetch, so a start without network still gets
        // them.
        config = buildConfig(readCachedSettings());
    }

    /**
     * Asks the server for its setting list on an io thread. On success the settings replace the
     * cached ones and the config is rebuilt; on any failure the current config stays.
     */
    public void fetchConfig() {
        // The request runs in doOnSuccess on Schedulers.io(); an exception it throws reaches the
        // observer's error path and the current config stays.
        Single.just(true)
                .doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ignore) throws Exception {
                        HttpResultBean<List<CheckConfigResult>> result =
                                ApiClient.getInstance().create(CheckinService.class).loadCheckConfig();
                        // Only code 2000 with a value counts as a usable answer.
                        if (result == null || result.getCode() != 2000 || result.getValue() == null) {
                            Logger.error(TAG, "fetchConfig failed: " + result);
                            return;
                        }
                        Map<String, String> settings = new HashMap<>();
                        for (CheckConfigResult setting : result.getValue()) {
                            // Entries with an empty key or value are skipped, so they never
                            // replace a default.
                            if (!TextUtils.isEmpty(setting.key) && !TextUtils.isEmpty(setting.value)) {
                                settings.put(setting.key, setting.value);
                            }
                        }
                        // The new list replaces the old one rather than merging with it: a key the
                        // server no longer sends returns to its default. The config is set before
                        // the cache is written.
                        config = buildConfig(settings);
                        prefs.edit().putString(KEY_SETTINGS, gson.toJson(settings)).apply();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new LogSingleObserver<Boolean>());
    }

    /**
     * Never null after init. The object is shared: callers read it and must not change it.
     */
    public ConfigEntity getConfig() {
        return config;
    }

    /**
     * Falls back to the built-in text when the setting is missing or unparsable.
     */
    public ConfigEntity.AwakenConfig getAwakenConfig() {
        // Parsed on every call; the result is a new object each time.
        ConfigEntity.AwakenConfig awakenConfig = parse(config.awakenConfig, ConfigEntity.AwakenConfig.class);
        if (awakenConfig == null || TextUtils.isEmpty(awakenConfig.awakenUri)) {
            return ConfigDefaults.getAwakenConfig();
        }
        return awakenConfig;
    }

    /**
     * Null when the server sets no font list.
     */
    public ConfigEntity.FontList getFontList() {
        return parse(config.fontList, ConfigEntity.FontList.class);
    }

    public boolean isSwitchOn(SwitchKey key) {
        return prefs.getBoolean(key.name(), false);
    }

    public void setSwitchOn(SwitchKey key, boolean on) {
        prefs.edit().putBoolean(key.name(), on).apply();
    }

    /**
     * Settings whose key names no ConfigEntity field are ignored. A value that does not fit its
     * field's type drops all settings, leaving the defaults.
     */
    private ConfigEntity buildConfig(Map<String, String> settings) {
        ConfigEntity defaults = ConfigDefaults.getConfig(context);
        if (settings == null || settings.isEmpty()) {
            return defaults;
        }
        // The defaults become a JSON tree and each setting overwrites its key as a string, e.g.
        // connectTimeout="20000"; Gson converts it to the field's type and skips keys no field
        // has.
        JsonObject json = gson.toJsonTree(defaults).getAsJsonObject();
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            json.addProperty(setting.getKey(), setting.getValue());
        }
        try {
            return gson.fromJson(json, ConfigEntity.class);
        } catch (JsonParseException | NumberFormatException e) {
            Logger.error(TAG, "invalid settings: " + settings, e);
            return defaults;
        }
    }

    private Map<String, String> readCachedSettings() {
        Map<String, String> settings = parse(prefs.getString(KEY_SETTINGS, null),
                new TypeToken<Map<String, String>>() {
                }.getType());
        // A missing or unparsable cache yields an empty map, which buildConfig turns into plain
        // defaults.
        return settings == null ? new HashMap<String, String>() : settings;
    }

    private <T> T parse(String json, java.lang.reflect.Type type) {
        // Null or empty text gives null without logging.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.error(TAG, "invalid json: " + json, e);
            return null;
        }
    }
}
