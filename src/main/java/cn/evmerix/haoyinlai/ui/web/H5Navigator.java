/*
 * Static entry points that open in-app web pages. Each one builds a URL from an ApiUrls constant,
 * sometimes by filling a format pattern or appending a query, and passes it to WebActivity.start
 * or startShowTitle. Query values come from the caller, from the Session.getUser() flags or from
 * Session.getLocation(). The location-based pages first check that a location exists and otherwise
 * show a toast. Street and city text goes through Uri.encode before entering a query, while ids
 * and coordinates are inserted with %s.
 */
package cn.evmerix.haoyinlai.ui.web;

import android.content.Context;
import android.net.Uri;

import cn.evmerix.base.util.ToastUtils;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.mall.OrderPreviewBean;
import cn.evmerix.data.data.bean.mall.OrderPreviewTotalBean;
import cn.evmerix.data.data.bean.order.ItemBean;
import cn.evmerix.haoyinlai.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5Navigator {

    public static void openHelpPage(Context context) {
        WebActivity.start(context, ApiUrls.HAOYIN_SEARCH_URL);
    }

    public static void openOrderDetail(Context context, int id) {
        // The constant is used as a String.format pattern, and its placeholder receives id. The
        // other id-based pages below work the same way.
        WebActivity.start(context, String.format(ApiUrls.NOTICE_DETAIL_URL, id));
    }

    public static void openAboutPage(Context context) {
        WebActivity.start(context, ApiUrls.AFFICHE_URL);
    }

    public static void openFeedbackPage(Context context) {
        WebActivity.start(context, ApiUrls.CLASSIFY_URL);
    }

    public static void openSettingsPage(Context context) {
        WebActivity.start(context, ApiUrls.WALLET_INDEX_URL);
    }

    public static void openWalletPage(Context context) {
        WebActivity.start(context, ApiUrls.SITE_INDEX_URL);
    }

    public static void openMessagePage(Context context) {
        WebActivity.start(context, ApiUrls.ENTER_SHOP_URL);
    }

    public static void openCertPage(Context context) {
        WebActivity.start(context, ApiUrls.SETTING_INDEX_URL);
    }

    public static void openShopOrderPage(Context context,int pageIndex) {
        int is_service = Session.getUser().getIs_service();
        int is_shop = Session.getUser().getIs_shop();
        // Both user flags go into the query as numbers. For example, is_service 1 and is_shop 0
        // give ?is_service=1&is_shop=0.
        String query = String.format("?is_service=%s&is_shop=%s", is_service, is_shop);
        // Indexes 0 to 4 each map to one SHOP_ORDER_* constant; any other index opens nothing.
        switch (pageIndex){
            case 0:
                WebActivity.start(context,ApiUrls.SHOP_ORDER_LIST_URL + query);
                break;
            case 1:
                WebActivity.start(context,ApiUrls.SHOP_ORDER_PAYMENT_URL + query);
                break;
            case 2:
                WebActivity.start(context,ApiUrls.SHOP_ORDER_AFFIRM_URL + query);
                break;
            case 3:
                WebActivity.start(context,ApiUrls.SHOP_ORDER_GOODS_URL + query);
                break;
            case 4:
                WebActivity.start(context,ApiUrls.SHOP_ORDER_EVALUATE_URL + query);
                break;
        }
    }

    public static void openOrderTab(Context context,int pageIndex) {
        int is_service = Session.getUser().getIs_service();
        int is_shop = Session.getUser().getIs_shop();
        String query = String.format("?is_service=%s&is_shop=%s", is_service, is_shop);
        // Builds the same query as openShopOrderPage, but indexes 0 to 5 map to SERVICE_ORDER_*
        // constants. Any other index opens nothing.
        switch (pageIndex) {
            case 0:
                WebActivity.start(context,ApiUrls.SERVICE_ORDER_INDEX_URL + query);
                break;
            case 1:
                WebActivity.start(context,ApiUrls.SERVICE_ORDER_PAYMENT_URL + query);
                break;
            case 2:
                WebActivity.start(context,ApiUrls.SERVICE_ORDER_AFFIRM_URL + query);
                break;
            case 3:
                WebActivity.start(context,ApiUrls.SERVICE_ORDER_GOODS_URL + query);
                break;
            case 4:
                WebActivity.start(context,ApiUrls.SERVICE_ORDER_EVALUATE_URL + query);
                break;
            case 5:
                WebActivity.start(context,ApiUrls.SERVICE_ORDER_CONFIRM_URL + query);
                break;
        }
    }

    public static void openShopApply(Context context) {
        WebActivity.start(context, ApiUrls.COLLECTED_SHOP_URL);
    }

    public static void openShopEnter(Context context) {
        WebActivity.start(context, ApiUrls.ENTER_SERVE_URL);
    }

    public static void openShop(Context context, int id) {
        // Appends a plain query; for example, id 12 gives the store URL followed by ?shop_id=12.
        String format = String.format("%s?shop_id=%s", ApiUrls.STORE_INDEX_URL, id);
        WebActivity.start(context, format);
    }

    public static void openShopWithLocation(Context context, int id, double lat, double lon, String street, String city) {
        // %s prints a double in its toString form, so coordinates always use a dot, as in 31.2304.
        // Street and city go into the query URL-encoded.
        String format = String.format("%s?shop_id=%s&lat=%s&lon=%s&street=%s&POIName=%s", ApiUrls.PRODUCT_DETAIL_URL, id, lat, lon, Uri.encode(street), Uri.encode(city));
        WebActivity.start(context, format);
    }

    public static void openProductDetail(Context context, int id) {
        WebActivity.start(context, String.format(ApiUrls.SHOP_DETAILS_URL, id));
    }

    public static void openTaskDetail(Context context, int id) {
        WebActivity.start(context, String.format(ApiUrls.TASK_DETAIL_URL, id));
    }

    public static void openItemPage(Context context, int id, String floor) {
        // The pattern takes two values in order: the int id, then the floor string.
        WebActivity.start(context, String.format(ApiUrls.SEARCH_BY_CATEGORY_URL, id, floor));
    }

    public static void openStorePage(Context context) {
        WebActivity.start(context, ApiUrls.USER_INFO_URL);
    }

    public static void openOrderSubmit(Context context, OrderPreviewTotalBean bean) {
        // Every item of every shop in the bean is sent, with no check-flag filter, as an array
        // such as [{"amount":2,"sku_id":5}]. The JSON text of that array fills the URL pattern.
        try {
            JSONArray jsonArray = new JSONArray();
            for (OrderPreviewBean shopBean : bean.getShops()) {
                for (ItemBean itemBean : shopBean.getItems()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("amount", itemBean.getAmount());
                    jsonObject.put("sku_id", itemBean.getProduct_sku_id());
                    jsonArray.put(jsonObject);
                }
            }
            WebActivity.start(context, String.format(ApiUrls.PUT_MAKE_ORDER_URL, jsonArray.toString()));
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    public static void openAgreementPage(Context context) {
        WebActivity.start(context, ApiUrls.AGREEMENT_URL);
    }

    public static void openRecordPage(Context context) {
        WebActivity.start(context, ApiUrls.ABOUT_US_URL);
    }

    public static void openLocation(Context context, double mLat, double mLng) {
        // Coordinates are written in the same Double.toString form as in openShopWithLocation; no
        // street or city is added.
        String url = String.format("%s?lat=%s&lon=%s", ApiUrls.HOME_SEARCH_URL, mLat, mLng);
        WebActivity.start(context, url);
    }

    public static void openLocationWithAddress(Context context, double mLat, double mLng, String street, String city) {
        // Same as openLocation, plus the encoded street and city, and aimed at HOME_VISIT_URL.
        String url = String.format("%s?lat=%s&lon=%s&street=%s&POIName=%s", ApiUrls.HOME_VISIT_URL, mLat, mLng, Uri.encode(street), Uri.encode(city));
        WebActivity.start(context, url);
    }


    public static void openNearbyStore(Context context) {
        // A null location means none is available yet, so the user is asked to wait instead of the
        // page being opened.
        if (Session.getLocation() == null) {
            ToastUtils.show("正在定位，请稍后...", context);
        } else {
            // Unlike the other location pages, this one opens with a visible title passed as the
            // last argument. In this query longitude comes before latitude, the opposite order to
            // openLocation.
            WebActivity.startShowTitle(context, String.format(
                    ApiUrls.HOME_NEWS_URL + "?lon=%s&lat=%s&street=%s&POIName=%s",
                    Session.getLocation().getLongitude(),
                    Session.getLocation().getLatitude(),
                    Uri.encode(Session.getLocation().getStreet()),
                    Uri.encode(Session.getLocation().getPOIName())
            ), "消息");
        }
    }

    public static void openCustomerService(Context context) {
        WebActivity.start(context, ApiUrls.ADD_TASK_URL);
    }

    public static void openNearbyStoreMap(Context context) {
        // Uses the same null guard and lon-first query as openNearbyStore, but opens without a
        // title.
        if (Session.getLocation() == null) {
            ToastUtils.show("正在定位，请稍后...", context);
        } else {
            WebActivity.start(context, String.format(
                    ApiUrls.ORGANIZE_TASK_URL + "?lon=%s&lat=%s&street=%s&POIName=%s",
                    Session.getLocation().getLongitude(),
                    Session.getLocation().getLatitude(),
                    Uri.encode(Session.getLocation().getStreet()),
                    Uri.encode(Session.getLocation().getPOIName())
            ));
        }
    }

    public static void openNearbyStoreList(Context context) {
        // Identical to openNearbyStoreMap except for the base URL constant.
        if (Session.getLocation() == null) {
            ToastUtils.show("正在定位，请稍后...", context);
        } else {
            WebActivity.start(context, String.format(
                    ApiUrls.JOIN_TASK_URL + "?lon=%s&lat=%s&street=%s&POIName=%s",
                    Session.getLocation().getLongitude(),
                    Session.getLocation().getLatitude(),
                    Uri.encode(Session.getLocation().getStreet()),
                    Uri.encode(Session.getLocation().getPOIName())
            ));
        }
    }

    public static void openTaskSuccess(Context context, String order_id) {
        // order_id is a string, so it goes into the pattern as given.
        WebActivity.start(context, String.format(ApiUrls.TASK_SUCCESS_URL, order_id));
    }
}
