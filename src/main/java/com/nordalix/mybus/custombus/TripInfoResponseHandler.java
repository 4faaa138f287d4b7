/*
 * Handles the asynchronous HTTP reply with trip data for the student custom-bus ticket screen,
 * writing every result into fields of the owning activity rather than returning it. On success the
 * body is parsed into a TripEntity and the waiting dialog is closed. The handler then collects the
 * dates with no bus, replaces the trip list and refreshes both adapters, and builds the
 * pricing-rules text from the cost tiers. It also shows or hides the month-date and crowdfunding
 * panels. On failure it only closes the dialog and shows a toast; onFinish logs after either
 * outcome.
 */
package com.nordalix.mybus.custombus;

import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.CollectionUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;

import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;

class TripInfoResponseHandler extends AsyncHttpResponseHandler {
    /**
     * Activity whose package-visible fields and views receive every parsed value; the handler
     * reads its state and mutates it directly.
     */
    private final BuyTicketActivityCustomBusForStudent activity;

    TripInfoResponseHandler(BuyTicketActivityCustomBusForStudent activity) {
        this.activity = activity;
    }

    /**
     * Updates views directly, which relies on the library delivering callbacks on the looper
     * thread that created this handler.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {

        // The dialog is closed before the null check, so it closes even when parsing yields null;
        // in that case nothing else on screen changes.
        activity.tripEntity = activity.parseJson(response, TripEntity.class);
        activity.closeWaitingDialog();
        if (activity.tripEntity != null) {
            // When trips is null, date, list and price setup is skipped, but the railcard and
            // crowdfunding sections below still run.
            if (activity.tripEntity.getTrips() != null) {

                // Exceptions from the date and calendar setup are caught here so the trip list
                // below is still refreshed.
                try {
                    // Recreated on every response so no-bus dates from an earlier reply do not
                    // carry over; the set also merges duplicates from the two sources below.
                    activity.noCarData = new HashSet<>();
                    if (activity.tripEntity.getPartakeDates() != null && !"".equals(activity.tripEntity.getPartakeDates())) {
                        activity.partakeDates = activity.tripEntity.getPartakeDates().split(",");
                        activity.strPartakeDates = activity.tripEntity.getPartakeDates();
                        // Every date from today up to the current bus entity's end time is
                        // checked. The test is a substring search on the raw comma-joined text.
                        // For example, partake text "A,B" against dates [A,B,C] adds only C to
                        // noCarData.
                        List<String> allDates = CommomFunctionsForCustombus.findDates(CommomFunctionsForCustombus.getNowDate1(), CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getETime());
                        for (int k = 0; k < allDates.size(); k++) {
                            if (!activity.strPartakeDates.contains(allDates.get(k))) {
                                activity.noCarData.add(allDates.get(k));
                            }
                        }
                    }
                    // Dates listed as unavailable are added to noCarData as-is, on top of those
                    // missing from the partake list.
                    if (activity.tripEntity.getPartakeDatesUn() != null && !"".equals(activity.tripEntity.getPartakeDatesUn())) {
                        activity.partakeDatesUn = activity.tripEntity.getPartakeDatesUn().split(",");
                        activity.strPartakeDatesUn = activity.tripEntity.getPartakeDatesUn();
                        for (int k = 0; k < activity.partakeDatesUn.length; k++) {
                            activity.noCarData.add(activity.partakeDatesUn[k]);
                        }
                    }
                    // When ifAll is 0, charging type 2 shows the month-ticket choice and
                    // recalculates the price on each radio change. Any other type builds the
                    // calendar instead.
                    if (activity.tripEntity.getIfAll() == 0) {
                        if(CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getChargingType()==2){
                            activity.ll_month_ticket.setVisibility(View.VISIBLE);
                            activity.rg_select_month.setOnCheckedChangeListener((group, checkedId) -> activity.CalculatePrice());
                        }
                        else {
                            activity.initCalendar();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is replaced rather than merged, so only the newest response's trips
                // remain.
                activity.trips.clear();
                activity.trips.addAll(activity.tripEntity.getTrips());
                activity.mLRecyclerViewAdapter.notifyDataSetChanged();
                activity.commonAdapter.notifyDataSetChanged();
                if (!CollectionUtils.isEmpty(activity.tripEntity.getTripCost())) {
                    // Crowdfunding is on only when the field is non-empty and parses to 1.
                    boolean isCrowdFunding = !StringUtils.isEmpty(activity.tripEntity.getIsCrowdFunding()) && (Integer.parseInt(activity.tripEntity.getIsCrowdFunding()) == 1);
                    if (isCrowdFunding) {
                        // Crowdfunding trips hide the rules text and set ruleBool true with rules
                        // not clickable.
                        activity.tv_rules.setVisibility(View.GONE);
                        activity.ruleBool = true;
                        activity.ruleClickable = false;
                    } else {
                        activity.ruleClickable=true;
                        activity.tv_rules.setVisibility(View.VISIBLE);
                        String ruleText = "";
                        // Builds one line per cost tier. If ifAll is 1, the line shows chargeCost.
                        // If ifAll is 0 with charging type 2, it shows the whole-period cost, plus
                        // the half-period cost when that tier's half-info conditions hold.
                        // Otherwise it shows unitCost.
                        for (int i = 0; i < activity.tripEntity.getTripCost().size(); i++) {
                            // Only the last tier's line omits the trailing line break, so the text
                            // does not end with an empty line.
                            if (i == activity.tripEntity.getTripCost().size() - 1) {
                                if (activity.tripEntity.getIfAll() == 1) {
                                    ruleText += "购买" + activity.tripEntity.getTripCost().get(i).getChargeNum()
                                            + "趟班次" + activity.tripEntity.getTripCost().get(i).getChargeCost() + "元";

                                } else if(activity.tripEntity.getIfAll()==0&& CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getChargingType() == 2){
                                    // The half-period price is added only if showHalfInfo is set,
                                    // a half-month start date exists, and dateDiffBool accepts
                                    // today against that date in yyyy-MM-dd.
                                    if(activity.tripEntity.getTripCost().get(i).isShowHalfInfo()&&!StringUtils.isEmpty(activity.tripEntity.getTripCost().get(i).getHalfMonthStartDate())&&
                                            DateTimeUtil.dateDiffBool(DateTimeUtil.getNowDate(),activity.tripEntity.getTripCost().get(i).getHalfMonthStartDate(),"yyyy-MM-dd")){
                                        ruleText += "购买" + activity.tripEntity.getTripCost().get(i).getChargeNum()
                                                + "趟班次整期票" + activity.tripEntity.getTripCost().get(i).getChargeCost() + "元，半期票"+activity.tripEntity.getTripCost().get(i).getHalfMonthCost() + "元";
                                    }
                                    else {
                                        ruleText += "购买" + activity.tripEntity.getTripCost().get(i).getChargeNum()
                                                + "趟班次整期票" + activity.tripEntity.getTripCost().get(i).getChargeCost() + "元";
                                    }
                                }
                                else {
                                    ruleText += "购买" + activity.tripEntity.getTripCost().get(i).getChargeNum()
                                            + "趟班次" + activity.tripEntity.getTripCost().get(i).getUnitCost() + "元";
                                }
                            } else {
                                // Non-last lines end with ";\n", except in the period-ticket
                                // branch, which ends with "\n" only.
                                if (activity.tripEntity.getIfAll() == 1) {
                                    ruleText += "购买" + activity.tripEntity.getTripCost().get(i).getChargeNum()
                                            + "趟班次" + activity.tripEntity.getTripCost().get(i).getChargeCost() + "元;\n";
                                } else if(activity.tripEntity.getIfAll()==0&&CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getChargingType() == 2){
                                    if(activity.tripEntity.getTripCost().get(i).isShowHalfInfo()&&!StringUtils.isEmpty(activity.tripEntity.getTripCost().get(i).getHalfMonthStartDate())&&
                                            DateTimeUtil.dateDiffBool(DateTimeUtil.getNowDate(),activity.tripEntity.getTripCost().get(i).getHalfMonthStartDate(),"yyyy-MM-dd")){
                                        ruleText += "购买" + activity.tripEntity.getTripCost().get(i).getChargeNum()
                                                + "趟班次整期票" + activity.tripEntity.getTripCost().get(i).getChargeCost() + "元，半期票"+activity.tripEntity.getTripCost().get(i).getHalfMonthCost() + "元\n";
                                    }
                                    else {
                                        ruleText += "购买" + activity.tripEntity.getTripCost().get(i).getChargeNum()
                                                + "趟班次整期票" + activity.tripEntity.getTripCost().get(i).getChargeCost() + "元\n";
                                    }
                                }
                                else {
                                    ruleText += "购买" + activity.tripEntity.getTripCost().get(i).getChargeNum()
                                            + "趟班次" + activity.tripEntity.getTripCost().get(i).getUnitCost() + "元;\n";
                                }
                            }
                        }
                        activity.tv_rules.setText(ruleText);
                        // ruleBool is true only when there is exactly one tier and its chargeNum
                        // equals the number of loaded trips. For example, chargeNum 4 with 4 trips
                        // gives true, and with 3 trips gives false.
                        if (activity.tripEntity.getTripCost().size() == 1) {
                            if (activity.tripEntity.getTripCost().get(0).getChargeNum() == activity.trips.size()) {
                                activity.ruleBool = true;
                            } else {
                                activity.ruleBool = false;
                            }
                        } else {
                            activity.ruleBool = false;
                        }
                    }
                    // Notified again after the rule flags change, so any row binding that reads
                    // them sees the new values.
                    activity.mLRecyclerViewAdapter.notifyDataSetChanged();
                    activity.commonAdapter.notifyDataSetChanged();
                }
            }
            // Despite its name, this ends up holding the railcard days value, and stays null when
            // there is no railcard info.
            String serverTime = null;
            TripEntity.RailcardInfoBean railcardInfo = activity.tripEntity.getRailcardInfo();
            if (railcardInfo != null) {
                activity.fixedDateCost = railcardInfo.getRailcardCost();
               serverTime = railcardInfo.getRailcardDays();
            }

            // Uses the static chargingType on the common functions class, not the bus entity's
            // type. Type 4 shows the month-date row and sets up the time view from sellEnd and the
            // railcard days.
            activity.llMonthDate.setVisibility(CommomFunctionsForCustombus.chargingType == 4?
                    View.VISIBLE : View.GONE);
            if(CommomFunctionsForCustombus.chargingType == 4) {
                activity.initTimeView(activity.tripEntity.getSellEnd(),serverTime);
            }
            // Crowdfunding is recomputed here so the panel is decided even when trips or tripCost
            // were absent above.
            boolean isCrowdFunding = !StringUtils.isEmpty(activity.tripEntity.getIsCrowdFunding()) && (Integer.parseInt(activity.tripEntity.getIsCrowdFunding()) == 1);
            if (isCrowdFunding) {
                activity.ll_crowdfund.setVisibility(View.VISIBLE);
                String endTime = activity.tripEntity.getSellEnd();
                String nowTime = activity.tripEntity.getServerTime();
                CrowdFundingInfoEntity crowdFundingInfoEntity = activity.tripEntity.getCrowdFundingInfo();
                if (crowdFundingInfoEntity != null) {
                    // The listener is registered before setData. When the countdown ends, the pay
                    // button is greyed and disabled, provided it exists.
                    activity.cfv_crowdfund.setOnCountDownFinishListener(() -> {
                        if (activity.btn_pay != null) {
                            activity.btn_pay.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_r25_cccccc));
                            activity.btn_pay.setEnabled(false);
                        }
                    });
                    activity.cfv_crowdfund.setData(nowTime, endTime, crowdFundingInfoEntity);
                }
            } else {
                activity.ll_crowdfund.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // The earlier tripEntity, trip list and views are left untouched, and only a
        // network-failure toast is shown.
        activity.closeWaitingDialog();
        activity.showToast("网络请求失败");
    }

    @Override
    public void onFinish() {
        // Runs after both success and failure, and only logs.
        Log.i("hck", "onFinish");
    }

}
