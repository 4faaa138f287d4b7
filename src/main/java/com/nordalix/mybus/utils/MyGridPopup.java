/*
 * Full-screen bottom popup that shows installed apps in a grid so the user can pick one. The
 * constructor inflates the layout and wires a touch listener that closes the popup when the user
 * lifts a finger above the grid. It fills the grid through an inner adapter that reads the shared
 * list field. Tapping a cell passes that entry to the IGridPopup given to setIGridPopup and then
 * dismisses the popup.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.entity.AppInfoEntity;

import java.util.List;

public class MyGridPopup extends PopupWindow {
    private View popupView;
    private List<AppInfoEntity> list;
    /**
     * Receiver for taps. It must be set before any cell is tapped, because the click listener
     * calls it without a null check.
     */
    private MyGridPopup.IGridPopup iGridPopup;

    public void setIGridPopup(MyGridPopup.IGridPopup iGridPopup) {
        this.iGridPopup = iGridPopup;
    }

    public MyGridPopup(final Context context, final List<AppInfoEntity> apps) {
        super(context);
        list = apps;
        //设置PopupWindow显示的内容显示文件
        popupView = LayoutInflater.from(context).inflate(R.layout.grid_popup_view, null);
        setContentView(popupView);
        //设置宽高
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        //动画
        setAnimationStyle(R.style.AnimBottom);
        //设置PopupWindow显示的内容显示背景
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        // A touch counts as outside when it ends above the grid's top edge in the popup view's
        // coordinates. For example, with the grid top at 800 px, lifting at y = 500 dismisses the
        // popup while lifting at y = 900 does not. The listener returns true for every event.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View popupView;
                //获取弹窗View，方便获取宽高等
                popupView = v.findViewById(R.id.popup_grid);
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
        GridView gridView = (GridView) popupView.findViewById(R.id.popup_grid);
        MyAdapter myAdapter = new MyAdapter(context);
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apps and list refer to the same list, so the tapped position matches the
                // adapter's row.
                AppInfoEntity appInfoEntity = apps.get(position);

                iGridPopup.gridPopupItemClick(appInfoEntity);
                dismiss();
            }
        });
    }

    /**
     * Adapter over the outer list field. It builds a new cell view on every call and ignores
     * convertView, so no views are reused.
     */
    class MyAdapter extends BaseAdapter{
        Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.grid_popup_item, null);
            // Any failure while filling the cell, such as a null package name, is printed, and the
            // cell is returned partly filled.
            try {
                ImageView icon = v.findViewById(R.id.app_market_logo);
                TextView textView = v.findViewById(R.id.app_market_title);

                AppInfoEntity appInfoEntity = list.get(position);
                icon.setImageDrawable(appInfoEntity.getAppIcon());
                String pn = appInfoEntity.getPackageName();
                String title = appInfoEntity.getAppName();
                // A few known store package names get a fixed Chinese display title; every other
                // package shows its own app name.
                if (pn.equals("com.sogou.appmall") || pn.equals("com.sogou.androidtool")) {
                    textView.setText("搜狗手机助手");
                } else if (pn.equals("com.sec.android.app.samsungapps")) {
                    textView.setText("三星应用商店");
                } else if (pn.equals("com.oppo.market") || pn.equals("com.heytap.market")) {
                    textView.setText("oppo软件商店");
                } else if (pn.equals("com.meizu.mstore")) {
                    textView.setText("魅族应用商店");
                } else if (pn.equals("com.bbk.appstore")) {
                    textView.setText("vivo应用商店");
                } else {
                    textView.setText(title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Implemented by the screen that opens the popup, to learn which app was picked.
     */
    public interface IGridPopup {
        void gridPopupItemClick(AppInfoEntity appInfoEntity);
    }
}
