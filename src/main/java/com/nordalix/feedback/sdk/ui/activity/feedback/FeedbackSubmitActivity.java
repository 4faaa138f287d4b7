/*
 * Runs a feedback form screen. On load it reads a question type id, a title and optional prefilled
 * parameters from the launching intent, asks the presenter for the form items, and shows them
 * through a RecyclerView adapter. Item views announce themselves by posting ProviderEvent on the
 * event bus, which hands this screen their callbacks and map views. Later route, location and
 * map-clear events, and activity results, are passed to whichever callbacks are registered at the
 * time. Submitting checks the required items, uploads images and the voice clip through the
 * presenter, and then sends a JSON array of answers built from the upload results and the item
 * values.
 */
package com.nordalix.feedback.sdk.ui.activity.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.activity.BaseMvpActivity;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.bean.event.ClearImageEvent;
import com.nordalix.feedback.sdk.bean.event.LocationUpdateEvent;
import com.nordalix.feedback.sdk.bean.event.MapClearEvent;
import com.nordalix.feedback.sdk.bean.event.ProviderEvent;
import com.nordalix.feedback.sdk.bean.event.RouteSelectEvent;
import com.nordalix.feedback.sdk.bean.event.VoicePlayEvent;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackParamsBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.bean.feedback.RouteBean;
import com.nordalix.feedback.sdk.bean.feedback.RouteStationBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSubmitAdapter;
import com.nordalix.feedback.sdk.ui.contract.feedback.FeedbackSubmitContract;
import com.nordalix.feedback.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.feedback.sdk.ui.dialog.StationSelectDialog;
import com.nordalix.feedback.sdk.ui.impl.OnDescribeProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnMapBlankProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnMapLocProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnPicProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnRouteSearchProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnStationSearchProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnStationSelectProviderListener;
import com.nordalix.feedback.sdk.ui.presenter.feedback.FeedbackSubmitPresenter;
import com.nordalix.feedback.sdk.ui.view.DefNotification;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.CameraPicker;
import com.nordalix.feedback.sdk.util.PermissionUtil;
import com.nordalix.feedback.sdk.util.PreferencesUtils;
import com.nordalix.feedback.sdk.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 反馈提交界面
 */
public class FeedbackSubmitActivity extends BaseMvpActivity implements FeedbackSubmitContract.View {

    /**
     * Intent extra keys written by start and read back in reloadData; the prefilled parameter
     * object uses the literal key "feedbackInfo" in both places instead of a constant.
     */
    public static final String QUESTION_TYPE_ID = "questionTypeId";
    public static final String TITLE = "title";

    private TextView tvTitle;
    private RecyclerView rcvFeedback;
    private Button btnSubmit;
    private String questionTypeId;
    private FeedbackSubmitAdapter mAdapter;
    /**
     * Coarse and fine location are checked and requested together in initMapView, once for each
     * map view an item supplies.
     */
    private final String[] locatPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * Comma-joined uploaded image URLs, each followed by a trailing comma, filled by
     * uploadVoiceAndImage and read by submitData; it is emptied at the start of every submit
     * attempt. voicePath holds the one upload result ending in "mp3".
     */
    private StringBuffer imagePath = new StringBuffer();
    private String voicePath;


    /**
     * Callbacks handed over by item views through ProviderEvent. Each stays null until its item
     * posts, so every use below checks for null first.
     */
    private OnPicProviderListener onPicProviderListener;
    private OnMapLocProviderListener onMapLocProviderListener;
    private OnMapBlankProviderListener onMapBlankProviderListener;
    private OnRouteSearchProviderListener onRouteSearchProviderListener;
    private OnStationSearchProviderListener onStationSearchProviderListener;
    private OnStationSelectProviderListener onStationSelectProviderListener;
    private OnDescribeProviderListener onDescribeProviderListener;


    /**
     * Order of the station last chosen in the station dialog, with -1 meaning none.
     * showStationDialog uses it to mark that station as selected again when the dialog is
     * reopened.
     */
    private int mStationOrder = -1;
    private String title;
    /**
     * lineName and direction are the query passed to getStationByRoute. lineToName is the "line 开往
     * destination" label shown at the top of the station dialog.
     */
    private String lineName;
    private String direction;
    private String endStation;
    private String mStationName;
    private String lineToName;

    private String cityName;
    private DefNotification defNotification;
    /**
     * Rebuilt from the adapter data on every submitData call, with a synthetic category entry put
     * at index 0.
     */
    private List<FeedbackSubmitBean> feedbackSubmitBeanList = new ArrayList<>();
    /**
     * Set when the location permission is denied. onResume then switches the maps to follow mode
     * while no station is chosen, and it is cleared once the station picker is opened from a
     * search item.
     */
    private boolean followType;
    /**
     * Lets the prefilled image reach the picture item only on the first picture ProviderEvent;
     * later posts from that item do not add it again.
     */
    private boolean addImage = true;
    /**
     * Replaced by each map ProviderEvent, so it holds the map views from the most recent map item
     * only; every map lifecycle call, camera move and follow-mode change works on this list.
     */
    private List<TextureMapView> textureMapViewList;
    private FeedbackParamsBean feedbackParamsBean;
    /**
     * Kept because map views arrive later through ProviderEvent, after onCreate has returned; the
     * bundle is passed to their onCreate in the map branch of onEvent(ProviderEvent).
     */
    private Bundle mSavedInstanceState;


    /**
     * 提交反馈
     *
     * @param context        上下文
     * @param questionTypeId 反馈类型id
     * @param title          反馈标题
     * @param feedbackInfo   反馈参数
     */
    public static void start(Context context, String questionTypeId, String title, FeedbackParamsBean feedbackInfo) {
        // The prefilled parameter object goes in as a Serializable extra and is read back with
        // getSerializableExtra in reloadData.
        Intent starter = new Intent(context, FeedbackSubmitActivity.class);
        starter.putExtra(QUESTION_TYPE_ID, questionTypeId);
        starter.putExtra(TITLE, title);
        starter.putExtra("feedbackInfo", feedbackInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved for later: no map view exists yet at this point.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the current map views; with no map item registered the list is empty and this
        // does nothing.
        setMapViewLifeCycle(1, null);
        // Covers the return from system settings after a denial: follow mode turns on only while
        // no station has been picked, so a chosen station position is not replaced by the device
        // position.
        if (followType && StringUtils.isEmpty(mStationName)) {
            if (!CollectionUtils.isEmpty(textureMapViewList)) {
                followLocaiton(true);
            }
        }
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    /**
     * Only maps that already have a location style, which is set after the permission is granted,
     * are changed; the flag chooses which of the two numeric location types is applied, and
     * my-location display is turned on for those maps.
     */
    private void followLocaiton(boolean followType) {
        if (!CollectionUtils.isEmpty(textureMapViewList)) {
            for (TextureMapView textureMapView : textureMapViewList) {
                if (textureMapView.getMap().getMyLocationStyle() != null) {
                    textureMapView.getMap().setMyLocationStyle(textureMapView.getMap().getMyLocationStyle().myLocationType(
                            followType ? 2 : 1));
                    textureMapView.getMap().setMyLocationEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map views' own state is written into the same bundle after the activity has saved
        // its own.
        super.onSaveInstanceState(outState);
        //增加地图相关生命周期逻辑
        setMapViewLifeCycle(3, outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity_feedback_submit;
    }

    @Override
    protected IPresenter createPresenter() {
        return createFeedbackPresenter();
    }

    /**
     * Protected factory, so a subclass can supply a different presenter that implements the same
     * contract.
     */
    protected FeedbackSubmitContract.Presenter createFeedbackPresenter() {
        return new FeedbackSubmitPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvToolbarTitle = findViewById(R.id.toolbar_title);
        // The toolbar title stays hidden; the question title is shown in tvTitle by reloadData.
        tvToolbarTitle.setVisibility(View.GONE);
        // Same exit rule as onBackPressed: ask for confirmation only when checkEdit finds entered
        // content.
        toolbar.setNavigationOnClickListener(v -> {
            if (checkEdit()) {
                showExitDialog();
            } else {
                finish();
            }
        });
    }

    @Override
    protected void reloadData() {
        // tvTitle is written below, so initCommon must already have bound the views when this
        // runs.
        super.reloadData();
        Intent intent = getIntent();
        // When the SDK context is absent, cityName stays null and is passed to getStationByRoute
        // as it is.
        if (FeedbackSdk.mContext != null) {
            cityName = PreferencesUtils.getStringValue(FeedbackSdk.mContext, "cityName");
        }

        if (intent != null) {
            questionTypeId = intent.getStringExtra(QUESTION_TYPE_ID);
            if (!StringUtils.isEmpty(intent.getStringExtra(TITLE))) {
                title = intent.getStringExtra(TITLE);
                // The suffix 问题 is added only when the title lacks it, so "线路" is shown as "线路问题"
                // and "线路问题" is shown unchanged. The title field keeps the raw title for the
                // submitted category entry.
                if (intent.getStringExtra(TITLE).endsWith("问题")) {
                    tvTitle.setText(intent.getStringExtra(TITLE));
                } else {
                    tvTitle.setText(intent.getStringExtra(TITLE) + "问题");
                }
            }
            feedbackParamsBean = (FeedbackParamsBean) intent.getSerializableExtra("feedbackInfo");
        }

        // The item list is returned asynchronously to getFeedbackSubmitList, which fills the
        // adapter.
        if (presenter != null) {
            ((FeedbackSubmitContract.Presenter) presenter).getFeedbackSubmitList(questionTypeId);
        }


    }

    @Override
    protected void initCommon() {
        super.initCommon();
        tvTitle = findViewById(R.id.tv_title);
        rcvFeedback = findViewById(R.id.rcv_feedback);
        btnSubmit = findViewById(R.id.btn_submit);
        // Items are laid out in a single vertical list; the adapter decides each item's view from
        // its type.
        rcvFeedback.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FeedbackSubmitAdapter(this);
        rcvFeedback.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // throttleFirst takes the first tap and drops any further taps in the next second, so a
        // double tap does not start two uploads.
        RxView.clicks(btnSubmit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    checkAndSubmitData();
                });
    }

    /**
     * Checks the form and then starts the upload and submit chain. An empty adapter list does
     * nothing at all, not even show the loading view.
     */
    private void checkAndSubmitData() {
        // Reset so that a retry after a failed upload does not append to URLs left from the
        // previous attempt.
        imagePath.delete(0, imagePath.length());
        voicePath = "";
        List<FeedbackSubmitBean> feedbackSubmitBeans = mAdapter.getData();
        List<FeedbackSubmitBean> hintFeedbackSubmitBeanList = new ArrayList<>();//必填项
        boolean checkInputError = false;//检验输入是否合乎规范
        boolean isCheckError = false;
        String videoUrl = null; //语音链接
        String imageUrl = null;//图片链接

        if (!CollectionUtils.isEmpty(feedbackSubmitBeans)) {
            // The first pass collects required items and remembers the voice value and the picture
            // value; if several items match, the later one overwrites the earlier one.
            for (FeedbackSubmitBean bean : feedbackSubmitBeans) {
                if (BaseParser.parseInt(bean.getRequired()) == 1) {
                    hintFeedbackSubmitBeanList.add(bean);
                }
                // A text or voice item counts as the voice clip only when isVoice is set;
                // otherwise its value is submitted as ordinary text.
                if (BaseParser.parseInt(bean.getType()) == FeedbackSubmitAdapter.TEXT_DESCRIBE_TYPE || BaseParser.parseInt(bean.getType()) == FeedbackSubmitAdapter.VOICE_DESCRIBE_TYPE) {
                    if (bean.isVoice()) {
                        videoUrl = bean.getValue();
                    }
                }

                if (BaseParser.parseInt(bean.getType()) == FeedbackSubmitAdapter.PICTURE_UPLOAD_TYPE) {
                    imageUrl = bean.getValue();
                }

            }
            if (!CollectionUtils.isEmpty(hintFeedbackSubmitBeanList)) {
                for (FeedbackSubmitBean hintFeedbackSubmitBean : hintFeedbackSubmitBeanList) {
                    // The first empty required item shows one prompt and the break ends the loop,
                    // so each tap reports a single missing field.
                    if (StringUtils.isEmpty(hintFeedbackSubmitBean.getValue())) {
                        isCheckError = true;
                        switch (BaseParser.parseInt(hintFeedbackSubmitBean.getType())) {
                            case FeedbackSubmitAdapter.ROUTE_SEARCH_TYPE:
                            case FeedbackSubmitAdapter.STATION_SEARCH_TYPE:
                            case FeedbackSubmitAdapter.PROBLEM_OCCURRENCE_TYPE:
                            case FeedbackSubmitAdapter.PROBLEM_SINGLE_SELECT_TYPE:
                            case FeedbackSubmitAdapter.STATION_SELECT_TYPE:
                            case FeedbackSubmitAdapter.MAP_LOCATION_ERROR_TYPE:
                            case FeedbackSubmitAdapter.MAP_LOCATION_EMPTY_TYPE:
                                // replaceAll removes a doubled word when the title already starts
                                // with 选择, for example "选择站点" gives "请选择站点" and not "请选择选择站点".
                                showShortToast(String.format("请选择%s", hintFeedbackSubmitBean.getTitle()).replaceAll("选择选择", "选择"));
                                break;
                            case FeedbackSubmitAdapter.RIGHT_NAME_TYPE:
                            case FeedbackSubmitAdapter.ROUTE_NAME_tYPE:
                            case FeedbackSubmitAdapter.TEXT_DESCRIBE_TYPE:
                            case FeedbackSubmitAdapter.CONTACT_PHONE_TYPE:
                            case FeedbackSubmitAdapter.VOICE_DESCRIBE_TYPE:
                                // Only a voice-type item in voice mode gets the recording prompt;
                                // a voice-type item in text mode gets the same input prompt as a
                                // text field.
                                if (hintFeedbackSubmitBean.isVoice() && BaseParser.parseInt(hintFeedbackSubmitBean.getType()) == FeedbackSubmitAdapter.VOICE_DESCRIBE_TYPE) {
                                    showShortToast("请语音录制" + hintFeedbackSubmitBean.getTitle());
                                } else {
                                    showShortToast("请输入" + hintFeedbackSubmitBean.getTitle());
                                }
                                break;
                            // Picture items get a fixed prompt that does not use the item title.
                            case FeedbackSubmitAdapter.PICTURE_UPLOAD_TYPE:
                                showShortToast("请添加照片");
                                break;
                        }
                        break;
                    } else {
                        // The length rule applies only to required phone items that are filled in.
                        // The value must be exactly 11 characters, so a 10-digit value sets
                        // checkInputError, but the loop goes on and a later empty required item
                        // still wins.
                        if (BaseParser.parseInt(hintFeedbackSubmitBean.getType()) == FeedbackSubmitAdapter.CONTACT_PHONE_TYPE) {
                            if (hintFeedbackSubmitBean.getValue().length() != 11) {
                                checkInputError = true;
                            }
                        }

                    }
                }
            }
            // Missing-field errors are checked before the phone format error, so the phone message
            // shows only when every required field is filled in.
            if (isCheckError) {
                return;
            }
            if (checkInputError) {
                showShortToast("请输入正确手机号");
                return;
            }

            // The loading view is hidden again in uploadVoiceAndImage or in submitFeedback,
            // depending on which path the data takes.
            showLoading();
            uploadVoiceAndImageData(videoUrl, imageUrl);

        }
    }

    /**
     * Builds one upload list: images first, then the voice clip. For example "a.jpg,b.jpg" plus
     * "v.mp3" becomes three entries. The presenter reports back to uploadVoiceAndImage, and with
     * nothing to upload the form is submitted at once.
     */
    private void uploadVoiceAndImageData(String videoUrl, String imageUrl) {
        List<String> urls = new ArrayList<>();
        //上传图片或者语音
        if (!StringUtils.isEmpty(imageUrl)) {
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," still gives two
            // entries.
            if (imageUrl.contains(",")) {
                List<String> imageUrls = Arrays.asList(imageUrl.split(","));
                if (!CollectionUtils.isEmpty(imageUrls)) {
                    for (String s : imageUrls) {
                        urls.add(s);
                    }
                }
            } else {
                urls.add(imageUrl);
            }
        }
        if (!StringUtils.isEmpty(videoUrl)) {
            urls.add(videoUrl);
        }
        if (!CollectionUtils.isEmpty(urls)) {
            ((FeedbackSubmitContract.Presenter) presenter).uploadVoiceAndImage(urls);
        } else {
            submitData();
        }
    }

    //反馈提交
    private void submitData() {
        // Turns the adapter items into the answers array and passes it to the presenter with the
        // question type id; the reply comes back to submitFeedback.
        JSONObject itemObject;
        JSONArray answers = new JSONArray();
        try {
            feedbackSubmitBeanList.clear();
            feedbackSubmitBeanList.addAll(mAdapter.getData());
            if (!CollectionUtils.isEmpty(feedbackSubmitBeanList)) {
                // Synthetic first entry with type string "0" that carries the question type id and
                // title, so every answer array starts with the category.
                FeedbackSubmitBean bean = new FeedbackSubmitBean();
                bean.setTitle(title);
                bean.setId(questionTypeId);
                bean.setType("0");
                bean.setValue(title);
                feedbackSubmitBeanList.add(0, bean);
                for (FeedbackSubmitBean submitBean : feedbackSubmitBeanList) {
                    // Items with an empty value are left out of the array entirely.
                    if (!StringUtils.isEmpty(submitBean.getValue())) {
                        itemObject = new JSONObject();
                        itemObject.put("title", submitBean.getTitle());
                        itemObject.put("elementId", submitBean.getId());
                        //语音录制
                        if (submitBean.isVoice()) {
                            itemObject.put("type", "12");
                            itemObject.put("value", voicePath);
                            itemObject.put("recordSecond", submitBean.getRecordSecond());
                        } else if (BaseParser.parseInt(submitBean.getType()) == FeedbackSubmitAdapter.PICTURE_UPLOAD_TYPE) {
                            itemObject.put("type", submitBean.getType());
                            // Removes the trailing comma that uploadVoiceAndImage appends, so
                            // "u1,u2," is sent as "u1,u2"; the deletion changes the shared buffer
                            // itself.
                            if (!StringUtils.isEmpty(imagePath) && imagePath.toString().endsWith(",")) {
                                itemObject.put("value", imagePath.delete(imagePath.length() - 1, imagePath.length()).toString());
                            } else {
                                itemObject.put("value", imagePath);
                            }
                        } else {
                            itemObject.put("type", submitBean.getType());
                            itemObject.put("value", submitBean.getValue());
                        }
                        answers.put(itemObject);
                    }
                }
                ((FeedbackSubmitContract.Presenter) presenter).submitFeedback(questionTypeId, answers);
            }

        } catch (JSONException e) {
            // A JSON error is only logged: submitFeedback is never called, so the loading view
            // from checkAndSubmitData stays up.
            e.printStackTrace();
        }
    }

    @Override
    public void getFeedbackSubmitList(boolean result, List<FeedbackSubmitBean> feedbackSubmitBeans) {
        // The submit button is enabled only after the item list loads. Route prefill is copied
        // only when both line name and direction are present, and the dialog label joins the line
        // name with the destination.
        if (result) {
            btnSubmit.setEnabled(true);
            mAdapter.setNewData(feedbackSubmitBeans);
            if (feedbackParamsBean != null) {
                if (!StringUtils.isEmpty(feedbackParamsBean.getLineName()) && !StringUtils.isEmpty(feedbackParamsBean.getDirection())) {
                    lineName = feedbackParamsBean.getLineName();
                    direction = feedbackParamsBean.getDirection();
                    lineToName = String.format("%s 开往 %s", feedbackParamsBean.getLineName(), feedbackParamsBean.getTo());
                }
            }
            
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    @Override
    public void submitFeedback(boolean result) {
        // On failure the screen stays open with its content. On success it opens the result
        // screen, posts ClearImageEvent for subscribers and closes.
        hideLoading();
        if (result) {
            FeedbackSubmitResultActivity.start(this);
            EventBus.getDefault().post(new ClearImageEvent());
            finish();
        }

    }

    @Override
    public void getStationByRoute(boolean result, List<RouteStationBean> routeStationBeans) {
        // A failed station lookup only hides the loading view, and no dialog appears.
        hideLoading();
        if (result) {
            showStationDialog(routeStationBeans);
        }
    }

    @Override
    public void uploadVoiceAndImage(int size, List<String> uploadList) {
        hideLoading();
        //加载完图片获取url
        if (!CollectionUtils.isEmpty(uploadList) && uploadList.size() == size) {
            for (String imageVideoUrl : uploadList) {
                //语音赋值字符串
                if (!StringUtils.isEmpty(imageVideoUrl) && imageVideoUrl.endsWith("mp3")) {
                    voicePath = imageVideoUrl;
                } else {
                    imagePath.append(imageVideoUrl).append(",");
                }
            }
            submitData();
        } else {
            showMsg("上传失败，请重试");
        }
    }

    /**
     * Marks the first station whose order equals mStationOrder before showing the dialog. A pick
     * stores the station name and order, passes the name to the station items and moves both map
     * pins to the station coordinates.
     */
    private void showStationDialog(List<RouteStationBean> routeStationBeans) {
        StationSelectDialog dialog = new StationSelectDialog(this);
        if (!CollectionUtils.isEmpty(routeStationBeans)) {
            for (RouteStationBean stationBean : routeStationBeans) {
                if (mStationOrder == (BaseParser.parseInt(stationBean.getStationOrder()))) {
                    stationBean.setSelect(true);
                    break;
                }
            }
        }
        dialog.setData(lineToName, routeStationBeans);
        dialog.setOnStationSelectListener(stationBean -> {
            if (stationBean != null) {
                FeedbackSubmitActivity.this.mStationName = stationBean.getStationName();
                // An empty order string is stored as -1, which matches no station when the dialog
                // is reopened.
                FeedbackSubmitActivity.this.mStationOrder = (StringUtils.isEmpty(stationBean.getStationOrder()) ? -1 :
                        BaseParser.parseInt(stationBean.getStationOrder()));
            }
            if (onStationSearchProviderListener != null) {
                onStationSearchProviderListener.stationSelect(stationBean.getStationName());
            }

            if (onStationSelectProviderListener != null) {
                onStationSelectProviderListener.stationSelect(stationBean.getStationName());
            }
            if (onMapLocProviderListener != null) {
                // Latitude and longitude arrive as strings, and Double.parseDouble throws
                // NumberFormatException unless both are numeric.
                onMapLocProviderListener.updata(new LatLng(Double.parseDouble(stationBean.getLatitude()), Double.parseDouble(stationBean.getLongitude())));
            }
            if (onMapBlankProviderListener != null) {
                onMapBlankProviderListener.update(new LatLng(Double.parseDouble(stationBean.getLatitude()), Double.parseDouble(stationBean.getLongitude())));
            }

        });
        dialog.show();
    }


    /**
     * Runs on the main thread. It replaces the route query and label and passes the same label to
     * the route item and to both station items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteSelectEvent event) {
        if (event != null) {
            if (event.getRouteBean() != null) {
                RouteBean routeBean = event.getRouteBean();
                lineName = routeBean.getLineName();
                direction = routeBean.getDirection();
                lineToName = String.format("%s 开往 %s", routeBean.getLineName(), routeBean.getTo());
                if (onRouteSearchProviderListener != null) {
                    onRouteSearchProviderListener.onResult(String.format("%s 开往 %s", routeBean.getLineName(), routeBean.getTo()));
                }
                if (onStationSearchProviderListener != null) {
                    onStationSearchProviderListener.checkRoute(String.format("%s 开往 %s", routeBean.getLineName(), routeBean.getTo()));
                }
                if (onStationSelectProviderListener != null) {
                    onStationSelectProviderListener.checkRoute(String.format("%s 开往 %s", routeBean.getLineName(), routeBean.getTo()));
                }
            }
        }
    }


    /**
     * 定位更新，地图移动到新位置
     *
     * @param locationUpdateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationUpdateEvent locationUpdateEvent) {
        // Each map callback selects the new point, then every current map view animates its camera
        // there.
        if (locationUpdateEvent != null && locationUpdateEvent.getLatLng() != null) {
            if (onMapLocProviderListener != null) {
                onMapLocProviderListener.select(locationUpdateEvent.getLatLng());
            }
            if (onMapBlankProviderListener != null) {
                onMapBlankProviderListener.select(locationUpdateEvent.getLatLng());
            }
            if (!CollectionUtils.isEmpty(textureMapViewList)) {
                for (TextureMapView textureMapView : textureMapViewList) {
                    textureMapView.getMap().animateCamera(CameraUpdateFactory.changeLatLng(locationUpdateEvent.getLatLng()));
                }
            }
        }
    }

    /**
     * 地图清楚数据事件
     *
     * @param mapClearEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapClearEvent mapClearEvent) {
        // Turns follow mode off first, so the maps stop tracking the device before both map
        // callbacks clear their data.
        if (mapClearEvent != null) {
            followLocaiton(false);
            if (onMapLocProviderListener != null) {
                onMapLocProviderListener.clearMapData();
            }
            if (onMapBlankProviderListener != null) {
                onMapBlankProviderListener.clearMapData();
            }
        }
    }

    /**
     * Item布局接口全局传值
     *
     * @param providerEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProviderEvent providerEvent) {
        // Each item type registers its callback here, and most branches then push any prefilled
        // values into that item right away.
        if (providerEvent != null) {
            switch (providerEvent.getType()) {
                case FeedbackSubmitAdapter.ROUTE_SEARCH_TYPE:
                    this.onRouteSearchProviderListener = providerEvent.getOnRouteSearchProviderListener();
                    // The route label is prefilled only when both the line name and the
                    // destination are present.
                    if (onRouteSearchProviderListener != null && feedbackParamsBean != null) {
                        if (!StringUtils.isEmpty(feedbackParamsBean.getLineName()) && !StringUtils.isEmpty(feedbackParamsBean.getTo())) {
                            onRouteSearchProviderListener.onResult(String.format("%s 开往 %s", feedbackParamsBean.getLineName(), feedbackParamsBean.getTo()));
                        }
                    }
                    break;
                case FeedbackSubmitAdapter.PICTURE_UPLOAD_TYPE:
                    this.onPicProviderListener = providerEvent.getOnPicProviderListener();
                    if (onPicProviderListener != null) {
                        // Runs only while addImage is still true and prefill exists; clearing the
                        // flag means the prefilled image is handed over at most once.
                        if (feedbackParamsBean != null && addImage) {
                            onPicProviderListener.onImage(feedbackParamsBean.getImageUrl());
                            addImage = false;
                        }
                    }
                    break;
                case FeedbackSubmitAdapter.STATION_SEARCH_TYPE:
                    this.onStationSearchProviderListener = providerEvent.getOnStationSelectListener();
                    // true means the item asks to open the station picker. Follow mode is dropped
                    // first, and the stations found for the current city, line and direction are
                    // shown by getStationByRoute.
                    if (providerEvent.isShowStationDialog()) {
                        showLoading();
                        if (followType) {
                            followLocaiton(false);
                            followType = false;
                        }
                        ((FeedbackSubmitContract.Presenter) presenter).getStationByRoute(cityName, lineName, direction);
                    } else {
                        // Otherwise the item is only prefilled: the route label when line and
                        // destination exist, and the station name only when coordinates exist as
                        // well.
                        if (onStationSearchProviderListener != null && feedbackParamsBean != null) {
                            if (!StringUtils.isEmpty(feedbackParamsBean.getLineName()) && !StringUtils.isEmpty(feedbackParamsBean.getTo())) {
                                onStationSearchProviderListener.checkRoute(String.format("%s 开往 %s", feedbackParamsBean.getLineName(), feedbackParamsBean.getTo()));
                            }
                            if (!StringUtils.isEmpty(feedbackParamsBean.getLatitude())
                                    && !StringUtils.isEmpty(feedbackParamsBean.getLongitude())) {
                                if (!StringUtils.isEmpty(feedbackParamsBean.getStationName())) {
                                    onStationSearchProviderListener.stationSelect(feedbackParamsBean.getStationName());
                                }
                            }
                        }
                    }
                    break;
                case FeedbackSubmitAdapter.TEXT_DESCRIBE_TYPE:
                    this.onDescribeProviderListener = providerEvent.getOnDescribeProviderListener();
                    break;
                case FeedbackSubmitAdapter.MAP_LOCATION_ERROR_TYPE:
                case FeedbackSubmitAdapter.MAP_LOCATION_EMPTY_TYPE:
                    // Both map item types share this branch. Each keeps its own callback, but both
                    // replace the one textureMapViewList.
                    if (providerEvent.getType() == FeedbackSubmitAdapter.MAP_LOCATION_EMPTY_TYPE) {
                        this.onMapBlankProviderListener = providerEvent.getOnMapBlankProviderListener();

                    } else {
                        this.onMapLocProviderListener = providerEvent.getOnMapLocProviderListener();
                    }
                    this.textureMapViewList = providerEvent.getTextureMapViewList();
                    // The maps are created here with the saved bundle because they arrive after
                    // onCreate, and each one is set up by initMapView.
                    setMapViewLifeCycle(0, mSavedInstanceState);
                    // A prefilled station with coordinates moves both map pins to that point; its
                    // coordinate strings must parse as doubles.
                    if (feedbackParamsBean != null && !StringUtils.isEmpty(feedbackParamsBean.getStationName())
                            && !StringUtils.isEmpty(feedbackParamsBean.getLatitude())
                            && !StringUtils.isEmpty(feedbackParamsBean.getLongitude())) {
                        if (onMapLocProviderListener != null) {
                            onMapLocProviderListener.updata(new LatLng(Double.parseDouble(feedbackParamsBean.getLatitude()), Double.parseDouble(feedbackParamsBean.getLongitude())));
                        }
                        if (onMapBlankProviderListener != null) {
                            onMapBlankProviderListener.update(new LatLng(Double.parseDouble(feedbackParamsBean.getLatitude()), Double.parseDouble(feedbackParamsBean.getLongitude())));
                        }
                    }
                    break;
                case FeedbackSubmitAdapter.STATION_SELECT_TYPE:
                    this.onStationSelectProviderListener = providerEvent.getOnStationSelectProviderListener();
                    // Same request flow as the station search item, except that follow mode is
                    // left as it is.
                    if (providerEvent.isShowStationDialog()) {
                        showLoading();
                        ((FeedbackSubmitContract.Presenter) presenter).getStationByRoute(cityName, lineName, direction);
                    } else {
                        if (onStationSelectProviderListener != null && feedbackParamsBean != null) {
                            if (!StringUtils.isEmpty(feedbackParamsBean.getLineName()) && !StringUtils.isEmpty(feedbackParamsBean.getTo())) {
                                onStationSelectProviderListener.checkRoute(String.format("%s 开往 %s", feedbackParamsBean.getLineName(), feedbackParamsBean.getTo()));
                            }
                            if (!StringUtils.isEmpty(feedbackParamsBean.getStationName())
                                    && !StringUtils.isEmpty(feedbackParamsBean.getLatitude())
                                    && !StringUtils.isEmpty(feedbackParamsBean.getLongitude())) {
                                if (onStationSelectProviderListener != null) {
                                    onStationSelectProviderListener.stationSelect(feedbackParamsBean.getStationName());
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }


    //地图的生命周期
    private void setMapViewLifeCycle(int type, Bundle bundle) {
        // type 0 creates and sets up each map, 1 resumes, 2 pauses, 3 saves state into the bundle,
        // and any other value destroys. An empty or null list makes every call a no-op.
        if (!CollectionUtils.isEmpty(textureMapViewList)) {
            for (TextureMapView textureMapView : textureMapViewList) {
                if (type == 0) {
                    textureMapView.onCreate(bundle);
                    initMapView(textureMapView);
                } else if (type == 1) {
                    textureMapView.onResume();
                } else if (type == 2) {
                    textureMapView.onPause();
                } else if (type == 3) {
                    textureMapView.onSaveInstanceState(bundle);
                } else {
                    textureMapView.onDestroy();
                }
            }
        }
    }

    //定位权限提示
    private void showPermissionHintDialog() {
        // Hint shown while the location permission is missing; the grant and deny callbacks in
        // initMapView hide it.
        defNotification = new DefNotification(this)
                .setAutoHide(true)
                .setDuration(8000);
        defNotification.show();
    }

    /**
     * Shows the hint only when the permission is not yet held, then requests it. Gestures and zoom
     * controls are disabled and zoom level 15 is applied straight away, whatever the permission
     * result.
     */
    private void initMapView(TextureMapView textureMapView) {

        AMap map = textureMapView.getMap();
        //需要定位权限
        if (!XXPermissions.isGranted(this, locatPermissions)) {
            showPermissionHintDialog();
        }

        XXPermissions.with(this)
                .permission(locatPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (defNotification != null) {
                            defNotification.hide();
                        }
                        MyLocationStyle myLocationStyle = new MyLocationStyle();
                        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.feedback_map_icon_location)));
                        // Icon and style are applied only after the grant, which is why
                        // followLocaiton skips maps whose style is still null.
                        myLocationStyle.myLocationType(AMap.LOCATION_TYPE_LOCATE);
                        myLocationStyle.radiusFillColor(getResources().getColor(R.color.cloudpay_transparent));
                        myLocationStyle.strokeColor(getResources().getColor(R.color.cloudpay_transparent));

                        map.setMyLocationStyle(myLocationStyle);
                        // Device location is shown only when no prefilled station with both
                        // coordinates exists; with such a prefill it stays off.
                        map.setMyLocationEnabled(!(feedbackParamsBean != null
                                && !StringUtils.isEmpty(feedbackParamsBean.getStationName())
                                && !StringUtils.isEmpty(feedbackParamsBean.getLatitude())
                                && !StringUtils.isEmpty(feedbackParamsBean.getLongitude())));
                        // The listener is registered with an empty body and does nothing with
                        // location changes.
                        map.setOnMyLocationChangeListener(location -> {
                        });
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (defNotification != null) {
                            defNotification.hide();
                        }
                        // Each denial shows the settings dialog, which also sets followType.
                        showPermissionDialog();
                    }
                });
        if (map != null) {
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            map.animateCamera(CameraUpdateFactory.zoomTo(15));
        }

    }

    private void showPermissionDialog() {
        // Set before the dialog opens, so that when the user returns from settings onResume
        // switches the maps to follow mode.
        followType = true;
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent("应用位置权限未开启\n是否前往开启");
        dialog.getLeftButton().setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.getRightButton().setOnClickListener(v -> {
            PermissionUtil.GoToSetting(FeedbackSubmitActivity.this);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * CameraPicker.REQUEST_CODE is the camera capture and FeedbackSdk.SEARCH_REQUEST_CODE route
     * selection. Each route extra overwrites its field only when non-empty, so a partial result
     * keeps the earlier values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A camera result asks the picture item to refresh its
        // images.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CameraPicker.REQUEST_CODE) {//图片选择回调
                if (onPicProviderListener != null) {
                    onPicProviderListener.onResult();
                }
            } else if (requestCode == FeedbackSdk.SEARCH_REQUEST_CODE) {
                if (data != null) {
                    //线路选择
                    if (!StringUtils.isEmpty(data.getStringExtra("RouteSelected"))) {
                        lineName = data.getStringExtra("RouteSelected");
                    }
                    if (!StringUtils.isEmpty(data.getStringExtra("FangXiang"))) {
                        direction = data.getStringExtra("FangXiang");
                    }
                    if (!StringUtils.isEmpty(data.getStringExtra("EndStation"))) {
                        endStation = data.getStringExtra("EndStation");
                    }
                    // The label is rebuilt only when both line and end station are known, and the
                    // same condition guards every notification below.
                    if (!StringUtils.isEmpty(lineName) && !StringUtils.isEmpty(endStation)) {
                        lineToName = String.format("%s 开往 %s", lineName, endStation);
                    }

                    if (onRouteSearchProviderListener != null) {
                        if (!StringUtils.isEmpty(lineName) && !StringUtils.isEmpty(endStation)) {
                            onRouteSearchProviderListener.onResult(String.format("%s 开往 %s", lineName, endStation));
                        }

                    }
                    if (onStationSearchProviderListener != null) {
                        if (!StringUtils.isEmpty(lineName) && !StringUtils.isEmpty(endStation)) {
                            onStationSearchProviderListener.checkRoute(String.format("%s 开往 %s", lineName, endStation));
                        }
                    }
                    if (onStationSelectProviderListener != null) {
                        if (!StringUtils.isEmpty(lineName) && !StringUtils.isEmpty(endStation)) {
                            onStationSelectProviderListener.checkRoute(String.format("%s 开往 %s", lineName, endStation));
                        }
                    }

                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        setMapViewLifeCycle(2, null);
        // The maps are paused first, then a VoicePlayEvent is posted on every pause.
        EventBus.getDefault().post(new VoicePlayEvent());
    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar navigation: confirm only when checkEdit finds entered content.
        if (checkEdit()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * 判断用户是否编辑了内容
     *
     * @return 已编辑返回true
     */
    private boolean checkEdit() {
        // Phone and default-type items are ignored, so a form with only the phone number filled in
        // is left without asking; any other non-empty value counts as an edit.
        List<FeedbackSubmitBean> feedbackSubmitBeans = mAdapter.getData();
        if (!CollectionUtils.isEmpty(feedbackSubmitBeans)) {
            for (FeedbackSubmitBean bean : feedbackSubmitBeans) {
                if (BaseParser.parseInt(bean.getType()) != FeedbackSubmitAdapter.CONTACT_PHONE_TYPE) {
                    if (BaseParser.parseInt(bean.getType()) != FeedbackSubmitAdapter.DEFAULT_TYPE) {
                        if (!StringUtils.isEmpty(bean.getValue())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void showExitDialog() {
        // The left button discards the content and closes the screen; the right button only
        // dismisses the dialog and keeps the form.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent("是否放弃已编辑的内容");
        dialog.getLeftButton().setText("放弃");
        dialog.getRightButton().setText("继续编辑");
        dialog.getLeftButton().setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        dialog.getRightButton().setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        // Releases the describe item's service connection before destroying the map views.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (onDescribeProviderListener != null) {
            onDescribeProviderListener.unBindServiceConn();
        }
        setMapViewLifeCycle(4, null);
    }
}
