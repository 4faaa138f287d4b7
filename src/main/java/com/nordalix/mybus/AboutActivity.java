/*
 * Shows the contact screen: a list of contact rows built from static settings in CommonFunctions
 * and SoftwareVersionControl, plus an address box whose text is opened through NotifyHandler.
 * onCreate checks environment data, wires the row click listener, fills the list through
 * initListView and getItemsList, and prefills the box from the static test_url. Each row map
 * carries a ClickType string that the click listener reads to pick an action such as dialing,
 * opening a web address or copying text. An ad is placed in frameLayout_ad once, on the first gain
 * of window focus.
 */
package com.nordalix.mybus;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends BaseActivity {
	private ListView listView = null;
	private LinearLayout ll_bottom;
	private TextView tv_address;
	private TextView tv_ok;
    /**
     * Static, so the last address entered outlives this activity for as long as the process lives
     * and is put back in the box the next time the screen opens.
     */
    static private String test_url="";

	static String getTestUrl() {
		return test_url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		// Returns before any view lookup when checkEnvData reports false, so none of the setup
		// below runs for a screen that is being closed.
		if (CommonFunctions.checkEnvData(this) == false) {
			finish();
			return;
		}
		setTopBarVisible(View.GONE);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_bottom.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.textLV);
		listView.setDividerHeight(1);

		setOnListViewItemClickListener();

		final TextView viewTitle = (TextView) findViewById(R.id.title);
		viewTitle.setText("联系我们");

		initListView();

		tv_address = (AutoCompleteTextView) findViewById(R.id.tv_address);
		tv_address.setText(test_url);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the raw text before checking it. The trim only decides whether to open
				// it: an entry of only spaces is kept but not opened, while a padded address is
				// opened with its spaces.
				test_url = tv_address.getText().toString();
                if(!getTestUrl().trim().equals("")){
                    NotifyHandler.enterUrl(AboutActivity.this, getTestUrl(), true, true, false, false, "", false, false, false, "");
                }
			}
		});
	}


	private void initListView() {
		final List<Map<String, Object>> items = getItemsList();
		final SimpleAdapter adapter = new SimpleAdapter(this, items,
				R.layout.about_listitem, new String[] { "Info", "RightIcon", "content" },
				new int[] { R.id.textview1, R.id.icon_list_btn_right, R.id.content });

		// Makes an image view visible only when its row supplies a non-null value. Every branch
		// returns false, so SimpleAdapter still performs its own binding for every view
		// afterwards.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if ((view instanceof ImageView) == true) {
					if (data != null) {
						ImageView image = (ImageView) view;
						image.setVisibility(View.VISIBLE);
						return false;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		});

		listView.setAdapter(adapter);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// bFirstEnter comes from BaseActivity. Clearing it here makes the ad setup run on the
		// first focus gain only, not each time focus comes back.
		if (bFirstEnter) {
			bFirstEnter = false;

			// Tries the big ad first and falls back to the small one only when the big one returns
			// null. The frame is made visible only when one of the two calls returns non-null.
			if (initBigAdByTypeLocal("联系我们大图", R.id.frameLayout_ad, false, "49") == null) {
				if (initSmallAdByTypeLocal("联系我们小图", R.id.frameLayout_ad, false, "50") != null) {
					findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
			}
		}
	}

	public static String getYYTG() {
		return CommonFunctions.tuiguang;
	}

	private String getKFDH() {
		String kfdh = CommonFunctions.gongjiao_tel;
		"".equalsIgnoreCase(CommonFunctions.companyMobiles);

		return kfdh;
	}

	private List<Map<String, Object>> getItemsList() {

		String msg2 = "";
		if (CommonFunctions.quanweishuju.equals("")) {
		} else {
			msg2 = "权威数据：  " + CommonFunctions.quanweishuju;
		}

		String msg = "";

		if (!getYYTG().equals("")) {
			msg = msg + "运营推广：  " + getYYTG() + "\n";
		}

		String msg0 = msg + msg2;

		if (getString(R.string.app_name).equals("顺义公交") && CommonFunctions.CityCode.equals("010_01")) {
			msg0 = "运营推广：  " + getYYTG() + "\n权威数据：  " + CommonFunctions.quanweishuju + "\n技术提供：  示例技术团队";
		}

		String msg3 = getKFDH();

		String wxcs = (CommonFunctions.WXCS.trim().equals("")) ? CommonFunctions.Default_WXCS : CommonFunctions.WXCS.trim();
		try {
			if (CommonFunctions.WXCS.equalsIgnoreCase("http://wap.bus.example")) {
				wxcs = "wap.bus.example";
			}

		} catch (Exception e) {

		}
		String msg6 = "";
		if (CommonFunctions.bIsMostNewVerCode == true) {
			msg6 = "您当前安装的已是最新版！";
		} else {
			msg6 = "发现新版本:   " + SoftwareVersionControl.newVerName + "    版本编号：  " + SoftwareVersionControl.newVerCode;
		}

		String msg7 = "当前版本：  " + SoftwareVersionControl.getLocalVerName() + "    版本编号：  " + SoftwareVersionControl.getLocalVerCode() + "\n" + msg6;

		// Rows are added in a fixed order: customer phone (only when set), app support, website,
		// then payment code (only when enabled for the current city).
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		Map<String, Object> item = new HashMap<String, Object>();

		// getKFDH returns CommonFunctions.gongjiao_tel, so this row appears only when that number
		// is non-empty. Its ClickType 6 dials the same number through callPhone.
		if (!getKFDH().equals("")) {
			item = new HashMap<String, Object>();
			item.put("Info", "失物招领及发车班次咨询");
			item.put("RightIcon", null);
			item.put("content", msg3);
			item.put("ClickType", "6");
			items.add(item);
		}

		item = new HashMap<String, Object>();
		item.put("Info", "APP使用及系统问题咨询");
		item.put("RightIcon", null);
		// The same fixed number that ClickType 7 puts into the dialer.
		item.put("content", "000-0000000");
		item.put("ClickType", "7");
		items.add(item);

		item = new HashMap<String, Object>();
		item.put("Info", "官方网站");
		item.put("RightIcon", null);
		item.put("content", wxcs);
		item.put("ClickType", "5");
		items.add(item);

		// The payment-code row needs two things: a non-empty saomakf, and a zhanpai_bottom JSON
		// whose city lists allow the current city.
		if (!SoftwareVersionControl.saomakf.equals("")) {
			boolean bdis = false;
			try {
				Gson gson = new Gson();
				// If parsing throws or yields null, bdis stays false and the row is left out.
				JRTTAsyncUstil.ButtonEntity mButtonEntity = gson.fromJson(SoftwareVersionControl.zhanpai_bottom, JRTTAsyncUstil.ButtonEntity.class);
				if (mButtonEntity != null) {
					bdis = Utils_2.checkCurrentCityDisplayOrUndisplay(mButtonEntity.getDisplaycitys(), mButtonEntity.getUndisplaycitys());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bdis) {
				item = new HashMap<String, Object>();
				item.put("Info", "付款码账户咨询");
				item.put("RightIcon", null);
				item.put("content", SoftwareVersionControl.saomakf);
				item.put("ClickType", "11");
				items.add(item);
			}
		}

		return items;
	}

	private void setOnListViewItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> data = (HashMap<String, String>) listView.getItemAtPosition(position);

				String msg1;
				// Any exception ends the click quietly. For example, a row without ClickType fails
				// on equalsIgnoreCase and does nothing.
				try {
					msg1 = data.get("ClickType");
					if (msg1.equalsIgnoreCase("1")) {
						displayLawDialog();
					} else if (msg1.equalsIgnoreCase("2")) {
						NotifyHandler.enterUrl(AboutActivity.this, CommonFunctions.weibo, true, true, false, true, "", false, false, false, "");
					} else if (msg1.equalsIgnoreCase("3")) {
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else if (msg1.equalsIgnoreCase("4")) {
						String msg = getResources().getString(R.string.app_name);
						String message = CommonFunctions.getShareMsg(AboutActivity.this) + "\n" + CommonFunctions.WXCS;
						CommonFunctions.shareUrl(AboutActivity.this, msg, message, CommonFunctions.WXCS, "");
					} else if (msg1.equalsIgnoreCase("5")) {
						// Falls back to Default_WXCS in the same way as the list text. When WXCS
						// is not blank, however, the untrimmed value is opened rather than the
						// shortened text shown in the row.
						NotifyHandler.enterUrl(AboutActivity.this, CommonFunctions.WXCS.trim().equals("") ? CommonFunctions.Default_WXCS : CommonFunctions.WXCS, false, true, false, true, "", false, false, false, "");
					} else if (msg1.equalsIgnoreCase("6")) {
						callPhone(getKFDH(), R.id.ll_setting, "公交客服", "、");
					} else if (msg1.equalsIgnoreCase("7")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-0000000"));
						startActivity(intent);
					} else if (msg1.equalsIgnoreCase("8")) {
						if (HttpProcessor.checkUserLogin()) {
							Intent intent_web = new Intent(AboutActivity.this, WebViewActivity_X5.class);
							intent_web.putExtra("HomeUrl", "http://uc.bus.example:8099/index.html");
							intent_web.putExtra("duibaUrl", true);
							intent_web.putExtra("wyc", true);
							intent_web.putExtra("DisplayBottom", false);
							intent_web.putExtra("DisplayShareMenu", false);
							intent_web.putExtra("DispalyTitle", false);
							startActivity(intent_web);
						} else {
							CommonFunctions.dispalyRegisterAndLogin(AboutActivity.this);
						}

					} else if (msg1.equalsIgnoreCase("9")) {
						copyContent(data);
					} else if (msg1.equalsIgnoreCase("10")) {
						copyContent(data);
					} else if (msg1.equalsIgnoreCase("11")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SoftwareVersionControl.saomakf));
						startActivity(intent);
					}
				} catch (Exception e) {
					return;
				}
			}
		});
	}

	/**
	 * 查看法律条款
	 */
	public void displayLawDialog() {
		String content = CommonFunctions.ReadLawServiceFile(this, "lawservice.txt");
		// The dialog cannot be cancelled, so the user must press one of the two buttons. Either
		// choice writes bLawDegreed and persists it through PreParam.Save.
		new CustomDialog.Builder(this).setTitle("用户须知").setMessage(content).setContentCenter(false).setPositiveButton("同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonFunctions.bLawDegreed = true;
				PreParam.Save(AboutActivity.this);
			}
		}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonFunctions.bLawDegreed = false;
				PreParam.Save(AboutActivity.this);
				// Rejecting saves the refusal before exiting the app through the home page
				// activity's static reference, then closes this screen.
				NewHomePageActivity.activity.exitApp();
				AboutActivity.this.finish();
			}
		}).setCancelable(false).create().show();
	}

	@SuppressWarnings("deprecation")
	private void copyContent(HashMap<String, String> data) {
		try {
			ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			// ClickType "10" copies SoftwareVersionControl.thtkf instead of the row's text. Every
			// other caller copies the row's "content" value.
			if (data.get("ClickType").equalsIgnoreCase("10")) {
				cm.setText(SoftwareVersionControl.thtkf);
				showToast("已复制");
				return;
			}

			cm.setText(data.get("content"));
			showToast("已复制微信公众号");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
