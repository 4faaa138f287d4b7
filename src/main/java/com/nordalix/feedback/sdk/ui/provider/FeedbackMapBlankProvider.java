/*
 * Binds a single-point map row of the feedback form and keeps the chosen coordinate in the row's
 * bean. convert stores the bean and views in fields, then posts a ProviderEvent carrying the map
 * view and a listener. The hosting screen uses that listener to drive the map through update,
 * select and clearMapData. Those callbacks read and write the same fields, so they act on
 * whichever row was bound last. A throttled tap on the map overlay opens MapLocationPointActivity
 * for the current point.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.arch.lifecycle.LifecycleObserver;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.event.ProviderEvent;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.activity.feedback.MapLocationPointActivity;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSubmitAdapter;
import com.nordalix.feedback.sdk.ui.impl.OnMapBlankProviderListener;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/***
 * 地图-选择站点|线路-单点地图适配器
 *
 */
public class FeedbackMapBlankProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> implements LifecycleObserver {

    private ImageView mIvLoc;
    private TextureMapView mMapView;
    /**
     * Reused buffer for the "longitude,latitude" value; select and clearMapData both empty it
     * before anything else reads it.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private LatLng mLatLng;
    private FeedbackSubmitBean mData;
    /**
     * Point last passed to update. select treats picking this same point again as no selection.
     */
    private LatLng tempLatlng;

    private OnMapBlankProviderListener onMapBlankProviderListener = new OnMapBlankProviderListener() {

        @Override
        public void select(LatLng latLng) {
            //当调用外面的活动时，存入的值会重复，要每次回调的时候做判空处理
            stringBuffer.delete(0, stringBuffer.length());
            mLatLng = latLng;
            // Before any convert the map view and bean are still null, so the callback only
            // records the point and stops here.
            if (mMapView == null || mLatLng == null || mData == null) {
                return;
            }
            if (tempLatlng != null) {
                // Exact double comparison. Choosing the point given by update clears the value and
                // hides the icon instead of storing it.
                if (mLatLng.latitude == tempLatlng.latitude && mLatLng.longitude == tempLatlng.longitude) {
                    if (mIvLoc != null) {
                        mIvLoc.setVisibility(View.GONE);
                    }
                    mData.setValue("");
                    return;
                }
            }
            if (mIvLoc != null) {
                mIvLoc.setVisibility(View.VISIBLE);
            }
            mMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            // Longitude comes first: a point at latitude 30.5, longitude 120.25 is stored as
            // "120.25,30.5".
            stringBuffer.append(latLng.longitude).append(",").append(latLng.latitude);
            mData.setValue(stringBuffer.toString());
        }

        @Override
        public void update(LatLng latLng) {
            mLatLng = latLng;
            // update also sets the reference point that select compares against, and hides the
            // icon until a different point is selected.
            tempLatlng = latLng;
            if (mIvLoc != null) {
                mIvLoc.setVisibility(View.GONE);
            }
            if (mMapView == null || mLatLng == null) {
                return;
            }
            mMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }

        @Override
        public void clearMapData() {
            //如果当前为没有地图的话就直接返回
            if (mMapView == null) {
                return;
            }
            // tempLatlng is kept, so after clearing, selecting the update point still counts as no
            // selection.
            mLatLng = null;
            if (mIvLoc != null) {
                mIvLoc.setVisibility(View.GONE);
            }
            //回到自己的位置
            AMap aMap = mMapView.getMap();
            Location myLocation = aMap.getMyLocation();
            // The camera only recenters when the map reports a current location; otherwise it
            // stays where it is.
            if (myLocation != null) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
            }
            stringBuffer.delete(0, stringBuffer.length());
            if (mData == null) {
                return;
            }
            mData.setValue("");
        }
    };

    @Override
    public int viewType() {
        return FeedbackSubmitAdapter.MAP_LOCATION_EMPTY_TYPE;
    }

    @Override
    public int layout() {
        return R.layout.feedback_item_feedback_map_compnent;
    }

    @Override
    public void convert(BaseViewHolder helper, FeedbackSubmitBean data, int position) {
        mData = data;
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvHint = helper.getView(R.id.tv_hint);
        mIvLoc = helper.getView(R.id.iv_loc);
        mMapView = helper.getView(R.id.mapview);
        View viewMap = helper.getView(R.id.view_map);
        if (BaseParser.parseInt(data.getRequired()) == 1) {
            CharSequence requireTitle = new SpanUtils().append(data.getTitle()).
                    setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_666666)).
                    append(" *").
                    setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_fe6161)).create();
            tvTitle.setText(requireTitle);
        } else {
            tvTitle.setText(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getSubtitle())) {
            tvHint.setText(data.getSubtitle());
        }
        //将控件和回调都回传给父容器
        ProviderEvent event = new ProviderEvent().setType(FeedbackSubmitAdapter.MAP_LOCATION_EMPTY_TYPE).
                setTextureMapViewList(mMapView).
                setOnMapBlankProviderListener(
                        onMapBlankProviderListener
                );
        // Each bind posts a new event, so the host receives the map view and listener again every
        // time this row is rebound.
        EventBus.getDefault().post(
                event
        );
        // throttleFirst passes only the first tap in each one-second window, so quick repeated
        // taps open the picker once.
        RxView.clicks(viewMap).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mLatLng == null) {
                    ToastUtil.getmInstance(FeedbackSdk.mContext).showShort("请先选择站点");
                    return;
                }
                // Passes mode 1 with only the current point; the second point argument is null for
                // this single-point row.
                MapLocationPointActivity.start(
                        mContext,
                        1,
                        mLatLng,
                        null
                );
            }
        });
    }
}
