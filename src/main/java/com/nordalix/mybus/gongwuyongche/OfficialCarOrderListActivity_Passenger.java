/*
 * Lists a passenger's official-car orders in four tabs (in progress, under review, unpaid
 * completed split into personal and company billing, and paid), each with its own XListView, list,
 * adapter and page counter. Tab clicks set type and billingType; the first visit to a tab, a pull
 * to refresh or a load-more calls getOrder, whose callback appends the page to the list of the tab
 * it was requested for and lets myHandler redraw it. Ticked completed orders in idSet are paid
 * together through orderPay with Alipay or WeChat, and a long press in the review list leads to
 * cancelOrder.
 */
package com.nordalix.mybus.gongwuyongche;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.alipay.PayResult;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * Implements OnClickListener for the tab, billing and button views, and IXListViewListener so that
 * pull-to-refresh and load-more on all five lists come back to onRefresh and onLoadMore. Those two
 * act on whichever list type and billingType currently select.
 */
public class OfficialCarOrderListActivity_Passenger extends BaseActivityOfficialCar implements OnClickListener, XListView.IXListViewListener{

	private WorkingAdapter workingAdapter;
	private ReviewAdapter reviewAdapter;   
	private CompleteAdapter completeAdapter;
	private CompleteAdapter_company completeAdapter_company;

	private HasPayAdapter hasPayAdapter;

	/**
	 * Selected tab: 1 in progress, 2 under review, 3 completed, 4 paid. getOrder, onRefresh,
	 * onLoadMore and onLoad all branch on it, so it must be set before they are called. It starts
	 * at 1 to match the list onCreate loads.
	 */
	private int type = 1;
	private View view_working, view_review, view_completed, view_haspay;
	private TextView tv_working, tv_review, tv_completed, tv_haspay;
	private View view_type,view_personal,view_company;
	private TextView tv_personal,tv_company;
	private LayoutInflater mInflater;
	private XListView lv_working, lv_review, lv_completed,lv_completed_company,lv_haspay;
	/**
	 * Shared by all five adapters; each getView reassigns it to the holder of the row it is
	 * binding.
	 */
	private ViewHolder holder;

	private Button btn_pay,btn_invoice;

	/**
	 * Backing lists of the five adapters. getOrder's callback only appends to them, and onRefresh
	 * is the only place that empties them.
	 */
	private List<OrderEntity_OfficialCar>workingList = new ArrayList<OrderEntity_OfficialCar>();
	private List<OrderEntity_OfficialCar>reviewList = new ArrayList<OrderEntity_OfficialCar>();
	private List<OrderEntity_OfficialCar>completeList = new ArrayList<OrderEntity_OfficialCar>();
	private List<OrderEntity_OfficialCar>completeList_company = new ArrayList<OrderEntity_OfficialCar>();
	private List<OrderEntity_OfficialCar>haspayList = new ArrayList<OrderEntity_OfficialCar>();
	
	/**
	 * One-based page counters, one per list. onLoadMore raises the counter of the shown list
	 * before requesting, onRefresh resets it to 1, and a failed request steps it back unless it is
	 * already 1.
	 */
	private int pageNumWorking = 1,pageNumReview=1,pageNumComplete =1,pageNumComplete_company =1,pageNumHasPay = 1;
	/**
	 * Rows per page, sent as pageCount. A returned page of exactly this size is taken to mean
	 * another page may follow.
	 */
	private int pageSize = 10;

	/**
	 * Set on the first visit to a tab so its first page is requested only once; later reloads go
	 * through onRefresh. The in-progress tab needs no flag because onCreate loads it.
	 */
	private boolean hasReadReview = false;
	private  boolean hasReadCompleted = false;
	private  boolean hasReadCompleted_company = false;
	private  boolean hasReadPay = false;
	/**
	 * Copy of the last successful page, whichever tab it was for; myHandler compares its size with
	 * pageSize.
	 */
	private List<OrderEntity_OfficialCar>tempList = new ArrayList<OrderEntity_OfficialCar>();

	/**
	 * Order ids ticked in either completed list. One set serves both the personal and the company
	 * list, and orderPay sends all of them.
	 */
	private Set<String>idSet = new HashSet<String>(); 
	/**
	 * Order ids ticked in the paid list, kept apart from idSet.
	 */
	private Set<String>invoiceSet = new HashSet<String>();
	/**
	 * Payment choices. The index picked in the popup becomes payType, so 0 leads to the Alipay
	 * branch of orderPay and 1 to the WeChat branch.
	 */
	private String[]menuList = {"支付宝","微信"};
	/**
	 * Set when WeChat payment opens a web page, so that the next onResume reloads the list once.
	 */
	private  boolean wxPay = false;
	/**
	 * Single-entry menu shown on a long press in the review list.
	 */
	private String[]cancelList = {"取消"};

	/**
	 * 1 while the popup shows menuList (payment), 2 while it shows cancelList;
	 * setSelectedListArray reads it to decide what the choice means.
	 */
	private int currentSelectedListType=1;
	/**
	 * Order id stored by the last long press in the review list; cancelOrder sends it.
	 */
	private String id = "";
	/**
	 * 0 for personal, 1 for company completed orders. It picks the completed list, its page
	 * counter and the billingType sent by getOrder, and it keeps its value when the user leaves
	 * the completed tab and returns.
	 */
	private int billingType = 0;
	/**
	 * Index into menuList chosen in the payment popup.
	 */
	private int payType;
	/**
	 * Set to this in init; wxPayResult calls getOrder through it.
	 */
	public  OfficialCarOrderListActivity_Passenger context;
	/**
	 * Created in init and used by orderPay to register the app and send the payment request.
	 */
	private IWXAPI api;

    /**
     * what values for mHandler: SDK_PAY_FLAG carries the Alipay result map, SDK_CHECK_FLAG a value
     * shown in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

	/**
	 * init must run before getOrder, because getOrder's callback and myHandler use the lists and
	 * adapters that init wires up. With type still 1, this first call loads page 1 of the
	 * in-progress tab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_officialcar_orderlist);
		setTitle("我的订单");
		init();
		getOrder();
	}

	/**
	 * Looks up the tab, billing and button views and routes their clicks to onClick. It then gives
	 * each of the five XListViews its adapter and this activity as listener. Load-more starts off
	 * on every list, and myHandler turns it on once a full page arrives.
	 */
	public void init(){
		context = this;
		// The WeChat API is created once here and reused by every orderPay call.
		api = WXAPIFactory.createWXAPI(this,CommomFunctionsForCustombus.WEIXIN_APPID,false);
		view_working = findViewById(R.id.view_working);
		view_review = findViewById(R.id.view_review);
		view_completed = findViewById(R.id.view_completed);
		view_haspay = findViewById(R.id.view_haspay);
		view_haspay.setOnClickListener(this);

		view_working.setOnClickListener(this);
		view_review.setOnClickListener(this);
		view_completed.setOnClickListener(this);

		tv_working = (TextView) findViewById(R.id.tv_working);
		tv_review = (TextView) findViewById(R.id.tv_review);
		tv_completed = (TextView) findViewById(R.id.tv_completed);
		tv_haspay = (TextView) findViewById(R.id.tv_haspay);

		view_type = findViewById(R.id.view_type);
		view_personal = findViewById(R.id.view_personal);
		view_company = findViewById(R.id.view_company);

		view_personal.setOnClickListener(this);
		view_company.setOnClickListener(this);

		tv_personal = (TextView) findViewById(R.id.tv_personal);
		tv_company = (TextView) findViewById(R.id.tv_company);

		mInflater = LayoutInflater.from(this);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		
		btn_invoice = (Button)findViewById(R.id.btn_invoice);
		btn_invoice.setOnClickListener(this);

		lv_working = (XListView)findViewById(R.id.lv_working);
		workingAdapter = new WorkingAdapter();
		lv_working.setAdapter(workingAdapter);
		lv_working.setXListViewListener(this);
		lv_working.setPullRefreshEnable(true);
		lv_working.setPullLoadEnable(false);

		lv_review  = (XListView)findViewById(R.id.lv_review);
		reviewAdapter = new ReviewAdapter();
		lv_review.setAdapter(reviewAdapter);
		lv_review.setXListViewListener(this);
		lv_review.setPullRefreshEnable(true);
		lv_review.setPullLoadEnable(false);

		lv_completed = (XListView)findViewById(R.id.lv_completed);
		completeAdapter = new CompleteAdapter();
		lv_completed.setAdapter(completeAdapter);
		lv_completed.setXListViewListener(this);
		lv_completed.setPullRefreshEnable(true);
		lv_completed.setPullLoadEnable(false);

		lv_completed_company = (XListView)findViewById(R.id.lv_completed_company);
		completeAdapter_company = new CompleteAdapter_company();
		lv_completed_company.setAdapter(completeAdapter_company);
		lv_completed_company.setXListViewListener(this);
		lv_completed_company.setPullRefreshEnable(true);
		lv_completed_company.setPullLoadEnable(false);

		lv_haspay = (XListView)findViewById(R.id.lv_haspay);
		hasPayAdapter = new HasPayAdapter();
		lv_haspay.setAdapter(hasPayAdapter);
		lv_haspay.setXListViewListener(this);
		lv_haspay.setPullRefreshEnable(true);
		lv_haspay.setPullLoadEnable(false);
	}

	/**
	 * Each tab case shows its own list, hides the other four, highlights its label and decides
	 * which of the pay and invoice buttons is visible. type is set before any getOrder call here,
	 * because getOrder reads it to choose orderState and the page counter.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.view_working://进行中的行程
			view_type.setVisibility(View.GONE);
			type = 1;
			lv_working.setVisibility(View.VISIBLE);
			lv_review.setVisibility(View.GONE);
			lv_completed.setVisibility(View.GONE);
			lv_completed_company.setVisibility(View.GONE);
			lv_haspay.setVisibility(View.GONE);

			tv_working.setTextColor(getResources().getColor(R.color.warning_orange_color));
			tv_review.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
			tv_completed.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
			tv_haspay.setTextColor(getResources().getColor(R.color.newpage_lightgrey));

			btn_pay.setVisibility(View.GONE);
			btn_invoice.setVisibility(View.GONE);
			break;
		// Review tab: orders requested with orderState 0, loaded on the first visit only.
		case R.id.view_review:
			view_type.setVisibility(View.GONE);
			type = 2;
			lv_working.setVisibility(View.GONE);
			lv_review.setVisibility(View.VISIBLE);
			lv_completed.setVisibility(View.GONE);
			lv_completed_company.setVisibility(View.GONE);
			lv_haspay.setVisibility(View.GONE);

			if(!hasReadReview){
				hasReadReview = true;
				getOrder();
			}

			tv_working.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
			tv_review.setTextColor(getResources().getColor(R.color.warning_orange_color));
			tv_completed.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
			tv_haspay.setTextColor(getResources().getColor(R.color.newpage_lightgrey));

			btn_pay.setVisibility(View.GONE);
			btn_invoice.setVisibility(View.GONE);
			break;
		case R.id.view_completed://历史记录
			// The personal/company switch is shown only on this tab. The list shown follows the
			// billingType chosen last, and only the company list offers the pay button.
			view_type.setVisibility(View.VISIBLE);
			type = 3;
			lv_working.setVisibility(View.GONE);
			lv_review.setVisibility(View.GONE);
			lv_haspay.setVisibility(View.GONE);

			if(billingType == 0){
				lv_completed.setVisibility(View.VISIBLE);
				lv_completed_company.setVisibility(View.GONE);
				
				if(!hasReadCompleted){
					hasReadCompleted = true;
					getOrder();
				}
				btn_pay.setVisibility(View.GONE);
			}else{
				lv_completed_company.setVisibility(View.VISIBLE);
				lv_completed.setVisibility(View.GONE);

				if(!hasReadCompleted_company){
					hasReadCompleted_company = true;
					getOrder();
				}
				btn_pay.setVisibility(View.VISIBLE);
			}

			tv_working.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
			tv_review.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
			tv_completed.setTextColor(getResources().getColor(R.color.warning_orange_color));
			tv_haspay.setTextColor(getResources().getColor(R.color.newpage_lightgrey));

			btn_invoice.setVisibility(View.GONE);
			
			break;
			// Paid tab: shows the invoice button in place of the pay button and loads its first
			// page on the first visit.
			case R.id.view_haspay:
				view_type.setVisibility(View.GONE);
				type = 4;
				lv_haspay.setVisibility(View.VISIBLE);
				lv_working.setVisibility(View.GONE);
				lv_review.setVisibility(View.GONE);
				lv_completed.setVisibility(View.GONE);
				lv_completed_company.setVisibility(View.GONE);
				tv_haspay.setTextColor(getResources().getColor(R.color.warning_orange_color));
				tv_working.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
				tv_review.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
				tv_completed.setTextColor(getResources().getColor(R.color.newpage_lightgrey));

				btn_pay.setVisibility(View.GONE);
				btn_invoice.setVisibility(View.VISIBLE);
				
				if(!hasReadPay){
					hasReadPay = true;
					getOrder();
				}
			break;
			// Personal/company switch inside the completed tab. type stays 3, so a getOrder from
			// here requests completed orders with the new billingType.
			case R.id.view_personal:
				billingType = 0;
				tv_personal.setTextColor(getResources().getColor(R.color.warning_orange_color));
				tv_company.setTextColor(getResources().getColor(R.color.newpage_lightgrey));

				lv_completed.setVisibility(View.VISIBLE);
				lv_completed_company.setVisibility(View.GONE);
				if(!hasReadCompleted){
					hasReadCompleted = true;
					getOrder();
				}
				btn_pay.setVisibility(View.GONE);
				break;
			case R.id.view_company:
				billingType = 1;
				tv_personal.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
				tv_company.setTextColor(getResources().getColor(R.color.warning_orange_color));
				lv_completed_company.setVisibility(View.VISIBLE);
				lv_completed.setVisibility(View.GONE);
				if(!hasReadCompleted_company){
					hasReadCompleted_company = true;
					getOrder();
				}
				btn_pay.setVisibility(View.VISIBLE);
				break;
			// The pay popup opens only when at least one completed order is ticked in idSet.
			case R.id.btn_pay:
				if(idSet.size()<1){
					return;
				}
				// currentSelectedListType 1 tells setSelectedListArray that the popup choice is a payment
				// method.
				currentSelectedListType=1;
				  ArrayList<Integer> choiceList = new ArrayList<Integer>();
				  // Builds the popup rows from menuList; the user's choice comes back through
				  // setSelectedListArray.
				  List<Map<String, Object>> List = CommonFunctions.getHashMapDataArrayFrmStrings(menuList,choiceList, false);
				  myListPopup = new MyListPopup(this, this, List, "选择支付方式", false,"","",1);
				  myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			// Opens the invoice screen with no extras.
			case R.id.btn_invoice:
				    intent = new Intent(OfficialCarOrderListActivity_Passenger.this,OfficialBillingInvoiceActivity.class);
					startActivity(intent);
				break;
		}
	}

	/**
	 * Resets the shown list to page 1. Clearing the list and notifying the adapter before getOrder
	 * empties the screen at once, and the empty list lets the new page 1 be appended without
	 * duplicates. Payment results, cancellation, onResume and message events also call it to
	 * reload the shown tab.
	 */
	@Override
	public void onRefresh() {
		if (type == 1) {
			pageNumWorking = 1;
			workingList.clear();
			workingAdapter.notifyDataSetChanged();
			// getTime("HH:mm:ss") stamps only the time of day, for example 14:05:09.
			lv_working.setRefreshTime(getTime("HH:mm:ss"));
			getOrder();
		}else if(type == 2){
			pageNumReview = 1;
			reviewList.clear();
			reviewAdapter.notifyDataSetChanged();
			lv_review.setRefreshTime(getTime("HH:mm:ss"));
			getOrder();
		}else if(type == 3){//历史订单
			if(billingType == 0){//历史订单-个人订单
				pageNumComplete = 1;
				completeList.clear();
				completeAdapter.notifyDataSetChanged();
				lv_completed.setRefreshTime(getTime("HH:mm:ss"));
				getOrder();
			}else{//历史订单-单位订单
				pageNumComplete_company = 1;
				completeList_company.clear();
				completeAdapter_company.notifyDataSetChanged();
				lv_completed_company.setRefreshTime(getTime("HH:mm:ss"));
				getOrder();
			}
		}else if(type == 4){
			pageNumHasPay = 1;
			haspayList.clear();
			hasPayAdapter.notifyDataSetChanged();
			lv_haspay.setRefreshTime(getTime("HH:mm:ss"));
			getOrder();
		}
	}

	/**
	 * Moves the shown list's counter to the next page and requests it. For example, after pages 1
	 * and 2 of the paid list pageNumHasPay becomes 3; if that request fails, onFailure steps the
	 * counter back to 2, so the next pull asks for page 3 again.
	 */
	@Override
	public void onLoadMore() {
		if (type == 1) {
			pageNumWorking++;
			getOrder();
		}else if(type == 2){
			pageNumReview++;
			getOrder();
		}else if(type == 3){//历史订单
			if(billingType == 0){//历史订单-个人订单
				pageNumComplete++;
				getOrder();
			}else{//历史订单-单位订单
				pageNumComplete_company++;
				getOrder();
			}
		}else if(type == 4){
			pageNumHasPay++;
			getOrder();
		}
	}
	
	/**
	 * Stops the refresh and load-more indicators of the list that type and billingType select when
	 * it runs, which is the shown tab, and stamps that list with the full date and time.
	 */
	private void onLoad() {
		if(type == 1){
			lv_working.stopRefresh();
			lv_working.stopLoadMore();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			lv_working.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
		}else if(type == 2){
			lv_review.stopRefresh();
			lv_review.stopLoadMore();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			lv_review.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
		}else if(type == 3){//历史订单
			if(billingType == 0) {//历史订单-个人订单
				lv_completed.stopRefresh();
				lv_completed.stopLoadMore();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				lv_completed.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
			}else{//历史订单-单位订单
				lv_completed_company.stopRefresh();
				lv_completed_company.stopLoadMore();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				lv_completed_company.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
			}
		}else if(type == 4){
			lv_haspay.stopRefresh();
			lv_haspay.stopLoadMore();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			lv_haspay.setRefreshTime(dateFormat.format(System.currentTimeMillis()));
		}
	}

	/**
	 * Requests one page for the shown tab. The tab decides orderState and the page counter; only
	 * the completed tab adds payState 0 and billingType, and the paid tab adds payState 1. For
	 * example, page 2 of the company completed tab sends orderState 4, pageNum 2, payState 0,
	 * billingType 1 and pageCount 10.
	 */
	public void getOrder(){
		closeWaitingDialog();
		displayWaitingDialog(true,getResources().getString(R.string.is_reading_data));
		initCmdParams();
		cmdParams.put("cmd", CommonFunctionForOfficialCar.GETORDERS);
		cmdParams.put("cityCode", CommonFunctions.CityCode);
		cmdParams.put("phone", HttpProcessor.userPhone);
		
		switch (type) {
		case 1:
			cmdParams.put("orderState", "3");
			cmdParams.put("pageNum", pageNumWorking);
			break;
		case 2:
			cmdParams.put("orderState", "0");
			cmdParams.put("pageNum", pageNumReview);
			break;
		case 3:
			cmdParams.put("orderState", "4");
			cmdParams.put("pageNum", billingType == 0 ? pageNumComplete : pageNumComplete_company);
			cmdParams.put("payState", "0");
			cmdParams.put("billingType",billingType);
			break;
			case 4:
				cmdParams.put("orderState","4");
				cmdParams.put("pageNum", pageNumHasPay);
				cmdParams.put("payState", "1");
				break;
		default:
			break;
		}
		
		cmdParams.put("pageCount", pageSize);
		// type and billingType are copied now because the user may switch tabs before the response
		// arrives. The callback uses these copies to pick the list to fill and the counter to roll
		// back.
		final int reqType = type;
		final int reqBillingType = billingType;
		post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bs) {
				closeWaitingDialog();
				OrderEntityList_OfficialCar result = parseJson(bs, OrderEntityList_OfficialCar.class);
				// Only status 1 changes the lists. Otherwise the spinner stops, a message is
				// shown and myHandler gets no message.
				if (result != null && result.getStatus() == 1) {
					List<OrderEntity_OfficialCar>entityList = result.getData();

					// tempList is replaced, not appended to, so it holds only this page. An empty
					// page adds nothing to the list, and myHandler then turns load-more off
					// because size 0 is less than pageSize.
					tempList.clear();
					tempList.addAll(entityList);

					// The page is appended to the list of the tab the request was sent for and,
					// for completed orders, its billingType.
					switch (reqType) {
					case 1:
						workingList.addAll(entityList);
						break;
					case 2:
						reviewList.addAll(entityList);
						break;
					case 3:
						if(reqBillingType == 0) {//历史订单-个人订单
							completeList.addAll(entityList);
						}else{//历史订单-单位订单
							completeList_company.addAll(entityList);
						}
						break;
						case 4:
							haspayList.addAll(entityList);
					default:
						break;
					}
					myHandler.sendMessage(myHandler.obtainMessage(reqType, reqBillingType, 0));
				} else {
					onLoad();
					showToast("获取数据失败");
				}
			}

			// A failed request rolls back the counter of the list it was for, so the same page is
			// asked for next time. A counter at 1 is left alone, so counters stay at 1 or above.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				closeWaitingDialog();
				onLoad();
				if (reqType == 1 && pageNumWorking > 1) {
					pageNumWorking--;
				} else if (reqType == 2 && pageNumReview > 1) {
					pageNumReview--;
				} else if (reqType == 3 && reqBillingType == 0 && pageNumComplete > 1) {
					pageNumComplete--;
				} else if (reqType == 3 && reqBillingType != 0 && pageNumComplete_company > 1) {
					pageNumComplete_company--;
				} else if (reqType == 4 && pageNumHasPay > 1) {
					pageNumHasPay--;
				}
			}
		});
	}
	
	/**
	 * Formats the current time with the given SimpleDateFormat pattern; "HH:mm:ss" gives a value
	 * such as 14:05:09.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(String user) {
		SimpleDateFormat formatter = new SimpleDateFormat(user);
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * Row views of item_order_officialcar. checkImage and strokeView are looked up only by the
	 * completed and paid adapters, so they stay null in rows built by the other two.
	 */
	static class ViewHolder {
		TextView orderText;
		TextView startPointText;
		TextView endPointText;
		TextView createTimeText;
		ImageView checkImage;
		View strokeView;
		View extraLayout;
		TextView typeText;
	}
	
	//更新UI
	public Handler myHandler = new Handler(){
		// Runs on the main thread after each successful page: it stops the spinners, redraws the
		// list of the tab the page was asked for (what, with billingType in arg1) and decides
		// whether another page can be pulled.
		public void handleMessage(android.os.Message msg) {
			onLoad();
			switch (msg.what) {
			case 1:
				workingAdapter.notifyDataSetChanged();
				// A full page (10 rows) is taken to mean another page exists. Fewer rows, for
				// example 7, mean the end was reached, and load-more is turned off. The same test
				// repeats for every tab.
				if(tempList.size()==pageSize){
					lv_working.setPullLoadEnable(true);
				}else{
					lv_working.setPullLoadEnable(false);
				}
				break;
			case 2:
				reviewAdapter.notifyDataSetChanged();
				if(tempList.size()==pageSize){
					lv_review.setPullLoadEnable(true);
				}else{
					lv_review.setPullLoadEnable(false);
				}
				break;
			case 3:
				if(msg.arg1 == 0){//历史订单-个人订单
					completeAdapter.notifyDataSetChanged();
					if(tempList.size()==pageSize){
						lv_completed.setPullLoadEnable(true);
					}else{
						lv_completed.setPullLoadEnable(false);
					}
				}else{//历史订单-单位订单
					completeAdapter_company.notifyDataSetChanged();
					if(tempList.size()==pageSize){
						lv_completed_company.setPullLoadEnable(true);
					}else{
						lv_completed_company.setPullLoadEnable(false);
					}
				}
				break;
				case 4:
					hasPayAdapter.notifyDataSetChanged();
					if(tempList.size()==pageSize){
						lv_haspay.setPullLoadEnable(true);
					}else{
						lv_haspay.setPullLoadEnable(false);
					}
					break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Rows of in-progress orders. getItem returns the position rather than the order, and a row
	 * click opens the order's detail screen with its orderId.
	 */
	class WorkingAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return workingList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored as their tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_officialcar, null);
				holder = new ViewHolder();
				holder.orderText = (TextView) convertView.findViewById(R.id.tv_order);
				holder.startPointText = (TextView) convertView.findViewById(R.id.tv_startpoint);
				holder.endPointText = (TextView) convertView.findViewById(R.id.tv_endpoint);
				holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_createtime);
				holder.extraLayout = convertView.findViewById(R.id.ll_6);
				holder.typeText = (TextView)convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			final OrderEntity_OfficialCar order = workingList.get(position);
			// modeType must be a numeric string: 1 to 5 each set a label, a value outside that
			// range sets no text, and a non-numeric value makes parseInt throw.
			switch (Integer.parseInt(order.getModeType())) {
				case 1:
					holder.typeText.setText("短途用车");
					break;
				case 2:
					holder.typeText.setText("接送");
					break;
				case 3:
					holder.typeText.setText("人车");
					break;
				case 4:
					holder.typeText.setText("租车");
					break;
					case 5:
						holder.typeText.setText("代驾");
						break;
			}
			holder.typeText.setVisibility(View.VISIBLE);
			// Type 4 rows hide the ll_6 block and every other type shows it. Both branches are
			// needed because a recycled row may carry either state.
			if(order.getModeType().equals("4")) {
				holder.extraLayout.setVisibility(View.GONE);
			}else{
				holder.extraLayout.setVisibility(View.VISIBLE);
			}
			holder.orderText.setText(order.getOrderId());
			holder.startPointText.setText(order.getStartPoint());
			holder.endPointText.setText(order.getEndPoint());
			holder.createTimeText.setText(order.getCreateTime());

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OfficialCarOrderListActivity_Passenger.this,OfficialCarOrderInfo_PassengerActivity.class);
					intent.putExtra("orderid",order.getOrderId());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Rows of orders under review. It sets no click listener, only a long press that offers
	 * cancellation.
	 */
	class ReviewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return reviewList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_officialcar, null);
				holder = new ViewHolder();
				holder.orderText = (TextView) convertView.findViewById(R.id.tv_order);
				holder.startPointText = (TextView) convertView.findViewById(R.id.tv_startpoint);
				holder.endPointText = (TextView) convertView.findViewById(R.id.tv_endpoint);
				holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_createtime);
				holder.typeText = (TextView)convertView.findViewById(R.id.tv_type);
				holder.extraLayout = convertView.findViewById(R.id.ll_6);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final OrderEntity_OfficialCar order = reviewList.get(position);
			if(order.getModeType().equals("4")) {
				holder.extraLayout.setVisibility(View.GONE);
			}else{
				holder.extraLayout.setVisibility(View.VISIBLE);
			}
			switch (Integer.parseInt(order.getModeType())) {
				case 1:
					holder.typeText.setText("短途用车");
					break;
				case 2:
					holder.typeText.setText("接送");
					break;
				case 3:
					holder.typeText.setText("人车");
					break;
				case 4:
					holder.typeText.setText("租车");
					break;
				case 5:
					holder.typeText.setText("代驾");
					break;
			}
			holder.typeText.setVisibility(View.VISIBLE);
			holder.orderText.setText(order.getOrderId());
			holder.startPointText.setText(order.getStartPoint());
			holder.endPointText.setText(order.getEndPoint());
			holder.createTimeText.setText(order.getCreateTime());

			// A long press opens the cancel menu. Setting currentSelectedListType to 2 sends the choice in
			// setSelectedListArray to cancelOrder.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					currentSelectedListType=2;
					id = order.getOrderId();
					ArrayList<Integer> choiceList = new ArrayList<Integer>();
					List<Map<String, Object>> List = CommonFunctions.getHashMapDataArrayFrmStrings(cancelList,choiceList, false);
					myListPopup = new MyListPopup(OfficialCarOrderListActivity_Passenger.this, OfficialCarOrderListActivity_Passenger.this, List, "请选择", false,"","",1);
					myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);

					// Returning false reports the long press as not consumed.
					return false;
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Rows of unpaid personal-billing completed orders. A tick box (strokeView over checkImage)
	 * appears only for orders whose billingType is "1", and ticking adds or removes the order id
	 * in idSet.
	 */
	class CompleteAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return completeList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_officialcar, null);
				holder = new ViewHolder();
				holder.orderText = (TextView) convertView.findViewById(R.id.tv_order);
				holder.startPointText = (TextView) convertView.findViewById(R.id.tv_startpoint);
				holder.endPointText = (TextView) convertView.findViewById(R.id.tv_endpoint);
				holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_createtime);
				holder.checkImage = (ImageView)convertView.findViewById(R.id.img_stroke1);
				holder.strokeView = convertView.findViewById(R.id.view_stroke1);
				holder.typeText = (TextView)convertView.findViewById(R.id.tv_type);
				holder.extraLayout = convertView.findViewById(R.id.ll_6);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final OrderEntity_OfficialCar order = completeList.get(position);
			switch (Integer.parseInt(order.getModeType())) {
				case 1:
					holder.typeText.setText("短途用车");
					break;
				case 2:
					holder.typeText.setText("接送");
					break;
				case 3:
					holder.typeText.setText("人车");
					break;
				case 4:
					holder.typeText.setText("租车");
					break;
				case 5:
					holder.typeText.setText("代驾");
					break;
			}
			holder.typeText.setVisibility(View.VISIBLE);
			holder.orderText.setText(order.getOrderId());
			holder.startPointText.setText(order.getStartPoint());
			holder.endPointText.setText(order.getEndPoint());
			holder.createTimeText.setText(order.getCreateTime());
			if(order.getModeType().equals("4")) {
				holder.extraLayout.setVisibility(View.GONE);
			}else{
				holder.extraLayout.setVisibility(View.VISIBLE);
			}
			// Hidden first and shown again only for billingType "1", since a recycled row may
			// carry the other state.
			holder.strokeView.setVisibility(View.GONE);
			if(order.getBillingType().equals("1")){
				holder.strokeView.setVisibility(View.VISIBLE);
			}
			// The checkbox is drawn from idSet on every bind, so ticks survive scrolling and
			// recycling; a row shows as pressed only when its orderId is in the set.
			holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_normal);
			Iterator<String>it=idSet.iterator();
			while(it.hasNext()){
				String id = it.next();
				if(id.equals(order.getOrderId())){
					holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_press);
				}
			}
			// Toggles this order in idSet: a present id is removed and an absent one is added. The
			// redraw that follows recomputes every visible checkbox from idSet.
			holder.strokeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = true;
					Iterator<String>it=idSet.iterator();
					while(it.hasNext()){
						String id = it.next();
						if(id.equals(order.getOrderId())){
							flag = false;
							holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_normal);
						}
					}
					if(flag){
						holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_press);
						idSet.add(order.getOrderId());
					}else{
						idSet.remove(order.getOrderId());
					}
					completeAdapter.notifyDataSetChanged();
				}
			});
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OfficialCarOrderListActivity_Passenger.this,OfficialCarOrderInfo_PassengerActivity.class);
					intent.putExtra("orderid",order.getOrderId());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	/**
	 * Same row logic as CompleteAdapter but over completeList_company. It ticks into the same
	 * idSet, so orders ticked in either list are paid together when btn_pay is used.
	 */
	class CompleteAdapter_company extends BaseAdapter{
		@Override
		public int getCount() {
			return completeList_company.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_officialcar, null);
				holder = new ViewHolder();
				holder.orderText = (TextView) convertView.findViewById(R.id.tv_order);
				holder.startPointText = (TextView) convertView.findViewById(R.id.tv_startpoint);
				holder.endPointText = (TextView) convertView.findViewById(R.id.tv_endpoint);
				holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_createtime);
				holder.checkImage = (ImageView)convertView.findViewById(R.id.img_stroke1);
				holder.strokeView = convertView.findViewById(R.id.view_stroke1);
				holder.typeText = (TextView)convertView.findViewById(R.id.tv_type);
				holder.extraLayout = convertView.findViewById(R.id.ll_6);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			final OrderEntity_OfficialCar order = completeList_company.get(position);
			switch (Integer.parseInt(order.getModeType())) {
				case 1:
					holder.typeText.setText("短途用车");
					break;
				case 2:
					holder.typeText.setText("接送");
					break;
				case 3:
					holder.typeText.setText("人车");
					break;
				case 4:
					holder.typeText.setText("租车");
					break;
					case 5:
						holder.typeText.setText("代驾");
						break;
			}
			holder.typeText.setVisibility(View.VISIBLE);
			holder.orderText.setText(order.getOrderId());
			holder.startPointText.setText(order.getStartPoint());
			holder.endPointText.setText(order.getEndPoint());
			holder.createTimeText.setText(order.getCreateTime());
			if(order.getModeType().equals("4")) {
				holder.extraLayout.setVisibility(View.GONE);
			}else{
				holder.extraLayout.setVisibility(View.VISIBLE);
			}
			holder.strokeView.setVisibility(View.GONE);
			if(order.getBillingType().equals("1")){
				holder.strokeView.setVisibility(View.VISIBLE);
			}
			holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_normal);
			Iterator<String>it=idSet.iterator();
			while(it.hasNext()){
				String id = it.next();
				if(id.equals(order.getOrderId())){
					holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_press);
				}
			}
			holder.strokeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = true;
					Iterator<String>it=idSet.iterator();
					while(it.hasNext()){
						String id = it.next();
						if(id.equals(order.getOrderId())){
							flag = false;
							holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_normal);
						}
					}
					if(flag){
						holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_press);
						idSet.add(order.getOrderId());
					}else{
						idSet.remove(order.getOrderId());
					}
					completeAdapter_company.notifyDataSetChanged();
				}
			});
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OfficialCarOrderListActivity_Passenger.this,OfficialCarOrderInfo_PassengerActivity.class);
					intent.putExtra("orderid",order.getOrderId());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Rows of paid orders. strokeView is always hidden here, and checkImage is drawn from
	 * invoiceSet rather than idSet.
	 */
	class HasPayAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return haspayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_order_officialcar, null);
				holder = new ViewHolder();
				holder.orderText = (TextView) convertView.findViewById(R.id.tv_order);
				holder.startPointText = (TextView) convertView.findViewById(R.id.tv_startpoint);
				holder.endPointText = (TextView) convertView.findViewById(R.id.tv_endpoint);
				holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_createtime);
				holder.checkImage = (ImageView)convertView.findViewById(R.id.img_stroke1);
				holder.strokeView = convertView.findViewById(R.id.view_stroke1);
				holder.typeText = (TextView)convertView.findViewById(R.id.tv_type);
				holder.extraLayout = convertView.findViewById(R.id.ll_6);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final OrderEntity_OfficialCar order = haspayList.get(position);
			switch (Integer.parseInt(order.getModeType())) {
				case 1:
					holder.typeText.setText("短途用车");
					break;
				case 2:
					holder.typeText.setText("接送");
					break;
				case 3:
					holder.typeText.setText("人车");
					break;
				case 4:
					holder.typeText.setText("租车");
					break;
				case 5:
					holder.typeText.setText("代驾");
					break;
			}
			if(order.getModeType().equals("4")) {
				holder.extraLayout.setVisibility(View.GONE);
			}else{
				holder.extraLayout.setVisibility(View.VISIBLE);
			}
			holder.typeText.setVisibility(View.VISIBLE);
			holder.orderText.setText(order.getOrderId());
			holder.startPointText.setText(order.getStartPoint());
			holder.endPointText.setText(order.getEndPoint());
			holder.createTimeText.setText(order.getCreateTime());
			holder.strokeView.setVisibility(View.GONE);
			holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_normal);
			Iterator<String>it=invoiceSet.iterator();
			while(it.hasNext()){
				String id = it.next();
				if(id.equals(order.getOrderId())){
					holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_press);
				}
			}
			// Toggles this order in invoiceSet the same way the completed adapters toggle idSet,
			// then redraws every visible row from the set.
			holder.strokeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = true;
					Iterator<String>it=invoiceSet.iterator();
					while(it.hasNext()){
						String id = it.next();
						if(id.equals(order.getOrderId())){
							flag = false;
							holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_normal);
						}
					}
					if(flag){
						holder.checkImage.setBackgroundResource(R.drawable.v2_checkbox_press);
						invoiceSet.add(order.getOrderId());
					}else{
						invoiceSet.remove(order.getOrderId());
					}
					hasPayAdapter.notifyDataSetChanged();
				}
			});
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OfficialCarOrderListActivity_Passenger.this,OfficialCarOrderInfo_PassengerActivity.class);
					intent.putExtra("orderid",order.getOrderId());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Called with the popup rows after a choice. For the payment popup it scans the rows in
	 * menuList order and takes the first whose itemselected is "1": picking the second row gives
	 * payType 1, so orderPay takes the WeChat branch. If no row is marked, nothing is paid. The
	 * base implementation runs afterwards in both cases.
	 */
	@Override
	public void setSelectedListArray(List<Map<String, Object>> arrayList) {
		  if(currentSelectedListType==1){
			  for (int i = 0; i < menuList.length; i++) {
					// Assumes arrayList holds a HashMap with an itemselected entry for each
					// menuList row, in the same order.
					String itemSelected = ((HashMap<String, Object>) arrayList.get(i)).get("itemselected").toString();
					if(itemSelected.equals("1")){
						payType =i;
						orderPay();
						break;
					}
		  }
		  }else{
			  // currentSelectedListType is 2 only after a long press in the review list. cancelList has one
			  // entry, so any choice here cancels the order whose id that long press stored.
			  cancelOrder();
		  }
		super.setSelectedListArray(arrayList);
	}
	
	/**
	 * Asks the server to pay all ticked orders with payType. On status 1 it hands the returned
	 * data to Alipay (payType 0) or WeChat (any other value). A status other than 1 shows the
	 * server message; a null parse or a network failure only closes the dialog.
	 */
	public void orderPay(){
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		initCmdParams();
		cmdParams.put("cmd",CommonFunctionForOfficialCar.ORDERPAY);
		// Joins idSet into a comma list: ids A and B give "A,B,", and cutting the last character
		// leaves "A,B". The order follows HashSet iteration, so it is not the order in which the
		// ids were ticked.
		Iterator<String>it=idSet.iterator();
		String ordeIdarray = "";
		while(it.hasNext()){
			ordeIdarray = ordeIdarray + it.next()+",";
		}
		ordeIdarray = ordeIdarray.substring(0, ordeIdarray.length()-1);
		cmdParams.put("orderIdList", ordeIdarray);
		cmdParams.put("cityName", CommonFunctions.CityName);
		cmdParams.put("payType", payType);
		post(CommonFunctionForOfficialCar.ADDRESS_URL,cmdParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bs) {
				closeWaitingDialog();
				PayInfoEntity_OfficialCar result = parseJson(bs,PayInfoEntity_OfficialCar.class);
				if(result != null ){
					if(result.getStatus() == 1){
						if(payType == 0){
							final String orderInfo = result.getOrderStr();
							// payV2 is a blocking call, so it runs on a new thread. Its result map
							// reaches mHandler as an SDK_PAY_FLAG message.
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									PayTask alipay = new PayTask(OfficialCarOrderListActivity_Passenger.this);
									Map<String, String> result = alipay.payV2(orderInfo, true);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}else{
							// onMessageEvent only acts on events whose message is this same string, and those
							// are passed to wxPayResult.
							CommonFunctions.wxPayActivity = "OfficialCarOrderListActivity_Passenger";
							try {
								// A non-empty mwebUrl means the payment happens in a web page. The
								// page opens in WebViewActivity_X5, wxPay makes onResume reload
								// the list when the user comes back, and no PayReq is sent.
								if(result.getMwebUrl()!=null&&!result.getMwebUrl().equals("")){
									Intent intent = new Intent(OfficialCarOrderListActivity_Passenger.this,WebViewActivity_X5.class);

									intent.putExtra("HomeUrl", result.getMwebUrl());
									intent.putExtra("duibaUrl", true);
									intent.putExtra("wyc", true);
									intent.putExtra("wxPay", true);
									startActivity(intent);
									wxPay =true;
									return;
								}
								// Otherwise the app payment request is built from the fields the
								// server returned and sent through the WeChat API. Its outcome is
								// not handled here and arrives later as an event.
								PayReq req = new PayReq();
								req.appId = result.getAppId();
								req.partnerId=result.getPartnerId();
								req.prepayId=result.getPrepayId();
								req.nonceStr=result.getNonceStr();
								req.timeStamp=result.getTimeStamp();
								req.packageValue=result.getPackageValue();
								req.sign=result.getSign();
								// 在支付之前，先将应用注册到微信
								api.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
								api.sendReq(req);
							}catch(Exception e){
								Log.e("PAY_GET", "异常："+e.getMessage());
							}
						}
					}else{
						OfficialCarOrderListActivity_Passenger.this.showToast(result.getMsg());
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				closeWaitingDialog();
			}
		});
	}


	/**
	 * Handles Alipay results on the main thread, where toasts and onRefresh can touch the views.
	 * Only a "9000" status reloads the shown list.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
								showToast("支付成功");
								onRefresh();
					} else {
						// "8000"代表支付结果确认中
						if (TextUtils.equals(resultStatus, "8000")) {
							showToast("支付结果确认中");
						} else if (TextUtils.equals(resultStatus, "6001")) {
							// 用户中途取消，不提示
						} else {
							// 其他值判断为支付失败
							showToast("支付失败");
						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					showToast("检查结果为：" + msg.obj);
					break;
				}
				default:
					break;
			}
		};
	};



	/**
	 * Clears wxPay before refreshing, so the reload happens once per web-page payment rather than
	 * on every later resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(wxPay){
			wxPay = false;
			onRefresh();
		}
	}

	/**
	 * The base class sees every event first. The refresh message reloads the shown tab through
	 * onRefresh, which clears the list before asking for page 1.
	 */
	@Override
	public void onMessageEvent(MessageEvent event) {
		super.onMessageEvent(event);
		if (event.getMessage().equals("OfficialCarOrderListActivity_Passenger")) {
			wxPayResult(event.getType());
		}else if(event.getMessage().equals("OfficialCarOrderListActivity_Passenger_onRefresh")){
			onRefresh();
		}
	}

	/**
	 * Maps the WeChat result code: 0 is success, -1 failure, -2 cancelled, and any other code
	 * shows nothing. On success it calls getOrder, which requests the shown tab's current page
	 * again.
	 */
	public void wxPayResult(int resultInt) {
		if (resultInt == 0) {
			showToast("支付成功：");
			context.getOrder();
		} else if (resultInt == -1) {
			showToast("支付失败，错误码：" + resultInt);
		} else if (resultInt == -2) {
			showToast("用户取消支付");
		}
	}

	/**
	 * Posts cancellation of the order id stored by the last long press. Any parsed reply, accepted
	 * or refused, shows a message and is followed by onRefresh; a null parse or a network failure
	 * only closes the dialog.
	 */
	public void cancelOrder(){
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		initCmdParams();
		cmdParams.put("cmd",CommonFunctionForOfficialCar.CANCELORDER);
		cmdParams.put("orderId", id);
		cmdParams.put("pageCount", pageSize);
		post(CommonFunctionForOfficialCar.ADDRESS_URL,cmdParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bs) {
				closeWaitingDialog();
				GeneralParam_OfficialCar result = parseJson(bs,GeneralParam_OfficialCar.class);
				if(result != null ){
					if(result.getStatus() == 1){
						showToast("取消成功");
						onRefresh();
					}else{
						showToast(result.getMsg());
						onRefresh();
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				closeWaitingDialog();
			}
		});
	}
}
