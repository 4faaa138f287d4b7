/*
 * Renders search history rows for a BaseQuickAdapter list from maps that hold an icon resource id
 * under Icon, a title under Tips1 and a HistoryItem under HistoryItem. convert first resets the
 * row to its single-place layout with the address, distance and transfer area hidden. It then
 * shows parts by the HistoryItem's type: types 2 and 3 add an address and a distance to the point,
 * and type 4 swaps to a two-name layout. Taps on the transfer area reach the adapter's item-child
 * click listener.
 */
package com.nordalix.mybus.mapsearch.poisearch;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.mybus.R;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;

import java.util.Map;

public class SearchHistoryAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public SearchHistoryAdapter(){
        // Every row inflates the same layout, whatever the entry type.
        super(R.layout.historylist_item1);
    }
    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        LinearLayout ll_right_transfer = helper.getView(R.id.ll_right_transfer);
        ImageView iv_right_transfer = helper.getView(R.id.iv_right_transfer);
        TextView tv_right_distance = helper.getView(R.id.tv_right_distance);
        ImageView historyitem_icon = helper.getView(R.id.historyitem_icon);
        LinearLayout ll_info1 = helper.getView(R.id.info_1);
        TextView historyitem_name1 = helper.getView(R.id.historyitem_name1);
        TextView tv_address = helper.getView(R.id.tv_address);
        LinearLayout ll_info2 = helper.getView(R.id.info_2);
        TextView tv_trans_Name = helper.getView(R.id.transName);
        ImageView iv_img_1 = helper.getView(R.id.img_11);
        TextView tv_trans_Name2 = helper.getView(R.id.transName2);
        ImageView history_icon_11 = helper.getView(R.id.historyitem_icon3);
        TextView tv_line = helper.getView(R.id.tv_line);
        // The divider is hidden only on the last row of the data.
        tv_line.setVisibility(helper.getAdapterPosition()==getData().size()-1?View.INVISIBLE:View.VISIBLE);

        if (item.get("Icon") != null && !StringUtils.isEmpty(item.get("Icon").toString())) {
            // Icon must hold an integer resource id in text form; non-numeric text makes parseInt
            // throw.
            historyitem_icon.setImageResource(Integer.parseInt(item.get("Icon").toString()));
        }
        // Visibility is reset on each bind because rows are recycled; the type branches below then
        // show only what their entry needs.
        ll_info1.setVisibility(View.VISIBLE);
        ll_info2.setVisibility(View.GONE);
        ll_right_transfer.setVisibility(View.GONE);
        if (item.get("Tips1") != null && !StringUtils.isEmpty(item.get("Tips1").toString())) {
            historyitem_name1.setText(item.get("Tips1").toString());
        }
        tv_address.setVisibility(View.GONE);
        HistoryItem historyItem = null;
        // A value of another type leaves historyItem null, and the row then shows only the icon
        // and title.
        if (item.get("HistoryItem") != null && item.get("HistoryItem") instanceof HistoryItem) {
            historyItem = (HistoryItem) item.get("HistoryItem");
        }
        tv_right_distance.setText("");
        tv_right_distance.setVisibility(View.GONE);
        if (historyItem != null) {
            // Type 3 reads the address from param2 and shows the transfer area only when both
            // coordinates are present.
            if (historyItem.getType() == 3) {
                if (!StringUtils.isEmpty(historyItem.getParam2())) {
                    tv_address.setText(historyItem.getParam2());
                    tv_address.setVisibility(View.VISIBLE);
                }else{
                    tv_address.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(historyItem.getLat()) && !StringUtils.isEmpty(historyItem.getLng())) {
                    ll_right_transfer.setVisibility(View.VISIBLE);
                    // Coordinates are stored as strings, and non-numeric text makes parseDouble
                    // throw; an empty distance string keeps the distance hidden.
                    String s_Dis = Utils_2.getMeToLatLngMiOrGongLi(Double.parseDouble(historyItem.getLat()),
                            Double.parseDouble(historyItem.getLng()), true);
                    if (!StringUtils.isEmpty(s_Dis)) {
                        tv_right_distance.setText(s_Dis);
                        tv_right_distance.setVisibility(View.VISIBLE);
                    }else{
                        tv_right_distance.setVisibility(View.GONE);
                    }
                }else{
                    tv_right_distance.setVisibility(View.GONE);
                }
            } else if (historyItem.getType() == 2) {
                // Type 2 reads the address from getAddress, leaves it hidden when empty, and shows
                // the transfer area even without coordinates.
                if (!StringUtils.isEmpty(historyItem.getAddress())) {
                    tv_address.setText(historyItem.getAddress());
                    tv_address.setVisibility(View.VISIBLE);
                }
                ll_right_transfer.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(historyItem.getLat()) && !StringUtils.isEmpty(historyItem.getLng())) {
                    String s_Dis = Utils_2.getMeToLatLngMiOrGongLi(Double.parseDouble(historyItem.getLat()),
                            Double.parseDouble(historyItem.getLng()), true);
                    if (!StringUtils.isEmpty(s_Dis)) {
                        tv_right_distance.setText(s_Dis);
                        tv_right_distance.setVisibility(View.VISIBLE);
                    }else{
                        tv_right_distance.setVisibility(View.GONE);
                    }
                }else{
                    tv_right_distance.setVisibility(View.GONE);
                }
            } else if (historyItem.getType() == 4) {
                // Type 4 shows two names side by side, with the transfer area and distance left
                // hidden from the reset above.
                ll_info1.setVisibility(View.GONE);
                ll_info2.setVisibility(View.VISIBLE);
                // Each name gets half of the screen width left after 110 dp; on a 1080 px screen
                // at 3 px per dp that is (1080 - 330) / 2 = 375 px.
                int screenWidth = ScreenUtils.getScreenWidth();
                tv_trans_Name.setMaxWidth((screenWidth - SizeUtils.dp2px(110f))/2);
                tv_trans_Name2.setMaxWidth((screenWidth - SizeUtils.dp2px(110f))/2);
                tv_trans_Name.setText(historyItem.getParam1());
                tv_trans_Name2.setText(historyItem.getParam2());
            }
        }
        // Registers the transfer area as a child click target, so its taps go to the item-child
        // click listener rather than the row click.
        helper.addOnClickListener(R.id.ll_right_transfer);
    }
}
