/*
 * Image ad slot for subclasses. onCreate reads the slot arguments, and onCreateView inflates
 * base_layout_ad and calls loadAd at once. loadAd takes the entries for prefixType from
 * Utils_2.getAdTypeList. It shows the first entry that has an image url and is not in
 * CommonFunctions.invalidNewsItemList. Otherwise it falls back to the default image or hides the
 * slot. closeAd sets bAdAlive to false and adds the shown entry to that list, so later loadAd
 * calls do nothing and skip that entry. setRushAd reloads only on a false-to-true change.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.pddsdk.adstatistic.ADStatistic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片广告位的公共部分（小图 AdFragment、大图 BigAdFragment_New）。
 * 参数：thirdNames / placedIds（广告位上各平台与编号）、tab（位置说明）、prefixType（广告位编号）、
 * showDefaultBackground（没有广告时是否显示默认图）。
 * 广告位上本应用自己的图片广告（有图片地址的条目）直接显示；第三方平台的广告由各平台的渲染类放进 ad_frameLayout
 */
public class BaseAdFragment extends Fragment {
	/**
	 * Set in onAttach only when the context is an Activity. showImageAd and setPaddingToAd use it.
	 */
	public Activity mActivity;
	public LinearLayout ll_ad;
	public FrameLayout ad_frameLayout;
	public View gdt_selfrender_fragment;
	public View baidu_selfrender_feed_ad;
	public View view_busad;
	public ImageView iv_default_background;
	public View ll_closead;
	// 当前显示的广告
	public NewsItem maxECMPNewsItem = null;
	// 用户没有关闭广告
	public boolean bAdAlive = true;

	protected ArrayList<String> thirdNames = new ArrayList<String>();
	protected ArrayList<String> placedIds = new ArrayList<String>();
	protected String tab = "";
	protected String prefixType = "";
	protected boolean showDefaultBackground = false;
	/**
	 * Starts true, so a first setRushAd(true) does not reload. A reload needs a false before the
	 * true.
	 */
	private boolean bRushAd = true;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// An argument replaces a default list only when it is present, so the fields never
			// become null.
			if (args.getStringArrayList("thirdNames") != null) {
				thirdNames = args.getStringArrayList("thirdNames");
			}
			if (args.getStringArrayList("placedIds") != null) {
				placedIds = args.getStringArrayList("placedIds");
			}
			tab = args.getString("tab", "");
			prefixType = args.getString("prefixType", "");
			showDefaultBackground = args.getBoolean("showDefaultBackground", false);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_layout_ad, container, false);
		ll_ad = (LinearLayout) view.findViewById(R.id.ll_ad);
		ad_frameLayout = (FrameLayout) view.findViewById(R.id.ad_frameLayout);
		gdt_selfrender_fragment = view.findViewById(R.id.gdt_selfrender_fragment);
		baidu_selfrender_feed_ad = view.findViewById(R.id.baidu_selfrender_feed_ad);
		view_busad = view.findViewById(R.id.view_busad);
		iv_default_background = (ImageView) view.findViewById(R.id.iv_default_background);
		ll_closead = view.findViewById(R.id.ll_closead);
		ll_closead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAd();
			}
		});
		loadAd();
		return view;
	}

	/**
	 * 取广告位上本应用自己的图片广告显示；没有时按 showDefaultBackground 显示默认图或隐藏
	 */
	public void loadAd() {
		// Before onCreateView, or after the user closed the ad, the call returns without change.
		if (ll_ad == null || !bAdAlive) {
			return;
		}
		NewsItem item = null;
		List<NewsItem> list = new ArrayList<NewsItem>();
		// With an empty prefixType the list stays empty, so the fallback below runs.
		if (prefixType != null && !prefixType.equals("")) {
			Utils_2.getAdTypeList(list, prefixType);
		}
		for (NewsItem newsItem : list) {
			if (newsItem.getImgurl() != null && !newsItem.getImgurl().equals("")
					&& !CommonFunctions.invalidNewsItemList.contains(newsItem)) {
				item = newsItem;
				break;
			}
		}
		if (item == null) {
			maxECMPNewsItem = null;
			// Clears any image from an earlier load, so an ad that is no longer valid is not left
			// on screen.
			ad_frameLayout.removeAllViews();
			iv_default_background.setVisibility(showDefaultBackground ? View.VISIBLE : View.GONE);
			ll_closead.setVisibility(View.GONE);
			ll_ad.setVisibility(showDefaultBackground ? View.VISIBLE : View.GONE);
			return;
		}
		showImageAd(item);
	}

	private void showImageAd(final NewsItem item) {
		maxECMPNewsItem = item;
		ImageView imageView = new ImageView(mActivity);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(createImageLayoutParams());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.FEED, ADStatistic.STATISTIC_TYPE.CLICK, item);
				NotifyHandler.handleNewsItemClick(mActivity, item, false, false);
			}
		});
		// The new image goes in at index 0 and everything after it is removed. For example, [old]
		// becomes [new, old] and then [new]. Any other child of ad_frameLayout is dropped as well.
		ad_frameLayout.addView(imageView, 0);
		removeBottomView(ad_frameLayout);
		// The image loads with the application context, so the request is tied to the app rather
		// than to this fragment's lifecycle.
		Glide.with(mActivity.getApplicationContext()).load(item.getImgurl()).into(imageView);
		iv_default_background.setVisibility(View.GONE);
		// The close control is shown only when the entry's canCloseFlag is "1".
		ll_closead.setVisibility("1".equals(item.getCanCloseFlag()) ? View.VISIBLE : View.GONE);
		ll_ad.setVisibility(View.VISIBLE);
		ad_frameLayout.setVisibility(View.VISIBLE);
		setPaddingToAd();
		// One SHOW statistic is sent for each showImageAd call. The click handler sends CLICK
		// before it handles the entry.
		Utils_2.sendADStatistic(ADStatistic.STATISTIC_SCENE.FEED, ADStatistic.STATISTIC_TYPE.SHOW, item);
	}

	/**
	 * 广告图的大小：由小图、大图各自决定
	 */
	protected FrameLayout.LayoutParams createImageLayoutParams() {
		// The default fills the width and wraps the height. Subclasses override this to size their
		// image.
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 用户关闭广告：本次不再显示
	 */
	public void closeAd() {
		bAdAlive = false;
		// Adding the shown entry to the shared list makes later loadAd calls skip it.
		if (maxECMPNewsItem != null) {
			CommonFunctions.invalidNewsItemList.add(maxECMPNewsItem);
		}
		if (ll_ad != null) {
			ll_ad.setVisibility(View.GONE);
		}
	}

	/**
	 * 页面重新可见（true）时重新取广告，不可见（false）时不再刷新
	 */
	public void setRushAd(boolean bRushAd) {
		// Reloads only on a false-to-true change and only while attached. For example, false then
		// true reloads, but true then true does not.
		boolean becameVisible = bRushAd && !this.bRushAd;
		this.bRushAd = bRushAd;
		if (becameVisible && isAdded()) {
			loadAd();
		}
	}

	/**
	 * 新加的广告放在第一个，去掉后面旧的
	 */
	public void removeBottomView(ViewGroup container) {
		if (container == null) {
			return;
		}
		// Removes from the end until only the child at index 0 is left. An empty or single-child
		// container is left as it is.
		while (container.getChildCount() > 1) {
			container.removeViewAt(container.getChildCount() - 1);
		}
	}

	/**
	 * 广告两侧留出间距
	 */
	public void setPaddingToAd() {
		if (ll_ad != null && mActivity != null) {
			int padding = CommonFunctions.DpiToPx(mActivity, 10);
			// The side padding is p, the value DpiToPx returns for 10. Top and bottom get p / 2
			// with integer division, so p = 25 gives 12.
			ll_ad.setPadding(padding, padding / 2, padding, padding / 2);
		}
	}

	/**
	 * 不喜欢广告：会员可以免广告，这里提示后关闭
	 */
	public void showVipShadow(View adView) {
		ToastUtil.show("开通会员可免除广告");
		// The toast is shown first, then the ad is closed the same way as with the close control.
		closeAd();
	}

	/**
	 * 去掉已经结束的线程
	 */
	public static void removeNotAliveThread(List<Thread> threads) {
		if (threads == null) {
			return;
		}
		// The iteration holds the list's lock, so other code that synchronizes on the same list
		// cannot change it meanwhile. Removing through the iterator avoids a
		// ConcurrentModificationException.
		synchronized (threads) {
			Iterator<Thread> iterator = threads.iterator();
			while (iterator.hasNext()) {
				Thread t = iterator.next();
				// Null entries are removed along with threads that have finished.
				if (t == null || !t.isAlive()) {
					iterator.remove();
				}
			}
		}
	}
}
