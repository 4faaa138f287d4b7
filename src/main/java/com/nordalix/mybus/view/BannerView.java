/*
 * A Banner whose filterBannerData removes, in place, each item that matches an entry in the shared
 * CommonFunctions.invalidNewsItemList.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nordalix.bustravel.sdk.ui.view.banner.Banner;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NewsItem;

import java.util.Iterator;
import java.util.List;

/**
 * 我的页面的轮播广告：Banner 之外，去掉用户已经关闭过的条目
 */
public class BannerView extends Banner {

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 关闭过的广告记在 CommonFunctions.invalidNewsItemList 里，按 id 和图片地址从列表中去掉
	 */
	public void filterBannerData(List<NewsItem> list) {
		// A null or empty list, or an empty closed set, leaves the list untouched.
		if (list == null || list.isEmpty() || CommonFunctions.invalidNewsItemList.isEmpty()) {
			return;
		}
		Iterator<NewsItem> iterator = list.iterator();
		while (iterator.hasNext()) {
			NewsItem item = iterator.next();
			for (Object invalid : CommonFunctions.invalidNewsItemList) {
				// An item matches when it is the same object, or a NewsItem with an equal id and
				// image URL. String.valueOf makes two null URLs compare equal. Removal goes
				// through the iterator, and break stops at the first match.
				if (invalid == item || (invalid instanceof NewsItem && ((NewsItem) invalid).getId() == item.getId()
						&& String.valueOf(((NewsItem) invalid).getImgurl()).equals(String.valueOf(item.getImgurl())))) {
					iterator.remove();
					break;
				}
			}
		}
	}
}
