// Stand-in for the app's servers, which cannot be had: a small working HTTP server on a free loopback
// port. It holds its own account table, issues tokens and checks them, serves each user's web apps
// (zipped from the folders under stubs/server/apps, listed in stubs/server/apps.json) and the app's
// upgrade (its release record, stubs/server/release.json, zipped from that folder too), answers the
// scanning SDK's calls (the SDK authorization is a licence server: it always refuses) and the
// phone-compatibility check from its own list of incompatible models.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LzsyServer {
    /** the server's data: apps.json and the apps' folders */
    private static final File DATA = new File(System.getProperty("lzsy.serverData", "stubs/server"));
    private final HttpServer mServer;
    private final Gson mGson = new Gson();
    /** username -> account */
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    /** token -> username */
    private final Map<String, String> mTokens = new HashMap<>();
    private final Set<String> mIncompatibleModels = new HashSet<>();
    /** replaces the release record's version code when set */
    private Integer mReleaseVersionCode;
    /** path -> requests received */
    private final Map<String, Integer> mRequests = new HashMap<>();

    static class Account {
        String userId;
        String username;
        String password;
        String nickName;
        String email;
        String orgName;
        String phone;
        String position;
    }

    private LzsyServer() throws IOException {
        addAccount("zhangsan", "zs123456", "张三", "zhangsan@example.com", "溯源科技", "13800000000", "质检员");
        addAccount("lisi", "ls123456", "李四", "lisi@example.com", "溯源科技", "13900000000", "仓管员");
        mIncompatibleModels.add("GT-I9000");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static LzsyServer start() throws IOException {
        return new LzsyServer();
    }

    /**
     * @return "http://127.0.0.1:port/"
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized void addAccount(String username, String password, String nickName, String email,
                                        String orgName, String phone, String position) {
        Account account = new Account();
        account.userId = String.valueOf(mAccounts.size() + 1);
        account.username = username;
        account.password = password;
        account.nickName = nickName;
        account.email = email;
        account.orgName = orgName;
        account.phone = phone;
        account.position = position;
        mAccounts.put(username, account);
    }

    public synchronized int requests(String path) {
        return mRequests.getOrDefault(path, 0);
    }

    public synchronized void addIncompatibleModel(String model) {
        mIncompatibleModels.add(model);
    }

    public synchronized void removeIncompatibleModel(String model) {
        mIncompatibleModels.remove(model);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            synchronized (this) {
                mRequests.merge(path, 1, Integer::sum);
                route(exchange, path, body);
            }
        } catch (Exception e) {
            send(exchange, 500, "{\"message\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String path, String body) throws IOException {
        if (path.equals("/plugins/checksdk")) {
            // a licence server: every key is refused
            send(exchange, 200, "{\"code\":\"1\",\"msg\":\"unauthorized\"}");
        } else if (path.equals("/plugins/incompatibleModel/check")) {
            JsonObject phone = mGson.fromJson(body, JsonObject.class);
            String model = phone != null && phone.has("model") ? phone.get("model").getAsString() : "";
            boolean incompatible = mIncompatibleModels.contains(model);
            send(exchange, 200, incompatible ? "{\"code\":1,\"msg\":\"incompatible\"}" : "{\"code\":0,\"msg\":\"ok\"}");
        } else if (path.equals("/api/user/login")) {
            login(exchange, mGson.fromJson(body, JsonObject.class));
        } else if (path.equals("/api/user/password")) {
            Account account = authorized(exchange);
            if (account == null) {
                return;
            }
            JsonObject params = mGson.fromJson(body, JsonObject.class);
            if (!account.password.equals(params.get("oldPassword").getAsString())) {
                send(exchange, 200, answer(false, "原密码错误", null));
                return;
            }
            account.password = params.get("newPassword").getAsString();
            send(exchange, 200, answer(true, "修改成功", null));
        } else if (path.equals("/api/app/upgrade")) {
            JsonObject params = mGson.fromJson(body, JsonObject.class);
            JsonObject release = release(exchange);
            boolean newer = release.get("versionCode").getAsInt() > params.get("appVersionCode").getAsInt();
            send(exchange, 200, answer(true, "ok", newer ? release : null));
        } else if (path.equals("/api/app/download")) {
            if (authorized(exchange) == null) {
                return;
            }
            send(exchange, 200, answer(true, "ok", release(exchange)));
        } else if (path.equals("/api/app/list")) {
            if (authorized(exchange) == null) {
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            JsonArray apps = new JsonArray();
            for (JsonElement element : mGson.fromJson(read(new File(DATA, "apps.json")), JsonArray.class)) {
                JsonObject app = element.getAsJsonObject();
                String folder = app.get("folder").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("appName", app.get("appName").getAsString());
                item.addProperty("appIcon", base + "apps/" + folder + "/icon.png");
                item.addProperty("appUrl", base + "apps/" + folder + ".zip");
                item.addProperty("fileName", folder + ".zip");
                item.addProperty("entry", app.get("entry").getAsString());
                apps.add(item);
            }
            send(exchange, 200, answer(true, "ok", apps));
        } else if (path.startsWith("/apps/") && path.endsWith(".zip")) {
            File folder = new File(DATA, path.substring(1, path.length() - ".zip".length()));
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (File file : folder.listFiles()) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    out.write(Files.readAllBytes(file.toPath()));
                    out.closeEntry();
                }
            }
            send(exchange, 200, "application/zip", zip.toByteArray());
        } else if (path.startsWith("/apps/")) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(DATA, path.substring(1)).toPath()));
        } else if (path.startsWith("/api/user/")) {
            Account account = authorized(exchange);
            if (account == null) {
                return;
            }
            if (!path.substring("/api/user/".length()).equals(account.userId)) {
                send(exchange, 403, "{\"success\":false,\"message\":\"forbidden\"}");
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("email", account.email);
            data.addProperty("orgName", account.orgName);
            data.addProperty("phone", account.phone);
            data.addProperty("position", account.position);
            send(exchange, 200, answer(true, "ok", data));
        } else {
            send(exchange, 404, "{\"success\":false,\"message\":\"not found\"}");
        }
    }

    private void login(HttpExchange exchange, JsonObject params) throws IOException {
        String username = params == null || !params.has("username") ? "" : params.get("username").getAsString();
        String password = params == null || !params.has("password") ? "" : params.get("password").getAsString();
        Account account = mAccounts.get(username);
        if (account == null || !account.password.equals(password)) {
            send(exchange, 200, answer(false, "用户名或密码错误", null));
            return;
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, username);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("userId", account.userId);
        data.addProperty("username", account.username);
        data.addProperty("nickName", account.nickName);
        send(exchange, 200, answer(true, "登录成功", data));
    }

    /**
     * @return the account of the request's token, or null after answering 401
     */
    private Account authorized(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        String username = token == null ? null : mTokens.get(token);
        if (username == null) {
            send(exchange, 401, "{\"success\":false,\"message\":\"token invalid\"}");
            return null;
        }
        return mAccounts.get(username);
    }

    public synchronized void setReleaseVersionCode(int versionCode) {
        mReleaseVersionCode = versionCode;
    }

    /**
     * The release record as the app reads it, with its download address on this server.
     */
    private JsonObject release(HttpExchange exchange) throws IOException {
        JsonObject release = mGson.fromJson(read(new File(DATA, "release.json")), JsonObject.class);
        String folder = release.remove("folder").getAsString();
        if (mReleaseVersionCode != null) {
            release.addProperty("versionCode", mReleaseVersionCode);
        }
        release.addProperty("appVersionName", release.remove("versionName").getAsString());
        release.addProperty("appDlUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/apps/" + folder + ".zip");
        release.addProperty("fileName", folder + ".zip");
        return release;
    }

    private String answer(boolean success, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("success", success);
        map.put("message", message);
        map.put("data", data);
        return mGson.toJson(map);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
