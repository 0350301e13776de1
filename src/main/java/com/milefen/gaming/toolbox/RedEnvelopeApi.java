/*
 * Each public call builds its body with body(), adds its own fields and hands it to post under a
 * fixed path, so every request carries uid and deviceId. The uid comes from GameManager, so it is
 * null until a login answer has been taken in. A reply other than HTTP 200 becomes an IOException;
 * a 200 reply is returned even when its code is not 0, and each caller checks the code itself. As
 * calls block on the network, callers run them on worker threads.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;

import com.google.gson.Gson;
import com.milefen.gaming.YolooStorage;
import com.milefen.gaming.manager.GameManager;
import com.milefen.gaming.settings.SdkSettings;
import com.milefen.gaming.utils.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP client of the SDK's server, at the URL the settings name. Each call posts a JSON body that
 * carries the account's uid and the device id, and blocks until the answer is read.
 */
public class RedEnvelopeApi {
    private static final Logger LOGGER = new Logger(RedEnvelopeApi.class.getSimpleName());
    private static final Gson GSON = new Gson();

    private final Context context;

    /**
     * The game level and remark of the last claim sent.
     */
    public volatile GameLevelConfig lastGameLevelConfig;

    public RedEnvelopeApi(Context context) {
        this.context = context;
    }

    public RedEnvelopeResponse login() throws IOException {
        return post("login", body());
    }

    public RedEnvelopeResponse getConfig() throws IOException {
        return post("config", body());
    }

    public RedEnvelopeResponse sendEvent(String name, Map<String, Object> params) throws IOException {
        Map<String, Object> body = body();
        body.put("name", name);
        body.put("params", params);
        return post("event", body);
    }

    public RedEnvelopeResponse claimRedEnvelope(RedEnvelopeType type, Integer sceneId, String gameLevel, String remark) throws IOException {
        // Stored before the request goes out, so it describes the last claim attempted, whether or
        // not the server accepted it.
        lastGameLevelConfig = new GameLevelConfig(gameLevel, remark);
        Map<String, Object> body = body();
        // The enum constant's name is sent, "InGaming" or "Pass".
        body.put("type", type.toString());
        body.put("sceneId", sceneId);
        body.put("gameLevel", gameLevel);
        body.put("remark", remark);
        return post("claim", body);
    }

    public RedEnvelopeResponse openRedEnvelope(RedEnvelopeType type) throws IOException {
        Map<String, Object> body = body();
        body.put("type", type.toString());
        return post("open", body);
    }

    public RedEnvelopeResponse multipleRedEnvelope(Long amount) throws IOException {
        Map<String, Object> body = body();
        body.put("amount", amount);
        return post("multiple", body);
    }

    public RedEnvelopeResponse applyForWithdrawal(String name, String phone, String account, int amount) throws IOException {
        Map<String, Object> body = body();
        body.put("name", name);
        body.put("phone", phone);
        body.put("account", account);
        body.put("amount", amount);
        return post("withdraw", body);
    }

    public RedEnvelopeResponse getWithdrawalRecords() throws IOException {
        return post("withdrawals", body());
    }

    private Map<String, Object> body() {
        // A new map per request, so the fields one call adds never appear in another.
        Map<String, Object> body = new HashMap<>();
        body.put("uid", GameManager.getInstance().getUid());
        body.put("deviceId", YolooStorage.getInstance(context).getDeviceId());
        return body;
    }

    private RedEnvelopeResponse post(String path, Map<String, Object> body) throws IOException {
        String json = GSON.toJson(body);
        LOGGER.debug("POST " + path + " " + json);
        // The path is appended to the settings URL with no separator, so the configured URL must
        // end with "/"; if the settings were never loaded the URL is null, and "null" plus the
        // path fails to parse, which surfaces as an IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkSettings.getInstance().getServerUrl() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the output stream ends the request body before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // The body of an error reply is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, RedEnvelopeResponse.class);
            }
        } finally {
            // Runs after success, the HTTP check and any failure alike, so the connection is
            // released on every path.
            connection.disconnect();
        }
    }
}
