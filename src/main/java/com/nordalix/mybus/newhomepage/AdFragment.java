/*
 * Gives BaseAdFragment its image layout params: full parent width and a fixed 60 dp height,
 * converted to pixels for the current screen by CommonFunctions.DpiToPx.
 */
package com.nordalix.mybus.newhomepage;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nordalix.mybus.defines.BaseAdFragment;
import com.nordalix.mybus.defines.CommonFunctions;

/**
 * 小图广告：固定高度的横幅
 */
public class AdFragment extends BaseAdFragment {

	@Override
	protected FrameLayout.LayoutParams createImageLayoutParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonFunctions.DpiToPx(mActivity, 60));
	}
}
