/*
 * Checks a row of RecommendGoodsFragment. With a location stored in the Session, the product with
 * the highest sales comes first and shows its price, its shop's name and the distance from the
 * stored location.
 */
package cn.evmerix.haoyinlai.ui.index2;

import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.LocationBean;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.haoyinlai.R;
import cn.evmerix.haoyinlai.ui.ListScreenTest;
import cn.evmerix.testing.TestBackend;

import static org.junit.Assert.assertEquals;

public class RecommendGoodsFragmentTest extends ListScreenTest {

    @Test
    public void goodsShowTheBestSellerWithItsShopAndDistance() {
        // The session location and the shop differ only by 0.01° of longitude. At 23.13° latitude
        // that is about 1.11 km × cos 23.13°, roughly 1.02 km, which is shown as "1.0km".
        Session.saveLocation(new LocationBean(113.26, 23.13, "中山路", "广场"));
        int shop = server.addShop(null, "果园", 23.13, 113.27);
        String title = "爆款" + newPhone();
        // The very large sold_count puts this product ahead of any other product on the server.
        server.add("products", "shop_id", shop, "title", title, "on_sale", 1, "sold_count", 1_000_000, "price", 19.9,
                "images", new JsonArray(), "skus", new JsonArray());
        RecommendGoodsFragment fragment = host(new RecommendGoodsFragment());
        TestBackend.await(() -> items(fragment).getItemCount() > 0);
        settle();

        assertEquals(title, ((GoodsBean) items(fragment).getItems().get(0)).getTitle());
        android.view.View row = list(fragment).findViewHolderForAdapterPosition(0).itemView;
        // The price is shown as stored, 19.9, with no padding to two decimals.
        assertEquals("￥19.9", text(row, R.id.tv_price));
        assertEquals("果园", text(row, R.id.tv_shop));
        assertEquals("1.0km", text(row, R.id.tv_distance));
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
