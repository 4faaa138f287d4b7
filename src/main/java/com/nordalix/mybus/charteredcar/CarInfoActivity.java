/*
 * Screen that shows one chartered car's details. onCreate binds views and reads carId from the
 * intent. For a positive id, it sends the id and current city code as JSON, encrypted by DesUtil,
 * inside a CharteredCarRequestEntity. The reply is decrypted and parsed into CarInfoEntity, then
 * written into the text views, the phone row and an image banner. The RxJava call runs on the IO
 * scheduler, delivers on the main thread, and is cancelled in onDestroy. carInfoEntity, set by the
 * reply, is what the call button uses.
 */
package com.nordalix.mybus.charteredcar;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.utils.PhoneUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 包车服务，车辆信息
 */
public class CarInfoActivity extends BaseActivityForCharteredCar implements View.OnClickListener {

    private TextView tv_company_name;
    private TextView tv_work_time;
    private TextView tv_work_tel;
    private TextView tv_contact_customer;
    private TextView tv_info_content;
    private TextView tv_price_info;
    private TextView tv_return;
    private LinearLayout ll_work_tel;
    private Banner banner_car_info;
    private CarInfoEntity carInfoEntity;
    /**
     * Reused for each reply: it is cleared and refilled, so the banner never shows images from an
     * earlier response.
     */
    private List<String> carImgs = new ArrayList<>();
    /**
     * Held so onDestroy can cancel a pending request before its callback writes into views of a
     * finished activity.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered_car_info);
        // initView must come first because the request's callback writes into the view fields it
        // assigns.
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setTitleNoBottom(getResources().getString(R.string.car_info));
        showOnlyExit();
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_work_time = (TextView) findViewById(R.id.tv_work_time);
        tv_work_tel = (TextView) findViewById(R.id.tv_work_tel);
        tv_contact_customer = (TextView) findViewById(R.id.tv_contact_customer);
        tv_info_content = (TextView) findViewById(R.id.tv_info_content);
        tv_price_info = (TextView) findViewById(R.id.tv_price_info);
        tv_return = (TextView) findViewById(R.id.tv_return);
        ll_work_tel = (LinearLayout) findViewById(R.id.ll_work_tel);
        banner_car_info = (Banner) findViewById(R.id.banner_car_info);

    }

    private void initData() {
        // A missing extra yields 0. That skips the request and leaves the screen with its layout
        // defaults.
        int carId = getIntent().getIntExtra("carId", 0);
        if (carId > 0) {
            getCarDetails(carId);
        }
    }

    private void addEvent() {
        tv_contact_customer.setOnClickListener(this);
        tv_return.setOnClickListener(this);
    }

    /**
     * 获取车辆信息 详情展示
     *
     * @param carId
     */
    private void getCarDetails(int carId) {
        CarInfoEntity carInfo = new CarInfoEntity();
        carInfo.setCarId(carId);
        carInfo.setCityCode(CommonFunctions.CityCode);
        // Only carId and cityCode are set. The JSON is encrypted with encryptIB and sent as the
        // request's data field.
        String carInfoJson = desUtil.encryptIB(gson.toJson(carInfo));
        CharteredCarRequestEntity requestEntity = new CharteredCarRequestEntity();
        requestEntity.setData(carInfoJson);
        // The network work runs on the IO scheduler and results arrive on the main thread, where
        // views may be touched; unsubscribing also happens on IO.
        subscription = CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class)
                .getCarDetails(requestEntity)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and conversion failures end here with a generic error toast, and
                        // the views keep whatever they showed.
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.car_return_error));
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity carInfoResponseEntity) {
                        if (carInfoResponseEntity != null) {
                            // Only status 1 is treated as carrying car data.
                            if (1 == carInfoResponseEntity.getStatus()) {
                                // An empty data string shows the car_return_null toast instead of
                                // being parsed.
                                if (!"".equals(carInfoResponseEntity.getData())) {
                                    // The data field is decrypted with decryptDES_IB and parsed by
                                    // Gson into CarInfoEntity, replacing any earlier one.
                                    carInfoEntity = gson.fromJson(desUtil.decryptDES_IB(carInfoResponseEntity.getData()), CarInfoEntity.class);
                                    tv_company_name.setText(carInfoEntity.getCarName());
                                    tv_work_time.setText("工作时间：" +carInfoEntity.getOpeningTime());
                                    // Each HTML field is set only when non-empty, so an empty one
                                    // leaves the view's existing text.
                                    if(StringUtils.isNotEmpty(carInfoEntity.getCarDetailsHtml())){
                                        tv_info_content.setText(Html.fromHtml(carInfoEntity.getCarDetailsHtml()));
                                    }
                                    if(StringUtils.isNotEmpty(carInfoEntity.getPricingDetailsHtml())){
                                        tv_price_info.setText(Html.fromHtml(carInfoEntity.getPricingDetailsHtml()));
                                    }
                                    if(StringUtils.isNotEmpty(carInfoEntity.getConsumerPhone())){
                                        // Wraps the phone number in a font tag coloured with the
                                        // orange_text resource value. The row is shown only when a
                                        // phone number is present.
                                        tv_work_tel.setText(Html.fromHtml("电话号码：<font color='"+ getResources().getColor(R.color.orange_text) + "'>"+carInfoEntity.getConsumerPhone() + "</font>"));
                                        ll_work_tel.setVisibility(View.VISIBLE);
                                    }else{
                                        ll_work_tel.setVisibility(View.GONE);
                                    }
                                    // Images are collected in a fixed order (model image, then
                                    // detail image 1, then detail image 2), skipping empty ones,
                                    // so the banner gets 0 to 3 entries.
                                    carImgs.clear();
                                    if(StringUtils.isNotEmpty(carInfoEntity.getCarModelImgUrl())){
                                        carImgs.add(carInfoEntity.getCarModelImgUrl());
                                    }
                                    if(StringUtils.isNotEmpty(carInfoEntity.getCarDetailsImgUrl1())){
                                        carImgs.add(carInfoEntity.getCarDetailsImgUrl1());
                                    }
                                    if(StringUtils.isNotEmpty(carInfoEntity.getCarDetailsImgUrl2())){
                                        carImgs.add(carInfoEntity.getCarDetailsImgUrl2());
                                    }
                                    // The banner is hidden when no image URL is present; otherwise
                                    // it cycles every 3000 ms.
                                    if(carImgs!=null && carImgs.size()>0){
                                        banner_car_info.setVisibility(View.VISIBLE);
                                        setBanner(banner_car_info, carImgs, 3000);
                                    }else{
                                        banner_car_info.setVisibility(View.GONE);
                                    }

                                } else {
                                    showToast(getResources().getString(R.string.car_return_null));
                                }
                            } else {
                                // Any status other than 1 shows the server's message text.
                                showToast(carInfoResponseEntity.getMessage());
                            }
                        } else {
                            // A null reply object gets the generic error toast.
                            showToast(getResources().getString(R.string.car_return_error));
                        }
                    }
                });
    }

    /**
     * 加载图片网址
     * @param banner
     * @param images
     * @param time
     */
    private void setBanner(Banner banner, List<String> images, int time){
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(images);
        //设置轮播时间
        banner.setDelayTime(time);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    //Glide 加载图片简单用法
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each path comes from carImgs, which holds only Strings, so the cast holds.
            // CENTER_CROP fills the view and trims the overflow.
            Glide.with(context).load((String) path).into(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels an in-flight request so its callbacks never touch this destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact_customer:
                // Until the details arrive, carInfoEntity is null and the tap does nothing.
                if (carInfoEntity != null) {
                    PhoneUtils.callPhone(CarInfoActivity.this, carInfoEntity.getConsumerPhone());
                }
                break;
            case R.id.tv_return:
                finish();
                break;
            default:
                break;
        }
    }
}
