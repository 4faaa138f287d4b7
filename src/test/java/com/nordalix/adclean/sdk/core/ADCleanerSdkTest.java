/*
 * Drives the SDK's membership page end to end. setUp initialises the SDK with source, city and
 * agreement parameters, points it at the stub server, and records whatever the pay listener
 * receives. Each test opens ADCleanerHomeActivity through its static start method, as a host
 * would, and then builds the started intent into a live page. waitFor runs the main looper until
 * the page's views show the server's answers, so the assertions only read text the SDK has already
 * set. Every page that is opened is kept and destroyed after the test.
 */
package com.nordalix.adclean.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordalix.adclean.sdk.R;
import com.nordalix.adclean.sdk.base.fragment.BaseMvpFragment;
import com.nordalix.adclean.sdk.bean.adclean.UserInfoBean;
import com.nordalix.adclean.sdk.bean.adclean.VipPackageBean;
import com.nordalix.adclean.sdk.bean.adclean.WechatPayBean;
import com.nordalix.adclean.sdk.ui.activity.ADCleanerHomeActivity;
import com.nordalix.adclean.sdk.ui.activity.LoginActivity;
import com.nordalix.adclean.sdk.ui.activity.MainActivity;
import com.nordalix.adclean.sdk.ui.contract.ADCleanerHomeContract;
import com.nordalix.adclean.sdk.ui.presenter.ADCleanerHomePresenter;
import com.nordalix.adclean.sdk.ui.view.ADCleanPriceView;
import com.nordalix.adclean.sdk.ui.view.LoadingDialog;
import com.nordalix.adclean.sdk.util.DesCbcUtil;
import com.nordalix.mybus.StartTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.AdClean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad-free membership page as the Mine tab opens it (PersonalCenterFragment.openVip), against the membership
 * server stand-in server/AdClean (users and packages of data/adclean.json). Payment can't complete here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADCleanerSdkTest {

    /**
     * wechatOrders holds every order map the SDK hands to onWechatPay, and payResults every code
     * it passes to payResult, each in arrival order.
     */
    private final List<Map<String, String>> wechatOrders = new ArrayList<>();
    private final List<Integer> payResults = new ArrayList<>();
    /**
     * Every controller that open() creates is added here, so that tearDown can destroy them all.
     */
    private final List<ActivityController<ADCleanerHomeActivity>> pages = new ArrayList<>();
    /**
     * The plain activity that starts membership pages and owns the local broadcast receivers.
     */
    private Activity host;

    @Before
    public void setUp() {
        Map<String, String> params = new HashMap<>();
        params.put("sourceId", "1");
        params.put("cityCode", "370200");
        params.put("cityName", "青岛市");
        params.put("agreement", "https://h5.example/vip-agreement");
        ADCleanerSdk.init(RuntimeEnvironment.getApplication(), params);
        ADCleanerSdk.setAppFontScale(1f);
        StartTestSupport.pointAtStubServer();
        // Replaces any listener left by an earlier test, so the lists above only collect this
        // test's callbacks.
        ADCleanerSdk.setOnLaunchPayListener(new ADCleanerSdk.OnLaunchPayListener() {
            @Override
            public void payResult(int code) {
                payResults.add(code);
            }

            @Override
            public void onWechatPay(Map<String, String> data) {
                wechatOrders.add(data);
            }
        });
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** closes the pages, so that no page of an earlier test still hears the SDK's events */
    @After
    public void tearDown() {
        // The calls go pause, stop, destroy, in lifecycle order, for each page whatever state the
        // test left it in.
        for (ActivityController<ADCleanerHomeActivity> page : pages) {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void purchaseStartsAnOrderThatStaysUnpaidAndTheMembershipUnchanged() {
        // WeChat is there to hand the order to, but its payment can't complete here
        PackageInfo wechat = new PackageInfo();
        // The shadow package manager only reports packages installed into it, so both the
        // PackageInfo and its ApplicationInfo carry the package name.
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        ActivityController<ADCleanerHomeActivity> page = open("ac-plain");
        ADCleanerHomeActivity vip = page.get();
        ADCleanPriceView month = vip.findViewById(R.id.apv_a);
        // Waits on both the package and the hint, so that neither assertion below reads a view
        // that hasn't been filled yet.
        waitFor(() -> "p-month".equals(month.getData().getPriceId()) && "当前未开通掌上".contentEquals(text(vip, R.id.tv_hint)));
        assertEquals("¥ 19.9 立即开通", text(vip, R.id.tv_open));

        // Buying needs the agreement to be ticked (see the toast in the logged-out test). The
        // dialog the tick raises is dismissed so that the next latest dialog is the payment
        // chooser.
        vip.findViewById(R.id.iv_protocol).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        vip.findViewById(R.id.tv_open).performClick();
        idle();
        RecyclerView payTypes = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_card_charge);
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null without this call. Child 1 is the WeChat row.
        layout(payTypes);
        assertEquals("微信支付", ((TextView) payTypes.getChildAt(1).findViewById(R.id.tv_bank_title)).getText().toString());
        payTypes.getChildAt(1).performClick();
        waitFor(() -> wechatOrders.size() == 1);
        // The prepayId in the order map is the order number the stub server tracks, which is why
        // its status can be queried with it.
        String orderNo = wechatOrders.get(0).get("prepayId");
        assertEquals("p-month", wechatOrders.get(0).get("priceId"));
        assertEquals("unpaid", AdClean.orderStatus(orderNo));

        // back from WeChat without paying: the host hears of it, asks the server again and the page refreshes
        ADCleanerSdk.setWechatPayResult(0, orderNo);
        idle();
        assertEquals("支付取消", toast());
        // Resuming the page stands in for returning from WeChat; by then the host listener has
        // received exactly one payment result.
        page.pause().resume();
        assertEquals(1, payResults.size());
        // The package object on display is kept, so the wait below can tell a reloaded package
        // from the old one by identity.
        Object shown = month.getData();
        // Result 1 with the user's token makes the page reload, and it shows a LoadingDialog while
        // the requests run.
        ADCleanerSdk.setPayResult(1, "ac-plain");
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // the user's answer, then the packages asked for after it
        waitFor(() -> !loading.isShowing() && month.getData() != shown);
        assertEquals("当前未开通掌上", text(vip, R.id.tv_hint));
        // The label is hidden for a user who isn't a member.
        assertEquals(View.GONE, vip.findViewById(R.id.tv_label).getVisibility());
        assertEquals("unpaid", AdClean.orderStatus(orderNo));
    }

    @Test
    public void memberSeesTheExpiryAndExpiredMemberTheDaysSince() {
        ADCleanerHomeActivity member = open("ac-member").get();
        waitFor(() -> text(member, R.id.tv_hint).endsWith("购买后有效期顺延") && text(member, R.id.tv_open).length() > 0);
        // The stub data gives ac-member an expiry 20 days ahead. LocalDate prints as yyyy-MM-dd,
        // the form the page shows.
        assertEquals(LocalDate.now().plusDays(20) + " 到期，购买后有效期顺延", text(member, R.id.tv_hint));
        assertEquals(View.VISIBLE, member.findViewById(R.id.tv_label).getVisibility());
        assertTrue(text(member, R.id.tv_open).endsWith("立即续费"));

        ADCleanerHomeActivity expired = open("ac-expired").get();
        waitFor(() -> text(expired, R.id.tv_hint).startsWith("会员过期") && text(expired, R.id.tv_open).length() > 0);
        // ac-expired lapsed 5 days ago, so the page offers it a purchase instead of a renewal.
        assertEquals("会员过期5天，去续费享福利", text(expired, R.id.tv_hint));
        assertTrue(text(expired, R.id.tv_open).endsWith("立即开通"));

        // a renewal confirmed by the server (here only a test can grant one) runs from today for a lapsed membership
        AdClean.grant("ac-expired", 30);
        ADCleanerSdk.setPayResult(1, "ac-expired");
        waitFor(() -> text(expired, R.id.tv_hint).endsWith("购买后有效期顺延") && text(expired, R.id.tv_open).endsWith("立即续费"));
        // The new expiry is today plus 30 days, not the old expiry plus 30.
        assertEquals(LocalDate.now().plusDays(30) + " 到期，购买后有效期顺延", text(expired, R.id.tv_hint));
    }

    @Test
    public void leavingOffersTheDiscountToNonMembersOnly() {
        ADCleanerHomeActivity plain = open("ac-plain").get();
        waitFor(() -> text(plain, R.id.tv_open).length() > 0 && "当前未开通掌上".contentEquals(text(plain, R.id.tv_hint)));
        // For someone who isn't a member, back raises the discount dialog instead of closing the
        // page.
        plain.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // 19.90 of 30.00 is 6.63, rounded up
        assertEquals("放弃限时6.7折", ((TextView) exit.findViewById(R.id.tv_cancle)).getText().toString());
        assertFalse(plain.isFinishing());

        ADCleanerHomeActivity member = open("ac-member").get();
        waitFor(() -> text(member, R.id.tv_hint).endsWith("购买后有效期顺延") && text(member, R.id.tv_open).length() > 0);
        // A member gets no dialog, and back finishes the page straight away.
        member.onBackPressed();
        assertTrue(member.isFinishing());
    }

    @Test
    public void loggedOutUserIsSentToLoginAndNoOrderStartsWithoutTheAgreement() {
        List<String> loginRequests = new ArrayList<>();
        // Counts the login broadcasts on the host's broadcast manager, which is where a logged-out
        // tap on buy should land.
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginRequests.add(intent.getAction());
            }
        }, new IntentFilter(ADCleanerHomeActivity.LOGIN_BROADCAST));

        // An empty token opens the page as a logged-out user.
        ADCleanerHomeActivity guest = open("").get();
        waitFor(() -> "点击登录".contentEquals(text(guest, R.id.tv_name)) && text(guest, R.id.tv_open).length() > 0);
        guest.findViewById(R.id.tv_open).performClick();
        idle();
        assertEquals(1, loginRequests.size());
        assertTrue(wechatOrders.isEmpty());

        ADCleanerHomeActivity plain = open("ac-plain").get();
        waitFor(() -> text(plain, R.id.tv_open).length() > 0);
        // The latest dialog is kept, so that the check below proves the tap opened no payment
        // chooser.
        Dialog before = ShadowDialog.getLatestDialog();
        plain.findViewById(R.id.tv_open).performClick();
        idle();
        assertEquals("请先阅读并同意用户协议", toast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decodeReadsWhatEncodeWrote() throws Exception {
        String sealed = DesCbcUtil.encode("adclean1", "{\"vip\":1}");
        // encode returns Base64 text while decode takes raw bytes, so the text is Base64-decoded
        // before it goes back in with the same key.
        assertEquals("{\"vip\":1}", new String(DesCbcUtil.decode("adclean1", Base64.decode(sealed, Base64.DEFAULT))));
    }

    @Test
    public void fragmentShownWhenAddedLoadsThePackagesIntoItsView() {
        // A FragmentActivity supplies the support fragment manager that the SDK's fragment base
        // needs.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackagePanel panel = new PackagePanel();
        // added as usual: visible at once, so its first show comes while its view is created
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // commitNow has already created the panel's view, so getView isn't null here.
        ADCleanPriceView price = panel.getView().findViewById(R.id.apv_item);
        waitFor(() -> "p-month".equals(price.getData().getPriceId()));
        assertEquals("¥ 19.9", ((TextView) price.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void loginRequestHeardByTheDemoScreenOpensTheLoginPage() throws Exception {
        // the broadcast manager is a process-wide single instance: one made in an earlier test keeps that test's
        // application, so this test starts from a new one
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The demo screen is set up after the reset, so it registers its receiver on a new
        // broadcast manager tied to this test's application.
        ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
        // sent as the membership page sends it when a logged-out user taps buy; the receiver gets the application
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent(ADCleanerHomeActivity.LOGIN_BROADCAST));
        idle();
        // Robolectric records started activities instead of launching them, so the login page is
        // found as the application's next started intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The demo screen is taken through its whole lifecycle, so it doesn't stay alive into
        // later tests.
        demo.pause().stop().destroy();
    }

    /** A screen built on the SDK's fragment base: on its first show it asks its presenter for the packages */
    public static class PackagePanel extends BaseMvpFragment<ADCleanerHomeContract.View, ADCleanerHomeContract.Presenter>
            implements ADCleanerHomeContract.View {
        /**
         * Set in initView and filled once the presenter answers.
         */
        private ADCleanPriceView price;

        @Override
        protected int getLayoutId() {
            return R.layout.cloudpay_item_ad_cleaner;
        }

        @Override
        protected ADCleanerHomeContract.Presenter createPresenter() {
            return new ADCleanerHomePresenter();
        }

        @Override
        protected void initView(View view) {
            // The base class's initView runs first, before this panel looks up its own view.
            super.initView(view);
            price = view.findViewById(R.id.apv_item);
        }

        @Override
        protected void onFirstUserVisible() {
            // presenter is the base class's field, built by createPresenter.
            presenter.getPriceList();
        }

        @Override
        public void getPriceList(boolean success, List<VipPackageBean> data) {
            // Only the first package is shown. On failure the view keeps whatever it had, and the
            // test's wait then times out.
            if (success) {
                price.setData(data.get(0));
            }
        }

        @Override
        public void getUserInfo(boolean success, UserInfoBean data) {
        }

        @Override
        public void orderPay(boolean success, String payType, String payData, WechatPayBean wechatPayBean) {
        }

        @Override
        public void login(String accessToken) {
        }
    }

    /** As PersonalCenterFragment.openVip: the page with the user's token */
    private ActivityController<ADCleanerHomeActivity> open(String token) {
        // start only records an intent on host's shadow, so the intent is read back, checked to
        // target the membership page and built into a live page by hand.
        ADCleanerHomeActivity.start(host, token);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(ADCleanerHomeActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<ADCleanerHomeActivity> page = Robolectric.buildActivity(ADCleanerHomeActivity.class, started[0]).setup();
        pages.add(page);
        return page;
    }

    /** the text of the SDK's own toast (ToastUtil's layout) */
    private static String toast() {
        // The SDK's toast uses its own layout, so the text is read from its tv_msg view rather
        // than from the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    private static void layout(View view) {
        // Fixed exact specs of 1080 by 2000 pixels give the list a size, so it lays out its rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** runs the main looper until the condition holds, for at most ten seconds */
    static void waitFor(BooleanSupplier condition) {
        // The condition is checked right after each idle, so one that already holds returns before
        // any sleep. If it never holds, an AssertionError ends the test.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
