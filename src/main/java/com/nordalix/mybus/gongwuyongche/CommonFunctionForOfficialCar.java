package com.nordalix.mybus.gongwuyongche;

/**
 * 公务用车: 服务地址、接口命令字, 以及各页面之间共用的数据
 */
public class CommonFunctionForOfficialCar {

    /**
     * 公务用车服务地址, 所有接口都提交到这里, 以 cmd 区分
     */
    public static String ADDRESS_URL = "https://officialcar.example/OfficialCarServer/api";

    public static final String RELEASE = "1";// 发布用车
    public static final String GETORDERS = "2";// 乘客订单列表
    public static final String GETORDERINFO = "3";// 订单详情
    public static final String CANCELORDER = "4";// 取消订单
    public static final String ORDERPAY = "5";// 订单支付
    public static final String GETDRIVERORDER = "6";// 司机任务列表
    public static final String CHANGETYPE = "7";// 司机任务进入下一状态
    public static final String MISSIONCOMPLETED = "8";// 司机完成任务(里程和费用)
    public static final String SENDLOCATION = "9";// 司机上报位置
    public static final String GETINVOICE = "10";// 发票抬头列表
    public static final String ADDINVOICE = "11";// 添加发票抬头
    public static final String EDITINVOICE = "12";// 修改发票抬头
    public static final String DELETEINVOICE = "13";// 删除发票抬头
    public static final String SENDINVOICE = "14";// 申请开票
    public static final String GETINVOICEHISTORY = "15";// 开票历史
    public static final String GETINVOICEDETAIL = "16";// 开票详情
    public static final String GETCARS = "17";// 车型及计费规则

    /**
     * 选择的用车模式: 1 短途 2 点对点接送 3 人车并租 4 单车租用 5 代驾服务
     */
    public static int chooseModeleType;
    /**
     * 为 "1" 时发布页可选个人或团体用车
     */
    public static String company = "0";
    /**
     * 选择的车型及其计费规则
     */
    public static CarEntity_OfficialCar carEntity_officialCar;
    /**
     * 当前查看的订单(订单详情页设置, 费用页读取)
     */
    public static OrderEntity_OfficialCar orderEntity;
    /**
     * 当前选中的发票抬头(选择抬头页设置, 抬头详情和编辑页读取)
     */
    public static InvoiceEntity_OfficialCar invoiceEntity_officialCar;
}
