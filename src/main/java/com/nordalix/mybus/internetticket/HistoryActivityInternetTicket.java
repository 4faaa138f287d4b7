/*
 * Shows the user's internet-ticket records in two paged pull-to-refresh lists, one requested with
 * dealType 1 and one with dealType 2, with two tab views switching between them. getHistory posts
 * the current tab's page number and dealType to the service. Its callback replaces or appends rows
 * in that tab's list, then updates that list's adapter and load-more switch. onRefresh and
 * onLoadMore only move the tab's page counter before calling getHistory, and a failed load-more is
 * rolled back in onFailure. The dealType 1 list loads in onCreate, and the other list loads the
 * first time its tab is opened.
 */
package com.nordalix.mybus.internetticket;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class HistoryActivityInternetTicket extends BaseActivityInternetTicket implements
		View.OnClickListener, XListView.IXListViewListener {

	private HistoryAdapterPay historyAdapterPay;
	private HistoryAdapterChargeback historyAdapterChargeback;
	private LayoutInflater mInflater;
	private List<RecordEntityInternetTicket> historyListPay;
	private List<RecordEntityInternetTicket> historyListChargeback;
	private XListView my_listview_pay,my_listview_chargeback;
	private View view_pay, view_chargeback;
	/**
	 * Next page to request for each list, starting at 1; a response for page 1 replaces that
	 * list's rows instead of appending to them.
	 */
	private int pageNumPay = 1;
	private int pageNumChargeback = 1;
	/**
	 * Selects which list every request, callback and onLoad acts on: 1 for the pay list, 2 for the
	 * chargeback list; only onClick changes it.
	 */
	private int dealType=1;
	/**
	 * Shared by both adapters, so it only holds the holder of whichever row getView bound most
	 * recently.
	 */
	private ViewHolder holder;
	// whether the chargeback list still needs its first load
	private boolean flag=true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_internetticket);
		this.mInflater = LayoutInflater.from(this);
		// init must run first so both lists and adapters exist before the callback fills them;
		// only the dealType 1 list is requested here.
		init();
		getHistory();
		
	}

	public void init() {
		setTitle("明细");
		historyAdapterPay = new HistoryAdapterPay();
		historyAdapterChargeback = new HistoryAdapterChargeback();
		my_listview_pay = (XListView) findViewById(R.id.my_listview_pay);
		historyListPay = new ArrayList<RecordEntityInternetTicket>();
		my_listview_chargeback = (XListView) findViewById(R.id.my_listview_chargeback);
		historyListChargeback = new ArrayList<RecordEntityInternetTicket>();
		my_listview_pay.setAdapter(historyAdapterPay);
		my_listview_pay.setXListViewListener(this);
		my_listview_pay.setPullRefreshEnable(true);
		// Load-more starts disabled and is switched on only after a page with exactly 20 rows
		// arrives.
		my_listview_pay.setPullLoadEnable(false);
		my_listview_chargeback.setAdapter(historyAdapterChargeback);
		my_listview_chargeback.setXListViewListener(this);
		my_listview_chargeback.setPullRefreshEnable(true);
		my_listview_chargeback.setPullLoadEnable(false);
		view_pay = findViewById(R.id.view_pay);
		view_chargeback = findViewById(R.id.view_chargeback);
		view_pay.setOnClickListener(this);
		view_chargeback.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	public void getHistory() {
		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForInternetTicket.SERVICE_ADDRESS;
		initCommonParams();
		commonParams.put("cmd", CommomFunctionsForInternetTicket.GETRECORD);
		if(dealType==1){
			commonParams.put("pageNum", pageNumPay);
		}else{
			commonParams.put("pageNum", pageNumChargeback);
		}
		commonParams.put("dealType", dealType);
		// dealType is read again when the callback runs, so the tab selected at that moment
		// decides which list and page counter the response touches.
		post(url, commonParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				onLoad();
				if(dealType==1){
					// Undoes the increment made by onLoadMore so the same page is requested next
					// time; page 1 is never decremented, so a failed load of page 3 leaves the
					// counter at 2.
					if(pageNumPay>1){
						pageNumPay--;
					}
				}else{
					if(pageNumChargeback>1){
						pageNumChargeback--;
					}
				}
				showToast("获取数据异常");

			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the waiting dialog is closed even on
				// paths that skip the other calls.
				closeWaitingDialog();

			}

			@SuppressLint("WrongConstant")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				closeWaitingDialog();
				RecordListEntityInternetTicket rListEntityInternetTicket = parseJson(responseBody,
						RecordListEntityInternetTicket.class);
				// Stops the refresh and load-more indicators whether or not the response parsed.
				onLoad();
				if (rListEntityInternetTicket != null) {
					// Only status 1 is treated as data; any other status shows the server's desc
					// text and leaves the lists unchanged.
					if (rListEntityInternetTicket.getStatus() == 1) {
						List<RecordEntityInternetTicket> rListData = rListEntityInternetTicket
								.getData();
						if(dealType==1){
							if(pageNumPay==1){
								historyListPay.clear();
							}
							for (RecordEntityInternetTicket r : rListData) {
								historyListPay.add(r);
							}
							// A full page is taken to mean more may follow: 20 rows enables
							// load-more, while 7 rows or an empty page disables it.
							if (rListData.size() != 20) {
								my_listview_pay.setPullLoadEnable(false);
							} else {
								my_listview_pay.setPullLoadEnable(true);
							}
							historyAdapterPay.notifyDataSetChanged();
						}else{
							if(pageNumChargeback==1){
								historyListChargeback.clear();
							}
							for (RecordEntityInternetTicket r : rListData) {
								historyListChargeback.add(r);
							}
							if (rListData.size() != 20) {
								my_listview_chargeback.setPullLoadEnable(false);
							} else {
								my_listview_chargeback.setPullLoadEnable(true);
							}
							historyAdapterChargeback.notifyDataSetChanged();
						}
					} else {
						showToast(rListEntityInternetTicket.getDesc());
					}
				} else {
					showToast("获取数据异常");
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// The page is reset before the request; the rows are replaced when page 1 arrives, so
		// page 1 is not appended after the old rows.
		if(dealType==1){
			pageNumPay = 1;
		}else{
			pageNumChargeback = 1;
		}
		
		getHistory();
	}

	@Override
	public void onLoadMore() {
		if(dealType==1){
			pageNumPay++;
		}else{
			pageNumChargeback++;
		}
		getHistory();
	}

	/**
	 * Ends both pull indicators on the current tab's list and stamps that list with the current
	 * local time as its refresh time.
	 */
	private void onLoad() {
		if(dealType==1){
			my_listview_pay.stopRefresh();
			my_listview_pay.stopLoadMore();
			SimpleDateFormat adf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			my_listview_pay.setRefreshTime(adf.format(new Date(System
					.currentTimeMillis())));
		}else{
			my_listview_chargeback.stopRefresh();
			my_listview_chargeback.stopLoadMore();
			SimpleDateFormat adf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			my_listview_chargeback.setRefreshTime(adf.format(new Date(System
					.currentTimeMillis())));
		}
	}

	/**
	 * Caches the three TextViews of a row, stored as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView title;
		TextView time;
		TextView money;
	}

	/**
	 * Binds historyListPay rows; getItem and getItemId both return the position itself.
	 */
	class HistoryAdapterPay extends BaseAdapter {

		@Override
		public int getCount() {
			return historyListPay.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means there is no recycled row, so a new item view is inflated
			// and its holder is attached as the tag; otherwise the holder is read back from the
			// tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_history_internetticket, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.money = (TextView) convertView
						.findViewById(R.id.tv_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(historyListPay.get(position).getDealDesc());
			holder.time.setText(historyListPay.get(position).getDealTM());
			// A record with dealType 1 shows in tomato with a plus sign, and any other record
			// shows in green with a minus sign; money 5.00 with dealType 1 displays +5.00.
			if (historyListPay.get(position).getDealType() == 1) {
				holder.money.setTextColor(getResources().getColor(
						R.color.tomato));
				holder.money.setText("+"
						+ historyListPay.get(position).getMoney());
			} else {
				holder.money.setTextColor(getResources().getColor(
						R.color.money_green));
				holder.money.setText("-"
						+ historyListPay.get(position).getMoney());
			}
			return convertView;
		}
	}
	/**
	 * Same binding as HistoryAdapterPay, but it reads historyListChargeback.
	 */
	class HistoryAdapterChargeback extends BaseAdapter {

		@Override
		public int getCount() {
			return historyListChargeback.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_history_internetticket, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.money = (TextView) convertView
						.findViewById(R.id.tv_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(historyListChargeback.get(position).getDealDesc());
			holder.time.setText(historyListChargeback.get(position).getDealTM());
			if (historyListChargeback.get(position).getDealType() == 1) {
				holder.money.setTextColor(getResources().getColor(
						R.color.tomato));
				holder.money.setText("+"
						+ historyListChargeback.get(position).getMoney());
			} else {
				holder.money.setTextColor(getResources().getColor(
						R.color.money_green));
				holder.money.setText("-"
						+ historyListChargeback.get(position).getMoney());
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab shows its own list, hides the other and sets dealType so later refreshes target
		// it; going back to the pay tab sends no request.
		switch (v.getId()) {
		case R.id.view_pay:
			my_listview_pay.setVisibility(View.VISIBLE);
			my_listview_chargeback.setVisibility(View.GONE);
			dealType=1;
			break;
		case R.id.view_chargeback:
			my_listview_pay.setVisibility(View.GONE);
			my_listview_chargeback.setVisibility(View.VISIBLE);
			dealType=2;
			// flag lets the chargeback list load only the first time its tab opens; after that the
			// user pulls to refresh.
			if(flag){
				getHistory();
				flag=false;
			}
			break;

		default:
			break;
		}

	}
}
