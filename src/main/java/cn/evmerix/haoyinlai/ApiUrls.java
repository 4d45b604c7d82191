/*
 * Builds every H5 page address by appending a relative path to one host. Each path has no leading
 * slash, so the host must end with one. Addresses holding %s are format patterns: the caller fills
 * each %s in order, for example with String.format, and a pattern with two %s needs both
 * arguments.
 */
package cn.evmerix.haoyinlai;

/**
 * H5 pages opened in WebActivity. A %s is filled by the caller; the others get a query appended.
 */
public class ApiUrls {
    /**
     * Read once, when this class is first loaded, from H5Constans, which in turn asks ApiConfig; a
     * host that changes later is not seen by these fields.
     */
    public static final String BASE_URL = H5Constans.H5_HOST;

    public static final String HOME_NEWS_URL = BASE_URL + H5Constans.H5_MESSAGE;
    public static final String HOME_SEARCH_URL = BASE_URL + "home/search";
    public static final String HOME_VISIT_URL = BASE_URL + "home/visit";
    public static final String HAOYIN_SEARCH_URL = BASE_URL + "search/index";
    /**
     * String.format(NOTICE_DETAIL_URL, 12) yields the host followed by notice/detail?id=12.
     */
    public static final String NOTICE_DETAIL_URL = BASE_URL + "notice/detail?id=%s";
    public static final String AFFICHE_URL = BASE_URL + "affiche/index";
    public static final String CLASSIFY_URL = BASE_URL + "classify/index";
    public static final String WALLET_INDEX_URL = BASE_URL + "wallet/index";
    public static final String SITE_INDEX_URL = BASE_URL + "site/index";
    public static final String ENTER_SHOP_URL = BASE_URL + "shop/enter";
    public static final String SETTING_INDEX_URL = BASE_URL + "setting/index";
    public static final String SHOP_ORDER_LIST_URL = BASE_URL + "shop/order/list";
    public static final String SHOP_ORDER_PAYMENT_URL = BASE_URL + "shop/order/payment";
    public static final String SHOP_ORDER_AFFIRM_URL = BASE_URL + "shop/order/affirm";
    public static final String SHOP_ORDER_GOODS_URL = BASE_URL + "shop/order/goods";
    public static final String SHOP_ORDER_EVALUATE_URL = BASE_URL + "shop/order/evaluate";
    public static final String SERVICE_ORDER_INDEX_URL = BASE_URL + "service/order/index";
    public static final String SERVICE_ORDER_PAYMENT_URL = BASE_URL + "service/order/payment";
    public static final String SERVICE_ORDER_AFFIRM_URL = BASE_URL + "service/order/affirm";
    public static final String SERVICE_ORDER_GOODS_URL = BASE_URL + "service/order/goods";
    public static final String SERVICE_ORDER_EVALUATE_URL = BASE_URL + "service/order/evaluate";
    public static final String SERVICE_ORDER_CONFIRM_URL = BASE_URL + "service/order/confirm";
    public static final String COLLECTED_SHOP_URL = BASE_URL + "shop/collected";
    public static final String ENTER_SERVE_URL = BASE_URL + "serve/enter";
    public static final String STORE_INDEX_URL = BASE_URL + "store/index";
    public static final String PRODUCT_DETAIL_URL = BASE_URL + "product/detail";
    public static final String SHOP_DETAILS_URL = BASE_URL + "shop/details?id=%s";
    public static final String TASK_DETAIL_URL = BASE_URL + "task/detail?id=%s";
    /**
     * Takes two arguments in order, the id first and then the floor: with 5 and 2 the query
     * becomes id=5&floor=2.
     */
    public static final String SEARCH_BY_CATEGORY_URL = BASE_URL + "search/category?id=%s&floor=%s";
    public static final String USER_INFO_URL = BASE_URL + "user/info";
    /**
     * The items text is placed into the query as given.
     */
    public static final String PUT_MAKE_ORDER_URL = BASE_URL + "order/make?items=%s";
    public static final String AGREEMENT_URL = BASE_URL + "agreement/index";
    public static final String ABOUT_US_URL = BASE_URL + "about/index";
    public static final String ADD_TASK_URL = BASE_URL + "task/add";
    public static final String ORGANIZE_TASK_URL = BASE_URL + "task/organize";
    public static final String JOIN_TASK_URL = BASE_URL + "task/join";
    /**
     * Filled with the order id, not a task id.
     */
    public static final String TASK_SUCCESS_URL = BASE_URL + "task/success?order_id=%s";
    public static final String ORDER_DETAIL_URL = BASE_URL + "order/detail?id=%s";
}
