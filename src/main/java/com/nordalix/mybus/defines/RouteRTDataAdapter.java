/*
 * Binds a list of bus-route rows, each a Map of display strings and objects, to list items that
 * show route text, a first-bus forecast and a favourite star. getView copies the row map into a
 * cached ViewHolder and attaches a click listener to the row. Tapping the star either deletes an
 * existing station favourite or opens a MyListPopup of favourite categories. The popup answers
 * through setSelectedListArray, which uses clickIndex and currentSelectedListType, both set by
 * that tap, to save the favourite for the same row. Removing a row is handed to the IRefreshRTData
 * given to the constructor.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.utils.MyListPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteRTDataAdapter extends BaseAdapter implements IListPopupDispatcher {
    private Context context;
    /**
     * Rows are read by position. Each map must hold non-null values under RouteInfo,
     * RouteInfo_Fangxiang, BeginEndTimeTip, PlanTime, Comments, NeedRefreshRT, FirstBus and
     * NextBus, because getView calls toString on them. StationName, BusRoute and RouteRTimeInfo
     * may be absent.
     */
    private List<Map<String, Object>> dataList;    
    private IRefreshRTData iRefreshRTData;
    /**
     * When false, every row hides the favourite area, and a FirstBus value of "-1" shows no tip.
     */
    private boolean bDisplayCollectionAndDel = true;
    
    //以下成员变量用于对收藏夹点击事件的处理辅助。
    private int clickIndex = 0;
    /**
     * clickIndex remembers the row whose star was tapped. currentSelectedListType is set to 0
     * before the category popup opens and tells setSelectedListArray that the popup was for a
     * station favourite. Both are needed because the popup answers later through a separate
     * callback.
     */
    private int currentSelectedListType;
    @Override
    public void onClickPositiveListPopup(List<Map<String, Object>> selectedItems) {
    }

    @Override
    public void onClickNegativeListPopup() {
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }
   
    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row map; callers that need the data read
        // getDataList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public RouteRTDataAdapter(Context context, IRefreshRTData iRefresh, List<Map<String, Object>> list, boolean displayCollectionAndDel) {
        super();
        this.context = context;
        this.iRefreshRTData = iRefresh;
        this.dataList = list;
        this.bDisplayCollectionAndDel = displayCollectionAndDel;
    }
    
    /**
     * The popup passes all its items here. Only the first item whose itemselected value is "1" is
     * used: its itemname becomes the favourite category, and the loop stops after saving.
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> allItems) {
        //说明当前是操作收藏站排，需要保存所选类别的收藏站排。
        if (currentSelectedListType == 0) {
            for (int i=0; i<allItems.size(); ++i) {
                HashMap<String, Object> hm = (HashMap<String, Object>) allItems.get(i);
                if (hm.get("itemselected").toString().equals("1")) {
                    //获取需要保存的收藏类别
                    String favType = hm.get("itemname").toString();
                    Map<String, Object> map = dataList.get(clickIndex);
                    ElecInfo elecInfo = (ElecInfo)map.get("BusRoute");
                    boolean bNeedRefreshRT = map.get("NeedRefreshRT").toString().equalsIgnoreCase("true");
                    Object startUpStationNameObj = map.get("StationName");
                    if (startUpStationNameObj == null)
                        startUpStationNameObj = "";
                    String stationNumStr = "";
                    try {
                        // The saved station number is one-based: a stationOrder of "4" is saved as
                        // "5". If the order does not parse, an empty string is saved.
                        stationNumStr = ""+(Integer.parseInt(elecInfo.getStationOrder())+1);
                    } catch (Exception e) {
                    }
                    RTimeActivity.addZhanPaiFav(context, 
                                                elecInfo.getRouteNumber(), 
                                                elecInfo.getRouteBean().getRouteAlias(), 
                                                elecInfo.getUpperOrDown(), 
                                                startUpStationNameObj.toString(), 
                                                stationNumStr,
                                                elecInfo.getTo(), 
                                                favType);
                    // Redraws the list so the star on the clicked row picks up the new category
                    // icon through getZhanPaiFavInTranVector.
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once; the holder then travels as
        // the view's tag and is reused when the view is recycled for other positions.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.routeresult_list, parent, false); 
            viewHolder.routeInfo = (TextView) convertView.findViewById(R.id.routeInfo);
            viewHolder.routeInfo_fangxiang = (TextView) convertView.findViewById(R.id.routeInfo_fangxiang);
            viewHolder.beginEndTime = (TextView) convertView.findViewById(R.id.beginEndTime);
            viewHolder.planTime = (TextView) convertView.findViewById(R.id.planTime);
            viewHolder.comments = (TextView) convertView.findViewById(R.id.comments);
            viewHolder.firstBusTip = (TextView) convertView.findViewById(R.id.firstBusTip);
            viewHolder.firstBus = (TextView) convertView.findViewById(R.id.firstBus);
            viewHolder.nextBusTip = (TextView) convertView.findViewById(R.id.nextBusTip);
            viewHolder.nextBus = (TextView) convertView.findViewById(R.id.nextBus);
            viewHolder.icon_add_remove = (ImageView) convertView.findViewById(R.id.icon_add_remove);
            viewHolder.iv_collect = (ImageView)convertView.findViewById(R.id.iv_collect);
            viewHolder.iv_remove = (ImageView)convertView.findViewById(R.id.iv_remove);
            // The remove button is hidden here at inflation and is not made visible again anywhere
            // in getView.
            viewHolder.iv_remove.setVisibility(View.GONE);
            viewHolder.ll_add_remove = convertView.findViewById(R.id.ll_add_remove);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Map<String, Object> map = dataList.get(position);
        // RouteInfo and RouteInfo_Fangxiang are shown only when non-empty. Otherwise they are set
        // to GONE so that a recycled view does not keep a previous row's text.
        if (!map.get("RouteInfo").toString().equals("")) {
            viewHolder.routeInfo.setVisibility(View.VISIBLE);
            viewHolder.routeInfo.setText(map.get("RouteInfo").toString());
        } else {
            viewHolder.routeInfo.setVisibility(View.GONE);
        }

        if (!map.get("RouteInfo_Fangxiang").toString().equals("")) {
            viewHolder.routeInfo_fangxiang.setVisibility(View.VISIBLE);
            viewHolder.routeInfo_fangxiang.setText(map.get("RouteInfo_Fangxiang").toString());
        } else {
            viewHolder.routeInfo_fangxiang.setVisibility(View.GONE);
        }

        if (!map.get("BeginEndTimeTip").toString().equals("")) {
            viewHolder.beginEndTime.setVisibility(View.VISIBLE);
            viewHolder.beginEndTime.setText(map.get("BeginEndTimeTip").toString());
            viewHolder.beginEndTime.setVisibility(View.GONE);
        } else {
            viewHolder.beginEndTime.setVisibility(View.GONE);
        }

        if (!map.get("PlanTime").toString().equals("")) {
            viewHolder.planTime.setVisibility(View.VISIBLE);
            viewHolder.planTime.setText(map.get("PlanTime").toString());
            viewHolder.planTime.setVisibility(View.GONE);
        } else {
            viewHolder.planTime.setVisibility(View.GONE);
        }

        if (!map.get("Comments").toString().equals("")) {
            viewHolder.comments.setVisibility(View.VISIBLE);
            viewHolder.comments.setText(map.get("Comments").toString());
            viewHolder.comments.setVisibility(View.GONE);
        } else {
            viewHolder.comments.setVisibility(View.GONE);
        }
       
        // NeedRefreshRT "true" picks the add icon and any other value the remove icon. A row
        // without a station name overrides this further down with the down-more icon.
        boolean bNeedRefreshRT = map.get("NeedRefreshRT").toString().equalsIgnoreCase("true");
        if (!bNeedRefreshRT) {
            viewHolder.icon_add_remove.setImageResource(R.drawable.btn_remove_route_refresh);
        } else {
            viewHolder.icon_add_remove.setImageResource(R.drawable.btn_add_route_refresh);
        }
        /*
         * ----------开始显示车辆到站预报----------
         */
        RouteRTimeInfo rti = (RouteRTimeInfo)map.get("RouteRTimeInfo");
        // An empty FirstBus value shows nothing, "-1" switches to the tip from
        // CommonFunctions.getDengDaiFaCheTips, and any other value is shown as the forecast text.
        if ((!map.get("FirstBus").toString().equals("")) && (!map.get("FirstBus").toString().equals("-1"))) {
            viewHolder.firstBusTip.setVisibility(View.VISIBLE);
            viewHolder.firstBus.setVisibility(View.VISIBLE);
            String firstBusInfo = map.get("FirstBus").toString();
            // A forecast that begins with the jijiangjinzhan or yijinzhan resource text is cut
            // down to exactly that text. For example, with a 4-character resource string only the
            // first 4 characters remain.
            if (firstBusInfo.startsWith(context.getResources().getString(R.string.jijiangjinzhan))) {
                firstBusInfo = firstBusInfo.substring(0, context.getResources().getString(R.string.jijiangjinzhan).length());
            } else if (firstBusInfo.startsWith(context.getResources().getString(R.string.yijinzhan))) {
                firstBusInfo = firstBusInfo.substring(0, context.getResources().getString(R.string.yijinzhan).length());
            }
            viewHolder.firstBus.setText(firstBusInfo);
        } else {
            viewHolder.firstBusTip.setVisibility(View.GONE);
            if (map.get("FirstBus").toString().equals("-1")) {
                if (bDisplayCollectionAndDel && bNeedRefreshRT) {
                    viewHolder.firstBus.setVisibility(View.VISIBLE);
                    // The second entry of the tip array is used when it is non-empty; otherwise
                    // the first entry is shown.
                    String[] strArr = CommonFunctions.getDengDaiFaCheTips(context, rti);
                    String strWaitTime = "";
                    if (strArr[1].equals("")) 
                        strWaitTime = strArr[0];
                    else
                        strWaitTime = strArr[1];
                    viewHolder.firstBus.setText(strWaitTime);
                    if (!map.get("RouteInfo").toString().equals("")) {
                        String routeNumber = map.get("RouteInfo").toString();
                        // Even the dengdaifache tip is hidden when route info is present and the
                        // route bean reports hasReal "0" or runState 1.
                        if (strWaitTime.equals(context.getResources().getString(R.string.dengdaifache))) {
                            if (rti != null && (rti.getRouteBean().getHasReal().equals("0") || rti.getRouteBean().getRunState() == 1)) {
                                viewHolder.firstBus.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                        viewHolder.firstBus.setVisibility(View.GONE);
                }
            } else {
                viewHolder.firstBus.setVisibility(View.GONE);
            }
        }

        if (!map.get("NextBus").toString().equals("")) {
            viewHolder.nextBusTip.setVisibility(View.VISIBLE);
            viewHolder.nextBus.setVisibility(View.VISIBLE);
            viewHolder.nextBus.setText(map.get("NextBus").toString());
            viewHolder.nextBusTip.setVisibility(View.GONE);
            viewHolder.nextBus.setVisibility(View.GONE);
        } else {
            viewHolder.nextBusTip.setVisibility(View.GONE);
            viewHolder.nextBus.setVisibility(View.GONE);
        }

        // A missing or empty station name replaces the refresh icon chosen above, so this step
        // must stay after that block.
        Object startUpStationNameObj = map.get("StationName");
        if (startUpStationNameObj == null || startUpStationNameObj.toString().equals("")) {
            viewHolder.icon_add_remove.setImageResource(R.drawable.ico_down_more);
        }

        ElecInfo elecInfo = (ElecInfo)map.get("BusRoute");
        if (elecInfo != null) {
            viewHolder.ll_add_remove.setVisibility(View.VISIBLE);
            // Looks up an existing favourite for this route, direction, station name and
            // stationOrder. If one is found, the star uses that category's selected icon;
            // otherwise it uses the plain one.
            ZhanPaiFav zpf = RTimeActivity.getZhanPaiFavInTranVector(context, elecInfo.getRouteNumber(),
                                    elecInfo.getUpperOrDown(), startUpStationNameObj == null ? "" : startUpStationNameObj.toString(),
                                    elecInfo.getStationOrder(), true);
            if (zpf != null) {                        
                int iResId = ZhanPaiFav.getFavTypeIconSelected(zpf.getFavType());
                viewHolder.iv_collect.setImageResource(iResId);
            } else {
                viewHolder.iv_collect.setImageResource(R.drawable.btn_fav_normal);
            }
        } else {
            viewHolder.ll_add_remove.setVisibility(View.GONE);
        }
        // This flag is applied last, so it alone decides the final visibility of ll_add_remove,
        // whether or not BusRoute was present.
        if (this.bDisplayCollectionAndDel) {
            viewHolder.ll_add_remove.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_add_remove.setVisibility(View.GONE);
        }
        /*
         * ----------结束显示车辆到站预报----------
         */
        final int position_tmp = position;
        // The position and holder are captured as finals for the listener. A fresh listener is
        // made on every bind, so a recycled view always acts on its current position.
        final ViewHolder holderRef = viewHolder;
        OnClickListener onClickListener = new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // The list may have shrunk since this row was bound, so a stale position is
                // ignored instead of being used to index past the end.
                if (position_tmp < dataList.size()) {
                    Map<String, Object> map = dataList.get(position_tmp);
                    ElecInfo elecInfo = (ElecInfo)map.get("BusRoute");
                    boolean bNeedRefreshRT = map.get("NeedRefreshRT").toString().equalsIgnoreCase("true");
                    Object startUpStationNameObj = map.get("StationName");
                    if (startUpStationNameObj == null)
                        startUpStationNameObj = "";
                    if (view == holderRef.icon_add_remove) {
                        //此按钮单击时不做处理。
                    } else if (view == holderRef.iv_collect && elecInfo != null) {
                        //用于记录发生单击事件的对象。
                        clickIndex = position_tmp;
                        //首先判断是否已经收藏过了相应站排，若是，则删除收藏，若否，则添加收藏。
                        int favIndex = RTimeActivity.getLinePosInTranVector(context, elecInfo.getRouteNumber(),
                                elecInfo.getUpperOrDown(), startUpStationNameObj.toString(),
                                elecInfo.getStationOrder(), true);
                        // getLinePosInTranVector returns -1 when no favourite matches; any other
                        // index makes the star act as a delete toggle.
                        if (favIndex != -1) {
                            //删除相应收藏。
                            RTimeActivity.delLineFav(context, elecInfo.getRouteNumber(), elecInfo.getUpperOrDown(),
                                startUpStationNameObj.toString(), elecInfo.getStationOrder(), true);
                            holderRef.iv_collect.setImageResource(R.drawable.fav_star_unselect);
                        } else {
                            //弹出列表让用户选择收藏类别。
                            currentSelectedListType = 0;
                            // The three category names become the popup items, and the chosen one
                            // comes back through setSelectedListArray.
                            String[] strArr = {
                                    ZhanPaiFav.FavType_Company,
                                    ZhanPaiFav.FavType_Home,
                                    ZhanPaiFav.FavType_Other,
                            };
                            List<String> selectListTmp = new ArrayList<String>();
                            List<Map<String, Object>> list =CommonFunctions.getHashMapDataArrayFrmStrings(strArr, selectListTmp, false);
                            // The context must be an Activity whose layout contains
                            // ll_base_layout, because the popup is built from that cast and
                            // anchored to the bottom centre of that view.
                            MyListPopup myListPopup = new MyListPopup((Activity) (context),
                                    RouteRTDataAdapter.this, 
                                      list, "", false, "", "", 1);
                            myListPopup.showAtLocation((View) ((Activity) context)
                                    .findViewById(R.id.ll_base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                    0, 0);
                        }
                    } else if (view == holderRef.iv_remove) {
                        // Removal is left to the owner, which receives this position and a null
                        // first argument.
                        iRefreshRTData.removeItem(null, position_tmp);
                    }
                }
            }
        };
        viewHolder.icon_add_remove.setOnClickListener(onClickListener);
        viewHolder.iv_collect.setOnClickListener(onClickListener);
        viewHolder.iv_remove.setOnClickListener(onClickListener);
        return convertView;
    }
        
    /**
     * Holds the child views of one inflated row so getView can rebind it without repeating
     * findViewById calls.
     */
    private class ViewHolder {
        public View ll_add_remove;
        public TextView routeInfo;
        public TextView routeInfo_fangxiang;
        public TextView beginEndTime;
        public TextView planTime;
        public TextView comments;
        public TextView firstBusTip;
        public TextView firstBus;
        public TextView nextBusTip;
        public TextView nextBus;
        public ImageView icon_add_remove;
        public ImageView iv_collect;
        public ImageView iv_remove;
    }
}
