/*
 * Shows one feedback record, fetched by the id passed to start, and lets the user delete it, rate
 * its handling, open map points, preview pictures and play a voice clip. reloadData reads the id
 * and asks the presenter for the detail, and the presenter answers through getFeedbackDetail. That
 * callback splits the content: description, picture and voice items (types 7, 9, 12) go to
 * setDescribeData, and the rest become list rows. Delete and evaluation clicks show a loading
 * state and call the presenter, which answers through deleteFeedback or submitFeedbackEvaluate.
 * The id field, read in reloadData, is what every presenter call sends.
 */
package com.nordalix.feedback.sdk.ui.activity.feedback;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.activity.BaseMvpActivity;
import com.nordalix.feedback.sdk.bean.event.MyFeedbackEvent;
import com.nordalix.feedback.sdk.bean.event.VoicePlayEvent;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackDetailBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackDetailListBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackPictureBean;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackDetailAdapter;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackDetailPicAdapter;
import com.nordalix.feedback.sdk.ui.contract.feedback.FeedbackDetailContract;
import com.nordalix.feedback.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.feedback.sdk.ui.dialog.FeedbackDetailSolveDialog;
import com.nordalix.feedback.sdk.ui.presenter.feedback.FeedbackDetailPresenter;
import com.nordalix.feedback.sdk.ui.service.PlayService;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.StatusBarUtils;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

/**
 * @description 反馈详情
 */
public class FeedbackDetailActivity extends BaseMvpActivity implements FeedbackDetailContract.View {
    private RecyclerView rcvDetail;
    private RecyclerView rcvPic;
    private TextView tvDescribe;
    private FrameLayout flVoiceContent;
    private LinearLayout llVoiceContent;
    private ImageView ivVoicePlay;
    private TextView tvVoiceContentTime;
    private TextView tvVoicePlay;
    private TextView tvResult;
    private ConstraintLayout clSolve;
    private LinearLayout llSolveTitle;
    private TextView tvBad;
    private TextView tvGood;

    private LinearLayout llDescribe;
    private TextView tvEvaluateTitle;

    private FeedbackDetailAdapter mAdapter;
    private FeedbackDetailPicAdapter feedbackDetailPicAdapter;
    /**
     * Index of the type-0 item in the content list, found while scanning in getFeedbackDetail;
     * that item is then moved to the front.
     */
    private int positon;
    private ImageView toolbarRightIv;

    /**
     * Intent extra key, shared by start, which writes it, and reloadData, which reads it.
     */
    private static final String ID = "id";

    /**
     * Feedback id from the launching intent. It is sent with the detail, delete and evaluate
     * requests and carried by the MyFeedbackEvent posted after a successful load.
     */
    private String id;

    /**
     * Set only in onServiceConnected and null until then, so the voice click handler checks it
     * before playing.
     */
    private PlayService playService;
    private String voiceUrl;

    /**
     * Launcher that stores the feedback id under the ID extra so reloadData can find it.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, FeedbackDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity_feedback_detail;
    }

    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    /**
     * The presenter built here is cast to FeedbackDetailContract.Presenter at every call site in
     * this class.
     */
    @Override
    protected FeedbackDetailContract.Presenter createPresenter() {
        return new FeedbackDetailPresenter();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarRightIv = findViewById(R.id.toolbar_right_iv);
        toolbarTitle.setText("反馈详情");
        toolbarRightIv.setImageDrawable(getResources().getDrawable(R.drawable.feedback_ugc_btn_delect));
        toolbar.setNavigationOnClickListener(view -> FeedbackDetailActivity.this.finish());
        // throttleFirst passes the first click and drops any others within one second, so a double
        // tap opens a single delete dialog.
        RxView.clicks(toolbarRightIv).throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(aVoid -> showDeleteDialog());
    }

    private void showDeleteDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        // Two-part message built with SpanUtils: a 17 dp heading line and a 13 dp warning in a
        // second colour (the true flag means the sizes are in dp).
        SpannableStringBuilder span = new SpanUtils()
                .append("确定要删除反馈吗？\n")
                .setForegroundColor(getResources().getColor(R.color.cloudpay_black))
                .setFontSize(17, true)
                .append("反馈内容删除后，该条反馈将不可恢复")
                .setForegroundColor(getResources().getColor(R.color.cloudpay_333333))
                .setFontSize(13, true)
                .create();
        confirmDialog.getTvDialogContent().setText(span);
        confirmDialog.getLeftButton().setOnClickListener(view -> confirmDialog.dismiss());
        // Confirming starts the loading state and the delete request. hideLoading runs later in
        // deleteFeedback, when the result comes back.
        confirmDialog.getRightButton().setOnClickListener(view -> {
            FeedbackDetailActivity.this.showLoading();
            ((FeedbackDetailContract.Presenter) presenter).deleteFeedback(id);
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initCommon() {
        super.initCommon();
        rcvDetail = findViewById(R.id.rcv_detail);
        tvDescribe = findViewById(R.id.tv_describe);
        flVoiceContent = findViewById(R.id.fl_voice_content);
        llVoiceContent = findViewById(R.id.ll_voice_content);
        ivVoicePlay = findViewById(R.id.iv_voice_play);
        tvVoiceContentTime = findViewById(R.id.tv_voice_content_time);
        tvVoicePlay = findViewById(R.id.tv_voice_play);
        rcvPic = findViewById(R.id.rcv_pic);
        tvResult = findViewById(R.id.tv_result);
        clSolve = findViewById(R.id.cl_solve);
        llSolveTitle = findViewById(R.id.ll_solve_title);
        tvBad = findViewById(R.id.tv_bad);
        tvGood = findViewById(R.id.tv_good);

        llDescribe = findViewById(R.id.ll_describe);
        tvEvaluateTitle = findViewById(R.id.tv_evaluate_title);


        rcvDetail.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FeedbackDetailAdapter();
        rcvDetail.setAdapter(mAdapter);

        final LinearLayoutManager picLayoutManager = new LinearLayoutManager(this);
        picLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvPic.setLayoutManager(picLayoutManager);
        feedbackDetailPicAdapter = new FeedbackDetailPicAdapter();
        rcvPic.setAdapter(feedbackDetailPicAdapter);

        // Tapping a row title opens a map only for type 11 or 13 rows whose value holds a comma.
        // In each coordinate pair the second part is given to LatLng as latitude and the first as
        // longitude.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_title) {
                FeedbackDetailBean bean = mAdapter.getData().get(position);
                if ((BaseParser.parseInt(bean.getType()) == 11 || BaseParser.parseInt(bean.getType()) == 13) && !StringUtils.isEmpty(bean.getValue()) && bean.getValue().contains(",")) {
                    List<String> locationList = Arrays.asList(bean.getValue().split(","));
                    if (!CollectionUtils.isEmpty(locationList)) {
                        // For type 13 with two parts, "120.1,30.2" gives a single point
                        // LatLng(30.2, 120.1). For type 11 with four parts, parts 3 and 2 make the
                        // start point and parts 1 and 0 the end point. Any other part count opens
                        // nothing, and a part that is not a number makes Double.parseDouble throw.
                        if (locationList.size() == 2 && BaseParser.parseInt(bean.getType()) == 13) {
                            //经纬度
                            LatLng startLatLng = new LatLng(Double.parseDouble(locationList.get(1)), Double.parseDouble(locationList.get(0)));
                            MapLocationDetailActivity.start(this, startLatLng, null);
                        } else if (locationList.size() == 4 && BaseParser.parseInt(bean.getType()) == 11) {
                            //经纬度
                            LatLng startLatLng = new LatLng(Double.parseDouble(locationList.get(3)), Double.parseDouble(locationList.get(2)));
                            LatLng endLatLng = new LatLng(Double.parseDouble(locationList.get(1)), Double.parseDouble(locationList.get(0)));
                            MapLocationDetailActivity.start(this, startLatLng, endLatLng);
                        }
                    }
                }
            }
        });
        // Picture tap: every loaded URL is wrapped in a FeedbackPictureBean. The beans get the
        // on-screen bounds of their thumbnails, and the preview opens at the tapped position with
        // a numeric indicator.
        feedbackDetailPicAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<String> urls = feedbackDetailPicAdapter.getData();
            List<FeedbackPictureBean> picList = new ArrayList<>();
            FeedbackPictureBean pictrue;
            for (String s : urls) {
                pictrue = new FeedbackPictureBean(s);
                picList.add(pictrue);
            }
            //补齐信息
            int index = picLayoutManager.findFirstVisibleItemPosition();
            computeBoundsBackward(picLayoutManager, picList, index);

            GPreviewBuilder.from(FeedbackDetailActivity.this)
                    .setData(picList)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start();
        });
    }

    //调整图片的Item转入你的Bounds因为GPreview可以滑动切换
    private void computeBoundsBackward(LinearLayoutManager linearLayoutManager, List<FeedbackPictureBean> imageInfo, int firstCompletelyVisiblePos) {
        for (int i = firstCompletelyVisiblePos; i < imageInfo.size(); i++) {
            View itemView = linearLayoutManager.findViewByPosition(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                ImageView thumbView = itemView.findViewById(R.id.riv_pic);
                thumbView.getGlobalVisibleRect(bounds);
            }
            imageInfo.get(i).setBounds(bounds);
        }
    }

    @Override
    protected void reloadData() {
        // The id is read again on every reload, before the request. If there is no intent, id
        // keeps its previous value, null on the first load.
        super.reloadData();
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra(ID);
        }
        // With no presenter the request is skipped and the screen keeps its current content.
        if (presenter != null) {
            ((FeedbackDetailContract.Presenter) presenter).getFeedbackDetail(id);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData() {
        super.initData();
        // "Not solved" opens the solve dialog so the user can type a reason. "Solved" submits at
        // once with result "1" and no text. Both are throttled to one accepted click per second.
        RxView.clicks(tvBad).throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(aVoid -> showSolveDialog());
        RxView.clicks(tvGood).throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(aVoid -> {
                    FeedbackDetailActivity.this.showLoading();
                    ((FeedbackDetailContract.Presenter) presenter).submitFeedbackEvaluate(id, "1", "");
                });
    }

    private void showSolveDialog() {
        FeedbackDetailSolveDialog feedbackDetailSolveDialog = new FeedbackDetailSolveDialog(this);
        // Confirming the dialog sends result "0" with the text the user entered, then closes the
        // dialog. The answer comes back in submitFeedbackEvaluate.
        feedbackDetailSolveDialog.setOnSolveDialogConfrimListener(content -> {
            FeedbackDetailActivity.this.showLoading();
            ((FeedbackDetailContract.Presenter) presenter).submitFeedbackEvaluate(id, "0", content);
            feedbackDetailSolveDialog.dismiss();
        });
        feedbackDetailSolveDialog.show();
    }

    @Override
    public void getFeedbackDetail(boolean status, FeedbackDetailListBean bean) {
        // A failed load changes nothing on screen. A successful one posts MyFeedbackEvent carrying
        // this id before the views are refreshed.
        if (status) {
            EventBus.getDefault().post(new MyFeedbackEvent().setId(id));
            List<FeedbackDetailBean> feedbackDetailBeanList = bean.getContent();
            List<FeedbackDetailBean> feedbackDetailListBeans = new ArrayList<>();
            // The list is changed in place. A type-14 item holding the create time is added at the
            // end, the type-0 item is moved to the front, and items of types 7, 9 and 12 are
            // copied to the describe list and then removed. Example: types [3,0,9,7] become
            // [3,0,9,7,14], positon becomes 1, the describe list gets [9,7], and the rows end as
            // [0,3,14].
            if (!CollectionUtils.isEmpty(feedbackDetailBeanList)) {
                FeedbackDetailBean feedbackDetailBean = new FeedbackDetailBean();
                feedbackDetailBean.setType("14");
                feedbackDetailBean.setValue(bean.getCreateTime());
                feedbackDetailBeanList.add(feedbackDetailBean);

                for (FeedbackDetailBean data : feedbackDetailBeanList) {
                    if (BaseParser.parseInt(data.getType()) == 0) {
                        // If there are several type-0 items, the index recorded for the last one
                        // scanned is used.
                        positon = feedbackDetailBeanList.indexOf(data);
                    }
                    if (BaseParser.parseInt(data.getType()) == 7 || BaseParser.parseInt(data.getType()) == 9 || BaseParser.parseInt(data.getType()) == 12) {
                        feedbackDetailListBeans.add(data);
                    }
                }
                // Index 0 needs no move. Adding type 14 at the end earlier does not change the
                // recorded index.
                if (positon != 0) {
                    feedbackDetailBeanList.add(0, feedbackDetailBeanList.remove(positon));
                }
                // The Iterator's remove is used so items can be dropped during the loop without a
                // ConcurrentModificationException.
                Iterator iterator = feedbackDetailBeanList.iterator();
                while (iterator.hasNext()) {
                    FeedbackDetailBean data = (FeedbackDetailBean) iterator.next();
                    if (BaseParser.parseInt(data.getType()) == 7 || BaseParser.parseInt(data.getType()) == 9 || BaseParser.parseInt(data.getType()) == 12) {
                        iterator.remove();
                    }
                }
            }

            mAdapter.setNewData(bean.getContent());
            // The delete icon is shown only for status 0.
            toolbarRightIv.setVisibility(BaseParser.parseInt(bean.getStatus())==0?View.VISIBLE:View.GONE);
            setDescribeData(feedbackDetailListBeans);
            // Result text colour by status: -1 uses ff682c, 2 uses 333333, any other status uses
            // bbbbbb.
            tvResult.setTextColor(getResources().getColor(BaseParser.parseInt(bean.getStatus()) == -1 ? R.color.cloudpay_ff682c : (BaseParser.parseInt(bean.getStatus()) == 2 ? R.color.cloudpay_333333 : R.color.cloudpay_bbbbbb)));
            // When the server gives no processing result, a fixed message is shown instead.
            if (!StringUtils.isEmpty(bean.getProcessingResult())){
                tvResult.setText(bean.getProcessingResult());
            }else{
                tvResult.setText("问题已同步相关工作人员进行核实，有进一步消息我们会立即通知您～");
            }

            // The evaluation panel shows only for status 2 or 3, and only while solve is empty or
            // 1. Example: status 3 with solve "0" hides the panel; status 2 with solve "1" shows
            // it.
            clSolve.setVisibility(((BaseParser.parseInt(bean.getStatus()) == 2 || BaseParser.parseInt(bean.getStatus()) == 3) && (StringUtils.isEmpty(bean.getSolve()) || BaseParser.parseInt(bean.getSolve()) == 1)) ? View.VISIBLE : View.GONE);
            // Once solve is 1, the "not solved" button is hidden and "solved" becomes a disabled,
            // highlighted label with a thank-you title.
            tvBad.setVisibility(BaseParser.parseInt(bean.getSolve()) == 1 ? View.GONE : View.VISIBLE);
            tvGood.setEnabled(BaseParser.parseInt(bean.getSolve()) == 1 ? false : true);
            tvGood.setText(BaseParser.parseInt(bean.getSolve()) == 1 ? "问题已解决" : "已解决");
            tvGood.setTextColor(getResources().getColor(BaseParser.parseInt(bean.getSolve()) == 1 ? R.color.cloudpay_ff682c : R.color.cloudpay_333333));
            tvGood.setBackground(getResources().getDrawable(BaseParser.parseInt(bean.getSolve()) == 1 ? R.drawable.feedback_bg_ffb597_stroke_fff7f4 : R.drawable.feedback_bg_ffffff_stroke_dddddd));
            tvEvaluateTitle.setText(BaseParser.parseInt(bean.getSolve()) == 1 ? "谢谢您对本次处理问题的评价" : "本次处理是否解决了您的问题？");
        }
    }

    /**
     * Builds the description, voice and picture section from the type 7, 9 and 12 items. Later
     * description or voice items replace earlier ones, while picture URLs from all type-9 items
     * are added up in order.
     */
    private void setDescribeData(List<FeedbackDetailBean> feedbackDetailListBeans) {
        List<String> pics = new ArrayList<>();
        boolean hasDesrcipt = false;
        boolean hasVoice = false;
        boolean hasPic = false;
        String desc = null;
        String recordSecond = null;
        boolean flag;
        if (!CollectionUtils.isEmpty(feedbackDetailListBeans)) {
            llDescribe.setVisibility(View.VISIBLE);
            for (FeedbackDetailBean data : feedbackDetailListBeans) {
                if (BaseParser.parseInt(data.getType()) == 7 && !StringUtils.isEmpty(data.getValue())) {
                    hasDesrcipt = true;
                    desc = data.getValue();
                }
                if (BaseParser.parseInt(data.getType()) == 12 && !StringUtils.isEmpty(data.getValue())) {
                    hasVoice = true;
                    voiceUrl = data.getValue().startsWith("http")?data.getValue():String.format("https://%s",data.getValue());
                    recordSecond = data.getRecordSecond();
                }
                if (BaseParser.parseInt(data.getType()) == 9 && !StringUtils.isEmpty(data.getValue())) {
                    hasPic = true;
                    if (!StringUtils.isEmpty(data.getValue())) {
                        if (data.getValue().contains(",")) {
                            List<String> picList = Arrays.asList(data.getValue().split(","));
                            if (!CollectionUtils.isEmpty(picList)) {
                                for (String url : picList) {
                                    if (!url.startsWith("http")){
                                        pics.add(String.format("https://%s",url));
                                    }else{
                                        pics.add(url);
                                    }
                                }
                            }
                        } else {
                            if (!data.getValue().startsWith("http")){
                                pics.add(String.format("https://%s",data.getValue()));
                            }else{
                                pics.add(data.getValue());
                            }
                        }
                    }
                }
            }

            //启动播放服务
            if (hasVoice && !serviceRegister) {
                // Binding happens at most once. serviceRegister takes the result of bindService,
                // so it turns true only when the bind request is accepted.
                Intent startIntent = new Intent();
                startIntent.setClass(this, PlayService.class);
                mPlayServiceConnection = new PlayServiceConnection();
                serviceRegister = bindService(startIntent, mPlayServiceConnection, BIND_AUTO_CREATE);
            }

            // The whole section is hidden unless at least one of text, voice or pictures is
            // present. Each part is then shown or hidden on its own.
            flag = hasPic || hasDesrcipt || hasVoice;
            llDescribe.setVisibility(flag ? View.VISIBLE : View.GONE);
            tvDescribe.setVisibility(hasDesrcipt ? View.VISIBLE : View.GONE);
            flVoiceContent.setVisibility(hasVoice ? View.VISIBLE : View.GONE);
            rcvPic.setVisibility(hasPic ? View.VISIBLE : View.GONE);
            tvDescribe.setText(desc);
            // The duration is shown as the recorded seconds followed by a double-prime mark.
            tvVoiceContentTime.setText(recordSecond + "″");
            feedbackDetailPicAdapter.setNewData(pics);
            // The click handler reads voiceUrl when clicked, so it plays the address from the
            // latest load. It does nothing until the service is connected, and nothing while a
            // clip is already playing.
            RxView.clicks(flVoiceContent).throttleFirst(1, TimeUnit.SECONDS).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(aVoid -> {
                        if (playService != null && !StringUtils.isEmpty(voiceUrl) && !playService.isPlaying()) {
                            tvVoicePlay.setText("正在播放");
                            playService.play(voiceUrl);
                        }
                    });
        } else {
            // With no describe items at all, the section is hidden and the play service is not
            // bound.
            llDescribe.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteFeedback(boolean status) {
        // Loading is hidden whatever the result. On success the screen closes and posts a
        // MyFeedbackEvent with no id set.
        hideLoading();
        if (status) {
            finish();
            EventBus.getDefault().post(new MyFeedbackEvent());
        }
    }

    @Override
    public void submitFeedbackEvaluate(boolean status) {
        // The detail is fetched again even when the submit failed, so the panel, buttons and title
        // follow the server state.
        hideLoading();
        if (status){
            showMsg("提交成功");
        }
        ((FeedbackDetailContract.Presenter) presenter).getFeedbackDetail(id);
    }

    /**
     * True only after bindService accepted the bind. It stops a second bind on reload and decides
     * whether onDestroy unbinds.
     */
    private boolean serviceRegister;
    /**
     * Created only when a voice item is found, just before binding.
     */
    private PlayServiceConnection mPlayServiceConnection;

    @Override
    protected void onPause() {
        super.onPause();
        // A new VoicePlayEvent is posted on the default bus each time the screen is paused.
        EventBus.getDefault().post(new VoicePlayEvent());
    }

    /**
     * Receives the play service once binding completes and gives it the play icon and label, so it
     * can update them while playing.
     */
    private class PlayServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be a PlayService.PlayBinder, or this cast throws. From this point
            // playService is non-null and voice clicks can start playback.
            playService = ((PlayService.PlayBinder) iBinder).getService();
            playService.setImageView(ivVoicePlay);
            playService.setTextView(tvVoicePlay);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when a bind was requested and it succeeded.
        if (mPlayServiceConnection != null && serviceRegister) {
            unbindService(mPlayServiceConnection);
        }
    }
}
