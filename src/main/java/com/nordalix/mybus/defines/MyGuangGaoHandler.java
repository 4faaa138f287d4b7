/*
 * Drives a single rotating ad image inside a fragment view. The constructor binds the ImageView
 * R.id.img_golbsad, initialises the ImageLoader and, in small-picture mode, shuffles the items.
 * startAutoSwitchThead runs a background loop that picks the next item every five seconds and
 * posts it to AutoSwitchHandler. That handler loads the image, wires a click to NotifyHandler and,
 * at most once per item, sends an exposure report through baoguangHandler to AdDisplayHandler. The
 * loop ends when setStopSwitchThread is called or when the activity is finishing or destroyed.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.Utils_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class MyGuangGaoHandler {
	/**
	 * Static, so these switches apply to every instance: one for big-picture mode, one for
	 * small-picture mode.
	 */
	public static boolean bDisplayBigGallery = true;
	public static boolean bDisplaySmallGallery = true;
	private Activity context = null;
	private Vector<IGuangGaoItem> imgsItemVector;
	private View layout_gallery;
	private MyGallery gallery;
	private LinearLayout gallery_number;

	/**
	 * Index of the item posted last; it is incremented before use, so with three items the order
	 * is 1, 2, 0, 1.
	 */
	private int bigImgIndex = 0;
	private AutoSwitchHandler autoSwitchHandler = new AutoSwitchHandler();
	private boolean bStopImageRoll = false;
	private boolean bJustPressedUp = false;
	private boolean bBigPicture = true; // 大图还是小图广告
	private boolean bDisplayNumber = true; // 是否显示下面的数字
	public boolean bStopSwitchThread = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Receives a list of items in msg.obj and reports it through AdDisplayHandler.baoGuangUrl with
	 * the flag set to true.
	 */
	private Handler baoguangHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List items = (List) msg.obj;
			AdDisplayHandler.baoGuangUrl(items,true);
		}
	};
	private DisplayImageOptions options;
	private ImageView img_busad;
	private View view_fragment;

	public MyGuangGaoHandler(Activity context, Vector<IGuangGaoItem> imgsItemVector,
							 boolean bBigPicture, boolean bDisplayNumber, View view_fragment) {
		this.view_fragment = view_fragment;
		this.context = context;
		this.imgsItemVector = imgsItemVector;
		this.bBigPicture = bBigPicture;
		this.bDisplayNumber = bDisplayNumber;
		img_busad = view_fragment.findViewById(R.id.img_golbsad);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.toutiao_img)
				.showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisc(true).build();

		// Shuffles the caller's vector in place, so the caller sees the new order too.
		if (!bBigPicture)
			Collections.shuffle(imgsItemVector); // 小图广告随机排序
	}

	public void setGalleryContent(Vector<IGuangGaoItem> v) {
		if (v != null && v.size() > 0) {
			gallery.setAdapter(new GuangGaoImageAdapter(context, v,!bBigPicture));
			imgsItemVector = v;
			setGalleryNumber(0);
		}
		setGalleryVisibility(v);
	}

	public boolean setGalleryVisibility(Vector<IGuangGaoItem> v) {
		imgsItemVector = v;
		// The static switch for the current mode decides; the number strip shows only when
		// numbering is enabled and there are at least two items.
		boolean bDisplayGallery = bBigPicture ? bDisplayBigGallery : bDisplaySmallGallery;
		if (v != null && v.size() > 0 && bDisplayGallery) {
			layout_gallery.setVisibility(View.VISIBLE);
			if (bDisplayNumber && v.size() > 1) {
				gallery_number.setVisibility(View.VISIBLE);
			} else {
				gallery_number.setVisibility(View.GONE);
			}
			return true;
		} else {
			layout_gallery.setVisibility(View.GONE);
			return false;
		}
	}

	public void setStopSwitchThread() {
		bStopSwitchThread = true;
	}

	public void startAutoSwitchThead() {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				while (!bStopSwitchThread) {
					// Checked on each pass, so the thread stops by itself once the activity goes
					// away.
					if(context.isDestroyed()||context.isFinishing()){
						break;
					}
					// Reads the current vector once per pass, so a vector replaced by
					// setGalleryContent is used from the next pass on.
					Vector<IGuangGaoItem> items = imgsItemVector;
					if (items != null && items.size() > 0 && !bStopImageRoll) {
						bigImgIndex++;
						if (bigImgIndex >= items.size()) {
							bigImgIndex = 0;
						}
						// Items whose third-party name is one of the three SDK names are skipped
						// without sleeping, so the next item is tried at once. An item that is not
						// a NewsItem, or has a null name, throws and is skipped the same way.
						try {
							// 第三方SDK广告不参与自动轮播
							if (((NewsItem) items.get(bigImgIndex)).getThirdPartName().equals("baidusdk")
									|| ((NewsItem) items.get(bigImgIndex)).getThirdPartName().equals("tencent")
									|| ((NewsItem) items.get(bigImgIndex)).getThirdPartName().equals("chuanshanjia")) {
								continue;
							}
						}catch (Exception e){
							e.printStackTrace();
							continue;
						}
						// What code 1 is the only one AutoSwitchHandler handles; the index travels
						// in arg1 and the item in obj.
						Message msg = autoSwitchHandler.obtainMessage(1);
						msg.arg1 = bigImgIndex;
						msg.obj = items.get(bigImgIndex);
						autoSwitchHandler.sendMessage(msg);
						try {
							// Five-second dwell per image; an interrupt only cuts the wait short.
							Thread.sleep(5 * 1000);
							if (bJustPressedUp) {
								bJustPressedUp = false;
							}
						} catch (InterruptedException e) {
						}
					}
				}
			}

		}, "启动自动图片线程");

		t.start();
	}

	// 动态隐藏显示图片gallery
	public void setGalleryVisibility(int visibility) {
		gallery.setVisibility(visibility);
	}

	private void setGalleryNumber(int currentPosition) {
		// Rebuilds one label per item, numbered from 1, with the current position drawn at 20dip
		// instead of 14dip.
		gallery_number.removeAllViewsInLayout();
		if (imgsItemVector == null)
			return;
		for (int i = 0; i < imgsItemVector.size(); i++) {
			TextView tv_number = new TextView(context);
			tv_number.setText((i + 1) + "  ");
			tv_number.setTextColor(context.getResources().getColorStateList(R.color.lightgray));
			tv_number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			if (currentPosition == i) {
				tv_number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
			gallery_number.addView(tv_number);
		}
	}
	/**
	 * Created on the constructing thread, so its messages run on that thread's looper, where the
	 * views are changed.
	 */
	private class AutoSwitchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					IGuangGaoItem baoguang =(IGuangGaoItem)msg.obj;
					if (baoguang instanceof NewsItem) {
						try {
							NewsItem newsItem = (NewsItem) baoguang;
							if(!newsItem.getType().equals("default")&&!newsItem.getThirdPartName().equals("")&&!newsItem.getThirdPartName().equals("0")) {
								if (!bBigPicture) {
								}
							}
							// A null URL becomes empty so the equals check below cannot throw;
							// ImageLoader then shows default_img for the empty URI, as set in
							// options.
							if(newsItem.getImgurl()==null)
								newsItem.setImgurl("");
							imageLoader.displayImage(newsItem.getImgurl(), img_busad, options);
							if(!newsItem.getImgurl().equals("")){
								// The fragment is made visible for a non-empty URL but is not
								// hidden otherwise.
								view_fragment.setVisibility(View.VISIBLE);
							}
							// Replaced on every message, so a click opens the item shown at that
							// moment.
							view_fragment.setOnClickListener(new View.OnClickListener() {

	
								@Override
								public void onClick(View v) {
									NotifyHandler.handleNewsItemClick(context, (NewsItem)baoguang,false,false);
								}
							});  
							// Reports exposure only for an item not yet reported, and only while
							// the app is in the foreground and this activity is on top.
							if (!AdDisplayHandler.isHasBaoGuang(newsItem) && CommonFunctions.isAppOnForeground(context) && Utils_2.isActivityOnTop(context)) {
								List<IGuangGaoItem> items = new ArrayList<>();
								items.add(baoguang);
								Message msg1 = new Message();
								msg1.obj = items;
								baoguangHandler.sendMessage(msg1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
