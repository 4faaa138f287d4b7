/*
 * Binds a map row that holds an original point and a replacement point. The host supplies the
 * original through updata, which draws it as a marker, and the user's choice arrives through
 * select. The stored value joins both points as "oldLng,oldLat,newLng,newLat". It is emptied when
 * the new point equals the original and also on clearMapData. As in the single-point row, convert
 * hands the map view and listener to the host through a posted ProviderEvent, and all callbacks
 * share the fields of the last bound row. Tapping the map overlay opens MapLocationPointActivity
 * with both points.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.arch.lifecycle.LifecycleObserver;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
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
import com.nordalix.feedback.sdk.ui.impl.OnMapLocProviderListener;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/***
 * 地图-选择站点|线路-结束点站点适配器
 *
 */
public class FeedbackMapLocProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> implements LifecycleObserver {


    private ImageView mIvLoc;
    private TextureMapView mMapView;
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Point given by updata and drawn as the marker. mNewLatlng is the last point passed to
     * select.
     */
    private LatLng mOldLatlng;
    private LatLng mNewLatlng;
    private FeedbackSubmitBean mData;
    /**
     * Only one marker is kept: updata removes the previous one before adding another, and
     * clearMapData removes it.
     */
    private Marker marker;

    private OnMapLocProviderListener onMapLocProviderListener = new OnMapLocProviderListener() {

        @Override
        public void updata(LatLng latLng) {
            mOldLatlng = latLng;
            // A new updata discards any earlier selection, so the tap handler falls back to the
            // old point for both arguments.
            mNewLatlng = null;
            if (mIvLoc != null) {
                mIvLoc.setVisibility(View.GONE);
            }
            if (mMapView == null || mOldLatlng == null) {
                return;
            }
            AMap aMap = mMapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            if (marker != null) {
                marker.remove();
            }
            // The icon bitmap is decoded from resources on every updata call.
            marker = aMap.addMarker(
                    new MarkerOptions().
                            position(latLng).
                            icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.feedback_map_icon_station)))
            );
        }

        @Override
        public void select(LatLng latLng) {
            //将所有的坐标保存
            stringBuffer.delete(0, stringBuffer.length());
            mNewLatlng = latLng;
            //获取之前的站点
            if (mOldLatlng != null) {
                // The old point is written before the null check below. If that check returns, the
                // partial text stays in the buffer, but the next select or clearMapData empties it
                // first.
                stringBuffer.append(mOldLatlng.longitude).append(",").append(mOldLatlng.latitude).append(",");
            }
            //当调用外面的活动时，存入的值会重复，要每次回调的时候做判空处理
            if (mMapView == null || mNewLatlng == null || mData == null) {
                return;
            }
            boolean isEquals = false;
            if (mOldLatlng != null) {
                // Exact double comparison. Reselecting the original point counts as no change, so
                // the value is cleared rather than storing the same point twice.
                if (mNewLatlng.latitude == mOldLatlng.latitude && mNewLatlng.longitude == mOldLatlng.longitude) {
                    isEquals = true;
                }
            }
            if (isEquals) {
                if (mIvLoc != null) {
                    mIvLoc.setVisibility(View.GONE);
                }
                mData.setValue("");
                return;
            }
            AMap aMap = mMapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            // Example: an old point at lat 30.5, lng 120.25 and a new one at lat 30.75, lng 120.5
            // give "120.25,30.5,120.5,30.75". With no old point, only "120.5,30.75" is stored.
            stringBuffer.append(latLng.longitude).append(",").append(latLng.latitude);
            if (mIvLoc != null) {
                mIvLoc.setVisibility(View.VISIBLE);
            }
            mData.setValue(stringBuffer.toString());
        }

        @Override
        public void clearMapData() {
            //如果当前为没有地图的话就直接返回
            if (mMapView == null) {
                return;
            }
            mNewLatlng = null;
            // Both points are dropped, so a later tap shows the toast until updata supplies a
            // point again.
            mOldLatlng = null;
            if (mIvLoc != null) {
                mIvLoc.setVisibility(View.GONE);
            }
            if (marker != null) {
                marker.remove();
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
        return FeedbackSubmitAdapter.MAP_LOCATION_ERROR_TYPE;
    }

    @Override
    public int layout() {
        return R.layout.feedback_item_feedback_map_compnent;
    }

    @Override
    public void convert(BaseViewHolder helper, FeedbackSubmitBean data, int i) {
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
        // The event's type is MAP_LOCATION_ERROR_TYPE, matching viewType, so the host can tell
        // this row's listener from the single-point one.
        ProviderEvent event = new ProviderEvent().setType(FeedbackSubmitAdapter.MAP_LOCATION_ERROR_TYPE).
                setTextureMapViewList(mMapView).
                setOnMapLocProviderListener(
                        onMapLocProviderListener
                );
        EventBus.getDefault().post(
                event
        );
        RxView.clicks(viewMap).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Only the original point is required; without a selection, the new-point argument
                // repeats the old one.
                if (mOldLatlng == null) {
                    ToastUtil.getmInstance(FeedbackSdk.mContext).showShort("请先选择站点");
                    return;
                }
                // Passes 0 where the single-point row passes 1, together with both points.
                MapLocationPointActivity.start(
                        mContext,
                        0,
                        mOldLatlng,
                        mNewLatlng == null ? mOldLatlng : mNewLatlng
                );
            }
        });
    }
}
