/*
 * Wraps the cart endpoint: every method sends one request to the same store/cart path, and the
 * HTTP verb picks the operation: fetchBean to read, postForm to add, put to change and delete to
 * remove. Each method builds a string-to-string parameter map and hands the Call to addRequest
 * before enqueuing it. A SingleObjectCallback then maps the reply into the bean class named in it,
 * ShoppingCarBean for reads and EmptyBean for writes, and passes it to the caller's
 * ResultCallback. The methods return at once, and results arrive only through the callback.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.shoppingcar.ShoppingCarBean;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.api.service.DataApi;
import cn.evmerix.data.response.ApiEnvelope;
import cn.evmerix.data.callback.SingleObjectCallback;
import retrofit2.Call;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Cart Service
 * =====================
 *
 */
public class CartService extends BaseApi {
    @Override
    public String buildUrl(String url) {
        // Joins baseUrl and url with no separator, so any slash between them must already be in
        // one of the two strings.
        return baseUrl + url;
    }
    /**
     * 获取购物车列表
     *
     * @param refresh
     * @param callback
     */
    public void loadCart(boolean refresh, final ResultCallback<ShoppingCarBean> callback) {
        // Asks the server to embed the related user data in the cart reply.
        Map<String, String> params = new QueryParams().newBuilder().put("include", "user").toMap();
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().fetchBean(
                "store/cart",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(ShoppingCarBean.class, callback));
    }

    public void addCartItem(int amount,
                            int product_sku_id,
                            final ResultCallback<EmptyBean> callback) {
        // Sends the same amount and product_sku_id pair as updateCartItemAmount, but as a POST
        // form rather than a PUT.
        Map<String, String> params = new QueryParams().newBuilder()
                .putInt("amount", amount)
                .putInt("product_sku_id", product_sku_id)
                .toMap();
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().postForm(
                "store/cart",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 删除购物车中的商品
     */
    public void removeCartItems(int[] ids, final ResultCallback<EmptyBean> callback) {

        // ids must have at least one element. For {3, 7} the loop builds ",3,7" and substring(1)
        // drops the leading comma to give "3,7". An empty array leaves the builder empty, and
        // substring(1) then throws StringIndexOutOfBoundsException.
        Map<String, String> params = new HashMap<String, String>();
        StringBuilder ids_str = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ids_str.append(",").append(ids[i]);
        }
        params.put("product_sku_ids", ids_str.substring(1));
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().delete(
                "store/cart",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 更新购物车某商品数量
     *
     * @param amount
     * @param product_sku_id
     * @param callback
     */
    public void updateCartItemAmount(
            int amount,
            int product_sku_id,
            final ResultCallback<EmptyBean> callback) {
        Map<String, String> params = new QueryParams().newBuilder()
                .putInt("amount", amount)
                .putInt("product_sku_id", product_sku_id)
                .toMap();
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().put(
                "store/cart",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void updateCartItem(
            int id, int amount,
            int product_sku_id,
            final ResultCallback<EmptyBean> callback) {
        // Adds the cart row id to the amount and SKU pair that updateCartItemAmount sends to the
        // same PUT path.
        Map<String, String> params = new QueryParams().newBuilder()
                .putInt("id", id)
                .putInt("amount", amount)
                .putInt("product_sku_id", product_sku_id)
                .toMap();
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().put(
                "store/cart",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void reloadCart(final ResultCallback<ShoppingCarBean> callback) {
        // Performs the same read as loadCart but with an empty map, so no include parameter is
        // sent.
        Map<String, String> params = new QueryParams().newBuilder().toMap();
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().fetchBean(
                "store/cart",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(ShoppingCarBean.class, callback));
    }

}
