// Stand-in for the game SDK's server, which can't be had here: one HTTP server on loopback, started
// in-process by the tests and the example at the URL the manifest names. It keeps its state in memory
// and computes every answer from the requests; its settings come from sdk-server.json beside this file.
package com.milefen.gaming.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    private final JsonObject settings;
    private final HttpServer http;
    private final Map<String, String> uidsByDevice = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<JsonObject> claims = new CopyOnWriteArrayList<>();
    private int orders;

    private static class Account {
        int level = 1;
        int balance;
        long totalNo;
        /** Amount of the claimed, unopened envelope of each type. */
        final Map<String, Integer> claimed = new HashMap<>();
        /** Envelopes given per type and day. */
        final Map<String, Integer> given = new HashMap<>();
        final JsonArray withdrawals = new JsonArray();
    }

    private SdkServer(int port) throws IOException {
        settings = JsonParser.parseReader(new InputStreamReader(
                SdkServer.class.getResourceAsStream("sdk-server.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with no accounts on the port of url. */
    public static SdkServer start(String url) throws IOException {
        return new SdkServer(new URL(url).getPort());
    }

    public void stop() {
        http.stop(0);
    }

    /** The settings it answers from, as read from sdk-server.json; changes take effect at once. */
    public JsonObject settings() {
        return settings;
    }

    /** Each event received, as its name, a space and its parameters in JSON. */
    public List<String> events() {
        return events;
    }

    /** The body of each claim request received. */
    public List<JsonObject> claims() {
        return claims;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(
                exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] answer = answer(exchange.getRequestURI().getPath().substring(1), request).toString()
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JsonObject answer(String path, JsonObject request) {
        if (path.equals("login")) {
            return login(text(request, "deviceId"));
        }
        if (path.equals("config")) {
            JsonObject data = new JsonObject();
            data.add("config", settings.get("remoteConfig"));
            return reply(0, "ok", data);
        }
        if (path.equals("event")) {
            String event = text(request, "name") + " " + request.get("params");
            events.add(event);
            System.out.println("[server] event " + event);
            return reply(0, "ok", new JsonObject());
        }
        Account account = accounts.get(text(request, "uid"));
        if (account == null) {
            return reply(-1, "not logged in", null);
        }
        switch (path) {
            case "claim":
                claims.add(request);
                return claim(account, text(request, "type"), Integer.parseInt(text(request, "gameLevel")));
            case "open":
                return open(account, text(request, "type"));
            case "multiple":
                int doubled = request.get("amount").getAsInt();
                account.balance += doubled;
                return amountAndBalance(doubled, account);
            case "withdraw":
                return withdraw(account, text(request, "name"), text(request, "phone"), text(request, "account"),
                        request.get("amount").getAsInt());
            case "withdrawals":
                JsonObject data = new JsonObject();
                data.add("withdrawalRecords", account.withdrawals);
                return reply(0, "ok", data);
            default:
                return reply(-404, "no such call: " + path, null);
        }
    }

    private JsonObject login(String deviceId) {
        String uid = uidsByDevice.get(deviceId);
        boolean newAccount = uid == null;
        if (newAccount) {
            uid = "u" + (accounts.size() + 1);
            uidsByDevice.put(deviceId, uid);
            accounts.put(uid, new Account());
        }
        Account account = accounts.get(uid);
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("newAccount", newAccount);
        data.addProperty("level", account.level);
        data.addProperty("balance", account.balance);
        data.add("config", settings.get("redEnvelopeConfig"));
        data.add("enabled", settings.get("enabled"));
        data.add("claimCacheSeconds", settings.get("claimCacheSeconds"));
        data.add("configKeys", settings.get("configKeys"));
        return reply(0, "ok", data);
    }

    /**
     * An unopened envelope of the type is handed out again; otherwise a new one while the day's
     * share lasts, its amount growing with the game level.
     */
    private JsonObject claim(Account account, String type, int gameLevel) {
        account.level = Math.max(account.level, gameLevel);
        String today = type + " " + LocalDate.now();
        int given = account.given.getOrDefault(today, 0);
        int daily = settings.get("dailyEnvelopes").getAsInt();
        if (!account.claimed.containsKey(type) && given < daily) {
            JsonObject amount = settings.getAsJsonObject("amount").getAsJsonObject(type);
            account.claimed.put(type, amount.get("base").getAsInt() + amount.get("perLevel").getAsInt() * gameLevel);
            account.given.put(today, ++given);
            account.totalNo++;
        }
        Integer amount = account.claimed.get(type);
        JsonObject data = new JsonObject();
        data.addProperty("hasRedEnvelope", amount != null);
        data.addProperty("doubling", settings.getAsJsonObject("doubling").get(type).getAsInt());
        data.addProperty("doublingAmount", amount);
        data.addProperty("todayRemaining", daily - given);
        data.addProperty("totalNo", account.totalNo);
        data.addProperty("balance", account.balance);
        return reply(0, "ok", data);
    }

    private JsonObject open(Account account, String type) {
        Integer amount = account.claimed.remove(type);
        if (amount == null) {
            return reply(-5, "no claimed " + type + " red envelope", null);
        }
        account.balance += amount;
        return amountAndBalance(amount, account);
    }

    private JsonObject withdraw(Account account, String name, String phone, String accountNo, int amount) {
        if (name.isEmpty() || phone.isEmpty() || accountNo.isEmpty()) {
            return reply(1, "name, phone and account are required", null);
        }
        if (amount > account.balance) {
            return reply(2, "amount above the balance of " + account.balance, null);
        }
        account.balance -= amount;
        JsonObject record = new JsonObject();
        record.addProperty("orderId", "WD" + (++orders));
        record.addProperty("amount", amount);
        record.addProperty("timestamp", System.currentTimeMillis());
        record.addProperty("status", 0);
        record.addProperty("describe", "to " + accountNo);
        account.withdrawals.add(record);
        JsonObject data = new JsonObject();
        data.addProperty("balance", account.balance);
        data.addProperty("message", "withdrawal of " + amount + " accepted");
        data.addProperty("describe", "order " + record.get("orderId").getAsString() + " to " + accountNo + ", phone " + phone);
        return reply(0, "ok", data);
    }

    private static JsonObject amountAndBalance(int amount, Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("amount", amount);
        data.addProperty("balance", account.balance);
        return reply(0, "ok", data);
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) ? request.get(key).getAsString() : "";
    }
}
