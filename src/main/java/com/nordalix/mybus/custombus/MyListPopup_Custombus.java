/*
 * Shows a list of option maps in a popup window and reports the choice to an IListPopupDispatcher.
 * Each map holds an "itemname" text and an "itemselected" flag of "1" or "0". Both constructors
 * inflate the same layout, set up the title, the positive, negative and cancel controls, and
 * attach the adapter and click handlers. They then scroll so the first selected item sits near
 * mid-screen. Clicks change the flags in the caller's own list, which is kept by reference, and
 * the positive button and closing item clicks pass that same list back through
 * setSelectedListArray.
 */
package com.nordalix.mybus.custombus;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IListPopupDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListPopup_Custombus extends PopupWindow{

	private Activity mContext;
	private IListPopupDispatcher dispatcher;
	/**
	 * Shared with the caller by reference. Every entry must be a HashMap holding "itemname" and
	 * "itemselected", since the code casts each entry and calls toString on both values.
	 */
	private List<Map<String,Object>>dataList;

	private String title;
	private boolean bMultiSelection;//是否多选
	private String sPositiveButton;
	private String sNegativeButton;

	private ListView listView;
	private	MyDataAdapter myDataAdapter;

	private View mPopupView;
	private TextView tv_title;
	private TextView tv_cancel;
	private TextView positiveButton;
	private TextView negativeButton;
	/**
	 * Applied to the item name's layout params only when a row view is first inflated.
	 */
	private int itemNameGravity = Gravity.CENTER_VERTICAL;
	boolean dismissAfterLastItem;//多选时点击最后一项后自动关闭并回传选择结果
	
	public MyListPopup_Custombus(Activity context, IListPopupDispatcher dispatcher, List<Map<String, Object>> dataList,
							String title, boolean bMultiSelection, String sPositiveButton, String sNegativeButton, int itemNameGravity) {
		
		super(context);
		
		this.mContext = context;
		this.dispatcher = dispatcher;
		this.dataList = dataList;

		this.title = title;
		this.bMultiSelection = bMultiSelection;
		this.sPositiveButton = sPositiveButton;
		this.sNegativeButton = sNegativeButton;
		this.itemNameGravity = itemNameGravity;

		//弹出PopupWindow时候隐藏软键盘
		try{
			InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when nothing has focus; the resulting exception is
			// caught so the popup still builds.
			imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.mylistpopup, null);
		//点击Window以外的地方来取消ListPopup弹出窗口

		// 设置弹出窗体的View
		this.setContentView(mPopupView);

		// 设置弹出窗体的宽度
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key and touch input while it is shown.
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00ffffff);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mPopupView添加OnTouchListener监听判断获取touch事件触屏
		mPopupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches land on the root view; a release above the top edge of the list panel
				// closes the popup. Returning true consumes every touch on the root.
				int pickPopHeight = mPopupView.findViewById(R.id.ll_listpopup).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<pickPopHeight){
						dismiss();
					}
				}
				return true;
			}
		});
		//设置titile
		tv_title = (TextView) mPopupView.findViewById(R.id.title);
		// title must be non-null, since it is trimmed below; a blank title hides both the title
		// text and its divider line.
		tv_title.setText(title);
		//设置返回按钮
		tv_cancel = (TextView) mPopupView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  dismiss();
			}
		});

		//隐藏不需要显示的titTitle
		View iv_topLine = mPopupView.findViewById(R.id.iv_topline);
		//如果title参数为空，则隐藏title区
		if (title.trim().equals("")){
			tv_title.setVisibility(View.GONE);
			iv_topLine.setVisibility(View.GONE);
		}

		//设置“确定”
		this.positiveButton = (TextView) mPopupView.findViewById(R.id.positiveButton);
		// An empty label hides the button; the listener is still attached, but a hidden button
		// cannot be clicked. The label must be non-null because equals is called on it.
		if (sPositiveButton.equals("")) this.positiveButton.setVisibility(View.GONE);
		else {
			this.positiveButton.setText(sPositiveButton);
			this.positiveButton.setVisibility(View.VISIBLE);
		}
		this.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then hands back the whole list with its current flags, so the
				// caller reads the choices from the itemselected values.
				dismiss();
				dispatcher.setSelectedListArray(dataList);
			}
		});
		//设置“取消”
		this.negativeButton = (TextView) mPopupView.findViewById(R.id.negativeButton);
		if (sNegativeButton.equals("")) this.negativeButton.setVisibility(View.GONE);
		else {
			this.negativeButton.setText(sNegativeButton);
			this.negativeButton.setVisibility(View.VISIBLE);
		}
		this.negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  // Only closes the popup. In multi-selection mode, toggles made before this stay
				  // in the caller's list, because the maps were changed in place.
				  dismiss();
			}
		});

		listView=(ListView)mPopupView.findViewById(R.id.listview);

		//填充数据
		myDataAdapter =new MyDataAdapter(mContext);
		listView.setAdapter(myDataAdapter);
		// Needs listView assigned first, since the handlers are installed on it.
		setOnListViewItemClickListener();

		//listView滚动至已选中项
		int iPosition =0; //记录已选中项的位置
		// Any failure here, such as an entry without the flag, only skips the scrolling; the popup
		// stays usable.
		try{
			//检索已选择的Mark
			for (int i = 0; i<dataList.size(); i++) {
				// If no entry is marked, iPosition stays 0 and the list starts at the top.
				HashMap<String, Object> map = (HashMap<String, Object>)dataList.get(i);
				if (map.get("itemselected").toString().equals("1")) {
					iPosition = i;
					break;
				}
			}

			int iScrollPosition = iPosition; //记录滚动的位置
			try{
				// Builds a throwaway row for item 0 only to measure one row's height. This assumes
				// all rows share that height and needs a non-empty list.
				View listItem = myDataAdapter.getView(0, null, listView);
				listItem.measure(0, 0);
				int iItemHeight = listItem.getMeasuredHeight(); //列表项的高度
				if (iItemHeight > 0){
					//取得手机的像素数
					int iPhoneRows = CommonFunctions.getDisplayMetrics(mContext).heightPixels;
					//计算手机可显示的行数,适当往上面偏一点
					int iRowNum = iPhoneRows/iItemHeight/2;
					// Places the selected row about half a screen down. Example: a 1920 px screen
					// with 96 px rows gives 1920/96/2 = 10, so selected index 25 scrolls to 25 -
					// 10 + 1 = 16.
					iScrollPosition = iPosition - iRowNum +1;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Clamps into [0, size-1]; e.g. selected index 3 with 10 half-screen rows gives -6,
			// which becomes 0. With an empty list the upper clamp yields -1, and the lower clamp
			// then lifts it to 0.
			if (iScrollPosition >= dataList.size()) iScrollPosition = dataList.size()-1;
			if (iScrollPosition <0 ) iScrollPosition = 0;
			listView.setSelection(iScrollPosition);
			listView.setSelected(true);
		}catch(Exception e){
			e.printStackTrace();
		}	
		 	
	}

	/**
	 * Same setup as the constructor above, plus dismissAfterLastItem. This one also attaches a
	 * click listener to tv_cancel.
	 */
	public MyListPopup_Custombus(Activity context, IListPopupDispatcher dispatcher, List<Map<String, Object>> dataList,
			String title, boolean bMultiSelection, String sPositiveButton, String sNegativeButton, int itemNameGravity, boolean dismissAfterLastItem) {
		
		super(context);
		
		this.mContext = context;
		this.dispatcher = dispatcher;
		this.dataList = dataList;

		this.title = title;
		this.bMultiSelection = bMultiSelection;
		this.sPositiveButton = sPositiveButton;
		this.sNegativeButton = sNegativeButton;
		this.itemNameGravity = itemNameGravity;
		// Read only by the item click handler, and only in multi-selection mode.
		this.dismissAfterLastItem = dismissAfterLastItem;

		//弹出PopupWindow时候隐藏软键盘
		try{
			InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.mylistpopup, null);
		//点击Window以外的地方来取消ListPopup弹出窗口
		
		// 设置弹出窗体的View
		this.setContentView(mPopupView);

		// 设置弹出窗体的宽度
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00ffffff);
		 
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mPopupView添加OnTouchListener监听判断获取touch事件触屏
		mPopupView.setOnTouchListener(new View.OnTouchListener() {
		 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		 
				int pickPopHeight = mPopupView.findViewById(R.id.ll_listpopup).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<pickPopHeight){
						dismiss();
					}
				}				
				return true;
			}
		});
		//设置titile		
		tv_title = (TextView) mPopupView.findViewById(R.id.title);
		tv_title.setText(title);
		
		//隐藏不需要显示的titTitle
		//设置返回按钮
		tv_cancel = (TextView) mPopupView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  dismiss();
			}
		});
		View iv_topLine = mPopupView.findViewById(R.id.iv_topline);
		//如果title参数为空，则隐藏title区域的元素
		if (title.trim().equals("")){
			tv_title.setVisibility(View.GONE);
			iv_topLine.setVisibility(View.GONE);
		}
		
		//设置“确定”
		this.positiveButton = (TextView) mPopupView.findViewById(R.id.positiveButton);
		if (sPositiveButton.equals("")) this.positiveButton.setVisibility(View.GONE);	
		else {
			this.positiveButton.setText(sPositiveButton);
			this.positiveButton.setVisibility(View.VISIBLE);
		}
		this.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				dispatcher.setSelectedListArray(dataList);
			}
		});
		//设置“取消”
		this.negativeButton = (TextView) mPopupView.findViewById(R.id.negativeButton);
		if (sNegativeButton.equals("")) this.negativeButton.setVisibility(View.GONE);	
		else {
			this.negativeButton.setText(sNegativeButton);
			this.negativeButton.setVisibility(View.VISIBLE);
		}
		this.negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  dismiss();
			}
		});

		listView=(ListView)mPopupView.findViewById(R.id.listview);
		
		//填充数据
		myDataAdapter =new MyDataAdapter(mContext);
		listView.setAdapter(myDataAdapter);	
		
		setOnListViewItemClickListener();

		//listView滚动至已选中项
		int iPosition =0; //记录已选中项的位置
		try{
			//检索已选择的Mark
			for (int i = 0; i<dataList.size(); i++) {
				HashMap<String, Object> map = (HashMap<String, Object>)dataList.get(i);
				if (map.get("itemselected").toString().equals("1")) {
					iPosition = i;
					break;
				}
			}		

			int iScrollPosition = iPosition; //记录滚动的位置
			try{
				View listItem = myDataAdapter.getView(0, null, listView);
				listItem.measure(0, 0);
				int iItemHeight = listItem.getMeasuredHeight(); //列表项的高度
				if (iItemHeight > 0){
					//取得手机的像素数
					int iPhoneRows = CommonFunctions.getDisplayMetrics(mContext).heightPixels;					
					//计算手机可显示的行数,滚动的位置得往下移，所以还要加1
					int iRowNum = iPhoneRows/iItemHeight/2;
					// Same half-screen offset as in the first constructor. If measuring fails or
					// yields 0, the scroll target stays at the selected index and is then clamped.
					iScrollPosition = iPosition - iRowNum +1;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			if (iScrollPosition >= dataList.size()) iScrollPosition = dataList.size()-1;
			if (iScrollPosition <0 ) iScrollPosition = 0;
			listView.setSelection(iScrollPosition);
			listView.setSelected(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Installs the item click and long-click handlers; clicks read and write the itemselected
	 * flags of dataList in place and then refresh the adapter.
	 */
	private void setOnListViewItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position indexes dataList directly, matching the adapter's getCount and getView.
				HashMap<String, Object> map = (HashMap<String, Object>)dataList.get(position);

				// In multi-selection mode a click only toggles the flag, and items carrying the
				// boarding or alighting restriction markers can still be toggled; the marker check
				// applies only in the single-selection branch.
				if (bMultiSelection){
					//保存所选择的项
					if(map.get("itemselected").toString().equals("1")) map.put("itemselected", "0");
					else map.put("itemselected", "1");
					//点击最后一项时直接关闭弹出框并回传选择结果
					if(position==dataList.size()-1 && dismissAfterLastItem){
						// Only the last item closes the popup in this mode, and only when
						// dismissAfterLastItem is set; e.g. with 5 items, clicking index 4 toggles
						// it and then hands back the list.
						dismiss();
						dispatcher.setSelectedListArray(dataList);
					}
				}else{
					// Items whose name says the stop cannot be left or boarded are ignored in
					// single selection: nothing is reset, refreshed or dispatched.
					if (map.get("itemname").toString().contains("(该站不能下车)") || map.get("itemname").toString().contains("(该站不能上车)")) return;
					//复位所有数据
					for (int i = 0; i<dataList.size(); i++) {
						HashMap<String, Object> item = (HashMap<String, Object>)dataList.get(i);
						// Clearing every flag before setting the clicked one keeps at most one
						// item selected.
						item.put("itemselected", "0");
					}
					map.put("itemselected", "1");
				}
				
				//通知显示数据
				myDataAdapter.notifyDataSetChanged();

				//单选的话直接关闭弹出框
				if (!map.get("itemname").toString().contains("(该站不能下车)") && !map.get("itemname").toString().contains("(该站不能上车)")){
					// Restricted items have already returned in single-selection mode, so reaching
					// here means a valid pick that closes and dispatches; in multi-selection mode
					// this block does nothing.
					if (!bMultiSelection) {
						dismiss();
						dispatcher.setSelectedListArray(dataList);
					}
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				try{
					HashMap<String, Object> map = (HashMap<String, Object>)dataList.get(position);
				}catch(Exception e){
					
				}
				// Returning false reports the long press as not handled.
				return false;
			}
		});
	}

	/**
	 * Renders each map as a row with its name text, a disabled gray style for restricted stops,
	 * and a check icon when itemselected is "1".
	 */
	class MyDataAdapter extends BaseAdapter { 
        private Context context; 
 
        public MyDataAdapter(Context context) { 
            super(); 
            this.context = context; 
        } 
 
        @Override 
        public int getCount() { 
            return dataList.size(); 
        } 
 
        @Override 
        public Object getItem(int position) { 
            // Returns the position itself rather than the map.
            return position; 
        } 
 
        @Override 
        public long getItemId(int position) { 
            return position; 
        } 
 
        @Override 
        public View getView(int position, View convertView, ViewGroup parent) { 
            ViewHolder holder = null; 
			// Rows are recycled. The gravity params and view lookups happen only on first inflate,
			// while the per-item state below is reset on every bind.
			if (convertView == null) { 
                holder = new ViewHolder(); 
                convertView = LayoutInflater.from(context).inflate( 
                        R.layout.mylistpopup_item, null); 
                //注册主文本框
                holder.itemname = (TextView) convertView.findViewById(R.id.itemInfo);
                //重新定位主文本框位置
                LinearLayout.LayoutParams linearParams	=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); //取控件		
                linearParams.gravity = itemNameGravity;
                holder.itemname.setLayoutParams(linearParams); 
                //注册附加文本框
                holder.subname= (TextView) convertView.findViewById(R.id.itemSnippet);
                //注册前边的小图标
                holder.icon_left = (ImageView) convertView.findViewById(R.id.icon_list_btn_left);
                //注册后边的对号
				holder.icon_right = (ImageView) convertView.findViewById(R.id.icon_list_btn_right);
				holder.ll_listitem = convertView.findViewById(R.id.ll_listitem);
				convertView.setTag(holder);
            } else { 
                holder = (ViewHolder) convertView.getTag(); 
            }
            Map<String, Object> map = dataList.get(position);

            //设置textview 
            holder.subname.setVisibility(View.GONE);
            // The snippet text and left icon are hidden on every bind.
            holder.icon_left.setVisibility(View.GONE);
            
            	holder.itemname.setText(map.get("itemname").toString());
            if(map.get("itemname").toString().contains("(该站不能下车)")|| map.get("itemname").toString().contains("(该站不能上车)")){
            	// Because recycled rows keep their enabled state and background, the else branch
            	// must restore both for an unrestricted item.
            	convertView.setEnabled(false);
            	holder.ll_listitem.setBackgroundColor(context.getResources().getColor(R.color.gray_line_color));
            }else{
				convertView.setEnabled(true);
				holder.ll_listitem.setBackground(context.getResources().getDrawable(R.drawable.button_bg_white2grey));
			}
            
            //设置右侧的图标
            if (map.get("itemselected").toString().equals("1")){
            	// The else branch must hide the icon explicitly, or a recycled row would keep a
            	// stale check mark.
            	holder.icon_right.setVisibility(View.VISIBLE);    
				holder.icon_right.setImageResource(R.drawable.item_select);
            }else{
            	holder.icon_right.setVisibility(View.GONE);   
            }
 
            return convertView; 
        } 
 
        /**
         * Cached in each row view's tag so recycled rows skip the findViewById lookups.
         */
        private class ViewHolder { 
            public TextView itemname,subname; 
            public ImageView icon_left,icon_right;
            public View ll_listitem;
        } 
    } 
	
}
