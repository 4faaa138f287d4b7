/*
 * Drives the grain-gold screens against the stub GuLiGold and UserCenter servers, reading balances
 * from a freshly opened grain-gold home each time. The tests change static app configuration: the
 * ad-SDK switch, the ad-SDK init flag and the local sign-in flag. setUp saves the first two and
 * clears ads, and tearDown puts them back and signs the user out. Screens are opened by tapping
 * their entry and building the activity from the intent that was started. tap() clears the app's
 * double-tap guard before each click, so fast clicks from one test are not swallowed.
 */
package com.nordalix.mybus.guligold;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nordalix.mybus.BookingTestSupport;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WalletTestSupport;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static com.nordalix.mybus.BookingTestSupport.text;
import static com.nordalix.mybus.BookingTestSupport.toast;
import static com.nordalix.mybus.BookingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grain-gold jobs of user 10001: the daily sign-in from the Mine tab and the balance on the grain-gold home, a
 * box opened, a withdrawal applied for and listed, the list's next page of earlier withdrawals, the gold on the Mine
 * tab; a user without WeChat binds it and withdraws. The servers are stubs/server/GuLiGold and UserCenter.
 */
@RunWith(RobolectricTestRunner.class)
public class GuLiGoldJobsTest {

    /**
     * These hold the values from before the test, so that tearDown can restore the static ad
     * configuration for later tests in the same JVM.
     */
    private String csjSDKNeedInit;
    private boolean csjInitialised;

    @Before
    public void setUp() {
        BookingTestSupport.start();
        csjSDKNeedInit = SoftwareVersionControl.csjSDKNeedInit;
        csjInitialised = ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed;
        // no reward-video SDK in the remote config: a box opens without an ad
        SoftwareVersionControl.csjSDKNeedInit = "0";
        // The local flag allows one sign-in per app start; setting it to true lets the first tap
        // reach the server.
        MaintTabUtil.ifCanSign = true;
    }

    @After
    public void tearDown() {
        SoftwareVersionControl.csjSDKNeedInit = csjSDKNeedInit;
        ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed = csjInitialised;
        MaintTabUtil.ifCanSign = true;
        HttpProcessor.userToken = "";
        HttpProcessor.userId = "";
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
    }

    @Test
    public void signingInRaisesTheBalanceOnceADay() {
        int before = balance(openHome());
        // Index 3 opens the home screen on its Mine tab, where the sign-in view sits.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomePageActivity.class).putExtra("index", 3);
        NewHomePageActivity home = Robolectric.buildActivity(NewHomePageActivity.class, intent).setup().get();
        waitFor(() -> home.findViewById(R.id.view_sign) != null);
        tap(home.findViewById(R.id.view_sign));
        waitFor(() -> "签到成功".equals(toast()));
        assertEquals(before + 10, balance(openHome()));
        // The second tap is refused at once by the local flag, so the toast is already there after
        // tap() has idled the looper.
        tap(home.findViewById(R.id.view_sign));
        assertEquals("不能重复签到", toast());
        // the app started again the same day: the server refuses
        MaintTabUtil.ifCanSign = true;
        tap(home.findViewById(R.id.view_sign));
        waitFor(() -> "今天已经签到过了".equals(toast()));
        GuLiGoldHomeActivity gold = openHome();
        // the base frame's title names the screen, not the app
        assertEquals("谷粒金", text(gold.getWindow().getDecorView(), R.id.title));
        assertEquals(before + 10, balance(gold));
        // the sign-in calendar of the month, from the grain-gold home
        RecyclerView calendar = open(gold, R.id.tv_guli_sign, SignCalendarActivity.class).findViewById(R.id.lrv_calendar);
        waitFor(() -> WalletTestSupport.rowTexts(calendar, R.id.tv_sign_state).contains("今天"));
    }

    @Test
    public void aBoxOpensAndItsGoldIsAdded() {
        GuLiGoldHomeActivity home = openHome();
        int before = balance(home);
        RecyclerView boxes = open(home, R.id.tv_guli_box, OpenBoxActivity.class).findViewById(R.id.lrv_list);
        // A closed box and the count of opened ones are taken first, so the tap's effect shows as
        // exactly one more opened box.
        View box = closedBox(boxes);
        int opened = openedBoxes(boxes);
        tap(box);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && openedBoxes(boxes) == opened + 1);
        // The dialog's text is stripped to its digits, so text holding 15 among other characters
        // gives 15 gold won.
        String won = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content).replaceAll("\\D", "");
        assertEquals(before + Integer.parseInt(won), balance(openHome()));
    }

    @Test
    public void withAdsConfiguredAndNoAdFilledTheBoxStaysClosed() {
        // The remote config asks for the reward-video SDK and marks it as started; the stub has no
        // ad to give, so opening a box fails at the ad step.
        SoftwareVersionControl.csjSDKNeedInit = "1";
        ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed = true;
        GuLiGoldHomeActivity home = openHome();
        int before = balance(home);
        RecyclerView boxes = open(home, R.id.tv_guli_box, OpenBoxActivity.class).findViewById(R.id.lrv_list);
        View box = closedBox(boxes);
        int opened = openedBoxes(boxes);
        tap(box);
        waitFor(() -> "广告播放出错，请稍后重试".equals(toast()));
        // Neither the boxes nor the balance change when the ad fails.
        assertEquals(opened, openedBoxes(boxes));
        assertEquals(before, balance(openHome()));
    }

    @Test
    public void aWithdrawalIsAppliedForAndListedAsPending() {
        GuLiGoldHomeActivity home = openHome();
        int before = balance(home);
        WithdrawGuliActivity withdraw = open(home, R.id.tv_guli_withdraw, WithdrawGuliActivity.class);
        RecyclerView tiers = withdraw.findViewById(R.id.lrv_list);
        // Tiers are tapped only after the screen shows that WeChat is bound, because a withdrawal
        // needs it.
        waitFor(() -> "已设置".equals(text(withdraw.getWindow().getDecorView(), R.id.tv_wechat_setting))
                && BookingTestSupport.row(tiers, R.id.cb_withdraw_money) != null);
        View tier = BookingTestSupport.row(tiers, R.id.cb_withdraw_money);
        assertEquals("0.3元", text(tier, R.id.cb_withdraw_money));
        tap(tier.findViewById(R.id.cb_withdraw_money));
        // The 0.3 yuan tier costs 3000 grain gold, which the screen shows once the tier is picked.
        assertEquals("3000", text(withdraw.getWindow().getDecorView(), R.id.tv_exchange_num));
        tap(withdraw.findViewById(R.id.tv_withdraw_application));
        BookingTestSupport.confirmDialog();
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        // Success opens a result screen carrying the message, rather than showing a toast.
        assertEquals("提现成功", shadowOf(withdraw).getNextStartedActivity().getStringExtra("successStr"));
        assertEquals(before - 3000, balance(openHome()));

        WithdrawListGuliActivity list = open(withdraw, R.id.tv_withdraw_list, WithdrawListGuliActivity.class);
        RecyclerView records = list.findViewById(R.id.lrv_list);
        waitFor(() -> BookingTestSupport.row(records, R.id.tv_withdraw_state) != null);
        View record = BookingTestSupport.row(records, R.id.tv_withdraw_state);
        // The newest record shows the tier, the gold taken and the applied state.
        assertEquals("0.3元现金 -3000 已申请", text(record, R.id.tv_withdraw_money) + " " + text(record, R.id.tv_guli_num)
                + " " + text(record, R.id.tv_withdraw_state));
    }

    @Test
    public void theWithdrawalListLoadsItsNextPageAtTheEnd() {
        // user 10001 has withdrawn 21 times before (guligold.json): more than a page of the list (20)
        WithdrawGuliActivity withdraw = open(openHome(), R.id.tv_guli_withdraw, WithdrawGuliActivity.class);
        // the list opens once the screen has the user's WeChat binding
        waitFor(() -> "已设置".equals(text(withdraw.getWindow().getDecorView(), R.id.tv_wechat_setting)));
        RecyclerView records = open(withdraw, R.id.tv_withdraw_list, WithdrawListGuliActivity.class).findViewById(R.id.lrv_list);
        waitFor(() -> shownRecords(records) == 20);
        // a scroll that stops at the last row asks for the next page
        records.scrollToPosition(records.getAdapter().getItemCount() - 1);
        BookingTestSupport.layout(records);
        records.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> shownRecords(records) > 20);
    }

    @Test
    public void aUserWithoutWeChatBindsItAndWithdraws() {
        // the driver's account (usercenter.json) has grain gold and no WeChat bound
        BookingTestSupport.signIn(BookingTestSupport.DRIVER, "10003", "tk-10003-a");
        WithdrawGuliActivity withdraw = open(openHome(), R.id.tv_guli_withdraw, WithdrawGuliActivity.class);
        View screen = withdraw.getWindow().getDecorView();
        waitFor(() -> "去设置".equals(text(screen, R.id.tv_wechat_setting)));
        tap(withdraw.findViewById(R.id.tv_wechat_setting));
        // WeChat authorises the app and hands the code to its WXEntryActivity
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-auth-code-1";
        // The state value routes the authorisation back to the withdrawal screen; the code is
        // exchanged at the stub user center, which then returns the nickname shown below.
        auth.state = WXEntryActivity.WITHDRAWGULI;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(auth);
        waitFor(() -> "已设置".equals(text(screen, R.id.tv_wechat_setting)));
        assertEquals("微信昵称: 王师傅", text(screen, R.id.tv_weixin));

        RecyclerView tiers = withdraw.findViewById(R.id.lrv_list);
        waitFor(() -> BookingTestSupport.row(tiers, R.id.cb_withdraw_money) != null);
        tap(BookingTestSupport.row(tiers, R.id.cb_withdraw_money).findViewById(R.id.cb_withdraw_money));
        tap(withdraw.findViewById(R.id.tv_withdraw_application));
        BookingTestSupport.confirmDialog();
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        assertEquals("提现成功", shadowOf(withdraw).getNextStartedActivity().getStringExtra("successStr"));
    }

    @Test
    public void theMineTabShowsTheGold() {
        // the start reads the version JSON, which turns the Mine tab's grain-gold row on
        assertTrue(SoftwareVersionControl.getServerJSON(Robolectric.buildActivity(Activity.class).setup().get(), false));
        int gold = balance(openHome());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomePageActivity.class).putExtra("index", 3);
        NewHomePageActivity home = Robolectric.buildActivity(NewHomePageActivity.class, intent).setup().get();
        // Both the view and its text are awaited, since the Mine tab fills the gold only after its
        // own request.
        waitFor(() -> home.findViewById(R.id.tv_guli_gold) != null
                && ("谷粒金 " + gold).equals(text(home.getWindow().getDecorView(), R.id.tv_guli_gold)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_guli_gold).getVisibility());
    }

    /** the grain-gold home (as the Mine tab opens it) once it shows the balance */
    private static GuLiGoldHomeActivity openHome() {
        GuLiGoldHomeActivity home = Robolectric.buildActivity(GuLiGoldHomeActivity.class).setup().get();
        // The home counts as ready when its amount text is non-empty.
        waitFor(() -> home.findViewById(R.id.tv_guli_amount) != null && !text(home.getWindow().getDecorView(), R.id.tv_guli_amount).isEmpty());
        return home;
    }

    /** the withdrawals that the list holds */
    private static int shownRecords(RecyclerView list) {
        // Only the wrapped data adapter is counted, not the extra rows the LRecyclerView wrapper
        // adds.
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    private static int balance(Activity home) {
        // This throws if the number is not yet shown; callers use it only on a home already opened
        // by openHome.
        return Integer.parseInt(text(home.getWindow().getDecorView(), R.id.tv_guli_num));
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        tap(from.findViewById(id));
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails here if the tap started nothing, before the class is compared.
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** a box of the list still closed (its gold not shown), once the list shows */
    private static View closedBox(RecyclerView list) {
        waitFor(() -> BookingTestSupport.row(list, R.id.iv_box) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A box counts as closed while its gold number is hidden.
            if (row.findViewById(R.id.iv_box) != null && row.findViewById(R.id.tv_guli_num).getVisibility() == View.GONE) {
                return row;
            }
        }
        throw new AssertionError("no closed box");
    }

    private static int openedBoxes(RecyclerView list) {
        // A layout comes first so the children match the adapter's current rows; only laid-out
        // children are counted.
        BookingTestSupport.layout(list);
        int opened = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View gold = list.getChildAt(i).findViewById(R.id.tv_guli_num);
            opened += gold != null && gold.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return opened;
    }

    /** a tap past the app's 500 ms double-tap guard (Utils_2.doubleClick), which may hold another test's tap */
    private static void tap(View view) {
        WalletTestSupport.clearTapGuard();
        view.performClick();
        // Idling the main looper runs the work the click posted, so toasts and started intents can
        // be checked right after.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
