/*
 * Builds the message center's network requests and returns them as observables from the shared API
 * service. The advertisement id list, advertisement detail and new order message calls pass their
 * single id straight through. The two paged list calls first pack the page number, page size and
 * owner id into a parameter map.
 */
package com.nordalix.valetdriving.sdk.ui.model;

import com.nordalix.valetdriving.sdk.base.presenter.BaseModel;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageIdListBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderNewMessageBean;
import com.nordalix.valetdriving.sdk.ui.contract.MessageCenterContract;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterModel extends BaseModel implements MessageCenterContract.Model {

  @Override public Observable<HttpResult<AdvertiseMessageIdListBean>> getAdvertiseMessageIdList(String companyId) {
    return getApiHelper().getApiService().getAdvertiseMessageIdList(companyId);
  }

  @Override
  public Observable<HttpResult<AdvertiseMessageListBean>> getAdvertiseMessageList(String companyId, String pageNO, String pageSize) {
    // Paging uses the key "current" for the page number and "size" for the page size; both are
    // sent as the strings given, for example "1" and "20".
    Map<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("current", pageNO);
    paramsMap.put("size", pageSize);
    paramsMap.put("companyId", companyId);

    return getApiHelper().getApiService().getAdvertiseMessageList(paramsMap);
  }

  @Override
  public Observable<HttpResult<AdvertiseMessageBean>> getAdvertiseMessageDetail(String messageId) {
    return getApiHelper().getApiService().getAdvertiseMessageDetail(messageId);
  }

  @Override public Observable<HttpResult<OrderNewMessageBean>> getOrderNewMessageData(String driverId) {
    return getApiHelper().getApiService().getOrderNewMessageData(driverId);
  }

  @Override
  public Observable<HttpResult<OrderMessageListBean>> getOrderMessageList(String driverId, String pageNO, String pageSize) {
    // Same paging keys as the advertisement list, with the driver id in place of the company id.
    Map<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("current", pageNO);
    paramsMap.put("size", pageSize);
    paramsMap.put("driverId", driverId);
    return getApiHelper().getApiService().getOrderMessageList(paramsMap);
  }
}
