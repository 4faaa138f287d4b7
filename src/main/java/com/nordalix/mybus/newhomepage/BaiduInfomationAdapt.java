/*
 * Binds a mixed feed list to rows of one inflated layout: items of type "news" are drawn in one of
 * several image layouts, and items of type "ad" are filled from one of three ad SDKs. The SDK is
 * chosen by the item's ad entity name together with that SDK's enabled and initialised flags. Ads
 * load asynchronously per position: the first bind of an ad position sends a request, and the load
 * callback stores the result in a map keyed by the position string and calls notifyDataSetChanged.
 * The next bind then shows the cached ad. Positions the user dismisses go into dislikePos and stay
 * hidden on later binds, and an empty list makes getCount drop every cached ad.
 */
package com.nordalix.mybus.newhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.event.GuliInfoEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.scroll.BaseTools;
import com.nordalix.mybus.utils.AdStatisticsUtil;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.BDFeedUtil;
import com.nordalix.mybus.utils.BaseParser;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;

public class BaiduInfomationAdapt extends BaseAdapter {

	private String TAG = "TXVIDEOAD";
	private Activity activity;
	/**
	 * Holder of the row currently being bound; getView reassigns it on every call, so callbacks
	 * that run later must capture their own copy, as the express-ad request does with holder.
	 */
	private ViewHolder viewHolder;
	/**
	 * Loaded express ad views keyed by list position written as a decimal string, e.g. position 4
	 * is stored under "4"; whether an entry exists decides if getView requests an ad or displays
	 * one.
	 */
	private Map <String,NativeExpressADView> adMap = new HashMap<String,NativeExpressADView>();
	/**
	 * Loaded feed ad responses keyed the same way as adMap; an entry exists only after
	 * onNativeLoad has delivered at least one response for that position.
	 */
	private Map <String,NativeResponse> baiduAdMap = new HashMap<String,NativeResponse>();
	/**
	 * Responses already reported and impression-recorded, keyed by the response object itself, so
	 * re-binding the same position does not report it twice; clearAd empties it together with
	 * baiduAdMap.
	 */
	private Map <NativeResponse,String> baiduReportedMap = new HashMap<NativeResponse,String>();
	// 穿山甲
	private Map<String, TTNativeAd> csjAdMap = new HashMap<>();
	/**
	 * Express ads from TTAdSdk keyed by position string; clearAd calls destroy on each value
	 * before clearing the map.
	 */
	private Map<String, TTNativeExpressAd> csjAdMapExp = new HashMap<>();
	/**
	 * The caller's list is held by reference, so changes the caller makes appear on the next
	 * getCount or getView call.
	 */
	private List<BDFeedUtil.BDItem> touTiaoInfoList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Window width and height in pixels, plus 10 dp converted to pixels; image heights are derived
	 * from these, and MyHandler reloads them before a refresh.
	 */
	private int wWidthPixels,wHeightPixels,rightleft_delta;
	/**
	 * Forwarded unchanged to NotifyHandler.enterUrl when a news row is tapped.
	 */
	private boolean ifRtime;
	/**
	 * Placement id of the last request or bind for each SDK; the statistics callbacks read the
	 * field when they fire, so they see whichever id was assigned most recently.
	 */
	private String gdtPlacedid = "",csjPlacedid = "",bdPlacedid = "";
	private DisplayImageOptions options;
	/**
	 * Positions the user has closed; only the key is checked, and getView hides the ad of any
	 * position found here.
	 */
	private Map<Integer,String> dislikePos = new HashMap<Integer,String>();
	/**
	 * Holds the adapter weakly; every message it handles re-reads the screen metrics and refreshes
	 * the list.
	 */
	MyHandler handler = new MyHandler(this);
	/**
	 * Set to true by the first download-progress callback of a download-type express ad.
	 */
	private boolean mHasShowDownloadActive = false;

	/**
	 * Reads the screen metrics once, initialises the shared ImageLoader with its default
	 * configuration, and builds display options that show toutiao_img while loading, for an empty
	 * URI and on failure, caching results in memory and on disk.
	 */
	public BaiduInfomationAdapt(Activity activity, List<BDFeedUtil.BDItem> itemList, boolean isRtime) {

		this.activity = activity;
		this.touTiaoInfoList = itemList;
		wWidthPixels = BaseTools.getWindowWidthPixels(MyApplication.getInstance());
		wHeightPixels =  BaseTools.getWindowHeightPixels(MyApplication.getInstance());
		rightleft_delta =  CommonFunctions.DpiToPx(MyApplication.getInstance(), 10);
		this.ifRtime = isRtime;
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.toutiao_img)
				.showImageForEmptyUri(R.drawable.toutiao_img)
				.showImageOnFail(R.drawable.toutiao_img)
				.cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	/**
	 * Returns the list size; when the list is empty it also calls clearAd, so cached and rendered
	 * ads are released at that point, and any exception from clearing is printed without changing
	 * the returned count.
	 */
	@Override
	public int getCount() {
		try {
			if(touTiaoInfoList.size()==0){
				clearAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return touTiaoInfoList.size();
	}

	@Override
	public Object getItem(int i) {
		return touTiaoInfoList.get(i);
	}


	/**
	 * Rows are recycled through the ViewHolder kept in the view's tag, so every section is hidden
	 * and the ad text cleared first; otherwise a row last used for another item would keep showing
	 * that item's content.
	 */
	@Override
	@SuppressLint("WrongConstant")
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_baiduinformation, null);
			viewHolder.view_right_img = convertView.findViewById(R.id.view_right_img);
			viewHolder.tv_left_title = (TextView) convertView.findViewById(R.id.tv_left_title);
			viewHolder.right_img = (ImageView) convertView.findViewById(R.id.right_img);
			viewHolder.view_three_img = convertView.findViewById(R.id.view_three_img);
			viewHolder.tv_three_title = (TextView) convertView.findViewById(R.id.tv_three_title);
			viewHolder.ll_three_img = convertView.findViewById(R.id.ll_three_img);
			viewHolder.three_img1 = (ImageView) convertView.findViewById(R.id.three_img1);
			viewHolder.three_img2 = (ImageView) convertView.findViewById(R.id.three_img2);
			viewHolder.three_img3 = (ImageView) convertView.findViewById(R.id.three_img3);
			viewHolder.view_large_img = convertView.findViewById(R.id.view_large_img);
			viewHolder.ll_large_img = convertView.findViewById(R.id.ll_large_img);
			viewHolder.tv_large_title = (TextView) convertView.findViewById(R.id.tv_large_title);
			viewHolder.large_img = (ImageView) convertView.findViewById(R.id.large_img);
			viewHolder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
			viewHolder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
			viewHolder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			viewHolder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
			viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
			viewHolder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.view_no_img = convertView.findViewById(R.id.view_no_img);
			viewHolder.tv_noimg_title = (TextView) convertView.findViewById(R.id.tv_noimg_title);
			viewHolder.ll_interested = convertView.findViewById(R.id.ll_interested);
			viewHolder.view_toutiao_info = convertView.findViewById(R.id.view_toutiao_info);
			viewHolder.view_rttime_img = convertView.findViewById(R.id.view_rttime_img);
			viewHolder.rttime_img = (ImageView) convertView.findViewById(R.id.rttime_img);
			viewHolder.tv_rttime_title = (TextView) convertView.findViewById(R.id.tv_rttime_title);

			viewHolder.mediaView = (MediaView) convertView.findViewById(R.id.gdt_media_view);
			viewHolder.play = (Button) convertView.findViewById(R.id.btn_play);

			viewHolder.view_ad = convertView.findViewById(R.id.view_ad);
			viewHolder.view_tencent = convertView.findViewById(R.id.view_tencent);
			viewHolder.tencent_frameLayout = (FrameLayout) convertView.findViewById(R.id.tencent_frameLayout);
			viewHolder.tencent_frameLayout_container = (FrameLayout) convertView.findViewById(R.id.tencent_frameLayout_container);
			viewHolder.iv_closead = convertView.findViewById(R.id.iv_closead);
			viewHolder.chuanshanjia_frameLayout = (FrameLayout) convertView.findViewById(R.id.chuanshanjia_frameLayout);
			viewHolder.view_news = convertView.findViewById(R.id.view_news);

			viewHolder.view_zixuanran = convertView.findViewById(R.id.view_zixuanran);
			viewHolder.img_zixuanr = (ImageView) convertView.findViewById(R.id.img_zixuanr);
			viewHolder.img_zxrlogo = (ImageView) convertView.findViewById(R.id.img_zxrlogo);
			viewHolder.img_zxrclose = convertView.findViewById(R.id.img_zxrclose);
			viewHolder.tv_zxrtitle = (TextView) convertView.findViewById(R.id.tv_zxrtitle);
			viewHolder.tv_zxrsource = (TextView) convertView.findViewById(R.id.tv_zxrsource);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Blanks the self-rendered ad card so a recycled row does not briefly show a previous ad's
		// image or text while a new image loads.
		viewHolder.img_zixuanr.setBackgroundResource(R.drawable.touming);
		viewHolder.img_zixuanr.setImageResource(R.drawable.touming);
		viewHolder.tv_zxrtitle.setText("");
		viewHolder.tv_zxrsource.setText("");
		
		viewHolder.view_large_img.setVisibility(View.GONE);
		viewHolder.view_right_img.setVisibility(View.GONE);
		viewHolder.view_three_img.setVisibility(View.GONE);
		viewHolder.view_no_img.setVisibility(View.GONE);
		viewHolder.view_rttime_img.setVisibility(View.GONE);
		viewHolder.view_toutiao_info.setVisibility(View.GONE);
		viewHolder.view_news.setVisibility(View.GONE);

		viewHolder.view_ad.setVisibility(View.GONE);



		// A "news" item shows the news section and hides the three ad sections before choosing an
		// image layout.
		if (touTiaoInfoList.get(position).getType().equals("news")) {// 普通新闻资讯
			viewHolder.view_news.setVisibility(View.VISIBLE);
			viewHolder.view_ad.setVisibility(View.GONE);
			viewHolder.view_tencent.setVisibility(View.GONE);
			viewHolder.view_zixuanran.setVisibility(View.GONE);

			ViewGroup.LayoutParams ll_three_img_params = viewHolder.ll_three_img.getLayoutParams();
			// Height of the three-image strip: a third of the usable width, times 0.66. Example:
			// width 1080 and delta 30 give 1050 / 3 = 350 (integer division), then 350 * 0.66 =
			// 231 px.
			ll_three_img_params.height = (int) ((wWidthPixels - rightleft_delta) / 3 * 0.66);
			viewHolder.ll_three_img.setLayoutParams(ll_three_img_params);

			ViewGroup.LayoutParams ll_large_img_params = viewHolder.ll_large_img.getLayoutParams();
			// Large image height is 55% of the usable width, e.g. 1050 * 0.55 = 577.5, truncated
			// to 577 px.
			ll_large_img_params.height = (int) ((wWidthPixels - rightleft_delta) * 0.55);
			viewHolder.ll_large_img.setLayoutParams(ll_large_img_params);

			viewHolder.view_large_img.setVisibility(View.GONE);
			viewHolder.view_right_img.setVisibility(View.GONE);
			viewHolder.view_three_img.setVisibility(View.GONE);
			viewHolder.view_no_img.setVisibility(View.GONE);
			viewHolder.view_rttime_img.setVisibility(View.GONE);

			final BDFeedUtil.BDItem item = touTiaoInfoList.get(position);
			try {
				String type = "";
				// The layout code comes from the image count, checked in order: one image with a
				// non-empty big-picture URL, or two images, gives "3" (small right image); three
				// images give "2"; one image whose URL is empty, or whose big-picture URL is
				// empty, gives "0". Any other count leaves type as "", which falls through to the
				// no-image layout.
				if(touTiaoInfoList.get(position).getType().equals("news")){
					int size = item.getItemData().getImages().size();
					if (size == 1 && !item.getItemData().getBigPicUrl().equals("")) {
						type = 3 + "";
					} else if (size == 2) {
						type = 3 + "";
					} else if (size == 3) {
						type = 2 + "";
					} else if (size == 1 && item.getItemData().getImages().get(0).equals("")) {
						type = 0 + ""; // 无图版
					} else if (size == 1 && item.getItemData().getBigPicUrl().equals("")) {
						type = 0 + ""; // 无图版
					}
				} else {
					type = 1 + "";
				}
				if (type.equals(1 + "")) {  // 大图版
					if (touTiaoInfoList.get(position).getType().equals("news")) {
						viewHolder.img_logo.setVisibility(View.GONE);
						viewHolder.view_large_img.setVisibility(View.VISIBLE);
						viewHolder.tv_large_title.setText(item.getItemData().getTitle());
						viewHolder.large_img.setImageResource(R.drawable.toutiao_img);
						viewHolder.img_video.setVisibility(View.GONE);
						viewHolder.tv_video_time.setVisibility(View.GONE);
						String iconUrl = item.getItemData().getImages().get(0);

						if (item.getItemData().getBigPicUrl() != null && !item.getItemData().getBigPicUrl().trim().equals("")) {
							imageLoader.displayImage(iconUrl, (ImageView) convertView.findViewById(R.id.large_img), options);
							viewHolder.large_img.setVisibility(View.VISIBLE);
						} else {
							viewHolder.large_img.setVisibility(View.GONE);
						}

						if (iconUrl.equals("")) {
							viewHolder.img_video.setVisibility(View.VISIBLE);
						}

						if (item.getType().equals("video")) {
							viewHolder.img_video.setVisibility(View.VISIBLE);
							viewHolder.tv_video_time.setVisibility(View.VISIBLE);
							int duration = 0;
							try {
								duration = Integer.parseInt(item.getItemData().getDuration());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// Seconds become m:ss, e.g. 125 gives 2:05 and 600 gives 10:00; an
							// unparseable duration stays 0 and shows 0:00.
							int min = duration / 60;
							int sec = duration % 60;
							if (sec == 0) {
								viewHolder.tv_video_time.setText(min + ":00");
							} else if (sec < 10 && sec > 0) {
								viewHolder.tv_video_time.setText(min + ":0" + sec);
							} else {
								viewHolder.tv_video_time.setText(min + ":" + sec);
							}
						} else {
							viewHolder.img_video.setVisibility(View.GONE);
							viewHolder.tv_video_time.setVisibility(View.GONE);
						}
					}
				} else if (type.equals(2 + "")) { // 多图版
					viewHolder.view_three_img.setVisibility(View.VISIBLE);
					viewHolder.tv_three_title.setText(item.getItemData().getTitle());
					viewHolder.three_img1.setImageResource(R.drawable.toutiao_img);
					viewHolder.three_img2.setImageResource(R.drawable.toutiao_img);
					viewHolder.three_img3.setImageResource(R.drawable.toutiao_img);
					// Type "2" is chosen only when the list holds exactly three URLs, so indices 0
					// to 2 all exist here.
					for (int i = 0; i < 3; i++) {
						String iconUrl = item.getItemData().getImages().get(i);
						switch (i) {
							case 0:
								imageLoader.displayImage(iconUrl, (ImageView) convertView.findViewById(R.id.three_img1), options);
								break;
							case 1:
								imageLoader.displayImage(iconUrl, (ImageView) convertView.findViewById(R.id.three_img2), options);
								break;
							case 2:
								imageLoader.displayImage(iconUrl, (ImageView) convertView.findViewById(R.id.three_img3), options);
								break;
							default:
								break;
						}
					}
				} else if (type.equals(3 + "")) { // 小图版
					android.view.ViewGroup.LayoutParams rightimg_params = viewHolder.right_img.getLayoutParams();
					rightimg_params = viewHolder.right_img.getLayoutParams();
					// The right-hand image uses the same height as one cell of the three-image
					// strip.
					rightimg_params.height = (int) ((wWidthPixels - rightleft_delta) / 3 * 0.66);
					viewHolder.right_img.setLayoutParams(rightimg_params);
					viewHolder.view_right_img.setVisibility(View.VISIBLE);
					viewHolder.tv_left_title.setText(item.getItemData().getTitle());
					viewHolder.right_img.setImageResource(R.drawable.toutiao_img);
					String iconUrl = item.getItemData().getImages().get(0);
					imageLoader.displayImage(iconUrl, (ImageView) convertView.findViewById(R.id.right_img), options);
					//实时
					if(!"".equals(item.getItemData().getTitle())){
						viewHolder.tv_rttime_title.setText(item.getItemData().getTitle());
						viewHolder.tv_rttime_title.setVisibility(View.VISIBLE);
						viewHolder.rttime_img.setImageResource(R.drawable.toutiao_img);
						imageLoader.displayImage(iconUrl, (ImageView) convertView.findViewById(R.id.rttime_img), options);

						float scale = viewHolder.rttime_img.getHeight();
						float scale2 = viewHolder.rttime_img.getWidth();
						// Width divided by height is positive only when the view already has a
						// positive width; a fresh, unmeasured view reports 0 for both, and 0/0 is
						// NaN, so on a first bind the right-image layout stays.
						if(scale2/scale>0){
							ViewGroup.LayoutParams rttimeimg_params = viewHolder.rttime_img.getLayoutParams();
							// One fifth of the screen width, e.g. 1080 / 5 = 216 px.
							rttimeimg_params.height = wWidthPixels/5;
							viewHolder.rttime_img.setLayoutParams(rttimeimg_params);
							viewHolder.view_right_img.setVisibility(View.GONE);
							viewHolder.view_rttime_img.setVisibility(View.VISIBLE);
						}
					}
				} else { // 无图版
					viewHolder.view_no_img.setVisibility(View.VISIBLE);
					viewHolder.tv_noimg_title.setText(item.getItemData().getTitle());
				}
				
				// Label, source and read count are reset before being filled, because a recycled
				// row may still carry values from another item.
				viewHolder.tv_label.setBackground(null);
				viewHolder.tv_label.setVisibility(View.GONE);
				viewHolder.tv_source.setVisibility(View.GONE);
				viewHolder.tv_comment_count.setVisibility(View.GONE);
				if (touTiaoInfoList.get(position).getType().equals("news")) {
					viewHolder.tv_label.setText(item.getItemData().getOuterCate());
					viewHolder.tv_label.setVisibility(View.VISIBLE);
					viewHolder.tv_label.setBackgroundResource(R.drawable.shape_jrtt_label);
					viewHolder.tv_source.setText(item.getItemData().getSource());
					viewHolder.tv_source.setVisibility(View.VISIBLE);
					// A non-numeric read count is treated as 0, so the rest of the binding,
					// including the click listener, still runs.
					long comment_count = BaseParser.parseInt(item.getItemData().getReadCounts());
					viewHolder.tv_comment_count.setText("");
					if(comment_count>0) {
						// Counts from 1 to 9999 are shown as-is, e.g. 532 gives "532次阅读"; counts
						// above 10000 are shown in units of 10000. A count of exactly 10000
						// matches neither branch and leaves the empty text set just above.
						if(comment_count<10000){
							viewHolder.tv_comment_count.setText(comment_count+"次阅读");
						}else if (comment_count>10000) {
							
							// One decimal place, e.g. 123456 / 10000 = 12.3456, formatted as
							// "12.3", then shown as "12.3万次阅读".
							DecimalFormat df = new DecimalFormat("##0.0"); // 格式化
							String p = df.format((float)comment_count/10000);
							viewHolder.tv_comment_count.setText(p+"万次阅读");
						}
						viewHolder.tv_comment_count.setVisibility(View.VISIBLE);
					}
					viewHolder.tv_comment_count.setVisibility(View.GONE);
				} else{
					viewHolder.tv_large_title.setText(item.getItemData().getTitle());
					viewHolder.tv_source.setText(item.getItemData().getSource());
					viewHolder.tv_source.setVisibility(View.VISIBLE);
				}

				if (touTiaoInfoList.get(position).getType().equals("news")) {
					viewHolder.view_toutiao_info.setVisibility(View.VISIBLE);
					viewHolder.tv_time.setText(item.getItemData().getCreateTime());
					viewHolder.tv_time.setVisibility(View.GONE);
					viewHolder.tv_label.setVisibility(View.GONE);
					viewHolder.ll_interested.setVisibility(View.GONE);
					// For the small-image layout ll_interested is removed and ll_interested2 only
					// made invisible, so it still takes its space; the other layouts swap the two.
					if (type .equals(3+"")) {
						viewHolder.ll_interested.setVisibility(View.GONE);
						convertView.findViewById(R.id.ll_interested2).setVisibility(View.INVISIBLE);
					} else {
						viewHolder.ll_interested.setVisibility(View.INVISIBLE);
						convertView.findViewById(R.id.ll_interested2).setVisibility(View.GONE);
					}
				} else {
					viewHolder.view_toutiao_info.setVisibility(View.GONE);
				}

				// Opens the detail URL with HttpProcessor.userPhone appended, then calls the
				// click-tracking URL on a background thread, since Android does not allow network
				// calls on the main thread.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						String strURL = item.getItemData().getDetailUrl() + HttpProcessor.userPhone;
						NotifyHandler.enterUrl(activity, strURL, false,false,false,false,"",ifRtime,false,false,"");

						Thread thread = new Thread() {
							@Override
							public void run() {

								URL url = null;
								HttpURLConnection conn = null;
								InputStream is = null;
								try {
									// Both timeouts are 15 seconds; the response body is read in
									// full and ignored, and the GuliInfoEvent is posted only after
									// the request succeeds, so a malformed URL or IO error skips
									// it.
									url = new URL(item.getItemData().getClickDc());
									conn = (HttpURLConnection) url.openConnection();
									conn.setConnectTimeout(15000);
									conn.setReadTimeout(15000);

									is = new BufferedInputStream(conn.getInputStream());
									readInStream(is);
									sendGuliTask();// 发送上传任务
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									// The stream is closed before the connection is disconnected,
									// each in its own guarded step, so a failed close still lets
									// disconnect run.
									if (is != null) {
										try {
											is.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									if (conn != null) {
										conn.disconnect();
									}
								}
							}
						};

						thread.start();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (touTiaoInfoList.get(position).getType().equals("ad")) {

			viewHolder.view_ad.setVisibility(View.GONE);
			viewHolder.view_tencent.setVisibility(View.GONE);
			viewHolder.view_zixuanran.setVisibility(View.GONE);
			viewHolder.tencent_frameLayout.setVisibility(View.GONE);
			viewHolder.chuanshanjia_frameLayout.setVisibility(View.GONE);

			if(SoftwareVersionControl.gdtSDKNeedInit.equals("1")
					&& ApplicationInitUtil.bInitTencentSDKSuccessed
					&& touTiaoInfoList.get(position).getZiXunAdEntity().getName().equals("tencent")){
				try {
					int int01 = Integer.parseInt(-1 + "");
					int int00 = Integer.parseInt(-2 + "");
					// A default placement id is picked from the result of
					// JRTTAsyncUstil.checkApp(); a non-empty placeId on the item's ad entity
					// replaces it.
					String id = "8040668385129967";
					switch (JRTTAsyncUstil.checkApp()) {
						case 2:
							id = "9080252721293631";
							break;
						case 3:
							id = "4010256771699623";
							break;
						case 4:
							id = "6020462045984358";
							break;
						default:
							break;
					}
					if(!touTiaoInfoList.get(position).getZiXunAdEntity().getPlaceId().equals("")){
						id = touTiaoInfoList.get(position).getZiXunAdEntity().getPlaceId();
					}
					gdtPlacedid = id;
					// With nothing cached for this position the row stays hidden while one ad is
					// requested; the load callback caches it and refreshes the list, and the next
					// bind takes the else branch to display it.
					if(adMap.get(position+"")==null){
						try {
							AdStatisticsUtil.requestGGTJ("feed","tencent",gdtPlacedid,"信息流");
						} catch (Exception e) {
							e.printStackTrace();

						}
						// Captured because the field viewHolder will point to whichever row was
						// bound last by the time the render callbacks run.
						final ViewHolder holder = viewHolder;
						// The size -1 by -2 is the same pair of values as ADSize's full-width and
						// auto-height constants.
						NativeExpressAD nativeExpressAD = new NativeExpressAD(activity,new ADSize(-1,-2), id, new NativeExpressAD.NativeExpressADListener() {
							@Override
							public void onADLoaded(List<NativeExpressADView> list) {
								// Re-checked because the map may have been filled since the
								// request was sent; only the first view of the result list is
								// kept, and the refresh makes getView display it.
								if(adMap.get(position+"")==null){
									adMap.put(position+"",list.get(0));
									notifyDataSetChanged();
								}
							}

							@Override
							public void onRenderFail(NativeExpressADView nativeExpressADView) {
								holder.view_ad.setVisibility(View.GONE);
								holder.view_tencent.setVisibility(View.GONE);
								holder.tencent_frameLayout.setVisibility(View.GONE);
							}

							@Override
							public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
								try {
									// Reports the rendered ad with the title and description bound
									// to the view; a failure to report is printed and does not
									// affect the display.
									AdStatisticsUtil.sendGGTJ("feed","tencent",gdtPlacedid,"","",nativeExpressADView.getBoundData().getTitle(),"信息流",nativeExpressADView.getBoundData().getDesc());
								} catch (Exception e) {
									e.printStackTrace();

								}


							}

							@Override
							public void onADExposure(NativeExpressADView nativeExpressADView) {

							}

							@Override
							public void onADClicked(NativeExpressADView nativeExpressADView) {

							}

							@Override
							public void onADClosed(NativeExpressADView nativeExpressADView) {

							}


							@Override
							public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

							}

							@Override
							public void onNoAD(AdError adError) {

								System.out.print("asd");
							}
						});
						nativeExpressAD.setVideoOption(new VideoOption.Builder()
								.setAutoPlayPolicy(0)
								.setAutoPlayMuted(true)
								.build());
						// Requests a single ad for this position.
						nativeExpressAD.loadAD(1);
					}else {
						// Closing the ad records the position in dislikePos and refreshes, so the
						// next bind hides this position's ad.
						viewHolder.iv_closead.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dislikePos.put(position,"");
								notifyDataSetChanged();
							}
						});
						if(!dislikePos.containsKey(position)){
							NativeExpressADView positionAdView = adMap.get(position+"");
							// The view is re-rendered and attached only when the container is
							// empty or holds another position's ad; binding the same row again
							// leaves the existing view in place.
							if(viewHolder.tencent_frameLayout_container.getChildCount()==0
									|| viewHolder.tencent_frameLayout_container.getChildAt(0)!=positionAdView){
								// A View can have only one parent. This position's ad view is detached
								// from whatever frame holds it before it is added to this row's
								// container.
								if(positionAdView.getParent()!=null){
									((FrameLayout)positionAdView.getParent()).removeAllViews();
								}
								viewHolder.tencent_frameLayout_container.removeAllViews();
								positionAdView.render();
								viewHolder.tencent_frameLayout_container.addView(positionAdView);
							}
							viewHolder.view_ad.setVisibility(View.VISIBLE);
							viewHolder.view_tencent.setVisibility(View.VISIBLE);
							viewHolder.tencent_frameLayout.setVisibility(View.VISIBLE);
						}else{
							viewHolder.view_ad.setVisibility(View.GONE);
							viewHolder.view_tencent.setVisibility(View.GONE);
							viewHolder.tencent_frameLayout.setVisibility(View.GONE);
						}
					}


				} catch (Exception e) {
					// Any failure while requesting or attaching hides this row's ad section
					// instead of propagating out of getView.
					viewHolder.view_ad.setVisibility(View.GONE);
					viewHolder.view_tencent.setVisibility(View.GONE);
					viewHolder.tencent_frameLayout.setVisibility(View.GONE);
				}
			}else if(SoftwareVersionControl.csjSDKNeedInit.equals("1")
					&& ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed
					&& touTiaoInfoList.get(position).getZiXunAdEntity().getName().equals("chuanshanjia")){
				// 穿山甲

				String id = "946214956";
				if(!touTiaoInfoList.get(position).getZiXunAdEntity().getPlaceId().equals("")){
					id = touTiaoInfoList.get(position).getZiXunAdEntity().getPlaceId();
				}

				csjPlacedid = id;

				// With nothing cached, one express ad is requested at the screen width in dp minus
				// 20, e.g. 1080 px at density 3 is 360 dp, giving 340; the height passed is 0.
				if(csjAdMapExp.get(position+"")==null){
					try {
						AdStatisticsUtil.requestGGTJ("feed","chuanshanjia",csjPlacedid,"信息流");
					} catch (Exception e) {
						e.printStackTrace();

					}
					DisplayMetrics displayMetrics = CommonFunctions.getDisplayMetrics(activity);
					int dp_width = CommonFunctions.PxToDpi(activity,displayMetrics.widthPixels)-20;
					AdSlot adSlot = new AdSlot.Builder()
							.setCodeId(id)
							.setSupportDeepLink(true)
							.setAdCount(1)
							.setExpressViewAcceptedSize(dp_width, 0)
							.setImageAcceptedSize(640,320)
							.build();
					try {
						TTAdSdk.getAdManager().createAdNative(MyApplication.getInstance()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener(){
							@Override
							public void onError(int i, String s) {

							}

							@Override
							public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

								// An empty result stores nothing, so the next bind of this
								// position sends a new request.
								if (list == null || list.size() == 0){
									return ;
								}
								TTNativeExpressAd csj_banner = list.get(0);
								// Carousel interval of 8000 ms.
								csj_banner.setSlideIntervalTime(8*1000);
								if(csjAdMapExp.get(position+"")==null){
									// The dislike callback records this position; it is attached
									// before the ad is cached so a dismissal can be handled from
									// the first display.
									BaiduInfomationAdapt.MyTTAdDislikeInteractionCallback csj = new BaiduInfomationAdapt.MyTTAdDislikeInteractionCallback(BaiduInfomationAdapt.this,position);
									csj_banner.setDislikeCallback(activity,csj);
									csjAdMapExp.put(position+"",csj_banner);

									notifyDataSetChanged();
								}
							}
						});
					} catch (Exception e) {

						e.printStackTrace();
					}
				}else{
					if(!dislikePos.containsKey(position)){
						// Listener binding and render happen only when the frame is empty;
						// onRenderSuccess then places the rendered view into the frame.
						if(viewHolder.chuanshanjia_frameLayout.getChildCount()==0){
							bindCsjAdListener(csjAdMapExp.get(position+""),viewHolder.chuanshanjia_frameLayout,viewHolder.view_ad,viewHolder.view_tencent);
							csjAdMapExp.get(position+"").render();
						}
						viewHolder.view_ad.setVisibility(View.VISIBLE);
						viewHolder.view_tencent.setVisibility(View.VISIBLE);
						viewHolder.chuanshanjia_frameLayout.setVisibility(View.VISIBLE);
					}else{
						viewHolder.view_ad.setVisibility(View.GONE);
						viewHolder.view_tencent.setVisibility(View.GONE);
						viewHolder.chuanshanjia_frameLayout.setVisibility(View.GONE);
					}
				}
			}else if(SoftwareVersionControl.baiduSDKNeedInit.equals("1")
						&& ApplicationInitUtil.bInitBaiDuSDKSuccessed
						&& touTiaoInfoList.get(position).getZiXunAdEntity().getName().equals("baidu")){
					// Default placement id chosen from checkApp() as in the branch above, again
					// replaced by a non-empty placeId from the item.
					String id = "6197679";
					switch (JRTTAsyncUstil.checkApp()) {
						case 2:
							id = "5992600";
							break;
						case 3:
							id = "5992629";
							break;
						default:
							break;
					}
					if(!touTiaoInfoList.get(position).getZiXunAdEntity().getPlaceId().equals("")){
						id = touTiaoInfoList.get(position).getZiXunAdEntity().getPlaceId();
					}
					bdPlacedid = id;

					// Closing the card records the position in dislikePos and refreshes, so later
					// binds hide it.
					viewHolder.img_zxrclose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dislikePos.put(position,"");
							notifyDataSetChanged();
						}
					});

					// With no response cached, feed ads are requested using parameters from
					// LoginActivity; the row shows no ad until a response arrives.
					if(baiduAdMap.get(position+"")==null){
						try {
							AdStatisticsUtil.requestGGTJ("feed","baidusdk",bdPlacedid,"信息流");
						} catch (Exception e) {
							e.printStackTrace();
						}
						BaiduNativeManager baiduNativeManager = new BaiduNativeManager(MyApplication.getInstance(), id);
						baiduNativeManager.loadFeedAd(LoginActivity.getBaiDuRequestParameters(false), new BaiduNativeManager.FeedAdListener() {
							@Override
							public void onNativeLoad(List<NativeResponse> list) {
								// Only the first response is kept, and only if this position is
								// still empty when it arrives.
								if(list.size()>0){
									if(baiduAdMap.get(position+"")==null){
										baiduAdMap.put(position+"",list.get(0));

										notifyDataSetChanged();
									}
								}
							}

							@Override
							public void onNativeFail(int i, String s, NativeResponse nativeResponse) {

							}

							@Override
							public void onNoAd(int i, String s, NativeResponse nativeResponse) {

							}

							@Override
							public void onVideoDownloadSuccess() {

							}

							@Override
							public void onVideoDownloadFailed() {

							}

							@Override
							public void onLpClosed() {

							}
						});
					}else{
						try {

							imageLoader.displayImage(baiduAdMap.get(position+"").getIconUrl(), viewHolder.img_zxrlogo, options);
							// The icon URL stands in for the main image when the response's image
							// URL is empty.
							String imageUrl = baiduAdMap.get(position+"").getImageUrl();
							if(imageUrl.equals("")){
								imageUrl = baiduAdMap.get(position+"").getIconUrl();
							}

							// Map.put returns the previous value, so null means this response has
							// not been shown before; statistics and the impression are sent only
							// then, until clearAd empties the map.
							boolean firstBaiduShow = baiduReportedMap.put(baiduAdMap.get(position+""),"")==null;
							try {
								if(firstBaiduShow){
									AdStatisticsUtil.sendGGTJ("feed","baidusdk",bdPlacedid,baiduAdMap.get(position+"").getImageUrl(),"",baiduAdMap.get(position+"").getTitle(),"信息流",baiduAdMap.get(position+"").getDesc());
								}
							} catch (Exception e) {
								e.printStackTrace();

							}

							imageLoader.displayImage(imageUrl, viewHolder.img_zixuanr, options);
							viewHolder.tv_zxrtitle.setText(baiduAdMap.get(position+"").getTitle());
							viewHolder.tv_zxrsource.setText("广告");

							if (touTiaoInfoList.get(position).getType().equals("ad")) {
								viewHolder.view_ad.setVisibility(View.VISIBLE);
							}
							// The impression is recorded once per response. The interaction views
							// are registered on every bind of this position.
							if(firstBaiduShow){
								baiduAdMap.get(position+"").recordImpression(viewHolder.view_zixuanran);
							}
					        // 创建广告交互类 View 和 描述信息
							List<View> clickViews = new ArrayList<>();
					        ArrayList<View> creativeViews = new ArrayList<>();

					        // 将广告交互类 View 放在 clickViews 中
							clickViews.add(viewHolder.view_zixuanran);

					        // Registered on every bind so that clicks on the recycled row's card
					        // go to this position's response.
					        baiduAdMap.get(position+"").registerViewForInteraction(viewHolder.view_zixuanran, clickViews, creativeViews, new NativeResponse.AdInteractionListener() {

								@Override
								public void onAdClick() {
								}

								@Override
								public void onAdUnionClick() {
								}

								@Override
								public void onADExposed() {
								}

								@Override
								public void onADExposureFailed(int i) {
								}

								@Override
								public void onADStatusChanged() {
								}

							});

					        // The card and its logo and close button are shown unless the user
					        // closed this position.
					        if(!dislikePos.containsKey(position)){
								viewHolder.view_zixuanran.setVisibility(View.VISIBLE);
								viewHolder.img_zxrlogo.setVisibility(View.VISIBLE);
								viewHolder.img_zxrclose.setVisibility(View.VISIBLE);
							}else{
								viewHolder.view_zixuanran.setVisibility(View.GONE);
								viewHolder.img_zxrlogo.setVisibility(View.GONE);
								viewHolder.img_zxrclose.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// Any failure while binding the cached response hides the card and the
							// ad section.
							viewHolder.view_zixuanran.setVisibility(View.GONE);
							viewHolder.view_ad.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
			}
			// Ad rows get an empty click listener, replacing one a recycled news row may still
			// carry, so tapping an ad row does not open a previous item's detail URL.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		}
		return convertView;
	}

	/**
	 * Posts an empty GuliInfoEvent on the default EventBus, delivered to whatever subscribers are
	 * registered there.
	 */
	private void sendGuliTask() {
		GuliInfoEvent info = new GuliInfoEvent("");
		EventBus.getDefault().post(info);
	}

	/**
	 * The "\A" delimiter matches only at the start of input, so next() returns the whole stream as
	 * one token; an empty stream returns "".
	 */
	private String readInStream(InputStream inStream) {
		Scanner s = new Scanner(inStream).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * 绑定穿山甲广告监听
	 */
	private void bindCsjAdListener(TTNativeExpressAd ad, FrameLayout chuanshanjia_frameLayout,View view_ad2,View view_tencent2) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {

			}

			@Override
			public void onAdShow(View view, int type) {
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {

				view_ad2.setVisibility(View.GONE);
				view_tencent2.setVisibility(View.GONE);
				chuanshanjia_frameLayout.setVisibility(View.GONE);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				// Earlier children are removed because a frame can hold only the view rendered for
				// its current ad.
				chuanshanjia_frameLayout.removeAllViews();
				chuanshanjia_frameLayout.addView(view);
				try {
					AdStatisticsUtil.sendGGTJ("feed","chuanshanjia",csjPlacedid,"","","","信息流","");
				} catch (Exception e) {
					e.printStackTrace();

				}
				view_ad2.setVisibility(View.VISIBLE);
				view_tencent2.setVisibility(View.VISIBLE);
				chuanshanjia_frameLayout.setVisibility(View.VISIBLE);
			}
		});
		// 仅下载类广告设置下载监听
		if (ad.getInteractionType() != 4){
			return;
		}
		//下载监听设置
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				// Records only that a download has started; later progress calls leave the flag as
				// it is.
				if (!mHasShowDownloadActive) {
					mHasShowDownloadActive = true;
				}
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}

			@Override
			public void onInstalled(String fileName, String appName) {
			}
		});
	}

	/**
	 * Dislike callback that holds the adapter weakly, so the callback alone does not keep it
	 * reachable, and remembers the position it was created for.
	 */
	private static class MyTTAdDislikeInteractionCallback implements
			TTAdDislike.DislikeInteractionCallback {
		final WeakReference<BaiduInfomationAdapt> adaptRef;
		int position;
		public MyTTAdDislikeInteractionCallback(BaiduInfomationAdapt adapt,int position) {
			adaptRef = new WeakReference<>(adapt);
			this.position = position;
		}

		@Override
		public void onSelected(int position2, String value, boolean enforce) {
			// Only the reason text "不感兴趣" hides the ad; a null or any other reason is ignored, and
			// nothing happens if the adapter has already been collected.
			if(value!=null){
				if(value.equals("不感兴趣")){
					BaiduInfomationAdapt adapt = adaptRef.get();
					if (adapt != null) {
						adapt.dislikePos.put(position,"");
						adapt.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		public void onShow() {

		}

		@Override
		public void onCancel() {

		}
	}


	// 取消广告处理
	public void clearAd(){
		adMap.clear();
		baiduAdMap.clear();
		baiduReportedMap.clear();
		try {
			//释放原生广告资源
			for (TTNativeAd ttNativeAd : csjAdMap.values()) {
				if (null != ttNativeAd) {
					ttNativeAd.destroy();
				}
			}
			csjAdMap.clear();

			//释放原生模板广告资源
			for (TTNativeExpressAd ad : csjAdMapExp.values()) {
				if (null != ad) {
					ad.destroy();
				}
			}
			csjAdMapExp.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The position itself serves as the item id.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}


	/**
	 * One instance per inflated row, stored in the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {


		public ImageView right_img;
		public View  view_right_img;//右图
		public TextView  tv_left_title;// 左标题
		public ImageView three_img1;
		public ImageView three_img2;
		public ImageView three_img3;
		public View  view_three_img;//3图
		public View  view_large_img;//大图
		public TextView  tv_large_title;//大标题
		public ImageView large_img;
		public TextView  tv_three_title;//3图标题
		public TextView  tv_noimg_title;//无图标题
		public ImageView  img_logo;//logo
		public ImageView  img_video;//视频按钮
		public TextView  tv_video_time;//视频时长
		public TextView  tv_label;//标签
		public TextView  tv_source;//来源
		public TextView  tv_comment_count;//阅读数
		public TextView  tv_time;//时间
		public View  ll_interested;//不感兴趣
		public View  view_no_img;//无图
		public View  view_toutiao_info;//头条信息
		public TextView  tv_rttime_title;// 实时左标题
		public ImageView  rttime_img;// 实时右图
		public View  view_rttime_img;// 实时右图
		public View  ll_large_img;//大图
		public View  ll_three_img;//3图

		public MediaView mediaView;
		public Button play;
		public View view_ad,view_tencent;
		public FrameLayout tencent_frameLayout,chuanshanjia_frameLayout,tencent_frameLayout_container;
		public View iv_closead;

		// 信息流
		public View view_news;

		// 自渲染
		public View view_zixuanran;
		public View img_zxrclose;
		public ImageView img_zixuanr,img_zxrlogo;

		public TextView tv_zxrtitle,tv_zxrsource;

	}


	/**
	 * Handles any message by reloading the screen metrics and refreshing the list, skipping the
	 * work when the adapter has been collected or its activity is finishing or destroyed.
	 */
	public static class MyHandler extends Handler{
		private final WeakReference<BaiduInfomationAdapt> mBaiduInfomationAdapt;

		public MyHandler(BaiduInfomationAdapt adapt){
			mBaiduInfomationAdapt = new WeakReference<BaiduInfomationAdapt>(adapt);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final BaiduInfomationAdapt adapt = mBaiduInfomationAdapt.get();
			if (adapt == null || adapt.activity == null ||
					adapt.activity.isDestroyed() ||
					adapt.activity.isFinishing()) {
				return;
			}
			adapt.wWidthPixels = BaseTools.getWindowWidthPixels(MyApplication.getInstance());
			adapt.wHeightPixels =  BaseTools.getWindowHeightPixels(MyApplication.getInstance());
			adapt.rightleft_delta =  CommonFunctions.DpiToPx(MyApplication.getInstance(), 10);
			adapt.notifyDataSetChanged();
		}
	}

}
