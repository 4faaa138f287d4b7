package com.nordalix.mybus.custombus;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.Utils_2;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew implements
        View.OnClickListener , TXCloudCallBack {
    private List<PaymentTypeEntity> paymentTypeEntityList;
    private Set<String> dataSet;
    private CalendarCustomBusNew calendar;


    private String[] data;

    private TextView edt_startstation;
    private TextView tv_gradehint;
    //拍照/相册
    private String[] photoMenuList = new String[] { "拍照", "相册" };

    private TextView edt_endstation;
    private EditText edt_price;
    private TextView tv_buydays;
    /**
     * 1 picks the boarding stop and 2 picks the alighting stop.
     */
    private int stationType = 1;
    /**
     * List indexes of the chosen stops. -1 means not chosen.
     */
    private int selectStartStationNum = -1;
    private int selectEndStationNum = -1;
    private double price = 0;

    private TextView tv_allprices;

    private boolean ifChargingStation = false;//是否包含加点，包含加点是累加，不包函为最大值
    private double sumPric = 0;
    private TextView tv_integral;// 扣减积分
    private TextView tv_vouchers;// 抵扣代金券
    private double discountPrice = 0;
    private boolean isUseDiscount = false;
    private boolean isUseIntegral = false;

    // 性别
    private String[] sexMenuList = new String[] { "男", "女" };

    private TextView tv_sexhint;

    private String time = "";
    /**
     * Parsed stationNum values of the chosen stops, passed to getRunData.
     */
    private int staNum = -1;
    private int endNum = -1;
    private DecimalFormat df;

    private double useIntegral = 0.0d;

    private List<VouchersEntityCustombus> vouchersList = new ArrayList<VouchersEntityCustombus>();
    private String[] vouchersStr;
    private boolean voucherFlag = false;
    private String voucherId = "";
    private String voucherValue = "";
    private String voucherTicketPrice = "";

    String[] stationNames ;
    String pendingMessage = null;

    private List<StationInfoEntityCustomBusNew> stationData = new ArrayList<>();

    private String sexStr = "";
    private String gradeStr = "";


    /**
     * Builds popup rows keyed "itemname" and "itemselected" ("1" or "0"). Row order matches
     * srcdata, which the result handlers rely on.
     */
    public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(
            String[] srcdata, List<Integer> isselectedlist,
            boolean isshowsequnum) {
        List<Map<String, Object>> dataret = new ArrayList<Map<String, Object>>();
        for (int ii = 0; ii < srcdata.length; ii++) {
            String itemname = srcdata[ii];
            if (isshowsequnum) {
                // The optional number is 1-based. Example: "3：name".
                itemname = (ii + 1) + "：" + itemname;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemname", itemname);
            if (isselectedlist.contains(ii)) {
                // 在列表中
                map.put("itemselected", "1");
            } else {
                map.put("itemselected", "0");
            }
            dataret.add(map);
        }
        return dataret;
    }

    // 响应选择列表
    @Override
    public void setSelectedListArray(List<Map<String, Object>> ret) {
        if (this.currentSelectedListType == 9) {

            if (CollectionUtils.isEmpty(paymentTypeEntityList)) {

                return ;
            }

            // 支付
            for (int ii = 0; ii < paymentTypeEntityList.size(); ii++) {
                // ret rows line up by index with paymentTypeEntityList. Pay type "0" goes to
                // getOrderZFB, "1" to getOrderWX and "4" to getOrderPay(4). Any other type on the
                // chosen row does nothing, but the loop still stops.
                if (!"1".equals(ret.get(ii).get("itemselected").toString())) {
                    continue;
                }

                if ("0".equals(paymentTypeEntityList.get(ii).getPayType())) {

                        getOrderZFB();

                } else if ("1".equals(paymentTypeEntityList.get(ii).getPayType())) {
                        // 微信支付
                        getOrderWX();

                } else if ("4".equals(paymentTypeEntityList.get(ii).getPayType())){

                    getOrderPay(4);
                }

                break;
            }
            return;

        } else if (this.currentSelectedListType == 11) {
            for (int ii = 0; ii < vouchersStr.length; ii++) {

                if (!ret.get(ii).get("itemselected").toString()
                        .equals("1")) {
                    continue;
                }
                // Row 0 of the voucher list is the no-voucher choice, so row ii maps to
                // vouchersList entry ii - 1.
                if (ii == 0) {
                    tv_vouchers.setText("请选择代金券");
                    voucherFlag = false;
                    showAllPrice();
                } else {
                    tv_vouchers.setText(vouchersList.get(ii - 1)
                            .getValue());
                    voucherFlag = true;
                    voucherId = vouchersList.get(ii - 1)
                            .getVoucherId();

                    // The amount the voucher is taken from depends on isDiscount. For 1 it is
                    // discountPrice when a discount is used, for 2 it is useIntegral when points
                    // are used, and otherwise it is sumPric.
                    if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
                        // 是否使用优惠
                        if (isUseDiscount) {
                            // This local price hides the field, so applying a voucher never
                            // changes the unit fare.
                            double price = discountPrice
                                    - Double.parseDouble(vouchersList
                                    .get(ii - 1).getValue());
                            // A voucher worth as much as the amount or more makes the ticket "0.0"
                            // and caps voucherValue at that amount. Example: amount 15 and voucher
                            // 5 give 10 and "5". Amount 4 and voucher 5 give "0.0" and 4 formatted
                            // by df.
                            if (price > 0) {
                                voucherTicketPrice = df.format(price);
                                voucherValue = vouchersList
                                        .get(ii - 1).getValue();
                            } else {
                                voucherTicketPrice = "0.0";
                                voucherValue = ""
                                        + df.format(discountPrice);
                            }
                        } else {
                            double price = sumPric
                                    - Double.parseDouble(vouchersList
                                    .get(ii - 1).getValue());
                            if (price > 0) {
                                voucherTicketPrice = df.format(price);
                                voucherValue = vouchersList
                                        .get(ii - 1).getValue();
                            } else {
                                voucherTicketPrice = "0.0";
                                voucherValue = ""
                                        + df.format(sumPric);
                            }
                        }

                    } else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {
                        if (isUseIntegral) {
                            double price = useIntegral
                                    - Double.parseDouble(vouchersList
                                    .get(ii - 1).getValue());
                            if (price > 0) {
                                voucherTicketPrice = df.format(price);
                                voucherValue = vouchersList
                                        .get(ii - 1).getValue();
                            } else {
                                voucherTicketPrice = "0.0";
                                voucherValue = ""
                                        + df.format(useIntegral);
                            }
                        } else {
                            double price = sumPric
                                    - Double.parseDouble(vouchersList
                                    .get(ii - 1).getValue());
                            if (price > 0) {
                                voucherTicketPrice = df.format(price);
                                voucherValue = vouchersList
                                        .get(ii - 1).getValue();
                            } else {
                                voucherTicketPrice = "0.0";
                                voucherValue = ""
                                        + df.format(sumPric);
                            }
                        }
                    }
                }

                break;
            }
            showAllPrice();
            return;
        } else if (this.currentSelectedListType == 1) {
            for (int ii = 0; ii < photoMenuList.length; ii++) {
                if (!ret.get(ii).get("itemselected").toString().equals("1")) {
                    continue;
                }
                if (ii == 0) {
                    // The camera opens only when the permission check passes. Otherwise nothing
                    // happens here.
                    if (Utils_2.checkTakePhotoPermissions(BuyTicketActivityCustomBusNew.this)) {
                        cameraPhone("jpg", 1);
                    }
                } else if (ii == 1) {
                    choosePhoto();
                }

                break;

            }
            return;
        } else if (this.currentSelectedListType == 4) {

            for (int ii = 0; ii < data.length; ii++) {
                if (!ret.get(ii).get("itemselected").toString().equals("1")) {
                    continue;
                }

                if (stationType == 1) {

                    // Picking the current boarding stop again returns before the fare is
                    // recomputed.
                    if (ii == selectStartStationNum) {
                        return;
                    }

                    // selFlag "1" marks a station where boarding is not allowed, and the last
                    // station can never be a boarding stop.
                    if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()!=null&&"1".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                        showToast("该站不能上车");
                        return;
                    }

                    if(ii==CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size()-1){
                        showToast("上车点不能为终点");
                        return;
                    }

                    if (ii == selectEndStationNum) {
                        showToast("起点与终点不能相同");
                        return;
                    }

                    // The boarding stop must come before the alighting stop once one is chosen. -1
                    // means no alighting stop yet.
                    if (ii > selectEndStationNum && selectEndStationNum != -1) {
                        showToast("选择的起点不能在终点后面");
                        return;
                    }


                    selectStartStationNum = ii;
                    // staNum holds the station's parsed stationNum, not the list index. It throws
                    // if stationNum is not numeric.
                    staNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                            .get(selectStartStationNum).getStationNum());


                    edt_startstation.setText(data[ii].toString());

                } else {

                    if (ii == selectEndStationNum) {
                        return;
                    }

                    // selFlag "2" marks a station where alighting is not allowed, and the first
                    // station can never be an alighting stop.
                    if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()!=null&&"2".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                        showToast("该站不能下车");
                        return;
                    }

                    if (ii == 0) {
                        showToast("下车点不能为起点");
                        return;
                    }

                    if (ii == selectStartStationNum) {
                        showToast("终点跟起点不能相同");
                        return;
                    }

                    if (ii < selectStartStationNum
                            && selectStartStationNum != -1) {
                        showToast("选择的终点不能在起点之前");
                        return;
                    }


                    selectEndStationNum = ii;
                    endNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData()
                            .get(selectEndStationNum).getStationNum());

                    edt_endstation.setText(data[ii].toString());

                }
                break;
            }

            // The fare is only computed once both stops are chosen.
            if (selectStartStationNum != -1 && selectEndStationNum != -1) {

                price = 0;
                ifChargingStation = false;//是否包含加点，包含加点是累加，不包函为最大值
                double kl = 0;//线路里程
                int chargingType = CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getChargingType();
                for (int j = 0; j < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size(); j++) {

                    if (chargingType == 0) {//按里程算金额从起点站到终点站

                        // Only stations whose stationNum is after the start index and up to and
                        // including the end index count. The boarding stop itself adds nothing.
                        if (Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j).getStationNum()) > selectStartStationNum
                                && Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j).getStationNum()) <= selectEndStationNum) {

                            kl = kl + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j)
                                    .getDistance();

                        }
                    } else {//按站点票价计算
                        if (Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j).getStationNum()) > selectStartStationNum
                                && Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j).getStationNum()) <= selectEndStationNum) {
                            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(j).getChargingStation() == 1) {//加点站
                                if (!ifChargingStation) {//不包含加点站
                                    price = 0;
                                }
                                // Non-zero charging types: before any surcharge station, a plain
                                // station's price replaces the fare, so the last plain station in
                                // list order wins. The first surcharge station resets the fare to
                                // 0, and then each surcharge station adds its price. After that,
                                // plain stations are ignored. Example: plain 3, surcharge 2, plain
                                // 4, surcharge 1 gives 3, then 2, then 2, then 3.
                                price = price + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                                        .getData().get(j).getPrice();
                                ifChargingStation = true;
                            } else {

                                if (!ifChargingStation) {//不包含加点站
                                    price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                                            .getData().get(j).getPrice();

                                }
                            }


                        }
                    }


                }

                if (chargingType == 0) {//按里程算金额
                    // Mileage tiers: the fare starts at the first tier's cost, then each tier
                    // whose distance is within kl overwrites it, so the last matching tier in list
                    // order wins. Example: tiers (0, 2), (5, 3), (10, 5) with kl 7 give 3.
                    for (int i = 0; i < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().size(); i++) {

                        if (i == 0) {
                            price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getCost();
                        }

                        if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getDistance() <= kl) {
                            price = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getStationCost().get(i).getCost();
                        }
                    }
                }

                try {
                    if (chargingType == 5 && CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew != null
                            && CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData() != null) {//站点组合计价

                        //获取站点信息 关于站点组合计价的配置
                        List<StationInfoEntityCustomBusNew> stationInfoListEntityCustomBusNews = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData();
                        if (!CollectionUtils.isEmpty(stationInfoListEntityCustomBusNews)
                                && selectEndStationNum < stationInfoListEntityCustomBusNews.size() && selectEndStationNum >= 0) {
                            //从终点站的组合计价配置里取起点站对应的票价
                            Object sectionPrice = stationInfoListEntityCustomBusNews.get(selectEndStationNum).getSectionPrice();
                            if (sectionPrice instanceof List) { // null 值 或者 不是数组的都走默认的计算方式
                                List<Double> sectionPriceArray = (List) sectionPrice;
                                if (!CollectionUtils.isEmpty(sectionPriceArray) && selectStartStationNum < sectionPriceArray.size()) {
                                    // A list element that is not a Double throws when unboxed. The
                                    // catch below then leaves the earlier fare in place.
                                    price = sectionPriceArray.get(selectStartStationNum);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (price >= 0) {
                    // The fare is never shown below the vehicle's least price. A negative fare
                    // skips this whole refresh.
                    if (price < CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getLeastPrice()) {

                        price = CommomFunctionsForCustombus.carNumberEntityCustomBusNew
                                .getLeastPrice();
                    }

                    edt_price.setText(String.valueOf(df.format(price)));
                    // The calendar marks and dataSet are cleared before getRunData so that days
                    // from the previous station pair do not carry over.
                    calendar.removeAllMarks();
                    calendar.clearAll();
                    dataSet.clear();


                    getRunData(time, staNum, endNum);
                    tv_buydays.setText(dataSet.size() + "天");
                    // The totals are reset because any earlier selection was priced with the old
                    // fare.
                    sumPric = 0;
                    discountPrice = 0;
                    tv_allprices.setText("\u00a50元");
                    tv_integral.setText("0");
                }
            }

        } else if (this.currentSelectedListType == 5) {// 性别

            for (int ii = 0; ii < sexMenuList.length; ii++) {
                if (!ret.get(ii).get("itemselected").toString().equals("1")) {
                    continue;
                }

                if (ii == 0) {
                    // The sex code is "1" for 男 and "2" for 女.
                    sexStr = "1";
                    tv_sexhint.setText("男");
                } else {
                    sexStr = "2";
                    tv_sexhint.setText("女");
                }

                break;

            }
            return;

        } else if (this.currentSelectedListType == 6) {// 年级
            for (int ii = 0; ii < gradeMenuList.length; ii++) {
                if (!ret.get(ii).get("itemselected").toString().equals("1")) {
                    continue;
                }
                gradeStr = gradeMenuList[ii];
                tv_gradehint.setText(gradeStr);
                break;

            }
            return;

        }

        super.setSelectedListArray(ret);
    }

    /**
     * When exactly one station allows boarding, or exactly one allows alighting, it is
     * preselected. The index kept is the last qualifying one, which is the only one when the count
     * is 1.
     */
    public void isOneStation() {

        List<String> startStation = new ArrayList<String>();
        List<String> endStation = new ArrayList<String>();
        int startSelint = -1;
        int endSelint = -1;
        for (int ii = 0; ii < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().size(); ii++) {
            String info = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                    .getData().get(ii).getStationName();

            // Only selFlag "1" excludes a station from boarding here. The last-station rule from
            // manual selection is not applied.
            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()==null||!"1".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                startStation.add(info);
                startSelint = ii;

            }
        }
        if (startStation.size() == 1) {
            edt_startstation.setText(startStation.get(0));
            selectStartStationNum = startSelint;
            staNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                    .getData().get(selectStartStationNum).getStationNum());
        }

        for (int ii = 0; ii < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                .getData().size(); ii++) {
            String info = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                    .getData().get(ii).getStationName();
            if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()==null||!"2".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                endStation.add(info);
                endSelint = ii;
            }

        }
        if (endStation.size() == 1) {
            edt_endstation.setText(endStation.get(0));
            selectEndStationNum = endSelint;
            endNum = Integer.parseInt(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                    .getData().get(selectEndStationNum).getStationNum());
        }
    }

    /**
     * 选择站点
     */
    public void selectStation() {
        List<Integer> sellist = new ArrayList<Integer>();

        sellist.clear();
        stationData.clear();
        for (int ii = 0; ii < CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                .getData().size(); ii++) {
            String info = CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                    .getData().get(ii).getStationName();

            if (stationType == 1) {

                // data must have at least one slot per station, because labels are written by
                // station index.
                data[ii] = info
                        + " (预计发车："
                        + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii)
                        .getArriveTm() + ")";

                // An empty time leaves only the station name. The can't-board note overrides every
                // other label.
                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getArriveTm().equals("")) {
                    data[ii] = info;
                }

                if (ii == CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew
                        .getData().size() - 1) {
                    data[ii] = info
                            + " (预计到达："
                            + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii)
                            .getArriveTm() + ")";
                    if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getArriveTm().equals("")) {
                        data[ii] = info;
                    }
                }

                //selFlag 为 1 表示该站不能上车
                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()!=null&&"1".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                    data[ii] = info + " (该站不能上车)";
                }

            } else {
                data[ii] = info
                        + " (预计到达："
                        + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii)
                        .getArriveTm() + ")";


                //默认第一个站点为出发站  取出的时间就为出发时间
                if (ii == 0) {
                    data[ii] = info
                            + " (预计发车："
                            + CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii)
                            .getArriveTm() + ")";
                }

                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getArriveTm().equals("")) {
                    data[ii] = info;
                }

                if (CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag()!=null&&"2".equals(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(ii).getSelFlag())) {
                    data[ii] = info + " (该站不能下车)";
                }

            }

        }
        // sellist is empty, so the popup opens with no row preselected.
        List<Map<String, Object>> data2 = getHashMapDataArrayFrmStrings(data,
                sellist, false);

        String title = "";
        if (stationType == 1) {
            title = "上车站点";
        } else if (stationType == 2) {
            title = "下车站点";
        }
        // The type is set before the popup opens so that its result goes to the station branch.
        currentSelectedListType = 4;
        MyListPopup_Custombus popup = new MyListPopup_Custombus(
                BuyTicketActivityCustomBusNew.this, this, data2, title, false,
                "", "", 3);
        popup.showAtLocation(findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }
}
