/*
 * Checks that each H5Navigator entry point, and each TransitActivity deep link, starts WebActivity
 * with the expected url extra. A bare Activity acts as the launcher, and next() pops the next
 * started intent after checking that it targets WebActivity. The session is cleared in setUp and
 * then filled per test. Some urls take the saved user's is_service and is_shop flags or the saved
 * location as query parameters, and without a saved location openNearbyStore starts nothing.
 */
package cn.evmerix.haoyinlai.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewTotalBean;
import cn.evmerix.haoyinlai.ApiUrls;
import cn.evmerix.haoyinlai.H5Constans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5NavigatorTest {
    private Activity activity;

    @Before
    public void setUp() {
        Session.clearSession();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent next() {
        // Throws if nothing was started, so a call that launched nothing fails here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachPageOpensItsUrl() {
        UserBean user = new UserBean();
        // These two values become the query string held in flags.
        user.setIs_service(1);
        user.setIs_shop(0);
        Session.saveToken("token");
        Session.saveUser(user);
        // The location is built with 121.47 first and 31.23 second, and the expected url reads
        // them as lon=121.47 and lat=31.23.
        Session.saveLocation(new LocationBean(121.47, 31.23, "南京路", "人民广场"));
        String h = H5Constans.H5_HOST;
        // Street and POI name are Chinese text, so the url must carry them percent-encoded.
        String where = "?lon=121.47&lat=31.23&street=" + Uri.encode("南京路") + "&POIName=" + Uri.encode("人民广场");
        String flags = "?is_service=1&is_shop=0";
        // Each key is the expected url and each value the call that should open it; LinkedHashMap
        // keeps insertion order, so the checks run in a fixed sequence.
        Map<String, Consumer<Activity>> pages = new LinkedHashMap<>();
        pages.put(h + "search/index", H5Navigator::openHelpPage);
        pages.put(h + "notice/detail?id=7", c -> H5Navigator.openOrderDetail(c, 7));
        pages.put(h + "affiche/index", H5Navigator::openAboutPage);
        pages.put(h + "classify/index", H5Navigator::openFeedbackPage);
        pages.put(h + "wallet/index", H5Navigator::openSettingsPage);
        pages.put(h + "site/index", H5Navigator::openWalletPage);
        pages.put(h + "shop/enter", H5Navigator::openMessagePage);
        pages.put(h + "setting/index", H5Navigator::openCertPage);
        String[] shopOrders = {"list", "payment", "affirm", "goods", "evaluate"};
        for (int i = 0; i < shopOrders.length; i++) {
            int index = i;
            // The index picks the tab name; for example openShopOrderPage(c, 2) should give
            // "shop/order/affirm?is_service=1&is_shop=0".
            pages.put(h + "shop/order/" + shopOrders[i] + flags, c -> H5Navigator.openShopOrderPage(c, index));
        }
        String[] serviceOrders = {"index", "payment", "affirm", "goods", "evaluate", "confirm"};
        for (int i = 0; i < serviceOrders.length; i++) {
            int index = i;
            // Six service tabs, so index 5 maps to "confirm".
            pages.put(h + "service/order/" + serviceOrders[i] + flags, c -> H5Navigator.openOrderTab(c, index));
        }
        pages.put(h + "shop/collected", H5Navigator::openShopApply);
        pages.put(h + "serve/enter", H5Navigator::openShopEnter);
        pages.put(h + "store/index?shop_id=3", c -> H5Navigator.openShop(c, 3));
        // The arguments are given as lat then lon, and the url keeps that order after shop_id.
        pages.put(h + "product/detail?shop_id=3&lat=31.23&lon=121.47&street=" + Uri.encode("南京路") + "&POIName=" + Uri.encode("上海"),
                c -> H5Navigator.openShopWithLocation(c, 3, 31.23, 121.47, "南京路", "上海"));
        pages.put(h + "shop/details?id=4", c -> H5Navigator.openProductDetail(c, 4));
        pages.put(h + "task/detail?id=5", c -> H5Navigator.openTaskDetail(c, 5));
        pages.put(h + "search/category?id=6&floor=2F", c -> H5Navigator.openItemPage(c, 6, "2F"));
        pages.put(h + "user/info", H5Navigator::openStorePage);
        pages.put(h + "agreement/index", H5Navigator::openAgreementPage);
        pages.put(h + "about/index", H5Navigator::openRecordPage);
        pages.put(h + "home/search?lat=31.23&lon=121.47", c -> H5Navigator.openLocation(c, 31.23, 121.47));
        pages.put(h + "home/visit?lat=31.23&lon=121.47&street=" + Uri.encode("南京路") + "&POIName=" + Uri.encode("上海"),
                c -> H5Navigator.openLocationWithAddress(c, 31.23, 121.47, "南京路", "上海"));
        pages.put(h + "message/index" + where, H5Navigator::openNearbyStore);
        pages.put(h + "task/add", H5Navigator::openCustomerService);
        pages.put(h + "task/organize" + where, H5Navigator::openNearbyStoreMap);
        pages.put(h + "task/join" + where, H5Navigator::openNearbyStoreList);
        pages.put(h + "task/success?order_id=A1", c -> H5Navigator.openTaskSuccess(c, "A1"));
        for (Map.Entry<String, Consumer<Activity>> page : pages.entrySet()) {
            page.getValue().accept(activity);
            // Each call must start exactly one activity; otherwise next() would pair this url with
            // another page's launch.
            assertEquals(page.getKey(), next().getStringExtra("url"));
        }
        H5Navigator.openNearbyStore(activity);
        // Besides the url, openNearbyStore also sets the page title.
        assertEquals("消息", next().getStringExtra("title"));
    }

    @Test
    public void orderSubmitSendsEveryItemAndNearbyWaitsForALocation() {
        // Two shops with one item each; the expected JSON renames product_sku_id to sku_id and
        // keeps the items in shop order.
        OrderPreviewTotalBean total = new Gson().fromJson("{\"shops\":[{\"items\":[{\"amount\":2,\"product_sku_id\":5}]},"
                + "{\"items\":[{\"amount\":1,\"product_sku_id\":9}]}]}", OrderPreviewTotalBean.class);
        H5Navigator.openOrderSubmit(activity, total);
        assertEquals(String.format(ApiUrls.PUT_MAKE_ORDER_URL, "[{\"amount\":2,\"sku_id\":5},{\"amount\":1,\"sku_id\":9}]"),
                next().getStringExtra("url"));

        H5Navigator.openNearbyStore(activity);
        // This test saves no location after setUp cleared the session, so nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deepLinksOpenTheirPages() {
        // Each row pairs a link with its expected url. Path ids are formatted into the url
        // templates, and both join links open the same page.
        String[][] links = {
                {"qmcg://app/store/order_detail/12", String.format(ApiUrls.ORDER_DETAIL_URL, "12")},
                {"qmcg://app/store/product_detail/34", String.format(ApiUrls.SHOP_DETAILS_URL, "34")},
                {"qmcg://app/shop/join/success", ApiUrls.ENTER_SERVE_URL},
                {"qmcg://app/shop/join", ApiUrls.ENTER_SERVE_URL}};
        for (String[] link : links) {
            TransitActivity transit = Robolectric.buildActivity(TransitActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]))).setup().get();
            Intent web = shadowOf(transit).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(link[1], web.getStringExtra("url"));
            // TransitActivity finishes once it has forwarded the link.
            assertTrue(transit.isFinishing());
        }
        TransitActivity other = Robolectric.buildActivity(TransitActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qmcg://app/unknown/1"))).setup().get();
        // A path no route matches starts nothing.
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
