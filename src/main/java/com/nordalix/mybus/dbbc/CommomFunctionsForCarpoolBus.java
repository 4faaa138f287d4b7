package com.nordalix.mybus.dbbc;

/**
 * 在线约车: 服务地址、接口命令字和司机状态
 */
public class CommomFunctionsForCarpoolBus {

    /**
     * 在线约车服务地址, 所有接口都提交到这里, 以 cmd 区分
     */
    public static String SERVICE_ADDRESS = "https://carpool.example/CarpoolServer/api";

    public static final String CODE_301 = "301";// 城市配置(开通的服务、是否司机及司机状态)
    public static final String CODE_302 = "302";// 乘客订单列表
    public static final String CODE_303 = "303";// 发布约车
    public static final String CODE_304 = "304";// 司机订单列表
    public static final String CODE_305 = "305";// 司机上下线
    public static final String CODE_306 = "306";// 司机改变订单状态(到达、开始、结束)
    public static final String CODE_307 = "307";// 乘客取消订单
    public static final String CODE_308 = "308";// 司机结算订单金额

    /**
     * 司机状态: 0-下线未接单；1-上线未接单；2-上线已接单；3-已被封禁
     */
    public static int driverState;
}
