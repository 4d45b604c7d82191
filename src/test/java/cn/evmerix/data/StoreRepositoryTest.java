/*
 * Drives the shop-owner and mall calls of the store and user repositories against the test
 * backend, and checks both the callback results and the rows the backend stored. Each test
 * registers a new user first, so calls run as that user. Got collects a single result and Page
 * collects a page, while rows and num read backend tables by predicate. One test points the base
 * URL at a closed port to show that category and product edits use it.
 */
package cn.evmerix.data;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.mall.BannerBean;
import cn.evmerix.data.data.bean.mall.CategoryBean;
import cn.evmerix.data.data.bean.mall.CollectionBean;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.data.data.bean.mall.GoodsTypeBean;
import cn.evmerix.data.data.bean.mall.NearbyBean;
import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.data.data.bean.mall.StoreDetailBean;
import cn.evmerix.data.data.bean.mall.postBean.GoodsDescriptionPostBean;
import cn.evmerix.data.data.bean.mall.postBean.SkuInfoPostBean;
import cn.evmerix.data.data.bean.user.AccountBean;
import cn.evmerix.data.data.bean.user.StoreIncomeBean;
import cn.evmerix.data.data.generalProvider.StoreRepository;
import cn.evmerix.data.data.generalProvider.UserRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Shop owner API, mall API (StoreRepository, UserRepository). */
public class StoreRepositoryTest extends BackendTestBase {
    private final StoreRepository store = new StoreRepository();

    /**
     * Builds one SKU with a price, a stock and a single attribute rule whose value is the given
     * size, so two SKUs with sizes 大 and 小 share one attribute key.
     */
    private static SkuInfoPostBean sku(double price, int stock, String size) {
        SkuInfoPostBean sku = new SkuInfoPostBean();
        sku.setPrice(price);
        sku.setStock(stock);
        sku.setUnit("斤");
        SkuInfoPostBean.Rule rule = new SkuInfoPostBean.Rule();
        rule.setKey("规格");
        rule.setValue(size);
        sku.setAttributes(Collections.singletonList(rule));
        return sku;
    }

    /**
     * Builds one description part; the test passes type 1 with text and type 2 with an image name.
     */
    private static GoodsDescriptionPostBean part(int type, String body) {
        GoodsDescriptionPostBean bean = new GoodsDescriptionPostBean();
        bean.setType(type);
        bean.setBody(body);
        return bean;
    }

    @Test
    public void ownerOpensShopFilesCategoriesAndManagesProducts() {
        int owner = register(newPhone()).getId();
        Got<EmptyBean> shop = new Got<>();
        store.createShop("果园", "logo.png", "Li", "0571", "水果", "新鲜", Arrays.asList("a.png", "b.png"), 3, "文一路", 30.27, 120.15, shop);
        shop.value();
        Got<ShopBean> updated = new Got<>();
        // Passing null for the image list on update leaves the stored shop with an empty images
        // array, as the assertion below checks.
        store.updateShop("果园2", "logo.png", "Li", "0571", "水果", "新鲜", null, 3, "文一路", 30.27, 120.15, updated);
        updated.value();
        JsonObject row = rows("shops", s -> num(s, "user_id") == owner).get(0);
        int shopId = num(row, "id");
        assertEquals("果园2", row.get("name").getAsString());
        assertEquals(0, row.getAsJsonArray("images").size());

        Got<GoodsTypeBean> category = new Got<>();
        store.createShopCategory(shopId, 0, "苹果", category);
        category.value();
        int categoryId = num(rows("shop_categories", c -> num(c, "shop_id") == shopId).get(0), "id");
        Got<GoodsBean> product = new Got<>();
        store.createProduct(1, categoryId, "红富士", "脆甜", Arrays.asList(part(1, "Fresh"), part(2, "a.jpg")),
                Collections.singletonList("p.png"), 6, Arrays.asList(sku(9.9, 5, "大"), sku(6.5, 8, "小")), true, product);
        // The two SKUs come back as two SKU entries and as one attribute with two items, one per
        // size.
        assertEquals(2, product.value().getSkus().getData().size());
        assertEquals(2, product.value().getSku_attributes().get(0).getItems().size());
        JsonObject stored = rows("products", p -> num(p, "shop_id") == shopId).get(0);
        // The text part is stored followed by a line break, and the image part as an img tag
        // followed by another, joined in the given order.
        assertEquals("Fresh<br><img src=\"a.jpg\"><br>", stored.get("description").getAsString());
        // The stored product price is the lowest SKU price: 6.5 rather than 9.9.
        assertEquals(6.5, stored.get("price").getAsDouble(), 0);
        int productId = num(stored, "id");

        Page<GoodsBean> inCategory = new Page<>();
        store.loadShopProducts(shopId, categoryId, "1", 1, 10, inCategory);
        assertEquals(1, inCategory.list().size());
        Got<GoodsBean> offSale = new Got<>();
        // The final false takes the product off sale, so the on-sale listing below comes back
        // empty although the product still exists until it is deleted.
        store.updateProduct(productId, 1, categoryId, "红富士", "desc", "脆甜", null, 6, 12, false, offSale);
        offSale.value();
        Page<GoodsBean> onSale = new Page<>();
        store.loadShopProductsOnSale(shopId, "1", 1, 10, onSale);
        assertEquals(0, onSale.list().size());
        Got<StoreDetailBean> detail = new Got<>();
        store.loadShopDetail(shopId, detail);
        assertNotNull(detail.value());

        Got<EmptyBean> delete = new Got<>();
        store.deleteProduct(productId, delete);
        delete.value();
        assertTrue(rows("products", p -> num(p, "id") == productId).isEmpty());
    }

    @Test
    public void shopCategoryAndProductEditsGoToTheBaseUrl() throws Exception {
        // Opening a socket on port 0 picks a free port, and closing it leaves nothing listening
        // there, so every request fails with a connection error that names that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BaseApi.baseUrl = "http://127.0.0.1:" + port + "/api/";
        try {
            Got<GoodsTypeBean> created = new Got<>(), updated = new Got<>();
            Got<EmptyBean> deleted = new Got<>();
            Got<GoodsBean> edited = new Got<>();
            store.createShopCategory(1, 0, "苹果", created);
            store.updateShopCategory(1, 2, "梨", 0, updated);
            store.deleteShopCategory(1, 2, "梨", 0, deleted);
            store.updateProduct(3, 1, 2, "梨", "", "", null, 0, 0, true, edited);
            for (Got<?> got : Arrays.asList(created, updated, deleted, edited)) {
                // Each error text contains the port, which shows that category create, update and
                // delete and the product edit all went to the configured base URL.
                assertTrue(got.error(), got.error().contains(String.valueOf(port)));
            }
        } finally {
            // The base URL is reset even when an assertion fails, so later tests are not sent to
            // the closed port.
            BaseApi.baseUrl = "";
        }
    }

    @Test
    public void shopsAreFoundByNameAndDistanceAndIncomeBalanceWithdrawComputed() {
        String phone = newPhone();
        register(phone);
        // Both shop names contain the phone number, so the name search below finds exactly these
        // two. The near shop sits a fraction of a degree from the query point and the far one a
        // full degree away.
        int near = server.addShop(phone, "近店" + phone, 30.001, 120.001);
        server.addShop(null, "远店" + phone, 31.0, 121.0);
        Page<ShopBean> found = new Page<>();
        store.searchShops(phone, 1, 10, found);
        assertEquals(2, found.list().size());
        Page<ShopBean> nearby = new Page<>();
        // With a page size of 1, only one shop is returned, and the meta reports a further page.
        store.loadNearbyShops(120.0, 30.0, 1, 1, nearby);
        assertEquals(1, nearby.list().size());
        assertTrue(nearby.meta.isHasNext());
        Page<NearbyBean> stores = new Page<>();
        store.loadNearbyStores("30.0", "120.0", 1, 100, stores);
        assertTrue(stores.list().size() >= 2);

        // The owner gets a balance of 50. Withdrawing 20 leaves 30 and one withdraw record, and a
        // later request for 31 exceeds the 30 left and is rejected with the balance error.
        server.giveBalance(phone, 50);
        UserRepository users = new UserRepository();
        Got<AccountBean> income = new Got<>();
        users.loadShopIncome(income);
        assertNotNull(income.value());
        Got<EmptyBean> withdraw = new Got<>();
        users.withdraw(20, near, withdraw);
        withdraw.value();
        Page<StoreIncomeBean> balances = new Page<>();
        users.loadBalances("withdraw", 1, 10, balances);
        assertEquals(1, balances.list().size());
        assertEquals(30.0, rows("users", u -> phone.equals(u.get("phone").getAsString())).get(0).get("balance").getAsDouble(), 0);
        Got<EmptyBean> tooMuch = new Got<>();
        users.withdraw(31, near, tooMuch);
        assertEquals("提现金额超出余额", tooMuch.error());
    }

    @Test
    public void mallListsBannersCategoriesProductsAndKeepsFavourites() {
        register(newPhone());
        // A banner at the home carousel position makes the home banner list non-empty, and it
        // arrives as one page with no next page.
        server.add("banners", "position", "home/carousel", "image", "b1.png");
        Page<BannerBean> banners = new Page<>();
        store.loadHomeBanners(banners);
        assertFalse(banners.list().isEmpty());
        assertFalse(banners.meta.isHasNext());
        Page<CategoryBean> categories = new Page<>();
        store.loadCategories(categories);
        assertTrue(categories.list().size() >= 3);

        // The nanoTime suffix makes the title unique, so the title search below matches only the
        // one product added next.
        String title = "梨" + System.nanoTime();
        int shopId = server.addShop(null, "梨店", 30, 120);
        int skuId = server.addProduct(shopId, title, 4.5, 9, 0);
        int productId = num(rows("products", p -> title.equals(p.get("title").getAsString())).get(0), "id");
        Page<GoodsBean> search = new Page<>();
        store.searchProducts(title, "price", "asc", 1, 10, search);
        assertEquals(1, search.list().size());
        Page<GoodsBean> byCategory = new Page<>(), recommended = new Page<>();
        store.loadProductsByCategory(0, "updated_at", "desc", 1, 100, byCategory);
        assertFalse(byCategory.list().isEmpty());
        store.loadRecommendedProducts(1, 100, recommended);
        assertFalse(recommended.list().isEmpty());
        Got<GoodsBean> detail = new Got<>();
        store.loadProductDetail(productId, detail);
        assertEquals(skuId, detail.value().getSkus().getData().get(0).getSku_id());
        // A second product whose title also contains the search title costs 9.9, and sorting by
        // price ascending still puts the 4.5 product first.
        server.addProduct(shopId, title + "大", 9.9, 9, 0);
        Page<GoodsBean> inShop = new Page<>();
        store.searchShopProducts(title, "price", "asc", shopId, inShop);
        assertEquals(4.5, inShop.list().get(0).getPrice(), 0);

        Got<EmptyBean> favourite = new Got<>();
        store.addProductFavorite(productId, favourite);
        favourite.value();
        Got<EmptyBean> again = new Got<>();
        // Favouriting the same product twice is refused with the already-favourited error, and the
        // list below still holds a single entry.
        store.addProductFavorite(productId, again);
        assertEquals("已经收藏过了", again.error());
        Page<CollectionBean> products = new Page<>();
        store.loadFavorites(0, true, 1, 10, products);
        assertEquals(1, products.list().size());
        Got<EmptyBean> removed = new Got<>();
        store.removeProductFavorite(productId, removed);
        removed.value();
        Page<CollectionBean> none = new Page<>();
        store.loadFavorites(0, true, 1, 10, none);
        assertEquals(0, none.list().size());
    }
}
