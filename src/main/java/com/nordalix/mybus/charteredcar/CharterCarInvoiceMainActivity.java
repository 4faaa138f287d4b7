/*
 * Shows the user's chartered-car orders that can be invoiced or already were, lets them mark
 * orders, then collects invoice details and submits an invoice request. On start it loads the
 * first page of orders into an XListView through HistoryAdapter, and fetches the last saved
 * invoice details to prefill the form. Marking orders on the list page (view_page1) updates the
 * count and the total in cents held in money. view_next builds orderIds and switches to the form
 * page (view_page2), where view_add validates the fields before submit(). Each request sends a
 * JSON entity passed through desUtil.encryptIB via Retrofit on the IO scheduler, and the response
 * is handled on the main thread.
 */
package com.nordalix.mybus.charteredcar;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.custombus.XListView.IXListViewListener;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.MyListPopup;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CharterCarInvoiceMainActivity extends BaseActivityForCharteredCar implements
		OnClickListener, IXListViewListener {

	/**
	 * Which of the two pages is showing: 1 for the order list, 2 for the invoice form;
	 * onClickBackBtn and onKeyDown use it to step back to the list before finishing.
	 */
	private int page = 1;
	private View view_ordertype, view_all, view_add, view_fscz, view_fswcz,
			view_wcz, view_cz, view_next, view_chakan;
	/**
	 * True while every loaded order is marked; view_all reads it to choose between marking all and
	 * clearing all, and a row tap clears or sets it.
	 */
	private boolean ifAll = false;
	private ImageView img_dianzi, img_zhizi, img_all, img_company, img_peronal;

	private TextView tv_invoicetype, tv_ordertype, tv_num, tv_money,
			tv_zhongjiner;

	private View view_default, view_email, view_contact, view_2, view_suihao,
			view_page1, view_page2, view_invoicetype;

	/**
	 * 1 shows the tax-number row, and submit() then sends edt_suihao; 2 hides that row and sends
	 * an empty string instead.
	 */
	private int companyType = 2;
	/**
	 * 1 selects the form with an email field, 2 the form with name, phone and address; submit()
	 * maps 2 to invoice type 1 and 1 to invoice type 2.
	 */
	private int sendType = 2;

	/**
	 * Index into customTypeMemu, sent as the invoice status filter of the order list; only index 0
	 * lets rows be marked.
	 */
	private int invoiceType = 0;// 可开票订单

	private String[] customTypeMemu = { "可开票订单", "已开票订单" };
	/**
	 * Index into customOrderMemu chosen through the popup and shown in tv_ordertype.
	 */
	private int orderType = 0;
	private String[] customOrderMemu = { "全部类型", "固定班次/企业专线", "即时公交" };

	private XListView my_listview;
	private HistoryAdapter historyAdapter;
	private List<CharteredCarDataEntity> companyOrderEntities = new ArrayList<CharteredCarDataEntity>();
	private EditText edt_suihao, edt_company, edt_name, edt_phone, edt_address,
			edt_email;

	/**
	 * Next page to request. onLoadMore increments it, a failed request rolls it back, and a
	 * refresh or a filter change resets it to 1; pageCount is the page size.
	 */
	private int pageNum = 1;
	private int pageCount = 20;
	/**
	 * Sum of ticket prices of the marked orders, in cents; for example 1500 + 2550 gives 4050,
	 * shown as "40.50" and sent as "4050" by submit().
	 */
	private int money;
	/**
	 * Ids of the marked orders, each followed by a comma, for example "7,9,"; built when view_next
	 * is tapped and sent by submit().
	 */
	private String orderIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_invoicemain_custombus);
		// init() must run after setContentView because it looks up views in that layout; it also
		// starts the first order-list request.
		init();

		// Runs in parallel with the order-list request, so the two responses may arrive in either
		// order; they touch different views.
		getInvoiceInfo();
	}

	public void init() {
		setTitle("我的发票");
		view_2 = findViewById(R.id.view_2);
		view_default = findViewById(R.id.view_default);
		orderType = getIntent().getIntExtra("orderType", 1);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_money = (TextView) findViewById(R.id.tv_money);

		view_add = findViewById(R.id.view_add);
		view_add.setOnClickListener(this);
		view_fscz = findViewById(R.id.view_fscz);
		view_fscz.setOnClickListener(this);
		view_fswcz = findViewById(R.id.view_fswcz);
		view_fswcz.setOnClickListener(this);

		img_dianzi = (ImageView) findViewById(R.id.img_dianzi);
		img_zhizi = (ImageView) findViewById(R.id.img_zhizi);

		view_email = findViewById(R.id.view_email);
		view_contact = findViewById(R.id.view_contact);

		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_address = (EditText) findViewById(R.id.edt_address);
		edt_email = (EditText) findViewById(R.id.edt_email);

		// The city configuration picks the starting form: type 1 starts on the paper form, type 2
		// on the electronic one; any other value keeps the layout's defaults with sendType 2.
		if (CommonfunForCharteresCar.config.getInvoiceType() == 1) {
			view_fswcz.setVisibility(View.VISIBLE);
			view_contact.setVisibility(View.VISIBLE);

			view_fscz.setVisibility(View.GONE);
			view_email.setVisibility(View.GONE);

			sendType = 2;
		} else if (CommonfunForCharteresCar.config.getInvoiceType() == 2) {
			view_fscz.setVisibility(View.VISIBLE);
			view_email.setVisibility(View.VISIBLE);

			view_contact.setVisibility(View.GONE);
			view_fswcz.setVisibility(View.GONE);
			img_dianzi.setImageResource(R.drawable.icon_qycz);
			sendType = 1;
		}

		view_wcz = findViewById(R.id.view_wcz);
		view_wcz.setOnClickListener(this);
		view_cz = findViewById(R.id.view_cz);
		view_cz.setOnClickListener(this);

		view_chakan = findViewById(R.id.view_chakan);
		view_chakan.setOnClickListener(this);
		tv_zhongjiner = (TextView) findViewById(R.id.tv_zhongjiner);

		view_suihao = findViewById(R.id.view_suihao);
		edt_suihao = (EditText) findViewById(R.id.edt_suihao);
		edt_company = (EditText) findViewById(R.id.edt_company);
		img_company = (ImageView) findViewById(R.id.img_company);
		img_peronal = (ImageView) findViewById(R.id.img_peronal);

		view_invoicetype = findViewById(R.id.view_invoicetype);
		view_invoicetype.setOnClickListener(this);
		tv_invoicetype = (TextView) findViewById(R.id.tv_invoicetype);
		view_ordertype = findViewById(R.id.view_ordertype);
		view_ordertype.setOnClickListener(this);
		tv_ordertype = (TextView) findViewById(R.id.tv_ordertype);

		my_listview = (XListView) findViewById(R.id.my_listview);
		historyAdapter = new HistoryAdapter(this);
		my_listview.setAdapter(historyAdapter);
		my_listview.setXListViewListener(this);
		my_listview.setPullRefreshEnable(true);
		// Pull-to-load stays off until a response returns a full page of pageCount orders.
		my_listview.setPullLoadEnable(false);
		view_page1 = findViewById(R.id.view_page1);
		view_page2 = findViewById(R.id.view_page2);

		img_all = (ImageView) findViewById(R.id.img_all);
		view_all = findViewById(R.id.view_all);
		view_all.setOnClickListener(this);
		view_next = findViewById(R.id.view_next);
		view_next.setOnClickListener(this);
		// Stays unclickable until at least one order is marked, so the form page is not reachable
		// with nothing marked.
		view_next.setClickable(false);

		getInvoicingOrderList();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.view_ordertype:
			// Tells setSelectedListArray which menu the popup result belongs to: 1 for invoice
			// status, 2 for order type.
			currentSelectedListType = 2;

			// The current choice is passed so the popup opens with it already marked.
			List<Integer> alreadySelected0 = new ArrayList<Integer>();
			alreadySelected0.add(orderType);
			List<Map<String, Object>> items3 = CommonFunctions
					.getHashMapDataArrayFrmStrings(customOrderMemu,
							alreadySelected0, false);

			myListPopup = new MyListPopup(this, this, items3, "", false, "", "",
					1);
			myListPopup
					.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		case R.id.view_cz:

			companyType = 1;
			img_company.setImageResource(R.drawable.icon_qycz);
			img_peronal.setImageResource(R.drawable.icon_qywxz);
			view_suihao.setVisibility(View.VISIBLE);
			break;

		case R.id.view_wcz:
			companyType = 2;
			img_company.setImageResource(R.drawable.icon_qywxz);
			img_peronal.setImageResource(R.drawable.icon_qycz);
			view_suihao.setVisibility(View.GONE);
			break;

		case R.id.view_all:

			// With no loaded orders, the select-all toggle does nothing.
			if (companyOrderEntities.size() <= 0) {
				return;
			}

			// Clearing branch: unmarks every order, disables view_next and resets the shown count
			// and total.
			if (ifAll) {
				view_next.setClickable(false);
				view_next.setBackgroundResource(R.drawable.greyshape_6p);
				ifAll = false;
				for (int i = 0; i < companyOrderEntities.size(); i++) {
					companyOrderEntities.get(i).setIfXuanZhong(false);
				}
				historyAdapter.notifyDataSetChanged();
				tv_num.setText("0");
				tv_money.setText("0");
				img_all.setImageResource(R.drawable.icon_qywxz);
			} else {
				// Marking branch: the total is rebuilt from zero; for example three orders of
				// 1000, 2000 and 500 cents give money 3500, shown as count "3" and total "35.00".
				ifAll = true;
				money = 0;
				view_next.setClickable(true);
				view_next.setBackgroundResource(R.drawable.orginshape_6p);
				for (int i = 0; i < companyOrderEntities.size(); i++) {
					companyOrderEntities.get(i).setIfXuanZhong(true);
					money += companyOrderEntities.get(i).getTicketPrice();
				}
				historyAdapter.notifyDataSetChanged();
				img_all.setImageResource(R.drawable.icon_qycz);

				tv_num.setText(companyOrderEntities.size() + "");
				DecimalFormat format = new DecimalFormat("0.00");
				tv_money.setText(format.format((float) money / 100f) + "");
			}

			break;

		case R.id.view_add:
			// Checks run in a fixed order: header, then tax number for company mode, then the
			// contact fields of the chosen form; the first empty field shows a toast and stops
			// before submit().
			if ("".equals(edt_company.getText().toString().trim())) {
				showToast("请输入发票抬头");
				return;
			}

			if (companyType == 1) {
				if ("".equals(edt_suihao.getText().toString().trim())) {
					showToast("请输入税号");
					return;
				}
			}

			if (sendType == 2) {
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
			} else {
				if ("".equals(edt_email.getText().toString().trim())) {
					showToast("请输入邮箱");
					return;
				}
			}

			submit();

			break;

		case R.id.view_fscz:// 电子发票
			// Switches to the electronic form: email row shown, contact rows hidden, sendType 1.
			view_email.setVisibility(View.VISIBLE);
			view_contact.setVisibility(View.GONE);
			img_dianzi.setImageResource(R.drawable.icon_qycz);
			img_zhizi.setImageResource(R.drawable.icon_qywxz);
			sendType = 1;
			break;

		case R.id.view_fswcz:// 纸质发票
			// Switches to the paper form: contact rows shown, email row hidden, sendType 2.
			view_email.setVisibility(View.GONE);
			view_contact.setVisibility(View.VISIBLE);
			sendType = 2;
			img_dianzi.setImageResource(R.drawable.icon_qywxz);
			img_zhizi.setImageResource(R.drawable.icon_qycz);
			break;

		case R.id.view_invoicetype:
			currentSelectedListType = 1;

			List<Integer> alreadySelected = new ArrayList<Integer>();
			alreadySelected.add(invoiceType);
			List<Map<String, Object>> items = CommonFunctions
					.getHashMapDataArrayFrmStrings(customTypeMemu,
							alreadySelected, false);

			myListPopup = new MyListPopup(this, this, items, "", false, "", "",
					1);
			myListPopup
					.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		case R.id.view_next:
			// Collects the marked orders' ids, then shows the form page with the total converted
			// from cents, for example 4050 becoming "40.50元".
			orderIds = "";
			for (int i = 0; i < companyOrderEntities.size(); i++) {
				if (companyOrderEntities.get(i).isIfXuanZhong()) {
					orderIds += companyOrderEntities.get(i).getOrderId() + ",";
				}
			}
			page = 2;
			view_page1.setVisibility(View.GONE);
			view_page2.setVisibility(View.VISIBLE);

			DecimalFormat format = new DecimalFormat("0.00");
			tv_zhongjiner.setText(format.format((float) money / 100f) + "元");
			break;

		}
	}

	@Override
	public void setSelectedListArray(List<Map<String, Object>> listDate) {

		// The popup returns one map per menu entry in the same order as the menu array, so the
		// index of the first entry whose "itemselected" is "1" becomes the new choice. Either
		// filter change clears the list, disables view_next, resets to page 1 and reloads.
		if (currentSelectedListType == 1) {
			for (int i = 0; i < customTypeMemu.length; i++) {
				if (((HashMap<String, Object>) (listDate.get(i)))
						.get("itemselected").toString().equals("1")) {
					view_next.setClickable(false);
					view_next.setBackgroundResource(R.drawable.greyshape_6p);
					invoiceType = i;
					tv_invoicetype.setText(customTypeMemu[invoiceType]);
					companyOrderEntities.clear();
					// view_2 is shown only for the status that allows marking orders.
					if (invoiceType == 0) {
						view_2.setVisibility(View.VISIBLE);
					} else {
						view_2.setVisibility(View.GONE);
					}

					pageNum = 1;
					getInvoicingOrderList();
					break;
				}
			}
		} else if (currentSelectedListType == 2) {
			for (int i = 0; i < customOrderMemu.length; i++) {
				if (((HashMap<String, Object>) (listDate.get(i)))
						.get("itemselected").toString().equals("1")) {
					view_next.setClickable(false);
					view_next.setBackgroundResource(R.drawable.greyshape_6p);
					orderType = i;
					tv_ordertype.setText(customOrderMemu[orderType]);
					companyOrderEntities.clear();
					pageNum = 1;
					getInvoicingOrderList();
					break;
				}
			}
		}
		// The parent handling runs after the local filter has been applied.
		super.setSelectedListArray(listDate);
	}

	/**
	 * Holds a row's child views so a recycled row can be rebound without searching its view tree
	 * again.
	 */
	private class ViewHolder {

		public ImageView img_type;

		private TextView tv_ordertime, tv_carname;

		public View view_type;
		private TextView tv_type;
		private TextView tv_startaddress, tv_endaddress, tv_time, tv_money,
				tv_ordertype;
		private View view_endaddress, view_time;
	}

	/**
	 * Reads companyOrderEntities directly, so every change to that list needs a
	 * notifyDataSetChanged call to refresh the rows.
	 */
	private class HistoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public HistoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return companyOrderEntities.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated only when the list has no recycled view to reuse; otherwise
			// its holder comes from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_invoice_charteredcar, parent, false);

				holder.view_type = convertView
						.findViewById(R.id.view_type);
				holder.img_type = (ImageView) convertView
						.findViewById(R.id.img_type);
				holder.tv_ordertype = (TextView) convertView
						.findViewById(R.id.tv_ordertype);

				holder.tv_ordertime = (TextView) convertView
						.findViewById(R.id.tv_ordertime);
				holder.tv_carname = (TextView) convertView
						.findViewById(R.id.tv_carname);

				holder.tv_startaddress = (TextView) convertView
						.findViewById(R.id.tv_startaddress);
				holder.tv_endaddress = (TextView) convertView
						.findViewById(R.id.tv_endaddress);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);

				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);

				holder.view_endaddress = convertView
						.findViewById(R.id.view_endaddress);
				holder.view_time = convertView.findViewById(R.id.view_time);

				convertView.setTag(holder);// 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}

			// The mark icon and row taps apply only to invoiceType 0; for other statuses the
			// marker area is hidden and the row is not clickable.
			if (invoiceType == 0) {
				holder.img_type.setVisibility(View.VISIBLE);
				holder.view_type.setVisibility(View.VISIBLE);
				convertView.setClickable(true);
				if (companyOrderEntities.get(position).isIfXuanZhong()) {
					holder.img_type.setImageResource(R.drawable.icon_qycz);
				} else {
					holder.img_type.setImageResource(R.drawable.icon_qywxz);
				}
			} else {
				holder.view_type.setVisibility(View.GONE);
				convertView.setClickable(false);
			}

			CharteredCarDataEntity entity = companyOrderEntities.get(position);

			// Both optional rows are hidden first, because a recycled view may still show them
			// from another order; each car type below shows only what it needs.
			holder.view_time.setVisibility(View.GONE);
			holder.view_endaddress.setVisibility(View.GONE);

			// carType 1 shows start and end points, 2 the pickup name and service time, 3 the
			// start point plus either the end point (drivingType 1) or the service time
			// (drivingType 2). Each default label is replaced by the configured name when that
			// name is not empty.
			switch (entity.getCarType()) {
			case 1:// 包车
				holder.tv_ordertype.setText("包车");
				holder.view_endaddress.setVisibility(View.VISIBLE);
				holder.tv_startaddress.setText(entity.getStartPoint());
				holder.tv_endaddress.setText(entity.getEndPoint());

				if (!"".equals(CommonfunForCharteresCar.config
						.getCharteredName())) {
					holder.tv_ordertype.setText(CommonfunForCharteresCar.config
							.getCharteredName());
				}

				break;

			case 2: // 租车
				holder.tv_ordertype.setText("租车");
				holder.tv_startaddress.setText(entity.getPickupInfo()
						.getPickupName());
				holder.tv_time.setText(entity.getServiceTimeInfo()
						.getServiceTimeDesc());
				holder.view_time.setVisibility(View.VISIBLE);

				if (!"".equals(CommonfunForCharteresCar.config
						.getRentalCarName())) {
					holder.tv_ordertype
							.setText(CommonfunForCharteresCar.config
									.getRentalCarName());
				}

				break;

			case 3: // 代驾
				holder.tv_ordertype.setText("代驾");
				if (!"".equals(CommonfunForCharteresCar.config.getDrivingName())) {
					holder.tv_ordertype.setText(CommonfunForCharteresCar.config
							.getDrivingName());
				}
				holder.tv_startaddress.setText(entity.getStartPoint());

				if (entity.getDrivingType() == 1) {
					holder.view_endaddress.setVisibility(View.VISIBLE);
					holder.tv_endaddress.setText(entity.getEndPoint());
				} else if (entity.getDrivingType() == 2) {
					holder.view_time.setVisibility(View.VISIBLE);
					holder.tv_time.setText(entity.getServiceTimeInfo()
							.getServiceTimeDesc());
				}

				break;
			}
			holder.tv_ordertime.setText(entity.getDepartTime());

			// The car name row is hidden for orders without car info.
			if (entity.getCarInfo() != null) {
				holder.tv_carname.setText(entity.getCarInfo().getCarName());
				holder.tv_carname.setVisibility(View.VISIBLE);
			} else {
				holder.tv_carname.setVisibility(View.GONE);
			}

			// The ticket price is in cents, so 1999 becomes 19.99; HALF_UP rounds the float result
			// to two decimals. A zero price hides the amount entirely.
			double price = entity.getTicketPrice() / 100f;
			DecimalFormat df = new DecimalFormat("0.00");
			df.setRoundingMode(RoundingMode.HALF_UP);
			holder.tv_money.setText(df.format(price) + "元");
			if (entity.getTicketPrice() == 0) {
				holder.tv_money.setVisibility(View.GONE);
			} else {
				holder.tv_money.setVisibility(View.VISIBLE);
			}

			// A new listener is set on every bind so it captures this row's current position, not
			// the one the recycled view had before.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps do nothing for statuses other than 0.
					if (invoiceType != 0) {
						return;
					}
					boolean ifXuanZhong = companyOrderEntities.get(position)
							.isIfXuanZhong();
					// Unmarking any order means not all are marked, so select-all is cleared at
					// once.
					if (ifXuanZhong) {
						ifAll = false;
						img_all.setImageResource(R.drawable.icon_qywxz);
					}
					companyOrderEntities.get(position).setIfXuanZhong(
							!ifXuanZhong);

					// Count and total are recomputed over the whole list rather than adjusted; for
					// example, marking an 1200-cent order beside an 800-cent one gives num 2 and
					// money 2000, shown as "20.00".
					money = 0;
					int num = 0;
					for (int i = 0; i < companyOrderEntities.size(); i++) {
						if (companyOrderEntities.get(i).isIfXuanZhong()) {
							num++;
							money += companyOrderEntities.get(i)
									.getTicketPrice();
						}
					}

					// Marking the last unmarked order also sets select-all.
					if (num == companyOrderEntities.size()) {
						ifAll = true;
						img_all.setImageResource(R.drawable.icon_qycz);
					}

					// view_next is enabled only while at least one order is marked.
					if (num == 0) {
						view_next.setClickable(false);
						view_next
								.setBackgroundResource(R.drawable.greyshape_6p);
					} else {
						view_next.setClickable(true);
						view_next
								.setBackgroundResource(R.drawable.orginshape_6p);
					}

					tv_num.setText(num + "");
					DecimalFormat format = new DecimalFormat("0.00");
					tv_money.setText(format.format((float) money / 100f) + "");
					historyAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	@Override
	public void onRefresh() {
		// Clears the list, the totals and view_next, then requests page 1; a successful submit()
		// also calls this to reload the list.
		companyOrderEntities.clear();
		historyAdapter.notifyDataSetChanged();
		view_next.setClickable(false);
		view_next.setBackgroundResource(R.drawable.greyshape_6p);
		pageNum = 1;
		tv_num.setText("0");
		tv_money.setText("0");

		getInvoicingOrderList();

		// The refresh time is stamped when the request is sent, not when its response arrives.
		my_listview.setRefreshTime(getTime("HH:mm:ss"));
		img_all.setImageResource(R.drawable.icon_qywxz);
	}

	@Override
	public void onLoadMore() {
		// Requests the following page; on failure the subscriber in getInvoicingOrderList
		// decrements pageNum again.
		pageNum++;
		getInvoicingOrderList();
	}

	/**
	 * Formats the current time with the given pattern; with "HH:mm:ss" a time of 14:05:09 gives
	 * "14:05:09".
	 */
	public static String getTime(String type) {
		SimpleDateFormat format = new SimpleDateFormat(type);
		Date date = new Date();
		return format.format(date);
	}

	@Override
	public void onClickBackBtn() {
		// On the form page, back returns to the order list with the marked orders still marked;
		// otherwise it finishes the activity.
		if (page == 2) {
			page = 1;
			view_page1.setVisibility(View.VISIBLE);
			view_page2.setVisibility(View.GONE);
		} else {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key first closes an open popup, then steps from the form page to the
		// list; only otherwise does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((myListPopup != null) && myListPopup.isShowing()) {
				myListPopup.dismiss();
				return true;
			} else {
				if (page == 2) {
					page = 1;
					view_page1.setVisibility(View.VISIBLE);
					view_page2.setVisibility(View.GONE);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Requests one page for the current city, phone and invoice status, and appends the results to
	 * companyOrderEntities so pages accumulate until a refresh or filter change clears the list.
	 */
	public void getInvoicingOrderList() {
		CharteredCarDataEntity entity = new CharteredCarDataEntity();
		entity.setCityCode(CommonFunctions.CityCode);
		entity.setPageNum(pageNum);
		entity.setPageSize(pageCount);
		entity.setInvoiceStatus(invoiceType);
		entity.setPhone(HttpProcessor.userPhone);

		String str = desUtil.encryptIB(gson.toJson(entity));

		CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
		requestEntity.setData(str);

		CharteredCarInterface charteredCarInterface = CharteredCarRetorfitUtil
				.getRetrofit().create(CharteredCarInterface.class);
		Observable<CharteredCarReponseEntity> observable = charteredCarInterface
				.getInvoicingOrderList(requestEntity);
		observable.subscribeOn(Schedulers.io())// IO线程加载数据
				.unsubscribeOn(Schedulers.io())// IO线程取消订阅
				.observeOn(AndroidSchedulers.mainThread())// Android主线程处理返回的数据
				.subscribe(new Subscriber<CharteredCarReponseEntity>() {
					@Override
					public void onCompleted() {
						System.out.print("asd");
					}

					@Override
					public void onError(Throwable e) {
						System.out.print("asd");
						// Undoes the increment from onLoadMore so the next pull retries the same
						// page; page 1 is never decremented.
						if (pageNum > 1) {
							pageNum--;
						}
						// Both indicators are stopped on failure so the list does not stay in a
						// loading state.
						my_listview.stopLoadMore();
						my_listview.stopRefresh();
					}

					@Override
					public void onNext(CharteredCarReponseEntity responseEntity) {
						if (responseEntity != null) {
							if (1 == responseEntity.getStatus()) {
								// Only a status of 1 with non-empty data is parsed; the decoded
								// text is read as a JSON array of orders.
								if (!"".equals(responseEntity.getData())) {
									List<CharteredCarDataEntity> list = JSON
											.parseArray(
													desUtil.decryptDES_IB(responseEntity
															.getData()),
													CharteredCarDataEntity.class);
									if (list != null) {
										companyOrderEntities.addAll(list);
										// A short page means there is nothing more to load; with
										// pageCount 20, a response of 20 keeps load-more on and
										// one of 13 turns it off.
										if (list.size() == pageCount) {
											my_listview
													.setPullLoadEnable(true);
										} else {
											my_listview
													.setPullLoadEnable(false);
										}

										// The select-all icon is recomputed after appending: it
										// shows as marked only when the list is not empty and
										// every order in it is marked.
										int num = 0;
										for (int i = 0; i < companyOrderEntities
												.size(); i++) {
											if (companyOrderEntities.get(i)
													.isIfXuanZhong()) {
												num++;
											}
										}

										if (num == companyOrderEntities
												.size() && num != 0) {
											img_all.setImageResource(R.drawable.icon_qycz);
										} else {
											img_all.setImageResource(R.drawable.icon_qywxz);
										}

										// An empty list shows view_default in place of the list
										// view.
										if (companyOrderEntities.size() > 0) {
											my_listview
													.setVisibility(View.VISIBLE);
											view_default
													.setVisibility(View.GONE);
										} else {
											my_listview
													.setVisibility(View.GONE);
											view_default
													.setVisibility(View.VISIBLE);
										}

										historyAdapter
												.notifyDataSetChanged();
										my_listview.stopLoadMore();
										my_listview.stopRefresh();
									}
								}
							} else {
								// A non-success status only shows the server message.
								showToast(responseEntity.getMessage());
							}
						}
					}
				});
	}

	private void submit() {
		// The waiting dialog stays up until one of the subscriber callbacks closes it.
		displayWaitingDialog(true,
				getResources().getString(R.string.is_reading_data));
		InvoiceInfoEntity entity = new InvoiceInfoEntity();
		entity.setCityCode(CommonFunctions.CityCode);
		entity.setPhone(HttpProcessor.userPhone);
		// Fields of both forms are sent whichever one is visible; the form choice is carried by
		// the invoice type set below.
		entity.setOrderIds(orderIds);
		entity.setTaitou(edt_company.getText().toString().trim());
		if (companyType == 1) {// 单位
			entity.setShuihao(edt_suihao.getText().toString().trim());
		} else {
			entity.setShuihao("");
		}
		// Amount in cents as text, for example "4050" for a 40.50 total.
		entity.setInvoiceAmount(money + "");// 企业开票金额（分）
		entity.setContactPerson(edt_name.getText().toString().trim());
		entity.setContactPhone(edt_phone.getText().toString().trim());
		entity.setContactAddress(edt_address.getText().toString().trim());// 地址
		entity.setContactEmail(edt_email.getText().toString().trim());
		// Maps sendType 2 to invoice type 1 and sendType 1 to 2, the same mapping getInvoiceInfo
		// uses when reading saved details.
		if (sendType == 2) {// 纸质
			entity.setInvoiceType(1);
		} else {
			entity.setInvoiceType(2);
		}

		String str = desUtil.encryptIB(gson.toJson(entity));

		CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
		requestEntity.setData(str);

		CharteredCarInterface charteredCarInterface = CharteredCarRetorfitUtil
				.getRetrofit().create(CharteredCarInterface.class);
		Observable<CharteredCarReponseEntity> observable = charteredCarInterface
				.orderInvoicing(requestEntity);
		observable.subscribeOn(Schedulers.io())// IO线程加载数据
				.unsubscribeOn(Schedulers.io())// IO线程取消订阅
				.observeOn(AndroidSchedulers.mainThread())// Android主线程处理返回的数据
				.subscribe(new Subscriber<CharteredCarReponseEntity>() {
					@Override
					public void onCompleted() {
						System.out.print("asd");
						closeWaitingDialog();
					}

					@Override
					public void onError(Throwable e) {
						System.out.print("asd");
						closeWaitingDialog();
						// A failed request leaves the form page and its fields as they were, so
						// the user can submit again.
						showToast("提交失败");
					}

					@Override
					public void onNext(CharteredCarReponseEntity responseEntity) {
						closeWaitingDialog();
						if (responseEntity != null) {
							if (1 == responseEntity.getStatus()) {
								showToast("提交成功");
								// On success the activity returns to the list page and refreshes
								// it, which clears all marks and totals.
								page = 1;
								view_page1.setVisibility(View.VISIBLE);
								view_page2.setVisibility(View.GONE);
								onRefresh();
							} else {
								showToast(responseEntity.getMessage());
							}
						}
					}
				});
	}

	/**
	 * Fetches the last invoice details saved for this phone and city and prefills the header, tax
	 * number and one of the two contact forms; a failed request leaves the form empty.
	 */
	private void getInvoiceInfo() {
		CharteredCarDataEntity entity = new CharteredCarDataEntity();
		entity.setCityCode(CommonFunctions.CityCode);
		entity.setPhone(HttpProcessor.userPhone);

		String str = desUtil.encryptIB(gson.toJson(entity));

		CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
		requestEntity.setData(str);

		CharteredCarInterface charteredCarInterface = CharteredCarRetorfitUtil
				.getRetrofit().create(CharteredCarInterface.class);
		Observable<CharteredCarReponseEntity> observable = charteredCarInterface
				.getLastTimeInvoiceInfo(requestEntity);
		observable.subscribeOn(Schedulers.io())// IO线程加载数据
				.unsubscribeOn(Schedulers.io())// IO线程取消订阅
				.observeOn(AndroidSchedulers.mainThread())// Android主线程处理返回的数据
				.subscribe(new Subscriber<CharteredCarReponseEntity>() {
					@Override
					public void onCompleted() {
						System.out.print("asd");
					}

					@Override
					public void onError(Throwable e) {
						System.out.print("asd");
					}

					@Override
					public void onNext(CharteredCarReponseEntity responseEntity) {
						if (responseEntity != null) {
							if (1 == responseEntity.getStatus()) {
								if (!"".equals(responseEntity.getData())) {
									com.nordalix.mybus.custombus.InvoiceInfoEntity entity = gson.fromJson(
											desUtil.decryptDES_IB(responseEntity
													.getData()),
											com.nordalix.mybus.custombus.InvoiceInfoEntity.class);
									if (entity != null) {
										edt_company.setText(entity
												.getTaitou());
										// A non-empty saved tax number switches the form to
										// company mode and fills that field; otherwise the mode
										// chosen in init stays.
										if (entity.getShuihao() != null
												&& !entity.getShuihao()
														.equals("")) {
											companyType = 1;
											img_company
													.setImageResource(R.drawable.icon_qycz);
											img_peronal
													.setImageResource(R.drawable.icon_qywxz);
											view_suihao
													.setVisibility(View.VISIBLE);
											edt_suihao.setText(entity
													.getShuihao());
										}

										// Stored invoiceType 1 is a paper invoice, the same
										// mapping submit() uses. Any other value is treated as
										// electronic, unless the city allows only paper.
										if (entity.getInvoiceType() == 1) {
											edt_name.setText(entity
													.getContactPerson());
											edt_phone.setText(entity
													.getContactPhone());
											edt_address.setText(entity
													.getContactAddress());
											view_email
													.setVisibility(View.GONE);
											view_contact
													.setVisibility(View.VISIBLE);
											sendType = 2;
											img_dianzi
													.setImageResource(R.drawable.icon_qywxz);
											img_zhizi
													.setImageResource(R.drawable.icon_qycz);
										} else if (CommonfunForCharteresCar.config.getInvoiceType() != 1) {
											edt_email.setText(entity
													.getContactEmail());
											view_email
													.setVisibility(View.VISIBLE);
											view_contact
													.setVisibility(View.GONE);
											img_dianzi
													.setImageResource(R.drawable.icon_qycz);
											img_zhizi
													.setImageResource(R.drawable.icon_qywxz);
											sendType = 1;
										}
									}
								}

							} else {
								showToast(responseEntity.getMessage());
							}
						}
					}
				});
	}

}
