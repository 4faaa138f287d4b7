/*
 * Shows help tips one at a time in an inflated dialog layout, with previous and next buttons that
 * wrap around. On construction it loads the tip count and the full tip list from TipsService. It
 * then starts at the first tip, or, when isOrder is false, at the first unread one. Each tip shown
 * is marked read in the database, while the in-memory list keeps the read flags it had at
 * construction. The static read and write methods keep a show-tips flag in the "setting"
 * preferences.
 */
package com.nordalix.mybus.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.R;

import java.util.List;

/***
 * 功能：填充 帮助引导界面 的子目录实现
 */
public class TipsView extends LinearLayout {
	public static boolean isShowTip = false;
	private Context mContext;
	private TextView btnNext, btnLast, tvContent;
	private ImageView imageView;
	private TipsService tipsService;
	private List<Tip> list;
	private int showNum, count;
	private boolean isOrder;

	/**isOrder判断是否按顺序显示 */
	public TipsView(Context context, boolean isOrder) {
		super(context);
		this.mContext = context;
		this.isOrder = isOrder;
		init();
	}

	private void init() {
		tipsService = new TipsService(mContext);
		this.count = tipsService.getCount();
		this.list = tipsService.query();
		if (!isOrder) {
			showNum = getOrder();
			// Returns before inflating, so the view stays empty and the button, text and image
			// fields stay null.
			if (showNum == -1) { // 所有提示均已读
				return;
			}
		} else {
			showNum = 0;
		}
		LayoutInflater.from(mContext).inflate(R.layout.dialog_tips, this, true);
		btnLast = (TextView) findViewById(R.id.btn_tips_last);
		btnNext = (TextView) findViewById(R.id.btn_tips_next);

		tvContent = (TextView) findViewById(R.id.tv_tips_content);
		imageView = (ImageView) findViewById(R.id.img_tips);
		setContent();

		btnLast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Going back from 0 wraps to the last index; with count 3, position 0 becomes 2.
				if (showNum == 0)
					showNum = count - 1;
				else {
					showNum--;
				}
				setContent();
			}
		});

		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With count 3, next from position 2 wraps to 0.
				if (showNum == count - 1) {
					showNum = 0;
				} else {
					showNum++;
				}
				setContent();
			}
		});
	}
	//读取tips 显示按钮状态 默认为 是
	public static boolean read(Context mContext){
		// Returns true when the key was never written.
		return mContext.getSharedPreferences(
				"setting",
				Context.MODE_PRIVATE).getBoolean(
				"isShow", true);
	}
	//写入tips 显示按钮状态
	public static void write(Context mContext, boolean isShow){
		SharedPreferences pref = mContext
				.getSharedPreferences("setting",
						Context.MODE_PRIVATE);

		// commit writes the preference synchronously before returning.
		pref.edit().putBoolean("isShow", isShow).commit();

	}

	public void setContent() {
		tvContent.setText(list.get(showNum).getContent());
		imageView.setImageResource(list.get(showNum).getBitmapId());
		// Passes showNum + 1 as the tipid, so list position 0 maps to id 1.
		tipsService.modifyRead(showNum + 1);

	}

	public int getOrder() {

		// Returns the first index whose isread is 0, or -1 when every tip is read or the list is
		// empty.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsRead() == 0) {

				return i;

			}
		}
		return -1;

	}
	// 是否还有未读提示
	public boolean isShow() {

		// Uses the list loaded at construction, so tips that setContent has marked read since then
		// still count as unread here.
		return getOrder() != -1;

	}

}
