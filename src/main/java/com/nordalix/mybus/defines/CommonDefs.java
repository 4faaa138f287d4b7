/*
 * Collects shared constants in one class: int command codes whose names start with HttpCmdType_,
 * integer request codes named after screens and features, and short string flags for direction,
 * run status and two other statuses. The class has no methods; it only holds static fields.
 */
package com.nordalix.mybus.defines;

/**
 * The static final int fields are compile-time constants, so javac copies their values into every
 * class that uses them; after changing one, recompile all users or they keep the old number.
 */
public class CommonDefs {

	/**
	 * 0x8c is 140 and HttpCmdType_CheckRoutesVersion's 0x8D is 141, so these two hex codes sit
	 * just before the decimal codes 142 to 159 further down; check that range before picking a new
	 * code there.
	 */
	public static final int HttpCmdType_SearchProposalByTwoPoints = 0x8c;

	public static final int HttpCmdType_StartStationInfoSearch_LFS = 22;
	public static final int HttpCmdType_StartStationInfoSearch = 17;
	/**
	 * Hex and decimal values are mixed in this list: 0x06 is 6, 0x28 is 40, 0x0d is 13 and 0x01 is
	 * 1, so compare decimal forms when checking that a new code is not already taken.
	 */
	public static final int HttpCmdType_FreeBusWebService = 0x06;
	public static final int HttpCmdType_BusTransferWebService = 0x28;
	public static final int HttpCmdType_QueryRouteStation = 44;
	public static final int HttpCmdType_GetStationsNameByKeyword = 46;

	public static final int HttpCmdType_Bus_LastPosition = 10111;

	public static final int HttpCmdType_GetStationsVectorByName = 180; // 获取站点列表信息;
	public static final int HttpCmdType_GetSpecialNoticesByRouteDirection = 181;

	public static final int HTTPCMDTYPE_BUS_STATION_SEARCH = 0x0d;

	public static final int HttpCmdType_ExitHttpSession = 0x01;
	/**
	 * 0x19 to 0x1f are 25 to 31 in decimal, with 0x1c as 28; 0x1b, which is 27, is not used by any
	 * name in this class.
	 */
	public static final int HttpCmdType_BusRouteQuery_Route = 0x19; // 25号交易
	public static final int HttpCmdType_BusRouteQuery_Station = 0x1a; // 26号交易
	public static final int HttpCmdType_BusRouteQuery_Map = 0x1c;
	public static final int HttpCmdType_BusRouteQuery_BlurStation = 0x1d; // 模糊查询站点数据;
	public static final int HttpCmdType_BusRouteQuery_BlurRoute = 0x1e; // 模糊查询公交路线数据;
	public static final int HttpCmdType_BusRouteQuery_ByStationName = 0x1f;

	/**
	 * 0x20 is 32, one past HttpCmdType_BusRouteQuery_ByStationName.
	 */
	public static final int HttpCmdType_Visit_Count = 0x20;
	/**
	 * Same value, 100, as HttpCmdType_MyTaxi_Search; a switch over command codes cannot hold both
	 * as case labels, and a received 100 matches both names.
	 */
	public static final int HttpCmdType_GetUser_Visit_Count = 100;

	public static final int HttpCmdType_CheckRoutesVersion = 0x8D;
	public static final int HttpCmdType_Advice_POST = 0x4d;

	public static final int HttpCmdType_Fav_Get = 50;
	public static final int HttpCmdType_Fav_Add = 51;
	public static final int HttpCmdType_Fav_Remove = 52;

	// 查车
	public static final int HttpCmdType_BusNumberQuery_Map = 0x14;
	public static final int HttpCmdType_BusElecPlateSearch = 18; // 电子站牌
	public static final int HttpCmdType_BusRTimePlateSearch = 19; // 班车
	public static final int HttpCmdType_MyTaxi_Search = 100;

	/**
	 * In decimal, 0x58 is 88, 0x09 is 9, 0x65 and 0x66 are 101 and 102, 0x5A is 90, 0x4d is 77 and
	 * 0x14 is 20.
	 */
	public static final int HttpCmdType_CheckVersion = 0x58;
	public static final int HttpCmdType_ModifyLeftRight = 0x09;

	public static final int HttpCmdType_RecordFunUseCount = 0x65;
	public static final int HttpCmdType_RecordFunUseCount_Batch = 0x66;

	public static final int HttpCmdType_Location = 0x5A;

	public static final int HttpCmdType_Get_AdviceAndReply = 151;
	public static final int HttpCmdType_GetAllRouteManageInfo = 150;
	public static final int HttpCmdType_CheckNewAdviceReply = 153;

	public static final int HttpCmdType_GetRoutesSimpleRTInfoByPoint = 149;
	public static final int HttpCmdType_BusNumber_RouteRTimeOnly = 148;
	public static final int HttpCmdType_RoutesRTimeOnly = 147;
	public static final int HttpCmdType_ZhanZhanSearch = 146;
	public static final int HttpCmdType_RoutesRTimeSearch = 145;
	public static final int HttpCmdType_GetRoutesSimpleRTInfo = 144;

	public static final int HttpCmdType_BusRouteQuery_Panel = 133;
	public static final int HttpCmdType_User_Dataflow = 170;

	public static final int HttpCmdType_RoutesRTimeSearchNew = 1451;

	public static final int HttpCmdType_BusNumber_RouteRTimeInfoSearch = 152;

	public static final int HttpCmdType_GetRoutesByPoint = 142;

	public static final int HttpCmdType_DianZiZhanPaiSearch = 143;

	public static final int HttpCmdType_Query_RouteAllPoints = 157;
	public static final int HttpCmdType_GetRoutesByStationID = 158;
	public static final int HttpCmdType_ZhanZhanSearchNew = 159;

	public static final int HttpCmdType_SMS_CheckOrder = 300; // 自定义预约上车
	public static final int HttpCmdType_SMS_Order = 301;
	public static final int HttpCmdType_SMS_Cancel = 302;

	public static final int HttpCmdType_New_Get_All = 1010;
	public static final int HttpCmdType_New_Get_Id = 1011;

	public static final int HttpCmdType_YouHuiJuan_Search = 202;
	public static final int HttpCmdType_TuanGou_Search = 203;
	public static final int HttpCmdType_Ticket_Price = 205;
	public static final int HttpCmdType_ShangJia_Search = 201;
	public static final int HttpCmdType_ZhanDian_Search = 204;

	public static final int HttpCmdType_ECard_Query = 2100;
	public static final int HttpCmdType_ECard_GetRecords = 2101;

	public static final int HttpCmdType_Get_UnreadNews = 1012;

	public static final int HttpCmdType_Get_AllDataflowList = 171;
	public static final int HttpCmdType_Get_BusLineStationsVector = 172;

	public static final int HttpCmdType_Add_AppointmentItem = 120;
	public static final int HttpCmdType_Modify_AppointmentItem = 122;
	public static final int HttpCmdType_Delete_AppointmentItem = 121;
	public static final int HttpCmdType_Read_Appointments = 123;

	public static final int HttpCmdType_Commit_CustomBusItem = 161;
	public static final int HttpCmdType_Read_CustomBusItemVector = 162;
	public static final int HttpCmdType_Delete_CustomBusItem = 160;

	public static final int HttpCmdType_Help_Content = 1020;

	public static final int HttpCmdType_GuangGao_Click = 156;
	public static final int HttpCmdType_GuangGao_Business = 400;

	public static final int HttpCmdType_Send_UncaughtException = 9999; // c-s
																		// 抓取异常信息
	public static String Stations_Divider = "-";
	/**
	 * Like Stations_Divider, these request codes are static but not final, so any code can
	 * reassign them at run time and Java does not accept them as switch case labels; their values
	 * 0, 10, 20, 30, 50, 60 and 70 are all distinct.
	 */
	public static int MapSearchActivity_RequestCode = 30;
	public static int HcParamActivity_RequestCode = 20;
	public static int StationParamActivity_RequestCode = 10;
	public static int RouteParamActivity_RequestCode = 0;
	public static int Voice_Recognition_RequestCode = 60;
	public static int MapCollectionActivity_RequestCode = 50;
	public static int Setting_Ring_RequestCode = 70;

	/**
	 * Also not final, so its value of 19 can be changed at run time.
	 */
	public static int DrawBusStationLevel_GoogleMap = 19;

	/**
	 * These flags are Strings, so compare them with equals rather than ==, which tests identity.
	 */
	public static final String UPPER = "1";
	public static final String DOWN = "2";

	/**
	 * RunStatus_Offline shares "0" with DaoDa_Status, so a bare "0" only has meaning together with
	 * the field it came from.
	 */
	public static final String RunStatus_Online = "1";
	public static final String RunStatus_Offline = "0"; // "不在线"

	public static final String DaoDa_Status = "0";
	public static final String KaiWang_Status = "2";

}
