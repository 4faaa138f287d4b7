/*
 * Drives an order through its navigation steps: reading its status, reporting the driver's
 * location, loading stations and route, and marking driving, finished and picked-up states. Every
 * request goes through ApiHelper with a listener that translates the outcome into a view call
 * carrying a success flag. Some listeners also show the server message or handle network errors,
 * and location reports send nothing to the view. Order status arrives as an untyped value that is
 * parsed into an int.
 */
package com.nordalix.valetdriving.sdk.ui.presenter;

import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.presenter.BasePresenter;
import com.nordalix.valetdriving.sdk.bean.OrderStationDataBean;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.http.helper.ApiHelper;
import com.nordalix.valetdriving.sdk.http.impl.OnHttpListener;
import com.nordalix.valetdriving.sdk.ui.contract.RouteNavContract;
import com.nordalix.valetdriving.sdk.ui.model.RouteNavModel;
import com.nordalix.valetdriving.sdk.util.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class RouteNavPresenter extends BasePresenter<IMode, RouteNavContract.View> implements RouteNavContract.Presenter {

	@Override
	protected IMode getModel() {
		// A new model is created per call, and the casts to RouteNavContract.Model below rely on
		// createModel returning that type.
		return createModel();
	}

	protected RouteNavContract.Model createModel() {
		return new RouteNavModel();
	}

	@Override
	public void getOrderStatus(String orderId) {
		ApiHelper.getInstance().sendRequest(() -> ((RouteNavContract.Model)model).getOrderStatus(orderId), model, view, new OnHttpListener<HttpResult<Object>>() {
			@Override
			public void onSuccess(HttpResult<Object> result) {
				final Object data = result.getData();
				// A null payload on success produces no view call at all, so the view hears
				// nothing for that request.
				if (data != null) {
					try {
						// The payload is turned into text and parsed as a double, then truncated
						// to an int. For example, a value whose text is "3.0" becomes 3, and "3.7"
						// would also become 3.
						int status = (int)BaseParser.parseDouble(String.valueOf(data));
						view.getOrderStatus(true, status);
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure is reported with the same false and -1 pair that a
						// server failure uses, so the view cannot tell the two apart.
						view.getOrderStatus(false, -1);
					}
				}
			}

			@Override
			public void onFailure(int code, String msg, HttpResult<Object> result) {
				view.getOrderStatus(false, -1);
			}
		});
	}

	@Override
	public void submitLocInfo(String orderId, String latitude, String longitude, String address, long time) {
		// Location reports send the coordinates and address as strings together with a long time
		// value, and both callbacks are empty, so neither outcome reaches the view.
		ApiHelper.getInstance().sendRequest(() -> ((RouteNavContract.Model)model).submitLocInfo(orderId, latitude, longitude, address, time), model, view, new OnHttpListener<HttpResult<Object>>() {
			@Override
			public void onSuccess(HttpResult<Object> result) {

			}

			@Override
			public void onFailure(int code, String msg, HttpResult<Object> result) {

			}
		});
	}

	@Override
	public void getOrderStationData() {
		ApiHelper.getInstance().sendRequest(() -> ((RouteNavContract.Model)model).getOrderStationData(), model, view, new OnHttpListener<HttpResult<List<OrderStationDataBean>>>() {
			@Override
			public void onSuccess(HttpResult<List<OrderStationDataBean>> result) {
				final List<OrderStationDataBean> data = result.getData();
				view.getOrderStationData(true, data);
			}

			@Override
			public void onFailure(int code, String msg, HttpResult<List<OrderStationDataBean>> result) {
				view.showMsg(msg);
				// The message is shown before the view gets the failure, and any data the server
				// attached on failure is still passed along.
				view.getOrderStationData(false, result.getData());
			}
			@Override
			public void onNetError() {
				super.onNetError();
				view.getOrderStationData(false, null);
			}
		});
	}

	private List<OrderStationDataBean> generateData() {
		List<OrderStationDataBean> list = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			OrderStationDataBean orderStationDataBean = new OrderStationDataBean();
			orderStationDataBean.setStationName("站点名称" + i);
			orderStationDataBean.setType("" + i);
			list.add(orderStationDataBean);
		}
		return list;
	}

	@Override
	public void getOrderRouteInfoData() {
		ApiHelper.getInstance().sendRequest(() -> ((RouteNavContract.Model)model).getOrderRouteInfoData(), model, view, new OnHttpListener<HttpResult<List<OrderStationDataBean>>>() {
			@Override
			public void onSuccess(HttpResult<List<OrderStationDataBean>> result) {
				final List<OrderStationDataBean> data = result.getData();
				// The route data has the same list type as the station data and is passed to the
				// view unchanged.
				view.getOrderRouteInfoData(true, data);
			}

			@Override
			public void onFailure(int code, String msg, HttpResult<List<OrderStationDataBean>> result) {
				view.showMsg(msg);
				view.getOrderRouteInfoData(false, result.getData());
			}
		});
	}

	@Override
	public void updateDrivingStatus(String orderId) {
		ApiHelper.getInstance().sendRequest(() -> ((RouteNavContract.Model)model).updateDrivingStatus(orderId), model, view, new OnHttpListener<HttpResult<Object>>() {
			@Override
			public void onSuccess(HttpResult<Object> result) {
				// Only the outcome is reported; the response payload is not read.
				view.updateDrivingStatus(true);
			}

			@Override
			public void onFailure(int code, String msg, HttpResult<Object> result) {
				view.updateDrivingStatus(false);
			}
		});
	}

	@Override
	public void updateOrderFinishStatus(String orderId) {
		ApiHelper.getInstance().sendRequest(() -> ((RouteNavContract.Model)model).updateOrderFinishStatus(orderId), model, view, new OnHttpListener<HttpResult<Object>>() {
			@Override
			public void onSuccess(HttpResult<Object> result) {
				view.updateOrderFinishStatus(true);
			}

			@Override
			public void onFailure(int code, String msg, HttpResult<Object> result) {
				view.showMsg(msg);
				// The server message is shown, then the view is told that finishing the order did
				// not succeed.
				view.updateOrderFinishStatus(false);
			}
		});
	}

	@Override
	public void updateOrderUpcarStatus(String orderId) {
		ApiHelper.getInstance().sendRequest(() -> ((RouteNavContract.Model)model).updateOrderUpcarStatus(orderId), model, view, new OnHttpListener<HttpResult<Object>>() {
			@Override
			public void onSuccess(HttpResult<Object> result) {
				// The order id is passed back with the flag so that the view can match the result
				// to the order it asked about.
				view.updateOrderUpcarStatus(orderId, true);
			}

			@Override
			public void onFailure(int code, String msg, HttpResult<Object> result) {
				view.showMsg(msg);
				view.updateOrderUpcarStatus(orderId, false);
			}
			@Override
			public void onNetError() {
				super.onNetError();
				// A network error is reported as a plain failure for this order, after the
				// listener's default network-error handling has run.
				view.updateOrderUpcarStatus(orderId, false);
			}
		});
	}
}
