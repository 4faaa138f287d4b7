package com.nordalix.mybus.internetticket;

/**
 * 互联网售票：服务地址和接口命令（请求参数 cmd）
 */
public class CommomFunctionsForInternetTicket {

	/** 售票服务地址；测试与启动时指向本机的替身服务 */
	public static String SERVICE_ADDRESS = "https://eticket.transit.example/InternetTicket/service";

	/** 开户（首次进入时建立售票账户） */
	public static final String CREATEUSER = "createUser";
	/** 余额查询 */
	public static final String BALANCEINQUIRIES = "balanceInquiries";
	/** 是否可退款 */
	public static final String GETREFUNDFLAG = "getRefundFlag";
	/** 收支明细（dealType 1 充值、2 乘车扣款，分页） */
	public static final String GETRECORD = "getRecord";
	/** 购票乘车 */
	public static final String BUYTICKET = "buyTicket";
	/** 充值下单 */
	public static final String RECHARGE = "recharge";
}
