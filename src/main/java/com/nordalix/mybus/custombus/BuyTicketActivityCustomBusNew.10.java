package com.nordalix.mybus.custombus;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.TXCloudCallBack;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

public class BuyTicketActivityCustomBusNew extends BaseActivityCustomBusNew
        implements View.OnClickListener, TXCloudCallBack {

    private EditText edt_teacherphone, edt_idcard, edt_iccard, edt_passenger, edt_phone;
    private TextView tv_passenger, tv_gradehint;
    private EditText tv_classhint;

    private CheckBox cb_discount_day;
    private BuyTicketActivityCustomBusNew mContext;
    private Set<String> dataSet;
    private List<ConstantsEntity> constantsList;
    private DecimalFormat df;
    private int selectStartStationNum = -1;
    private int selectEndStationNum = -1;
    private double sumPric = 0;
    private double discountPrice = 0;
    private double discountPriceDay = 0;
    private boolean isUseDiscount = false;
    private boolean isUseIntegral = false;
    private int staNum = -1;
    private int endNum = -1;
    private double useIntegral = 0;
    private boolean needRealName;
    private String passengerId;
    private boolean voucherFlag = false;
    private String voucherId = "";
    private String voucherValue = "";
    private int ticketNum = 1;
    private String sexStr = "";
    private String idCardUrl = "";

    private void getOrderPay(final int payType) {
        // A shared static marker is set to this class's simple name before each order request.
        CommonFunctions.wxPayActivity = "BuyTicketActivityCustomBusNew";
        // Any waiting dialog already shown is closed first, so only one is displayed during the
        // request.
        closeWaitingDialog();
        displayWaitingDialog(true, getResources().getString(com.nordalix.mybus.R.string.is_reading_data));
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", "174");
        params.put("classesId", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesId());
        params.put("classesName", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getClassesName());
        params.put("payType", payType);
        params.put("startNum", staNum);
        params.put("endNum", endNum);
        // selectStartStationNum and selectEndStationNum must hold valid indices into the station
        // list by now. Their initial value of -1 would fail this lookup.
        params.put("startTM", ((StationInfoEntityCustomBusNew) CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum)).getArriveTm());
        params.put("endTM", ((StationInfoEntityCustomBusNew) CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum)).getArriveTm());
        params.put("startStation", ((StationInfoEntityCustomBusNew) CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectStartStationNum)).getStationName());
        params.put("endStation", ((StationInfoEntityCustomBusNew) CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData().get(selectEndStationNum)).getStationName());
        params.put("phone", CommomFunctionsForCustombus.getPhone());
        // With real-name booking the remark comes from the read-only passenger label; otherwise it
        // comes from the editable field.
        String contenStr = needRealName ? tv_passenger.getText().toString() : edt_passenger.getText().toString();
        params.put("remarks", contenStr.trim());
        params.put("ticketNum", ticketNum);
        if (!StringUtils.isEmpty(passengerId)) {
            params.put("passengerId", passengerId);
        }
        String contacts = "";
        // With no contacts the caller's phone is sent instead. Otherwise contacts are joined
        // without a trailing comma, e.g. ["A","B"] gives "A,B".
        if (constantsList.size() == 0) {
            contacts = CommomFunctionsForCustombus.getPhone();
        } else {
            for (int i = 0; i < constantsList.size(); i++) {
                if (i == constantsList.size() - 1) {
                    contacts += constantsList.get(i).getContacts();
                } else {
                    contacts += constantsList.get(i).getContacts() + ",";
                }
            }
        }
        params.put("contacts", contacts);
        // The trip's isDiscount mode (1, 2 or 3) decides which unit price is used. The total is
        // unit price times ticketNum, e.g. 2.5 × 3 formatted by df. For any other mode, neither
        // isDiscount nor ticketPrice is sent.
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 1) {
            if (isUseDiscount) {
                params.put("isDiscount", "1");
                params.put("ticketPrice", df.format(discountPrice * ticketNum));
            } else {
                params.put("isDiscount", "0");
                params.put("ticketPrice", df.format(sumPric * ticketNum));
            }
        } else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 2) {
            if (isUseIntegral) {
                params.put("isDiscount", "2");
                params.put("ticketPrice", df.format(useIntegral * ticketNum));
            } else {
                params.put("isDiscount", "0");
                params.put("ticketPrice", df.format(sumPric * ticketNum));
            }
        } else if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getIsDiscount() == 3) {
            // Mode 3 reads the checkbox directly rather than a flag field.
            if (cb_discount_day.isChecked()) {
                params.put("isDiscount", "3");
                params.put("ticketPrice", df.format(discountPriceDay * ticketNum));
            } else {
                params.put("isDiscount", "0");
                params.put("ticketPrice", df.format(sumPric * ticketNum));
            }
        }
        // Voucher fields are sent only when a voucher was chosen.
        if (voucherFlag) {
            params.put("voucherId", voucherId);
            params.put("voucherValue", voucherValue);
        }
        params.put("ticketEndType", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getTicketEndType());
        String dates = "";
        // This check must come before the substring below. An empty dates string would make
        // substring(0, -1) throw.
        if (dataSet.size() == 0) {
            showToast("请选择购买的车票日期");
            return;
        } else {
            Iterator<String> iterator = dataSet.iterator();
            while (iterator.hasNext()) {
                dates += iterator.next() + ",";
            }
        }
        // Every date has a comma appended, so the last character is dropped, e.g. {"d1","d2"}
        // gives "d1,d2". Order follows the Set's iteration order.
        String dateStr = dates.substring(0, dates.length() - 1);
        params.put("dateList", dateStr);
        params.put("seatNum", CommomFunctionsForCustombus.carNumberEntityCustomBusNew.getSeatNum());
        params.put("cityName", CommomFunctionsForCustombus.getCityName());
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        params.put("sex", sexStr);
        params.put("contactsGrade", tv_gradehint.getText().toString().trim());
        params.put("contactsClass", tv_classhint.getText().toString().trim());
        params.put("contactPhone", edt_phone.getText().toString().trim());
        params.put("idCard", edt_idcard.getText().toString().trim());
        params.put("idCardUrl", idCardUrl);
        params.put("icCard", edt_iccard.getText().toString().trim());
        params.put("teacherPhone", edt_teacherphone.getText().toString().trim());
        // The dialog is closed in onFinish as well as in onSuccess and onFailure, so every path
        // closes it.
        post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeWaitingDialog();
                showToast("请求连接异常，请稍后重试...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeWaitingDialog();
                UnRunDateEntityCustomBusNew urdecbn = parseJson(responseBody, UnRunDateEntityCustomBusNew.class);
                // A response that cannot be parsed is ignored without any message.
                if (urdecbn != null) {
                    int status = urdecbn.getStatus();
                    if (status == 1) {
                        // Status 1 opens the payment web page only when a URL is returned;
                        // otherwise nothing happens.
                        if (!StringUtils.isEmpty(urdecbn.getCcbWebUrl())) {
                            Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, WebViewActivity_X5.class);
                            intent.putExtra("ccbPay", true);
                            intent.putExtra("HomeUrl", urdecbn.getCcbWebUrl());
                            startActivity(intent);
                        }
                    } else if (status == 2) {
                        showToast(urdecbn.getDesc());
                        Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
                        startActivity(intent);
                        finish();
                    } else if (status == 3) {
                        showToast(urdecbn.getDesc());
                        Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, ChoosePassangerActivityCustomBus.class);
                        startActivity(intent);
                    } else if (status == 4) {
                        showToast(urdecbn.getDesc());
                        Intent intent = new Intent(BuyTicketActivityCustomBusNew.this, OrderActivityCustomBusNew.class);
                        startActivity(intent);
                        finish();
                    } else if (status == 111) {
                        showOderPayDialog(urdecbn.getDesc());
                    } else {
                        showToast(urdecbn.getDesc());
                    }
                }
            }
        });
    }




    /**
     * Payment result codes: 0 is success, -1 is failure and -2 is cancellation. Any other code is
     * ignored. Only success leaves this screen.
     */
    public void wxPayResult(int payResult) {
        if (payResult == 0) {
            Intent intent = new Intent(mContext, OrderActivityCustomBusNew.class);
            mContext.startActivity(intent);
            showToast("支付成功");
            mContext.finish();
        } else if (payResult == -1) {
            showToast("支付失败，错误码：" + payResult);
        } else if (payResult == -2) {
            showToast("用户取消支付");
        }
    }
}
