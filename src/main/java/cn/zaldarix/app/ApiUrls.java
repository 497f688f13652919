/*
 * Holds endpoint addresses as constants. Most are copied from UrlValues; CONFIG_URL,
 * QUERY_ORDER_URL, CAR_ORDERS_URL and REFUND_PAY_URL append a path to UrlValues.BASE_URL, e.g.
 * BASE_URL followed by /sys/config. Each value is fixed once this class is initialised.
 */
package cn.zaldarix.app;

/**
 * 接口地址: the names the api classes, NetHelper and SplashActivity use, on UrlValues' addresses
 */
public class ApiUrls {
    public static final String serverTime = UrlValues.URL_SERVER_TIME;
    public static final String checkUpdate = UrlValues.URL_UPDATE_VERSION;
    public static final String sessionUrl = UrlValues.URL_GET_SESSION;
    //配置信息
    public static final String CONFIG_URL = UrlValues.BASE_URL + "/sys/config";
    public static final String ORDER_LIST_URL = UrlValues.URL_ORDERS;
    //根据订单号查询订单
    public static final String QUERY_ORDER_URL = UrlValues.BASE_URL + "/order/queryOrder";
    public static final String CANCEL_ORDER_URL = UrlValues.URL_CANCEL_ORDER;
    public static final String ORDER_DETAIL_URL = UrlValues.URL_ORDER_DETAIL;
    public static final String CREATE_ORDER_URL = UrlValues.URL_ORDER;
    //根据车辆id查询订单
    public static final String CAR_ORDERS_URL = UrlValues.BASE_URL + "/order/carOrders";
    public static final String PAY_INFO_URL = UrlValues.GET_PAYMENT_CONFIG;
    public static final String SUBMIT_PAY_URL = UrlValues.URL_ORDER_PAY;
    //退款
    public static final String REFUND_PAY_URL = UrlValues.BASE_URL + "/payment/refund";
}
