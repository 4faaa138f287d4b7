/*
 * Builds the my-orders requests: order detail and off-pay submit by order number, and a paged
 * order list for one driver.
 */
package com.nordalix.valetdriving.sdk.ui.model;

import com.nordalix.valetdriving.sdk.base.presenter.BaseModel;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.order.MyOrderDataListBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.ui.contract.MyOrderContract;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class MyOrderModel extends BaseModel implements MyOrderContract.Model {

  @Override public Observable<HttpResult<OrderInfoBean>> getOrderDetailData(String orderNo) {
    return getApiHelper().getApiService().getOrderDetailData(orderNo);
  }

  @Override public Observable<HttpResult<Object>> submitOrderOffPay(String orderNo) {
    return getApiHelper().getApiService().submitOrderOffPay(orderNo);
  }

  @Override
  public Observable<HttpResult<MyOrderDataListBean>> getMyOrderDataList(String driverId, String pageNO, String pageSize) {
    // Page number and size go in as the strings given under "current" and "size", beside
    // "driverId"; for page "2" of size "10" the map holds exactly those three entries.
    Map<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("current", pageNO);
    paramsMap.put("size", pageSize);
    paramsMap.put("driverId", driverId);
    return getApiHelper().getApiService().getMyOrderListData(paramsMap);
  }
}
