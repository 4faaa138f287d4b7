/*
 * Runs an ad banner built from a gallery view, a strip of page numbers and an outer layout. The
 * constructor stores the activity, the item list and whether this is the big-picture banner, and
 * shuffles the list for the small one. setGalleryContent gives the gallery a new adapter, redraws
 * the number strip with the first entry highlighted, and then shows or hides the banner.
 * AutoSwitchHandler moves the gallery to a position it is sent. For news items it queues one
 * impression report through baoguangHandler. The two static flags are shared by every instance and
 * switch each kind of banner on or off.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class GuangGaoHandler {
	private Activity context = null;
	private int bigImgIndex = 0;
	private AutoSwitchHandler autoSwitchHandler = new AutoSwitchHandler();
	private boolean bStopImageRoll = false;
	public boolean bStopSwitchThread = false;
	public View rl_iv_kankan;
	public ImageView iv_kankan;
	private boolean bJustPressedUp = false;
	private boolean bBigPicture = true;
	private MyGallery gallery;
	private View layout_gallery;
	private LinearLayout gallery_number;
	private Vector<IGuangGaoItem> imgsItemVector;
	/**
	 * setGalleryVisibility reads the big flag for big-picture handlers and the small flag for the
	 * others.
	 */
	public static boolean bDisplayBigGallery = true;
	public static boolean bDisplaySmallGallery = true;
	// 记录是否需要显示数量
	private boolean bDisplayNumber = true;

	public GuangGaoHandler(Activity context,
			Vector<IGuangGaoItem> imgsItemVector, boolean bBigPicture,
			boolean bDisplayNumber) {
		super();
		this.context = context;
		this.imgsItemVector = imgsItemVector;
		this.bBigPicture = bBigPicture;
		this.bDisplayNumber = bDisplayNumber;
		// The shuffle changes the caller's vector itself, because the same reference was just
		// stored, so the caller also sees the new order.
		if (!bBigPicture) {
			Collections.shuffle(imgsItemVector);
		}
	}

	public void setGalleryContent(Vector<IGuangGaoItem> imgsItemVector) {

		// A null or empty list keeps the old adapter, but it still reaches setGalleryVisibility
		// below, which hides the whole layout.
		if (imgsItemVector != null && imgsItemVector.size() > 0) {
			GuangGaoImageAdapter adapter = new GuangGaoImageAdapter(context,
					imgsItemVector, !bBigPicture);
			gallery.setAdapter(adapter);
			this.imgsItemVector = imgsItemVector;
			setGalleryNumber(0);
		}
		setGalleryVisibility(imgsItemVector);
	}

	// 如果显示了，返回true，否则，返回false
	public boolean setGalleryVisibility(Vector<IGuangGaoItem> imgsItemVector) {
		// The list is stored even when it is null or empty, and setGalleryNumber reads this field
		// later.
		this.imgsItemVector = imgsItemVector;
		boolean bDisplayNow = false;

		if (bBigPicture) {
			bDisplayNow = bDisplayBigGallery;
		} else {
			bDisplayNow = bDisplaySmallGallery;
		}

		if (imgsItemVector == null || imgsItemVector.size() <= 0
				|| bDisplayNow == false) {
			layout_gallery.setVisibility(View.GONE);
			return false;
		} else {
			layout_gallery.setVisibility(View.VISIBLE);

			// For example, a big banner with its flag on and 3 items shows the layout and the
			// numbers and returns true; with 1 item the numbers are hidden.
			if (bDisplayNumber && imgsItemVector.size() > 1) {
				gallery_number.setVisibility(View.VISIBLE);
			} else {
				gallery_number.setVisibility(View.GONE);
			}

			return true;
		}
	}

	public void setStopSwitchThread() {
		bStopSwitchThread = true;
	}

	/**
	 * This overload affects only the gallery view, not the outer layout or the number strip.
	 */
	public void setGalleryVisibility(int visibility) {
		gallery.setVisibility(visibility);
	}

	private class AutoSwitchHandler extends Handler {

		public AutoSwitchHandler() {
		}

		@Override
		public void handleMessage(Message msg) {

			// A message with what 1 carries the gallery position in arg1 and the shown item in
			// obj; other codes are ignored.
			if (msg.what == 1) {

				try {
					if (gallery != null) {
						gallery.setSelection(msg.arg1);

						final IGuangGaoItem imgs_item = (IGuangGaoItem) msg.obj;

						if (imgs_item instanceof NewsItem) {
							try {
								final NewsItem news_item = (NewsItem) imgs_item;

								if ((news_item.getType().equals("default")
										|| news_item.getThirdPartName().equals(
												"")
										|| news_item.getThirdPartName().equals(
												"0") || bBigPicture == false)) {
									iv_kankan.setVisibility(View.GONE);
								} else {
									iv_kankan.setVisibility(View.GONE);
								}

								// 广告爆光一次，仅在应用和当前页面处于前台时
								if (!AdDisplayHandler
										.isHasBaoGuang(news_item)
										&& (CommonFunctions
												.isAppOnForeground(context)
												&& Utils_2
														.isActivityOnTop(context))) {
									// The item is wrapped in a one-element list because
									// baoguangHandler hands a list to
									// AdDisplayHandler.baoGuangUrl; sending a message queues the
									// report instead of making it here.
									List<NewsItem> adItemArray = new ArrayList<NewsItem>();

									adItemArray.add(news_item);
									Message message = new Message();
									message.obj = adItemArray;
									baoguangHandler.sendMessage(message);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * The strip is rebuilt from scratch with one label per item, numbered from 1. For example, 3
	 * items at position 0 give "1  " at 20dip and "2  " and "3  " at 14dip.
	 */
	private void setGalleryNumber(int posision) {

		gallery_number.removeAllViewsInLayout();
		if (imgsItemVector != null) {
			for (int i = 0; i < imgsItemVector.size(); i++) {
				TextView tView = new TextView(context);

				int tag;

				tag = i + 1;

				String digital_string = tag + "  ";
				tView.setText(digital_string);

				tView.setTextColor(context.getResources().getColorStateList(
						R.color.lightgray));
				tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

				if (posision == i) {
					tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				}
				gallery_number.addView(tView);
			}
		}
	}

	private Handler baoguangHandler = new Handler() {
		public void handleMessage(Message msgFromThread) {
			// This is an unchecked cast; the only sender shown puts an ArrayList of NewsItem in
			// obj.
			List<NewsItem> adItemArray = (List<NewsItem>) msgFromThread.obj;

			AdDisplayHandler.baoGuangUrl(adItemArray, true);
		}
	};
}
