/*
 * Checks the passenger-code screen, the cloud card's wallet and its recharge, the wallet's records
 * and wallet opening under Robolectric, signed in as user 10001. Each test builds a starting
 * screen and follows the intents it queues, read through shadowOf(...).getNextStartedActivity(),
 * into the next screens. It asserts on QR text, toasts and view text through the WalletTestSupport
 * helpers. Values filled by server replies are polled with waitFor. Tests that keep a
 * PassengerCodeActivity controller pause, stop and destroy it themselves at the end.
 */
package com.nordalix.mybus.langfanxing;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvenia.ccbsharedpursesdk.util.CcbPayUtil;
import com.nordalix.mybus.R;
import com.symetor.framework.signcontract.CcbUploadIDcardAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.nordalix.mybus.WalletTestSupport.qrText;
import static com.nordalix.mybus.WalletTestSupport.rowTexts;
import static com.nordalix.mybus.WalletTestSupport.signIn;
import static com.nordalix.mybus.WalletTestSupport.text;
import static com.nordalix.mybus.WalletTestSupport.toast;
import static com.nordalix.mybus.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Langfang passenger code: the wallet's pay code charged to the bound card, the cloud card's code (the bank's
 * code service, not available here), and opening a wallet, which starts with the ID-card upload.
 */
@RunWith(RobolectricTestRunner.class)
public class PassengerCodeTest {

    @Before
    public void setUp() {
        // Each test runs as user 10001, whose bound card, balances and records are what the
        // assertions expect.
        signIn("10001", "13800000001");
    }

    @Test
    public void theWalletCodeIsChargedToTheBoundCardAndTheCloudCardCodeIsNotAvailable() {
        ActivityController<PassengerCodeActivity> controller = Robolectric.buildActivity(PassengerCodeActivity.class).setup();
        PassengerCodeActivity passenger = controller.get();
        ImageView code = passenger.findViewById(R.id.iv_rq);
        // Waits for the first code to render before it is read. Its text must be 19 digits
        // starting with 62.
        waitFor(() -> qrText(code) != null);
        assertTrue(qrText(code).matches("62\\d{17}"));
        assertEquals("中国建设银行(0123)", text(passenger.getWindow().getDecorView(), R.id.tv_bank_name));

        // ll_bottom_title switches to the cloud card's code. Generating it fails with a toast, but
        // the card balance line still reads 18.00.
        passenger.findViewById(R.id.ll_bottom_title).performClick();
        waitFor(() -> "预付码生成出错，请刷新重试".equals(toast()));
        assertEquals("公交云卡余额：18.00元", text(passenger.getWindow().getDecorView(), R.id.tv_card_money));
        controller.pause().stop().destroy();
    }

    @Test
    public void theCloudCardsWalletShowsItsBalanceAndRides() {
        ActivityController<PassengerCodeActivity> controller = Robolectric.buildActivity(PassengerCodeActivity.class).setup();
        CardWalletActivity wallet = cloudCardWallet(controller.get());
        assertEquals("18.00", text(wallet.getWindow().getDecorView(), R.id.tv_wall_money));
        // the rides tab: the cloud card's rides from the bank
        RecyclerView rides = wallet.findViewById(R.id.lrv_consumption);
        // Waits until the tv_round cells fill, so the price check sees a loaded list: one ride of
        // -2.00.
        waitFor(() -> rowTexts(rides, R.id.tv_round).size() == 1);
        assertEquals(Arrays.asList("-2.00"), rowTexts(rides, R.id.tv_price));
        controller.pause().stop().destroy();
    }

    @Test
    public void aRechargeFromTheWalletRaisesItsBalance() {
        ActivityController<PassengerCodeActivity> controller = Robolectric.buildActivity(PassengerCodeActivity.class).setup();
        CardWalletActivity wallet = cloudCardWallet(controller.get());
        wallet.findViewById(R.id.btn_recharge).performClick();
        // The intent this click queued is kept, so that receiveResult below can hand the recharge
        // result back as the answer to this same request.
        Intent open = shadowOf(wallet).getNextStartedActivity();
        CardRechargetActivity recharge = Robolectric.buildActivity(CardRechargetActivity.class, open).setup().get();
        RecyclerView amounts = recharge.findViewById(R.id.lrv_money);
        waitFor(() -> rowTexts(amounts, R.id.cb_recharge_num).contains("¥20"));
        // Only laid-out rows are scanned. Clicking the checkbox whose text is ¥20 selects that
        // amount before the recharge button is pressed.
        for (int i = 0; i < amounts.getChildCount(); i++) {
            View amount = amounts.getChildAt(i).findViewById(R.id.cb_recharge_num);
            if (amount != null && "¥20".contentEquals(((TextView) amount).getText())) amount.performClick();
        }
        recharge.findViewById(R.id.tv_recharge).performClick();
        // the bank's pay service is not available here; then the bank reports the payment done, as its pay page does
        waitFor(() -> toast().startsWith("充值失败"));
        // This feeds the bank's success reply to the pay utility directly. The recharge screen
        // then toasts success and sets its result.
        CcbPayUtil.getInstance().onSendResultMsg("{\"SUCCESS\":\"true\"}");
        waitFor(() -> "充值成功".equals(toast()));
        // Passes the recharge screen's result code and intent to the wallet, which then shows
        // 18.00 + 20.00 = 38.00.
        shadowOf(wallet).receiveResult(open, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        assertEquals("38.00", text(wallet.getWindow().getDecorView(), R.id.tv_wall_money));
        controller.pause().stop().destroy();
    }

    /** the cloud card's code chosen on the passenger code screen, then its wallet opened from the records entry */
    private static CardWalletActivity cloudCardWallet(PassengerCodeActivity passenger) {
        // The first code has to appear before the switch, as in the first test. After the switch,
        // the records entry opens the cloud card's wallet.
        waitFor(() -> qrText(passenger.findViewById(R.id.iv_rq)) != null);
        passenger.findViewById(R.id.ll_bottom_title).performClick();
        waitFor(() -> "预付码生成出错，请刷新重试".equals(toast()));
        passenger.findViewById(R.id.dtv_consumption_list).performClick();
        return Robolectric.buildActivity(CardWalletActivity.class,
                shadowOf(passenger).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theWalletsRecordsListEveryStatement() {
        ActivityController<PassengerCodeActivity> controller = Robolectric.buildActivity(PassengerCodeActivity.class).setup();
        PassengerCodeActivity passenger = controller.get();
        waitFor(() -> qrText(passenger.findViewById(R.id.iv_rq)) != null);
        // Without switching to the cloud card, the records entry opens the wallet's statement list
        // instead.
        passenger.findViewById(R.id.dtv_consumption_list).performClick();
        ConsumptionListActivity records = Robolectric.buildActivity(ConsumptionListActivity.class,
                shadowOf(passenger).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.lrv_consumption);
        waitFor(() -> rowTexts(list, R.id.tv_price).size() == 3);
        // Three statements, in the order the server returns them.
        assertEquals(Arrays.asList("- 12.50元", "- 2.00元", "- 50.00元"), rowTexts(list, R.id.tv_price));
        controller.pause().stop().destroy();
    }

    @Test
    public void openingAWalletStartsTheIdCardUploadWhoseRecognitionIsNotAvailable() {
        BindingCardActivity opening = Robolectric.buildActivity(BindingCardActivity.class).setup().get();
        // Setting up the opening screen at once queues the ID-card upload screen.
        Intent upload = shadowOf(opening).getNextStartedActivity();
        assertEquals(CcbUploadIDcardAct.class.getName(), upload.getComponent().getClassName());

        CcbUploadIDcardAct idCard = Robolectric.buildActivity(CcbUploadIDcardAct.class, upload).setup().get();
        // The camera permission is granted first, so the tap reaches the recognition step, which
        // reports through a toast that recognition is not available.
        shadowOf(idCard.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        idCard.findViewById(com.symetor.cloudauthentication.R.id.iv_upload_IDcard).performClick();
        assertEquals("证件识别服务暂不可用", toast());
    }
}
