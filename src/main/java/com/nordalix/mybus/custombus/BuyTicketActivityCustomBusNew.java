/*
 * Runs the ticket-ordering screen for one custom-bus class. The user picks a boarding and an
 * alighting station, ticks travel dates on a month calendar, fills in the passenger fields that
 * the class configuration asks for, and pays through Alipay, WeChat or a web payment page. Class,
 * station, payment-type and passenger data come from static fields of CommomFunctionsForCustombus
 * that earlier screens fill, and onCreate leaves at once when the class entity is missing.
 * Choosing stations fixes the per-ticket price and reloads the month's run data. Each date toggle,
 * passenger change, ticket-count change, discount, points or voucher choice recomputes sumPric,
 * discountPrice, discountPriceDay or useIntegral and repaints the total through showAllPrice. The
 * pay button validates the form, shows notices and picks a payment type; then getOrderZFB,
 * getOrderWX or getOrderPay creates the order on the server, and results come back through
 * mHandler, onResume or the EventBus messages in receiveEvent.
 */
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.widget.CompoundButton;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.utils.StringUtils;
import java.util.HashMap;
import java.util.HashSet;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.FileUtil;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.SPUtil;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import android.util.Log;
import com.nordalix.mybus.alipay.Keys;
import java.util.Iterator;
import android.widget.RelativeLayout;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.nordalix.mybus.utils.Utils_2;
import android.annotation.SuppressLint;
import com.alipay.sdk.app.PayTask;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.alipay.ALiPaySignUtils;
import com.nordalix.mybus.defines.CustomDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import java.net.URLEncoder;
import java.util.Calendar;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.nordalix.mybus.ClipImageActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for most rows and as the TXCloudCallBack for photo uploads, whose
 * uploadSuccess fills idCardUrl. Choices made in the list popups come back through the overridden
 * setSelectedListArray, told apart by currentSelectedListType. Confirmations of the notice dialog
 * arrive through onClickPositiveButton. Every request to the service puts its fields into the
 * inherited params map before calling post.
 */
public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener, TXCloudCallBack {

	/**
	 * Row views of one passenger in ConstantsAdapter. Each inflated row keeps its holder as its
	 * tag, so a recycled row skips the findViewById lookups. A single holder field is reused for
	 * whichever row is being bound.
	 */
	static class ViewHolder {
		public ImageView img_del;
		public TextView tv_name;
		public TextView tv_phone;
	}

    /**
     * Scratch variable for initCalendar's loop over dataSet. It ends up holding the last date
     * string iterated, or stays null when no date is selected.
     */
    String pendingMessage = null;
	/**
	 * Display names of the payment types, index-aligned with paymentTypeEntityList. onCreate fills
	 * it in list order. The payment popup built from it returns row indexes that
	 * setSelectedListArray and the single-type shortcuts map back to the same list. It stays null
	 * when no payment type is configured.
	 */
	String[] stationNames;
	private static final int RQF_PAY = 1;//支付
	private static final int RQF_LOGIN = 2;
	private static final int RQF_ERROR = 3;
	/**
	 * Message codes that mHandler reacts to. SDK_PAY_FLAG carries the Alipay result map posted by
	 * the payment thread, SDK_CHECK_FLAG carries a check text, and the literal 3 sent by the
	 * buy-all button makes the handler select the whole month through buyAllDay.
	 */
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
	/**
	 * Time at which the screen was created. The month arrows compare the calendar's month and year
	 * against getMonth() + 1 and getYear() + 1900, because these Date getters count months from 0
	 * and years from 1900.
	 */
	private Date thisday = new Date();
	private TextView tvStation1, tvStation2;
	/**
	 * 1 while the boarding list is open, 2 for alighting. selectStation labels the rows by it, and
	 * setSelectedListArray applies its boarding or alighting rules by it.
	 */
	private int stationType = 1;
	/**
	 * Indexes into stationInfoListEntityCustomBusNew.getData(); -1 means no station has been
	 * chosen yet. The calendar, month arrows, discount check, buy-all and pay button all refuse to
	 * act while either is -1. The order requests read start and end times and names through these
	 * indexes.
	 */
	private int selectStartStationNum = -1;
	private int selectEndStationNum = -1 ;
	/**
	 * Fare for one passenger on one day, derived from the chosen stations and raised to
	 * getLeastPrice() when lower. Every total multiplies it by the number of selected days.
	 */
	private double price = 0;
	private boolean ifChargingStation = false;
	private List<ConstantsEntity> constantsList ;					// 乘车人列表
	private ListView my_listview;				// 添加常乘人listview
	private ConstantsAdapter constantsAdapter;	// 常乘人Adapter
	private ViewHolder holder;
	/**
	 * price × selected days, multiplied again by the passenger count when constantsList is
	 * non-empty. ticketNum is applied only when the total is shown or sent, so sumPric itself
	 * covers one ticket per date.
	 */
	private double sumPric = 0;					// 总价
	private TextView tv_classesname,tv_price,tv_ticketnum;
	private TextView tv_discount,tv_discount_day,tv_integral;
	/**
	 * Mode 1 total with the rate tier applied. For example, price 5, rate 0.9 and 12 days give 54.
	 * It falls back to sumPric when the day count is below the smallest tier and the rate discount
	 * is on.
	 */
	private double discountPrice = 0;			// 优惠金额
	/**
	 * Mode 3 total: selected days times the per-day price of the first tier reached. Unlike
	 * sumPric and discountPrice, it is not multiplied by the passenger count.
	 */
	private double discountPriceDay=0;
	private LinearLayout ll_discount,ll_discount_day;	// 优惠信息
	private View  view_discount;
	private DecimalFormat df;
	private String payoutTM = "30m";
	private TextView tv_line4,tv_line6,tv_ticketing_instructions;
	/**
	 * Tiers loaded by getDiscount. The loops take the first tier whose day count is reached, and
	 * they treat the last entry as the smallest qualifying count. The list is therefore read as
	 * ordered from most days to fewest. Reading the last entry needs at least one tier.
	 */
	private List<DiscountEntityCustomBusNew> discountList = new ArrayList<DiscountEntityCustomBusNew>();
	private ImageView img_jia,img_jian,iv_checkintegral,iv_checkdiscount;	// 加、减
	private boolean isUseDiscount = false;
	private boolean isUseIntegral = false;
	private int payType = 2; // 支付类型
	private String[] data ;
	/**
	 * Selected travel dates as yyyy-MM-dd strings. Because this is a HashSet, a date can't be
	 * selected twice, and the comma-joined dateList sent with an order follows hash order, not
	 * calendar order.
	 */
	private Set<String> dataSet;
	/**
	 * Dates flagged 2 by the run-data service, gathered across every month loaded. Nothing in this
	 * screen clears it, so once a date is seen here it stays unselectable for both taps and
	 * buyAllDay.
	 */
	private Set<String> noCarData;
	private Set<Integer> noCarWeek;
	/**
	 * Dates flagged 1 for the month loaded last. getRunData clears it before refilling it, and
	 * both the day-tap handler and buyAllDay skip these dates.
	 */
	private Set<String> noTicketData;
	/**
	 * Points settings from getUserIntegral. value is the money worth of one point, and ratio is
	 * the largest share of a total that points may cover. The deduction is the smaller of
	 * userIntegral × value and total × ratio. For example, 3000 points at 0.01 against a total of
	 * 100 with ratio 0.2 are capped at 20, giving useIntegral 80.
	 */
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
	/**
	 * Intent extras. When showBuyTicket is above 0 and classShowBuyTicket is 1, onCreate loads buy
	 * info before building the calendar. When classShowBuyTicket is 2, getRunData passes the
	 * flag-0 dates to the calendar as left-ticket data.
	 */
	private int showBuyTicket;
	private String classesPrompt;
	/**
	 * Month on show, as yyyy-MM. getRunData asks for this month, and buyAllDay appends -dd to
	 * build each of its days.
	 */
	private String time = "";
	/**
	 * Station numbers from getStationNum of the chosen stations, sent as startNum and endNum. They
	 * can differ from the list indexes kept in selectStartStationNum and selectEndStationNum.
	 */
	private int staNum = -1;
	private int endNum =-1;
	/**
	 * True for a style-3 class sold by the month. Calendar taps are then ignored, and getRunData
	 * selects the whole month through buyAllDay after each load.
	 */
	private boolean yuePiaoFlag = false;
	/**
	 * Year and month that buyAllDay uses to find the month length. initCalendar and every calendar
	 * month change set them together with time.
	 */
	private int chooseYear = 0;
	private int chooseMonth = 0;
	private ImageView img_userphoto,img_userfacephoto,img_choosePhoto;
	private TextView tv_photohint,tv_facephotohint;
	private VouchersEntityCustombus vouchersEntity;
	private String[] vouchersStr;
	private List<VouchersEntityCustombus> vouchersList = new ArrayList<VouchersEntityCustombus>();
	/**
	 * True while a voucher is applied. voucherTicketPrice is then the amount left to pay after the
	 * voucher, which the Alipay subject and amount use. voucherValue is the part of the voucher
	 * actually used, sent with voucherId in every order request.
	 */
	private boolean voucherFlag = false;
	private String ticketPrice = "";
	private String voucherId = "";
	private String voucherValue = "";
	private String voucherTicketPrice = "";
	private String oldPrice = "";
	/**
	 * Set when WeChat payment goes through a web page. onResume then sends the user to the order
	 * list once this screen shows again.
	 */
	private boolean wxPay = false;
	/**
	 * The merchant's second Alipay key, from getMerchant. An empty string selects the legacy
	 * order-string builder; any other value selects the bizContent builder.
	 */
	private String alipayPrivate2 = "";
	private String alipayAppid = "";
	private List<StationInfoEntityCustomBusNew> stationData = new ArrayList<StationInfoEntityCustomBusNew>();
	private List<BuyInfoEntity.BuyInfo> dataList = new ArrayList<BuyInfoEntity.BuyInfo>();
	/**
	 * Tickets per date. The plus, minus and text-watcher handlers keep it between 1 and
	 * getMostNum(), and every total shown or sent is multiplied by it.
	 */
	private int ticketNum = 1;
	private String sexStr = "";
	private String gradeStr = "";
	/**
	 * URL of the ID photo, sent as idCardUrl. It is filled from saved class info, or by
	 * uploadSuccess after a cropped photo is uploaded, and it is required when configuration item
	 * 6 is mandatory.
	 */
	private String idCardUrl = "";
	/**
	 * 1 routes a picked image to cropping and upload as the ID photo; 2 routes it to face
	 * verification. It is set before the photo menu opens and read in onActivityResult.
	 */
	private int imageType = 1;
	private boolean ifFaceCanUse = false;
	private int classShowBuyTicket;
	/**
	 * Set by checkCertification. True shows tv_passenger, which is filled by picking a passenger
	 * on another screen; false shows the typed edt_passenger field. The validator and every order
	 * request read the name from whichever is in use.
	 */
	private boolean needRealName;

	// 支付结果及购买全部日期的消息处理
	private Handler mHandler = new Handler() {
		// mHandler is built without a Looper argument, so it binds to the thread that creates the
		// activity, and the result from the Alipay worker thread is handled there. Status 9000
		// shows success, opens the order list and closes this screen. 8000 says confirmation is
		// pending. 6001 ends with no message, and any other status reports failure.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					showToast("支付成功");
					Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
					startActivity(intent);
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					showToast("支付结果确认中");
				} else if (!TextUtils.equals(resultStatus, "6001")) {
					showToast("支付失败");
				}
				break;
			}
			case SDK_CHECK_FLAG:
				showToast("检查结果为：" + msg.obj);
				break;
			case 3:
				buyAllDay();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters here. The class entity is checked first because init and every later step read
	 * it. init must bind the views before checkCertification's reply toggles the passenger fields.
	 * When the class needs extra buying info, initCalendar is deferred to getInfoList's callback
	 * so that the calendar receives that data first; otherwise it runs at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyticket_custombusnew);
		if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew == null){
			showToast("数据异常请重试...");
			finish();
			return;
		}
		init();
		
		checkCertification();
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
		// The WeChat API object created here is used by getOrderWX, which registers the app id
		// just before sending a payment request. mContext is kept for the payment-result paths
		// that start the order list and finish.
		api = WXAPIFactory.createWXAPI(this, CommomFunctionsForCustombus.WEIXIN_APPID,false);//微信
		mContext=this;
		
		inflate=LayoutInflater.from(this);
		
		// A style-3 class with monthType 1 is sold by the whole month. The buy-all and reset
		// buttons are hidden, and yuePiaoFlag blocks single-day taps, which leaves the selection
		// to buyAllDay, run from getRunData.
		if(CommomFunctionsForCustombus.CarNumberStytle.equals("3")&&CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMonthType()==1){//包月方式
			buy_all.setVisibility(View.INVISIBLE);
			yuePiaoFlag=true;
			popupwindow_calendar_bt_enter.setVisibility(View.INVISIBLE);
		}
		paymentTypeEntityList = CommomFunctionsForCustombus.paymentTypeEntityList;// 获取支付方式
		
		if(!CollectionUtils.isEmpty(paymentTypeEntityList)){
			// Names are copied in list order, so popup row i stands for paymentTypeEntityList
			// entry i.
			stationNames = new String[paymentTypeEntityList.size()];
			for(int i = 0; i< paymentTypeEntityList.size();i++){
				stationNames[i] = paymentTypeEntityList.get(i).getPayName();
			}
		 }
		// When only one station can be boarded, or only one alighted, isOneStation fills in that
		// side. It sets the index and the station number but neither recomputes the price nor
		// loads run data.
		isOneStation();
		
	}

    /**
     * Binds all views and shows only the passenger fields that the class configuration lists. It
     * wires the ticket-count controls and the per-day discount checkbox. For a line of exactly two
     * stations, it preselects both and loads the first month's run data. It reads
     * carNumberEntityCustomBusNew without null checks; onCreate has already returned when that
     * entity is null.
     */
    public void init() {
        tv_ticketing_instructions = (TextView) findViewById(R.id.tv_ticketing_instructions);
        tv_ticketing_instructions.setOnClickListener(this);
        cb_ticket_price = (CheckBox) findViewById(R.id.cb_ticket_price);
        cb_discount_day = (CheckBox) findViewById(R.id.cb_discount_day);

        view_teacherphone = findViewById(R.id.view_teacherphone);
        edt_teacherphone = (EditText) findViewById(R.id.edt_teacherphone);
        txCloudUtil = new TXCloudUtil();

        view_passengers = findViewById(R.id.view_passengers);
        view_passengers.setOnClickListener(this);
        tv_passenger = (TextView) findViewById(R.id.tv_passenger);
        edt_passenger = (EditText) findViewById(R.id.edt_passenger);
        view_sex = findViewById(R.id.view_sex);
        view_sex.setOnClickListener(this);
        tv_sexhint = (TextView) findViewById(R.id.tv__sexhint);

        view_grade = findViewById(R.id.view_grade);
        view_grade.setOnClickListener(this);
        tv_gradehint = (TextView) findViewById(R.id.tv__gradehint);

        view_class = findViewById(R.id.view_class);
        view_class.setOnClickListener(this);
        tv_classhint = (EditText) findViewById(R.id.tv__classhint);

        view_phone = findViewById(R.id.view_phone);
        edt_phone = (EditText) findViewById(R.id.edt_phone);

        view_photo = findViewById(R.id.view_photo);
        view_photo.setOnClickListener(this);
        tv_photohint = (TextView) findViewById(R.id.tv__photohint);
        img_userphoto = (ImageView) findViewById(R.id.img_userphoto);
        img_userphoto.setOnClickListener(this);

        view_facephoto = findViewById(R.id.view_facephoto);
        view_facephoto.setOnClickListener(this);
        tv_facephotohint = (TextView) findViewById(R.id.tv__facephotohint);
        img_userfacephoto = (ImageView) findViewById(R.id.img_userfacephoto);
        img_userfacephoto.setOnClickListener(this);

        view_idcard = findViewById(R.id.view_idcard);
        edt_idcard = (EditText) findViewById(R.id.edt_idcard);

        view_iccard = findViewById(R.id.view_iccard);
        edt_iccard = (EditText) findViewById(R.id.edt_iccard);

        view_choosePhoto = findViewById(R.id.view_choosePhoto);
        view_choosePhoto.setOnClickListener(this);
        view_choosePhoto.setVisibility(View.GONE);
        view_addphoto = findViewById(R.id.view_addphoto);
        view_addphoto.setOnClickListener(this);
        img_choosePhoto = (ImageView) findViewById(R.id.img_choosePhoto);
        tv_line6 = (TextView) findViewById(R.id.tv_line6);
        sv_main = (ScrollView) findViewById(R.id.sv_main);

        // Extras from the calling screen: a prompt shown before ordering when it is non-empty, and
        // the two buy-info switches read in onCreate and getRunData.
        classesPrompt = getIntent().getStringExtra("classesPrompt");
        showBuyTicket = getIntent().getIntExtra("showBuyTicket", 0);
        classShowBuyTicket = getIntent().getIntExtra("classShowBuyTicket", 0);

        // Posts a second GONE for the enlarged-photo overlay, run from the main-thread queue 100
        // ms after init, in addition to the one set just above.
        Handler handler = new Handler();
        Runnable r = new Runnable() {

            public void run() {
                view_choosePhoto.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(r, 100);

        //根据展示的信息
        if (CommomFunctionsForCustombus.classesConfigs != null && CommomFunctionsForCustombus.classesConfigs.size() > 0) {
            tv_line6.setVisibility(View.VISIBLE);
            getClassInfo();
            for (int i = 0; i < CommomFunctionsForCustombus.classesConfigs.size(); i++) {
                switch (CommomFunctionsForCustombus.classesConfigs.get(i).getItemType()) {
                    case 1://姓名
                        view_passengers.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            if (needRealName) {
                                tv_passenger.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                            } else {
                                edt_passenger.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                            }
                        }
                        break;
                    case 2://性别
                        view_sex.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv_sexhint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 3://年级
                        view_grade.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv_gradehint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 4://班级
                        view_class.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv_classhint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 5://电话号码
                        view_phone.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_phone.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 6://上传照片
                        view_photo.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv_photohint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        // The photo ratio is kept in a static field shared with other screens.
                        // onDestroy resets it to an empty string when this screen closes.
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getImageScale())) {
                            CommomFunctionsForCustombus.imageScale = CommomFunctionsForCustombus.classesConfigs.get(i).getImageScale();//保存照片比例
                        }
                        break;
                    case 7://身份证
                        view_idcard.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_idcard.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 8://IC卡号
                        view_iccard.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_iccard.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 9://老师电话号码
                        view_teacherphone.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            edt_teacherphone.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    case 10://人脸照片
                        view_facephoto.setVisibility(View.VISIBLE);
                        if (!"".equals(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText())) {
                            tv_facephotohint.setHint(CommomFunctionsForCustombus.classesConfigs.get(i).getItemText());
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        img_jia = (ImageView) findViewById(R.id.img_jia);
        img_jian = (ImageView) findViewById(R.id.img_jian);
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);

        tv_ticketnum = (TextView) findViewById(R.id.tv_ticketnum);
        edt_ticketnum = (EditText) findViewById(R.id.edt_ticketnum);
        view_ticketnum = findViewById(R.id.view_ticketnum);
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew != null) {
            if (StringUtils.isNotEmpty(Integer.valueOf(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum()))) {
                tv_ticketnum.setText("购票张数(最多" + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum() + "张)");
                // The count row appears only when more than one ticket per date may be bought;
                // otherwise ticketNum stays at 1.
                if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum() > 1) {
                    view_ticketnum.setVisibility(View.VISIBLE);
                    tv_line6.setVisibility(View.VISIBLE);
                } else {
                    view_ticketnum.setVisibility(View.GONE);
                }
            }
        }

        img_jia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Plus and minus keep ticketNum within 1..getMostNum(). Writing the new value into
                // edt_ticketnum also fires the text watcher below, which accepts the value and
                // repaints the total; the handler then repaints once more.
                if (ticketNum < CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum()) {
                    ticketNum++;
                    edt_ticketnum.setText("" + ticketNum);
                    showAllPrice();
                }
            }
        });

        img_jian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ticketNum > 1) {
                    ticketNum--;
                    edt_ticketnum.setText("" + ticketNum);
                    showAllPrice();
                }
            }
        });

        edt_ticketnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank field or zero resets the count to 1, and anything above getMostNum() is
                // clamped to it. Each reset calls setText, which re-enters this watcher with a
                // valid number and lands in the last branch. For example, with a limit of 5,
                // typing 8 shows the limit and sets 5, and the re-entry repaints the total for 5
                // tickets.
                if ("".equals(edt_ticketnum.getText().toString().trim())) {
                    showToast("至少购买1张票");
                    ticketNum = 1;
                    edt_ticketnum.setText("" + ticketNum);
                } else {
                    int num = Integer.parseInt(edt_ticketnum.getText().toString().trim());
                    if (num == 0) {
                        showToast("至少购买1张票");
                        ticketNum = 1;
                        edt_ticketnum.setText("" + ticketNum);
                    } else if (num > CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum()) {
                        showToast("最多只能购买" + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum() + "张票");
                        ticketNum = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getMostNum();
                        edt_ticketnum.setText("" + ticketNum);
                    } else {
                        ticketNum = num;
                        showAllPrice();
                    }
                }
            }
        });
        // Starts each order with an empty shared passenger map. The passenger chooser fills it,
        // and onResume copies its values into constantsList, whose size multiplies every total.
        CommomFunctionsForCustombus.constantsList = new HashMap<>();
        tv_line4 = findViewById(R.id.tv_line4);
        tv_line4.setVisibility(View.GONE);
        constantsList = new ArrayList<>();
        my_listview = (ListView) findViewById(R.id.my_listview);
        constantsAdapter = new ConstantsAdapter();
        my_listview.setAdapter(constantsAdapter);
        view_constants = findViewById(R.id.view_constants);
        view_constants.setOnClickListener(this);
        // Two decimals with at least one integer digit, so 12.5 shows as 12.50 and 0.5 as 0.50.
        // Totals, ticketPrice parameters and voucher amounts are all formatted through it.
        df = new DecimalFormat("######0.00");
        iv_checkdiscount = (ImageView) findViewById(R.id.iv_checkdiscount);
        view_discount = findViewById(R.id.view_discount);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
        ll_discount_day = (LinearLayout) findViewById(R.id.ll_discount_day);

        view_discount.setOnClickListener(this);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_discount_day = (TextView) findViewById(R.id.tv_discount_day);
        popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
        calendar = (CalendarCustomBusNew) findViewById(R.id.popupwindow_calendar);
        // The height is six sevenths of the screen width, room for six rows of seven square day
        // cells. A 1080-pixel-wide screen gives 1080 × 6 / 7 = 925 in integer division.
        DisplayMetrics dm = CommonFunctions.getDisplayMetrics(this);
        LinearLayout.LayoutParams calendarParams = (LinearLayout.LayoutParams) calendar.getLayoutParams();
        calendarParams.height = dm.widthPixels * 6 / 7;
        calendar.setLayoutParams(calendarParams);
        popupwindow_calendar_bt_enter = (Button) findViewById(R.id.popupwindow_calendar_bt_enter);
        edt_price = (EditText) findViewById(R.id.edt_price);

        tvStation1 = (TextView) findViewById(R.id.tv_station1);
        viewStartStation = findViewById(R.id.view_startstation);
        viewEndStation = findViewById(R.id.view_endstation);
        tvStation2 = findViewById(R.id.tv_station2);
        viewStartStation.setOnClickListener(this);
        buy_all = (Button) findViewById(R.id.buy_all);
        buy_all.setOnClickListener(this);
        view_vouchers = findViewById(R.id.view_vouchers);
        tv_vouchers = (TextView) findViewById(R.id.tv_vouchers);
        view_vouchers.setOnClickListener(this);
        viewEndStation.setOnClickListener(this);
        tv_classesname = (TextView) findViewById(R.id.tv_classesname);
        tv_classesname.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_buydays = (TextView) findViewById(R.id.tv_buydays);
        tv_allprices = (TextView) findViewById(R.id.tv_allprices);
        edt_startstation = (TextView) findViewById(R.id.edt_startstation);
        edt_endstation = (TextView) findViewById(R.id.edt_endstation);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        view_calendar = findViewById(R.id.view_calendar);
        view_calendar.setOnClickListener(this);

        dataSet = new HashSet<>();
        noCarData = new HashSet<>();
        noCarWeek = new HashSet<>();
        noTicketData = new HashSet<>();
        calendar.setShowTicket(classShowBuyTicket);
        // getUnRunWeek is a comma-separated list of weekday numbers. The first entry that fails to
        // parse ends the loop and the exception is dropped, which leaves the set with the entries
        // parsed before it.
        try {
            String[] weeks = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getUnRunWeek().split(",");
            noCarWeek.clear();
            for (String s : weeks) {
                noCarWeek.add(Integer.parseInt(s));
            }
        } catch (Exception e) {
        }
        tv_classesname.setText(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
        // Modes 1 and 3 have tiered day discounts, so only they fetch tiers. Mode 2 deducts points
        // instead, so only mode 2 shows the points row.
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1 || CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
            getDiscount();//判断班车是否优惠
        }
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        iv_checkintegral = (ImageView) findViewById(R.id.iv_checkintegral);
        iv_checkintegral.setOnClickListener(this);
        view_integral = findViewById(R.id.view_integral);
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {
            view_integral.setVisibility(View.VISIBLE);
        } else {
            view_integral.setVisibility(View.GONE);
        }

        try {

            data = new String[CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size()];
            // A line with exactly two stations needs no choice: index 0 boards and index 1
            // alights. The price and run data are then worked out here in the same way
            // setSelectedListArray does after a manual choice.
            if (data.length == 2) {

                selectStartStationNum = 0;
                staNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getStationNum());
                edt_startstation.setText(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getStationName());
                selectEndStationNum = 1;
                endNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getStationNum());
                edt_endstation.setText(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getStationName());

                if (selectStartStationNum != -1 && selectEndStationNum != -1) {
                    price = 0;
                    ifChargingStation = false;
                    boolean flag = false;
                    double distance = 0;
                    // Same fare rules as in setSelectedListArray. Charging type 0 sums distances
                    // and then picks a mileage tier. Other types take station prices, and flag
                    // stays true to skip the tier step below.
                    for (int i = 0; i < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size(); i++) {
                        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getChargingType() == 0) {
                            if (Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getStationNum()) > selectStartStationNum && Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getStationNum()) <= selectEndStationNum) {
                                flag = false;
                                distance += CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getDistance();
                            }
                        } else {
                            flag = true;
                            if (Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getStationNum()) > selectStartStationNum && Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getStationNum()) <= selectEndStationNum) {
                                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getChargingStation() == 1) {
                                    if (!ifChargingStation) {
                                        price = 0;
                                    }
                                    price += CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getPrice();
                                    ifChargingStation = true;
                                } else {
                                    if (!ifChargingStation) {
                                        price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(i).getPrice();
                                    }

                                }
                            }
                        }
                    }
                    if (!flag) {
                        for (int i = 0; i < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().size(); i++) {
                            if (i == 0) {
                                price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getCost();
                            }
                            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getDistance() <= distance) {
                                price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getCost();
                            }
                        }
                    }
                    // Fares below the class minimum are raised to it; for example, 1.5 against a
                    // minimum of 2 gives 2.
                    if (price >= 0) {
                        if (price < CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getLeastPrice()) {
                            price = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getLeastPrice();
                        }
                        edt_price.setText(String.valueOf(df.format(price)));

                        calendar.removeAllMarks();
                        calendar.clearAll();
                        dataSet.clear();
                        // Months below 10 get a leading zero so the string matches yyyy-MM; for
                        // example, month 3 gives yyyy-03.
                        if (calendar.getCalendarMonth() < 10) {
                            time = calendar.getCalendarYear() + "-0" + calendar.getCalendarMonth();
                        } else {
                            time = calendar.getCalendarYear() + "-" + calendar.getCalendarMonth();
                        }
                        // getRunData answers later. The day count shown next is 0 because dataSet
                        // was just emptied, and totals are reset to match.
                        getRunData(time, staNum, endNum);
                        tv_buydays.setText(dataSet.size() + "天");
                        sumPric = 0;
                        discountPrice = 0;
                        tv_allprices.setText("¥" + "0.00" + "元");
                        tv_integral.setText("0");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ticking the per-day discount box requires checkData to pass, which includes reaching the
        // smallest tier. If it fails, the box is unticked again; that calls this listener with
        // false, which repaints the undiscounted total. showAllPrice reads the box state, so each
        // repaint reflects whether the day discount applies.
        cb_discount_day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (checkData()) {
                        for (DiscountEntityCustomBusNew bean : discountList) {
                            if (dataSet.size() >= bean.getDiscountDays()) {
                                showAllPrice();
                            }
                        }
                    } else {
                        cb_discount_day.setChecked(false);
                    }
                } else {
                    tv_allprices.setText("¥" + df.format(sumPric * ticketNum) + "元");
                    showAllPrice();
                }

            }
        });

    }

    /**
     * 查询购票是否需要实名
     */
    private void checkCertification() {
        // Asks the server (cmd 181) whether this city needs a real-name passenger and switches the
        // name field to match. An isNeedRealName of 1 shows the pick-a-passenger text view;
        // anything else, including a missing value, shows the typed field. A failure or an empty
        // body changes nothing, so needRealName stays false.
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        params = new HashMap<>();
        params.put("newVersion", "1");
        params.put("cmd", "181");
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                //解析是否需要实名
                if (responseBody.length > 0) {
                    try {
                        String json = getResult(responseBody);
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject info = jsonObject.getJSONObject("info");
                        String isNeedRealName = info.optString("isNeedRealName");
                        needRealName = !StringUtils.isEmpty(isNeedRealName) && (Integer.parseInt(isNeedRealName) == 1);
                        tv_passenger.setVisibility(needRealName ? View.VISIBLE : View.GONE);
                        edt_passenger.setVisibility(needRealName ? View.GONE : View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    private void getInfoList() {
        // Fetches extra buying info for the class and hands it to the calendar. It builds the
        // calendar on success and on failure alike, because onCreate deferred initCalendar to this
        // point. Entries are only ever added to dataList; a non-1 status or empty data leaves it
        // unchanged.
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.BUY_INFO);
        params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());

        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                BuyInfoEntity entity = parseJson(bytes, BuyInfoEntity.class);
                if (entity != null && entity.getStatus() == 1) {
                    if (entity.getData() != null && entity.getData().size() > 0) {
                        dataList.addAll(entity.getData());
                        calendar.setDataList(dataList);
                    }
                }
                initCalendar();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                initCalendar();
            }
        });
    }

    /**
     * Every click, including plain navigation, first requires a logged-in user and otherwise opens
     * the login prompt. selectIndex is an empty list, so the option popups built below open with
     * no row preselected.
     */
    @Override
    public void onClick(View v) {
        if(!HttpProcessor.checkUserLogin()){
            CommonFunctions.dispalyRegisterAndLogin(this);
            return;
        }
        ArrayList<Integer> selectIndex = new ArrayList<Integer>();

        switch (v.getId()) {
            // 最 终 购 票
            case R.id.btn_pay:
                // Checks run in this order, and the first failure ends the tap: the one-time
                // discount offer, both stations, each mandatory configured field, at least one
                // date, the agreement box, and the voucher's minimum spend. Only after all of them
                // pass are notices fetched and the payment type chosen.
                if(hasDiscount()){
                    return;
                }

                // 校验两端站是否选择
                if (selectStartStationNum == -1 || selectEndStationNum == -1) {
                    showToast(getResources().getString(R.string.custom_sel_startend));
                    return;
                }
                //乘车人信息校验
                if (CommomFunctionsForCustombus.classesConfigs != null && CommomFunctionsForCustombus.classesConfigs.size() > 0) {
                    for (int i = 0; i < CommomFunctionsForCustombus.classesConfigs.size(); i++) {
                        // getItemNeed() of 2 marks an item mandatory. Except for the name, the
                        // toast for a missing item reuses that field's hint, which init set from
                        // the configured item text.
                        switch (CommomFunctionsForCustombus.classesConfigs.get(i).getItemType()) {
                            case 1:
                                //乘客姓名
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 ) {
                                    String inputName  = needRealName?tv_passenger.getText().toString():edt_passenger.getText().toString();
                                    if("".equals(inputName.trim())){
                                        showToast("请输入乘车人姓名");
                                        return;
                                    }
                                }
                                break;
                            case 2:
                                //乘客性别
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(sexStr)) {
                                    showToast(tv_sexhint.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 3:
                                //年级
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(gradeStr)) {
                                    showToast(tv_gradehint.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 4:
                                //所在班级
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(tv_classhint.getText().toString().trim())) {
                                    showToast(tv_classhint.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 5:
                                //家长电话
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_phone.getText().toString().trim())) {
                                    showToast(edt_phone.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 6:
                                //证件照
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && StringUtils.isEmpty(idCardUrl)) {
                                    showToast(tv_photohint.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 7:
                                //身份证号
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_idcard.getText().toString().trim())) {
                                    showToast(edt_idcard.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 8:
                                //学生卡号
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_iccard.getText().toString().trim())) {
                                    showToast(edt_iccard.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 9:
                                //老师电话
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && "".equals(edt_teacherphone.getText().toString().trim())) {
                                    showToast(edt_teacherphone.getHint().toString().trim());
                                    return;
                                }
                                break;
                            case 10:
                                // The face item counts as filled only after face verification
                                // succeeded and receiveEvent set ifFaceCanUse. Picking a photo
                                // alone doesn't satisfy it.
                                if (CommomFunctionsForCustombus.classesConfigs.get(i).getItemNeed() == 2 && (!ifFaceCanUse)) {
                                    showToast(tv_facephotohint.getHint().toString().trim());
                                    return;
                                }
                                break;
                        }
                    }
                }
                if (dataSet.size() == 0) {
                    showToast("请选择需要购买的车票日期");
                    return;
                }
                if (!cb_ticket_price.isChecked()) {
                    showToast("请先阅读并同意《服务协议》");
                    return;
                }
                // getLimitPrice is compared with sumPric, the total for one ticket per date before
                // discounts, points and ticketNum.
                if (vouchersEntity != null && sumPric < vouchersEntity.getLimitPrice()) {
                    showToast("不能满足代金券使用条件");
                    return;
                }
                // With a class prompt, getInfoMessage runs only from the dialog's confirm
                // callback; without one it runs at once.
                if(StringUtils.isNotEmpty(classesPrompt)){
                    DialogUtils.showDownTimeDialog(BuyTicketActivityCustomBusNew.this, classesPrompt, "我已知晓",5,new DialogUtils.ISureOnClick(){
                        @Override
                        public void onClick() {
                            getInfoMessage();
                        }
                    });
                }else{
                    getInfoMessage();
                }
                break;
            // 起点站
            case R.id.view_startstation:
                // 上车地点
                currentSelectedListType = 4;
                stationType = 1;
                selectStation();
                break;
            // 终点站
            case R.id.view_endstation:
                // 下车地点
                currentSelectedListType = 4;
                stationType = 2;
                selectStation();
                break;
            // 乘车人信息
            case R.id.view_constants:
                Intent mIntent = new Intent(BuyTicketActivityCustomBusNew.this, ChoosePassangerActivityCustomBus.class);
                startActivity(mIntent);
                break;
            //乘客姓名
            case R.id.view_passengers:
                // Only in real-name mode does tapping the name row open the passenger picker. Its
                // choice comes back through the custombusaddcontants event, which sets
                // tv_passenger and passengerId.
                if (needRealName) {
                    Intent passIntent = new Intent(this, ChoosePassengerActivitiyNew.class);
                    startActivity(passIntent);
                }
                break;
            // 性別選擇
            case R.id.view_sex:
                // 选择性别-单选
                currentSelectedListType = 5;
                List<Map<String, Object>> sexData = CommonFunctions.getHashMapDataArrayFrmStrings(sexMenuList, selectIndex, false);
                myListPopup = new MyListPopup(this, this, sexData, "请选择", false, "", "",1);
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // 查看线路实时信息
            case R.id.tv_classesname:
                // Opens the real-time screen for this line, using the route name when it is set
                // and the class name otherwise, together with the class direction.
                BusLineQueryParam busLineQueryParam = new BusLineQueryParam();
                // 路線名
                if(!"".equals(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName())){
                    busLineQueryParam.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getRouteName());
                }else{
                    busLineQueryParam.setRouteNumber(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
                }
                // 上/下行
                busLineQueryParam.setUpperOrDown(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getDirection());
                Intent intent = new Intent();
                intent.putExtra("BusLineQueryParam", busLineQueryParam.serialize());
                intent.setClass(this, RTimeActivity.class);
                startActivity(intent);
                break;
            // 年級選擇
            case R.id.view_grade:
                // 选择年级-单选
                currentSelectedListType = 6;
                List<Map<String, Object>> classData = CommonFunctions.getHashMapDataArrayFrmStrings(gradeMenuList, selectIndex, false);
                myListPopup = new MyListPopup(this, this, classData, "请选择", false, "", "", 1);
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            // 人脸照片选择
            case R.id.view_facephoto:
                // Face and ID photos share the camera-or-gallery menu. imageType, set here, makes
                // onActivityResult send the face picture to verification instead of to cropping.
                imageType = 2;
                currentSelectedListType = 1;
                List<Map<String, Object>> faceData = CommonFunctions.getHashMapDataArrayFrmStrings(photoMenuList, selectIndex, false);
                myListPopup = new MyListPopup(this, this, faceData, "请选择", false, "", "",1);
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // 证件照选择
            case R.id.view_photo:
                // No break on purpose: the ID photo row sets imageType 1 and then shares the
                // add-photo branch that opens the camera-or-gallery menu.
                imageType = 1;
            case R.id.view_addphoto:
                // 选择照片-单选
                currentSelectedListType = 1;
                List<Map<String, Object>> photoData = CommonFunctions.getHashMapDataArrayFrmStrings(photoMenuList, selectIndex, false);
                myListPopup = new MyListPopup(this, this, photoData, "请选择", false, "", "",1);
                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.view_choosePhoto:
                view_choosePhoto.setVisibility(View.GONE);
                break;
            case R.id.img_userphoto:
                imageType = 1;
                // Enlarges the ID photo. A locally cropped picture is decoded from its file;
                // otherwise the URL loaded from saved class info is fetched with Glide. With
                // neither, the overlay stays hidden.
                if (choosePhotoUri != null) {
                    view_choosePhoto.setVisibility(View.VISIBLE);
                    Bitmap bm = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(this.getApplicationContext(), choosePhotoUri));
                    img_choosePhoto.setImageBitmap(bm);
                } else {
                    if (!StringUtils.isEmpty(choosePhotoUrl)) {
                        view_choosePhoto.setVisibility(View.VISIBLE);
                        Glide.with(MyApplication.getInstance()).load(choosePhotoUrl).into(img_choosePhoto);
                    }
                }
                break;
            case R.id.img_userfacephoto:
                imageType = 2;
                view_choosePhoto.setVisibility(View.VISIBLE);
                Bitmap bm = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(this.getApplicationContext(), chooseFaceUri));
                img_choosePhoto.setImageBitmap(bm);
                break;
            // Posts code 3 so that buyAllDay runs through mHandler rather than inside this click.
            case R.id.buy_all:
                mHandler.sendEmptyMessage(3);
                break;
            case R.id.view_vouchers:
                // 抵用券
                getVouchers();
                break;

            case R.id.view_discount:
                // 折扣
                if(checkData()){
                    isUseDiscount = !isUseDiscount;
                    if (isUseDiscount) {
                        if(dataSet.size() < discountList.get(discountList.size()-1).getDiscountDays()){
                            discountPrice = sumPric;
                        }
                        tv_allprices.setText("¥" + df.format(discountPrice*ticketNum)+"元");
                        showAllPrice();
                        iv_checkdiscount.setImageResource(R.drawable.custom_check_press);
                    } else {
                        tv_allprices.setText("¥" + df.format(sumPric*ticketNum)+"元");
                        showAllPrice();
                        iv_checkdiscount.setImageResource(R.drawable.custom_check_normal);
                    }
                }
                break;
            case R.id.iv_checkintegral:
                // 使用积分抵扣
                if(!isUseIntegral){
                    isUseIntegral = true;

                    if((userIntegral  * value) >= (sumPric * ratio)){
                        useIntegral = sumPric -  ((sumPric) * ratio);
                    }else{
                        useIntegral = sumPric -  (userIntegral  * value);
                    }
                    tv_allprices.setText("¥" + df.format(useIntegral * ticketNum)+"元");
                    showAllPrice();
                    iv_checkintegral.setBackgroundResource(R.drawable.v2_checkbox_press);
                }else{
                    isUseIntegral = false;
                    useIntegral = sumPric;
                    tv_allprices.setText("¥" + df.format(sumPric * ticketNum)+"元");
                    showAllPrice();
                    iv_checkintegral.setBackgroundResource(R.drawable.v2_checkbox_normal);
                }

                break;
            case R.id.tv_ticketing_instructions:
                // Opens the service agreement page for the current city code.
                NotifyHandler.enterH5Eleticket(BuyTicketActivityCustomBusNew.this,
                        CommomFunctionsForCustombus.address + "/dzprotocol.jsp?cityCode=" + CommonFunctions.CityCode);
                break;
        }
    }

    /**
     * Offers the day discount once per class before the first order attempt. The stored value is a
     * comma-terminated list of class ids, and prefixing a comma makes contains match whole ids:
     * with 12,345, stored, class 12 matches ,12, while class 34 or 45 does not. For an unlisted
     * class with tiers, the smallest tier reached and no discount ticked, it scrolls down, shows
     * the offer, records the id and returns true, which stops this pay tap.
     */
    private boolean hasDiscount() {
        String discountClassId = SPUtil.getSpStr("discountClassesId","");
        if(("," + discountClassId).contains("," + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId() + ",")){
            return false;
        }

        if(discountList != null && discountList.size() > 0 && dataSet.size() >= discountList.get(discountList.size()-1).getDiscountDays()) {
            if (!isUseDiscount && !cb_discount_day.isChecked()) {
                sv_main.fullScroll(ScrollView.FOCUS_DOWN);
                DialogUtils.hasDiscountDialog(BuyTicketActivityCustomBusNew.this, tempDiscount,
                        new DialogUtils.ICheckBoxSelected() {
                            @Override
                            public void selected(Boolean isChecked) {
                                // The dialog's choice applies per mode. Mode 1 simulates a tap on
                                // the discount row, which toggles the rate discount. Mode 3 copies
                                // the dialog's checkbox into the day-discount box, which fires
                                // that box's listener.
                                if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1){
                                    view_discount.performClick();
                                }else if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3){
                                    cb_discount_day.setChecked(isChecked);
                                }
                            }
                        });
                SPUtil.setSpStr("discountClassesId",discountClassId + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId() + ",");
                return true;
            }
        }
        return false;
    }

    /**
     *  校验车站和日期
     */
    private Boolean checkData(){
        // Shared precondition for switching a discount: both stations set, at least one date, and
        // at least the day count of the last, smallest tier. Each failure shows its own toast and
        // returns false.
        if (selectStartStationNum == -1 || selectEndStationNum == -1) {
            showToast(getResources().getString(R.string.custom_sel_startend));
            return false;
        }
        if (dataSet.size() == 0) {
            showToast("请先选择购票日期");
            return false;
        }

        if(dataSet.size() < discountList.get(discountList.size()-1).getDiscountDays()){
            showToast("尚未满足购票优惠的条件");
            return false;
        }
        return true;
    }

    /**
     * Loads the saved class information and fills the configured form fields with it.
     */
    private void getClassInfo() {
        // Sends cmd CLASS_INFO with the user's phone while a waiting dialog shows. Only items
        // present in classesConfigs are filled, and empty saved values leave the fields, with
        // their hints, as they are. Sex codes 1 and 2 map to the same sexStr values that the sex
        // popup uses.
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

        String httpUrl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.CLASS_INFO);
        params.put("phone", HttpProcessor.getUserPhone());

        post(httpUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ClassInfoEntity classInfoEntity = parseJson(responseBody, ClassInfoEntity.class);

                closeWaitingDialog();

                if(classInfoEntity != null && classInfoEntity.getStatus() == 1){
                    for(int i=0; i<CommomFunctionsForCustombus.classesConfigs.size(); i++) {
                        switch(CommomFunctionsForCustombus.classesConfigs.get(i).getItemType()) {
                            case 9:
                                if(StringUtils.isNotEmpty(classInfoEntity.getTeacherPhone())){
                                    edt_teacherphone.setText(classInfoEntity.getTeacherPhone());
                                }
                                break;
                            case 2:
                                if(1 == classInfoEntity.getSex()) {
                                    sexStr = "1";
                                    tv_sexhint.setText("男");
                                }else if( 2 ==classInfoEntity.getSex()) {
                                    sexStr = "2";
                                    tv_sexhint.setText("女");
                                }
                                break;
                            case 3:
                                if(StringUtils.isNotEmpty(classInfoEntity.getContactsGrade())) {
                                    tv_gradehint.setText(classInfoEntity.getContactsGrade());
                                    gradeStr = classInfoEntity.getContactsGrade();
                                }
                                break;
                            case 4: //班级
                                if (StringUtils.isNotEmpty(classInfoEntity.getContactsClass())) {
                                    tv_classhint.setText(classInfoEntity.getContactsClass());
                                }
                                break;
                            case 5:
                                if(StringUtils.isNotEmpty(classInfoEntity.getContactPhone())) {
                                    edt_phone.setText(classInfoEntity.getContactPhone());
                                }
                                break;

                            // A saved photo sets both idCardUrl, which is sent with the order and
                            // satisfies the mandatory photo check, and choosePhotoUrl, which the
                            // enlarged preview uses when no local crop exists.
                            case 6: //照片
                                if(StringUtils.isNotEmpty(classInfoEntity.getIdCardUrl())){
                                    img_userphoto.setVisibility(View.VISIBLE);
                                    tv_photohint.setVisibility(View.GONE);
                                    Glide.with(BuyTicketActivityCustomBusNew.this)
                                            .load(classInfoEntity.getIdCardUrl())
                                            .into(img_userphoto);
                                    idCardUrl = classInfoEntity.getIdCardUrl();
                                    choosePhotoUrl = classInfoEntity.getIdCardUrl();
                                }

                                break;
                            case 7:
                                if(StringUtils.isNotEmpty(classInfoEntity.getIdCard())){
                                    edt_idcard.setText(classInfoEntity.getIdCard());
                                }
                                break;

                            case 8:
                                if(StringUtils.isNotEmpty(classInfoEntity.getIcCard())){
                                    edt_iccard.setText(classInfoEntity.getIcCard());
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }
        });
    }

// 默认起始购票张数

	/**
	 * get the ticket run data.
	 * 
	 * @param month
	 * @param msg
	 *            sent as startNum
	 * @param monthNum
	 *            sent as endNum
	 */
	private void getRunData(String month, final int msg, int monthNum) {

		// Loads each date's status for one month and one station pair (cmd 110), updates the
		// calendar, and drops selected dates that have become unavailable. Flag-0 entries go to
		// the calendar's left-ticket list in classShowBuyTicket 2 mode. Flag-1 dates from today on
		// are tagged and made unselectable through noTicketData, and flag-2 dates join noCarData.
		// A null parse does nothing, and a non-1 status shows the server's description.
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));

		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "110");
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("month", month);
		params.put("endNum", monthNum);
		params.put("startNum", msg);
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew
				.getClassesId());
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeWaitingDialog();
				UnRunDateEntityCustomBusNew unRunDateEntity = parseJson(responseBody,
						UnRunDateEntityCustomBusNew.class);
				if (unRunDateEntity == null)
					return;
				if (unRunDateEntity.getStatus() == 1) {
					try {
						List<String> listNoWork = new ArrayList<String>();// flag==2 的日期
						List<String> listTicket = new ArrayList<String>();// flag==1 且不早于今天的日期
						List<String> listWork = new ArrayList<String>();
						List<RunDateEntityCustomBusNew> listRunDate = new ArrayList<RunDateEntityCustomBusNew>();// flag==0 的日期
						for (int i = 0; i < unRunDateEntity.getData().size(); i++) {
							switch (unRunDateEntity.getData().get(i).getFlag()) {
							case 0:
								listRunDate.add(unRunDateEntity.getData().get(i));
								break;
							case 1:
								// Removing the dashes turns yyyy-MM-dd into an eight-digit number
								// whose numeric order is calendar order, so flag-1 dates before
								// today are left out of the tagged list.
								int buyTime = Integer.parseInt(unRunDateEntity.getData().get(i)
										.getDate().replace("-", ""));
								int nowDate = Integer.parseInt(CommomFunctionsForCustombus
										.getNowDate1().replace("-", ""));
								if (buyTime >= nowDate)
									listTicket.add(unRunDateEntity.getData().get(i).getDate());
								break;
							case 2:
								listNoWork.add(unRunDateEntity.getData().get(i).getDate());
								break;
							default:
								break;
							}
						}

						if (showBuyTicket > 0 && classShowBuyTicket == 2) {
							calendar.setLeftTicketList(listRunDate);
						}

						String[] conydate = new String[listNoWork.size()];
						String[] tickdate = new String[listTicket.size()];

						for (int i = 0; i < listNoWork.size(); i++) {
							conydate[i] = listNoWork.get(i);
						}

						// noTicketData holds only the month just loaded, while noCarData keeps the
						// dates of every month loaded so far.
						noTicketData.clear();// 滚动日历重置
						for (int i = 0; i < listTicket.size(); i++) {
							tickdate[i] = listTicket.get(i);
							noTicketData.add(listTicket.get(i));
						}

						String carday = "";// 某天车票已经售完
						for (String temp : conydate) {
							noCarData.add(temp);

							carday += temp + ",";
						}
						calendar.setCalendarNoCarDay(noCarData);

						calendar.addMarks(tickdate, R.drawable.calendar_bg_tag);
						// 选择日期中有售完的日期,删除
						Iterator<String> it = dataSet.iterator();

						while (it.hasNext()) {
							String temp = it.next(); // 日历选中的日期

							for (int i = 0; i < conydate.length; i++) {
								if (temp.equals(conydate[i])) {
									it.remove();
									refreshPrice();

									tv_buydays.setText(dataSet.size() + "天");
									tv_allprices.setText("¥"
											+ df.format(price * dataSet.size() * ticketNum) + "元");

									// 重新计算使用优惠券所抵消的价格
									if (voucherFlag) {
										if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==1){
											if (isUseDiscount) {
												double value = discountPrice - Double.parseDouble(tv_vouchers.getText().toString());
												if (value > 0) {
													voucherTicketPrice = df.format(value);
													voucherValue = tv_vouchers.getText().toString();
												} else {
													voucherTicketPrice = "0.0";
													voucherValue = df.format(discountPrice) + "";
												}

											} else {
												double value = sumPric - Double.parseDouble(tv_vouchers.getText().toString());
												if (value > 0) {
													voucherTicketPrice = df.format(value);
													voucherValue = tv_vouchers.getText().toString();
												} else {
													voucherTicketPrice = "0.0";
													voucherValue = df.format(sumPric) + "";
												}
											}
										}else if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==2){
											if(isUseIntegral){
												double value = useIntegral - Double.parseDouble(tv_vouchers.getText().toString());
												if (value > 0) {
													voucherTicketPrice = df.format(value);
													voucherValue = tv_vouchers.getText().toString();
												} else {
													voucherTicketPrice = "0.0";
													voucherValue = df.format(useIntegral) + "";
												}
											}else{
												double value = sumPric - Double.parseDouble(tv_vouchers.getText().toString());
												if (value > 0) {
													voucherTicketPrice = df.format(value);
													voucherValue = tv_vouchers.getText().toString();
												} else {
													voucherTicketPrice = "0.0";
													voucherValue = df.format(sumPric) + "";
												}
											}
										}
									}

									// Total text per mode: the discounted, points or full total
									// times ticketNum, minus the voucher, shown as ¥0.00元 when the
									// voucher covers all of it.
									if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==1){
										// 重新计算使用打折所抵消的价格
										if (isUseDiscount) {
											if (voucherFlag) {
												double priceall = 0.0;
												priceall = discountPrice * ticketNum - Double.parseDouble(tv_vouchers.getText().toString());
												if (priceall > 0) {
													tv_allprices.setText("¥"
															+ df.format(discountPrice * ticketNum
																	- Double.parseDouble(tv_vouchers.getText().toString())) + "元");

												} else {
													tv_allprices.setText("¥0.00元");
												}
											} else {
												tv_allprices.setText("¥" + df.format(discountPrice * ticketNum) + "元");
											}
										} else {
											if (voucherFlag) {
												double priceall = 0.0;
												priceall = sumPric * ticketNum - Double.parseDouble(tv_vouchers.getText().toString());
												if (priceall > 0) {
													tv_allprices.setText("¥"
															+ df.format(sumPric * ticketNum
																	- Double.parseDouble(tv_vouchers.getText().toString())) + "元");
												} else {
													tv_allprices.setText("¥0.00元");
												}
											} else {
												tv_allprices.setText("¥" + df.format(sumPric * ticketNum) + "元");
											}
										}
									}else if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==2){
										// 重新计算使用积分所抵消的价格
										if (isUseIntegral) {
											if (voucherFlag) {
												double priceall = 0.0;
												priceall = useIntegral * ticketNum - Double.parseDouble(tv_vouchers.getText().toString());
												if (priceall > 0) {
													tv_allprices.setText("¥"
															+ df.format(useIntegral * ticketNum
																	- Double.parseDouble(tv_vouchers.getText().toString())) + "元");
												} else {
													tv_allprices.setText("¥0.00元");
												}
											} else {
												tv_allprices.setText("¥" + df.format(useIntegral * ticketNum) + "元");
											}
										} else {
											if (voucherFlag) {
												double priceall = 0.0;
												priceall = sumPric * ticketNum - Double.parseDouble(tv_vouchers.getText().toString());
												if (priceall > 0) {
													tv_allprices.setText("¥"
															+ df.format(sumPric * ticketNum
																	- Double.parseDouble(tv_vouchers.getText().toString())) + "元");
												} else {
													tv_allprices.setText("¥0.00元");
												}
											} else {
												tv_allprices.setText("¥" + df.format(sumPric * ticketNum) + "元");
											}
										}
									}
									// 重新计算使用积分所抵消的价格
									if (isUseIntegral) {

										double integral = 0.00;
										integral = userIntegral * value;
										if (integral >= price * dataSet.size() * ratio) {
											useIntegral = price * dataSet.size() - price
													* dataSet.size() * ratio;
										} else {
											useIntegral = price * dataSet.size() - userIntegral
													* value;
										}

										tv_allprices.setText("¥" + df.format(useIntegral * ticketNum)
												+ "元");
										showAllPrice();
									}

									// 要抵消的积分不能大于减免金额的ratio
									double integral = 0.00;
									integral = userIntegral * value;
									if (integral >= price * dataSet.size() * ratio) {
										tv_integral.setText(price * dataSet.size() * ratio + "");
									} else {
										tv_integral.setText(userIntegral * value + "");
									}

									// The removed date loses its highlight and the user is told it
									// has sold out.
									calendar.removeCalendarDayBgColor(conydate[i]);// 车票全部售完,不可选择了

									showToast(conydate[i] + "的车票已经全部售完");
								}
							}

						}

						// For a whole-month class, every month load selects all eligible days of
						// that month.
						if (CommomFunctionsForCustombus.CarNumberStytle.equals("3")
								&& CommomFunctionsForCustombus.carNumberEntityCustomBusNew
										.getMonthType() == 1) {
							buyAllDay();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					showToast(unRunDateEntity.getDesc());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				closeWaitingDialog();
			}

		});
	}

	/*
	 * 获取账户信息
	 */
	private void getMerchant() {
		// Loads the Alipay account of the class's merchant (cmd 117) into the static Keys fields,
		// which sign reads, and keeps the second key and app id in this activity. Errors and a
		// null parse are silent and leave the previous values; onResume calls this every time the
		// screen shows.
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "117");
		params.put("merchantId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew
				.getMerchantId());

		post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				MerchantEntityCustomBusNew merchantEntity = parseJson(responseBody,
						MerchantEntityCustomBusNew.class);
				if (null == merchantEntity)
					return;

				if (merchantEntity.getStatus() == 1) {
					alipayPrivate2 = merchantEntity.getAlipayPrivate2();
					alipayAppid = merchantEntity.getAlipayAppid();
					// A null second key means the merchant has none, so both fields become empty
					// strings. getOrderZFB then takes the legacy order-string path.
					if (alipayPrivate2 == null) {// 为NULL说明没有配置此商家的第二支付宝
						alipayPrivate2 = "";
						alipayAppid = "";
					}

					// The Keys fields are static and shared with the rest of the app, so sign uses
					// the keys of the merchant loaded last.
					Keys.DEFAULT_PARTNER = merchantEntity.getAlipayPartner();
					Keys.DEFAULT_SELLER = merchantEntity.getAlipaySeller();
					Keys.PRIVATE = merchantEntity.getAlipayPrivate();
					Keys.PUBLIC = merchantEntity.getAlipayPublic();
				} else {
					showToast(merchantEntity.getDesc());
				}
			}

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}
		});
	}

	/**
	 * 初始化日历
	 */
	public void initCalendar() {

		// Sets the header and time for the calendar's month, jumps to and highlights any dates
		// already selected, and marks the service days. It installs the day-tap, month-arrow,
		// month-change and reset listeners. At the end, a style-3 class whose start month isn't
		// the month on show moves forward one month.
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");

		chooseYear = calendar.getCalendarYear();
		chooseMonth = calendar.getCalendarMonth();
		if (chooseMonth < 10) {
			time = chooseYear + "-0" + chooseMonth;// 格式是yyyy-MM
		} else {
			time = chooseYear + "-" + chooseMonth;
		}

		if (calendar.getCalendarMonth() < 10) {
			time = calendar.getCalendarYear() + "-0"
					+ calendar.getCalendarMonth();// 格式是yyyy-MM
		} else {
			time = calendar.getCalendarYear() + "-"
					+ calendar.getCalendarMonth();
		}

		// When dates are already selected, the calendar moves to each date's month in turn and
		// highlights the date. With dates in several months, the last one iterated decides the
		// month shown and the value of time.
		for (Iterator iterator = dataSet.iterator(); iterator.hasNext();) {
			pendingMessage = (String) iterator.next();
			if (pendingMessage != null) {

				int years = Integer.parseInt(pendingMessage.substring(0,
						pendingMessage.indexOf("-")));
				// 获取日期中的月份
				int months = Integer.parseInt(pendingMessage.substring(
						pendingMessage.indexOf("-") + 1,
						pendingMessage.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年" + months + "月");
				if (months < 10) {
					time = years + "-0" + months;// 格式是yyyy-MM
				} else {
					time = years + "-" + months;
				}
				calendar.showCalendar(years, months);
				calendar.setFormattedDayBgColor(pendingMessage,
						R.drawable.calendar_date_focused);
			}
		}
		calendar.setCalendarNoCarDay(noCarData);

		// Days from the class start date, or from today when it has none, up to its end date are
		// passed to the calendar as service days. Any exception along the way is only logged.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			String nowString = sdf.format(new Date());
			String start = !StringUtils.isEmpty(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime()) ? CommomFunctionsForCustombus.carNumberEntityCustomBusNew
					.getSTime() : nowString;
			List<String> today = CommomFunctionsForCustombus.findDates(start,
					CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime());
			if (today != null && today.size() > 0) {
				calendar.setCalendarHasCarDay(today);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 日历格子点击监听
		calendar.setOnCalendarClickListener(new CalendarCustomBusNew.OnCalendarClickListener() {

			// Handles a day tap. Whole-month mode ignores taps. Otherwise both stations must be
			// set, the date must lie within the class start and end dates, must not be before
			// today, and must not be in noCarData or noTicketData. A cell from the previous or
			// next month turns the page instead of selecting; any other date toggles in dataSet,
			// and the totals are recomputed for the class's discount mode.
			@Override
			public void onCalendarClick(int selectsYear, int selectsMonth,
					String formattedDate) {
				if (yuePiaoFlag) {
					return;
				}
				try {
					if (selectStartStationNum == -1 || selectEndStationNum == -1) {
						showToast(getResources().getString(
								R.string.custom_sel_startend));
						return;
					}
					String sTime = CommomFunctionsForCustombus.carNumberEntityCustomBusNew
							.getSTime().replace("-", "");// 线路开通日期
					String eTime = CommomFunctionsForCustombus.carNumberEntityCustomBusNew
							.getETime().replace("-", "");// 线路结束日期
					int sTimeInt = Integer.parseInt(sTime);
					int eTimeInt = Integer.parseInt(eTime);
					int formattedDateInt = Integer.parseInt(formattedDate
							.replace("-", ""));
					if (formattedDateInt < sTimeInt) {
						showToast("线路于"
								+ CommomFunctionsForCustombus.carNumberEntityCustomBusNew
										.getSTime() + "开通，请购买开通日期之后的车票");
						return;
					}
					if (formattedDateInt > eTimeInt) {
						showToast("请购买"
								+ CommomFunctionsForCustombus.carNumberEntityCustomBusNew
										.getETime() + "之前的车票");
						return;
					}
					Date d = new Date();
					SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd",
							Locale.CHINA);
					Date clickdate = sim.parse(formattedDate + "");
					// clickdate is midnight of the tapped day, so it lies before the current
					// instant even for today. Comparing the formatted strings first lets today
					// through.
					if (!sim.format(new Date()).equals(formattedDate)) {
						if (clickdate.before(d)) {
							showToast("该天没有发车");
							return;

						}
					}

				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				try {
					if (noCarData.size() > 0) {
						for (Iterator iterator2 = noCarData.iterator(); iterator2
								.hasNext();) {
							String noticketdata = (String) iterator2.next();
							if (formattedDate.equals(noticketdata)) {
								showToast("该天没有可购买车票");
								return;
							}
						}
					}
					if (noTicketData.size() > 0) {
						for (Iterator iterator2 = noTicketData.iterator(); iterator2
								.hasNext();) {
							String noticketdata = (String) iterator2.next();
							if (formattedDate.equals(noticketdata)) {
								showToast("该天没有可购买车票");
								return;
							}
						}
					}

				} catch (Exception e) {
				}

				// 获取点击的日期中的月份
				int mContont = Integer.parseInt(formattedDate.substring(
						formattedDate.indexOf("-") + 1,
						formattedDate.lastIndexOf("-")));
				// 上一月按钮 监听

				final RelativeLayout lastMonthView = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
				// The arrows are rebound on every tap, with the same behaviour as the listeners
				// installed after this block. The previous arrow hides when the calendar shows the
				// current month of the current year, since earlier months can't be bought.
				lastMonthView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (selectStartStationNum != -1
								&& selectEndStationNum != -1) {
							calendar.lastMonth();
							if (thisday.getMonth() + 1 == calendar
									.getCalendarMonth()
									&& thisday.getYear() + 1900 == calendar
											.getCalendarYear()) {
								lastMonthView.setVisibility(View.INVISIBLE);
							}
						} else {
							showToast(getResources().getString(
									R.string.custom_sel_startend));
						}
					}
				});
				calendar.setLastMonthView(lastMonthView);
				if (thisday.getMonth() + 1 == calendar.getCalendarMonth()
						&& thisday.getYear() + 1900 == calendar
								.getCalendarYear()) {
					lastMonthView.setVisibility(View.INVISIBLE);
				}

				// 下一月按钮 监听
				final RelativeLayout nextMonth = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
				nextMonth.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (selectStartStationNum != -1
								&& selectEndStationNum != -1) {
							calendar.nextMonth();
							if (thisday.getMonth() + 1 < calendar
									.getCalendarMonth()
									&& thisday.getYear() + 1900 == calendar
											.getCalendarYear()) {
								lastMonthView.setVisibility(View.VISIBLE);
							}
						} else {
							showToast(getResources().getString(
									R.string.custom_sel_startend));
						}

					}
				});
				// 点击的是上一月或下一月的日期时翻页，否则切换该日期的选中状态
				if ((calendar.getCalendarMonth() - mContont == 1)
						|| (calendar.getCalendarMonth() - mContont == -11))
				{
					// mContont is the month between the tapped date's dashes. This branch is
					// reached when the tapped cell belongs to the previous month: the shown month
					// minus the cell's month is 1, or -11 across a year boundary, since a January
					// view with a December cell gives 1 − 12 = −11. The next-month test below
					// mirrors it, so a January cell in a December view also gives −11.
					calendar.lastMonth();
					if (thisday.getMonth() + 1 == calendar
							.getCalendarMonth()
							&& thisday.getYear() + 1900 == calendar
									.getCalendarYear()) {
						lastMonthView.setVisibility(View.INVISIBLE);
					}
				} else if (((mContont - calendar.getCalendarMonth()) == 1)
						|| ((mContont - calendar.getCalendarMonth()) == -11)) {
					calendar.nextMonth();
					if (thisday.getMonth() + 1 < calendar
							.getCalendarMonth()
							&& thisday.getYear() + 1900 == calendar
									.getCalendarYear()) {
						lastMonthView.setVisibility(View.VISIBLE);
					}
				} else {
					// Removing a date lowers the count, and each mode recomputes from price ×
					// remaining days. The BigDecimal values are built from Double.toString, so the
					// decimals are multiplied as written rather than as their binary
					// approximations.
					if (dataSet.contains(formattedDate)) {
						dataSet.remove(formattedDate);
						tv_buydays.setText(dataSet.size() + "天");
						// getIsDiscount picks the pricing mode: 0 is full price (as is 2, with points
						// taken off), 1 is a rate discount by count, 3 is a per-day price by count.
						if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 0
								|| CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) { // 原价
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							// Example: price 6.5 for 3 days gives 19.5, and 2 passengers make
							// 39.0, which shows as 78.00 when ticketNum is 2.
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							tv_allprices.setText("¥"
									+ df.format(sumPric * ticketNum) + "元");
							showAllPrice();
							if (isUseIntegral) {
								if (userIntegral * value >= sumPric * ratio) {
									useIntegral = sumPric - sumPric * ratio;
								} else {
									useIntegral = sumPric - userIntegral * value;
								}
								tv_allprices.setText("¥"
										+ df.format(useIntegral * ticketNum)
										+ "元");
								showAllPrice();
							}
							if (userIntegral * value >= sumPric * ratio) {
								tv_integral.setText(sumPric * ratio + "");
							} else {
								tv_integral.setText(userIntegral * value + "");
							}
						} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew
								.getIsDiscount() == 1) { // 份数折扣
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							// Rate tiers: the first tier reached wins. With tiers (20 days, 0.8)
							// and (10 days, 0.9), 12 days at price 5 skip the first tier and give
							// 5 × 0.9 × 12 = 54. Below every tier, discountPrice keeps its
							// previous value.
							for (int i = 0; i < discountList.size(); i++) {
								if (dataSet.size() < discountList.get(i)
										.getDiscountDays()) {
									continue;
								} else {
									BigDecimal discountbd = new BigDecimal(
											Double.toString(price));
									BigDecimal discountbd1 = discountbd.multiply(new BigDecimal(Double.toString(discountList.get(i).getDiscountRate())));
									BigDecimal discountbd2 = discountbd1.multiply(new BigDecimal(Double.toString(dataSet.size())));
									discountPrice = discountbd2.doubleValue();
									if (constantsList.size() != 0) {
										discountPrice = discountPrice * constantsList.size();
									}
									break;
								}
							}
							if (isUseDiscount) {
								if (dataSet.size() < discountList.get(
										discountList.size() - 1)
										.getDiscountDays()) {
									discountPrice = sumPric;
								}
								tv_allprices.setText("¥"
										+ df.format(discountPrice * ticketNum)
										+ "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= discountPrice
											* ratio) {
										useIntegral = discountPrice
												- discountPrice * ratio;
									} else {
										useIntegral = discountPrice
												- userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}
								if (userIntegral * value >= discountPrice
										* ratio) {
									tv_integral.setText(discountPrice * ratio
											+ "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
								// Removing a date switches the rate discount off and resets its
								// check image, so the user has to tick it again for the new count.
								isUseDiscount = false;
								iv_checkdiscount
										.setImageResource(R.drawable.custom_check_normal);
							} else {
								tv_allprices.setText("¥"
										+ df.format(sumPric * ticketNum) + "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= sumPric * ratio) {
										useIntegral = sumPric - sumPric * ratio;
									} else {
										useIntegral = sumPric - userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}
								if (userIntegral * value >= sumPric * ratio) {
									tv_integral.setText(sumPric * ratio + "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
							}
						} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew
								.getIsDiscount() == 3) {
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							// Per-day tiers: the first tier reached sets discountPriceDay to days
							// × that tier's price. For example, 12 days with tiers (20, 4.0) and
							// (10, 4.5) give 54. Below every tier, the previous value is kept.
							for (int i = 0; i < discountList.size(); i++) {
								if (dataSet.size() >= discountList.get(i)
										.getDiscountDays()) {
									discountPriceDay = dataSet.size()
											* discountList.get(i)
													.getDiscountPrice();
									break;
								}
							}
							// A ticked day discount is unticked when the count falls below the
							// smallest tier. The checkbox listener then runs with false and
							// repaints the full total.
							if (cb_discount_day.isChecked()) {
								if (dataSet.size() < discountList
										.get(discountList.size() - 1)
										.getDiscountDays()) {
									cb_discount_day.setChecked(false);
								}
								showAllPrice();
							} else {
								tv_allprices.setText("¥"
										+ df.format(sumPric * ticketNum) + "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= sumPric * ratio) {
										useIntegral = sumPric - sumPric * ratio;
									} else {
										useIntegral = sumPric - userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}
								if (userIntegral * value >= sumPric * ratio) {
									tv_integral.setText(sumPric * ratio + "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
							}
						}
						calendar.removeCalendarDayBgColor(formattedDate);
					} else {
						// Adding a date mirrors the removal branch, except that the rate discount
						// stays on. The date is highlighted last.
						dataSet.add(formattedDate);
						tv_buydays.setText(dataSet.size() + "天");
						if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 0
								|| CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) { // 原价
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							tv_allprices.setText("¥"
									+ df.format(sumPric * ticketNum) + "元");
							showAllPrice();
							if (isUseIntegral) {
								if (userIntegral * value >= sumPric * ratio) {
									useIntegral = sumPric - sumPric * ratio;
								} else {
									useIntegral = sumPric - userIntegral * value;
								}
								tv_allprices.setText("¥"
										+ df.format(useIntegral * ticketNum)
										+ "元");
								showAllPrice();
							}
							if (userIntegral * value >= sumPric * ratio) {
								tv_integral.setText(sumPric * ratio + "");
							} else {
								tv_integral.setText(userIntegral * value + "");
							}
						} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew
								.getIsDiscount() == 1) { // 份数折扣
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							for (int i = 0; i < discountList.size(); i++) {
								if (dataSet.size() < discountList.get(i)
										.getDiscountDays()) {
									continue;
								} else {
									BigDecimal discountbd = new BigDecimal(
											Double.toString(price));
									BigDecimal discountbd1 = discountbd
											.multiply(new BigDecimal(Double
													.toString(discountList.get(
															i)
															.getDiscountRate())));
									BigDecimal discountbd2 = discountbd1
											.multiply(new BigDecimal(Double
													.toString(dataSet.size())));
									discountPrice = discountbd2.doubleValue();
									if (constantsList.size() != 0) {
										discountPrice = discountPrice
												* constantsList.size();
									}
									break;
								}
							}
							if (isUseDiscount) {
								if (dataSet.size() < discountList.get(
										discountList.size() - 1)
										.getDiscountDays()) {
									discountPrice = sumPric;
								}
								tv_allprices.setText("¥"
										+ df.format(discountPrice * ticketNum)
										+ "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= discountPrice
											* ratio) {
										useIntegral = discountPrice
												- discountPrice * ratio;
									} else {
										useIntegral = discountPrice
												- userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}

								if (userIntegral * value >= discountPrice
										* ratio) {
									tv_integral.setText(discountPrice * ratio
											+ "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
							} else {

								tv_allprices.setText("¥"
										+ df.format(sumPric * ticketNum) + "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= sumPric * ratio) {
										useIntegral = sumPric - sumPric * ratio;
									} else {
										useIntegral = sumPric - userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}
								if (userIntegral * value >= sumPric * ratio) {
									tv_integral.setText(sumPric * ratio + "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
							}
						} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew
								.getIsDiscount() == 3) {
							BigDecimal pricebdnew = new BigDecimal(
									Double.toString(price));
							BigDecimal pricebdnew1 = pricebdnew
									.multiply(new BigDecimal(Double
											.toString(dataSet.size())));
							sumPric = pricebdnew1.doubleValue();
							if (constantsList.size() != 0) {
								sumPric = sumPric * constantsList.size();
							}
							for (int i = 0; i < discountList.size(); i++) {
								if (dataSet.size() >= discountList.get(i)
										.getDiscountDays()) {
									discountPriceDay = dataSet.size()
											* discountList.get(i)
													.getDiscountPrice();
									break;
								}
							}

							if (cb_discount_day.isChecked()) {
								if (dataSet.size() < discountList
										.get(discountList.size() - 1)
										.getDiscountDays()) {
									cb_discount_day.setChecked(false);
								}
								showAllPrice();
							} else {
								tv_allprices.setText("¥"
										+ df.format(sumPric * ticketNum) + "元");
								showAllPrice();
								if (isUseIntegral) {
									if (userIntegral * value >= sumPric * ratio) {
										useIntegral = sumPric - sumPric * ratio;
									} else {
										useIntegral = sumPric - userIntegral * value;
									}
									tv_allprices.setText("¥"
											+ df.format(useIntegral * ticketNum)
											+ "元");
									showAllPrice();
								}
								if (userIntegral * value >= sumPric * ratio) {
									tv_integral.setText(sumPric * ratio + "");
								} else {
									tv_integral
											.setText(userIntegral * value + "");
								}
							}
						}
						calendar.setFormattedDayBgColor(formattedDate,
								R.drawable.calendar_date_focused);
					}
				}
			}

		});
		// These listeners serve until the first day tap rebinds them. The next arrow reveals the
		// previous arrow only when the new month is later in the same year. A change of year is
		// handled by the month-change listener below, which sets the previous arrow's visibility
		// from the month shown.
		final RelativeLayout lastMonthView = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		lastMonthView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectStartStationNum != -1 && selectEndStationNum != -1) {
					calendar.lastMonth();
					if (thisday.getMonth() + 1 == calendar
							.getCalendarMonth()
							&& thisday.getYear() + 1900 == calendar
									.getCalendarYear()) {
						lastMonthView.setVisibility(View.INVISIBLE);
					}
				} else {
					showToast(getResources().getString(
							R.string.custom_sel_startend));
				}
			}
		});
		calendar.setLastMonthView(lastMonthView);
		if (thisday.getMonth() + 1 == calendar.getCalendarMonth()
				&& thisday.getYear() + 1900 == calendar.getCalendarYear()) {
			lastMonthView.setVisibility(View.INVISIBLE);
		}

		final RelativeLayout nextMonth = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		nextMonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (selectStartStationNum != -1 && selectEndStationNum != -1) {
					calendar.nextMonth();
					if (thisday.getMonth() + 1 < calendar
							.getCalendarMonth()
							&& thisday.getYear() + 1900 == calendar
									.getCalendarYear()) {
						lastMonthView.setVisibility(View.VISIBLE);
					}
				} else {
					showToast(getResources().getString(
							R.string.custom_sel_startend));
				}

			}
		});
		// 日期改变监听 显示在上面的月份
		calendar.setOnCalendarDateChangedListener(new CalendarCustomBusNew.OnCalendarDateChangedListener() {

			// Each month change updates the header, sets time and chooseYear/chooseMonth for
			// buyAllDay, reloads run data for the shown month and station pair, and shows the
			// previous arrow unless the month is the current one.
			@Override
			public void onCalendarDateChanged(int years, int months) {
				popupwindow_calendar_month.setText(years + "年" + months + "月");

				chooseYear = years;
				chooseMonth = months;

				String monthString = years + "-" + months;
				if (months < 10) {
					monthString = years + "-0" + months;
				}
				time = monthString;
				getRunData(monthString, staNum, endNum);
				if (thisday.getMonth() + 1 == calendar.getCalendarMonth()
						&& thisday.getYear() + 1900 == calendar
								.getCalendarYear()) {
					lastMonthView.setVisibility(View.INVISIBLE);
				} else {
					lastMonthView.setVisibility(View.VISIBLE);
				}
			}
		});
		// The reset button clears the selection and totals and switches the rate discount off;
		// vouchers and points stay as they are.
		popupwindow_calendar_bt_enter
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dataSet.clear();
						tv_buydays.setText(dataSet.size() + "天");
						sumPric = 0;
						discountPrice = 0;
						isUseDiscount = false;
						iv_checkdiscount
								.setImageResource(R.drawable.custom_check_normal);
						tv_allprices.setText("¥0元");
						tv_integral.setText("0");
						calendar.removeAllBgColor();
					}
				});

		/**
		 * 获取运行时间
		 */
		String[] sTimeStr = CommomFunctionsForCustombus.carNumberEntityCustomBusNew
				.getSTime().split("-");
		// For a style-3 class, when the month on show differs from the yyyy-MM of the start date,
		// the calendar advances one month. A start date without three dash-separated parts skips
		// this step.
		if (CommomFunctionsForCustombus.CarNumberStytle.equals("3")&&sTimeStr.length==3) {
			String sTimeYearAndMonth = sTimeStr[0]+"-"+sTimeStr[1];
			
			if (!time.equals(sTimeYearAndMonth)) {
				calendar.nextMonth();
			}
			
		}

	}

    /**
     * Builds the rows for a list popup. Each map carries itemname, numbered as 1：name when
     * isshowsequnum is set, and itemselected, which is 1 for indexes in isselectedlist and 0
     * otherwise. setSelectedListArray reads the same keys back, with rows in the order of srcdata.
     */
    public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(
            String[] srcdata, List<Integer> isselectedlist,
            boolean isshowsequnum) {
        List<Map<String, Object>> dataret = new ArrayList<Map<String, Object>>();
        for (int ii = 0; ii < srcdata.length; ii++) {
            String itemname = srcdata[ii];
            if (isshowsequnum) {
                itemname = (ii + 1) + "：" + itemname;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemname", itemname);
            if (isselectedlist.contains(ii)) {
                // 在列表中
                map.put("itemselected", "1");
            } else {
                map.put("itemselected", "0");
            }
            dataret.add(map);
        }
        return dataret;
    }

    // 响应选择列表
    @Override
    public void setSelectedListArray(List<Map<String, Object>> ret) {
        // Receives the rows of the closed popup and dispatches on currentSelectedListType: 9
        // payment type, 11 voucher, 1 photo source, 4 station, 5 sex, 6 grade; any other type goes
        // to the base class. Each branch takes the first row whose itemselected is 1, and its
        // index matches the array the popup was built from.
        if (this.currentSelectedListType == 9) {

            if (CollectionUtils.isEmpty(paymentTypeEntityList)) {

                return ;
            }

            // 支付
            for (int ii = 0; ii < paymentTypeEntityList.size(); ii++) {
                // Row ii matches paymentTypeEntityList entry ii through stationNames. Pay type 0
                // goes to Alipay, 1 to WeChat, and 4 to the web payment request; only one order
                // request is sent.
                if (!"1".equals(ret.get(ii).get("itemselected").toString())) {
                    continue;
                }

                if ("0".equals(paymentTypeEntityList.get(ii).getPayType())) {

                        getOrderZFB();

                } else if ("1".equals(paymentTypeEntityList.get(ii).getPayType())) {
                        // 微信支付
                        getOrderWX();

                } else if ("4".equals(paymentTypeEntityList.get(ii).getPayType())){

                    getOrderPay(4);
                }

                break;
            }
            return;

        } else if (this.currentSelectedListType == 11) {
            for (int ii = 0; ii < vouchersStr.length; ii++) {

                if (!ret.get(ii).get("itemselected").toString()
                        .equals("1")) {
                    continue;
                }
                // Row 0 is the no-voucher choice, so voucher rows sit one index above their
                // vouchersList entries.
                if (ii == 0) {
                    tv_vouchers.setText("请选择代金券");
                    voucherFlag = false;
                    showAllPrice();
                } else {
                    tv_vouchers.setText(vouchersList.get(ii - 1)
                            .getValue());
                    voucherFlag = true;
                    voucherId = vouchersList.get(ii - 1)
                            .getVoucherId();

                    if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
                        // 是否使用优惠
                        if (isUseDiscount) {
                            double price = discountPrice
                                    - Double.parseDouble(vouchersList
                                    .get(ii - 1).getValue());
                            if (price > 0) {
                                voucherTicketPrice = df.format(price);
                                voucherValue = vouchersList
                                        .get(ii - 1).getValue();
                            } else {
                                voucherTicketPrice = "0.0";
                                voucherValue = ""
                                        + df.format(discountPrice);
                            }
                        } else {
                            double price = sumPric
                                    - Double.parseDouble(vouchersList
                                    .get(ii - 1).getValue());
                            if (price > 0) {
                                voucherTicketPrice = df.format(price);
                                voucherValue = vouchersList
                                        .get(ii - 1).getValue();
                            } else {
                                voucherTicketPrice = "0.0";
                                voucherValue = ""
                                        + df.format(sumPric);
                            }
                        }

                    } else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {
                        if (isUseIntegral) {
                            double price = useIntegral
                                    - Double.parseDouble(vouchersList
                                    .get(ii - 1).getValue());
                            if (price > 0) {
                                voucherTicketPrice = df.format(price);
                                voucherValue = vouchersList
                                        .get(ii - 1).getValue();
                            } else {
                                voucherTicketPrice = "0.0";
                                voucherValue = ""
                                        + df.format(useIntegral);
                            }
                        } else {
                            double price = sumPric
                                    - Double.parseDouble(vouchersList
                                    .get(ii - 1).getValue());
                            if (price > 0) {
                                voucherTicketPrice = df.format(price);
                                voucherValue = vouchersList
                                        .get(ii - 1).getValue();
                            } else {
                                voucherTicketPrice = "0.0";
                                voucherValue = ""
                                        + df.format(sumPric);
                            }
                        }
                    }
                }

                break;
            }
            showAllPrice();
            return;
        } else if (this.currentSelectedListType == 1) {
            for (int ii = 0; ii < photoMenuList.length; ii++) {
                if (!ret.get(ii).get("itemselected").toString().equals("1")) {
                    continue;
                }
                // Row 0 opens the camera only when the permission check passes; otherwise the
                // permission answer arrives in onRequestPermissionsResult as request 1, which
                // opens the camera then. Row 1 opens the gallery.
                if (ii == 0) {
                    if (Utils_2.checkTakePhotoPermissions(BuyTicketActivityCustomBusNew.this)) {
                        cameraPhone("jpg", 1);
                    }
                } else if (ii == 1) {
                    choosePhoto();
                }

                break;

            }
            return;
        } else if (this.currentSelectedListType == 4) {

            for (int ii = 0; ii < data.length; ii++) {
                if (!ret.get(ii).get("itemselected").toString().equals("1")) {
                    continue;
                }

                // Boarding choices are refused in this order: the same station again, which
                // returns silently; a station flagged 1; the last station; the current alighting
                // station; a station after the alighting one.
                if (stationType == 1) {

                    if (ii == selectStartStationNum) {
                        return;
                    }

                    if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()!=null&&"1".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                        showToast("该站不能上车");
                        return;
                    }

                    if(ii==CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size()-1){
                        showToast("上车点不能为终点");
                        return;
                    }

                    if (ii == selectEndStationNum) {
                        showToast("起点与终点不能相同");
                        return;
                    }

                    if (ii > selectEndStationNum && selectEndStationNum != -1) {
                        showToast("选择的起点不能在终点后面");
                        return;
                    }

                    selectStartStationNum = ii;
                    staNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                            .get(selectStartStationNum).getStationNum());

                    edt_startstation.setText(data[ii].toString());

                } else {

                    // Alighting choices mirror the boarding ones: the same station again returns
                    // silently, and a station flagged 2, the first station, the boarding station,
                    // or a station before it is refused with a message.
                    if (ii == selectEndStationNum) {
                        return;
                    }

                    if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()!=null&&"2".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                        showToast("该站不能下车");
                        return;
                    }

                    if (ii == 0) {
                        showToast("下车点不能为起点");
                        return;
                    }

                    if (ii == selectStartStationNum) {
                        showToast("终点跟起点不能相同");
                        return;
                    }

                    if (ii < selectStartStationNum
                            && selectStartStationNum != -1) {
                        showToast("选择的终点不能在起点之前");
                        return;
                    }

                    selectEndStationNum = ii;
                    endNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                            .get(selectEndStationNum).getStationNum());

                    edt_endstation.setText(data[ii].toString());

                }
                break;
            }

            // Once both ends are set, the fare is recomputed. Charging type 0 sums getDistance of
            // every station whose getStationNum lies above the start index and at most the end
            // index. With stations numbered 0 to 3 at distances 0, 2.5, 3 and 4, indexes 1 and 3
            // give 3 + 4 = 7.
            if (selectStartStationNum != -1 && selectEndStationNum != -1) {

                price = 0;
                ifChargingStation = false;//是否包含加点，包含加点是累加，不包函为最大值
                double mileage = 0;//线路里程
                int chargingType = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getChargingType();
                for (int j = 0; j < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size(); j++) {

                    if (chargingType == 0) {//按里程算金额从起点站到终点站

                        if (Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j).getStationNum()) > selectStartStationNum
                                && Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j).getStationNum()) <= selectEndStationNum) {

                            mileage = mileage + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j)
                                    .getDistance();

                        }
                    } else {//按站点票价计算
                        // Other charging types use station prices over the same range. Until a
                        // charging station is met, each ordinary station's price replaces the
                        // fare, so the last one counts. The first charging station resets the fare
                        // to 0, every charging station adds its price, and ordinary stations are
                        // ignored after that. Prices 3 (ordinary), then 1 and 2 (charging) give 0
                        // + 1 + 2 = 3.
                        if (Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j).getStationNum()) > selectStartStationNum
                                && Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j).getStationNum()) <= selectEndStationNum) {
                            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j).getChargingStation() == 1) {//加点站
                                if (!ifChargingStation) {//不包含加点站
                                    price = 0;
                                }
                                price = price + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                                        .getData().get(j).getPrice();
                                ifChargingStation = true;
                            } else {

                                if (!ifChargingStation) {//不包含加点站
                                    price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                                            .getData().get(j).getPrice();

                                }
                            }

                        }
                    }

                }

                if (chargingType == 0) {//按里程算金额
                    // Mileage tiers: the fare starts at the first tier's cost, then each tier
                    // whose distance is within mileage overwrites it, so the last matching tier in list
                    // order wins. Example: tiers (0, 2), (5, 3), (10, 5) with mileage 7 give 3.
                    for (int i = 0; i < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().size(); i++) {

                        if (i == 0) {
                            price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getCost();
                        }

                        if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getDistance() <= mileage) {
                            price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getCost();
                        }
                    }
                }

                try {
                    // Charging type 5 then takes the fare from the alighting station's section
                    // price list at the boarding index; for example, a list [0, 3, 5] with
                    // boarding index 1 gives 3. A missing list, a non-list value or an index
                    // beyond the list keeps the fare from the loop, and any exception is only
                    // logged.
                    if (chargingType == 5 && CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew != null
                            && CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData() != null) {//站点组合计价

                        //获取站点信息 关于站点组合计价的配置
                        List<StationInfoEntityCustomBusNew> stationInfoListEntityCustomBusNews = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData();
                        if (!CollectionUtils.isEmpty(stationInfoListEntityCustomBusNews)
                                && selectEndStationNum < stationInfoListEntityCustomBusNews.size() && selectEndStationNum >= 0) {
                            //从终点站的组合计价配置里取起点站对应的票价
                            Object sectionPrice = stationInfoListEntityCustomBusNews.get(selectEndStationNum).getSectionPrice();
                            if (sectionPrice instanceof List) { // null 值 或者 不是数组的都走默认的计算方式
                                List<Double> sectionPriceArray = (List) sectionPrice;
                                if (!CollectionUtils.isEmpty(sectionPriceArray) && selectStartStationNum < sectionPriceArray.size()) {
                                    price = sectionPriceArray.get(selectStartStationNum);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // After the minimum-fare check, the selection and totals are cleared and the run
                // data is reloaded, since availability depends on the station pair sent as
                // startNum and endNum.
                if (price >= 0) {
                    if (price < CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getLeastPrice()) {

                        price = CommomFunctionsForCustombus.carNumberEntityCustomBusNew
                                .getLeastPrice();
                    }

                    edt_price.setText(String.valueOf(df.format(price)));
                    calendar.removeAllMarks();
                    calendar.clearAll();
                    dataSet.clear();

                    getRunData(time, staNum, endNum);
                    tv_buydays.setText(dataSet.size() + "天");
                    sumPric = 0;
                    discountPrice = 0;
                    tv_allprices.setText("\u00a50元");
                    tv_integral.setText("0");
                }
            }

        } else if (this.currentSelectedListType == 5) {// 性别

            for (int ii = 0; ii < sexMenuList.length; ii++) {
                if (!ret.get(ii).get("itemselected").toString().equals("1")) {
                    continue;
                }

                // Row 0 is male and is stored as 1; row 1 is female and is stored as 2. These are
                // the same codes that getClassInfo reads and the order requests send as sex.
                if (ii == 0) {
                    sexStr = "1";
                    tv_sexhint.setText("男");
                } else {
                    sexStr = "2";
                    tv_sexhint.setText("女");
                }

                break;

            }
            return;

        } else if (this.currentSelectedListType == 6) {// 年级
            for (int ii = 0; ii < gradeMenuList.length; ii++) {
                if (!ret.get(ii).get("itemselected").toString().equals("1")) {
                    continue;
                }
                gradeStr = gradeMenuList[ii];
                tv_gradehint.setText(gradeStr);
                break;

            }
            return;

        }

        super.setSelectedListArray(ret);
    }

    /**
     * Looks for a side with only one possible station. Stations not flagged 1 can be boarded, and
     * stations not flagged 2 can be alighted. When exactly one qualifies, its index is selected —
     * it is the last one recorded, and then the only one — and its station number is stored. No
     * fare is computed here.
     */
    public void isOneStation() {

        List<String> startStation = new ArrayList<String>();
        List<String> endStation = new ArrayList<String>();
        int startSelint = -1;
        int endSelint = -1;
        for (int ii = 0; ii < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size(); ii++) {
            String info = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                    .getData().get(ii).getStationName();

            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()==null||!"1".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                startStation.add(info);
                startSelint = ii;

            }
        }
        if (startStation.size() == 1) {
            edt_startstation.setText(startStation.get(0));
            selectStartStationNum = startSelint;
            staNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                    .getData().get(selectStartStationNum).getStationNum());
        }

        for (int ii = 0; ii < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                .getData().size(); ii++) {
            String info = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                    .getData().get(ii).getStationName();
            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()==null||!"2".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                endStation.add(info);
                endSelint = ii;
            }

        }
        if (endStation.size() == 1) {
            edt_endstation.setText(endStation.get(0));
            selectEndStationNum = endSelint;
            endNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                    .getData().get(selectEndStationNum).getStationNum());
        }
    }

    /**
     * 选择站点
     */
    public void selectStation() {
        // Fills the shared data array with one label per station and opens the station popup. For
        // boarding, each station shows its departure time, except the last, which shows its
        // arrival. For alighting, each shows its arrival, except the first, which shows its
        // departure. An empty time leaves the bare name, and a station closed for that side gets a
        // notice label. data must already have one slot per station, as init allocates it.
        List<Integer> sellist = new ArrayList<Integer>();

        sellist.clear();
        stationData.clear();
        for (int ii = 0; ii < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                .getData().size(); ii++) {
            String info = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                    .getData().get(ii).getStationName();

            if (stationType == 1) {

                data[ii] = info
                        + " (预计发车："
                        + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii)
                        .getArriveTm() + ")";

                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getArriveTm().equals("")) {
                    data[ii] = info;
                }

                if (ii == CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                        .getData().size() - 1) {
                    data[ii] = info
                            + " (预计到达："
                            + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii)
                            .getArriveTm() + ")";
                    if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getArriveTm().equals("")) {
                        data[ii] = info;
                    }
                }

                //selFlag 为 1 表示该站不能上车
                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()!=null&&"1".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                    data[ii] = info + " (该站不能上车)";
                }

            } else {
                data[ii] = info
                        + " (预计到达："
                        + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii)
                        .getArriveTm() + ")";

                //默认第一个站点为出发站  取出的时间就为出发时间
                if (ii == 0) {
                    data[ii] = info
                            + " (预计发车："
                            + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii)
                            .getArriveTm() + ")";
                }

                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getArriveTm().equals("")) {
                    data[ii] = info;
                }

                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()!=null&&"2".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                    data[ii] = info + " (该站不能下车)";
                }

            }

        }
        List<Map<String, Object>> data2 = getHashMapDataArrayFrmStrings(data,
                sellist, false);

        String title = "";
        if (stationType == 1) {
            title = "上车站点";
        } else if (stationType == 2) {
            title = "下车站点";
        }
        currentSelectedListType = 4;
        MyListPopup_Custombus popup = new MyListPopup_Custombus(
                BuyTicketActivityCustomBusNew.this, this, data2, title, false,
                "", "", 3);
        popup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

	/**
	 * 获取订单号
	 */
	private void getOrderZFB() {
		// Creates an Alipay order (cmd 104) from the whole form, then passes the server's orderStr
		// to the Alipay SDK. Station times and names are read through the selected indexes, so
		// both must be set, as onClick ensures. The ticket price and isDiscount flag follow the
		// class's mode and the user's choice.
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "104");
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
		params.put("classesName", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
		params.put("startNum", staNum);
		params.put("endNum", endNum);
		params.put("startTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getArriveTm());
		params.put("endTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getArriveTm());
		params.put("startStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getStationName());
		params.put("endStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getStationName());
		params.put("phone", CommomFunctionsForCustombus.getPhone());
		params.put("remarks", (needRealName ? tv_passenger.getText().toString() : edt_passenger.getText().toString()).trim());
		params.put("ticketNum", ticketNum);
		if (!StringUtils.isEmpty(passengerId)) {
			params.put("passengerId", passengerId);
		}
		String contacts = "";
		// contacts is the comma-joined contact numbers of the chosen passengers, with no trailing
		// comma: two passengers a and b give a,b. When no passenger is chosen, it is the user's
		// own phone.
		if(constantsList.size() == 0){
			 contacts = CommomFunctionsForCustombus.getPhone();
		}else{
		for(int i=0;i<constantsList.size();i++){
			if(i!= constantsList.size()-1){
				contacts = contacts + constantsList.get(i).getContacts() + ",";
			}else{
				contacts = contacts + constantsList.get(i).getContacts();
			}
			
		}
		}
		
		params.put("contacts", contacts);

		// Price per mode: mode 1 sends discountPrice when the rate discount is on, mode 2 sends
		// useIntegral when points are on, and mode 3 sends discountPriceDay when the day box is
		// ticked, each with its isDiscount code. Otherwise sumPric is sent with code 0. The value
		// is multiplied by ticketNum and formatted to two decimals. Mode 0 matches none of these
		// branches and sends neither field.
		if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {

			if (isUseDiscount) {
				params.put("isDiscount", "1");
				params.put("ticketPrice", df.format(discountPrice * ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric * ticketNum));
			}

		} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {

			if (isUseIntegral) {
				params.put("isDiscount", "2");
				params.put("ticketPrice", df.format(useIntegral * ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric * ticketNum));
			}
		} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
			if (cb_discount_day.isChecked()) {
				params.put("isDiscount", "3");
				params.put("ticketPrice", df.format(discountPriceDay * ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric * ticketNum));
			}

		}
		// A voucher adds its id and the amount actually used according to the last split, which
		// can be less than its face value.
		if (voucherFlag) {
			params.put("voucherId", voucherId);
			params.put("voucherValue", voucherValue);
		}
		params.put("ticketEndType", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndType());
		String duties = "";
		// Dates are joined with commas and the final comma is cut off; an empty selection stops
		// before any request is sent.
		if(dataSet.size() == 0){
			showToast("请选择购买的车票日期");
			return;
		}else{
		for(Iterator<String> it = dataSet.iterator();it.hasNext();){
			duties = duties + it.next()+",";
		}
		}
		duties = duties.substring(0,duties.length() - 1);
		params.put("dateList", duties);
		params.put("seatNum", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSeatNum());
		params.put("cityName", CommomFunctionsForCustombus.getCityName());
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		// The passenger detail fields are sent whether or not their rows are visible, each trimmed
		// from its view.
		params.put("sex", sexStr);
		params.put("contactsGrade", tv_gradehint.getText().toString().trim());
		params.put("contactsClass", tv_classhint.getText().toString().trim());
		params.put("contactPhone", edt_phone.getText().toString().trim());
		params.put("idCard", edt_idcard.getText().toString().trim());
		params.put("idCardUrl", idCardUrl);
		params.put("icCard", edt_iccard.getText().toString().trim());
		params.put("teacherPhone", edt_teacherphone.getText().toString().trim());
		
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() { // 完成后调用，失败，成功，都要掉
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				showToast("请求连接异常，请稍后重试...");
			}

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int rc, Header[] headers, byte[] response) {
				closeWaitingDialog();
				UnRunDateEntityCustomBusNew unRunDate = parseJson(response, UnRunDateEntityCustomBusNew.class);

				if (null != unRunDate) {
					int status = unRunDate.getStatus();
					// On success the response carries payoutTM, the unpaid-order timeout that
					// getOrderInfo uses, and orderStr, the string that is actually passed to the
					// SDK below.
					if (status == 1) { // 成功
						String orderId = unRunDate.getOrderId();
						payoutTM = unRunDate.getPayoutTM();
						if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
							if (isUseDiscount) {
								if (voucherFlag) {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" +String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" +String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									}
								} else {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" +String.valueOf(discountPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(discountPrice));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(discountPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(discountPrice));
									}
								}
							} else {
								if (voucherFlag) {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" +String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									}
								} else {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(sumPric)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(sumPric));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" +String.valueOf(sumPric)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(sumPric));
									}
								}

							}

						} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {
							if (isUseIntegral) {
								if (voucherFlag) {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									}
								} else {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(useIntegral)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(useIntegral));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(useIntegral)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(useIntegral));
									}
								}
							} else {
								if (voucherFlag) {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(voucherTicketPrice)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(voucherTicketPrice));
									}
								} else {
									if (!alipayPrivate2.equals("")) {
										getBizContent(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(sumPric)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(sumPric));
									} else {
										getOrderInfo(orderId, CommomFunctionsForCustombus.getCityName()+getResources().getString(R.string.custombus) + CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName() + "(票价:" + String.valueOf(sumPric)+ "元)", HttpProcessor.getUserPhone(), String.valueOf(sumPric));
									}
								}

							}
						}

						// payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its
						// result map is posted to mHandler as SDK_PAY_FLAG and handled on the
						// activity's thread.
						if (alipayPrivate2.equals("")) {
							final String orderStr = unRunDate.getOrderStr();
							Runnable payRunnable = new Runnable() {
								public void run() {
									PayTask alipay = new PayTask(BuyTicketActivityCustomBusNew.this);
									Map<String, String> result = alipay.payV2(orderStr, true);

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} else {
							final String orderStr = unRunDate.getOrderStr();
							Runnable payRunnable = new Runnable() {
								public void run() {
									PayTask alipay = new PayTask(BuyTicketActivityCustomBusNew.this);
									Map<String, String> result = alipay.payV2(orderStr, true);
									Log.i("msp", result.toString());

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}
					} else if (status == 2) {
						showToast(unRunDate.getDesc());
						Intent myTicketIt = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
						startActivity(myTicketIt);

						finish();
					} else if (status == 3) {
						showToast(unRunDate.getDesc());
						Intent myTicketIt = new Intent(BuyTicketActivityCustomBusNew.this, ChoosePassangerActivityCustomBus.class);
						startActivity(myTicketIt);
					} else if (status == 4) {
						showToast(unRunDate.getDesc());
						Intent myTicketIt = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
						startActivity(myTicketIt);

						finish();
					} else if (status == 111) { // 已有未支付的订单
						showOderPayDialog(unRunDate.getDesc());
					} else {
						showToast(unRunDate.getDesc());
					}

				}
			}
		});
	}

	/**
	 * Shows a dialog about an unpaid order that can't be dismissed by tapping outside it, with a
	 * default text when the server sent none. "View order" opens the order list with type 2;
	 * cancelling just closes the dialog.
	 */
	private void showOderPayDialog(String str) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		if (StringUtils.isEmpty(str)) {
			str = "您有订单未处理，请处理后重试";
		}
		builder.setMessage(str)
				.setView(null)
				.setPositiveButton("查看订单", (dialog, which) -> {
					Intent intent = new Intent(BuyTicketActivityCustomBusNew.this,
							OrderActivityCustomBusNew.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				})
				.setNegativeButton("取消", (dialog, which) -> {

				}).setCancelable(false).create().show();
	}

	// 拼装订单信息
	public String getOrderInfo(String out_trade_no, String subject, String body, String total_fee) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + total_fee + "\"";
		// 服务器异步通知页面路径

		orderInfo += "&notify_url=" + "\"" + URLEncoder.encode(CommomFunctionsForCustombus.ALIPAYCALLBACKURL) + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"" + payoutTM + "\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		// Builds the legacy Alipay order string of key="value" pairs joined by &. total_fee is the
		// amount text passed in, notify_url is URL-encoded, and it_b_pay uses payoutTM from the
		// last order response, or 30m before any response.
		return orderInfo;
	}

	// 封装业务参数
	public String getBizContent(String out_trade_no, String subject, String body, String total_amount) {
		// Builds the business-content JSON for the newer Alipay interface by joining strings, with
		// a fixed 30m timeout and the QUICK_MSECURITY_PAY product code. The values are inserted as
		// given.
		String bizContent = "{"
				+ "\"timeout_express\":\"30m\","
				+ "\"product_code\":\"QUICK_MSECURITY_PAY\","
				+ "\"total_amount\":\"" + total_amount + "\","
				+ "\"subject\":\"" + subject + "\","
				+ "\"body\":\"" + body + "\","
				+ "\"out_trade_no\":\"" + out_trade_no + "\""
				+ "}";
		return bizContent;
	}

	// 签名
	public String sign(String content) {
		// Signs content with the merchant private key that getMerchant stored in Keys.PRIVATE.
		return ALiPaySignUtils.sign(content, Keys.PRIVATE);
	}

	// 获取折扣
	private void getDiscount() {
		// Loads the class's discount tiers (cmd 112) into discountList and writes their
		// description, which hasDiscount also shows in its offer dialog. Discount type 1 lists
		// per-day prices in the day box, and type 0 lists rates in the rate box, with rate × 10 as
		// the displayed figure, so 0.85 shows as 8.5. An empty list hides both boxes.
		closeWaitingDialog();
		displayWaitingDialog(true, this.getResources().getString(R.string.is_reading_data));

		String CommerceUrl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "112");
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
		post(CommerceUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				 closeWaitingDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				 closeWaitingDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				DiscountListEntityCustomBusNew discountListEntity = parseJson(arg2, DiscountListEntityCustomBusNew.class);
				 closeWaitingDialog();
				if (discountListEntity != null) {
					if (discountListEntity.getStatus() == 1) {
						discountList = new ArrayList<>();
						discountList = discountListEntity.getData();

						tempDiscount = "";
						if (discountList.size()>0) {
							if(discountListEntity.getDiscountType() == 1){
								for (int i = 0; i < discountList.size(); i++) {
									tempDiscount += "购买天数满" + discountList.get(i).getDiscountDays() + "天，单价" + discountList.get(i).getDiscountPrice() + "元\n";
								}
								tempDiscount += "自动匹配最优惠价格，参与优惠的车票不能退票";
								tv_discount_day.setText(tempDiscount);
								ll_discount_day.setVisibility(View.VISIBLE);
							}else if(discountListEntity.getDiscountType() == 0){
								for (int i = 0; i < discountList.size(); i++) {
									tempDiscount += "购买天数满" + discountList.get(i).getDiscountDays() + "天可享" + discountList.get(i).getDiscountRate() * 10.0 + "折优惠\n";
								}
								tempDiscount += "自动匹配最优惠价格，参与优惠的车票不能退票";
								tv_discount.setText(tempDiscount);
								ll_discount.setVisibility(View.VISIBLE);
							}

						} else {
							ll_discount.setVisibility(View.GONE);
							ll_discount_day.setVisibility(View.GONE);
						}
					} else {
						showToast(discountListEntity.getDesc());
					}
				}
			}

		});
	}

	// 获取订单信息
	private void getOrderWX() {
		// Creates a WeChat order (cmd 118) with the same fields as getOrderZFB. wxPayActivity is
		// set to this class's name; receiveEvent handles a message with that same text by calling
		// wxPayResult.
		CommonFunctions.wxPayActivity="BuyTicketActivityCustomBusNew";

		closeWaitingDialog();
		displayWaitingDialog(true, this.getResources().getString(R.string.is_reading_data));
		String CommerceUrl = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", "118");
		params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
		params.put("classesName", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
		params.put("startNum", staNum);
		params.put("endNum", endNum);
		params.put("startTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getArriveTm());
		params.put("endTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getArriveTm());
		params.put("startStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getStationName());
		params.put("endStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getStationName());
		params.put("phone", CommomFunctionsForCustombus.getPhone());

		// 乘客
		String passengerStr = "";
		if (needRealName)
			passengerStr = tv_passenger.getText().toString().trim();
		else
			passengerStr = edt_passenger.getText().toString().trim();
		params.put("remarks", passengerStr);
		params.put("ticketNum", ticketNum);

		if (!StringUtils.isEmpty(passengerId)) {
			params.put("passengerId", passengerId);
		}

		// 联系人
		String contacts = "";
		if (constantsList.size() == 0) {
			contacts = CommomFunctionsForCustombus.getPhone();
		}else{
			for (int i = 0; i < constantsList.size(); i++) {
				if (i != constantsList.size() - 1) {
					contacts = contacts +constantsList.get(i).getContacts()+ ",";
				} else {
					contacts = contacts +constantsList.get(i).getContacts();
				}
			}
		}
		params.put("contacts", contacts);

		if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
			if (isUseDiscount) {
				params.put("isDiscount", "1");
				params.put("ticketPrice", df.format(discountPrice*ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric*ticketNum));
			}
		} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {//积分抵扣
			if (isUseIntegral) {
				params.put("isDiscount", "2");
				params.put("ticketPrice", df.format(useIntegral*ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric*ticketNum));
			}
		} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
			if (cb_discount_day.isChecked()) {
				params.put("isDiscount", "3");
				params.put("ticketPrice", df.format(discountPriceDay*ticketNum));
			} else {
				params.put("isDiscount", "0");
				params.put("ticketPrice", df.format(sumPric*ticketNum));
			}
		}

		if (voucherFlag) {
			params.put("voucherId", voucherId);
			params.put("voucherValue", voucherValue);
		}

		params.put("ticketEndType", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndType());
		String dateStr = "";
		if (dataSet.size() == 0) {
			showToast("请选择购买的车票日期");
			return;
		} else {
			for (String str : dataSet) {
				dateStr = dateStr + str + ",";
			}
			dateStr = dateStr.substring(0, dateStr.length() - 1);
		}
		params.put("dateList", dateStr);

		params.put("seatNum", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSeatNum());

		params.put("cityName", CommomFunctionsForCustombus.getCityName());
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
		params.put("sex", sexStr);
		params.put("contactsGrade",tv_gradehint.getText().toString().trim());
		params.put("contactsClass",tv_classhint.getText().toString().trim());
		params.put("contactPhone",edt_phone.getText().toString().trim());
		params.put("idCard",edt_idcard.getText().toString().trim());
		params.put("idCardUrl",idCardUrl);
		params.put("icCard",edt_iccard.getText().toString().trim());
		params.put("teacherPhone",edt_teacherphone.getText().toString().trim());

		post(CommerceUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				 closeWaitingDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				 closeWaitingDialog();
				showToast("请求连接异常，请稍后重试...");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				 closeWaitingDialog();
				UnRunDateEntityCustomBusNew unrunDateEntity = parseJson(arg2, UnRunDateEntityCustomBusNew.class);
				if (unrunDateEntity != null) {
					int status = unrunDateEntity.getStatus();

					if (status == 1) {
						try {
							// A non-empty mwebUrl means payment in a web page. It opens in the X5
							// web view with the pay domain as referer, and wxPay makes onResume
							// move to the order list afterwards. Otherwise the app-to-app request
							// is built from the signed fields the server returned.
							if (unrunDateEntity.getMwebUrl() != null && !unrunDateEntity.getMwebUrl().equals("")) {
								Intent i=new Intent(BuyTicketActivityCustomBusNew.this, WebViewActivity_X5.class);
								i.putExtra("HomeUrl", unrunDateEntity.getMwebUrl());
								i.putExtra("referer",unrunDateEntity.getPayDomain());
								i.putExtra("duibaUrl", true);
								i.putExtra("wyc", true);
								i.putExtra("wxPay", true);
								startActivity(i);
								wxPay=true;
								return;
							}
							PayReq request = new PayReq();
							request.appId = unrunDateEntity.getAppId();
							request.partnerId = unrunDateEntity.getPartnerId();
							request.prepayId = unrunDateEntity.getPrepayId();
							request.nonceStr = unrunDateEntity.getNonceStr();
							request.timeStamp = unrunDateEntity.getTimeStamp();
							request.packageValue = unrunDateEntity.getPackageValue();
							request.sign = unrunDateEntity.getSign();
							// 支付前先将应用注册到微信
							api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
							api.sendReq(request);
						} catch (Exception e) {
							Log.e("PAY_GET", "异常：" + e.getMessage());
						}
					} else if (status == 2) {
						showToast(unrunDateEntity.getDesc());
						Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
						startActivity(intent);
						finish();
					}else if (status == 3) {
						showToast(unrunDateEntity.getDesc());
						Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, ChoosePassangerActivityCustomBus.class);
						startActivity(intent);
					}else if (status == 4) {
						showToast(unrunDateEntity.getDesc());
						Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
						startActivity(intent);
						finish();
					}else if (status == 111) {
						showOderPayDialog(unrunDateEntity.getDesc());
					} else {
						showToast(unrunDateEntity.getDesc());
					}
				}
			}

		});
	}

    /**
     * Creates an order for a web payment type (cmd 174; the callers pass payType 4) with the same
     * form fields as the other order requests. On success, the returned ccbWebUrl opens in the X5
     * web view, and the outcome returns as the x5_ccbPayResult event; an empty URL opens nothing.
     */
    private void getOrderPay(final int payType) {
        CommonFunctions.wxPayActivity = "BuyTicketActivityCustomBusNew";
        closeWaitingDialog();
        displayWaitingDialog(true, getResources().getString(com.nordalix.mybus.R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", "174");
        params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
        params.put("classesName", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
        params.put("payType", payType);
        params.put("startNum", staNum);
        params.put("endNum", endNum);
        params.put("startTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getArriveTm());
        params.put("endTM", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getArriveTm());
        params.put("startStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum).getStationName());
        params.put("endStation", CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum).getStationName());
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        String contenStr = needRealName ? tv_passenger.getText().toString() : edt_passenger.getText().toString();
        params.put("remarks", contenStr.trim());
        params.put("ticketNum", ticketNum);
        if (!StringUtils.isEmpty(passengerId)) {
            params.put("passengerId", passengerId);
        }
        String contacts = "";
        if (constantsList.size() == 0) {
            contacts = CommomFunctionsForCustombus.getPhone();
        } else {
            for (int i = 0; i < constantsList.size(); i++) {
                if (i == constantsList.size() - 1) {
                    contacts += constantsList.get(i).getContacts();
                } else {
                    contacts += constantsList.get(i).getContacts() + ",";
                }
            }
        }
        params.put("contacts", contacts);
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
            if (isUseDiscount) {
                params.put("isDiscount", "1");
                params.put("ticketPrice", df.format(discountPrice * ticketNum));
            } else {
                params.put("isDiscount", "0");
                params.put("ticketPrice", df.format(sumPric * ticketNum));
            }
        } else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {
            if (isUseIntegral) {
                params.put("isDiscount", "2");
                params.put("ticketPrice", df.format(useIntegral * ticketNum));
            } else {
                params.put("isDiscount", "0");
                params.put("ticketPrice", df.format(sumPric * ticketNum));
            }
        } else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
            if (cb_discount_day.isChecked()) {
                params.put("isDiscount", "3");
                params.put("ticketPrice", df.format(discountPriceDay * ticketNum));
            } else {
                params.put("isDiscount", "0");
                params.put("ticketPrice", df.format(sumPric * ticketNum));
            }
        }
        if (voucherFlag) {
            params.put("voucherId", voucherId);
            params.put("voucherValue", voucherValue);
        }
        params.put("ticketEndType", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndType());
        String dates = "";
        if (dataSet.size() == 0) {
            showToast("请选择购买的车票日期");
            return;
        } else {
            Iterator<String> iterator = dataSet.iterator();
            while (iterator.hasNext()) {
                dates += iterator.next() + ",";
            }
        }
        String dateStr = dates.substring(0, dates.length() - 1);
        params.put("dateList", dateStr);
        params.put("seatNum", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSeatNum());
        params.put("cityName", CommomFunctionsForCustombus.getCityName());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("sex", sexStr);
        params.put("contactsGrade", tv_gradehint.getText().toString().trim());
        params.put("contactsClass", tv_classhint.getText().toString().trim());
        params.put("contactPhone", edt_phone.getText().toString().trim());
        params.put("idCard", edt_idcard.getText().toString().trim());
        params.put("idCardUrl", idCardUrl);
        params.put("icCard", edt_iccard.getText().toString().trim());
        params.put("teacherPhone", edt_teacherphone.getText().toString().trim());
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
                showToast("请求连接异常，请稍后重试...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeWaitingDialog();
                UnRunDateEntityCustomBusNew urdecbn = parseJson(responseBody, UnRunDateEntityCustomBusNew.class);
                if (urdecbn != null) {
                    int status = urdecbn.getStatus();
                    if (status == 1) {
                        if (!StringUtils.isEmpty(urdecbn.getCcbWebUrl())) {
                            Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, WebViewActivity_X5.class);
                            intent.putExtra("ccbPay", true);
                            intent.putExtra("HomeUrl", urdecbn.getCcbWebUrl());
                            startActivity(intent);
                        }
                    } else if (status == 2) {
                        showToast(urdecbn.getDesc());
                        Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
                        startActivity(intent);
                        finish();
                    } else if (status == 3) {
                        showToast(urdecbn.getDesc());
                        Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, ChoosePassangerActivityCustomBus.class);
                        startActivity(intent);
                    } else if (status == 4) {
                        showToast(urdecbn.getDesc());
                        Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
                        startActivity(intent);
                        finish();
                    } else if (status == 111) {
                        showOderPayDialog(urdecbn.getDesc());
                    } else {
                        showToast(urdecbn.getDesc());
                    }
                }
            }
        });
    }

    /**
     * Maps the WeChat result code: 0 opens the order list and closes this screen, -1 reports
     * failure with the code, and -2 reports cancellation. Other codes do nothing.
     */
    public void wxPayResult(int payResult) {
        if (payResult == 0) {
            Intent intent = new Intent(mContext, OrderActivityCustomBusNew.class);
            mContext.startActivity(intent);
            showToast("支付成功");
            mContext.finish();
        } else if (payResult == -1) {
            showToast("支付失败，错误码：" + payResult);
        } else if (payResult == -2) {
            showToast("用户取消支付");
        }
    }

	String[] textArray;

	/**
	 * Selects every eligible day of the month on show and recomputes the totals after each
	 * addition. It returns at once with a message when a station is unset. A day is skipped when
	 * it is already selected, flagged in noTicketData, outside the class start and end dates,
	 * before today, or in noCarData. Parse errors are logged, and the day still goes on to the
	 * later checks.
	 */
	public void buyAllDay() {
		sumPric = 0;
		discountPrice = 0;
		discountPriceDay = 0;
		isUseDiscount = false;
		iv_checkdiscount
				.setImageResource(R.drawable.custom_check_normal);
		int year = chooseYear;
		int month = chooseMonth;
		int days = 31;
		int a[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// Leap rule: February gets 29 days when the year divides by 4, except for years divisible
		// by 100 that aren't divisible by 400.
		if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {// 闰年二月加一天
			a[1] = a[1] + 1;
		}
		// chooseMonth is 1-based, so month 1 reads a[0].
		days = a[month - 1];
		new SimpleDateFormat("dd");
		new SimpleDateFormat("yyyy-MM").format(new Date());
		String selectTime = time;
		CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime().split("-");
		for (int j = 1; j <= days; j++) {
			try {
				// selectTime restarts from time for each day, so day 7 gives yyyy-MM-07 and day 12
				// gives yyyy-MM-12.
				selectTime = time;
				if (j < 10) {
					selectTime += "-0" + j;
				} else {
					selectTime += "-" + j;
				}

				if (selectStartStationNum == -1
						|| selectEndStationNum == -1) {
					showToast(getResources().getString(R.string.custom_sel_startend));
					return;
				}
				boolean isSet = false;
				for (String s : dataSet) {
					if (s.equals(selectTime)) {
						isSet = true;
					}
				}
				if (isSet) {
					continue;
				}

				try {
					dayForWeek(selectTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (noTicketData.size() > 0) {
					boolean isContain = false;
					for (String s : noTicketData) {
						if (selectTime.equals(s)) {
							isContain = true;
						}
					}
					if (isContain) {
						continue;
					}
				}

				// Same dashless comparison as the day tap: the eight-digit form orders like the
				// calendar, so the start and end bounds are inclusive.
				int stimeInt = Integer.parseInt(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSTime().replace("-", ""));
				int etimeInt = Integer.parseInt(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime().replace("-", ""));
				int selectInt = Integer.parseInt(selectTime.replace("-", ""));
				if (selectInt < stimeInt || selectInt > etimeInt) {
					continue;
				}

				// 判断如果日期早于当前日期
				Date currDate = new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd", Locale.CHINA);
				Date selectDate = simpleDateFormat.parse(selectTime);
				String currTime = simpleDateFormat.format(new Date());
				// Midnight of today lies before now, so the string comparison keeps today
				// selectable.
				if (!currTime.equals(selectTime) && selectDate.before(currDate)) {
					continue;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {
				if (noCarData.size() > 0) {
					boolean isContain = false;
					for (String s : noCarData) {
						if (selectTime.equals(s)) {
							isContain = true;
						}
					}
					if (isContain) {
						continue;
					}
				}
				if (noTicketData.size() > 0) {
					for (String s : noTicketData) {
						selectTime.equals(s);
					}
				}
			} catch (Exception e) {
			}

			Integer.parseInt(selectTime.substring(
					selectTime.indexOf("-") + 1,
					selectTime.lastIndexOf("-")));
			if (dataSet.contains(selectTime)) {
				dataSet.remove(selectTime);
				tv_buydays.setText(dataSet.size() + "天");
				if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 0) {

					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					tv_allprices
							.setText("¥" + df.format(sumPric*ticketNum) + "元");
					showAllPrice();
					if (isUseIntegral) {
						if (userIntegral * value >= (sumPric* ratio)) {
							useIntegral = sumPric - ratio * sumPric;
						} else {
							useIntegral = sumPric - userIntegral * value;
						}

						tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
						showAllPrice();
					}

					if (userIntegral * value >= sumPric* ratio) {
						tv_integral.setText("" + sumPric* ratio);
					} else {
						tv_integral.setText("" + userIntegral * value);
					}
				} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
					// 打折
					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					for (int i = 0; i < discountList.size(); i++) {
						if (dataSet.size() < discountList.get(i)
								.getDiscountDays()) {
							continue;
						}
						discountPrice = BigDecimal.valueOf(price)
								.multiply(
										BigDecimal.valueOf(discountList.get(i)
												.getDiscountRate()))
								.multiply(BigDecimal.valueOf(dataSet.size()))
								.doubleValue();
						break;
					}
					if (isUseDiscount) { // 使用了打折
						if (dataSet.size() < discountList.get(
								discountList.size() - 1).getDiscountDays()) { // 选中天数少于可以使用打折的最少天数
							discountPrice = sumPric;
						}
						tv_allprices.setText("¥"
								+ df.format(discountPrice*ticketNum) + "元");
						showAllPrice();
						isUseDiscount = false;
						iv_checkdiscount.setBackgroundResource(R.drawable.custom_check_normal);
						if (isUseIntegral) {
							if (userIntegral * value >= (discountPrice* ratio)) {
								useIntegral = discountPrice - ratio
										* discountPrice;
							} else {
								useIntegral = discountPrice - userIntegral
										* value;
							}
							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum)
									+ "元");
							showAllPrice();
						}
						if (userIntegral * value >= (discountPrice* ratio)) {
							tv_integral.setText("" + discountPrice* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					} else {
						// 没有使用打折的算法
						tv_allprices.setText("¥" + df.format(sumPric*ticketNum) + "元");
						showAllPrice();
						if (isUseIntegral) {
							if (userIntegral * value >= (sumPric* ratio)) {
								useIntegral = sumPric - ratio * sumPric;
							} else {
								useIntegral = sumPric - userIntegral * value;
							}

							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
							showAllPrice();
						}
						if (userIntegral * value >= sumPric* ratio) {
							tv_integral.setText("" + sumPric* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					}
				} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
					// 全天折扣
					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					for (int i = 0; i < discountList.size(); i++) {
						if (dataSet.size() < discountList.get(i)
								.getDiscountDays()) {
							continue;
						}
						discountPriceDay = dataSet.size()
								* discountList.get(i).getDiscountPrice();
						break;
					}
					if (cb_discount_day.isChecked()) { // 使用了打折
						if (dataSet.size() < discountList.get(
								discountList.size() - 1).getDiscountDays()) { // 选中天数少于可以使用打折的最少天数
							cb_discount_day.setChecked(false);
						}
						showAllPrice();
					} else {
						// 没有使用打折的算法
						tv_allprices.setText("¥" + df.format(sumPric*ticketNum) + "元");
						showAllPrice();
						if (isUseIntegral) {
							if (userIntegral * value >= (sumPric* ratio)) {
								useIntegral = sumPric - ratio * sumPric;
							} else {
								useIntegral = sumPric - userIntegral * value;
							}

							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
							showAllPrice();
						}
						if (userIntegral * value >= sumPric* ratio) {
							tv_integral.setText("" + sumPric* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					}
				}
				calendar.removeCalendarDayBgColor(selectTime);
			} else {
				// Adding a day recomputes the totals for the new count, as a single tap does. With
				// N eligible days the totals are rebuilt N times, and the last pass is the one
				// that stays.
				dataSet.add(selectTime);

				tv_buydays.setText(dataSet.size() + "天");
				if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 0
						|| CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {

					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					tv_allprices
							.setText("¥" + df.format(sumPric*ticketNum) + "元");
					showAllPrice();
					if (isUseIntegral) {
						if (userIntegral * value >= (sumPric* ratio)) {
							useIntegral = sumPric - ratio * sumPric;
						} else {
							useIntegral = sumPric - userIntegral * value;
						}

						tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
						showAllPrice();
					}
					if (userIntegral * value >= sumPric* ratio) {
						tv_integral.setText("" + sumPric* ratio);
					} else {
						tv_integral.setText("" + userIntegral * value);
					}
				} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
					// 打折
					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					for (int i = 0; i < discountList.size(); i++) {
						if (dataSet.size() < discountList.get(i)
								.getDiscountDays()) {
							continue;
						}
						discountPrice = BigDecimal.valueOf(price)
								.multiply(
										BigDecimal.valueOf(discountList.get(i)
												.getDiscountRate()))
								.multiply(BigDecimal.valueOf(dataSet.size()))
								.doubleValue();
						if(constantsList.size()!=0){
							discountPrice = discountPrice * constantsList.size();
						}
						break;
					}
					if (isUseDiscount) { // 使用了打折
						if (dataSet.size() < discountList.get(
								discountList.size() - 1).getDiscountDays()) { // 选中天数少于可以使用打折的最少天数
							discountPrice = sumPric;
						}
						tv_allprices.setText("¥"
								+ df.format(discountPrice*ticketNum) + "元");
						showAllPrice();
						if (isUseIntegral) {
							if (userIntegral * value >= (discountPrice* ratio)) {
								useIntegral = discountPrice - ratio
										* discountPrice;
							} else {
								useIntegral = discountPrice - userIntegral
										* value;
							}
							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum)
									+ "元");
							showAllPrice();
						}
						if (userIntegral * value >= (discountPrice* ratio)) {
							tv_integral.setText("" + discountPrice* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					} else {
						tv_allprices.setText("¥" + df.format(sumPric*ticketNum) + "元");
						showAllPrice();
						if (isUseIntegral) {
							if (userIntegral * value >= (sumPric* ratio)) {
								useIntegral = sumPric - ratio * sumPric;
							} else {
								useIntegral = sumPric - userIntegral * value;
							}

							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
							showAllPrice();
						}
						if (userIntegral * value >= sumPric* ratio) {
							tv_integral.setText("" + sumPric* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					}
				} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
					// 全天折扣
					sumPric = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(dataSet.size()))
							.doubleValue();
					if(constantsList.size()!=0){
						sumPric = sumPric * constantsList.size();
					}
					for (int i = 0; i < discountList.size(); i++) {
						if (dataSet.size() < discountList.get(i)
								.getDiscountDays()) {
							continue;
						}
						discountPriceDay = dataSet.size()
								* discountList.get(i).getDiscountPrice();
						break;
					}
					if (cb_discount_day.isChecked()) { // 使用了打折
						if (dataSet.size() < discountList.get(
								discountList.size() - 1).getDiscountDays()) { // 选中天数少于可以使用打折的最少天数
							cb_discount_day.setChecked(false);
						}
						showAllPrice();

					} else {
						tv_allprices.setText("¥" + df.format(sumPric*ticketNum) + "元");
						showAllPrice();
						if (isUseIntegral) {
							if (userIntegral * value >= (sumPric* ratio)) {
								useIntegral = sumPric - ratio * sumPric;
							} else {
								useIntegral = sumPric - userIntegral * value;
							}

							tv_allprices.setText("¥" + df.format(useIntegral*ticketNum) + "元");
							showAllPrice();
						}
						if (userIntegral * value >= sumPric* ratio) {
							tv_integral.setText("" + sumPric* ratio);
						} else {
							tv_integral.setText("" + userIntegral * value);
						}
					}
				}
				// Each added day is highlighted as it joins the selection.
				calendar.setFormattedDayBgColor(selectTime,
						R.drawable.calendar_date_focused);
			}

		}
	}

	/**
	 * Converts Calendar's Sunday-first day numbers (Sunday 1 to Saturday 7) to Monday-first ones:
	 * Monday, 2, becomes 1, and Sunday, 1, becomes 7. A string not in yyyy-MM-dd form makes parse
	 * throw.
	 */
	public static int dayForWeek(String pTime) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(pTime));
		int dayForWeek = 0;
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayForWeek;
	}

	/**
	 * Runs each time the screen shows. It reloads the merchant keys, rebuilds constantsList from
	 * the shared passenger map in the map's iteration order, resizes the list to its rows,
	 * reprices for the new passenger count and refreshes the points. getUserIntegral replies
	 * later, so refreshPrice still uses the earlier points values. After a web WeChat payment,
	 * wxPay sends the user to the order list.
	 */
	@Override
	protected void onResume() {
		getMerchant();
		constantsList.clear();
		Set constantsSet = CommomFunctionsForCustombus.constantsList.entrySet();
		for (Iterator iterator1 = constantsSet.iterator(); iterator1.hasNext();) {
			Map.Entry mapentry = (Map.Entry) iterator1
					.next();
			mapentry.getKey();
			ConstantsEntity val = (ConstantsEntity) mapentry.getValue();
			constantsList.add(val);
		}
		CommomFunctionsForCustombus.constantsList.size();
		constantsAdapter.notifyDataSetChanged();
		CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(my_listview);
		refreshPrice();
		getUserIntegral();
		super.onResume();
		if (wxPay) {
			Intent intent = new Intent(mContext, OrderActivityCustomBusNew.class);
			mContext.startActivity(intent);
			mContext.finish();
		}
	}

	/**
	 * Receives the location of the uploaded ID photo. A value that doesn't start with http gets
	 * the https scheme put in front before it is stored in idCardUrl.
	 */
	@Override
	public void uploadSuccess(String msg) {
		if(!msg.startsWith("http")){
			msg = "https://"+msg;
		}
		idCardUrl = msg;
	}

	/**
	 * 刷新价格，当试用优惠价格的时候使用
	 */
	public void refreshPrice(){
		// Recomputes sumPric from price, days and passengers, then repaints the total and the
		// points figure. Every discount mode other than 0 also recomputes discountPrice from the
		// rate tiers, with the first tier reached winning, and uses it when the rate discount is
		// on. Points then apply to whichever base is shown.
		if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()!=0) {
			//不是直接计算优惠价格，经过优惠判断后计算优惠价格
			sumPric = new BigDecimal(Double.toString(price))
					.multiply(new BigDecimal(Double.toString(dataSet.size()))).doubleValue();
			if (constantsList.size()!=0) {
				sumPric*=constantsList.size();
			}
			//得到优惠新价格
			for (int i = 0; i <discountList.size() ; i++) {
				if (dataSet.size()<discountList.get(i).getDiscountDays()) {
					continue;
				}else{
					discountPrice=new BigDecimal(Double.toString(price))
							.multiply(new BigDecimal(Double.toString(discountList.get(i).getDiscountRate()))).multiply(new BigDecimal(Double.toString(dataSet.size()))).doubleValue();
					if (constantsList.size()!=0) {
						discountPrice*=constantsList.size();
					}
					break;
				}
			}		
			if (isUseDiscount) {
				if (dataSet.size()<discountList.get(discountList.size()-1).getDiscountDays()) {
					discountPrice=sumPric ;
				}						
				tv_allprices.setText("¥"+df.format(discountPrice*ticketNum)+"元");
				showAllPrice();
				if (isUseIntegral) {
					//使用积分优惠
					if (userIntegral*value>=discountPrice*ratio) {
						//用户积分可以全额抵扣
						useIntegral=discountPrice-ratio*discountPrice;
						//使用抵扣完成后的价格
						
					}else {
						useIntegral=discountPrice-userIntegral*value;
					}
					tv_allprices.setText("¥"+df.format(useIntegral*ticketNum)+"元");
					showAllPrice();
				}
				if (userIntegral*value>=discountPrice*ratio) {
					tv_integral.setText(""+ discountPrice*ratio);
				}else {
					tv_integral.setText(""+userIntegral*value);
				}
			}else {
				tv_allprices.setText("¥"+df.format(sumPric*ticketNum)+"元");
				showAllPrice();
				if (isUseIntegral) {
					//使用积分优惠
					if (userIntegral*value>=sumPric*ratio) {
						//用户积分可以全额抵扣
						useIntegral=sumPric-ratio*sumPric;
						//使用抵扣完成后的价格
						
					}else {
						useIntegral=sumPric-userIntegral*value;
					}
					
					tv_allprices.setText("¥"+df.format(useIntegral*ticketNum)+"元");
					showAllPrice();
				}
				if (userIntegral*value>=sumPric*ratio) {
					tv_integral.setText(""+ sumPric*ratio);
				}else {
					tv_integral.setText(""+userIntegral*value);
				}
			}
		}else{
			//直接计算总价格
			sumPric = new BigDecimal(Double.toString(price))
					.multiply(new BigDecimal(Double.toString(dataSet.size()))).doubleValue();
			if (constantsList.size()!=0) {
				sumPric*=constantsList.size();
			}
			//显示总价格
			tv_allprices.setText("¥"+df.format(sumPric*ticketNum)+"元");
			showAllPrice();
			if (isUseIntegral) {
				//使用积分优惠
				if (userIntegral*value>=sumPric*ratio) {
					//用户积分可以全额抵扣
					useIntegral=sumPric- ratio*sumPric;
					//使用抵扣完成后的价格
					
				}else {
					useIntegral=sumPric-userIntegral*value;
				}
				tv_allprices.setText("¥"+df.format(useIntegral*ticketNum)+"元");
				showAllPrice();
			}
			if (userIntegral*value>=sumPric*ratio) {
				tv_integral.setText(""+ sumPric*ratio);
			}else {
				tv_integral.setText(""+userIntegral*value);
			}
		}
	}

	/**
	 * 获取用户积分
	 */
	private void getUserIntegral(){
		// Fetches the user's points settings for the class's points type. A failed request or a
		// non-1 status keeps the earlier values, which start at zero. With zero points and a zero
		// ratio, the cap test 0 ≥ 0 holds and the deduction is 0, so useIntegral equals the base.
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.GETUSERINTEGRAL);
		params.put("cityCode", CommomFunctionsForCustombus.getCityCode());// 城市代码
		params.put("integralId",CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIntegralId());// 积分类型ID
		
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onSuccess(int statuscode, Header[] headers, byte[] responseBody) {
				IntegralInfo result = parseJson(responseBody, IntegralInfo.class);
				if (result != null) {
					if (result.getStatus()==1) {
						integral=result.getIntegral();
						value=result.getValue();
						ratio=result.getRatio();
						userIntegral= result.getUserIntegral();
					}
				}
			}

		}); 
	}

	/**
	 * Fetches the purchase notice (noticeType 1) before paying. Non-empty content is shown in a
	 * dialog with tag 2, whose confirm button continues in onClickPositiveButton. Empty content or
	 * a non-1 status goes straight to choosing a payment type. A null parse ends the flow without
	 * a message.
	 */
	private void getInfoMessage(){
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.GETINFOMESSAGE);
		params.put("cityCode", CommonFunctions.CityCode);// 城市代码
		params.put("phone", HttpProcessor.getUserPhone());// 手机号
		params.put("noticeType", 1);// 消息类型
		params.put("monthType", "0");
		
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToast("请求连接异常，请稍后重试...");
			}

			@Override
			public void onSuccess(int statuscode, Header[] headers, byte[] responseBody) {
				InfoMessageEntityCustomBus result = parseJson(responseBody, InfoMessageEntityCustomBus.class);
				closeWaitingDialog();
				if (result != null) {

					if (result.getStatus()==1) {
						if (!"".equals(result.getContent())) {
							// Two-character backslash-n sequences in the notice text become real
							// line breaks before the dialog shows it.
							CommonFunctions.myDialog(BuyTicketActivityCustomBusNew.this,"购票须知",result.getContent().toString().replace("\\n", "\n"),null, "", "知道了", "",BuyTicketActivityCustomBusNew.this, false, 2, null,false);
						} else {
							if(CollectionUtils.isEmpty(paymentTypeEntityList)){
								showToast("暂无可用的支付方式");
								return;
							}
							// With one payment type the order is created directly; with several,
							// the payment popup opens as type 9 and is answered in
							// setSelectedListArray.
							if (paymentTypeEntityList.size()==1) {
								if ("0".equals(paymentTypeEntityList.get(0).getPayType())) {
									getOrderZFB();
								}else if ("1".equals(paymentTypeEntityList.get(0).getPayType())) {
									getOrderWX();
								}else if ("4".equals(paymentTypeEntityList.get(0).getPayType())) {
									getOrderPay(4);
								}
							}else {
								ArrayList<Integer> indexArray=new ArrayList<Integer>();
								List<Map<String, Object>> dataArray=CommonFunctions.getHashMapDataArrayFrmStrings(stationNames,indexArray,false);
								myListPopup = new MyListPopup(BuyTicketActivityCustomBusNew.this, BuyTicketActivityCustomBusNew.this, dataArray,
										"请选择支付方式", false, "", "", 1);
								currentSelectedListType=9;
								myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								
							}

						}
					} else {
						if(CollectionUtils.isEmpty(paymentTypeEntityList)){
							showToast("暂无可用的支付方式");
							return;
						}
						if (paymentTypeEntityList.size()==1) {
							if ("0".equals(paymentTypeEntityList.get(0).getPayType())) {
								getOrderZFB();
							}else if ("1".equals(paymentTypeEntityList.get(0).getPayType())) {
								getOrderWX();
							}else if ("4".equals(paymentTypeEntityList.get(0).getPayType())) {
								getOrderPay(4);
							}
						}else {
							ArrayList<Integer> indexArray=new ArrayList<Integer>();
							List<Map<String, Object>> dataArray=CommonFunctions.getHashMapDataArrayFrmStrings(stationNames,indexArray,false);
							myListPopup = new MyListPopup(BuyTicketActivityCustomBusNew.this, BuyTicketActivityCustomBusNew.this, dataArray,
									"请选择支付方式", false, "", "", 1);
							currentSelectedListType=9;
							myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							
						}
						
					}
				}
			}

		}); 
	}

	/**
	 * Continues after the purchase notice. Tag 2 is the notice dialog from getInfoMessage, and the
	 * payment choice then runs as it does there.
	 */
	@Override
	public void onClickPositiveButton(boolean isMemoryChecked, boolean isCommitButton, int tag, Object customObject) {
		super.onClickPositiveButton(isMemoryChecked, isCommitButton, tag, customObject);
		if(tag==2){//知道了委托
			ArrayList<Integer> indexArray=new ArrayList<Integer>();
			List<Map<String, Object>> dataArray=CommonFunctions.getHashMapDataArrayFrmStrings(stationNames,indexArray,false);
			if(CollectionUtils.isEmpty(paymentTypeEntityList)){
				showToast("暂无可用的支付方式");
				return;
			}
			if (paymentTypeEntityList.size()==1) {
				if ("0".equals(paymentTypeEntityList.get(0).getPayType())) {
					getOrderZFB();
				}else if ("1".equals(paymentTypeEntityList.get(0).getPayType())) {
					getOrderWX();
				}else if ("4".equals(paymentTypeEntityList.get(0).getPayType())) {
					getOrderPay(4);
				}
			}else {
				myListPopup = new MyListPopup(this, this, dataArray,
						"请选择支付方式", false, "", "", 1);
				currentSelectedListType=9;
				myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
			}

		} 

	}

	/**
	 * Opens the coupon picker with request code 10010; onActivityResult applies the chosen
	 * voucher.
	 */
	private void getVouchers() {
		Intent intent = new Intent(this,SelectCouponActivity.class);
		startActivityForResult(intent, 10010);
	}

	/**
	 * Shows the voucher names from vouchersStr as popup type 11, answered in setSelectedListArray.
	 * A null or empty array only reports that no voucher is available.
	 */
	@SuppressLint("WrongConstant")
	public void chooseVouchers(){
		if (vouchersStr==null||vouchersStr.length<=0) {
			showToast("没有可用代金券");
			return;
		}
		List<Integer> defaultSelect=new ArrayList<Integer>();
		defaultSelect.clear();
		List<Map<String, Object>> dataArray=getHashMapDataArrayFrmStrings(vouchersStr, defaultSelect, false);
		currentSelectedListType=11;
		MyListPopup_Custombus voucherPopup = new MyListPopup_Custombus(this, this,
				dataArray, "选择代金券", false, "", "",3);
		voucherPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * 重新计算价格并显示
	 */
	public void showAllPrice(){
		// Central repaint for the total. With a voucher, the voucher split is first recomputed
		// from the base that applies in the current mode. Then tv_allprices shows that base times
		// ticketNum, minus any voucher.
		if (voucherFlag) {
			if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==1) {
				if (isUseDiscount) {
					setDiscountPrice(discountPrice);
				}else {
					setDiscountPrice(sumPric);
				}
			}else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==2) {
				if (isUseIntegral) {
					setDiscountPrice(useIntegral);
				}else {
					setDiscountPrice(sumPric);
				}
			}else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==3) {
				if (cb_discount_day.isChecked()) {
					setDiscountPrice(discountPriceDay*ticketNum);
				}else {
					setDiscountPrice(sumPric);
				}
			}
			
		}
		
		// Full price (mode 0) takes the last branch too: its box is never ticked there.
		if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==1) {
			if (isUseDiscount) {
				setAllPrices(discountPrice*ticketNum);
			}else {
				setAllPrices(sumPric*ticketNum);
			}
		}else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount()==2) {
			
			if (isUseIntegral) {
				setAllPrices(useIntegral*ticketNum);
			}else {
				setAllPrices(sumPric*ticketNum);
			}
		}else {
			if (cb_discount_day.isChecked()) {
				setAllPrices(discountPriceDay*ticketNum);
			}else{
				setAllPrices(sumPric*ticketNum);
			}
		}
		
	}

	/**
	 * Subtracts the voucher face value, read back from tv_vouchers, and never shows less than
	 * zero: 30 with a voucher of 10 gives ¥20.00元, and with 40 gives ¥0.00元. The text is parsed
	 * only when voucherFlag is set, which is when it holds a number.
	 */
	private void setAllPrices(double price){
		if (voucherFlag) {
			if (price-Double.parseDouble(tv_vouchers.getText().toString())>0) {
				tv_allprices.setText("¥"+df.format(price-Double.parseDouble(tv_vouchers.getText().toString()))+"元");
			}else {
				tv_allprices.setText("¥0.00"+"元");
			}
			
		}else {
			tv_allprices.setText("¥"+df.format(price)+"元");
		}
	}

	/**
	 * Splits the voucher against price. voucherTicketPrice is what remains to pay, and
	 * voucherValue is how much of the voucher is used. Price 25 with a voucher of 10 gives 15.00
	 * and the voucher text; price 8 gives 0.0 and 8.00.
	 */
	private void setDiscountPrice(Double price){
		if (price-Double.parseDouble(tv_vouchers.getText().toString())>0) {
			voucherTicketPrice=df.format(price-Double.parseDouble(tv_vouchers.getText().toString()));
			voucherValue=tv_vouchers.getText().toString();
		}else {
			voucherTicketPrice="0.0";
			voucherValue=""+df.format(price);
		}
	}

	/**
	 * 判断手机的sd卡是否可用
	 */
	public static boolean hasSdcard() {
		// True only when external storage is reported as mounted.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Request 1 is the camera permission asked for from the photo menu. When it is granted the
	 * camera opens; otherwise a message asks the user to enable it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				cameraPhone("jpg", 1);
			} else {
				showToast(getResources().getString(R.string.need_open_camera_permission));
			}
		}
		
	}

	/**
	 * Lists the chosen passengers from constantsList by name and contact number. getItem returns
	 * null and getItemId returns the position.
	 */
	class ConstantsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return constantsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse their tagged holder. The delete icon removes the passenger from the shared
		 * map, keyed by contact number, and from constantsList, then resizes the list and
		 * reprices, since totals are multiplied by the passenger count. The listener is rebound on
		 * every bind so that it captures the row's current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflate.inflate(R.layout.item_showbuyticketpeople_custombus, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(constantsList.get(position).getContactsName());
			holder.tv_phone.setText(constantsList.get(position).getContacts());

			holder.img_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommomFunctionsForCustombus.constantsList.remove(constantsList.get(position).getContacts());
					constantsList.remove(position);
					constantsAdapter.notifyDataSetChanged();
					CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(my_listview);
					refreshPrice();
				}
			});

			return convertView;
		}
	}

	/**
	 * Request codes: 1 is the camera, writing into the base class's tempFile; 2 is the gallery; 3
	 * is the cropped ID photo; 10010 is the coupon picker. With imageType 1, a camera or gallery
	 * picture goes to ClipImageActivity and comes back as request 3, which uploads and shows it.
	 * With imageType 2, it is shown as the face photo and sent for face verification.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				try {
					if (imageType == 1) {
						Intent intent = new Intent();
						intent.setClass(BuyTicketActivityCustomBusNew.this, ClipImageActivity.class);
						intent.putExtra("type", 2);
						intent.setData(Uri.fromFile(tempFile));
						startActivityForResult(intent, 3);
					} else {
						tv_facephotohint.setVisibility(View.GONE);
						img_userfacephoto.setVisibility(View.VISIBLE);
						chooseFaceUri = Uri.fromFile(tempFile);
						Bitmap image = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(getApplicationContext(), Uri.fromFile(tempFile)));

						img_userfacephoto.setImageBitmap(image);

						if (view_choosePhoto.getVisibility() == View.VISIBLE) {
							img_choosePhoto.setImageBitmap(image);
						}

						kcFaceUtil = new KcFaceUtil();
						kcFaceUtil.sendFace(Uri.fromFile(tempFile), BuyTicketActivityCustomBusNew.this, HttpProcessor.userId);
						// The waiting dialog opened here is closed by receiveEvent when the kcface
						// result arrives.
						displayWaitingDialog(false, "人脸验证中");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("tag", String.valueOf(e.getMessage()));
				}

			} else {
				imageUri = null;
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				try {
					imageUri = data.getData();
					if (imageUri == null) {
						return;
					}
					if (imageType == 1) {
						Intent intent = new Intent();
						intent.setClass(BuyTicketActivityCustomBusNew.this, ClipImageActivity.class);
						intent.putExtra("type", 2);
						intent.setData(imageUri);
						startActivityForResult(intent, 3);
					} else {
						tv_facephotohint.setVisibility(View.GONE);
						img_userfacephoto.setVisibility(View.VISIBLE);

						Bitmap image = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(getApplicationContext(), imageUri));
						img_userfacephoto.setImageBitmap(image);
						chooseFaceUri = imageUri;

						if (view_choosePhoto.getVisibility() == View.VISIBLE) {
							img_choosePhoto.setImageBitmap(image);
						}

						kcFaceUtil = new KcFaceUtil();
						kcFaceUtil.sendFace(imageUri, BuyTicketActivityCustomBusNew.this, HttpProcessor.userId);
						displayWaitingDialog(false, "人脸验证中");
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.d("tag", String.valueOf(e.getMessage()));
				}
			} else {
				Log.i("liang", "失败");
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				choosePhotoUri = data.getData();
				if (choosePhotoUri == null) {
					return;
				}
				txCloudUtil.uploadCompany(this, choosePhotoUri);
				tv_photohint.setVisibility(View.GONE);
				img_userphoto.setVisibility(View.VISIBLE);
				Bitmap image = BitmapFactory.decodeFile(FileUtil.getRealFilePathFromUri(getApplicationContext(), choosePhotoUri));
				img_userphoto.setImageBitmap(image);

				if (view_choosePhoto.getVisibility() == View.VISIBLE) {
					img_choosePhoto.setImageBitmap(image);
				}

			}
		} else if (requestCode == 10010) {
			if (resultCode == RESULT_OK) {
				// An empty voucher id means the user cleared the voucher. For a chosen voucher,
				// the split is computed here for modes 1 and 2 from the base in use, as
				// setDiscountPrice does.
				vouchersEntity = (VouchersEntityCustombus) data.getSerializableExtra("vouchersEntity");
				if (StringUtils.isEmpty(vouchersEntity.getVoucherId())) {
					tv_vouchers.setText("请选择代金券");
					voucherFlag = false;
					showAllPrice();
				} else {
					tv_vouchers.setText(vouchersEntity.getValue());

					voucherFlag = true;
					voucherId = vouchersEntity.getVoucherId();

					if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {//支持优惠

						if (isUseDiscount) {
							double discountTicketPrice = discountPrice - Double.parseDouble(vouchersEntity.getValue());
							if (discountTicketPrice > 0) {
								voucherTicketPrice = df.format(discountTicketPrice);
								voucherValue = vouchersEntity.getValue();
							} else {
								voucherTicketPrice = "0.0";
								voucherValue = "" + df.format(discountPrice);
							}
						} else {
							double price = sumPric - Double.parseDouble(vouchersEntity.getValue());
							if (price > 0) {
								voucherTicketPrice = df.format(price);
								voucherValue = vouchersEntity.getValue();
							} else {
								voucherTicketPrice = "0.0";
								voucherValue = "" + df.format(sumPric);
							}
						}

					} else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {//支持积分

						if (isUseIntegral) {
							double price = useIntegral - Double.parseDouble(vouchersEntity.getValue());
							if (price > 0) {
								voucherTicketPrice = df.format(price);
								voucherValue = vouchersEntity.getValue();
							} else {
								voucherTicketPrice = "0.0";
								voucherValue = "" + df.format(useIntegral);
							}
						} else {
							double price = sumPric - Double.parseDouble(vouchersEntity.getValue());
							if (price > 0) {
								voucherTicketPrice = df.format(price);
								voucherValue = vouchersEntity.getValue();
							} else {
								voucherTicketPrice = "0.0";
								voucherValue = "" + df.format(sumPric);
							}
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared photo ratio that init set, so another class doesn't inherit it.
		CommomFunctionsForCustombus.imageScale = "";
	}

	/**
	 * EventBus delivers these on the main thread. A kcface result with code 0000 marks the face
	 * photo usable, and any other code marks it unusable. The message with this class's name
	 * carries the WeChat result, and x5_ccbPayResult opens the order list with the given type. The
	 * passenger add, delete and update messages keep tv_passenger and passengerId in step with the
	 * passenger screens.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(MessageEvent messageEvent) {
		if (messageEvent.getMessage().equals("kcface")) {
			closeWaitingDialog();
			if (messageEvent.getCode().equals("0000")) {
				showToast("验证成功");
				ifFaceCanUse = true;
			} else {
				ifFaceCanUse = false;
				if (!"".equals(messageEvent.getDesc())) {
					showToast(messageEvent.getDesc());
				}
			}
		} else if (messageEvent.getMessage().equals("BuyTicketActivityCustomBusNew")) {
			wxPayResult(messageEvent.getType());
		}else if ("x5_ccbPayResult".equals(messageEvent.getMessage())) {
			Intent i = new Intent(mContext, OrderActivityCustomBusNew.class);
			i.putExtra("type", messageEvent.getType());
			mContext.startActivity(i);
			mContext.finish();
		}else if (messageEvent.getMessage().equals("custombusaddcontants")) {
			tv_passenger.setText(messageEvent.getDesc());
			passengerId = messageEvent.getCode();
		}else if("custombusdeletecontants".equals(messageEvent.getMessage())) {
			if(passengerId != null && passengerId.equals(messageEvent.getCode())) {
				tv_passenger.setText("");
				passengerId = "";
			}
		}else if ("updateData".equals(messageEvent.getMessage())) {
			if(passengerId != null && passengerId.equals(messageEvent.getCode())) {
				tv_passenger.setText(messageEvent.getStr1());
			}
		}
	}

	/**
	 * The sign_type fragment for the legacy RSA-signed order string.
	 */
	private String getSignType() {
		return "sign_type=" + "\"RSA\"";
	}

	/**
	 * Upload failures are ignored, which leaves idCardUrl as it was.
	 */
	@Override
	public void uploadFaild(String msg) {

	}
}
