/*
 * Hosts ShoppingCartFragment in a bare AppCompatActivity against the test server and checks what
 * reaches the server by reading its cart table back. Cart rows are added straight into the
 * server's tables. Logins and products that need the API go over HTTP: a WeChat login gives a
 * token, and a shop owner's form post creates a product with SKUs. Both the valid and the invalid
 * list are nested RecyclerViews, with an outer row per shop and an inner rv_items row per item,
 * which is why item, box and chip take positions. EventBus events drive reloads and clearing. Most
 * helpers need host to have run.
 */
package cn.evmerix.haoyinlai.ui.shoppingcart;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.evmerix.backend.BackendServer;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.dialog.SkuChooseBottomSheetDialogFragment;
import cn.evmerix.haoyinlai.event.CartUpdateEvent;
import cn.evmerix.haoyinlai.event.LoginSuccessEvent;
import cn.evmerix.haoyinlai.event.LogoutEvent;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart as MainActivity hosts it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartFragmentTest {
    /**
     * Taken from nanoTime so phone numbers differ between runs. phone() increments it on each
     * call.
     */
    private static int seq = (int) (System.nanoTime() % 100000);
    private BackendServer server;
    private AppCompatActivity activity;
    private ShoppingCartFragment fragment;
    /**
     * The user made by loginWithCart. cartAmount and the added cart rows depend on it, so
     * loginWithCart must run first.
     */
    private int uid;

    @Before
    public void setUp() {
        // Kept so tests can add rows directly and read them back.
        server = TestBackend.start();
        Session.clearSession();
    }

    @Test
    public void cartShowsBothListsTotalsSelectAllAndSubmits() {
        int[] skus = loginWithCart();
        host();
        assertEquals(1, list(R.id.recyclerView_valid).getAdapter().getItemCount());
        // The outer adapters count shops: 好店 in the valid list and 旧店 in the invalid list.
        assertEquals(1, list(R.id.recyclerView_invalid).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.divide).getVisibility());
        assertEquals("好店", ((TextView) list(R.id.recyclerView_valid).getChildAt(0).findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals(View.VISIBLE, item(R.id.recyclerView_invalid, 0, 0).findViewById(R.id.tv_goods_invalid).getVisibility());
        // An invalid item shows its invalid label and hides its checkbox, so it cannot be ticked.
        assertEquals(View.INVISIBLE, box(R.id.recyclerView_invalid, 0, 0).getVisibility());

        click(R.id.tv_balance);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        // Item 1 of the shop is 香蕉 at 5 × 1, which gives 5.00.
        box(R.id.recyclerView_valid, 0, 1).performClick();
        settle();
        assertEquals("合计 ￥5.00", text(R.id.tv_total_price));

        click(R.id.cb_all);
        // Select all adds 苹果 9.9 × 2 = 19.80 and 香蕉 5.00 for 24.80. The invalid 梨 is left out.
        assertEquals("合计 ￥24.80", text(R.id.tv_total_price));
        assertTrue(box(R.id.recyclerView_valid, 0, 0).isChecked() && box(R.id.recyclerView_valid, 0, 1).isChecked());
        assertTrue(((CheckBox) list(R.id.recyclerView_valid).getChildAt(0).findViewById(R.id.cb_shop)).isChecked());
        assertFalse(box(R.id.recyclerView_invalid, 0, 0).isChecked());

        click(R.id.tv_balance);
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The next activity's data and extras are joined into one string, so both valid SKU ids
        // can be searched for and 梨's id shown to be absent.
        String extras = extras(shadowOf(activity).getNextStartedActivity());
        assertTrue(extras, extras.contains("\"sku_id\":" + skus[0]) && extras.contains("\"sku_id\":" + skus[1]));
        assertFalse(extras, extras.contains("\"sku_id\":" + skus[2]));

        // Closing the cart while it reloads tells the closed screen nothing.
        EventBus.getDefault().post(new CartUpdateEvent());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        TestBackend.deliverLateAnswers();
    }

    @Test
    public void editModeDeletesTickedValidAndInvalidItemsOnTheServer() {
        int[] skus = loginWithCart();
        host();
        // The head's right button switches to edit mode, shown as 完成 with delete in place of
        // checkout.
        TextView right = fragment.getBaseHeadView().getHeadRightButton();
        right.performClick();
        settle();
        assertEquals("完成", right.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_balance).getVisibility());

        box(R.id.recyclerView_valid, 0, 0).performClick();
        // Ticks 苹果 and the invalid 梨 together, so one delete covers both lists.
        box(R.id.recyclerView_invalid, 0, 0).performClick();
        click(R.id.tv_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for both the server row to go and the success toast, since the delete is
        // asynchronous.
        TestBackend.await(() -> cartAmount(skus[0]) == 0 && "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cartAmount(skus[2]));
        assertEquals(1, cartAmount(skus[1]));

        // A delete the server refuses tells its error and no success.
        TestBackend.deliverLateAnswers();
        settle();
        ShadowToast.reset();
        // A token the server never issued, so the delete is refused with a login error.
        Session.saveToken("expired");
        // After the first delete only 香蕉 is left at shop 0, item 0.
        box(R.id.recyclerView_valid, 0, 0).performClick();
        click(R.id.tv_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> ShadowToast.showedToast("请登录"));
        TestBackend.deliverLateAnswers();
        assertFalse(ShadowToast.showedToast("删除成功"));
        // 香蕉 must still be in the cart.
        assertEquals(1, cartAmount(skus[1]));
    }

    @Test
    public void amountAndSkuChangesReachTheServer() {
        int[] skus = loginWithCart();
        String owner = phone();
        server.add("users", "name", owner, "phone", owner);
        server.addShop(owner, "衣铺", 0, 0);
        // The owner posts T恤 with four SKUs: 红 S at 10 (stock 5), 红 M at 12 (stock 0), 蓝 S at 11
        // (stock 5) and 蓝 M at 13 (stock 5).
        JsonObject product = post("store/shop/products", token(owner), "title=" + enc("T恤")
                + sku(0, 10, 5, "红", "S") + sku(1, 12, 0, "红", "M") + sku(2, 11, 5, "蓝", "S") + sku(3, 13, 5, "蓝", "M"));
        int redS = skuId(product, 0), blueM = skuId(product, 3);
        // The T恤 shop becomes the second shop row in the valid list, after 好店.
        server.add("cart", "user_id", uid, "product_sku_id", redS, "amount", 1);
        host();

        // Pressing add on 香蕉 must raise its server amount from 1 to 2.
        item(R.id.recyclerView_valid, 0, 1).findViewById(R.id.tv_add).performClick();
        TestBackend.await(() -> cartAmount(skus[1]) == 2);

        item(R.id.recyclerView_valid, 1, 0).findViewById(R.id.tv_goods_sku).performClick();
        TestBackend.await(() -> sheet() != null && sheet().getView() != null);
        settle();
        View sheet = sheet().getView();
        // The sheet opens on the cart's SKU, 红 S at 10.00.
        assertEquals("￥10.00", ((TextView) sheet.findViewById(R.id.tv_price)).getText().toString());
        // In the chip grid, row 1 holds the sizes and column 1 is M. With 红 chosen, M is disabled
        // because 红 M has no stock.
        assertFalse("红 has no M in stock", chip(sheet, 1, 1).isEnabled());
        chip(sheet, 1, 0).performClick();
        settle();
        // After pressing S the price spans all four SKUs, 10 to 13.
        assertEquals("￥10.00-13.00", ((TextView) sheet.findViewById(R.id.tv_price)).getText().toString());
        chip(sheet, 0, 1).performClick();
        settle();
        // With 蓝 chosen, M has stock and is enabled.
        assertTrue(chip(sheet, 1, 1).isEnabled());
        chip(sheet, 1, 1).performClick();
        settle();
        assertEquals("￥13.00", ((TextView) sheet.findViewById(R.id.tv_price)).getText().toString());
        sheet.findViewById(R.id.confirm).performClick();
        // Confirming moves the cart row from 红 S to 蓝 M on the server.
        TestBackend.await(() -> cartAmount(blueM) == 1 && cartAmount(redS) == 0);
        TestBackend.await(() -> {
            settle();
            return "蓝 M".equals(((TextView) item(R.id.recyclerView_valid, 1, 0).findViewById(R.id.tv_goods_sku)).getText().toString());
        });

        // The same sheet shown again for 苹果 (one SKU, 9.9) starts from that product alone.
        item(R.id.recyclerView_valid, 0, 0).findViewById(R.id.tv_goods_sku).performClick();
        // Waits for a new sheet view, so the check cannot read the earlier sheet.
        TestBackend.await(() -> sheet() != null && sheet().getView() != null && sheet().getView() != sheet);
        settle();
        assertEquals("￥9.90", ((TextView) sheet().getView().findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void productDeletedByItsShopJoinsTheInvalidItems() throws Exception {
        loginWithCart();
        String owner = phone(), ownerToken;
        server.add("users", "name", owner, "phone", owner);
        server.addShop(owner, "衣铺", 0, 0);
        JsonObject product = post("store/shop/products", ownerToken = token(owner), "title=" + enc("T恤") + sku(0, 10, 5, "红", "S"));
        server.add("cart", "user_id", uid, "product_sku_id", skuId(product, 0), "amount", 1);
        HttpURLConnection delete = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/store/shop/products/" + product.get("id")).openConnection();
        delete.setRequestMethod("DELETE");
        delete.setRequestProperty("Authorization", "Bearer " + ownerToken);
        // The shop deletes the product through the API, leaving its SKU in the user's cart.
        assertEquals(204, delete.getResponseCode());

        host();
        assertEquals(1, list(R.id.recyclerView_valid).getAdapter().getItemCount());
        // Two shop rows are now invalid: 旧店 with 梨 and, at position 1, the T恤 shop.
        assertEquals(2, list(R.id.recyclerView_invalid).getAdapter().getItemCount());
        assertEquals("T恤", ((TextView) item(R.id.recyclerView_invalid, 1, 0).findViewById(R.id.tv_goods_title)).getText().toString());
    }

    @Test
    public void loggedOutShowsEmptyLayoutAndEventsReload() {
        host();
        // A view made again for the same fragment (a detach and attach) still gets the events.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Logged out, the empty layout shows with no load attempted.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        settle();
        assertNull("no request, so no error", ShadowToast.getTextOfLatestToast());

        loginWithCart();
        // LoginSuccessEvent makes the fragment load the cart for the new token.
        EventBus.getDefault().post(new LoginSuccessEvent());
        TestBackend.await(() -> list(R.id.recyclerView_valid).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());

        int shop = server.addShop(null, "新店", 0, 0);
        server.add("cart", "user_id", uid, "product_sku_id", server.addProduct(shop, "桃", 2, 5, 0), "amount", 1);
        // CartUpdateEvent reloads the cart, so the new shop's 桃 row adds a second shop.
        EventBus.getDefault().post(new CartUpdateEvent());
        TestBackend.await(() -> list(R.id.recyclerView_valid).getAdapter().getItemCount() == 2);

        Session.clearSession();
        EventBus.getDefault().post(new LogoutEvent());
        // Checked without waiting: logout clears both lists at once.
        assertEquals(0, list(R.id.recyclerView_valid).getAdapter().getItemCount());
        assertEquals(0, list(R.id.recyclerView_invalid).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());
    }

    /** A logged-in user whose cart holds 苹果 (9.9 × 2) and 香蕉 (5 × 1) of one shop, and 梨 beyond its stock. */
    private int[] loginWithCart() {
        String phone = phone();
        // The user id is kept in uid for later cart rows and for cartAmount.
        uid = server.add("users", "name", phone, "phone", phone);
        Session.saveToken(token(phone));
        int shopA = server.addShop(null, "好店", 0, 0);
        int shopB = server.addShop(null, "旧店", 0, 0);
        int[] skus = {server.addProduct(shopA, "苹果", 9.9, 10, 0), server.addProduct(shopA, "香蕉", 5, 10, 0),
                server.addProduct(shopB, "梨", 3, 1, 0)};
        server.add("cart", "user_id", uid, "product_sku_id", skus[0], "amount", 2);
        server.add("cart", "user_id", uid, "product_sku_id", skus[1], "amount", 1);
        server.add("cart", "user_id", uid, "product_sku_id", skus[2], "amount", 2);
        return skus;
    }

    /**
     * When logged in, waits until the first valid row arrives, so tests start from a loaded cart.
     * When logged out, no load happens, so there is nothing to wait for.
     */
    private void host() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new ShoppingCartFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        if (Session.isLoggedIn()) {
            TestBackend.await(() -> list(R.id.recyclerView_valid).getAdapter().getItemCount() > 0);
        }
        settle();
    }

    /**
     * Runs 50 ms of main-looper time, enough for posted layout and click handling.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * The shop index is an outer adapter position and the item index is an inner one. Both rows
     * must already be laid out, or the holder lookup returns null.
     */
    private View item(int listId, int shop, int item) {
        RecyclerView items = list(listId).findViewHolderForAdapterPosition(shop).itemView.findViewById(R.id.rv_items);
        return items.findViewHolderForAdapterPosition(item).itemView;
    }

    private CheckBox box(int listId, int shop, int item) {
        return item(listId, shop, item).findViewById(R.id.cb_item);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SkuChooseBottomSheetDialogFragment sheet() {
        // The SKU sheet is shown in the fragment's child manager under the tag "sku".
        return (SkuChooseBottomSheetDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("sku");
    }

    private static View chip(View sheet, int attribute, int value) {
        // Attribute rows follow the product's attribute order (0 is 颜色, 1 is 尺码), and values
        // follow their first appearance, so 红 and S come first.
        ViewGroup row = (ViewGroup) ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getChildAt(attribute);
        return ((RecyclerView) row.findViewById(R.id.ry_type_list)).getChildAt(value);
    }

    private int cartAmount(int sku) {
        // Sums the amounts of the user's rows for one SKU. It gives 0 when no row is left, which
        // is how a deletion shows.
        return server.rows("cart").stream().filter(r -> r.get("user_id").getAsInt() == uid && r.get("product_sku_id").getAsInt() == sku)
                .mapToInt(r -> r.get("amount").getAsInt()).sum();
    }

    private static String extras(Intent intent) {
        // String.valueOf writes "null" when there is no data. Every extra is then appended as a
        // string, so a search can match any key.
        StringBuilder all = new StringBuilder(String.valueOf(intent.getDataString()));
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) all.append(' ').append(extras.get(key));
        return all.toString();
    }

    private static String phone() {
        // For example, seq 4242 gives "1390" + 1004242 = "13901004242", 11 digits.
        return "1390" + (1000000 + seq++);
    }

    private static String sku(int i, double price, int stock, String color, String size) {
        // For example, sku(0, 10, 5, "红", "S") starts "&skus[0][price]=10.0&skus[0][stock]=5".
        // Names and colours are URL-encoded, while the size is added as it is.
        String k = "&skus[" + i + "]";
        return k + "[price]=" + price + k + "[stock]=" + stock + k + "[attributes][0][name]=" + enc("颜色") + k
                + "[attributes][0][value]=" + enc(color) + k + "[attributes][1][name]=" + enc("尺码") + k + "[attributes][1][value]=" + size;
    }

    private static int skuId(JsonObject product, int i) {
        // Reads data.skus.data[i].sku_id from the created product, in the order the SKUs were
        // posted.
        return product.getAsJsonObject("skus").getAsJsonArray("data").get(i).getAsJsonObject().get("sku_id").getAsInt();
    }

    /** Logs the account in through the replacement's WeChat path (the only login with no password). */
    private String token(String phone) {
        server.linkWechat("wx-" + phone, phone);
        // Ties the code "wx-" plus the phone to the user, then trades it for an access token.
        return post("authorizations/socials/wexin", null, "access_token=wx-" + phone).get("access_token").getAsString();
    }

    private JsonObject post(String path, String token, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // getInputStream throws for 4xx and 5xx answers, so the error stream is read instead.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] b = new byte[4096];
                // Reads until read returns -1. A 4096-byte buffer never reads 0.
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            }
            // Returns the "data" object of the JSON answer. Any failure becomes an AssertionError,
            // so the test fails at the call.
            return new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String enc(String s) {
        try {
            // Form values must be UTF-8 percent-encoded to match the form content type.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
