/*
 * Builds a help screen from two parallel intent extras, inflating one row per text entry into
 * help_list and pairing it with the icon at the same index.
 */
package com.nordalix.mybus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;

/**
 * 通用帮助页：逐条显示调用页面传来的帮助文字(HelpInfo)和对应图标(HelpIcon)
 */
public class GeneralHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_help);

		String[] helpInfo = getIntent().getStringArrayExtra("HelpInfo");
		int[] helpIcon = getIntent().getIntArrayExtra("HelpIcon");
		LinearLayout helpList = (LinearLayout) findViewById(R.id.help_list);
		// A missing HelpInfo array gives an empty list instead of a crash.
		for (int i = 0; helpInfo != null && i < helpInfo.length; i++) {
			View item = getLayoutInflater().inflate(R.layout.general_help_item, helpList, false);
			((TextView) item.findViewById(R.id.help_info)).setText(helpInfo[i]);
			ImageView icon = (ImageView) item.findViewById(R.id.help_icon);
			// The icon is hidden when the icon array is absent, shorter than the text array, or
			// holds 0 at this index. For example, three texts with two icons leave the third row
			// without an icon.
			if (helpIcon != null && i < helpIcon.length && helpIcon[i] != 0) {
				icon.setImageResource(helpIcon[i]);
			} else {
				icon.setVisibility(View.GONE);
			}
			helpList.addView(item);
		}
	}
}
