/*
 * Bottom-sheet chooser that fills the screen and shows itself as soon as it is constructed. It
 * lists rows held as maps, which it reads and changes in place. Each row needs "itemname" and an
 * "itemselected" value of "1" or "0", and may add "itemicon", "itemdrawable", "itemsnap" or
 * "spanutils". In single-selection mode a tap marks only that row, closes the popup and hands the
 * whole list to the IListPopupDispatcher; in multi-selection mode taps toggle rows and the
 * positive button hands the list over. The cancel and negative buttons call
 * onClickNegativeListPopup instead.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IListPopupDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//自定义列表弹窗
public class MyListPopup extends PopupWindow {

    private ListView listView;

    private Activity mContext;
    /**
     * Rows shared with the caller: selection changes are written into these maps, and the same
     * list object is passed back to the dispatcher.
     */
    private List<Map<String, Object>> dataList;
    private MyDataAdapter myDataAdapter;
    private IListPopupDispatcher dispatcher = null;
    private String title;
    private String sPositiveButton;
    private String sNegativeButton;
    private boolean bMultiSelection = false;
    private TextView tv_title, tv_cancel, positiveButton, negativeButton;
    private TextView tv_space;
    private View mPopupView;
    /**
     * Gravity applied to each row's left area and its two text views when the row is first
     * created.
     */
    private int itemGravity = Gravity.CENTER_VERTICAL;
    // 列表展示信息最大行数，默认不限制
    private int itemInfoMaxLines = 0;

    // 收到消息1时刷新列表
    private Handler updateUiHandler = new Handler() {
        // Built with the no-argument Handler constructor, so messages run on the looper of the
        // thread that created the popup; message 1 refreshes the rows, and any error is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    myDataAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * This form leaves itemInfoMaxLines at 0, so item names have no line limit.
     */
    public MyListPopup(Activity mContext, IListPopupDispatcher iListPopupDispatcher,
                       List<Map<String, Object>> list, String title, boolean bMultiSelection,
                       String sPositiveButton, String sNegativeButton, int itemGravity) {
        super(mContext);

        MyListPopup(mContext, iListPopupDispatcher, list, title, bMultiSelection, sPositiveButton, sNegativeButton, itemGravity);
    }

    public MyListPopup(Activity mContext, IListPopupDispatcher iListPopupDispatcher,
                       List<Map<String, Object>> list, String title, boolean bMultiSelection,
                       String sPositiveButton, String sNegativeButton, int itemGravity, int itemInfoMaxLines) {
        super(mContext);
        // Stored before setup runs, because setup already builds a row through the adapter to
        // measure it, and the adapter reads this limit.
        this.itemInfoMaxLines = itemInfoMaxLines;
        MyListPopup(mContext, iListPopupDispatcher, list, title, bMultiSelection, sPositiveButton, sNegativeButton, itemGravity);
    }

    /**
     * Setup shared by both constructors. It stores the arguments, hides the keyboard, inflates and
     * shows the popup, and wires every button and the list. It then scrolls so the selected row
     * sits near the middle. title, sPositiveButton and sNegativeButton must be non-null, since
     * each is compared with an empty string.
     */
    public void MyListPopup(Activity mContext, IListPopupDispatcher iListPopupDispatcher,
                            List<Map<String, Object>> list, String title, boolean bMultiSelection,
                            String sPositiveButton, String sNegativeButton, int itemGravity) {
        this.mContext = mContext;
        dispatcher = iListPopupDispatcher;
        dataList = list;
        this.title = title;
        this.bMultiSelection = bMultiSelection;
        this.sPositiveButton = sPositiveButton;
        this.sNegativeButton = sNegativeButton;
        this.itemGravity = itemGravity;

        // 隐藏键盘
        try {
            // If no view in the activity has focus, getCurrentFocus returns null and the resulting
            // exception is caught, leaving the keyboard as it is.
            InputMethodManager inputMethodManager = (InputMethodManager) this.mContext.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

        // 设置PopupWindow显示的内容显示文件
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mPopupView = inflater.inflate(R.layout.mylistpopup, null);
        setContentView(mPopupView);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        // 在mContext.getWindow().getDecorView()这个Activity的View上的位置
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is already showing at this point, so it appears as soon as the constructor
        // runs; with clipping off it may extend past the screen bounds.
        this.setClippingEnabled(false);

        // 相应点击事件 -- 外部点击消失
        mPopupView.setOnTouchListener(new View.OnTouchListener() {
            // A touch counts as outside when it is lifted above the top edge of the list panel.
            // For example, with the panel top at 600 px, lifting at y = 300 dismisses the popup
            // while lifting at y = 700 does not. Every event is consumed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View popupView;
                //获取弹窗View，方便获取宽高等
                popupView = mPopupView.findViewById(R.id.ll_listpopup);
                //获取点击位置
                int height = popupView.getTop();
                int y=(int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });

        // 设置按钮监听
        tv_title = (TextView) mPopupView.findViewById(R.id.title);
        tv_title.setText(title);
        tv_cancel = (TextView) mPopupView.findViewById(R.id.tv_cancel);
        tv_space = (TextView) mPopupView.findViewById(R.id.tv_space);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (dispatcher != null)
                    dispatcher.onClickNegativeListPopup();
            }
        });
        TextView iv_topline = mPopupView.findViewById(R.id.iv_topline);
        // A blank or whitespace-only title hides both the title and the line under it.
        if (title.trim().equals("")) {
            tv_title.setVisibility(View.GONE);
            iv_topline.setVisibility(View.GONE);
        }
        // 设置确定按钮监听
        positiveButton = (TextView) mPopupView.findViewById(R.id.positiveButton);
        // An empty label hides the button. A non-empty label shows it and hides the cancel text
        // and spacer, so the popup offers either these buttons or the cancel text.
        if (sPositiveButton.equals(""))
            positiveButton.setVisibility(View.GONE);
        else {
            positiveButton.setText(sPositiveButton);
            positiveButton.setVisibility(View.VISIBLE);
            // 将取消按钮隐藏
            tv_cancel.setVisibility(View.GONE);
            tv_space.setVisibility(View.GONE);
        }

        // The whole list goes back, including unselected rows; the receiver finds the chosen ones
        // by their "itemselected" value.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (dispatcher != null)
                    dispatcher.setSelectedListArray(dataList);
            }
        });

        // 设置取消按钮监听
        negativeButton = (TextView) mPopupView.findViewById(R.id.negativeButton);
        // Same rule as the positive button: any non-empty label also hides the cancel text and
        // spacer.
        if (sNegativeButton.equals(""))
            negativeButton.setVisibility(View.GONE);
        else {
            negativeButton.setText(sNegativeButton);
            negativeButton.setVisibility(View.VISIBLE);
            // 将取消按钮隐藏
            tv_cancel.setVisibility(View.GONE);
            tv_space.setVisibility(View.GONE);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (dispatcher != null)
                    dispatcher.onClickNegativeListPopup();
            }
        });
        // ListView逻辑
        listView = (ListView) mPopupView.findViewById(R.id.listview);

        myDataAdapter = new MyDataAdapter(this.mContext);

        listView.setAdapter(myDataAdapter);

        setOnListViewItemClickListener();

        // Any failure in this block, such as a row without "itemselected", only skips the initial
        // scroll.
        try {
            int m;
            for (m = 0; m < list.size(); m++) {
                // Stops at the first row marked "1"; each row must be a HashMap with that key set.
                if (((HashMap) list.get(m)).get("itemselected").toString().equals("1"))
                    break;
            }
            // 没有选中项时从第一项开始
            if (m >= list.size())
                m = 0;
            // 使选中项大致显示在屏幕中部
            try {
                // Row 0 is built and measured with unspecified specs, and its height is used for
                // every row in the calculation below.
                View item = myDataAdapter.getView(0, null, listView);
                item.measure(0, 0);
                int itemH = item.getMeasuredHeight();
                // Half a screen's worth of rows is subtracted and one is added back. For example,
                // with the selection at 20, a 1920 px screen and 96 px rows, 1920 / 96 / 2 = 10,
                // so m = 20 - 10 + 1 = 11.
                if (itemH > 0)
                    m = (m - CommonFunctions.getDisplayMetrics(mContext).heightPixels / itemH / 2) + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is clamped into 0..size-1. An empty list gives -1 here and then 0.
            if (m >= list.size())
                m = list.size() - 1;
            if (m < 0)
                m = 0;
            listView.setSelection(m);
            listView.setSelected(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the caller show the cancel text again after a positive or negative label hid it, or
     * hide it in other cases.
     */
    public void setCancelButtonVisibility(int visibility) {
        tv_cancel.setVisibility(visibility);
    }

    public void setCancelButtonText(String strText) {
        tv_cancel.setText(strText);
    }

    private void setOnListViewItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap hashMap = (HashMap) dataList.get(position);
                // Multi-selection flips the tapped row between "1" and "0" and keeps the popup
                // open.
                if (bMultiSelection) {
                    if (hashMap.get("itemselected").toString().equals("1")) {
                        hashMap.put("itemselected", "0");
                    } else {
                        hashMap.put("itemselected", "1");
                    }
                } else {
                    // Single selection clears every row first, so exactly one row ends up marked.
                    for (int m = 0; m < dataList.size(); m++) {
                        ((HashMap) dataList.get(m)).put("itemselected", "0");
                    }
                    hashMap.put("itemselected", "1");
                }
                myDataAdapter.notifyDataSetChanged();
                // Only single selection closes on a tap and reports the list at once;
                // multi-selection waits for the positive button.
                if (!bMultiSelection) {
                    dismiss();
                    if (dispatcher != null)
                        dispatcher.setSelectedListArray(dataList);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    HashMap hashMap = (HashMap) dataList.get(position);
                } catch (Exception e) {
                }
                return false;
            }
        });
    }

    /**
     * Replaces the list reference and redraws; rows of the new list need the same keys as the
     * original rows.
     */
    public void refreshList(List<Map<String, Object>> list) {
        dataList = list;
        myDataAdapter.notifyDataSetChanged();
    }

    /* 列表数据填充的适配器 */

    class MyDataAdapter extends BaseAdapter {

        private Context context;

        /**
         * Caches the row's views in the row tag so recycled rows skip findViewById.
         */
        private  class ViewHolder {
            public ImageView icon_left;
            public ImageView icon_right;

            public TextView itemname;
            public TextView subname;
            public View ll_leftarea;
        }

        public MyDataAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            // dataList is read on every call, so a list changed by the caller or through
            // refreshList shows after notifyDataSetChanged.
            return dataList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Gravity, the line limit and the layout parameters are applied only here, when a row
            // is first inflated; recycled rows keep what they had.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mylistpopup_item, null);

                holder.ll_leftarea = convertView.findViewById(R.id.ll_leftarea);
                holder.ll_leftarea = convertView.findViewById(R.id.ll_leftarea);
                ((LinearLayout) holder.ll_leftarea).setGravity(itemGravity);

                holder.itemname = (TextView) convertView.findViewById(R.id.itemInfo);

                if (itemInfoMaxLines > 0) {
                    holder.itemname.setMaxLines(itemInfoMaxLines);
                }

                holder.subname = (TextView) convertView.findViewById(R.id.itemSnippet);

                // One LayoutParams object is shared by the name and snippet views of the row.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = itemGravity;
                holder.itemname.setLayoutParams(lp);
                holder.subname.setLayoutParams(lp);

                holder.icon_left = (ImageView) convertView.findViewById(R.id.icon_list_btn_left);
                holder.icon_right = (ImageView) convertView.findViewById(R.id.icon_list_btn_right);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map itemHashMap = (Map) dataList.get(position);

            Object objectItemID = itemHashMap.get("itemicon");
            // A non-empty "itemicon" value is loaded into the left icon with Glide. Otherwise any
            // pending Glide load is cleared and the icon is hidden.
            if (objectItemID != null && !objectItemID.toString().equals("")) {

                // Glide is only called while the activity is alive, because Glide.with rejects a
                // destroyed activity.
                if(mContext != null && !mContext.isDestroyed() && !mContext.isFinishing()){
                    Glide.with(mContext).load(objectItemID).into(holder.icon_left);
                }

                holder.icon_left.setVisibility(View.VISIBLE);
            } else {
                if(mContext != null && !mContext.isDestroyed() && !mContext.isFinishing()){
                    Glide.with(mContext).clear(holder.icon_left);
                }
                holder.icon_left.setVisibility(View.GONE);
            }

            Object objectIconUrl = objectItemID;
            objectItemID = itemHashMap.get("itemdrawable");
            if (objectItemID != null && !objectItemID.toString().equals("")) {
                // "itemdrawable" holds a drawable resource id as text; a non-numeric value makes
                // parseInt throw.
                int nItemID = Integer.parseInt(objectItemID.toString());
                holder.icon_left.setImageDrawable(mContext.getResources().getDrawable(nItemID));
                holder.icon_left.setVisibility(View.VISIBLE);
            } else if (objectIconUrl == null || objectIconUrl.toString().equals("")) {
                // 没有网络图片(itemicon)也没有图片资源时才隐藏
                holder.icon_left.setVisibility(View.GONE);
            }

            // "itemname" is required; a missing value throws here.
            holder.itemname.setText(itemHashMap.get("itemname").toString());

            Object objectSpanUtils = itemHashMap.get("spanutils");
            // A "spanutils" entry replaces the plain name with styled text. The link movement
            // method makes its clickable spans respond, with a transparent highlight on press.
            if (objectSpanUtils != null) {
                SpanUtils spanUtils = (SpanUtils) itemHashMap.get("spanutils");
                holder.itemname.setMovementMethod(LinkMovementMethod.getInstance());
                holder.itemname.setHighlightColor(
                        ContextCompat.getColor(mContext, R.color.transparent)
                );
                holder.itemname.setText(spanUtils.create());
            }

            Object objectsnap = itemHashMap.get("itemsnap");
            if (objectsnap != null && !itemHashMap.get("itemsnap").toString().equals("")) {
                holder.subname.setText(itemHashMap.get("itemsnap").toString());
                holder.subname.setVisibility(View.VISIBLE);
            } else {
                holder.subname.setVisibility(View.GONE);
            }

            // Selected rows show the check drawable on the right; any other value hides it.
            if (itemHashMap.get("itemselected").toString().equals("1")) {
                holder.icon_right.setVisibility(View.VISIBLE);
                holder.icon_right.setImageResource(R.drawable.item_select);
            } else {
                holder.icon_right.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

}
