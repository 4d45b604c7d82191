/*
 * Stand-in for the app's backend: the routes of BackendServer (paths under /api/, verbs and form
 * fields as the app's repositories send them) and the rules that compute each answer from the
 * in-memory state. Own code; see BackendServer for the envelopes and the test hooks.
 */
package cn.evmerix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import cn.evmerix.backend.BackendServer.Answer;
import cn.evmerix.backend.BackendServer.Fail;
import cn.evmerix.backend.BackendServer.Req;

import static cn.evmerix.backend.BackendServer.*;

final class Api {
    private Api() {
    }

    static void register(BackendServer s) {
        account(s);
        shop(s);
        mall(s);
        cart(s);
        orders(s);
        pay(s);
        rest(s);
    }

    // ---- small helpers ------------------------------------------------------------------------

    static Answer created(JsonElement data) {
        return new Answer(201, obj("data", data));
    }

    static JsonObject first(List<JsonObject> rows, int status, String message) throws Fail {
        if (rows.isEmpty()) throw new Fail(status, message);
        return rows.get(0);
    }

    static List<JsonObject> map(List<JsonObject> rows, Function<JsonObject, JsonObject> f) {
        return rows.stream().map(f).collect(Collectors.toList());
    }

    static List<JsonObject> mine(BackendServer s, String table, int uid) {
        return mine(s, table, uid, "user_id", null);
    }

    /** The user's rows whose key holds value (any, when value is null). */
    static List<JsonObject> mine(BackendServer s, String table, int uid, String key, String value) {
        return s.select(table, x -> num(x, "user_id") == uid && (value == null || value.equals(str(x, key))));
    }

    /** Copies the given form fields that were sent into row. */
    static void copy(Req r, JsonObject row, String... keys) {
        for (String k : keys) if (r.p.containsKey(k)) row.addProperty(k, r.p.get(k));
        row.addProperty("updated_at", now());
    }

    /** Copies the given numeric form fields that were sent into row, as numbers. */
    static void nums(Req r, JsonObject row, String... keys) throws Fail {
        for (String k : keys) {
            double v = r.d(k, 0);
            if (r.s(k) != null) row.addProperty(k, v == Math.rint(v) ? (Number) (long) v : v);
        }
        row.addProperty("updated_at", now());
    }

    static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject x) -> -num(x, "id")));
        return rows;
    }

    /** Sorted by the field "order" (default updated_at), "orderway" asc or desc (default). */
    static List<JsonObject> sorted(Req r, List<JsonObject> rows) {
        String order = r.s("order") == null ? "updated_at" : r.s("order");
        Comparator<JsonObject> c = order.endsWith("_at") ? Comparator.comparing((JsonObject x) -> str(x, order))
                .thenComparing(x -> num(x, "id")) : Comparator.comparing((JsonObject x) -> dbl(x, order));
        rows.sort("asc".equals(r.s("orderway")) ? c : c.reversed());
        return rows;
    }

    static JsonArray images(String joined) {
        JsonArray a = new JsonArray();
        if (joined != null) Arrays.stream(joined.split(",")).filter(x -> !x.isEmpty()).forEach(a::add);
        return a;
    }

    // ---- accounts, codes, authentication, addresses, balances (UserRepository) ---------------

    static JsonObject userJson(BackendServer s, JsonObject u) {
        JsonObject out = u.deepCopy();
        List<JsonObject> shop = mine(s, "shops", num(u, "id"));
        out.addProperty("is_shop", shop.isEmpty() ? 0 : 1);
        out.addProperty("shop_id", shop.isEmpty() ? 0 : num(shop.get(0), "id"));
        return out;
    }

    static JsonObject token(BackendServer s, int userId) {
        return obj("access_token", s.newToken(userId), "token_type", "Bearer", "expires_in", 7200);
    }

    private static void account(BackendServer s) {
        s.route("POST", "captchas/sms", r -> {
            String phone = r.need("phone"), type = r.s("type");
            if ("register".equals(type) && s.findUser(phone) != null) throw new Fail(422, "手机号已注册");
            if ("reset_password".equals(type) && s.findUser(phone) == null) throw new Fail(422, "手机号未注册");
            return created(obj("key", s.sendCode(phone, type), "expired_at", now()));
        });
        s.route("POST", "users", r -> {
            String phone = r.need("phone"), password = r.need("password");
            s.useCode(phone, r.s("verification_key"), r.s("verification_code"));
            if (s.findUser(phone) != null) throw new Fail(422, "手机号已注册");
            JsonObject u = s.insert("users", obj("name", phone, "phone", phone, "avatar", "", "is_service", 0, "balance", 0.0));
            copy(r, u, "name", "identify", "unit_type", "unit_name", "invite_code");
            u.add("nickname", u.get("name"));
            s.setPassword(num(u, "id"), password);
            return new Answer(201, obj("data", userJson(s, u), "meta", token(s, num(u, "id"))));
        });
        s.route("POST", "users/login", r -> {
            JsonObject u = s.findUser(r.need("account"));
            if (u == null || !s.checkPassword(num(u, "id"), r.s("password"))) throw new Fail(422, "账号或密码错误");
            return token(s, num(u, "id"));
        });
        s.route("POST", "authorizations/socials/wexin", r -> {
            Integer uid = s.wechatTokens.get(r.need("access_token"));
            if (uid == null) throw new Fail(401, "微信授权失败");
            return created(token(s, uid));
        });
        s.route("PUT", "authorizations/current", r -> {
            int uid = r.myId();
            s.tokens.remove(r.token);
            return token(s, uid);
        });
        s.route("DELETE", "authorizations/current", r -> {
            r.me();
            s.tokens.remove(r.token);
            return null;
        });
        s.route("GET", "user", r -> userJson(s, r.me()));
        s.route("PATCH", "user", r -> {
            JsonObject me = r.me(), other = r.p.containsKey("phone") ? s.findUser(r.need("phone")) : null;
            if (other != null && other != me) throw new Fail(422, "手机号已被绑定");
            copy(r, me, "nickname", "phone");
            return userJson(s, me);
        });
        s.route("POST", "user/bindPhone", r -> {
            JsonObject me = r.me(), other = s.findUser(r.need("phone"));
            s.useCode(r.s("phone"), r.s("verification_key"), r.s("verification_code"));
            if (other != null && other != me) throw new Fail(422, "手机号已被绑定");
            copy(r, me, "phone");
            return userJson(s, me);
        });
        s.route("POST", "users/resetPassword", r -> {
            JsonObject u = s.findUser(r.need("phone"));
            if (u == null) throw new Fail(404, "用户不存在");
            s.useCode(r.s("phone"), r.s("verification_key"), r.s("verification_code"));
            s.setPassword(num(u, "id"), r.need("password"));
            return userJson(s, u);
        });
        s.route("POST", "user/authentication", r -> {
            int uid = r.myId();
            String type = r.need("type");
            s.table("authentications").values().removeIf(a -> num(a, "user_id") == uid && type.equals(str(a, "type")));
            JsonObject a = s.insert("authentications", obj("user_id", uid, "status", 0));
            copy(r, a, "type", "name", "number", "front", "back", "images");
            return created(a);
        });
        s.route("GET", "user/authentication", r -> {
            String type = r.need("type");
            return first(mine(s, "authentications", r.myId(), "type", type), 404, "未提交认证");
        });
        s.route("GET", "users/(\\d+)/addresses", r -> {
            List<JsonObject> list = mine(s, "addresses", own(r));
            list.sort(Comparator.comparing((JsonObject a) -> -num(a, "default")));
            return page(r, list, "data");
        });
        s.route("POST", "users/(\\d+)/addresses", r -> created(s.insert("addresses", address(s, r, obj("user_id", own(r))))));
        s.route("PATCH", "users/(\\d+)/addresses/(\\d+)", r -> address(s, r, myAddress(s, r)));
        s.route("DELETE", "users/(\\d+)/addresses/(\\d+)", r -> {
            s.table("addresses").remove(num(myAddress(s, r), "id"));
            return null;
        });
        s.route("GET", "user/balances", r -> {
            String type = r.s("target_type");
            return page(r, newest(mine(s, "balances", r.myId(), "target_type", type)), "data");
        });
        s.route("POST", "user/balances", r -> {
            JsonObject me = r.me();
            double amount = r.d("amount", 0);
            if (amount <= 0 || amount > dbl(me, "balance")) throw new Fail(422, "提现金额超出余额");
            return created(obj("balance", s.credit(me, -amount, "withdraw", r.i("target_id", 0))));
        });
    }

    /** The user id in the path, when it is the caller's; else 403. */
    private static int own(Req r) throws Fail {
        if (r.myId() != r.id(1)) throw new Fail(403, "无权操作");
        return r.id(1);
    }

    private static JsonObject myAddress(BackendServer s, Req r) throws Fail {
        JsonObject a = s.row("addresses", r.id(2), "地址");
        if (num(a, "user_id") != own(r)) throw new Fail(403, "无权操作");
        return a;
    }

    private static JsonObject address(BackendServer s, Req r, JsonObject a) throws Fail {
        copy(r, a, "province", "city", "district", "address", "zip", "contact_name", "contact_phone");
        nums(r, a, "default");
        for (String k : new String[]{"province", "city", "address", "contact_name", "contact_phone"}) {
            if (str(a, k) == null || str(a, k).isEmpty()) throw new Fail(422, k + "不能为空");
        }
        if (num(a, "default") == 1) {
            s.select("addresses", x -> x != a && num(x, "user_id") == num(a, "user_id")).forEach(x -> x.addProperty("default", 0));
        }
        return a;
    }

    // ---- shops, shop categories, products, income (StoreRepository, UserRepository) ----------

    static JsonObject newShop(BackendServer s, int ownerId, String name, double lat, double lng) {
        return s.insert("shops", obj("user_id", ownerId, "name", name, "lat", lat, "lng", lng,
                "is_recommend", 0, "view_count", 0, "logo", "", "images", new JsonArray()));
    }

    static JsonObject product(int shopId, String title, double shipFee) {
        return obj("shop_id", shopId, "title", title, "ship_fee", shipFee, "on_sale", 1, "category_id", 0, "shop_category_id", 0,
                "images", new JsonArray(), "sold_count", 0, "review_count", 0, "rating", 5.0, "view_count", 0, "skus", new JsonArray());
    }

    /** A product's price is its cheapest SKU's, its stock their sum. */
    static void priceFromSkus(JsonObject p) {
        List<JsonObject> skus = new ArrayList<>();
        p.getAsJsonArray("skus").forEach(e -> skus.add(e.getAsJsonObject()));
        p.addProperty("price", skus.stream().mapToDouble(x -> dbl(x, "price")).min().orElse(0));
        p.addProperty("stock", skus.stream().mapToInt(x -> num(x, "stock")).sum());
        if (!p.has("original_price")) p.add("original_price", p.get("price"));
    }

    static JsonObject myShop(BackendServer s, Req r) throws Fail {
        return first(mine(s, "shops", r.myId()), 404, "还没有店铺");
    }

    /** The caller's shop, when it is the one in the path; else 403. */
    static JsonObject ownShop(BackendServer s, Req r) throws Fail {
        JsonObject shop = myShop(s, r);
        if (num(shop, "id") != r.id(1)) throw new Fail(403, "无权操作");
        return shop;
    }

    /** Shops with their distance from the request's lat/lng, when it has them. */
    static List<JsonObject> shops(Req r, List<JsonObject> rows) throws Fail {
        double lat = r.d("lat", Double.NaN), lng = r.d("lng", Double.NaN);
        return map(rows, x -> {
            JsonObject out = x.deepCopy();
            if (!Double.isNaN(lat + lng)) out.addProperty("distance", distance(lat, lng, dbl(x, "lat"), dbl(x, "lng")));
            return out;
        });
    }

    /** A product as GoodsBean reads it: skus {"data":[{sku_id,..}]}, the attributes to choose by, its shop. */
    static JsonObject productJson(BackendServer s, JsonObject p) {
        JsonObject out = p.deepCopy();
        JsonArray skus = new JsonArray(), specs = new JsonArray();
        Map<String, JsonArray> attributes = new LinkedHashMap<>();
        for (JsonElement e : p.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject().deepCopy();
            sku.add("sku_id", sku.get("id"));
            skus.add(sku);
            for (JsonElement a : sku.getAsJsonArray("attributes")) {
                JsonObject spec = obj("type", a.getAsJsonObject().get("name"), "value", a.getAsJsonObject().get("value"));
                JsonArray values = attributes.computeIfAbsent(str(spec, "type"), k -> new JsonArray());
                if (!values.contains(spec)) values.add(spec);
            }
        }
        out.add("skus", obj("data", skus));
        attributes.forEach((name, values) -> specs.add(obj("name", name, "items", values)));
        out.add("sku_attributes", specs);
        JsonObject shop = s.table("shops").get(num(p, "shop_id"));
        if (shop != null) out.add("shop", shop.deepCopy());
        return out;
    }

    private static JsonObject shopFields(Req r, JsonObject shop) throws Fail {
        copy(r, shop, "name", "logo", "contact", "telphone", "business_scope", "introduce", "address");
        nums(r, shop, "location_id", "lat", "lng");
        if (r.p.containsKey("images")) shop.add("images", images(r.p.get("images")));
        return shop;
    }

    private static JsonObject ownProduct(BackendServer s, Req r) throws Fail {
        JsonObject p = s.row("products", r.id(1), "商品");
        if (num(p, "shop_id") != num(myShop(s, r), "id")) throw new Fail(403, "无权操作");
        return p;
    }

    private static JsonObject ownCategory(BackendServer s, Req r) throws Fail {
        ownShop(s, r);
        JsonObject c = s.row("shop_categories", r.id(2), "分类");
        if (num(c, "shop_id") != r.id(1)) throw new Fail(404, "分类不存在");
        return c;
    }

    private static JsonObject productFields(Req r, JsonObject p) throws Fail {
        copy(r, p, "title", "summary", "description");
        nums(r, p, "category_id", "shop_category_id", "on_sale", "ship_fee", "original_price");
        if (r.s("images") != null) p.add("images", images(r.s("images")));
        return p;
    }

    private static void shop(BackendServer s) {
        s.route("POST", "store/shops", r -> {
            JsonObject me = r.me();
            if (!mine(s, "shops", num(me, "id")).isEmpty()) throw new Fail(422, "已经有店铺了");
            return created(shopFields(r, newShop(s, num(me, "id"), r.need("name"), 0, 0)));
        });
        s.route("GET", "store/shops", r -> {
            String keywords = r.s("keywords");
            boolean recommend = r.i("is_recommend", 0) == 1;
            List<JsonObject> list = shops(r, s.select("shops", x -> (keywords == null || str(x, "name").contains(keywords))
                    && (!recommend || num(x, "is_recommend") == 1)));
            list.sort(r.s("lat") != null ? Comparator.comparing((JsonObject x) -> dbl(x, "distance"))
                    : Comparator.comparing((JsonObject x) -> -num(x, "view_count")));
            return page(r, list, "data");
        });
        s.route("GET", "store/shops/near", r -> {
            r.need("lat");
            r.need("lng");
            List<JsonObject> list = shops(r, s.select("shops", x -> true));
            list.sort(Comparator.comparing((JsonObject x) -> dbl(x, "distance")));
            return page(r, list, "data");
        });
        s.route("GET", "store/shops/(\\d+)", r -> {
            JsonObject shop = s.row("shops", r.id(1), "店铺");
            shop.addProperty("view_count", num(shop, "view_count") + 1);
            JsonObject out = shop.deepCopy();
            String include = r.s("include") == null ? "" : r.s("include"), onSale = r.s("on_sale");
            if (include.contains("products")) {
                out.add("products", arr(map(s.select("products", p -> num(p, "shop_id") == r.id(1)
                        && (onSale == null || onSale.equals(str(p, "on_sale")))), p -> productJson(s, p))));
            }
            if (include.contains("categories")) out.add("categories", arr(s.select("shop_categories", c -> num(c, "shop_id") == r.id(1))));
            return out;
        });
        s.route("GET", "store/my/shop", r -> myShop(s, r));
        s.route("PUT", "store/my/shop", r -> shopFields(r, myShop(s, r)));
        s.route("GET", "store/my/shop/income", r -> {
            int shopId = num(myShop(s, r), "id");
            List<JsonObject> paid = s.select("orders", o -> num(o, "shop_id") == shopId && num(o, "status") >= PAID && num(o, "status") != CANCELLED);
            return obj("balance", r.me().get("balance"), "order_count", paid.size(),
                    "total_income", round(paid.stream().mapToDouble(o -> dbl(o, "total_amount")).sum()));
        });
        s.route("GET", "store/shops/(\\d+)/categories", r -> {
            s.row("shops", r.id(1), "店铺");
            return page(r, s.select("shop_categories", c -> num(c, "shop_id") == r.id(1)), "data");
        });
        s.route("POST", "store/shops/(\\d+)/categories", r ->
                created(s.insert("shop_categories", obj("shop_id", num(ownShop(s, r), "id"), "name", r.need("name"), "pid", r.i("pid", 0)))));
        s.route("PUT", "store/shops/(\\d+)/categories/(\\d+)", r -> {
            JsonObject c = ownCategory(s, r);
            r.need("name");
            copy(r, c, "name");
            nums(r, c, "pid");
            return c;
        });
        s.route("DELETE", "store/shops/(\\d+)/categories/(\\d+)", r -> {
            int id = num(ownCategory(s, r), "id");
            s.table("shop_categories").remove(id);
            s.select("products", p -> num(p, "shop_category_id") == id).forEach(p -> p.addProperty("shop_category_id", 0));
            return null;
        });
        s.route("GET", "store/shops/(\\d+)/products", r -> {
            s.row("shops", r.id(1), "店铺");
            int category = r.i("shop_category_id", -1);
            String onSale = r.s("on_sale"), keywords = r.s("keywords");
            List<JsonObject> list = s.select("products", p -> num(p, "shop_id") == r.id(1) && (category < 0 || num(p, "shop_category_id") == category)
                    && (onSale == null || onSale.equals(str(p, "on_sale"))) && (keywords == null || str(p, "title").contains(keywords)));
            return page(r, map(sorted(r, list), p -> productJson(s, p)), "data");
        });
        s.route("POST", "store/shop/products", r -> {
            JsonObject p = productFields(r, product(num(myShop(s, r), "id"), r.need("title"), 0));
            for (int i = 0; r.p.containsKey("skus[" + i + "][price]"); i++) {
                String k = "skus[" + i + "]";
                JsonArray attributes = new JsonArray();
                for (int j = 0; r.p.containsKey(k + "[attributes][" + j + "][name]"); j++) {
                    attributes.add(obj("name", r.p.get(k + "[attributes][" + j + "][name]"), "value", r.p.get(k + "[attributes][" + j + "][value]")));
                }
                p.getAsJsonArray("skus").add(obj("id", s.id(), "price", r.d(k + "[price]", 0), "stock", r.i(k + "[stock]", 0),
                        "stock_unit", r.s(k + "[stock_unit]"), "attributes", attributes));
            }
            if (p.getAsJsonArray("skus").size() == 0) throw new Fail(422, "至少需要一个规格");
            priceFromSkus(p);
            return created(productJson(s, s.insert("products", p)));
        });
        s.route("GET", "store/shop/products/(\\d+)", r -> {
            JsonObject p = s.row("products", r.id(1), "商品");
            p.addProperty("view_count", num(p, "view_count") + 1);
            return productJson(s, p);
        });
        s.route("PUT", "store/shop/products/(\\d+)", r -> productJson(s, productFields(r, ownProduct(s, r))));
        s.route("DELETE", "store/shop/products/(\\d+)", r -> {
            JsonObject p = s.table("products").remove(num(ownProduct(s, r), "id"));
            s.table("deleted_products").put(num(p, "id"), p);  // carts still name its SKUs
            return null;
        });
    }

    // ---- mall: banners, categories, products, favourites, reviews (StoreRepository) --------

    private static void mall(BackendServer s) {
        s.route("GET", "advertisement/(home/carousel|home/carousel_shop)", r ->
                page(r, s.select("banners", b -> r.m.group(1).equals(str(b, "position"))), "advertisement_items"));
        s.route("GET", "categories/menu", r -> page(r, map(s.select("categories", c -> num(c, "pid") == 0), c -> {
            JsonObject out = c.deepCopy();
            out.add("children", arr(s.select("categories", x -> num(x, "pid") == num(c, "id"))));
            return out;
        }), "data"));
        s.route("GET", "store/products", r -> {
            String keywords = r.s("keywords");
            int category = r.i("category_id", -1);
            return page(r, map(sorted(r, s.select("products", p -> num(p, "on_sale") == 1 && (keywords == null || str(p, "title").contains(keywords))
                    && (category < 0 || num(p, "category_id") == category))), p -> productJson(s, p)), "data");
        });
        s.route("GET", "store/products/recommend", r -> {
            List<JsonObject> list = newest(s.select("products", p -> num(p, "on_sale") == 1));
            list.sort(Comparator.comparing((JsonObject x) -> -num(x, "sold_count")));
            return page(r, map(list, p -> productJson(s, p)), "data");
        });
        s.route("POST", "user/favorites", r -> {
            int uid = r.myId(), target = r.i("target_id", 0);
            boolean shop = "shop".equals(r.need("target_type"));
            JsonObject t = s.row(shop ? "shops" : "products", target, shop ? "店铺" : "商品");
            if (mine(s, "favorites", uid, "target_type", r.s("target_type")).stream().anyMatch(f -> num(f, "target_id") == target)) {
                throw new Fail(422, "已经收藏过了");
            }
            s.insert("favorites", obj("user_id", uid, "target_type", r.s("target_type"), "target_id", target));
            return created(shop ? t.deepCopy() : productJson(s, t));
        });
        s.route("DELETE", "user/favorites", r -> {
            List<String> ids = r.indexed("target_ids");
            mine(s, "favorites", r.myId(), "target_type", r.need("target_type")).stream().filter(f -> ids.contains(str(f, "target_id")))
                    .forEach(f -> s.table("favorites").remove(num(f, "id")));
            return null;
        });
        s.route("GET", "user/favorites", r -> {
            String type = r.need("target_type");
            boolean shop = type.equals("shop");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : newest(mine(s, "favorites", r.myId(), "target_type", type))) {
                JsonObject out = f.deepCopy(), t = s.table(shop ? "shops" : "products").get(num(f, "target_id"));
                if (t != null) out.add(type, shop ? t.deepCopy() : productJson(s, t));
                list.add(out);
            }
            return page(r, list, "data");
        });
        s.route("POST", "products/(\\d+)/reviews", r -> {
            JsonObject p = s.row("products", r.id(1), "商品"), bought = null;
            int itemId = r.i("order_item_id", 0);
            double grade = r.d("grade", 5);
            for (JsonObject o : mine(s, "orders", r.myId())) {
                for (JsonElement e : num(o, "status") == DONE ? o.getAsJsonArray("items") : new JsonArray()) {
                    if (num(e.getAsJsonObject(), "id") == itemId && num(e.getAsJsonObject(), "product_id") == r.id(1)) bought = e.getAsJsonObject();
                }
            }
            if (bought == null || bought.has("reviewed")) throw new Fail(422, "只能评价一次已完成订单的商品");
            if (grade < 1 || grade > 5) throw new Fail(422, "评分应在1到5之间");
            bought.addProperty("reviewed", true);
            JsonObject review = s.insert("reviews", obj("product_id", r.id(1), "user_id", r.myId(), "sku_id", r.i("sku_id", 0),
                    "order_item_id", itemId, "grade", grade, "content", r.need("content"), "images", images(r.s("images"))));
            List<JsonObject> all = s.select("reviews", x -> num(x, "product_id") == r.id(1));
            p.addProperty("review_count", all.size());
            p.addProperty("rating", round(all.stream().mapToDouble(x -> dbl(x, "grade")).average().orElse(5)));
            return created(review);
        });
        s.route("GET", "products/(\\d+)/reviews", r -> {
            s.row("products", r.id(1), "商品");
            return page(r, map(newest(s.select("reviews", x -> num(x, "product_id") == r.id(1))), x -> {
                JsonObject out = x.deepCopy(), u = s.table("users").get(num(x, "user_id"));
                out.add("user", obj("id", u.get("id"), "name", u.get("name"), "avatar", u.get("avatar")));
                return out;
            }), "data");
        });
    }

    // ---- cart (CartService) -------------------------------------------------------------------

    /** The SKU with this id and its product, or 404. */
    static JsonObject[] sku(BackendServer s, int skuId) throws Fail {
        JsonObject[] sp = skuIn(s, "products", skuId);
        if (sp == null) throw new Fail(404, "商品规格不存在");
        return sp;
    }

    /** The SKU with this id and its product among the rows of table, or null. */
    private static JsonObject[] skuIn(BackendServer s, String table, int skuId) {
        for (JsonObject p : s.table(table).values()) {
            for (JsonElement e : p.getAsJsonArray("skus")) {
                if (num(e.getAsJsonObject(), "id") == skuId) return new JsonObject[]{e.getAsJsonObject(), p};
            }
        }
        return null;
    }

    /** ShoppingCarBean: shops enable/disable, each {shop, items: ItemBean}, total_amount = pieces enabled; a deleted product's rows are disabled. */
    static JsonObject cartJson(BackendServer s, int uid) {
        Map<Integer, JsonObject> enable = new LinkedHashMap<>(), disable = new LinkedHashMap<>();
        int total = 0;
        for (JsonObject row : mine(s, "cart", uid)) {
            JsonObject[] sp = skuIn(s, "products", num(row, "product_sku_id"));
            boolean ok = sp != null && num(sp[1], "on_sale") == 1 && num(sp[0], "stock") >= num(row, "amount");
            if (sp == null) sp = skuIn(s, "deleted_products", num(row, "product_sku_id"));
            JsonObject group = (ok ? enable : disable).computeIfAbsent(num(sp[1], "shop_id"),
                    id -> obj("shop_id", id, "shop_name", s.table("shops").get(id).get("name"), "items", new JsonArray()));
            JsonObject item = row.deepCopy();
            item.add("product_id", sp[1].get("id"));
            item.add("title", sp[1].get("title"));
            item.add("image", image(s, sp[1]));
            item.add("price", sp[0].get("price"));
            item.add("attributes", sp[0].get("attributes"));
            item.add("skus", sp[1].get("skus").deepCopy());
            group.getAsJsonArray("items").add(item);
            total += ok ? num(row, "amount") : 0;
        }
        return obj("shops", obj("enable", arr(new ArrayList<>(enable.values())), "disable", arr(new ArrayList<>(disable.values()))), "total_amount", total);
    }

    /** A product's first image, else the configured default. */
    static JsonElement image(BackendServer s, JsonObject p) {
        JsonArray images = p.getAsJsonArray("images");
        return images.size() > 0 ? images.get(0) : s.config.getAsJsonObject("default").getAsJsonObject("image").get("product");
    }

    private static JsonObject cartRow(BackendServer s, int uid, int skuId) {
        return s.select("cart", c -> num(c, "user_id") == uid && num(c, "product_sku_id") == skuId).stream().findFirst().orElse(null);
    }

    private static void cart(BackendServer s) {
        s.route("GET", "store/cart", r -> {
            JsonObject out = cartJson(s, r.myId());
            if ("user".equals(r.s("include"))) out.add("user", userJson(s, r.me()));
            return out;
        });
        s.route("POST", "store/cart", r -> {
            int uid = r.myId(), amount = r.i("amount", 0), skuId = r.i("product_sku_id", 0);
            JsonObject[] sp = sku(s, skuId);
            JsonObject row = cartRow(s, uid, skuId);
            int want = amount + (row == null ? 0 : num(row, "amount"));
            if (amount < 1 || num(sp[1], "on_sale") != 1 || want > num(sp[0], "stock")) throw new Fail(422, "商品已下架或库存不足");
            if (row == null) row = s.insert("cart", obj("user_id", uid, "product_sku_id", skuId));
            row.addProperty("amount", want);
            return created(row);
        });
        s.route("PUT", "store/cart", r -> {
            int uid = r.myId(), amount = r.i("amount", 0), skuId = r.i("product_sku_id", 0);
            JsonObject[] sp = sku(s, skuId);
            JsonObject row = r.s("id") != null ? s.table("cart").get(r.i("id", 0)) : cartRow(s, uid, skuId), same = cartRow(s, uid, skuId);
            if (row == null || num(row, "user_id") != uid) throw new Fail(404, "购物车中没有该商品");
            if (amount < 1 || amount > num(sp[0], "stock")) throw new Fail(422, "库存不足");
            if (same != null && same != row) s.table("cart").remove(num(same, "id"));
            nums(r, row, "product_sku_id", "amount");
            return row;
        });
        s.route("DELETE", "store/cart", r -> {
            int uid = r.myId();
            List<String> ids = Arrays.asList(r.need("product_sku_ids").split(","));
            s.table("cart").values().removeIf(c -> num(c, "user_id") == uid && ids.contains(str(c, "product_sku_id")));
            return null;
        });
    }

    // ---- orders and coupons (OrderService) ----------------------------------------------------

    /** items[i][sku_id]/[amount] grouped by shop (OrderPreviewBean), priced from the SKUs plus the ship fee. */
    static Map<Integer, JsonObject> priced(BackendServer s, Req r) throws Fail {
        Map<Integer, JsonObject> shops = new LinkedHashMap<>();
        for (int i = 0; r.p.containsKey("items[" + i + "][sku_id]"); i++) {
            JsonObject[] sp = sku(s, r.i("items[" + i + "][sku_id]", 0));
            int amount = r.i("items[" + i + "][amount]", 0);
            if (amount < 1 || num(sp[1], "on_sale") != 1 || amount > num(sp[0], "stock")) throw new Fail(422, str(sp[1], "title") + "已下架或库存不足");
            JsonObject g = shops.computeIfAbsent(num(sp[1], "shop_id"), id -> obj("shop_id", id, "shop_name", s.table("shops").get(id).get("name"),
                    "items", new JsonArray(), "product_amount", 0, "ship_fee", 0));
            g.getAsJsonArray("items").add(obj("id", s.id(), "product_id", sp[1].get("id"), "product_sku_id", sp[0].get("id"), "title", sp[1].get("title"),
                    "image", image(s, sp[1]), "price", sp[0].get("price"), "amount", amount, "attributes", sp[0].get("attributes")));
            g.addProperty("product_amount", round(dbl(g, "product_amount") + dbl(sp[0], "price") * amount));
            g.addProperty("ship_fee", Math.max(dbl(g, "ship_fee"), dbl(sp[1], "ship_fee")));
            g.addProperty("total_amount", round(dbl(g, "product_amount") + dbl(g, "ship_fee")));
        }
        if (shops.isEmpty()) throw new Fail(422, "没有要结算的商品");
        return shops;
    }

    static JsonObject orderJson(BackendServer s, JsonObject o) {
        JsonObject out = o.deepCopy(), u = s.table("users").get(num(o, "user_id"));
        out.add("shop", s.table("shops").get(num(o, "shop_id")).deepCopy());
        out.add("user", obj("id", u.get("id"), "name", u.get("name"), "phone", u.get("phone")));
        return out;
    }

    private static JsonObject myOrder(BackendServer s, Req r) throws Fail {
        JsonObject o = s.row("orders", r.id(1), "订单");
        if (num(o, "user_id") != r.myId() && num(s.table("shops").get(num(o, "shop_id")), "user_id") != r.myId()) throw new Fail(403, "无权查看该订单");
        return o;
    }

    /** Orders with the status asked for; a status that is no number (e.g. "all") keeps all. */
    private static List<JsonObject> byStatus(Req r, List<JsonObject> list) {
        String status = r.s("status");
        return status == null || !status.matches("\\d+") ? list : list.stream().filter(o -> status.equals(str(o, "status"))).collect(Collectors.toList());
    }

    private static void orders(BackendServer s) {
        s.route("POST", "store/orders/preview", r -> {
            r.me();
            List<JsonObject> shops = new ArrayList<>(priced(s, r).values());
            return obj("shops", arr(shops), "total_amount", round(shops.stream().mapToDouble(g -> dbl(g, "total_amount")).sum()));
        });
        s.route("POST", "store/orders", r -> {
            int uid = r.myId(), couponId = r.i("coupon_id", 0);
            JsonObject address = s.row("addresses", r.i("address_id", 0), "收货地址");
            if (num(address, "user_id") != uid) throw new Fail(403, "无权使用该地址");
            Map<Integer, JsonObject> groups = priced(s, r);
            JsonObject coupon = couponId <= 0 ? null : first(mine(s, "user_coupons", uid, "coupon_id", r.s("coupon_id")).stream()
                    .filter(c -> num(c, "used") == 0 && groups.containsKey(num(c, "shop_id"))).collect(Collectors.toList()), 422, "优惠券不可用");
            List<JsonObject> created = new ArrayList<>();
            for (JsonObject g : groups.values()) {
                int shopId = num(g, "shop_id");
                String remark = null;
                for (int i = 0; r.p.containsKey("shops[" + i + "][id]"); i++) {
                    if (r.i("shops[" + i + "][id]", 0) == shopId) remark = r.s("shops[" + i + "][remark]");
                }
                double discount = coupon != null && num(coupon, "shop_id") == shopId ? Math.min(dbl(coupon, "value"), dbl(g, "total_amount")) : 0;
                if (discount > 0) coupon.addProperty("used", 1);
                JsonObject o = s.insert("orders", obj("no", now().replaceAll("\\D", "") + s.hex(3), "user_id", uid, "shop_id", shopId,
                        "address", address.deepCopy(), "remark", remark, "items", g.get("items"), "product_amount", g.get("product_amount"),
                        "ship_fee", g.get("ship_fee"), "coupon_amount", discount, "total_amount", round(dbl(g, "total_amount") - discount),
                        "status", UNPAID, "paid_at", ""));
                for (JsonElement e : g.getAsJsonArray("items")) {
                    JsonObject sku = sku(s, num(e.getAsJsonObject(), "product_sku_id"))[0];
                    sku.addProperty("stock", num(sku, "stock") - num(e.getAsJsonObject(), "amount"));
                    JsonObject row = cartRow(s, uid, num(sku, "id"));
                    if (r.s("remove_cart") != null && row != null) s.table("cart").remove(num(row, "id"));
                }
                notify(s, uid, "订单已提交", "订单" + str(o, "no") + "待支付，金额" + str(o, "total_amount"));
                notify(s, num(s.table("shops").get(shopId), "user_id"), "新订单", "收到订单" + str(o, "no"));
                created.add(orderJson(s, o));
            }
            return page(r, created, "data");
        });
        s.route("GET", "store/orders", r -> page(r, map(sorted(r, byStatus(r, mine(s, "orders", r.myId()))), o -> orderJson(s, o)), "data"));
        s.route("GET", "store/shop/orders", r -> {
            int shopId = num(myShop(s, r), "id");
            return page(r, map(newest(byStatus(r, s.select("orders", o -> num(o, "shop_id") == shopId))), o -> orderJson(s, o)), "data");
        });
        s.route("GET", "user/order/count", r -> {
            JsonObject out = new JsonObject();
            for (JsonObject o : mine(s, "orders", r.myId())) out.addProperty(str(o, "status"), num(out, str(o, "status")) + 1);
            return out;
        });
        s.route("GET", "store/orders/(\\d+)", r -> orderJson(s, myOrder(s, r)));
        s.route("PUT", "store/orders/(\\d+)", r -> {
            JsonObject o = myOrder(s, r);
            boolean buyer = num(o, "user_id") == r.myId();
            int from = num(o, "status"), to = r.i("status", 0);
            if (!(buyer && from == UNPAID && to == CANCELLED || !buyer && from == PAID && to == SHIPPED || buyer && from == SHIPPED && to == DONE)) {
                throw new Fail(422, "订单状态不能从" + from + "改为" + to);
            }
            nums(r, o, "status");
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject[] sp = sku(s, num(e.getAsJsonObject(), "product_sku_id"));
                int amount = num(e.getAsJsonObject(), "amount");
                if (to == CANCELLED) sp[0].addProperty("stock", num(sp[0], "stock") + amount);
                if (to == DONE) sp[1].addProperty("sold_count", num(sp[1], "sold_count") + amount);
            }
            notify(s, num(o, "user_id"), "订单状态更新", "订单" + str(o, "no") + "状态：" + to);
            return orderJson(s, o);
        });
        s.route("POST", "shops/(\\d+)/coupons", r -> {
            int total = r.i("total", 0), value = r.i("value", 0);
            if (total < 1 || value < 1) throw new Fail(422, "数量和面额必须大于0");
            return created(s.insert("coupons", obj("shop_id", num(ownShop(s, r), "id"), "name", r.need("name"), "type", r.need("type"),
                    "total", total, "value", value, "remain", total)));
        });
        s.route("GET", "shops/(\\d+)/coupons", r -> {
            s.row("shops", r.id(1), "店铺");
            return page(r, s.select("coupons", c -> num(c, "shop_id") == r.id(1)), "data");
        });
        s.route("POST", "user/coupons", r -> {
            int uid = r.myId();
            JsonObject c = s.row("coupons", r.i("coupon_id", 0), "优惠券");
            if (!mine(s, "user_coupons", uid, "coupon_id", str(c, "id")).isEmpty() || num(c, "remain") < 1) throw new Fail(422, "优惠券已领过或已领完");
            c.addProperty("remain", num(c, "remain") - 1);
            return created(s.insert("user_coupons", obj("user_id", uid, "coupon_id", c.get("id"), "shop_id", c.get("shop_id"),
                    "name", c.get("name"), "value", c.get("value"), "used", 0)));
        });
        s.route("GET", "user/coupons", r -> first(mine(s, "user_coupons", r.myId(), "coupon_id", r.need("coupon_id")), 404, "没有领取该优惠券"));
    }

    // ---- payments (PayService): billing, never paid except from a balance a test gave ---------

    private static void pay(BackendServer s) {
        s.route("POST", "payments", r -> {
            JsonObject me = r.me();
            String type = r.need("target_type"), method = r.need("payment_method");
            List<JsonObject> targets = new ArrayList<>();
            double amount = Double.parseDouble(s.config.get("store_cash_deposit").getAsString());
            if (!type.equals("deposit")) {
                List<String> ids = r.indexed("target_ids");
                if (r.i("target_id", 0) > 0) ids.add(r.s("target_id"));
                for (String id : ids) {
                    JsonObject t = s.row(type.equals("mission_phone") ? "phone_orders" : "orders", Integer.parseInt(id), "订单");
                    if (num(t, "user_id") != num(me, "id") || num(t, "status") != UNPAID) throw new Fail(422, "订单不能支付");
                    targets.add(t);
                }
                if (targets.isEmpty()) throw new Fail(422, "没有要支付的订单");
                amount = round(targets.stream().mapToDouble(t -> dbl(t, "total_amount")).sum());
            }
            JsonObject payment = s.insert("payments", obj("user_id", me.get("id"), "target_type", type, "payment_method", method,
                    "target_ids", arr(targets), "amount", amount, "status", "unpaid"));
            String no = "P" + num(payment, "id") + s.hex(4);
            if (method.equals("balance")) {
                if (dbl(me, "balance") < amount) throw new Fail(422, "余额不足");
                s.credit(me, -amount, type, num(payment, "id"));
                targets.forEach(t -> {
                    t.addProperty("status", PAID);
                    t.addProperty("paid_at", now());
                });
                payment.addProperty("status", "paid");
                notify(s, num(me, "id"), "支付成功", "余额支付" + amount);
                return created(obj("info", "支付成功", "out_trade_no", no, "amount", amount));
            }
            if (method.equals("alipay")) {
                // An Alipay app order string also carries charset, sign_type, sign, timestamp and
                // version, with every value URL-encoded. This one holds only app_id, method and
                // biz_content, and biz_content is raw JSON.
                return created(obj("info", "待支付", "out_trade_no", no, "pay_params", "app_id=" + s.hex(8) + "&method=alipay.trade.app.pay&biz_content="
                        + obj("out_trade_no", no, "total_amount", String.valueOf(amount), "subject", r.s("title") == null ? type : r.s("title"))));
            }
            if (!method.equals("wechat")) throw new Fail(422, "不支持的支付方式");
            // The sign is derived from out_trade_no alone. WeChat Pay's app signature instead
            // covers appid, partnerid, prepayid, package, noncestr and timestamp together.
            return created(obj("info", "待支付", "out_trade_no", no, "pay_params", obj("appid", "wx" + s.hex(8), "partnerid", s.hex(5),
                    "prepayid", "wx" + s.hex(12), "package", "Sign=WXPay", "noncestr", s.hex(8),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", sha256(no).substring(0, 32).toUpperCase())));
        });
    }

    // ---- notifications, notices, tasks, config, activities, uploads ---------------------------

    static int notify(BackendServer s, int uid, String title, String content) {
        return uid == 0 ? 0 : num(s.insert("notifications", obj("user_id", uid, "data", obj("title", title, "content", content), "read_at", null)), "id");
    }

    private static boolean unread(JsonObject n) {
        return n.get("read_at").isJsonNull();
    }

    private static void rest(BackendServer s) {
        s.route("GET", "user/notifications", r -> page(r, sorted(r, mine(s, "notifications", r.myId())), "data"));
        s.route("GET", "user/notifications/stats", r -> {
            List<JsonObject> all = mine(s, "notifications", r.myId());
            return obj("total", all.size(), "unread_count", all.stream().filter(Api::unread).count());
        });
        s.route("PUT", "user/read/notifications", r -> {
            mine(s, "notifications", r.myId()).stream().filter(Api::unread).forEach(n -> n.addProperty("read_at", now()));
            return obj("unread_count", 0);
        });
        s.route("POST", "user/read/notifications/(\\d+)", r -> {
            JsonObject n = s.row("notifications", r.id(1), "通知");
            if (num(n, "user_id") != r.myId()) throw new Fail(404, "通知不存在");
            if (unread(n)) n.addProperty("read_at", now());
            return n;
        });
        s.route("GET", "notice", r -> page(r, newest(s.select("notice", n -> true)), "data"));
        s.route("GET", "activities", r -> page(r, newest(s.select("activities", a -> true)), "data"));
        s.route("GET", "config", r -> s.config);
        s.route("GET", "categories/service", r -> page(r, serviceTree(s, 0), "data"));
        s.route("GET", "mission", r -> {
            Integer uid = r.token == null ? null : s.tokens.get(r.token);
            int cate = r.i("cate_id", 0);
            double lat = r.d("lat", 0), lng = r.d("lon", 0);
            List<Integer> cates = new ArrayList<>();
            collect(s, cate, cates);
            List<JsonObject> list = map(s.select("missions", t -> cate <= 0 || cates.contains(num(t, "cate_id"))), t -> {
                JsonObject out = taskJson(s, t, uid);
                out.addProperty("distance", distance(lat, lng, dbl(t, "lat"), dbl(t, "lng")));
                return out;
            });
            String order = r.s("order") == null ? "time" : r.s("order");
            list.sort(order.equals("price") ? Comparator.comparing((JsonObject x) -> -dbl(x, "price"))
                    : order.equals("distance") ? Comparator.comparing((JsonObject x) -> dbl(x, "distance")) : Comparator.comparing((JsonObject x) -> -num(x, "id")));
            return page(r, list, "data");
        });
        s.route("GET", "mission/show/(\\d+)", r -> taskJson(s, s.row("missions", r.id(1), "任务"), r.token == null ? null : s.tokens.get(r.token)));
        s.route("POST", "mission/phone", r -> {
            int uid = r.myId();
            JsonObject t = s.row("missions", r.i("mission_id", 0), "任务");
            List<JsonObject> orders = s.select("phone_orders", x -> num(x, "user_id") == uid && num(x, "mission_id") == num(t, "id"));
            if (!orders.isEmpty() && num(orders.get(0), "status") == PAID) throw new Fail(422, "已经购买过该电话");
            return created(orders.isEmpty() ? s.insert("phone_orders", obj("user_id", uid, "mission_id", t.get("id"),
                    "title", t.get("title"), "total_amount", dbl(t, "phone_price"), "status", UNPAID)) : orders.get(0));
        });
        s.route("GET", "mission/check/state", r -> {
            JsonObject o = first(newest(mine(s, "phone_orders", r.myId())), 404, "没有查看电话的订单");
            return taskJson(s, s.table("missions").get(num(o, "mission_id")), r.myId());
        });
        s.route("POST", "upload", r -> {
            String type = r.contentType == null ? "" : r.contentType;
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n"), fn = part.indexOf("filename=\"");
                if (!type.contains("boundary=") || head < 0 || fn < 0 || fn > head) continue;
                String filename = part.substring(fn + 10, part.indexOf('"', fn + 10)), content = part.substring(head + 4, part.length() - 2);
                String name = s.hex(8) + (filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "");
                s.uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                return created(obj("url", "uploads/" + name, "visit_url", "http://127.0.0.1:" + s.port() + "/uploads/" + name));
            }
            throw new Fail(422, "需要上传文件");
        });
    }

    /** ServiceTypeBean: the types under pid, each with its "subs". */
    static List<JsonObject> serviceTree(BackendServer s, int pid) {
        return map(s.select("service_types", t -> num(t, "pid") == pid), t -> {
            JsonObject out = t.deepCopy();
            out.add("subs", arr(serviceTree(s, num(t, "id"))));
            return out;
        });
    }

    private static void collect(BackendServer s, int id, List<Integer> into) {
        into.add(id);
        s.select("service_types", t -> num(t, "pid") == id).forEach(t -> collect(s, num(t, "id"), into));
    }

    /** TaskBean: the phone number ("tel") only for a user who paid for it (phone_status 1). */
    static JsonObject taskJson(BackendServer s, JsonObject t, Integer uid) {
        JsonObject out = t.deepCopy();
        boolean bought = uid != null && !s.select("phone_orders", o -> num(o, "user_id") == uid
                && num(o, "mission_id") == num(t, "id") && num(o, "status") == PAID).isEmpty();
        if (!bought) out.remove("tel");
        out.addProperty("phone_status", bought ? 1 : 0);
        return out;
    }
}
