/*
 * Shows a full-screen pager of images from the imageUrls extra, built in code with a black
 * background and a page counter at the top. Glide loads each image when the pager creates its
 * page, and tapping any image closes the activity. Paging starts at the first URL equal to
 * curImageUrl.
 */
package com.nordalix.mybus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 查看大图：imageUrls 中的图片左右翻看，从 curImageUrl 那张开始，点图片关闭
 */
public class PhotoBrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] imageUrls = getIntent().getStringArrayExtra("imageUrls");
		String curImageUrl = getIntent().getStringExtra("curImageUrl");
		// A missing or empty list closes the activity at once, since there is nothing to page
		// through.
		if (imageUrls == null || imageUrls.length == 0) {
			finish();
			return;
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final TextView indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its view, so identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(PhotoBrowserActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Each created page gets a new ImageView, and destroyItem removes it again, so
				// only pages the pager keeps stay attached.
				Glide.with(getApplicationContext()).load(imageUrls[position]).into(imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The counter is one-based; for example, position 2 of 5 shows "3/5".
				indicator.setText((position + 1) + "/" + imageUrls.length);
			}
		});
		// Falls back to the first image when curImageUrl is null or matches no entry. Null entries
		// are skipped in the comparison.
		int current = 0;
		for (int i = 0; i < imageUrls.length; i++) {
			if (imageUrls[i] != null && imageUrls[i].equals(curImageUrl)) {
				current = i;
				break;
			}
		}
		pager.setCurrentItem(current);
		// The counter is set directly because selecting item 0 on a new pager reports no page
		// change, which would leave the counter empty.
		indicator.setText((current + 1) + "/" + imageUrls.length);
	}
}
