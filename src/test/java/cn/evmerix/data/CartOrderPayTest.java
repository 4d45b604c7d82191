/*
 * Exercises cart, order and payment calls against the test server, checking each step both by the
 * callback result and by the server's rows. The helpers addressOf and order build an address and a
 * one-item order for a user. The three tests then cover cart edits, order preview and coupons,
 * listing and cancel, and payment through shipping, confirmation and review. The tests switch the
 * acting user by calling register or login.
 */
package cn.evmerix.data;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.evmerix.data.data.api.yc.OrderStatus;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.mall.CommentBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewTotalBean;
import cn.evmerix.data.data.bean.order.CouponBean;
import cn.evmerix.data.data.bean.order.ItemBean;
import cn.evmerix.data.data.bean.order.OrderBean;
import cn.evmerix.data.data.bean.order.OrderCountBean;
import cn.evmerix.data.data.bean.order.OrderListBean;
import cn.evmerix.data.data.bean.order.ShopCouponBean;
import cn.evmerix.data.data.bean.order.post.OrderShopsPostBean;
import cn.evmerix.data.data.bean.order.post.OrderSkuPostBean;
import cn.evmerix.data.data.bean.pay.AlipayBean;
import cn.evmerix.data.data.bean.pay.WechatPayBean;
import cn.evmerix.data.data.bean.shoppingcar.ShoppingCarBean;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.generalProvider.CartService;
import cn.evmerix.data.data.generalProvider.OrderService;
import cn.evmerix.data.data.generalProvider.PayService;
import cn.evmerix.data.data.generalProvider.StoreRepository;
import cn.evmerix.data.data.generalProvider.UserRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cart API, order API, payment API (CartService, OrderService, PayService). */
public class CartOrderPayTest extends BackendTestBase {
    private final CartService cart = new CartService();
    private final OrderService orders = new OrderService();
    private final PayService pay = new PayService();

    /**
     * Adds an address for the user and returns its server id. It takes the user's first addresses
     * row, so repeated calls for the same user keep returning the address added first.
     */
    private int addressOf(int userId) {
        Got<AddressBean> address = new Got<>();
        new UserRepository().addAddress(userId, "浙江", "杭州", "西湖区", "文一路1号", "Li", "13000000000", true, address);
        address.value();
        return num(rows("addresses", a -> num(a, "user_id") == userId).get(0), "id");
    }

    /** Orders amount of the SKU with the given coupon (0: none); returns the server's order. */
    private JsonObject order(int userId, int shopId, int skuId, int amount, int couponId) {
        OrderSkuPostBean item = new OrderSkuPostBean();
        item.setSkuId(skuId);
        item.setAmount(amount);
        OrderShopsPostBean shop = new OrderShopsPostBean();
        shop.setShopId(shopId);
        shop.setRemark("快点");
        Page<OrderBean> created = new Page<>();
        orders.createOrder(addressOf(userId), Collections.singletonList(item), Collections.singletonList(shop), couponId, true, created);
        // One shop yields exactly one order. The helper then takes the user's last orders row,
        // which relies on the server keeping rows in creation order.
        assertEquals(1, created.list().size());
        List<JsonObject> mine = rows("orders", o -> num(o, "user_id") == userId);
        return mine.get(mine.size() - 1);
    }

    @Test
    public void cartAddsChangesAmountAndItemRemovesAndReloads() {
        register(newPhone());
        int shopId = server.addShop(null, "茶店", 30, 120);
        // Traced from the assertions: green costs 12.5 with 10 in stock, and black has only 2 in
        // stock, which is why asking for 3 later fails.
        int green = server.addProduct(shopId, "绿茶", 12.5, 10, 3), black = server.addProduct(shopId, "红茶", 20, 2, 3);
        Got<EmptyBean> add = new Got<>(), amount = new Got<>();
        cart.addCartItem(2, green, add);
        add.value();
        // The amount is set, not added: after adding 2 and updating to 5, the cart holds 5 and
        // total_amount is 5, not 7.
        cart.updateCartItemAmount(5, green, amount);
        amount.value();
        Got<ShoppingCarBean> loaded = new Got<>();
        cart.loadCart(true, loaded);
        ItemBean item = loaded.value().getShops().getEnable().get(0).getItems().get(0);
        assertEquals(5, item.getAmount());
        assertEquals(12.5, item.getPrice(), 0);
        assertEquals(5, loaded.value.getTotal_amount());

        Got<EmptyBean> tooMany = new Got<>(), change = new Got<>();
        // updateCartItem moves the same cart line to the black SKU. An amount of 3 exceeds its
        // stock of 2 and gets the stock error, while 2 is accepted.
        cart.updateCartItem(item.getId(), 3, black, tooMany);
        assertEquals("库存不足", tooMany.error());
        cart.updateCartItem(item.getId(), 2, black, change);
        change.value();
        Got<EmptyBean> remove = new Got<>();
        // The line now holds black, so removing black by SKU id empties the cart, as both the
        // reloaded cart and the server's cart table show.
        cart.removeCartItems(new int[]{black}, remove);
        remove.value();
        Got<ShoppingCarBean> reloaded = new Got<>();
        cart.reloadCart(reloaded);
        assertTrue(reloaded.value().getShops().getEnable().isEmpty());
        assertTrue(rows("cart", c -> num(c, "product_sku_id") == black).isEmpty());
    }

    @Test
    public void previewCreateListCountDetailCancelAndCoupon() {
        String ownerPhone = newPhone();
        register(ownerPhone);
        // The owner is still the session user, so the shop coupon is created as the owner. The
        // buyer registers only afterwards and becomes the session user for the preview, orders,
        // claim and cancel.
        int shopId = server.addShop(ownerPhone, "米店", 30, 120);
        int rice = server.addProduct(shopId, "大米", 12.5, 10, 3);
        Got<ShopCouponBean> coupon = new Got<>();
        orders.createShopCoupon("满减", 1, 5, shopId, coupon);
        coupon.value();
        int couponId = num(rows("coupons", c -> num(c, "shop_id") == shopId).get(0), "id");
        Page<CouponBean> shopCoupons = new Page<>();
        orders.loadShopCoupons(shopId, shopCoupons);
        assertEquals(1, shopCoupons.list().size());

        int buyer = register(newPhone()).getId();
        OrderPreviewSubmitBean submit = new OrderPreviewSubmitBean();
        submit.setSku_id(rice);
        submit.setAmount(2);
        Got<OrderPreviewTotalBean> preview = new Got<>();
        orders.previewOrder(new ArrayList<>(Collections.singletonList(submit)), preview);
        assertEquals(2, preview.value().getShops().get(0).getItems().get(0).getAmount());

        JsonObject plain = order(buyer, shopId, rice, 2, 0);
        // Worked total: 2 × 12.5 = 25, plus the last addProduct argument 3, gives 28. The coupon's
        // 5 off later brings the same order to 23, and a second claim of that coupon must fail.
        assertEquals(28.0, plain.get("total_amount").getAsDouble(), 0);
        Got<EmptyBean> claim = new Got<>(), claimAgain = new Got<>();
        orders.claimCoupon(couponId, claim);
        claim.value();
        orders.claimCoupon(couponId, claimAgain);
        assertEquals("优惠券已领过或已领完", claimAgain.error());
        Got<CouponBean> mine = new Got<>();
        orders.loadCoupon(couponId, mine);
        mine.value();
        assertEquals(23.0, order(buyer, shopId, rice, 2, couponId).get("total_amount").getAsDouble(), 0);

        Page<OrderListBean> unpaid = new Page<>();
        // Status 100 lists unpaid orders: both orders placed here, with and without the coupon.
        orders.loadOrders(new OrderStatus("100"), 1, 10, unpaid);
        assertEquals(2, unpaid.list().size());
        Got<OrderCountBean> count = new Got<>();
        orders.loadOrderCount(count);
        count.value();
        Got<OrderListBean> detail = new Got<>();
        orders.loadOrder(num(plain, "id"), detail);
        detail.value();
        Got<EmptyBean> cancel = new Got<>();
        orders.cancelOrder(num(plain, "id"), cancel);
        cancel.value();
        // Cancel sets status 210 and returns the stock: 10 − 2 − 2 for the two orders, then + 2
        // back, gives 8.
        assertEquals(210, num(rows("orders", o -> num(o, "id") == num(plain, "id")).get(0), "status"));
        assertEquals(8, num(server.rows("products").stream().filter(p -> num(p, "shop_id") == shopId).findFirst().get()
                .getAsJsonArray("skus").get(0).getAsJsonObject(), "stock"));
    }

    @Test
    public void onlinePaymentsGiveParametersOnlyAndBalancePaysThenShipConfirmReview() {
        String ownerPhone = newPhone(), buyerPhone = newPhone();
        register(ownerPhone);
        int shopId = server.addShop(ownerPhone, "鱼店", 30, 120);
        // Price 30, stock 5 and 0 as the last argument, so this order totals exactly 30.
        int fish = server.addProduct(shopId, "鲈鱼", 30, 5, 0);
        int buyer = register(buyerPhone).getId();
        JsonObject order = order(buyer, shopId, fish, 1, 0);
        List<Integer> ids = Collections.singletonList(num(order, "id"));

        Got<AlipayBean> deposit = new Got<>();
        pay.payWithAlipay(deposit);
        // The deposit payment only returns parameters, and its 800.0 matches the
        // store_cash_deposit of 800 in the config test.
        assertTrue(deposit.value().getData().getPay_params().contains("800.0"));
        Got<WechatPayBean> wechat = new Got<>();
        pay.payOrdersWithWechat("order", ids, 0, wechat);
        assertTrue(wechat.value().getData().getPay_params().has("prepayid"));
        Got<WechatPayBean> poor = new Got<>();
        pay.payOrdersWithBalance("order", ids, 0, poor);
        assertEquals("余额不足", poor.error());
        // The row is re-read from the server to see the current status: still 100 after the WeChat
        // parameters and the failed balance payment.
        assertEquals(100, num(rows("orders", o -> num(o, "id") == num(order, "id")).get(0), "status"));

        server.giveBalance(buyerPhone, 40);
        Got<WechatPayBean> paid = new Got<>();
        pay.payOrdersWithBalance("order", ids, 0, paid);
        assertEquals("支付成功", paid.value().getData().getInfo());
        // Worked balance: 40 given − 30 for the order = 10.
        assertEquals(10.0, rows("users", u -> num(u, "id") == buyer).get(0).get("balance").getAsDouble(), 0);

        Got<cn.evmerix.data.data.bean.user.UserBean> owner = new Got<>();
        // Logging in as the owner with the password register set makes the ship step (status 300)
        // and the shop order list run as the shop's owner. The buyer logs back in before
        // confirming.
        new UserRepository().login(ownerPhone, "secret1", owner);
        owner.value();
        Got<CouponBean> ship = new Got<>();
        orders.setOrderStatus(num(order, "id"), 300, ship);
        ship.value();
        Page<OrderListBean> shopOrders = new Page<>();
        orders.loadShopOrders(new OrderStatus("300"), 1, 10, shopOrders);
        assertEquals(1, shopOrders.list().size());
        Got<cn.evmerix.data.data.bean.user.UserBean> back = new Got<>();
        new UserRepository().login(buyerPhone, "secret1", back);
        back.value();
        Got<EmptyBean> confirm = new Got<>();
        orders.confirmOrder(num(order, "id"), confirm);
        confirm.value();

        // The item and product ids come from the items array of the row fetched right after the
        // order was created.
        int itemId = num(order.getAsJsonArray("items").get(0).getAsJsonObject(), "id");
        int productId = num(order.getAsJsonArray("items").get(0).getAsJsonObject(), "product_id");
        Got<EmptyBean> review = new Got<>();
        new StoreRepository().createReview(itemId, productId, 4, fish, "好吃", null, review);
        review.value();
        Page<CommentBean> reviews = new Page<>();
        new StoreRepository().loadReviews(productId, 1, 10, reviews);
        assertEquals(1, reviews.list().size());
        assertFalse(rows("reviews", r -> num(r, "product_id") == productId).isEmpty());
    }
}
