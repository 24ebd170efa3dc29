/*
 * A stand-in for the three outside servers the app talks to, which cannot be reached here: the
 * app's server (https://www.service.example), its question socket
 * (wss://socket.service.example:9501) and WeChat's sign-in API (https://api.weixin.qq.com).
 *
 * It runs on this machine and answers from its input and the data file stubs/server/data.json
 * (rooms, members, app version, payment account and WeChat users). The JVM reaches it through
 * -Djdk.net.hosts.file=stubs/server/hosts, and the PKCS12 file named by javax.net.ssl.trustStore
 * (password javax.net.ssl.trustStorePassword) is both the clients' trust store and this server's
 * key store.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class ServiceServer implements Closeable {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject data;
    private final MockWebServer https = new MockWebServer();
    private final MockWebServer socket = new MockWebServer();
    private final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();
    private final AtomicInteger frames = new AtomicInteger();
    private final Map<String, String> renamed = new ConcurrentHashMap<>();   // room id -> name
    private final Map<String, String> keys = new ConcurrentHashMap<>();      // unionid -> key
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>(); // access_token -> user

    private ServiceServer(JsonObject data) {
        this.data = data;
    }

    /** Ports 443 and 9501, data file stubs/server/data.json under the working directory. */
    public static ServiceServer start() throws IOException {
        return start(443, 9501, Paths.get("stubs/server/data.json"));
    }

    public static ServiceServer start(int httpsPort, int socketPort, Path data) throws IOException {
        JsonObject json;
        try (Reader in = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(in).getAsJsonObject();
        }
        ServiceServer server = new ServiceServer(json);
        SSLContext tls = sslContext();
        server.https.useHttps(tls.getSocketFactory(), false);
        server.https.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return server.answer(request);
            }
        });
        server.socket.useHttps(tls.getSocketFactory(), false);
        server.socket.setProtocols(List.of(Protocol.HTTP_1_1));
        server.socket.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(server.new Listener());
            }
        });
        InetAddress local = InetAddress.getByName("localhost");
        try {
            server.https.start(local, httpsPort);
            server.socket.start(local, socketPort);
        } catch (IOException e) {
            server.close();
            throw e;
        }
        return server;
    }

    /** TLS with the key pair of the key store that javax.net.ssl.trustStore names. */
    public static SSLContext sslContext() throws IOException {
        String path = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (path == null || password == null) {
            throw new IOException("set -Djavax.net.ssl.trustStore and -Djavax.net.ssl.trustStorePassword");
        }
        try (InputStream in = new FileInputStream(path)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot use key store " + path, e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            https.shutdown();
        } finally {
            socket.shutdown();
        }
    }

    /** Sends {"questionid":..,"roomid":..} to every open socket; returns how many it went to. */
    public int pushQuestion(String questionid, String roomid) {
        JsonObject message = new JsonObject();
        message.addProperty("questionid", questionid);
        message.addProperty("roomid", roomid);
        String text = GSON.toJson(message);
        int sent = 0;
        for (WebSocket webSocket : sockets) {
            if (webSocket.send(text)) sent++;
        }
        return sent;
    }

    /** How many text frames the sockets have received (the app's heartbeat is an empty frame). */
    public int heartbeats() {
        return frames.get();
    }

    private final class Listener extends WebSocketListener {
        @Override public void onOpen(WebSocket webSocket, Response response) { sockets.add(webSocket); }
        @Override public void onMessage(WebSocket webSocket, String text) { frames.incrementAndGet(); }
        @Override public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(1000, null);
        }
        @Override public void onClosed(WebSocket webSocket, int code, String reason) { sockets.remove(webSocket); }
        @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) { sockets.remove(webSocket); }
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String body = request.getBody().readUtf8();
        switch (request.getMethod() + " " + path) {
            case "POST /app/join": return join(form(body));
            case "POST /app/rename": return rename(form(body));
            case "GET /app/upgrade": {
                JsonObject version = data.getAsJsonObject("version");
                return reply(200, "code", "0", "version", version.get("version"), "url", version.get("url"));
            }
            case "POST /app/prepay": return prepay(body);
            case "POST /app/wechatlogin": {
                Map<String, String> form = form(body);
                String openid = form.get("openid"), unionid = form.get("unionid");
                if (blank(openid) || blank(unionid)) return reply(200, "code", "1", "msg", "缺少openid或unionid");
                return reply(200, "code", "0", "key", keys.computeIfAbsent(unionid, u -> hex(16)));
            }
            case "POST /admin/question": {
                Map<String, String> form = form(body);
                return reply(200, "code", "0", "sent", pushQuestion(form.get("questionid"), form.get("roomid")));
            }
            // WeChat's access_token endpoint also takes appid, secret and grant_type, refuses a
            // wrong appid or secret, and accepts each code only once. This stub reads only code,
            // so any appid or secret passes and the same code gives a fresh token on every call.
            case "GET /sns/oauth2/access_token":
            case "POST /sns/oauth2/access_token": return accessToken(request.getRequestUrl().queryParameter("code"));
            case "GET /sns/userinfo": {
                JsonObject user = tokens.get(String.valueOf(request.getRequestUrl().queryParameter("access_token")));
                String openid = request.getRequestUrl().queryParameter("openid");
                if (user == null || !user.get("openid").getAsString().equals(openid)) {
                    return reply(200, "errcode", 40001, "errmsg", "invalid credential");
                }
                // WeChat's userinfo reply also carries fields such as sex, province, city, country
                // and privilege; this stub sends only these four.
                return reply(200, "openid", user.get("openid"), "nickname", user.get("nickname"),
                        "headimgurl", user.get("headimgurl"), "unionid", user.get("unionid"));
            }
            default: return reply(404, "code", "404", "msg", "not found");
        }
    }

    private MockResponse join(Map<String, String> form) {
        JsonObject room = room(form.get("meetingid"));
        if (room == null) return reply(200, "code", "1", "msg", "会议不存在");
        JsonObject member = null;
        for (JsonElement m : room.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(form.get("id"))) member = m.getAsJsonObject();
        }
        if (member == null) return reply(200, "code", "2", "msg", "成员不存在");
        String name = renamed.get(room.get("id").getAsString());
        return reply(200, "code", "0", "status", member.get("status"), "joinid", member.get("joinid"),
                "token", room.get("token"), "zak", room.get("zak"), "presenter", member.get("presenter"),
                "password", room.get("password"), "name", name != null ? name : member.get("name").getAsString());
    }

    private MockResponse rename(Map<String, String> form) {
        JsonObject room = room(form.get("meetingid"));
        String name = form.get("name");
        if (room == null) return reply(200, "code", "1", "msg", "会议不存在");
        if (blank(name)) return reply(200, "code", "1", "msg", "名字不能为空");
        renamed.put(room.get("id").getAsString(), name);
        return reply(200, "code", "0");
    }

    /** The room whose id, as is or with a leading non-digit letter dropped, equals meetingid. */
    private JsonObject room(String meetingid) {
        if (blank(meetingid)) return null;
        for (JsonElement r : data.getAsJsonArray("rooms")) {
            String id = r.getAsJsonObject().get("id").getAsString();
            if (id.equals(meetingid) || id.replaceFirst("^\\D", "").equals(meetingid)) return r.getAsJsonObject();
        }
        return null;
    }

    private MockResponse prepay(String body) {
        JsonObject request;
        String price;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
            price = request.get("price").getAsString().trim();
        } catch (RuntimeException e) {
            return reply(200, "code", "1", "msg", "价格无效");
        }
        if (!price.matches("\\d+(\\.\\d+)?") || new BigDecimal(price).signum() <= 0) {
            return reply(200, "code", "1", "msg", "价格无效");
        }
        JsonObject pay = data.getAsJsonObject("pay");
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", pay.get("appid").getAsString());
        fields.put("partnerid", pay.get("partnerid").getAsString());
        fields.put("prepayid", "wx" + hex(14));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", hex(16));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        fields.forEach((k, v) -> plain.append(k).append('=').append(v).append('&'));
        plain.append("key=").append(pay.get("apiKey").getAsString());
        JsonObject order = new JsonObject();
        order.addProperty("code", "0");
        fields.forEach(order::addProperty);
        order.addProperty("sign", md5(plain.toString()));
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(order));
    }

    private MockResponse accessToken(String code) {
        for (JsonElement u : data.getAsJsonArray("wechat")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("code").getAsString().equals(code)) {
                String token = hex(16);
                tokens.put(token, user);
                // WeChat's tokens stop working after expires_in seconds, and its refresh_token can
                // be exchanged at /sns/oauth2/refresh_token. Here tokens stay valid until the
                // server stops, and that path gets the 404 reply.
                return reply(200, "access_token", token, "expires_in", 7200, "refresh_token", hex(16),
                        "openid", user.get("openid"), "scope", "snsapi_userinfo", "unionid", user.get("unionid"));
            }
        }
        return reply(200, "errcode", 40029, "errmsg", "invalid code");
    }

    /** A JSON reply from alternating names and values (String, Number or JsonElement). */
    private static MockResponse reply(int status, Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            json.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(json));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02X", x));
            }
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("ServiceServer: https://www.service.example and https://api.weixin.qq.com on localhost:443,"
                + " wss://socket.service.example on localhost:9501; push a question with: curl -k --resolve www.service.example:443:127.0.0.1"
                + " -d 'questionid=1&roomid=c123456789' https://www.service.example/admin/question");
        Thread.currentThread().join();
    }
}
