/*
 * Lists the user's invoice history page by page in an XListView with pull-to-refresh and
 * load-more. getInvoiceList posts the current pageNum and pageSize. A status-1 reply appends its
 * list to invoiceList and messages myHandler, which stops the list's indicators and redraws the
 * adapter. onRefresh resets to page 1 and clears the list before fetching, and onLoadMore advances
 * pageNum. A failed request steps pageNum back, so the same page is asked for next time. Tapping a
 * row opens OfficialCarInvoiceDetailActivity with that row's batchId.
 */
package com.nordalix.mybus.gongwuyongche;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class OfficialCarInvoiceHistoryActivity extends
		BaseActivityOfficialCar implements View.OnClickListener, XListView.IXListViewListener {
	private XListView lv_history;
	private InvoiceAdapter invoiceAdapter;
	/**
	 * One holder shared by all getView calls; it is reassigned on every call before use, so it
	 * carries nothing from one row to the next.
	 */
	private ViewHolder viewHolder;
	private LayoutInflater mInflater;
	/**
	 * Backing data for the adapter; pages are appended in arrival order, and only onRefresh clears
	 * it.
	 */
	private List<OfficialCarInvoiceEntity> invoiceList = new ArrayList<OfficialCarInvoiceEntity>();
	
	/**
	 * 1-based page index sent as pageNum; onLoadMore increments it and a failed request decrements
	 * it, but never below 1.
	 */
	private int pageNum = 1;
	/**
	 * Sent to the server as pageCount.
	 */
	private int pageSize = 10;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_officialcar_invoicehistory);
		init();
		// Fetches page 1 once init has attached the adapter, so the appended rows can be drawn.
		getInvoiceList();
		setTitle("开票历史");
	}

	public void init() {
		mInflater = LayoutInflater.from(this);
		lv_history = (XListView) findViewById(R.id.lv_history);
		invoiceAdapter = new InvoiceAdapter();
		lv_history.setAdapter(invoiceAdapter);
		lv_history.setXListViewListener(this);
		lv_history.setPullRefreshEnable(true);
		lv_history.setPullLoadEnable(true);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread where
	 * the list may be touched; the message's what value is not read. It also re-enables load-more
	 * after every successful page.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onLoad();
			invoiceAdapter.notifyDataSetChanged();
			lv_history.setPullLoadEnable(true);
			super.handleMessage(msg);
		};
	};

	@Override
	public void onRefresh() {
		// pageNum is reset before the list is cleared, so the next fetch asks for page 1. Calling
		// notifyDataSetChanged right after clear keeps the adapter's count in step with the
		// emptied list.
		pageNum = 1;
		invoiceList.clear();
		invoiceAdapter.notifyDataSetChanged();
		lv_history.setRefreshTime(getTime("HH:mm:ss"));
		getInvoiceList();
	}

	@Override
	public void onLoadMore() {
		// Advanced before fetching; onFailure undoes this so the page can be retried.
		pageNum ++;
		getInvoiceList();
	}
	
	/**
	 * Stops both the refresh and load-more indicators, since either may have started the request,
	 * and stamps the current time. This overwrites the HH:mm:ss stamp set in onRefresh.
	 */
	private void onLoad() {
		lv_history.stopRefresh();
		lv_history.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = formatter.format(System.currentTimeMillis());
		lv_history.setRefreshTime(dateStr);
	}
	
	
	class InvoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return invoiceList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entity; rows read invoiceList directly.
			return position;
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are inflated once and then recycled; the ViewHolder kept in the tag saves
			// repeated findViewById lookups.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.item_invoicelist_officialcar, null);
				viewHolder = new ViewHolder();
				viewHolder.batchIdText = (TextView)convertView.findViewById(R.id.tv_batchid);
				viewHolder.createTimeText = (TextView)convertView.findViewById(R.id.tv_createtime) ;
				viewHolder.invoiceTypeText = (TextView)convertView.findViewById(R.id.tv_invoicetype);
				viewHolder.personalText = (TextView)convertView.findViewById(R.id.tv_peronal);
				viewHolder.totalFeeText = (TextView)convertView.findViewById(R.id.tv_totalfee);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final OfficialCarInvoiceEntity entity = invoiceList.get(position);
			// The fee is stored in hundredths and shown with two decimals; for example, 250
			// becomes "2.50".
			String fare = new DecimalFormat("#######0.00").format(entity.getTotalFee() / 100.0) + "";
			viewHolder.totalFeeText.setText(fare);
			// personal 0 labels a personal invoice and any other value a company invoice; invoice
			// type 0 is electronic and any other value paper.
			if (entity.getPersonal() == 0) {
				viewHolder.personalText.setText("个人发票");
			}else {
				viewHolder.personalText.setText("公司发票");
			}
			if (entity.getInvoiceType() == 0) {
				viewHolder.invoiceTypeText.setText("电子发票") ;
			}else {
				viewHolder.invoiceTypeText.setText("纸质发票") ;
			}
			viewHolder.createTimeText.setText(entity.getCreateTime());
			viewHolder.batchIdText.setText(entity.getBatchId());
			
			// A fresh listener is set on each bind, so a recycled row opens the batch it currently
			// shows, taken from the final entity.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OfficialCarInvoiceHistoryActivity.this, OfficialCarInvoiceDetailActivity.class);
					intent.putExtra("batchId", entity.getBatchId());
					startActivity(intent);
				}
			});
			
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	public void getInvoiceList() {
		closeWaitingDialog();
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		initParams();
		params.put("cmd", CommonFunctionForOfficialCar.GETINVOICEHISTORY);
		params.put("cityCode", CommonFunctions.CityCode);
		params.put("phone", HttpProcessor.userPhone);
		params.put("pageNum", pageNum);
		// A fixed invoiceStatus of 0 is sent with every page request.
		params.put("invoiceStatus", 0);
		params.put("pageCount", pageSize);
		post(CommonFunctionForOfficialCar.ADDRESS_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						closeWaitingDialog();
						OfficialCarInvoiceListEntity entity = parseJson(responseBody, OfficialCarInvoiceListEntity.class);
						if (entity != null && entity.getStatus() == 1) {
							List<OfficialCarInvoiceEntity> list = entity.getList();
							// Appends rather than replaces, so pages from load-more build up until
							// the next refresh.
							invoiceList.addAll(list);
							// Only a status-1 reply reaches myHandler, which stops the indicators
							// and redraws the list.
							myHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
							Throwable error) {
						closeWaitingDialog();
						// Rolls back the increment from onLoadMore so the next load asks for the
						// same page; page 1 is left as it is.
						if (pageNum > 1) {
							pageNum--;
						}
						// Stops the indicators without a redraw, since the list is unchanged.
						onLoad();
					}
			});
	}

	/**
	 * Formats the current time with the given SimpleDateFormat pattern; for example, "HH:mm:ss"
	 * gives a value such as 14:05:09.
	 */
	public static String getTime(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}

	/**
	 * Caches the five text views of one row, stored in the row's tag.
	 */
	static class ViewHolder {
		TextView batchIdText;
		TextView totalFeeText;
		TextView invoiceTypeText;
		TextView personalText;
		TextView createTimeText;
	}
	

}
