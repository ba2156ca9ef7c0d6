/*
 * Stand-in for Firebase Remote Config, under the names Splash_act calls (c = getInstance,
 * j = set settings, b = fetch, a = activate, e = string value). b reads a JSON object of
 * key/values with a GET from the URL in the system property remoteconfig.url, on a background
 * thread; its Task fails when the property is unset or nothing answers. a makes the fetched
 * values current; e gives "" for a missing key.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String URL_PROPERTY = "remoteconfig.url";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings;
    private volatile Map<String, String> fetched;
    private Map<String, String> active = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig c() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void j(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Void> b() {
        final TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        final String url = System.getProperty(URL_PROPERTY);
        new Thread(() -> {
            try {
                if (url == null || url.isEmpty()) {
                    throw new IOException("System property " + URL_PROPERTY + " is not set");
                }
                fetched = read(url);
                result.setResult(null);
            } catch (Exception e) {
                result.setException(e);
            }
        }, "remoteconfig-fetch").start();
        return result.getTask();
    }

    public void a() {
        Map<String, String> values = fetched;
        if (values != null) {
            active = values;
        }
    }

    public String e(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, String> read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(new String(body.toByteArray(), "UTF-8"));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
