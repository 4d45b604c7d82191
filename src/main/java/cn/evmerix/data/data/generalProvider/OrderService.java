/*
 * Wraps the order and coupon endpoints for buyers and shops. Each method turns its arguments into
 * a flat string map and sends it with fetchBean, fetchList, postForm, postList or put. It then
 * hands the Call to addRequest and enqueues it with an adapter that turns the reply into the named
 * bean class for the caller's callback. Nested lists such as order items and shop remarks are
 * flattened into indexed keys like items[0][sku_id]. Several status changes share one PUT on
 * store/orders/{id} and differ only in the status value sent.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.api.yc.OrderStatus;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewSubmitBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewTotalBean;
import cn.evmerix.data.data.bean.order.CouponBean;
import cn.evmerix.data.data.bean.order.OrderBean;
import cn.evmerix.data.data.bean.order.OrderCountBean;
import cn.evmerix.data.data.bean.order.OrderListBean;
import cn.evmerix.data.data.bean.order.ShopCouponBean;
import cn.evmerix.data.data.bean.order.post.OrderShopsPostBean;
import cn.evmerix.data.data.bean.order.post.OrderSkuPostBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.api.service.DataApi;
import cn.evmerix.data.response.ApiEnvelope;
import cn.evmerix.data.callback.SingleObjectCallback;
import retrofit2.Call;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order Service
 * =====================
 *
 */
public class OrderService extends BaseApi {
    @Override
    public String buildUrl(String url) {
        return baseUrl + url;
    }
    public void createOrder(
            final int address_id, List<OrderSkuPostBean> items,
            List<OrderShopsPostBean> shops, int coupon_id, boolean remove_cart,
            final ListCallback<OrderBean> callback) {

        // The builder is kept in a variable because the optional remove_cart flag and the two
        // loops add keys after the fixed ones.
        QueryParams.QueryBuilder builder = new QueryParams().newBuilder();
        builder.putInt("address_id", address_id)
                .putInt("coupon_id", coupon_id);
        // The flag is sent as "1" only when true. When false, the key is left out rather than sent
        // as 0.
        if (remove_cart) {
            builder.put("remove_cart", "1");
        }
        // items and shops must be non-null. For two items the loop adds items[0][sku_id],
        // items[0][amount], items[1][sku_id] and items[1][amount], where %s on the int index gives
        // its decimal text. Empty lists send only address_id, coupon_id and the optional flag.
        for (int i = 0; i < items.size(); i++) {
			OrderSkuPostBean skuBean = items.get(i);
			builder.putInt(String.format("items[%s][sku_id]", i), skuBean.getSkuId())
					.putInt(String.format("items[%s][amount]", i), skuBean.getAmount());
		}
        //备注多次需要循环进行填写
        for (int i = 0; i < shops.size(); i++) {
			OrderShopsPostBean shopBean = shops.get(i);
			// Each shop gets its own indexed id and remark pair, so a remark is tied to its shop
			// by the shared index.
			builder.putInt(String.format("shops[%s][id]", i), shopBean.getShopId())
					.put(String.format("shops[%s][remark]", i), shopBean.getRemark());
		}
        // Uses postList rather than postForm because the reply is read as a list of OrderBean.
        Call call = DataApi.getService().postList(
                "store/orders",
                builder.toMap());
        addRequest(call);
        call.enqueue(new cn.evmerix.data.callback.ListCallback(OrderBean.class, callback));
    }

    public void previewOrder(
    		ArrayList<OrderPreviewSubmitBean> items,
            final ResultCallback<OrderPreviewTotalBean> callback) {
    	// Fills a plain HashMap directly, with String.valueOf turning each int into text. Keys use
    	// the same indexed items[i][...] form as createOrder.
    	Map<String, String> builder = new HashMap<>();

    	for (int i = 0; i < items.size(); i++) {
    		OrderPreviewSubmitBean item = items.get(i);
    		builder.put(String.format("items[%s][sku_id]", i), String.valueOf(item.getSku_id()));
    		builder.put(String.format("items[%s][amount]", i), String.valueOf(item.getAmount()));
		}

        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().postForm(
                "store/orders/preview",
                builder
        );
        addRequest(call);
        call.enqueue(new SingleObjectCallback(OrderPreviewTotalBean.class, callback));
    }

    public void loadOrders(
            OrderStatus status,
            int page,
            int per_page,
            final ListCallback<OrderListBean> callback) {
        // Requests the most recently updated orders first, with user and shop embedded. status
        // must be non-null because getValue is called on it, and its value is sent as the status
        // filter.
        Map<String, String> params = new QueryParams().newBuilder()
                .put("order", "updated_at")
                .put("orderway", "desc")
                .putInt("page", page)
                .putInt("per_page", per_page)
                .put("status", status.getValue())
                .put("include", "user,shop")
                .toMap();
        Call call = DataApi.getService().fetchList(
                "store/orders",
                params);
        addRequest(call);
        call.enqueue(new cn.evmerix.data.callback.ListCallback(OrderListBean.class, callback));
    }



    public void loadOrderCount(final ResultCallback<OrderCountBean> callback){
        Map<String, String> params = new QueryParams().newBuilder().toMap();
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().fetchBean(
                "user/order/count",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(OrderCountBean.class, callback));
    }

    public void loadOrder(
            int order_id,
            final ResultCallback<OrderListBean> callback){
        Map<String, String> params = new QueryParams().newBuilder().toMap();
        // Puts the order id into the path with %s, so order 15 is read from store/orders/15.
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().fetchBean(
                String.format("store/orders/%s", order_id),
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(OrderListBean.class, callback));
    }



    public void claimCoupon(
            int coupon_id,
            final ResultCallback<EmptyBean> callback){
		// A POST to user/coupons with the coupon id claims the coupon. loadCoupon sends the same
		// id as a GET query to the same path.
		Map<String, String> params = new QueryParams().newBuilder().putInt("coupon_id", coupon_id).toMap();
		Call<ApiEnvelope<JsonObject>> call = DataApi.getService().postForm(
                "user/coupons",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void loadCoupon(
            int coupon_id,
            final ResultCallback<CouponBean> callback){
		Map<String, String> params = new QueryParams().newBuilder().putInt("coupon_id", coupon_id).toMap();
		Call call = DataApi.getService().fetchBean(
                "user/coupons",
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(CouponBean.class, callback));
    }


    /**
     * 商家创建优惠券
     *
     */
    public void createShopCoupon(
            String name, int total, int value, int shop_id,
            final ResultCallback<ShopCouponBean> callback){
		// type is always sent as fixed. shop_id goes into the path rather than the map, so shop 4
		// posts to shops/4/coupons.
		Map<String, String> params = new QueryParams().newBuilder()
				.put("name", name)
				.put("type", "fixed")
				.putInt("total", total)
				.putInt("value", value)
				.toMap();
		Call<ApiEnvelope<JsonObject>> call = DataApi.getService().postForm(
				String.format("shops/%s/coupons", shop_id),
				params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(ShopCouponBean.class, callback));
    }


    public void loadShopCoupons(
            int shop_id,
            final ListCallback<CouponBean> callback){
		Map<String, String> params = new QueryParams().newBuilder().toMap();
		Call call = DataApi.getService().fetchList(
				String.format("shops/%s/coupons", shop_id),
				params);
        addRequest(call);
        call.enqueue(new cn.evmerix.data.callback.ListCallback(CouponBean.class, callback));
    }


    public void updateOrderStatus(
        int order_id, int status,
        final ResultCallback<EmptyBean> callback) {
		// Sends whatever status the caller gives. cancelOrder, confirmOrder and setOrderStatus PUT
		// to this same path with their own status value.
		Map<String, String> params = new QueryParams().newBuilder().putInt("status", status).toMap();
		Call<ApiEnvelope<JsonObject>> call = DataApi.getService().put(
				String.format("store/orders/%s", order_id),
				params);

        addRequest(call);
        call.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void cancelOrder(
            int order_id,
            final ResultCallback<EmptyBean> callback) {
		// The status is fixed to 210 and sent through putInt.
		Map<String, String> params = new QueryParams().newBuilder().putInt("status", 210).toMap();
		Call<ApiEnvelope<JsonObject>> call = DataApi.getService().put(
				String.format("store/orders/%s", order_id),
				params);

        addRequest(call);
        call.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void confirmOrder(
            int order_id,
            final ResultCallback<EmptyBean> callback) {
        // The fixed status is passed as the literal string "990" through put, rather than as an
        // int through putInt.
        Map<String, String> params = new QueryParams().newBuilder().put("status", "990").toMap();
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().put(
                String.format("store/orders/%s", order_id),
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 修改订单状态
     */
    public void setOrderStatus(
            int order_id,
            int order_status,
            final ResultCallback<CouponBean> callback) {
        Map<String, String> params = new QueryParams().newBuilder().putInt("status", order_status).toMap();
        Call<ApiEnvelope<JsonObject>> call = DataApi.getService().put(
                String.format("store/orders/%s", order_id),
                params);
        addRequest(call);
        call.enqueue(new SingleObjectCallback(CouponBean.class, callback));
    }



    /**
     * 获取店铺订单列表
     */
    public void loadShopOrders(
            OrderStatus status,
            int page,
            int per_page,
            final ListCallback<OrderListBean> callback) {
        // Unlike loadOrders, this sends no order, orderway or include key, so no sort order or
        // embedded data is requested.
        Map<String, String> params = new QueryParams().newBuilder()
                .putInt("page", page)
                .putInt("per_page", per_page)
                .put("status", status.getValue())
                .toMap();
        Call call = DataApi.getService().fetchList(
                "store/shop/orders",
                params);
        addRequest(call);
        call.enqueue(new cn.evmerix.data.callback.ListCallback(OrderListBean.class, callback));
    }

    public void reset() {

    }
}
