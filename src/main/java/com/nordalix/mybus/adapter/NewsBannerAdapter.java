/*
 * Fills banner pages with news images loaded through Glide, forcing each image to a fixed height
 * and showing a close control only for items flagged as ads. The banner calls fillBannerItem for
 * each page. A click on the close control reports the banner, the control, the adapter's current
 * list and the page position to the listener given at construction. setNewsItemList replaces the
 * list that the listener receives.
 */
package com.nordalix.mybus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nordalix.bustravel.sdk.ui.view.banner.Banner;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.view.BannerView;

import java.util.List;

public class NewsBannerAdapter implements Banner.Adapter<View, NewsItem> {
	private final Context mContext;
	private List<NewsItem> newsItemList;
	private OnChildViewClickListener onChildViewClickListener;
	private  int height;

	public void setNewsItemList(List<NewsItem> newsItemList) {
		this.newsItemList = newsItemList;
	}

	public NewsBannerAdapter(Context mContext, int height, OnChildViewClickListener onChildViewClickListener ) {
		this.mContext = mContext;
		this.height = height;
		this.onChildViewClickListener = onChildViewClickListener;
	}


	@Override
	public void fillBannerItem(Banner banner, View view, NewsItem data, int pos) {
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		LinearLayout llAdClose = (LinearLayout) view.findViewById(R.id.ll_ad_close);
		ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
		// The height passed to the constructor overrides whatever height the layout gave the
		// image, for every page.
		layoutParams.height = height;
		image.setLayoutParams(layoutParams);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With null data, the image and the close control's visibility are left as they were, but
		// the click listener below is still attached.
		if (data != null) {
			Glide.with(mContext.getApplicationContext()).load(data.getImgurl()).into(image);
			llAdClose.setVisibility(data.getIsAd() == 1 ? View.VISIBLE : View.GONE);
		}
		// The list is read when the click happens, not when the page is filled, so a list set
		// later through setNewsItemList is what the listener gets. The banner must be a
		// BannerView, or the cast throws.
		llAdClose.setOnClickListener(v -> {
			if (onChildViewClickListener != null) {
				onChildViewClickListener.onClick((BannerView) banner, llAdClose, NewsBannerAdapter.this.newsItemList, pos);
			}
		});
	}

	public interface OnChildViewClickListener {
		void onClick(BannerView banner, View v, List<NewsItem> newsItemList, int position);
	}
}
