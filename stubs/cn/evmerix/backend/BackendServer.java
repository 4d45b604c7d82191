/*
 * Stand-in for the app's backend (ApiUrls: https://api.backend.example/api/), which can't be had.
 * Own code written from the app's calls: it serves under /api/ every path, verb and form field that
 * the repositories (cn.evmerix.data.data.generalProvider), UserApi and the upload URL (OssConfig)
 * send (routes in Api), keeps all state in memory and computes every answer from the requests.
 * Envelopes: one object {"data":{..}}; lists {"data":[..],"meta":{"current_page","last_page",..}}
 * (unpaged requests: the whole list, no meta); banners under "advertisement_items"; errors
 * {"message","status_code"} with 401 (no or bad token), 403, 404, 422; deletions answer 204.
 * JSON keys are the beans' field names.
 * Payments are billing and answer unpaid: Alipay/WeChat get pay parameters only and are never paid;
 * a balance payment succeeds only against a balance given by the test hook giveBalance.
 * Seed (the app has no call that creates them): config, the category menu and the service types.
 * Shops, products, banners, notices, activities, tasks the app only reads come from the test hooks.
 * Run: mvn -B -q compile exec:java -Dexec.mainClass=cn.evmerix.backend.BackendServer -Dexec.arguments=8080
 */
package cn.evmerix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class BackendServer {
    /** Order states; the app sends 210 to cancel and 990 to confirm receipt. */
    static final int UNPAID = 100, PAID = 200, CANCELLED = 210, SHIPPED = 300, DONE = 990;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Map<Integer, JsonObject>> tables = new HashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Integer> wechatTokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final JsonObject config = new JsonObject();
    private int nextId = 1;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        seed();
        Api.register(this);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot bind port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening on http://127.0.0.1:" + server.port() + "/api/");
        new CountDownLatch(1).await();
    }

    // ---- test hooks -------------------------------------------------------------------------

    /** The last SMS code sent to phone (each code is also logged), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Credits an account (phone or name) with amount, the only source of balance; returns the balance. */
    public synchronized double giveBalance(String account, double amount) {
        return credit(user(account), amount, "recharge", 0);
    }

    /** Copies of the rows of a table: users, addresses, shops, products, cart, orders, notifications... */
    public synchronized List<JsonObject> rows(String table) {
        return table(table).values().stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }

    /** Lets a WeChat access token log in as account (WeChat's server can't be had). */
    public synchronized void linkWechat(String accessToken, String account) {
        wechatTokens.put(accessToken, num(user(account), "id"));
    }

    /** Creates a recommended shop, owned by account unless null; returns its id. */
    public synchronized int addShop(String account, String name, double lat, double lng) {
        JsonObject shop = Api.newShop(this, account == null ? 0 : num(user(account), "id"), name, lat, lng);
        shop.addProperty("is_recommend", 1);
        return num(shop, "id");
    }

    /** Adds an on-sale product with one SKU to a shop; returns the SKU's id. */
    public synchronized int addProduct(int shopId, String title, double price, int stock, double shipFee) {
        JsonObject p = insert("products", Api.product(shopId, title, shipFee));
        int sku = id();
        p.getAsJsonArray("skus").add(obj("id", sku, "price", price, "stock", stock, "attributes", new JsonArray()));
        Api.priceFromSkus(p);
        return sku;
    }

    /** Adds a row to a table the app only reads (missions, activities, notice, banners); returns its id. */
    public synchronized int add(String table, Object... keyValues) {
        return num(insert(table, obj(keyValues)), "id");
    }

    /** Sends an account a notification; returns its id. */
    public synchronized int notify(String account, String title, String content) {
        return Api.notify(this, num(user(account), "id"), title, content);
    }


    // ---- state ------------------------------------------------------------------------------

    Map<Integer, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    int id() {
        return nextId++;
    }

    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", id());
        row.addProperty("created_at", now());
        row.addProperty("updated_at", now());
        table(table).put(num(row, "id"), row);
        return row;
    }

    List<JsonObject> select(String table, Predicate<JsonObject> filter) {
        return table(table).values().stream().filter(filter).collect(Collectors.toList());
    }

    JsonObject row(String table, int id, String what) throws Fail {
        JsonObject row = table(table).get(id);
        if (row == null) throw new Fail(404, what + "不存在");
        return row;
    }

    /** The user with this phone or name, or null. */
    JsonObject findUser(String account) {
        return select("users", u -> account.equals(str(u, "phone")) || account.equals(str(u, "name")))
                .stream().findFirst().orElse(null);
    }

    private JsonObject user(String account) {
        JsonObject u = findUser(account);
        if (u == null) throw new IllegalArgumentException("no account " + account);
        return u;
    }

    String newToken(int userId) {
        String token = hex(20);
        tokens.put(token, userId);
        return token;
    }

    void setPassword(int userId, String password) {
        passwords.put(userId, sha256(password));
    }

    boolean checkPassword(int userId, String password) {
        return password != null && sha256(password).equals(passwords.get(userId));
    }

    /** Generates, keeps and logs an SMS code; returns its verification key. */
    String sendCode(String phone, String type) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        String key = "verificationCode_" + hex(8);
        codes.put(key, new String[]{phone, code, type});
        lastCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return key;
    }

    /** Uses up the code sent to phone under key; a wrong or used code fails. */
    void useCode(String phone, String key, String code) throws Fail {
        String[] sent = key == null ? null : codes.get(key);
        if (sent == null) throw new Fail(422, "验证码已失效");
        if (!sent[0].equals(phone) || !sent[1].equals(code)) throw new Fail(422, "验证码错误");
        codes.remove(key);
    }

    /** Adds amount (negative: takes) to the user's balance with a balance record; returns the balance. */
    double credit(JsonObject user, double amount, String type, int targetId) {
        double balance = round(dbl(user, "balance") + amount);
        user.addProperty("balance", balance);
        insert("balances", obj("user_id", user.get("id"), "target_type", type, "target_id", targetId,
                "amount", round(amount), "balance", balance));
        return balance;
    }

    String hex(int bytes) {
        return String.format("%0" + 2 * bytes + "x", new BigInteger(8 * bytes, random));
    }

    private void seed() {
        String[] keys = {"timezone", "Asia/Shanghai", "locale", "zh-CN", "order_ttl", "30", "share_title", "",
                "share_description", "", "download_url", "", "store_cash_deposit", "800", "store_fee", "0",
                "home_carousel_ad_id", "home/carousel", "shop_carousel_ad_id", "home/carousel_shop",
                "service_main_cate_id", "0", "service_mobile", "", "user_agreements", "", "receipt_question", "", "understood", ""};
        for (int i = 0; i < keys.length; i += 2) config.addProperty(keys[i], keys[i + 1]);
        config.add("receipt_content", new Gson().toJsonTree(new String[]{"商品已收到"}));
        config.add("unit_type", new Gson().toJsonTree(new String[]{"企业", "个体工商户", "事业单位"}));
        config.add("store", obj("order_received_ttl", "7"));
        config.add("default", obj("image", obj("product", "")));
        for (String name : new String[]{"生鲜", "日用品", "农资"}) insert("categories", obj("name", name, "pid", 0));
        String[][] services = {{"家政", "保洁", "开荒保洁"}, {"家政", "保洁", "日常保洁"}, {"维修", "家电", "空调维修"}};
        for (String[] path : services) {
            int pid = 0;
            for (String name : path) {
                final int parent = pid;
                JsonObject type = select("service_types", t -> num(t, "pid") == parent && name.equals(str(t, "name")))
                        .stream().findFirst().orElseGet(() -> insert("service_types", obj("name", name, "pid", parent)));
                pid = num(type, "id");
            }
        }
    }

    // ---- HTTP -------------------------------------------------------------------------------

    interface Handler {
        /** A JsonElement answers {"data":it}, an Answer itself, null 204. */
        Object handle(Req r) throws Fail;
    }

    /** An error answer. */
    static final class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Routes by "VERB path-regex", in the order added. */
    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** One request: verb, path under /api/, query, form or JSON fields merged, the bearer token. */
    final class Req {
        final String method, path, token, contentType;
        final Map<String, String> p = new LinkedHashMap<>();
        final byte[] body;
        Matcher m;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getPath().replaceFirst("^/api/", "");
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.toLowerCase(Locale.ROOT).startsWith("bearer ") ? auth.substring(7).trim() : null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            form(ex.getRequestURI().getRawQuery());
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (contentType == null || !contentType.startsWith("multipart/")) {
                form(text);
            }
        }

        private void form(String text) throws IOException {
            for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        int id(int group) {
            return Integer.parseInt(m.group(group));
        }

        /** A field, null when absent or empty. */
        String s(String key) {
            String v = p.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String key) throws Fail {
            if (s(key) == null) throw new Fail(422, key + "不能为空");
            return s(key);
        }

        double d(String key, double def) throws Fail {
            try {
                return s(key) == null ? def : Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                throw new Fail(422, key + "格式错误");
            }
        }

        int i(String key, int def) throws Fail {
            return (int) d(key, def);
        }

        /** The caller's user, or 401. */
        JsonObject me() throws Fail {
            Integer uid = token == null ? null : tokens.get(token);
            if (uid == null) throw new Fail(401, "Unauthenticated.");
            return table("users").get(uid);
        }

        int myId() throws Fail {
            return num(me(), "id");
        }

        /** The values of key[0], key[1], ... */
        List<String> indexed(String key) {
            List<String> values = new ArrayList<>();
            for (int i = 0; p.containsKey(key + "[" + i + "]"); i++) values.add(p.get(key + "[" + i + "]"));
            return values;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req req = new Req(ex);
            Answer answer;
            synchronized (this) {
                byte[] file = path.startsWith("/uploads/") ? uploads.get(path.substring(9)) : null;
                if (file != null) {
                    ex.sendResponseHeaders(200, file.length);
                    ex.getResponseBody().write(file);
                    return;
                }
                answer = path.startsWith("/api/") ? dispatch(req) : new Answer(404, error(404, "Not Found"));
            }
            System.out.println("[backend] " + req.method + " " + path + " " + req.p.keySet() + " -> " + answer.status);
            byte[] out = answer.body == null ? new byte[0] : answer.body.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(answer.status, answer.status == 204 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Answer dispatch(Req req) {
        boolean pathKnown = false;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] key = route.getKey().split(" ");
            req.m = Pattern.compile(key[1]).matcher(req.path);
            if (!req.m.matches()) continue;
            pathKnown = true;
            if (!key[0].equals(req.method)) continue;
            try {
                Object out = route.getValue().handle(req);
                return out == null ? new Answer(204, null) : out instanceof Answer ? (Answer) out : new Answer(200, obj("data", out));
            } catch (Fail f) {
                return new Answer(f.status, error(f.status, f.getMessage()));
            }
        }
        return pathKnown ? new Answer(405, error(405, "Method Not Allowed")) : new Answer(404, error(404, "Not Found"));
    }

    static JsonObject error(int status, String message) {
        return obj("message", message, "status_code", status);
    }

    // ---- JSON and small helpers ---------------------------------------------------------------

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        return (int) dbl(o, key);
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String sha256(String s) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** A page (fields page, per_page) of items under key with the meta MetaBean reads; unpaged: all, no meta. */
    static Answer page(Req r, List<JsonObject> items, String key) throws Fail {
        if (!r.p.containsKey("page") && !r.p.containsKey("per_page")) return new Answer(200, obj(key, arr(items)));
        int per = Math.max(1, r.i("per_page", 15)), page = Math.max(1, r.i("page", 1));
        int from = Math.min(items.size(), (page - 1) * per);
        JsonObject meta = obj("total", items.size(), "per_page", per, "current_page", page, "last_page", (items.size() + per - 1) / per);
        return new Answer(200, obj(key, arr(items.subList(from, Math.min(items.size(), from + per))), "meta", meta));
    }
}
