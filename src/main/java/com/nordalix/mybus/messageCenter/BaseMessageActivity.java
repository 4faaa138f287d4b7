/*
 * Hosts a message-center screen whose body layout comes from a subclass, with a shared title bar
 * and a drop-down "more" menu. onCreate inflates the subclass layout into the host frame, then
 * calls bindViews, initView, initData and addEvent in that order, so subclass hooks can already
 * find their views. Every resume calls getHttpData, and a network-change event replays onResume.
 * Title-bar and menu clicks first go to the subclass click hook, then to the built-in navigation
 * here. Opening the menu dims the window, and the popup's dismiss listener restores it.
 */
package com.nordalix.mybus.messageCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordalix.mybus.AdviceActivity;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.SettingActivity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心页面基类
 */
public abstract class BaseMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in bindViews; setTitle writes here, so titles set before bindViews would hit a null
     * view.
     */
    public TextView code_title;
    private ImageView code_back;
    private ImageView iv_more;

    private TextView tv_go_home;//首页
    private TextView tv_personal_center;//个人中心
    private TextView tv_help_feedback;//帮助与反馈
    private TextView tv_message_setting;//消息设置
    private TextView tv_push_myfavnews;//接收的订阅公告

    /**
     * Built once in initPopupWindow and reused for every opening; the menu cases in onClick
     * dismiss it before or after navigating.
     */
    private PopupWindow mPopupWindow;
    private View menuView;//弹窗

    private FrameLayout main_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_message);
        setBottomBarVisible(View.GONE);
        main_view = (FrameLayout) findViewById(R.id.main_view);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied until addView
        // attaches it to main_view.
        View inflate = inflater.inflate(getContentView(), null);
        main_view.addView(inflate);
        // bindViews runs before the subclass hooks, so initView and addEvent can rely on the title
        // bar and menu already being wired.
        bindViews();
        initView();
        initData();
        addEvent();
    }

    /**
     * 网络变化广播
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netChange(MessageEvent event) {
        if (event.getMessage().equals(CommonFunctions.NetChange_Broadcast)) {
            // Replays the whole resume path, so getHttpData and any subclass onResume logic run
            // again.
            onResume();
        }
    }

    protected void bindViews() {

        code_back = findViewById(R.id.code_back);
        iv_more = findViewById(R.id.iv_more);//更多
        code_title = findViewById(R.id.code_title);
        // Must come before the listener calls below, because the menu TextViews are only assigned
        // inside initPopupWindow; otherwise they are null.
        initPopupWindow(R.layout.menu_message_center);//初始化弹窗

        //绑定监听事件
        code_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_go_home.setOnClickListener(this);
        tv_personal_center.setOnClickListener(this);
        tv_help_feedback.setOnClickListener(this);
        tv_message_setting.setOnClickListener(this);
        // No case in onClick matches this entry, so it reaches the default branch and only the
        // subclass click hook acts on it.
        tv_push_myfavnews.setOnClickListener(this);
    }

    //设置Title
    @Override
    public void setTitle(String title) {
        // Overrides the activity's window title so it goes to the custom title bar view instead.
        code_title.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        code_title.setText(titleId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the data is reloaded
        // each time the screen comes back.
        getHttpData();
    }

    public abstract int getContentView();

    public abstract void initView();

    public abstract void initData();

    public abstract void getHttpData();

    public abstract void addEvent();

    public abstract void click(View view);

    @Override
    public void onClick(View v) {
        // The subclass hook runs first for every click, including the title bar and menu views
        // handled below.
        click(v);
        Intent intent = new Intent(this, NewHomePageActivity.class);
        switch (v.getId()) {
            //返回
            case R.id.code_back:
                finish();
                break;
            //更多
            case R.id.iv_more:
                showPopupWindow(v);
                break;
            //首页
            case R.id.tv_go_home:
                // Extra "index" 1 selects the home tab of NewHomePageActivity; personal center
                // below passes 3.
                intent.putExtra("index", 1);
                startActivity(intent);
                mPopupWindow.dismiss();
                finish();
                break;
            //个人中心
            case R.id.tv_personal_center:
                intent.putExtra("index", 3);
                startActivity(intent);
                mPopupWindow.dismiss();
                finish();
                break;
            //帮助与反馈
            case R.id.tv_help_feedback:
                // Feedback needs a logged-in user; otherwise the login/register prompt is shown.
                // Either way the analytics event records which path was taken.
                if (HttpProcessor.checkUserLogin()) {
                    MobclickAgent.onEvent(this, "mine_feedback");
                    startActivity(new Intent(this, AdviceActivity.class));
                } else {
                    MobclickAgent.onEvent(this, "mine_login");
                    CommonFunctions.dispalyRegisterAndLogin(this);
                }
                mPopupWindow.dismiss();
                break;
            //消息设置
            case R.id.tv_message_setting:
                startActivity(new Intent(this, SettingActivity.class));
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化弹窗
     */
    private void initPopupWindow(int resourceId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(resourceId, null);
        // WRAP_CONTENT in both directions lets the menu size itself to its inflated layout.
        mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //弹窗上控件
        tv_go_home = (TextView) menuView.findViewById(R.id.tv_go_home);
        tv_personal_center = (TextView) menuView.findViewById(R.id.tv_personal_center);
        tv_help_feedback = (TextView) menuView.findViewById(R.id.tv_help_feedback);
        tv_message_setting = (TextView) menuView.findViewById(R.id.tv_message_setting);
        tv_push_myfavnews = (TextView) menuView.findViewById(R.id.tv_push_myfavnews);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    /**
     * 显示PopupWindow
     */
    private void showPopupWindow(View v) {
        // Ignored while already shown, so a second tap on "more" does not dim the window again or
        // reposition the popup.
        if (!mPopupWindow.isShowing()) {
            int[] arrayOfInt = new int[2];
            v.getLocationOnScreen(arrayOfInt);
            int x = arrayOfInt[0];
            int y = arrayOfInt[1];
            //设置屏幕透明度
            setBackgroundAlpha(0.3f, BaseMessageActivity.this);
            int height = v.getHeight();
            mPopupWindow.setOnDismissListener(touchoutsidedismiss);
            // Places the popup's top-left at the anchor's bottom-left in screen coordinates; an
            // anchor at (900, 60) with height 120 shows the menu at (900, 180).
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y+height);


        }
    }

    /**
     * dispose after the popuwindow dismissed
     */
    public PopupWindow.OnDismissListener touchoutsidedismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Undoes the 0.3 dimming applied when the menu opened, whichever way the popup was
            // closed.
            setBackgroundAlpha(1f, BaseMessageActivity.this);
        }
    };

    /**
     * 设置屏幕透明度
     */
    public static void setBackgroundAlpha(float alpha, Context context) {
        // The context is cast straight to Activity, so passing any other Context throws
        // ClassCastException.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;//0.0-1.0
        // Sets FLAG_DIM_BEHIND before writing the attributes, so the new alpha is applied together
        // with that flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

}
