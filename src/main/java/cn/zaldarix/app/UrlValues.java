/*
 * Collects the backend endpoint addresses the app calls, each made by appending a path to the
 * shared BASE_URL prefix. Apart from BASE_URL, every member is a static final String fixed during
 * class initialization, except URL_STATIONS_QUERY, which is built per object. Callers read the
 * constants directly, as DiscountActivity does with URL_SERVER_TIME and URL_GETDISCOUNTLIST, and
 * pass them to NetHelper.request together with a separate parameter map. Some constants resolve to
 * the same path: URL_ACCOUNT_PAY and URL_BALANCE_PAY both end in /payment/remaining/pay, and
 * URL_ORDER_DELAY and URL_DELAYORDER both end in /order/delayOrder.
 */
package cn.zaldarix.app;

/**
 * 接口地址
 */
public class UrlValues {
    /**
     * The only instance member: unlike the static constants, each UrlValues object has its own
     * copy. Because it is final and has no initializer in its declaration, the initializer block
     * below must assign it exactly once.
     */
    public final String URL_STATIONS_QUERY;

    {
        // Runs at every construction and reads BASE_URL as it is at that moment, so it follows a
        // reassignment that the static constants do not. For example, if BASE_URL is set to a new
        // prefix P before new UrlValues(), this field becomes P + "/location/stationQuery".
        // Reading a later-declared static here compiles because static initialization finishes
        // before any instance initializer runs.
        URL_STATIONS_QUERY = BASE_URL + "/location/stationQuery";

    }

    /**
     * BASE_URL is static but not final, so it can be reassigned at runtime. Every static final URL
     * in this class is concatenated once, when the class is initialised, and does not follow later
     * changes. It must stay declared above the static constants that read it, because Java rejects
     * that forward reference in a static initialiser. The BASE_URL system property, when set,
     * replaces the given address (tests and the start example point it at the stand-in backend).
     */
    public static String BASE_URL = System.getProperty("BASE_URL", "https://demo.carshare.example/app");

    /**
     * Copies BASE_URL's value during class initialization into a separate field, so a later
     * assignment to BASE_URL leaves this field, and everything built from it, unchanged.
     */
    public static final String URL_NOTIFY_ = BASE_URL;
    /**
     * Built from URL_NOTIFY_ rather than BASE_URL, so it must stay below URL_NOTIFY_. Neither is a
     * compile-time constant, so moving this line above it would be rejected as a forward
     * reference. With the given prefix, the result equals BASE_URL + "/sys/submitMobileInfo".
     */
    public static final String URL_DEVICE_INFO = URL_NOTIFY_ + "/sys/submitMobileInfo";


    /**
     * Built from BASE_URL directly. It shares its prefix with URL_DEVICE_INFO only because
     * URL_NOTIFY_ copied the same value earlier in the same class initialization.
     */
    public static final String URL_GET_SESSION = BASE_URL + "/sys/getSession";

    /**
     * No constant in this class carries query parameters. Callers pass parameters separately, as
     * DiscountActivity does through the map argument of NetHelper.request.
     */
    public static final String URL_UPDATE_VERSION = BASE_URL + "/sys/updateVersion";

    /**
     * DiscountActivity requests this with null parameters, reads the reply as a "yyyy-MM-dd
     * HH:mm:ss" string and keeps only the day part.
     */
    public static final String URL_SERVER_TIME = BASE_URL + "/sys/serverTime";

    /**
     * The /user paths begin here. Paths under /user/center and bare /user paths are distinct, so
     * URL_UPDATE_PWD (/user/center/updatePwd) and URL_CHANGE_PWD (/user/changePwd) name different
     * endpoints even though their comments read the same.
     */
    public static final String URL_GET_VALIDE_CODE = BASE_URL + "/user/getValidateCode";
    //用户注册
    public static final String URL_REGISTER = BASE_URL + "/user/register";
    //用户登录
    public static final String URL_LOGIN = BASE_URL + "/user/login";
    //用户上传头像
    public static final String URL_PIC_UPLOAD = BASE_URL + "/user/center/picUpload";
    //获取用户信息
    public static final String URL_USER_INFO = BASE_URL + "/user/center/userInfo";

    //修改密码
    public static final String URL_UPDATE_PWD = BASE_URL + "/user/center/updatePwd";
    //修改用户姓名，性别，籍贯
    public static final String URL_UPDATE_USER_INFO = BASE_URL + "/user/center/updateUserInfo";

    //获取优惠券列表
    public static final String URL_COUPONS = BASE_URL + "/user/center/couponList";
    //激活优惠券
    public static final String URL_ADD_COUPON = BASE_URL + "/user/center/couponAdd";

    //我的--保险理赔
    public static final String URL_RANSOM = BASE_URL + "/user/center/ransom";

    //短信登录
    public static final String URL_VALID_LOGIN = BASE_URL + "/user/messageValiLogin";
    //找回密码
    public static final String URL_GETBACK_PWD = BASE_URL + "/user/checkGetPwdValiCode";
    //修改密码
    public static final String URL_CHANGE_PWD = BASE_URL + "/user/changePwd";
    //获取用户钱包信息
    public static final String URL_ACCOUNT_INFO = BASE_URL + "/user/center/userAccountInfo";
    //获取消费明细
    public static final String URL_TRADE_INFO = BASE_URL + "/user/center/userTradeInfo";
    //获取用户信息
    public static final String URL_LOGIN_INFO = BASE_URL + "/user/getUserBaseInfo/";
    //上传身份证&驾驶证
    public static final String URL_AUTH_UPLOAD = BASE_URL + "/user/center/uploadIDCardAndDL";

    //品牌列表
    public static final String URL_BRANDS = BASE_URL + "/car/brandList";
    //品牌车型列表
    public static final String URL_SERIES = BASE_URL + "/car/seriesList";

    //城市列表
    public static final String URL_CITIES = BASE_URL + "/location/cityList";

    //网点列表
    public static final String URL_STATIONS = BASE_URL + "/location/stationList";

    //充电站列表
    public static final String URL_CHARGE_STATIONS = BASE_URL + "/location/chargeStationList";

    //整租车辆查询
    public static final String URL_CARS = BASE_URL + "/car/slr/queryList2";
    //整租车辆详情
    public static final String URL_CAR_DETAIL = BASE_URL + "/car/slr/carDetail2";
    //分时租赁------------车辆查询
    public static final String URL_CARS_DIVIDE_TIME = BASE_URL + "/car/hr/queryList2";
    /**
     * Reserve-type car query under /car/reserve. Its detail, price and order counterparts are
     * URL_CAR_DETIAL_RESERVE, URL_PRICE_DETIAL_RESERVE and URL_ORDER_RESERVE further down. Unlike
     * its /car/hr neighbours, its path has no trailing 2.
     */
    public static final String URL_CARS_RESERVE_RENT = BASE_URL + "/car/reserve/queryList";
    //分时租赁------------车辆详情
    public static final String URL_CAR_DETIAL_DIVIDE_TIME = BASE_URL + "/car/hr/carDetail2";
    //分时租赁------------车辆价格详情
    public static final String URL_PRICE_DETIAL_DIVIDE_TIME = BASE_URL + "/car/hr/priceDetail2";
    //整租车辆价格详情
    public static final String URL_PRICE_DETAIL = BASE_URL + "/car/slr/priceDetail2";

    //站点车辆查询
    public static final String URL_STATION_CARS = BASE_URL + "/car/getStationCars";
    //城市车辆查询
    public static final String URL_GET_CITY_CARS = BASE_URL + "/car/hr/getCityCars";

    //默认城市信息
    public static final String URL_DEFAULT_CITY = BASE_URL + "/location/cityInfo";

    //还车网点查询
    public static final String URL_RETURN_STATIONS = BASE_URL + "/location/returnStations";

    //围栏查询
    public static final String URL_STATION_ENCLOSURE = BASE_URL + "/location/stationEnclosure";

    //预订订单
    public static final String URL_ORDER = BASE_URL + "/order/orderSubmit";
    //获取用户订单列表
    public static final String URL_ORDERS = BASE_URL + "/order/orderList";
    //获取用户订单列表
    public static final String URL_ORDERLIST = BASE_URL + "/order/reserve/orderList";
    //获取用户进行中订单类型
    public static final String URL_CHECK_USING_ORDER = BASE_URL + "/user/center/checkUserUsingOrderType";

    //用户订单详情
    public static final String URL_ORDER_DETAIL = BASE_URL + "/order/orderDetail3";
    //长租订单详情
    public static final String URL_ORDER_DELAY_LONG_RENT = BASE_URL + "/order/reserve/orderDetail";
    //订单延期
    public static final String URL_ORDER_DELAY = BASE_URL + "/order/delayOrder";

    //订单取消
    public static final String URL_CANCEL_ORDER = BASE_URL + "/order/cancleOrder";

    //订单支付--余额支付
    public static final String URL_ORDER_PAY = BASE_URL + "/order/pay4Order";

    //查询用户可用的违约金信息
    public static final String URL_LIQUIDATED_DAMAGE = BASE_URL + "/order/getLiquidatedDamage";
    //我的-获取订单相关的信息
    public static final String URL_ORDER_COUNT = BASE_URL + "/order/orderCount";


    //意见反馈
    public static final String URL_FEEDBACK = BASE_URL + "/opinion/feedback";

    //余额支付
    public static final String URL_ACCOUNT_PAY = BASE_URL + "/payment/remaining/pay";
    //银联支付
    public static final String URL_UP_PAY = BASE_URL + "/payment/unionpay/createOrder";
    //银联延期支付
    public static final String URL_UP_DELAY_PAY = BASE_URL + "/payment/unionpay/createRenewOrder";
    //支付方式配置
    public static final String GET_PAYMENT_CONFIG = BASE_URL + "/payment/getPaymentConfig";

    //余额充值（支付宝）
    public static final String URL_RECHARGE_ALI = BASE_URL + "/payment/ali/recharge";
    //通知验签
    public static final String URL_RECHARGE_NOTIFY_ALI = BASE_URL + "/payment/ali/rechargeNotifyByAlipay";


    //控车--开门
    public static final String URL_CONTROL_OPEN_DOR = BASE_URL + "/carControl/openDoor";
    //控车--关门
    public static final String URL_CONTROL_CLOSEDOOR = BASE_URL + "/carControl/closeDoor";
    //控车--关门(还车后)
    public static final String URL_CONTROL_CLOSEDOOR_AFTER_RETURN = BASE_URL + "/carControl/closeDoor2";
    //控车--寻车
    public static final String URL_CONTROL_FINDCAR = BASE_URL + "/carControl/findCar";
    //控车--鸣笛
    public static final String URL_CONTROL_WHISTLED = BASE_URL + "/carControl/whistled";
    // 控车--还车
    public static final String URL_CONTROL_RETURNCAR = BASE_URL + "/carControl/returnCar";
    //获取违章列表
    public static final String URL_USERPECCANCYLIST = BASE_URL + "/user/center/userPeccancyList";
    //获取违章详情
    public static final String URL_PECCANCYDETAIL = BASE_URL + "/order/peccancyDetail";
    //获取续租订单详情
    public static final String URL_CALDELAYINFO = BASE_URL + "/order/calDelayInfo";
    //生成续租订单
    public static final String URL_DELAYORDER = BASE_URL + "/order/delayOrder";

    //续租订单支付宝支付信息
    public static final String URL_GETRENEWODRALIINFO = BASE_URL + "/payment/getRenewOdrAliInfo";

    //检测用户是否有未完成的订单
    public static final String URL_CHECKUSERUSINGORDER = BASE_URL + "/user/center/checkUserUsingOrder";
    //商家优惠套餐查询
    public static final String URL_GETDISCOUNTLIST = BASE_URL + "/sys/queryComboList";
    //续订验证
    public static final String URL_DELAYVALIDATE = BASE_URL + "/order/delayValidate";

    //查询理赔详情
    public static final String URL_USERRANSOMDETAIL = BASE_URL + "/user/center/userRansomDetail";
    //查询理赔列表
    public static final String URL_USERRANSOMLIST = BASE_URL + "/user/center/userRansomList";

    //获取发票进度
    public static final String URL_INVOICE_PROGRESS = BASE_URL + "/order/getOrderInvoice";
    //提交发票申请
    public static final String URL_REQ_INVOICE = BASE_URL + "/order/requestInvoice";
    //更换订单提车还车网点
    public static final String URL_CHANGE_ORDER_STATION = BASE_URL + "/location/changeStation";
    //查询城市区域
    public static final String URL_DISTRICTS = BASE_URL + "/location/districtInfo";
    //注销
    public static final String URL_UNLOGIN = BASE_URL + "/user/logout";
    //查询违章列表(二期接口)
    public static final String URL_USERPECCANCYLIST2 = BASE_URL + "/user/center/userPeccancyList2";
    //违章详情(二期接口)
    public static final String URL_PECCANCYDETAIL2 = BASE_URL + "/order/peccancyDetail2";
    //已代办列表
    public static final String URL_HANDLEDRECORD = BASE_URL + "/order/handledRecord";
    //余额支付
    public static final String URL_BALANCE_PAY = BASE_URL + "/payment/remaining/pay";
    //删除待支付订单
    public static final String URL_REMOVENOPAID = BASE_URL + "/order/removeNopaid";
    //车辆详情-分时时长型预约
    public static final String URL_CAR_DETIAL_RESERVE = BASE_URL + "/car/reserve/carDetail";
    //车辆详情价格-分时时长型预约
    public static final String URL_PRICE_DETIAL_RESERVE = BASE_URL + "/car/reserve/priceDetail";
    //分时时长型预约订单
    public static final String URL_ORDER_RESERVE = BASE_URL + "/order/reserve/orderSubmit";
    //热门城市列表
    public static final String URL_HOT_CITIES = BASE_URL + "/location/hotCityList";
    //押金充值信息
    public static final String URL_BAIL_INFO = BASE_URL + "/user/center/getRechargeBond";
    //退押金
    public static final String URL_BAIL_BACK_INFO = BASE_URL + "/user/center/request4Bond";
    //预约取消
    public static final String URL_RESERVE_CANCEL_ORDER = BASE_URL + "/order/reserve/cancleOrder";
    //预约违章
    public static final String URL_RESERVE_USERPECCANCYLIST = BASE_URL + "/user/center/reserve/userPeccancyList";
    //预约地图车辆
    public static final String URL_RESERVE_CAR_TYPE_LIST = BASE_URL + "/car/reserve/map/queryList";
    //押金退款
    public static final String URL_USERREFUNDLIST = BASE_URL + "/user/center/userRefundList";
    //押金退款详细
    public static final String URL_USERREFUNDDETAIL = BASE_URL + "/user/center/userRefundDetail";
    //长租违章详情
    public static final String RESERVEPECCANCYDETAIL = BASE_URL + "/order/reserve/peccancyDetail";
    //证件信息
    public static final String URL_GOVERNMENT_APPLY = BASE_URL + "/government/apply/getInfo";
    //证件卡号
    public static final String URL_GOVERNMENT_CARD_LIST = BASE_URL + "/government/card/getCards";
    //业务办理列表
    public static final String URL_GOVERNMENT_APPLY_LIST = BASE_URL + "/government/apply/getApplyList";
    //业务详情
    public static final String URL_GRCM_APPLY_DETAIL = BASE_URL + "/government/apply/getApplyDetail";
    //政企用户业务类型
    public static final String URL_MUNI_USER_STATUS = BASE_URL + "/government/apply/getUserBussinessType";
    //取车地点
    public static final String URL_CAR_POSITIONS = BASE_URL + "/location/getGovernmentTakeCarStation";
    //支付方式查询
    public static final String URL_PAY_TYPE = BASE_URL + "/payment/getPayType";


}
