/*
 * Runs the about-us screen: it shows the installed version and public account name, sends taps on
 * its text entries to web pages, the contact screen or a version check, and loads an ad once on
 * first focus. A version check starts when SoftwareVersionControl is constructed with
 * updateUiRunnable. That runnable later reads the static SoftwareVersionControl.updateUICmdType to
 * choose a dialog or toast, and it calls through the svc field at that moment. onCreate starts a
 * check on its own when the launching intent carries a VersionCode above the installed one.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.utils.CheckNewTip;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private SoftwareVersionControl svc;
	private Context context;

	/**
	 * Passed into each SoftwareVersionControl created here. It reads svc when it runs, so it uses
	 * whichever instance was assigned last.
	 */
	Runnable updateUiRunnable = new Runnable() {

		@SuppressLint("WrongConstant")
		@Override
		public void run() {
			try {
				switch (SoftwareVersionControl.updateUICmdType) {
					case 3:// 检测到新版本
						svc.FindNewVer_Dialog();
						break;
					case 4:
						// For result 4, the new-version dialog is still shown when checkupdatemode
						// is "1"; any other value, or null, shows a toast instead.
						if (CommonFunctions.checkupdatemode != null && CommonFunctions.checkupdatemode.equals("1")) {
							svc.FindNewVer_Dialog();
						} else {
							ToastUtil.show("已是最新版");
						}
						break;
					case -4:
						showToast(getResources().getString(R.string.please_check_networks));
					default:
						break;
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity_new);
		this.context = this;
		if (getIntent().getStringExtra("VersionCode") != null) {
			// Compares the extra as an integer with the installed code. For example, "120" against
			// 115 starts a check, while "115" only shows a toast. This runs before the environment
			// check below.
			if (Integer.parseInt(getIntent().getStringExtra("VersionCode")) > SoftwareVersionControl.getLocalVerCode()) {
				svc = new SoftwareVersionControl(this, updateUiRunnable, true, false, true);
			} else {
				showToast("您已经是最新版本！");
			}
		}

		try {
			if (CommonFunctions.checkEnvData(this) == false) {
				finish();
				return;
			}
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化自定义页面布局
	 */
	private void initComponents() {
		initTextView();
		initImageView();
	}

	/**
	 * 初始化图片
	 */
	private void initImageView() {
		ImageView version_new = (ImageView) findViewById(R.id.version_new);
		version_new.setVisibility(CheckNewTip.HasNewVerTip() ? View.VISIBLE : View.GONE);
		// 设置不可见
		ImageView menu = (ImageView) findViewById(R.id.menu);
		// INVISIBLE hides the menu icon but keeps its layout space, unlike GONE.
		menu.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化TextView布局
	 */
	private void initTextView() {
		// 关于我们标题
		final TextView title = (TextView) findViewById(R.id.title);
		title.setText("关于我们");
		// 顶部
		final TextView weixin_gzh = (TextView) findViewById(R.id.weixin_gzh);
		weixin_gzh.setText("微信公众号：" + CommonFunctions.gongzhonghao);
		final TextView version = (TextView) findViewById(R.id.version);
		String versionName = SoftwareVersionControl.getLocalVerName();
		int versionCode = SoftwareVersionControl.getLocalVerCode();
		// 显示版本编号
		version.setText("V" + versionName + " (" + versionCode + ")");
		final TextView introduce = (TextView) findViewById(R.id.introduce);
		final TextView check_version = (TextView) findViewById(R.id.check_version);
		final TextView link_us = (TextView) findViewById(R.id.link_us);
		// 中间
		final TextView service = (TextView) findViewById(R.id.service);
		final TextView privacy = (TextView) findViewById(R.id.privacy);
		final TextView migu = (TextView) findViewById(R.id.migu);

		// Only these five views route their clicks to onClick.
		check_version.setOnClickListener(this);
		link_us.setOnClickListener(this);
		introduce.setOnClickListener(this);
		service.setOnClickListener(this);
		privacy.setOnClickListener(this);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (bFirstEnter) {
			bFirstEnter = false;

			if (initBigAdByTypeLocal("关于我们大图", R.id.frameLayout_ad, false, "47") == null) {
				if (initSmallAdByTypeLocal("关于我们小图", R.id.frameLayout_ad, false, "48") != null) {
					findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.frameLayout_ad).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Drops the tap when Utils_2.doubleClick() reports true.
		if (Utils_2.doubleClick()) {
			return;
		}
		try {
			switch (v.getId()) {
				case R.id.introduce:
					String url = "http://www.bus.example";
					// Builds for this package name open a different introduction address from the
					// default one.
					if (getPackageName().equals("com.nordalix.mybustz")) {
						url = "http://m.bus.example/tzdl";
					}
					// 介绍页
					NotifyHandler.enterUrl(context, url, false, true, false, true, "", false, false, false, "");
					break;
				//检查新版本
				case R.id.check_version:
					checkVersion();
					break;
				case R.id.link_us:
					startActivity(new Intent(context, AboutActivity.class));
					break;
				case R.id.service:
					// 传递用户协议页面的链接
					Intent intent = new Intent(context, AboutUsWebviewActivity.class);
					intent.putExtra("title", "用户协议");
					intent.putExtra("url", MyApplication.getLawHtmlAddress(context));
					startActivity(intent);
					break;
				case R.id.privacy:
					// 传递隐私政策页面的链接
					Intent intent_privacy = new Intent(context, AboutUsWebviewActivity.class);
					intent_privacy.putExtra("title", "隐私政策");
					intent_privacy.putExtra("url", MyApplication.getPrivacyHtmlAddress(context));
					startActivity(intent_privacy);
					break;

				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens LawServiceActivity with the title and fileName extras.
	 */
	private void toLawServiceActivity(String title, String fileName) {
		Intent intent = new Intent(context, LawServiceActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("fileName", fileName);
		startActivity(intent);
	}

	private void checkVersion() {
		try {
			// Replaces svc before the check can report back, so updateUiRunnable acts on this new
			// instance.
			svc = new SoftwareVersionControl(this, updateUiRunnable, false, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
