/*
 * Builds and sends the HTTP requests for the store feature: banners, categories, shops, shop
 * product categories, products, favorites and reviews. Every public method follows the same
 * sequence: collect query or form fields in a QueryParams builder, turn them into a string map,
 * pick a DataApi call by HTTP verb, register the Call with addRequest, then enqueue it. The
 * enqueued wrapper pairs the caller's callback with the bean class the response is parsed into.
 * List endpoints use a ListCallback wrapper and single-object endpoints use SingleObjectCallback.
 * A few methods first flatten lists into comma-joined strings, indexed bracket keys or HTML before
 * the map is built.
 */
package cn.evmerix.data.data.generalProvider;

import android.text.TextUtils;

import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.mall.BannerBean;
import cn.evmerix.data.data.bean.mall.CategoryBean;
import cn.evmerix.data.data.bean.mall.CollectionBean;
import cn.evmerix.data.data.bean.mall.CommentBean;
import cn.evmerix.data.data.bean.mall.GoodsBean;
import cn.evmerix.data.data.bean.mall.GoodsTypeBean;
import cn.evmerix.data.data.bean.mall.NearbyBean;
import cn.evmerix.data.data.bean.mall.ShopBean;
import cn.evmerix.data.data.bean.mall.StoreDetailBean;
import cn.evmerix.data.data.bean.mall.postBean.GoodsDescriptionPostBean;
import cn.evmerix.data.data.bean.mall.postBean.SkuInfoPostBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.api.service.DataApi;
import cn.evmerix.data.response.ApiEnvelope;
import cn.evmerix.data.callback.SingleObjectCallback;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Keeps no fields of its own; each request's path comes from buildUrl, and each Call is handed to
 * the inherited addRequest before it is enqueued.
 */
public class StoreRepository extends BaseApi {

    @Override
    public String buildUrl(String url) {
        // Plain concatenation with nothing inserted between the parts, so baseUrl must already end
        // where the relative paths below begin; "store/shops" is appended directly after it.
        return baseUrl + url;
    }

    /**
     * The two banner loaders read the advertisement list through fetchEnvelope. Every other method
     * here uses the other DataApi calls with ListCallback or SingleObjectCallback. Both banner
     * loaders send an empty parameter map.
     */
    public void loadHomeBanners(ListCallback<BannerBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();

        // No keys are put on the builder, so the map is built only from whatever QueryParams
        // supplies itself.
        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchEnvelope(buildUrl("advertisement/home/carousel"), params);
        addRequest(request);
        // The fully qualified ListCallback is a different class from the imported ListCallback
        // used as the parameter type; it is given BannerBean.class to parse each item and forwards
        // the results to the caller's callback.
        request.enqueue(new cn.evmerix.data.callback.ListCallback(BannerBean.class, callback));
    }

    public void loadShopBanners(ListCallback<BannerBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchEnvelope(buildUrl("advertisement/home/carousel_shop"), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(BannerBean.class, callback));
    }

    public void loadCategories(final ListCallback<CategoryBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl("categories/menu"), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(CategoryBean.class, callback));
    }

    /**
     * 获取附近店铺列表
     *
     * @param lon 经度
     * @param lat 纬度
     */
    public void loadNearbyShops(double lon, double lat, int page, int per_page, final ListCallback<ShopBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // The recommendation flag is fixed to 1 here; only the position and the paging values come
        // from the caller. Longitude is sent as "lng", not "lon".
        queryBuilder.putDouble("lng", lon)
                .putDouble("lat", lat)
                .putInt("is_recommend", 1)
                .putInt("page", page)
                .putInt("per_page", per_page);

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl("store/shops"), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(ShopBean.class, callback));
    }

    /**
     * 搜索店铺
     */
    public void searchShops(String keyword, int page, int per_page, final ListCallback<ShopBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // Results are always requested sorted by view_count in descending order; the caller
        // chooses only the keyword and the paging.
        queryBuilder.put("keywords", keyword)
                .put("order", "view_count")
                .put("orderway", "desc")
                .putInt("page", page)
                .putInt("per_page", per_page);

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl("store/shops"), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(ShopBean.class, callback));
    }


    /**
     * 创建小店
     */
    public void createShop(String name, String logo, String contact, String telphone,
                           String business_scope, String introduction, List<String> imagesList, int location_id,
                           String address, double latitude, double longitude, final ResultCallback<EmptyBean> callback) {
        // Joins the image list by putting a comma before every entry and then cutting off the
        // leading one. For example ["a.jpg","b.jpg"] builds ",a.jpg,b.jpg" and becomes
        // "a.jpg,b.jpg". A null list leaves images as null.
        String images = null, split = ",";
        if (imagesList != null) {
            StringBuilder sb = new StringBuilder();
            for (String image : imagesList) {
                sb.append(split);
                sb.append(image);
            }
            images = sb.toString();
            // The length check covers the empty and near-empty cases: an empty list gives "" and a
            // list holding one empty string gives ","; both end as null. A single "x" gives ",x",
            // length 2, and becomes "x".
            if (images.length() > 1) images = images.substring(split.length());
            else images = null;
        }
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // The introduction argument goes out under the key "introduce", and latitude and longitude
        // go out as "lat" and "lng".
        queryBuilder.put("name", name)
                .put("logo", logo)
                .put("contact", contact)
                .put("telphone", telphone)
                .put("business_scope", business_scope)
                .put("introduce", introduction)
                .put("images", images)
                .putInt("location_id", location_id)
                .put("address", address)
                .putDouble("lat", latitude)
                .putDouble("lng", longitude);

        Map<String, String> params = queryBuilder.toMap();
        // Creating a shop POSTs a form to the same "store/shops" path that loadNearbyShops and
        // searchShops read with GET. The reply is parsed as EmptyBean, so the caller gets no shop
        // data back.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm(buildUrl("store/shops"), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 编辑小店信息
     */
    public void updateShop(String name, String logo, String contact, String telphone,
                           String business_scope, String introduction, List<String> imagesList, int location_id,
                           String address, double latitude, double longitude, final ResultCallback<ShopBean> callback) {
        // Unlike createShop, images starts as "" rather than null, so a null or empty list, or one
        // whose join is just ",", sends an empty string for images.
        String images = "";
        if (imagesList != null) {
            StringBuilder sb = new StringBuilder();
            for (String image : imagesList) {
                sb.append(",");
                sb.append(image);
            }
            String joined = sb.toString();
            // joined begins with a comma whenever the list has any entry, so substring(1) drops
            // only that separator; ["p1","p2"] gives ",p1,p2" and then "p1,p2".
            if (joined.length() > 1) images = joined.substring(1);
        }
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        queryBuilder.put("name", name)
                .put("logo", logo)
                .put("contact", contact)
                .put("telphone", telphone)
                .put("business_scope", business_scope)
                .put("introduce", introduction)
                .put("images", images)
                .putInt("location_id", location_id)
                .put("address", address)
                .putDouble("lat", latitude)
                .putDouble("lng", longitude);

        Map<String, String> params = queryBuilder.toMap();
        // PUT goes to "store/my/shop", the same path loadMyShop reads. No shop id is sent, so the
        // server picks the shop to edit. The response is parsed as a ShopBean.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().put(buildUrl("store/my/shop"), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(ShopBean.class, callback));

    }

    /**
     * 获取我的小店信息
     */
    public void loadMyShop(final ResultCallback<ShopBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();

        Map<String, String> params = queryBuilder.toMap();
        // Sends an empty parameter map and parses the single object in the reply as a ShopBean.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().fetchBean(buildUrl("store/my/shop"), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(ShopBean.class, callback));
    }

    /**
     * 小店详情
     */
    public void loadShopDetail(int shopId, final ResultCallback<StoreDetailBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // Asks for the shop's products and categories to be included in the detail, limited to
        // products with on_sale "1".
        queryBuilder.put("include", "products,categories")
                .put("on_sale", "1");

        Map<String, String> params = queryBuilder.toMap();
        // The int id is formatted into the path with %s, so shopId 42 gives "store/shops/42".
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().fetchBean(buildUrl(String.format("store/shops/%s", shopId)), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(StoreDetailBean.class, callback));
    }

    /**
     * 加载小店商品分类
     */
    public void loadShopCategories(int shopId, final ListCallback<GoodsTypeBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();

        Map<String, String> params = queryBuilder.toMap();
        // The result is a plain list parsed as GoodsTypeBean items; no paging fields are sent.
        Call request = DataApi.getService().fetchList(buildUrl(String.format("store/shops/%s/categories", shopId)), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(GoodsTypeBean.class, callback));
    }

    /**
     * 新建小店商品分类
     */
    public void createShopCategory(int shopId, int pid, String name, final ResultCallback<GoodsTypeBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // pid is sent as given, including 0; the caller's name becomes the new category's name.
        // The shop is chosen only by the id in the path.
        queryBuilder.put("name", name)
                .putInt("pid", pid);


        Map<String, String> params = queryBuilder.toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm(buildUrl(String.format("store/shops/%s/categories", shopId)), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(GoodsTypeBean.class, callback));
    }

    /**
     * 修改小店商品分类
     */
    public void updateShopCategory(int shopId, int id, String name, int pid, final ResultCallback<GoodsTypeBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        queryBuilder.put("name", name)
                .putInt("pid", pid);


        Map<String, String> params = queryBuilder.toMap();
        // Both ids go into the path, e.g. shopId 42 and id 7 give "store/shops/42/categories/7";
        // name and pid go in the PUT body.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().put(buildUrl(String.format("store/shops/%s/categories/%s", shopId, id)), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(GoodsTypeBean.class, callback));
    }

    /**
     * 删除小店商品分类
     */
    public void deleteShopCategory(int shopId, int id, String name, int pid, final ResultCallback<EmptyBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        queryBuilder.put("name", name)
                .putInt("pid", pid);


        Map<String, String> params = queryBuilder.toMap();
        // DELETE uses the same per-category path as the update above, and the reply is parsed as
        // EmptyBean.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().delete(buildUrl(String.format("store/shops/%s/categories/%s", shopId, id)), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 商品管理-店铺分类下的商品列表
     * on_sale=1&   商品状态 1:上架 0:仓库
     */
    public void loadShopProducts(int shopId, int shopCategoryId, String onSale, int page, int per_page, final ListCallback<GoodsBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        //商品状态 1:上架 0:仓库
        queryBuilder.put("order", "updated_at")
                .put("orderway", "desc")
                .putInt("shop_category_id", shopCategoryId)
                .putInt("page", page)
                .putInt("per_page", per_page);

        // on_sale is added only for exactly "1" or "0". TextUtils.equals returns false when only
        // one side is null, so a null or any other value leaves the key out.
        if (TextUtils.equals(onSale, "1") || TextUtils.equals(onSale, "0"))
            queryBuilder.put("on_sale", onSale);

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl(String.format("store/shops/%s/products", shopId)), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(GoodsBean.class, callback));
    }

    /**
     * 商品管理-店铺分类下的商品列表
     * on_sale=1&   商品状态 1:上架 0:仓库
     */
    public void loadShopProductsByStatus(int shopId, String onSale, int page, int per_page, final ListCallback<GoodsBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        //商品状态 1:上架 0:仓库
        queryBuilder.put("order", "updated_at")
                .put("orderway", "desc")
                .put("on_sale", onSale)
                .putInt("page", page)
                .putInt("per_page", per_page);

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl(String.format("store/shops/%s/products", shopId)), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(GoodsBean.class, callback));
    }

    /**
     * 加载小店上架商品
     */
    public void loadShopProductsOnSale(int shopId, String onSale, int page, int per_page, final ListCallback<GoodsBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // Same products path as the two methods above, but sent without any order or category
        // fields.
        queryBuilder.put("on_sale", onSale)
                .putInt("page", page)
                .putInt("per_page", per_page);

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl(String.format("store/shops/%s/products", shopId)), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(GoodsBean.class, callback));
    }

    /**
     * 发布店铺商品
     */
    public void createProduct(int category_id, int shop_category_id, String title, String summary,
                              List<GoodsDescriptionPostBean> description,
                              List<String> imagesList, double ship_fee, List<SkuInfoPostBean> skus, Boolean onSale,
                              final ResultCallback<GoodsBean> callback) {
        // onSale is unboxed here, so a null Boolean throws NullPointerException before any request
        // is built.
        int on_sale = onSale ? 1 : 0;
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // on_sale is sent as 1 or 0 from onSale. summary goes out as given, while the HTML
        // built from description goes out as description.
        queryBuilder.putInt("category_id", category_id)
                .putInt("shop_category_id", shop_category_id)
                .put("title", title)
                .put("summary", summary)
                .putDouble("ship_fee", ship_fee)
                .putInt("on_sale", on_sale);

        // The images key is added only when the list has entries. Here the leading comma is
        // stripped with no length check, so a list holding one empty string sends images as "".
        if (imagesList != null && imagesList.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (String image : imagesList) {
                sb.append(",");
                sb.append(image);
            }
            String images = sb.toString();
            // Safe because sb always begins with the comma appended for the first entry; ["a","b"]
            // becomes ",a,b" and then "a,b".
            images = images.substring(1);
            queryBuilder.put("images", images);
        }

        // Each SKU is flattened into bracket-indexed form keys; the first SKU gives
        // "skus[0][price]", "skus[0][stock]" and "skus[0][stock_unit]". skus is read with no null
        // check, so a null list throws NullPointerException before any request is sent.
        for (int i = 0; i < skus.size(); i++) {
            SkuInfoPostBean skuInfoPostBean = skus.get(i);
            queryBuilder.putDouble(String.format("skus[%s][price]", i), skuInfoPostBean.getPrice());
            queryBuilder.putInt(String.format("skus[%s][stock]", i), skuInfoPostBean.getStock());
            queryBuilder.put(String.format("skus[%s][stock_unit]", i), skuInfoPostBean.getUnit());
            // Attributes get a second index inside their SKU, e.g. the second attribute of the
            // first SKU becomes "skus[0][attributes][1][name]" and
            // "skus[0][attributes][1][value]", taken from the rule's key and value.
            for (int j = 0; j < skuInfoPostBean.getAttributes().size(); j++) {
                SkuInfoPostBean.Rule rule = skuInfoPostBean.getAttributes().get(j);
                queryBuilder.put(String.format("skus[%s][attributes][%s][name]", i, j), rule.getKey());
                queryBuilder.put(String.format("skus[%s][attributes][%s][value]", i, j), rule.getValue());
            }
        }
        // The description list is turned into one HTML string, each block followed by "<br>". For
        // example a text block "Soft" then an image block "p.png" give Soft<br><img
        // src="p.png"><br>. A null or empty list sends no description key.
        if (description != null && description.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (GoodsDescriptionPostBean bean : description) {
                // Type 2 blocks are treated as image URLs wrapped in an img tag; any other type is
                // appended as raw text. Body values are not escaped.
                if (bean.getType() == 2) {
                    sb.append("<img src=\"");
                    sb.append(bean.getBody());
                    sb.append("\">");
                    sb.append("<br>");
                } else {
                    sb.append(bean.getBody());
                    sb.append("<br>");
                }
            }
            queryBuilder.put("description", sb.toString());
        }
        Map<String, String> params = queryBuilder.toMap();

        // Products are created under "store/shop/products" (singular "shop"), not under the
        // "store/shops/{id}/products" path the list methods read. The shop id is not sent.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm(buildUrl("store/shop/products"), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(GoodsBean.class, callback));
    }

    /**
     * 编辑店铺商品
     */
    public void updateProduct(int id, int category_id, int shop_category_id, String title,
                              String description, String summary, List<String> imagesList,
                              double ship_fee, double original_price, Boolean onSale,
                              final ResultCallback<GoodsBean> callback) {
        // As in createProduct, onSale is unboxed, so passing null throws NullPointerException
        // before the builder is made.
        int on_sale = onSale ? 1 : 0;
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // Here description and summary are both sent as given strings. original_price is sent as
        // well, and on_sale is 1 or 0 from onSale.
        queryBuilder.putInt("category_id", category_id)
                .putInt("shop_category_id", shop_category_id)
                .put("title", title)
                .put("description", description)
                .put("summary", summary)
                .putDouble("ship_fee", ship_fee)
                .putDouble("original_price", original_price)
                .putInt("on_sale", on_sale);

        // The image join matches createProduct: nothing is sent for a null or empty list, and the
        // leading comma is removed otherwise.
        if (imagesList != null && imagesList.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (String image : imagesList) {
                sb.append(",");
                sb.append(image);
            }
            String images = sb.toString();
            images = images.substring(1);
            queryBuilder.put("images", images);
        }
        Map<String, String> params = queryBuilder.toMap();
        // The product id goes into the path, e.g. id 15 gives "store/shop/products/15". That same
        // path is read by loadProductDetail and deleted by deleteProduct.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().put(buildUrl(String.format("store/shop/products/%s", id)), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(GoodsBean.class, callback));
    }

    /**
     * 搜索商品（全站）
     */
    public void searchProducts(String name, String order, String orderWay, int page, int per_page, final ListCallback<GoodsBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // order and orderWay are passed through untouched, so the caller must use field names the
        // server accepts, such as the "view_count" or "updated_at" values used elsewhere here.
        queryBuilder.put("keywords", name)
                .put("order", order)
                .put("orderway", orderWay)
                .putInt("page", page)
                .putInt("per_page", per_page);

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl("store/products"), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(GoodsBean.class, callback));
    }

    /**
     * 小店商品搜索
     */
    public void searchShopProducts(String keyword, String order, String orderWay, int shopId, final ListCallback<GoodsBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // No page or per_page is sent, so only the keyword and sort order shape this shop's
        // product list.
        queryBuilder.put("keywords", keyword)
                .put("order", order)
                .put("orderway", orderWay);

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl(String.format("store/shops/%s/products", shopId)), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(GoodsBean.class, callback));
    }

    /**
     * 按商品分类加载商品
     */
    public void loadProductsByCategory(int categoryId, String order, String orderWay, int page, int per_page, final ListCallback<GoodsBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // Reads the same "store/products" path as searchProducts, filtering by category_id instead
        // of keywords.
        queryBuilder.putInt("category_id", categoryId)
                .put("order", order)
                .put("orderway", orderWay)
                .putInt("page", page)
                .putInt("per_page", per_page);

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl("store/products"), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(GoodsBean.class, callback));
    }

    /**
     * 推荐商品列表
     */
    public void loadRecommendedProducts(int page, int per_page, final ListCallback<GoodsBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // is_recommend is fixed to 1, even though the path already selects recommended products.
        queryBuilder.putInt("is_recommend", 1)
                .putInt("page", page)
                .putInt("per_page", per_page);

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl("store/products/recommend"), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(GoodsBean.class, callback));
    }

    /**
     * 商品详情
     */
    public void loadProductDetail(int id, final ResultCallback<GoodsBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // Asks for the product's shop and SKUs to be embedded so that a single GoodsBean carries
        // both.
        queryBuilder.put("include", "shop,skus");

        Map<String, String> params = queryBuilder.toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().fetchBean(buildUrl(String.format("store/shop/products/%s", id)), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(GoodsBean.class, callback));
    }

    /**
     * 删除商品
     */
    public void deleteProduct(int id, final ResultCallback<EmptyBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        queryBuilder.put("include", "shop,skus");

        Map<String, String> params = queryBuilder.toMap();
        // The reply is parsed as EmptyBean, so success carries no product data.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().delete(buildUrl(String.format("store/shop/products/%s", id)), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 添加商品收藏
     */
    public void addProductFavorite(int id, final ResultCallback<EmptyBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // Adding a favorite sends one id under "target_id". Removing sends indexed "target_ids[n]"
        // keys, even for a single id.
        queryBuilder.put("target_type", "product")
                .putInt("target_id", id);

        Map<String, String> params = queryBuilder.toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm(buildUrl("user/favorites"), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 取消商品收藏
     */
    public void removeProductFavorite(int id, final ResultCallback<EmptyBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // A single removal still uses the array form, giving the one key "target_ids[0]".
        queryBuilder.put("target_type", "product")
                .putInt("target_ids[0]", id);

        Map<String, String> params = queryBuilder.toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().delete(buildUrl("user/favorites"), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 取消商品收藏（多个）
     */
    public void removeProductFavorites(List<Integer> productIds, final ResultCallback<EmptyBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        queryBuilder.put("target_type", "product");
        // Keys follow list order, so ids [3, 8] become "target_ids[0]"=3 and "target_ids[1]"=8. An
        // empty list sends only target_type, and a null list throws NullPointerException.
        for (int i = 0; i < productIds.size(); i++) {
            queryBuilder.putInt(String.format("target_ids[%s]", i), productIds.get(i));
        }

        Map<String, String> params = queryBuilder.toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().delete(buildUrl("user/favorites"), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }


    /**
     * 商品/店铺收藏
     */
    public void loadFavorites(int id, boolean isProduct, int page, int per_page, final ListCallback<CollectionBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();

        // isProduct picks between the only two target types used in this class. The same
        // "user/favorites" path is read here with GET, written by the add methods with POST and
        // cleared by the remove methods with DELETE.
        queryBuilder.put("target_type", isProduct ? "product" : "shop")
                .putInt("page", page)
                .putInt("per_page", per_page);
        
        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl("user/favorites"), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(CollectionBean.class, callback));
    }

    /**
     * 发布商品评论
     */
    public void createReview(int orderItemSkuId, int productId, float grade, int skuId, String content, List<String> imagesList, final ResultCallback<EmptyBean> callback) {
        // Same join as createShop. A null list, an empty list or one holding a single empty string
        // all leave images null; ["r1","r2"] gives "r1,r2".
        String images = null, split = ",";
        if (imagesList != null) {
            StringBuilder sb = new StringBuilder();
            for (String image : imagesList) {
                sb.append(split);
                sb.append(image);
            }
            images = sb.toString();
            if (images.length() > 1) images = images.substring(split.length());
            else images = null;
        }

        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // grade is a float widened to double by putDouble. The productId goes only into the path,
        // and the orderItemSkuId argument is sent under the key "order_item_id".
        queryBuilder.put("content", content)
                .putDouble("grade", grade)
                .putInt("sku_id", skuId)
                .put("images", images)
                .putInt("order_item_id", orderItemSkuId);

        Map<String, String> params = queryBuilder.toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm(buildUrl(String.format("products/%s/reviews", productId)), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 加载商品评论
     */
    public void loadReviews(int productId, int page, int per_page, final ListCallback<CommentBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // Asks for the reviewing user to be embedded in each CommentBean.
        queryBuilder.putInt("page", page)
                .putInt("per_page", per_page)
                .put("include", "user");

        Map<String, String> params = queryBuilder.toMap();
        Call request = DataApi.getService().fetchList(buildUrl(String.format("products/%s/reviews", productId)), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(CommentBean.class, callback));

    }

    /**
     * 收藏小店
     */
    public void addShopFavorite(int shopId, final ResultCallback<EmptyBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // Same POST to "user/favorites" as addProductFavorite, with the type set to "shop".
        queryBuilder.put("target_type", "shop")
                .putInt("target_id", shopId);

        Map<String, String> params = queryBuilder.toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm(buildUrl("user/favorites"), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 取消收藏小店
     */
    public void removeShopFavorite(int shopId, final ResultCallback<EmptyBean> callback) {
        // Wraps the one id in a list so the request is built by removeShopFavorites, which sends
        // it as "target_ids[0]".
        List<Integer> shopIds = new ArrayList<>();
        shopIds.add(shopId);
        removeShopFavorites(shopIds, callback);
    }

    /**
     * 取消收藏小店（可多选）
     */
    public void removeShopFavorites(List<Integer> ids, final ResultCallback<EmptyBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        queryBuilder.put("target_type", "shop");
        // Each id gets its own indexed key in list order, as in removeProductFavorites; an empty
        // list sends only target_type.
        for (int i = 0; i < ids.size(); i++) {
            queryBuilder.putInt(String.format("target_ids[%s]", i), ids.get(i));
        }

        Map<String, String> params = queryBuilder.toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().delete(buildUrl("user/favorites"), params);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    /**
     * 加载附近小店列表
     */
    public void loadNearbyStores(String lat, String lon, int page, int per_page, final ListCallback<NearbyBean> callback) {
        QueryParams queryParams = new QueryParams();
        QueryParams.QueryBuilder queryBuilder = queryParams.newBuilder();
        // Unlike loadNearbyShops, the coordinates arrive as strings and are put as given, with no
        // recommendation flag.
        queryBuilder.put("lng", lon)
                .put("lat", lat)
                .putInt("per_page", per_page)
                .putInt("page", page);

        Map<String, String> params = queryBuilder.toMap();
        // Uses the separate "store/shops/near" path and parses items as NearbyBean rather than
        // ShopBean.
        Call request = DataApi.getService().fetchList(buildUrl("store/shops/near"), params);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(NearbyBean.class, callback));
    }
}
