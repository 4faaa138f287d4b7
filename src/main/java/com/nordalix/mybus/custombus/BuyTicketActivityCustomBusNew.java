package com.nordalix.mybus.custombus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.R;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.TXCloudUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener, TXCloudCallBack {

	/**
	 * Holds the views of one passenger row.
	 */
	static class ViewHolder {
		public ImageView img_del;
		public TextView tv_name;
		public TextView tv_phone;
	}

    String pendingMessage = null;
	String[] stationNames;
	private static final int RQF_PAY = 1;//支付
	private static final int RQF_LOGIN = 2;
	private static final int RQF_ERROR = 3;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private IWXAPI api;
	private BuyTicketActivityCustomBusNew mContext;
	public  Uri choosePhotoUri;
	public  Uri chooseFaceUri;
	private String choosePhotoUrl;
	private LayoutInflater inflate;
	private View view_passengers, view_ticketnum,view_idcard,view_iccard;
	private EditText edt_passenger, edt_ticketnum,edt_idcard,edt_iccard,edt_phone,edt_teacherphone,edt_price;
	private TextView edt_startstation, edt_endstation, tv_buydays, tv_allprices;
	private CheckBox cb_ticket_price, cb_discount_day;
	private View viewStartStation, viewEndStation, view_calendar,view_phone,view_teacherphone,view_vouchers;
	private View view_constants, view_integral;
	private CalendarCustomBusNew calendar;
	private Button popupwindow_calendar_bt_enter, btn_pay, buy_all;
	private TextView popupwindow_calendar_month,tv_vouchers;
	private Date thisday = new Date();
	private TextView tvStation1, tvStation2;
	private int stationType = 1;
	private int selectStartStationNum = -1;
	private int selectEndStationNum = -1 ;
	private double price = 0;
	private boolean ifChargingStation = false;
	private List<ConstantsEntity> constantsList ;					// 乘车人列表
	private ListView my_listview;				// 添加常乘人listview
	private ConstantsAdapter constantsAdapter;	// 常乘人Adapter
	private ViewHolder holder;
	private double sumPric = 0;					// 总价
	private TextView tv_classesname,tv_price,tv_ticketnum;
	private TextView tv_discount,tv_discount_day,tv_integral;
	private double discountPrice = 0;			// 优惠金额
	private double discountPriceDay=0;
	private LinearLayout ll_discount,ll_discount_day;	// 优惠信息
	private View  view_discount;
	private DecimalFormat df;
	private String payoutTM = "30m";
	private TextView tv_line4,tv_line6,tv_ticketing_instructions;
	private List<DiscountEntityCustomBusNew> discountList = new ArrayList<DiscountEntityCustomBusNew>();
	private ImageView img_jia,img_jian,iv_checkintegral,iv_checkdiscount;	// 加、减
	private boolean isUseDiscount = false;
	private boolean isUseIntegral = false;
	private int payType = 2; // 支付类型
	private String[] data ;
	private Set<String> dataSet;
	private Set<String> noCarData;
	private Set<Integer> noCarWeek;
	private Set<String> noTicketData;
	private int integral;								// 积分
	private int userIntegral;
	private double useIntegral = 0;
	private double ratio;
	private double value;
	private String tempDiscount;
	private String passengerId;
	private List<PaymentTypeEntity> paymentTypeEntityList;
	private ScrollView sv_main;
	private KcFaceUtil kcFaceUtil;
	private TXCloudUtil txCloudUtil;
	private String[] photoMenuList = {"拍照","相册"};
	private String[] sexMenuList = {"男","女"};
	private String[] gradeMenuList = {"一年级","二年级","三年级","四年级","五年级","六年级","初一","初二","初三","高一","高二","高三"};	// 班级列表
	private TextView tv_gradehint,tv_sexhint,tv_passenger;
	private EditText tv_classhint;
	private View view_grade,view_sex,view_class,view_photo,view_facephoto,view_addphoto,view_choosePhoto;
	private int showBuyTicket;
	private String classesPrompt;
	private String time = "";
	private int staNum = -1;
	private int endNum =-1;
	private boolean yuePiaoFlag = false;
	private int chooseYear = 0;
	private int chooseMonth = 0;
	private ImageView img_userphoto,img_userfacephoto,img_choosePhoto;
	private TextView tv_photohint,tv_facephotohint;
	private VouchersEntityCustombus vouchersEntity;
	private String[] vouchersStr;
	private List<VouchersEntityCustombus> vouchersList = new ArrayList<VouchersEntityCustombus>();
	private boolean voucherFlag = false;
	private String ticketPrice = "";
	private String voucherId = "";
	private String voucherValue = "";
	private String voucherTicketPrice = "";
	private String oldPrice = "";
	private boolean wxPay = false;
	private String alipayPrivate2 = "";
	private String alipayAppid = "";
	private List<StationInfoEntityCustomBusNew> stationData = new ArrayList<StationInfoEntityCustomBusNew>();
	private List<BuyInfoEntity.BuyInfo> dataList = new ArrayList<BuyInfoEntity.BuyInfo>();
	private int ticketNum = 1;
	private String sexStr = "";
	private String gradeStr = "";
	private String idCardUrl = "";
	private int imageType = 1;
	private boolean ifFaceCanUse = false;
	private int classShowBuyTicket;
	private boolean needRealName;

	// 支付结果及购买全部日期的消息处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj must be the Map handed back by the Alipay SDK; any other type makes this
				// cast throw.
				PayResult payResult = new PayResult((Map) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
					startActivity(intent);
					// Finishing after success keeps back navigation from returning to the already
					// paid form.
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 8000 means the result is still being confirmed, so the screen stays open and
					// the order list is not opened.
					showToast("支付结果确认中");
				} else if (!TextUtils.equals(resultStatus, "6001")) {
					showToast("支付失败");
				}
				break;
			}
			case SDK_CHECK_FLAG:
				showToast("检查结果为：" + msg.obj);
				break;
			// A message with what 3 buys all dates; it does not display an error.
			case 3:
				buyAllDay();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyticket_custombusnew);
		if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew == null){
			showToast("数据异常请重试...");
			finish();
			// finish() alone does not end onCreate; the return keeps init() and the rest from
			// running without the car number entity.
			return;
		}
		init();
		
		checkCertification();
		// Both flags stay 0 unless the calls above set them, and then the calendar is shown
		// directly. Only showBuyTicket > 0 together with classShowBuyTicket == 1 loads the info
		// list instead.
		if(showBuyTicket>0){ // 班次需要完善信息
			if(classShowBuyTicket == 1){
				getInfoList();
				
			}else{
				initCalendar();
			}
		}else{
			initCalendar();
		}
		
		setTitle("订购");
		api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID,false);//微信
		// mContext and inflate are still null while init(), checkCertification() and the calendar
		// setup above run.
		mContext=this;
		
		inflate=LayoutInflater.from(this);
		
		// Monthly tickets hide the buy-all and confirm buttons and set yuePiaoFlag; INVISIBLE
		// keeps their layout space. CarNumberStytle must be non-null here, or equals() throws.
		if(CommomFunctionsForCustombus.CarNumberStytle.equals("3")&&CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMonthType()==1){//包月方式
			buy_all.setVisibility(View.INVISIBLE);
			yuePiaoFlag=true;
			popupwindow_calendar_bt_enter.setVisibility(View.INVISIBLE);
		}
		paymentTypeEntityList = CommomFunctionsForCustombus.paymentTypeEntityList;// 获取支付方式
		
		if(!CollectionUtils.isEmpty(paymentTypeEntityList)){
			// stationNames holds the payment method names, one per entry in the same order. It
			// stays null when the payment type list is null or empty.
			stationNames = new String[paymentTypeEntityList.size()];
			for(int i = 0; i< paymentTypeEntityList.size();i++){
				stationNames[i] = paymentTypeEntityList.get(i).getPayName();
			}
		 }
		isOneStation();
		
	}
	
}
