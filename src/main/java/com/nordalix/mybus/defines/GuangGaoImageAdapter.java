/*
 * Adapts ad items for a Gallery by copying each item's bitmap into an array when the adapter is
 * built. Later changes to the vector or to an item's bitmap do not reach the adapter. getCount is
 * the array length, so an empty vector gives no views. getView makes a new ImageView on every
 * call, filling the parent and stretched with FIT_XY.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nordalix.mybus.R;

import java.util.Vector;

public class GuangGaoImageAdapter extends BaseAdapter {
	int mGalleryItemBackground;
	private Context mContext;
	private Vector<IGuangGaoItem> imgsItemVector = null;
	private Bitmap []mImages = null;

	
	public GuangGaoImageAdapter(Context c,
			Vector<IGuangGaoItem> imgsItemVector, boolean bSmallImage) {
		mContext = c;
		this.imgsItemVector = imgsItemVector;
		// The array has the vector's size at this moment, and the vector must not be null.
		mImages = new Bitmap[imgsItemVector.size()];
		for (int i = 0; i < imgsItemVector.size(); i++) {
			IGuangGaoItem img_item = imgsItemVector.elementAt(i);
			
			mImages[i] = img_item.getBm();			
		}
		TypedArray a = c.obtainStyledAttributes(R.styleable.Gallery1);
		// Every view gets the transparent color resource as its background.
		mGalleryItemBackground = android.R.color.transparent;
		a.recycle();
	}

	public int getCount() {
		return mImages.length;
	}
	
	public Object getItem(int position) {
		// The position itself is returned, not the ad item.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {			

			// convertView is not reused, so scrolling creates a fresh view each time.
			ImageView i = new ImageView(mContext);
			try {
				i.setImageBitmap(mImages[position]);
				i.setScaleType(ImageView.ScaleType.FIT_XY);
				i.setLayoutParams(new Gallery.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
				i.setBackgroundResource(mGalleryItemBackground);	
			} catch (Exception e) {
			}
	
		return i;
	}
}
