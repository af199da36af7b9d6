/*
 * Holds the server base address and the relative endpoint paths that the app's requests use. They
 * are grouped by area: login and registration, the worker home page and order taking, order
 * handling and payouts, the personal centre, and employer-side order and notice calls. Every field
 * is a public static String without the final modifier, so any code can read it by name and could
 * also reassign it. MainPageFragment reads getBannerList, getOnOffReceipt, getAccessOrderList and
 * uploadUserLoction this way.
 */
package com.rennorio.base;

/**
 * There are only static fields, so callers use the class by name and never need an instance.
 */
public class BaseURL {

    /**
     * Holds the scheme, host, port and context path with no trailing slash. Every path below
     * begins with a slash, so joining the two by plain concatenation gives exactly one separator.
     */
    public static String baseUrl = "http://203.0.113.10:8080/ejl-platform-web-api";

    /**
     * login
     */
    // 登录
    public static String login = "/auth/signin";
    // 退出登录
    public static String loginOut = "/auth/signout";
    // 重设token
    public static String refresh = "/auth/refresh";

    /**
     * 注册
     */
    //获取验证码
    public static String getPhoneCode = "/auth/code";
    //注册信息提交接口
    public static String registerInfo = "/auth/register";
    //密码设置
    public static String postModifyPassword = "/auth/updatePassword2";
    //修改用户信息
    public static String updataPresenalInfo = "/auth/personalInfo";
    // 修改密码
    public static String updatePwd = "/auth/updatePassword";
    // 版本更新
    public static String getCheckUpdataAppVersion = "/auth/edition";
    // 修改手机号接口
    public static String changePhone = "/auth/phoneRechange";


    /**
     * 首页
     */
    // 商家的banner列表值
    public static String getBannerList = "/worker/bannerList";
    // 获取banner公告详情
    public static String getBannerDetail = "/worker/bannerInfo";
    //确认信息提交
    public static String getBaoMing = "/worker/signUp";
    //听单/停单
    public static String getOnOffReceipt = "/worker/receipt";
    //获取单列表接口(听单)
    public static String getAccessOrderList = "/worker/acceptOrderList";
    //订单详情接口
    public static String getAccessOrderDetails = "/worker/bullent";
    //系统推送的第一次报单实时接口
    public static String getOrderBullent = "/worker/orderBullent";


    /**
     * 报单
     */
    // 订单确认接口
    public static String getWorkerAccess = "/worker/assess";
    //接单完成
    public static String getWorkerUpdateState="/worker/updateState";
    //获取订单详情
    public static String getWorkerDetail = "/worker/compInfo";
    //获取订单列表
    public static String getWorkerList = "/worker/posList";
    //订单已完成查看详情接口
    public static String getOrderDetailInfo = "/worker/orderItemInfo";
    // 取消订单
    public static String cancelOrder = "/worker/orderBullent";
    //订单信息
    public static String orderInfo = "/employer/orderInfo";
    //订单费用详情
    public static String costDetailUrl = "/worker/costInfo";
    //提现
    public static String tixianUrl = "/worker/getCash";

    /**
     * 个人中心
     */
    //获取工人个人信息
    public static String getPresnalInfo = "/worker/center";
    //实名认证
    public static String realNameUrl = "/worker/auth";
    //获取收入明细列表
    public static String shouRuDetailList = "/worker/incomDetail";
    //收益明细
    public static String getMoneyList = "/worker/moneyDetail";
    //绑定支付宝
    public static String bindAlipayAccount = "/worker/bindingAli";
    //我的余额
    public static String myWalletUrl = "/worker/myWallet";

    /**
     * 订单列表相关接口
     */
    //我的任务列表
    public static String getWorkerOrderList = "/worker/orderList";
    //上传距离
    public static String uploadUserLoction = "/worker/realLocation";


    //公告列表下单模式
    public static String noticeList = "/employer/noticeList";
    //公告详情下单模式
    public static String noticeInfo = "/employer/noticeInfo";

    /**
     * Employer path with no description; like the group below it, it sits under /employer rather
     * than /worker or /auth.
     */
    public static String access = "/employer/access";

    // 雇主信息链接接口
    public static String link = "/employer/link";
    // 雇主订单路线信息链接接口
    public static String route = "/employer/route";
    // 雇主订单创建接口
    public static String createOrder = "/employer/createOrder";
    // 雇主订单信息/状态接口
    public static String orderMyInfo = "/employer/orderMyInfo";
    // 雇主订单详细信息接口
    public static String orderUserInfo = "/employer/OrderUserInfo";
    // 雇主取消订单接口
    public static String employerCancelOrder = "/employer/cancelOrder";
    // 雇主完成订单接口
    public static String realArrive = "/employer/realArrive";
    // 雇主订单信息追加接口
    public static String orderItem = "/employer/addOrderItem";
    // 雇主订单查询接口
    public static String orders = "/employer/orders";
    // 获取城市接口
    public static String findCity ="/employer/findCity";
    // 获取起步价接口
    public static String startPrice ="/employer/getStartPrice";

}
