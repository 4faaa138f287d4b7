/*
 * Runs a two-step invoice request screen. Step one lists orders fetched page by page from the
 * service, filtered by invoice status and order type, and lets the user tick orders. Step two
 * collects the title, the tax number and either an email or a mailing address, then submits them.
 * onCreate calls init, which wires the views and loads the first page through getList;
 * getInvoiceInfo then prefills step two from the details the service returns. Tick state lives on
 * each CompanyOrderEntity and is summed into money and the count labels. The next button groups
 * ticked orders by merchant into merchantEntities, the only list submit serializes.
 */
package com.nordalix.mybus.custombus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.utils.MyListPopup;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * Handles clicks for its own views and the XListView refresh and load-more callbacks, and
 * overrides setSelectedListArray, which it passes up to the base class after applying the popup
 * choice.
 */
public class InvoiceActivityMainCustombus extends BaseActivityCustomBusNew implements View.OnClickListener, XListView.IXListViewListener {
	private View view_add;

	private View view_default;

	private View view_2;

	private View view_fscz;

	private View view_fswcz;

	private EditText edt_name;

	private EditText edt_phone;

	private EditText edt_address;

	private ImageView img_dianzi;

	private ImageView img_zhizi;

	private View view_wcz;

	private View view_cz;

	private TextView tv_zhongjiner;

	private View view_suihao;

	private EditText edt_suihao;

	private EditText edt_company;

	private EditText edt_email;

	private ImageView img_company;

	private ImageView img_peronal;

	private View view_all;

	private View view_next;

	/**
	 * True while every loaded order is ticked. The select-all handler and row clicks set it; it is
	 * cleared on refresh, on an order-type change, and whenever a row is unticked.
	 */
	private boolean ifAll = false;

	/**
	 * 1 when the company option is chosen, which shows the tax-number row and makes it required on
	 * submit; 2 for the personal option. getInvoiceInfo switches it to 1 when a non-empty tax
	 * number comes back.
	 */
	private int companyType = 2;

	/**
	 * Delivery choice: 1 for email, 2 for paper mail with name, phone and address. submit maps it
	 * reversed onto the invoiceType request parameter.
	 */
	private int sendType = 2;

	/**
	 * Index into customOrderMemu, sent as the orderType parameter. init replaces it from the
	 * intent extra, defaulting to 1.
	 */
	private int orderType = 0;

	/**
	 * Order-type menu labels; the index the popup returns becomes orderType.
	 */
	private String[] customOrderMemu = { "全部类型", "固定班次/企业专线", "即时公交" };

	private View view_contact;

	private View view_email;

	private View view_page1;

	private View view_page2;

	private TextView tv_num;

	private TextView tv_money;

	private XListView my_listview;

	private TextView tv_ordertype;

	/**
	 * Sum of ticketPrice over the ticked orders, recomputed by the select-all handler and each row
	 * click, shown in step two and submitted as invoiceAmount.
	 */
	private double money;

	/**
	 * Orders accumulated across loaded pages. getList appends each page, and every filter change
	 * or refresh clears the list first, so results from different filters never mix.
	 */
	private List<CompanyOrderEntity> companyOrderEntities = new ArrayList<CompanyOrderEntity>();

	/**
	 * Page requested from the service. onLoadMore increments it before the request, and
	 * stopListLoading steps it back after a failure, so the next load more retries the same page.
	 */
	private int pageNum = 1;

	/**
	 * Page size. A response with exactly this many orders turns load-more on and fewer turns it
	 * off, e.g. 10 results enable it and 7 disable it.
	 */
	private int pageCount = 10;

    private TextView tv_invoicetype;

    private View view_invoicetype;

    private View view_ordertype;

    /**
     * Index into customTypeMemu, sent as invoiceStatus. 0 lists orders that can still be invoiced
     * and is the only value for which rows can be ticked.
     */
    private int invoiceType = 0;
    
    /**
     * Invoice-status menu labels; the index the popup returns becomes invoiceType.
     */
    private String[] customTypeMemu=new String[]{"可开票订单","已开票订单"};
	
	private ImageView img_all;
	
	private HistoryAdapter historyAdapter;
	
    /** 显示第几页 */
    private int page = 1;
    private View view_chakan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_invoicemain_custombus);// 加载自定义布局
        init();
        // Runs after init, so its delivery prefill overrides the default that init picked from
        // CommomFunctionsForCustombus.invoiceType.
        getInvoiceInfo();//初始化发票信息
    }

    public void init() {
        setTitle("我的发票");
        view_2 = findViewById(R.id.view_2);//申请发票模块
        view_default = findViewById(R.id.view_default);//无可开发票提示
        
        // Read before the first getList, so the intent decides the first list's order type;
        // without the extra the list starts at index 1 rather than 0.
        orderType = getIntent().getIntExtra("orderType", 1);
        
        tv_num = (TextView) findViewById(R.id.tv_num);//已选择可开发票条数
        tv_money = (TextView) findViewById(R.id.tv_money);//已选择可开发票金额
        
        view_add = findViewById(R.id.view_add);//申请发票btn
        view_add.setOnClickListener(this);
                
        view_fscz = findViewById(R.id.view_fscz);//发送邮箱模块
        view_fscz.setOnClickListener(this);
        view_fswcz = findViewById(R.id.view_fswcz);//发送纸质发票模块
        view_fswcz.setOnClickListener(this);
        img_dianzi = (ImageView) findViewById(R.id.img_dianzi);//发送邮箱标志
        img_zhizi = (ImageView) findViewById(R.id.img_zhizi);//发送纸质发票标志
        view_email = findViewById(R.id.view_email);//发送邮箱内容
        view_contact = findViewById(R.id.view_contact);//发送纸质发票内容
        edt_name = (EditText) findViewById(R.id.edt_name);//姓名
        edt_phone = (EditText) findViewById(R.id.edt_phone);//手机号
        edt_address = (EditText) findViewById(R.id.edt_address);//邮寄地址
        edt_email = (EditText) findViewById(R.id.edt_email);//邮箱
        
        // The global invoiceType restricts delivery: 1 shows only the paper-mail option and 2 only
        // the email option. For any other value both option rows keep their layout visibility and
        // sendType stays at its default of 2.
        if(CommomFunctionsForCustombus.invoiceType==1){//判断企业发送方式
            view_fswcz.setVisibility(View.VISIBLE);
            view_contact.setVisibility(View.VISIBLE);
            view_fscz.setVisibility(View.GONE);
            view_email.setVisibility(View.GONE);
            sendType=2;
        }else if(CommomFunctionsForCustombus.invoiceType==2){
            view_fscz.setVisibility(View.VISIBLE);
            view_email.setVisibility(View.VISIBLE);
            view_contact.setVisibility(View.GONE);
            view_fswcz.setVisibility(View.GONE);
            img_dianzi.setImageResource(R.drawable.icon_qycz);//默认选择邮箱
           sendType=1;
        }
        view_wcz = findViewById(R.id.view_wcz);//个人
        view_wcz.setOnClickListener(this);
        view_cz = findViewById(R.id.view_cz);//企业
        view_cz.setOnClickListener(this);
        view_chakan = findViewById(R.id.view_chakan);
        view_chakan.setOnClickListener(this);
        
        tv_zhongjiner = (TextView) findViewById(R.id.tv_zhongjiner);//确认信息中的总金额
        view_suihao = findViewById(R.id.view_suihao);//税号
        edt_suihao = (EditText) findViewById(R.id.edt_suihao);
        
        edt_company = (EditText) findViewById(R.id.edt_company);//抬头
        img_company = (ImageView) findViewById(R.id.img_company);//企业成
        img_peronal = (ImageView) findViewById(R.id.img_peronal);//个人成
        
        view_invoicetype = findViewById(R.id.view_invoicetype);//可开发票类型
        view_invoicetype.setOnClickListener(this);
        tv_invoicetype = (TextView) findViewById(R.id.tv_invoicetype);
        
        view_ordertype = findViewById(R.id.view_ordertype);//订单类型
        view_ordertype.setOnClickListener(this);
        tv_ordertype = (TextView) findViewById(R.id.tv_ordertype);
        
        my_listview = (XListView) findViewById(R.id.my_listview);
        historyAdapter=new HistoryAdapter(this);
        my_listview.setAdapter(historyAdapter);
        my_listview.setXListViewListener(this);
        my_listview.setPullRefreshEnable(true);
        // Load-more starts off; getList turns it on only after a full page arrives.
        my_listview.setPullLoadEnable(false);
        
        view_page1 = findViewById(R.id.view_page1);//第一页
        view_page2 = findViewById(R.id.view_page2);//第二页
        
        //第一页
        img_all=(ImageView) findViewById(R.id.img_all);//全选标志
        view_all=findViewById(R.id.view_all);//全选
        view_all.setOnClickListener(this);
        view_next = findViewById(R.id.view_next);//下一步
        view_next.setOnClickListener(this);
        // Stays unclickable until at least one order is ticked. The select-all handler, row clicks
        // and filter changes toggle it together with its background.
        view_next.setClickable(false);//默认下一步按钮不可点击
        
        // Loads the first page with orderType from the intent and invoiceType 0.
        getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_invoicetype://开票类型
                // Records which popup is open so setSelectedListArray knows which menu the
                // returned list belongs to; the order-type popup below sets 2.
                currentSelectedListType = 1;
                List<Integer> invoiceTypeSelectedId = new ArrayList<Integer>();//开票类型选中的标志
                invoiceTypeSelectedId.add(invoiceType);
                // The current index is passed as the selected-id list so the popup can mark the
                // active choice.
                List<Map<String, Object>> invoiceTypeListArray = CommonFunctions.getHashMapDataArrayFrmStrings(customTypeMemu, invoiceTypeSelectedId, false);
                myListPopup = new MyListPopup(this, this, invoiceTypeListArray, "", false, "", "", 1);

                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.view_ordertype://订单类型
                currentSelectedListType = 2;
                List<Integer> companyTypeSelectedId = new ArrayList<Integer>();
                companyTypeSelectedId.add(orderType);
                List<Map<String, Object>> companyTypeListArray = CommonFunctions.getHashMapDataArrayFrmStrings(customOrderMemu, companyTypeSelectedId, false);
                myListPopup = new MyListPopup(this, this, companyTypeListArray, "", false, "", "", 1);

                myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.view_add:
                // Checks run top to bottom and stop at the first empty field with a toast, so one
                // tap shows one message. The tax number is checked only for the company option,
                // and the contact fields only for the delivery option in use.
                if ("".equals(edt_company.getText().toString().trim())) {
                    showToast("请输入发票抬头");
                    return;
                }
                if (companyType == 1 && "".equals(edt_suihao.getText().toString().trim())) {
                    showToast("请输入税号");
                    return;
                }
                
                if(sendType==2){
                    if ("".equals(edt_name.getText().toString().trim())) {
                        showToast("请输入收件人姓名");
                        return;
                    }
                    if ("".equals(edt_phone.getText().toString().trim())) {
                        showToast("请输入收件人手机号");
                        return;
                    }
                    if ("".equals(edt_address.getText().toString().trim())) {
                        showToast("请输入邮寄地址");
                        return;
                    }
                }else if("".equals(edt_email.getText().toString().trim())) {
                    showToast("请输入邮箱");
                    return;
                }
                // submit posts the merchantEntities built by the next button, the amount in money,
                // and the fields checked here.
                submit();
                break;
            case R.id.view_next:
                // Groups ticked orders by merchant. It first collects the distinct merchant ids
                // and the ticked orders, then builds one MerchantEntity per id with its order ids
                // joined.
                List<CompanyOrderEntity> selectedOrderEntities=new ArrayList<CompanyOrderEntity>();
                Set<String> setMerchantId=new HashSet<String>();
                // Cleared so that going back and pressing next again does not duplicate groups.
                merchantEntities.clear();
		        for(int i=0;i<companyOrderEntities.size();i++){
		            if(companyOrderEntities.get(i).isIfXuanZhong()){
		                setMerchantId.add(companyOrderEntities.get(i).getMerchantId());
		                selectedOrderEntities.add(companyOrderEntities.get(i));
		            }
		        }
		        // HashSet iteration order is unspecified, so the order of merchant groups in
		        // orderJson can differ between runs.
		        for(String merchantId:setMerchantId){
		            MerchantEntity tempEntity=new MerchantEntity();
		            tempEntity.setMerchantId(merchantId);
		            String orderId="";
                    for(int i=0;i<selectedOrderEntities.size();i++){
                        if(selectedOrderEntities.get(i).getMerchantId().equals(merchantId)){
                            // Each id is followed by a comma, so a merchant with orders 11 and 12
                            // gets "11,12,".
                            orderId+=selectedOrderEntities.get(i).getOrderId()+",";
                        }
                    }
                    tempEntity.setOrderIds(orderId);
                    merchantEntities.add(tempEntity);
		        }
		        // page 2 is what onClickBackBtn and onKeyDown check to return to the list instead
		        // of closing the screen.
		        page = 2;
		        view_page1.setVisibility(View.GONE);
		        view_page2.setVisibility(View.VISIBLE);
                // money was already summed when orders were ticked; here it is only formatted to
                // two decimals, so 12.5 shows as 12.50元.
                DecimalFormat df=new DecimalFormat("0.00");
		        tv_zhongjiner.setText(df.format(money)+"元");
                break;
            case R.id.view_cz:
                companyType=1;
                img_company.setImageResource(R.drawable.icon_qycz);
                img_peronal.setImageResource(R.drawable.icon_qywxz);
                view_suihao.setVisibility(View.VISIBLE);
                break;
            case R.id.view_wcz:
                companyType=2;
                img_company.setImageResource(R.drawable.icon_qywxz);
                img_peronal.setImageResource(R.drawable.icon_qycz);
                view_suihao.setVisibility(View.GONE);
                break;
            case R.id.view_fscz:
                view_email.setVisibility(View.VISIBLE);
                view_contact.setVisibility(View.GONE);
                img_dianzi.setImageResource(R.drawable.icon_qycz);
                img_zhizi.setImageResource(R.drawable.icon_qywxz);
                sendType=1;
                break;
            case R.id.view_fswcz:
                view_email.setVisibility(View.GONE);
                view_contact.setVisibility(View.VISIBLE);
                sendType=2;
                img_dianzi.setImageResource(R.drawable.icon_qywxz);
                img_zhizi.setImageResource(R.drawable.icon_qycz);
                break;
            case R.id.view_all:
		        // Does nothing on an empty list, so select-all cannot enable next when there are
		        // no orders.
		        if(companyOrderEntities.size()<=0)return;
                // Toggle: when everything is ticked, untick all rows and reset the labels;
                // otherwise tick every loaded order and rebuild money from scratch.
                if(ifAll){
                    view_next.setClickable(false);
                    view_next.setBackgroundResource(R.drawable.greyshape_6p);
                    ifAll=false;
		        for(int i=0;i<companyOrderEntities.size();i++){
		            companyOrderEntities.get(i).setIfXuanZhong(false);
		        }
		        historyAdapter.notifyDataSetChanged();
                    tv_num.setText("0");
                    tv_money.setText("0");
                    img_all.setImageResource(R.drawable.icon_qywxz);
                }else{
                    ifAll=true;
                    // Reset before summing so an earlier partial selection is not counted twice,
                    // e.g. prices 10 and 5.5 give 15.50 in tv_money.
                    money=0;
                    
                    view_next.setClickable(true);
                    view_next.setBackgroundResource(R.drawable.orginshape_6p);
                    
		            for(int i=0;i<companyOrderEntities.size();i++){
		                companyOrderEntities.get(i).setIfXuanZhong(true);
		                money+=companyOrderEntities.get(i).getTicketPrice();
		            }
		            historyAdapter.notifyDataSetChanged();
                    img_all.setImageResource(R.drawable.icon_qycz);
                    tv_num.setText(""+companyOrderEntities.size());
                    DecimalFormat decimalFormat=new DecimalFormat("0.00");
                    tv_money.setText(""+ decimalFormat.format(money));
                }
                break;
                
            default:
                break;
        }
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> selectedListArray) {
        // Applies the first row flagged itemselected "1". Rows are checked up to the menu length
        // in menu order, so index i of the returned list maps to the label at i.
        if (currentSelectedListType == 1) {//开票类型
            for (int i = 0; i < customTypeMemu.length; i++) {
                // The cast requires the popup to return HashMap rows; any other Map type would
                // throw ClassCastException.
                HashMap<String, Object> hashMap = (HashMap<String, Object>) selectedListArray.get(i);
                if (hashMap.get("itemselected").toString().equals("1")) {
                    view_next.setClickable(false);
                    view_next.setBackgroundResource(R.drawable.greyshape_6p);
                    invoiceType=i;
                    tv_invoicetype.setText(customTypeMemu[i]);
                    // Clearing before getList makes the new results replace the list rather than
                    // extend it.
                    companyOrderEntities.clear();
                    
                    // The request block view_2 is shown only for the invoiceable status;
                    // already-invoiced orders are for viewing only.
                    if(i==0){
                        view_2.setVisibility(View.VISIBLE);
                    }else{
                        view_2.setVisibility(View.GONE);

                    }
                    // Starts again from page 1 because the filter changed; a later page number
                    // would skip results.
                    pageNum=1;
                    getList();//条件改变,重新搜索
                    break;
                }
            }
        } else if (currentSelectedListType == 2) {//订单类型
            for (int i = 0; i < customOrderMemu.length; i++) {
                HashMap<String, Object> hashMap = (HashMap<String, Object>) selectedListArray.get(i);
                if (hashMap.get("itemselected").toString().equals("1")) {
                    orderType=i;
                    tv_ordertype.setText(customOrderMemu[i]);
                    view_next.setClickable(false);
                    view_next.setBackgroundResource(R.drawable.greyshape_6p);
                    // Changing the order type also drops the selection flag, money and counters,
                    // since the orders that held them are cleared.
                    ifAll=false;
                    money=0;
                    tv_num.setText("0");
                    tv_money.setText("0");
                    companyOrderEntities.clear();

                    pageNum=1;
                    getList();//条件改变,重新搜索
                    break;
                }
            }
        }
        // Passes the list on to the base class once this screen has applied it.
        super.setSelectedListArray(selectedListArray);
    }

    @Override
    public void onRefresh() {
        companyOrderEntities.clear();
        ifAll=false;
        view_next.setClickable(false);
        view_next.setBackgroundResource(R.drawable.greyshape_6p);
        pageNum=1;
        
        tv_num.setText("0");
        tv_money.setText("0");
        getList();
        // Shows the refresh moment as hours, minutes and seconds, e.g. 14:05:09.
        my_listview.setRefreshTime(getTime("HH:mm:ss"));
        img_all.setImageResource(R.drawable.icon_qywxz);
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        getList();
    }
    
    /**
     * Formats the current time with the given SimpleDateFormat pattern in the default locale and
     * time zone.
     */
    public static String getTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date());
    }

    @Override
    public void onClickBackBtn() {
        if(page==2){
            page=1;
            view_page1.setVisibility(View.VISIBLE);
            view_page2.setVisibility(View.GONE);
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open popup, then leaves step two, and only then falls through
            // to the default handling.
            if (myListPopup != null && myListPopup.isShowing()) {
                myListPopup.dismiss();
                return true;
            }
            if(page==2){
                page=1;
                view_page1.setVisibility(View.VISIBLE);
                view_page2.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
        
    }
    
	private void stopListLoading() {
		// Undoes the increment from onLoadMore so the failed page can be requested again; the
		// guard keeps pageNum at 1 or above.
		if (pageNum > 1) {
			pageNum--;
		}
		// Stops both spinners because the failure can follow either a refresh or a load more.
		my_listview.stopLoadMore();
		my_listview.stopRefresh();
	}

	/**
	 * 获取发票订单列表
	 * 
	 */
	private void getList() {
		// Shows a waiting dialog that onFinish, onFailure and onSuccess each close.
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		// params is an inherited field shared with submit and getInvoiceInfo. buildCommonParams is
		// called first, and the command-specific keys are added on top.
		this.buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.GETINVOCELIST);
        params.put("pageNum", pageNum);
        params.put("pageCount", pageCount);
        params.put("orderType", orderType);
        params.put("invoiceStatus", invoiceType);//可开发票和已开发票
		this.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				stopListLoading();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// When parseJson returns null, neither branch below runs.
				CompanyOrderListEntity mEntity = parseJson(responseBody, CompanyOrderListEntity.class);
				closeWaitingDialog();
				if (mEntity != null) {
					if (mEntity.getStatus() == 1) {
                        // Appends the page; clearing is left to the callers that reset pageNum to
                        // 1.
                        companyOrderEntities.addAll(mEntity.getData());
                        // A full page suggests more may follow. With pageCount 10, a page of 10
                        // enables load more and a page of 4 disables it.
                        if(mEntity.getData().size()==pageCount){
                            my_listview.setPullLoadEnable(true);
                        }else{
                            my_listview.setPullLoadEnable(false);
                        }
                        // Recounts ticks over all loaded orders so the select-all icon matches the
                        // list after a new page arrives; an empty list shows it unticked.
                        int selectedCount=0;
                        for(int i=0;i<companyOrderEntities.size();i++){
                            if(companyOrderEntities.get(i).isIfXuanZhong()){
                                selectedCount++;
                            }
                        }
                        if(selectedCount==companyOrderEntities.size()&&selectedCount!=0){
                            img_all.setImageResource(R.drawable.icon_qycz);
                        }else{
                            img_all.setImageResource(R.drawable.icon_qywxz);
                        }
                        
                        // Swaps the list for the empty-state view when nothing is loaded.
                        if(companyOrderEntities.size()>0){
                            my_listview.setVisibility(View.VISIBLE);
                            view_default.setVisibility(View.GONE);
                        }else{
                            my_listview.setVisibility(View.GONE);
                            view_default.setVisibility(View.VISIBLE);
                        }
					    historyAdapter.notifyDataSetChanged();
					    my_listview.stopLoadMore();
					    my_listview.stopRefresh();
					} else {
						// Any status other than 1 shows the service's desc text and rolls back the
						// page number.
						showToast(mEntity.getDesc());
						stopListLoading();
					}
				}
			}
		});
	}
	private List<MerchantEntity> merchantEntities=new ArrayList<MerchantEntity>();
	/**
	 * Sends the invoice request. merchantEntities and money come from step one; the title, tax
	 * number and delivery fields come from step two.
	 */
	private void submit() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        this.buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.SUBMITINVOICE);
        Gson gson=new Gson();
        // Serialized with Gson as a JSON array of the MerchantEntity objects built by the next
        // button, each holding a merchant id and its joined order ids.
        params.put("orderJson", gson.toJson(merchantEntities));
        params.put("orderTypes", orderType);
        params.put("taitou", edt_company.getText().toString().trim());
        params.put("shuihao", edt_suihao.getText().toString().trim());
        // Sent as the raw double, not the two-decimal text shown on screen.
        params.put("invoiceAmount", money);
        params.put("contactPerson", edt_name.getText().toString().trim());
        params.put("contactPhone", edt_phone.getText().toString().trim());
        params.put("contactAddress", edt_address.getText().toString().trim());
        params.put("contactEmail", edt_email.getText().toString().trim());
        // Delivery is sent reversed against sendType: paper mail (sendType 2) goes as invoiceType
        // 1 and email (sendType 1) as 2. This matches the saved value that getInvoiceInfo treats
        // as 1 for paper mail.
        if(sendType==2){
            params.put("invoiceType", 1);
        }else{
            params.put("invoiceType", 2);
        }
        this.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                CompanyOrderListEntity mEntity = parseJson(responseBody, CompanyOrderListEntity.class);
                closeWaitingDialog();
                if (mEntity != null) {
                    if (mEntity.getStatus() == 1) {
                        showToast("提交成功");
                        // On success this returns to step one and reloads through onRefresh, which
                        // also clears the selection and counters.
                        page = 1;
                        view_page1.setVisibility(View.VISIBLE);
                        view_page2.setVisibility(View.GONE);
                        onRefresh();
                    } else {
                        showToast(mEntity.getDesc());
                    }
                }
            }
        });
    }
    
    /**
     * Fetches the invoice details the service holds and fills step two with them: the title, the
     * tax number with the company option when present, and the delivery fields for the saved type.
     */
    private void getInvoiceInfo() {
        displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        this.buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.GETINVOCEINFO);
        this.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                InvoiceInfoEntity mEntity = parseJson(responseBody,InvoiceInfoEntity.class);
                closeWaitingDialog();
                if (mEntity != null) {
                    if (mEntity.getStatus() == 1) {//状态成功
                        edt_company.setText(mEntity.getTaitou());
                        // The company option is chosen only when a non-empty tax number exists;
                        // otherwise companyType keeps its current value.
                        if(mEntity.getShuihao()!=null&&!mEntity.getShuihao().equals("")){
                            companyType=1;
                            img_company.setImageResource(R.drawable.icon_qycz);
                            img_peronal.setImageResource(R.drawable.icon_qywxz);
                            view_suihao.setVisibility(View.VISIBLE);
                            edt_suihao.setText(mEntity.getShuihao());
                        }
                        // The saved invoiceType 1 means paper mail, so the contact fields are
                        // filled. Any other value is treated as email, unless only paper mail is allowed.
                        if(mEntity.getInvoiceType()==1){
                            edt_name.setText(mEntity.getContactPerson());
                            edt_phone.setText(mEntity.getContactPhone());
                            edt_address.setText(mEntity.getContactAddress());
                            view_email.setVisibility(View.GONE);
                            view_contact.setVisibility(View.VISIBLE);
                            sendType=2;
                            img_dianzi.setImageResource(R.drawable.icon_qywxz);
                            img_zhizi.setImageResource(R.drawable.icon_qycz);
                        }else if(CommomFunctionsForCustombus.invoiceType!=1){
                            edt_email.setText(mEntity.getContactEmail());
                            view_email.setVisibility(View.VISIBLE);
                            view_contact.setVisibility(View.GONE);
                            img_dianzi.setImageResource(R.drawable.icon_qycz);
                            img_zhizi.setImageResource(R.drawable.icon_qywxz);
                            sendType=1;
                        }
                    }
                }
            }
        });
    }
    
    /**
     * 自定义适配器
     * 
     */
    private class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局

        /* 构造函数 */
        public HistoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the live companyOrderEntities list, so notifyDataSetChanged must follow every
            // change to it.
            return companyOrderEntities.size();// 返回数组的长度
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Holder pattern: a row's views are looked up once when it is inflated, then taken
            // from the tag when the row is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_invoice_custombus, parent,false);
                holder.view_type = convertView.findViewById(R.id.view_type);
                holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_startaddress = (TextView) convertView.findViewById(R.id.tv_startaddress);
                holder.tv_endaddress = (TextView) convertView.findViewById(R.id.tv_endaddress);
                holder.tv_ordertype = (TextView) convertView.findViewById(R.id.tv_ordertype);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                convertView.setTag(holder);
            } else {// 否则直接从tag中获取
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows can be ticked only for invoiceType 0. For other types the tick area is hidden
            // and the row is made unclickable.
            if(invoiceType==0){
                holder.img_type.setVisibility(View.VISIBLE);
                holder.view_type.setVisibility(View.VISIBLE);
                convertView.setClickable(true);
                
                if(companyOrderEntities.get(position).isIfXuanZhong()){
                    holder.img_type.setImageResource(R.drawable.icon_qycz);
                }else{
                    holder.img_type.setImageResource(R.drawable.icon_qywxz);
                }
            }else{
                holder.view_type.setVisibility(View.GONE);
                convertView.setClickable(false);
            }
            
            holder.tv_time.setText(companyOrderEntities.get(position).getDealTM());
            holder.tv_startaddress.setText(companyOrderEntities.get(position).getStartStation());
            holder.tv_endaddress.setText(companyOrderEntities.get(position).getEndStation());
            // Only order types 1 and 2 get a label set here.
            if(orderType==1){
                holder.tv_ordertype.setText("定制公交");
            }else if(orderType==2){
                holder.tv_ordertype.setText("即时公交");
            }
            holder.tv_money.setText(companyOrderEntities.get(position).getTicketPrice()+"元");
            // A new listener is attached on every bind and captures this position, so a recycled
            // row always acts on the order it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Ignores taps unless the list shows invoiceable orders.
                    if(invoiceType!=0)return;
                    boolean ifXuanZhong = companyOrderEntities.get(position).isIfXuanZhong();
                    // Unticking any row clears the select-all state before the recount.
                    if(ifXuanZhong){
                        ifAll=false;
                        img_all.setImageResource(R.drawable.icon_qywxz);
                    }
                    companyOrderEntities.get(position).setIfXuanZhong(!ifXuanZhong);
                    // Recomputes the count and money from every loaded order rather than adjusting
                    // by one row, e.g. ticked prices 8.00 and 12.50 give num 2 and 20.50.
                    money=0;
                    int num=0;
                    for(int i=0;i<companyOrderEntities.size();i++){
                        if(companyOrderEntities.get(i).isIfXuanZhong()){
                            num++;
                            money+=companyOrderEntities.get(i).getTicketPrice();
                        }
                    }
                    // Ticking the last unticked row sets select-all again.
                    if(num==companyOrderEntities.size()){
                        ifAll=true;
                        img_all.setImageResource(R.drawable.icon_qycz);
                    }
                    // Next is enabled only while at least one order is ticked.
                    if(num==0){
                        view_next.setClickable(false);
                        view_next.setBackgroundResource(R.drawable.greyshape_6p);
                    }else{
                        view_next.setClickable(true);
                        view_next.setBackgroundResource(R.drawable.orginshape_6p);
                    }
                    tv_num.setText(""+num);
                    DecimalFormat df=new DecimalFormat("0.00");
                    tv_money.setText(""+df.format(money));
                    // Redraws all rows so the toggled tick icon appears.
                    HistoryAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /**
     * ViewHolder类
     */
    private class ViewHolder {
        /**
         * Row views cached on each inflated row's tag. view_type is the area hidden with img_type
         * when rows cannot be ticked.
         */
        public View view_type;

        public ImageView img_type;

        public TextView tv_time;

        public TextView tv_startaddress;

        public TextView tv_endaddress;

        public TextView tv_ordertype;

        public TextView tv_money;
    }
}
