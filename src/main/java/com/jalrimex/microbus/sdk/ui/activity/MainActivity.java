/*
 * Hosts the main web fragment and reacts to app-wide events. Setup runs a timed splash slide-out,
 * configures the toolbar, requests location and audio permissions, checks that notifications are
 * enabled and adds MainFragment into fl_main. EventBus events posted elsewhere open route
 * activities, prompt for permission settings or play order sounds. The sounds are throttled
 * through a static timestamp shared by all instances. Key presses reach the fragment first, back
 * presses follow a double-press exit rule when Constant.app is true, and onDestroy ends the whole
 * process.
 */
package com.jalrimex.microbus.sdk.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.BaseActivity;
import com.jalrimex.microbus.sdk.base.BaseWebFragment;
import com.jalrimex.microbus.sdk.bean.BackEventBen;
import com.jalrimex.microbus.sdk.bean.CheckLocEvent;
import com.jalrimex.microbus.sdk.bean.NavEventBean;
import com.jalrimex.microbus.sdk.bean.OrderNotifyEventBean;
import com.jalrimex.microbus.sdk.bean.PushEventBean;
import com.jalrimex.microbus.sdk.bean.RouteEventBean;
import com.jalrimex.microbus.sdk.core.Constant;
import com.jalrimex.microbus.sdk.ui.dialog.ConfirmDialog;
import com.jalrimex.microbus.sdk.ui.fragment.MainFragment;
import com.jalrimex.microbus.sdk.util.NotificationUtils;
import com.jalrimex.microbus.sdk.util.PermissionUtil;
import com.jalrimex.microbus.sdk.util.StatusBarUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MainActivity extends BaseActivity {

    /**
     * Assigned in attachFragment; onKeyDown forwards key events to it only once it is non-null.
     */
    private BaseWebFragment mainFragment;
    /**
     * When true, the next back press resets BASE_URL and posts a back PushEventBean instead of
     * counting toward exit; initExtras and that branch both clear it.
     */
    private boolean backHome;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 puts the first press
     * far outside the exit window.
     */
    private long preTime = 0;
    /**
     * Milliseconds within which a second back press exits the app.
     */
    private static final int EXIT_ITME = 1_000;
    private ImageView ivSplash;
    /**
     * Requested at startup; any denial opens the settings prompt from showLocDialog.
     */
    private final String[] needPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Narrower set requested before route calculation starts from a NavEventBean.
     */
    private final String[] locatPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Static, so the sound throttle spans every MainActivity instance in the process, not just
     * this one.
     */
    private static long notifyTime;
    private static final long NOTIFY_DELAY_TIME = 3_000;

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microbus_activity_main;
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void initSoftInputListener() {
        super.initSoftInputListener();
        ivSplash = findViewById(R.id.iv_splash);
        initSplash();
        initToolbar();
        checkNeedPermission();
        checkNotification();
        attachFragment();
    }

    private void initSplash() {
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.microbus_slide_out_left);
        // Emits once after 3 seconds and then completes; observeOn moves onCompleted to the main
        // thread so the view can be animated.
        Observable.timer(3_000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        ivSplash.startAnimation(slideOut);
                        slideOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // GONE rather than INVISIBLE, so the splash image stops taking
                                // layout space once it has slid out.
                                ivSplash.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
    }

    private void checkNotification() {
        // The dialog appears only when notifications are disabled; the right button opens system
        // notification settings and both buttons dismiss it.
        if (!NotificationUtils.isNotificationEnable(this)) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle("通知权限");
            dialog.setContent("应用通知被关闭，将无法接收消息通知");
            dialog.getRightButton().setText("去设置");
            dialog.setLeftButtonListener(view -> {
                dialog.dismiss();
            });
            dialog.setRightButtonListener(view -> {
                NotificationUtils.goToNotificationSetting(this);
                dialog.dismiss();
            });

            dialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initToolbar() {
        StatusBarUtils.setStatusBar(this, true);
        ConstraintLayout clToolbar = findViewById(R.id.cl_toolbar);
        ImageView ivBack = findViewById(R.id.toolbar_iv_left);
        TextView title = findViewById(R.id.toolbar_title);
        ImageView ivBackHome = findViewById(R.id.iv_back);


        // The toolbar is hidden when Constant.app is true and shown otherwise.
        clToolbar.setVisibility(Constant.app ? View.GONE : View.VISIBLE);
        title.setText("微公交");

        ivBack.setOnClickListener(view -> {
            finish();
        });

        // Posts an empty BackEventBen for whichever subscriber handles in-page back navigation.
        ivBackHome.setOnClickListener(view -> EventBus.getDefault().post(new BackEventBen()));
    }

    private void attachFragment() {
        mainFragment = new MainFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tagged "main" so the fragment manager can look it up by tag later.
        transaction.add(R.id.fl_main, mainFragment, "main");
        transaction.commit();
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        backHome = false;
        // Reads the portal URL from a system property, falling back to the built-in default when
        // it is unset.
        Constant.BASE_URL = System.getProperty("microbus.portal.url", "https://api.example/");
    }

    private void checkNeedPermission() {
        XXPermissions.with(this)
                .permission(needPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Any denial, whether once or permanent, shows the same settings prompt;
                        // grants need no action.
                        showLocDialog();
                    }
                });
    }

    @Override
    public void onBackPressed() {

        // Outside app mode the platform default back behaviour applies and none of the exit logic
        // below runs.
        if (!Constant.app) {
            super.onBackPressed();
            return;
        }

        if (backHome) {
            Constant.BASE_URL = System.getProperty("microbus.portal.url", "https://api.example/");
            backHome = false;
            EventBus.getDefault().post(new PushEventBean().setBack(true));
        } else if (System.currentTimeMillis() - preTime < EXIT_ITME) {
            finishAffinity();
            super.onBackPressed();
        } else {
            showToast("再按一次返回键退出");
            preTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mainFragment != null) {
            // The fragment consumes the key when it returns true; otherwise the activity's default
            // handling runs.
            if (mainFragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isEventBusEnabled() {
        // The @Subscribe handlers below receive events only while this activity is registered with
        // EventBus.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NavEventBean navEvent) {
        if (navEvent != null) {
            // An empty location string stops here with a toast, before any permission request.
            if (TextUtils.isEmpty(navEvent.getJsonLocat())) {
                showToast("获取位置异常");
                return;
            }
            XXPermissions.with(this)
                    .permission(locatPermissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Route calculation starts only after both location permissions are
                            // granted.
                            SingleRouteCalculateActivity.start(MainActivity.this, navEvent.getJsonLocat());
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            showLocDialog();
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteEventBean bean) {
        // Unlike the NavEventBean handler, this passes the location straight through without a
        // null, emptiness or permission check.
        CheckRouteActivity.start(this, bean.getJsonLocat());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderNotifyEventBean bean) {
        // Only events flagged as notify play a sound, and playSound may still drop them through
        // its throttle.
        if (bean != null && bean.isNotify()) {
            playSound(this, bean.getType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckLocEvent event) {
        if (event != null) {
            showLocDialog();
        }
    }

    private void showLocDialog() {
        ConfirmDialog dialog = new ConfirmDialog(MainActivity.this);
        dialog.setTitle("温馨提示");
        dialog.setContent("应用位置或录音权限未开启，是否前往开启");
        dialog.setLeftButtonListener(view -> {
            dialog.dismiss();
        });
        dialog.setRightButtonListener(view -> {
            PermissionUtil.GoToSetting(MainActivity.this);
            dialog.dismiss();
        });

        dialog.show();
    }

    public synchronized void playSound(Context context, int type) {
        // Example: a sound at t=10000 sets notifyTime; a request at 12000 gives 2000 < 3000 and is
        // dropped, while one at 13500 plays.
        if (System.currentTimeMillis() - notifyTime < NOTIFY_DELAY_TIME) {
            return;
        }

        // The timestamp is updated before the sound is resolved, so the throttle applies even if
        // playback does not start.
        notifyTime = System.currentTimeMillis();

        // Types map to raw resources: 1 new order, 0 cancelled order, 2 card swipe, 3 order paid.
        String notification = null;
        if (type == 1) {
            notification = "android.resource://" + context.getPackageName() + "/" + R.raw.microbus_new_order_notify;
        } else if (type == 0) {
            notification = "android.resource://" + context.getPackageName() + "/" + R.raw.microbus_cancel_order_notify;
        } else if (type == 2) {
            notification = "android.resource://" + context.getPackageName() + "/" + R.raw.microbus_card_swipe_notify;
        } else if (type == 3) {
            notification = "android.resource://" + context.getPackageName() + "/" + R.raw.microbus_order_pay_notify;
        }

        Uri uri = Uri.parse(notification);

        // The application context is used so the ringtone does not keep a reference to this
        // activity.
        Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), uri);

        if (!r.isPlaying()) {
            r.play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //程序退出后杀死后台相关进程
        try {
            // First asks the system to kill the package's background processes, then kills this
            // process; each step has its own catch so a failure is only printed.
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());
            try {
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
