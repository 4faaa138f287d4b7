package com.nordalix.mybus.staticData;

/**
 * Endpoint addresses built by joining a base with a path. Changing a base moves every constant
 * built from it. The final ones are compile-time constants, so Java copies their values into
 * calling classes, and those classes must be rebuilt to see a change. The non-final ones are read
 * at run time. JS_IP_URL and RESERVATION_CAR_BASE_URL take the system properties
 * mybus.custombusjs and mybus.reservation when set, once, as the class loads.
 */
public class UrlAddress {
	public static final String IP_URL = "https://uc.transit-app.example";
	/**
	 * BASEURL has no trailing slash, so each path joined to it starts with "/". For example,
	 * LOGIN_URL is the host followed by "/api/login".
	 */
	public static final String BASEURL = IP_URL + "/api";

	/**
	 * The user centre (login, random code, auth, user info, update, logout, device): the system
	 * property mybus.usercenter when set, else IP_URL. Read on every call, so a property set after
	 * start-up (a test's stub server) takes effect on the next request.
	 */
	public static String userCenter() {
		return System.getProperty("mybus.usercenter", IP_URL);
	}

	/** A user-centre endpoint: path is the part after "/api", e.g. "/login". */
	public static String userCenterApi(String path) {
		return userCenter() + "/api" + path;
	}

	public static final String JS_IP_URL = System.getProperty("mybus.custombusjs", "https://custom.transit-app.example/CustomBusJS");
	public static final String JSBUSURL = JS_IP_URL + "/Api";
	public static final String JSWEBURL = JS_IP_URL + "/Web";

	//用户接口
	public static final String QRCODE_URL = BASEURL + "/qrcode";// 登录界面二维码获取
	public static final String RANDCODE_URL = BASEURL + "/randCode";// 发送验证码
	public static final String LOGIN_URL = BASEURL + "/login";// 登录
	public static final String AUTH_URL = BASEURL + "/auth";// 鉴权
	public static final String DEVICE_URL = BASEURL + "/device";// 设备信息
	public static final String USER_INFO_URL = BASEURL + "/userInfo";// 用户信息
	public static final String UPDATE_USER_URL = BASEURL + "/updateUser";// 用户修改
	public static final String USER_OUT_URL = BASEURL + "/logout";// 退出登录  app账号
	//调用车载接口
	public static final String CALLCARBASEURL = "http://203.0.113.10:15001";
	//车载设备绑定、解绑、查询
	public static final String CAR_SERVER_URL = CALLCARBASEURL + "/CarHailingServer/CommonService";
	//获取APP配置信息
	public static final String CONFIG_URL = JSBUSURL + "/config";
	//获取开通城市列表
	public static final String AREALIST_URL = JSBUSURL + "/areaList";
	//获取指定城市班次列表
	public static final String CLASSESLIST_URL = JSBUSURL + "/classesList";
	//根据班次ID获取站点和车辆数据
	public static final String CLASSESBYID_URL = JSBUSURL + "/classesById";
	//订单计费
	public static final String PRICECOMPUTE_URL = JSBUSURL + "/priceCompute";
	//下单
	public static final String MAKEORDER_URL = JSBUSURL + "/makeOrder";
	//取消订单
	public static final String CANCELORDER_URL = JSBUSURL + "/cancelOrder";
	//获取订单状态
	public static final String ORDERDETAILS_URL = JSBUSURL + "/orderDetails";
	//获取订单列表
	public static final String ORDERLIST_URL = JSBUSURL + "/orderList";
	//司机端订单扫码乘车
	public static final String DRIVERSCAN_URL = JSBUSURL + "/driverScan";
	//开班
	public static final String ADDCLASSES_URL  = JSBUSURL + "/addClasses";
	//收车
	public static final String ENDCLASSES_URL = JSBUSURL + "/endClasses";
	//司机端订单列表
	public static final String DRIVERCLASSES_URL = JSBUSURL + "/driverClasses";
	//虚拟卡二维码接口
	public static String TAIZHOU_BASE_URL = "https://card.transit-app.example/api";
	/**
	 * The TZ_* values below are bare paths with no host. A caller has to join one of them to one
	 * of these two card bases, for example TAIZHOU_NEW_BASE_URL + TZ_CONFIG.
	 */
	public static String TAIZHOU_NEW_BASE_URL = "https://card2.transit-app.example/api";
	//获取二维码
	public static String TZ_REQUEST_QRCODE = "/requestQRCode";
	//查询交易状态
	public static String TZ_QUERY_ORDERSTATE = "/queryOrderState";
	//查询卡余额及交易记录
	public static String TZ_QUERY_VCARD = "/queryVCard";
	//开通虚拟二维碼,
	public static String TZ_APPLY_VCARD = "/applyVCard";
	//配置查询接口
	public static String TZ_CONFIG = "/config";
	//关闭虚拟二维码
	public static String TZ_CLOSE_VCARD = "/closeVCard";
	//线上撤销关闭虚拟二维码
	public static String TZ_CANCEL_CLOSEVCARD = "/cancelCloseVCard";
	//查询基础信息
	public static String TZ_QUERY_RECORDS = "/queryRecords";
	//充值接口
	public static String TZ_APPLY_RECHARGE = "/applyRecharge";
	//预约车体
	public static String RESERVATION_CAR_BASE_URL = System.getProperty("mybus.reservation", "https://booking.transit-app.example");
	//城市数据
	public static String RESERVATION_CITY_INFO = RESERVATION_CAR_BASE_URL + "/city-info/";
	//选车
	public static String RESERVATION_CARS = RESERVATION_CAR_BASE_URL + "/cars/";
	//下单
	public static String RESERVATION_ORDERS = RESERVATION_CAR_BASE_URL + "/orders";
	//支付
	public static String RESERVATION_PAY = RESERVATION_CAR_BASE_URL + "/pay";
	//司机端，开始定位
	public static String POSITIONINGS_DRIVER = RESERVATION_CAR_BASE_URL + "/positionings";
	//司机端，重新上车
	public static String RE_POSITIONINGS_DRIVER = RESERVATION_CAR_BASE_URL + "/re-positionings";

	/**
	 * GULI_BASE_URL ends with "/", so the paths joined to it must not start with one. For example,
	 * GULI_HOME_URL ends in "/grain-gold/task-user/login-home". System property mybus.guligold
	 * (read once, as this class loads) names another server.
	 */
	public static final String GULI_BASE_URL = System.getProperty("mybus.guligold", "https://rewards.transit-app.example/grain-gold") + "/";
	//分享获取视频id号接口
	public static final String GULI_VIDEO_ID_URL = GULI_BASE_URL + "task-id/generate-id";
	//红包雨主页接口地址
	public static final String GULI_HOME_URL = GULI_BASE_URL + "task-user/login-home";
	//红包雨主页离线接口地址
	public static final String GULI_HOME_URL_DEFAULT = GULI_BASE_URL + "task-user/un-login-home";
	//领取金币
	public static final String TODAY_TASK_RECEIVE = GULI_BASE_URL + "today-task/receive";
	//领取完成
	public static final String TODAY_TASKS_FULFIL = GULI_BASE_URL + "today-task/fulfil";
	//金币领取加倍
	public static final String TODAY_TASK_DOBULE = GULI_BASE_URL + "today-task/task-double";
	//签到补签
	public static final String GULI_SING_REPAIR_URL = GULI_BASE_URL + "sign-in/sign-in-repair";
	//签到月历
	public static final String GULI_SING_CALENDAR_URL = GULI_BASE_URL + "sign-in/sign-in-calendar";
	//签到正常获取金币+分享加倍
	public static final String SIGININ_DOBULE = GULI_BASE_URL + "sign-in/sign-in-double";
	//签到月领取金币
	public static final String NEWUSER_SIGININ_MY = GULI_BASE_URL + "sign-in/sign-in-full-month";
	//是否提醒用户重新登录接口
	public static final String GULI_ISREMIND_URL = GULI_BASE_URL + "sign-in/update-is-remind";
	//主页个人金币信息
	public static final String USER_CENTER_URL = GULI_BASE_URL + "task-user/user-grain-gold";
	//新用户任务完成
	public static final String NEWUSER_TASK_FULFIL = GULI_BASE_URL + "new-user-task/fulfil";
	//新用户任务领取金币
	public static final String NEWUSER_TASK_RECEIVE = GULI_BASE_URL + "new-user-task/receive";
	//新用户任务加倍
	public static final String NEWUSER_TASK_DOBULE = GULI_BASE_URL + "NewUserTask/newUserTaskDobule.ad";
	//长任务领取金币
	public static final String LONG_TASK_RECEIVE = GULI_BASE_URL + "LongTask/longTaskReceive.ad";
	//长任务领取加倍
	public static final String LONG_TASK_DOBULE = GULI_BASE_URL + "LongTask/longTaskDobule.ad";


	/**
	 * Paths under this base come in two forms: lower-case with hyphens, and mixed case ending in
	 * ".ad". Each one has to match the server's route exactly, letter case included.
	 */
	public static final String GET_BUBBLE_URL = GULI_BASE_URL + "bubble/receive-bubble";//拿单个泡泡的接口

	public static final String BUBBLE_DOBULE = GULI_BASE_URL + "bubble/receive-double-bubble";//泡泡加倍

	public static final String BUBBLE_LIST_URL = GULI_BASE_URL + "Bubble/bubbleList.ad";//泡泡列表

	public static final String GEM_BOX_LIST_URL = GULI_BASE_URL + "gem-box/list";//宝箱列表
	public static final String GEM_BOX_OPEN_URL = GULI_BASE_URL + "gem-box/open";//宝箱领取


	/***************************** 提现的相关接口 ******************************/

	public static final String CASH_OUT =GULI_BASE_URL+"cash-record/withdraw"; //提现接口
	/**
	 * Every withdrawal endpoint shares the "cash-record/" prefix under GULI_BASE_URL.
	 */
	public static final String CASH_OUT_LIST =GULI_BASE_URL+"cash-record/record"; //提现查询接口
	public static final String CASH_OUT_LIST_CONFIG =GULI_BASE_URL+"cash-record/config"; //提现配置接口
}
