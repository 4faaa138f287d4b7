/*
 * Robolectric tests of the scan-to-ride wallet. One test reads the pay code that SweepCodeActivity
 * draws for a signed-in account and checks, through an SJSW51Request sent to the bank, that the
 * code belongs to that account. Another takes a user with no wallet from the open-wallet panel,
 * through card binding, to the recharge panel that the empty account then shows. A third checks
 * that a recharge amount with a decimal part is shown in a confirmation dialog. Each test signs in
 * first and destroys every activity it built through its controller.
 */
package com.nordalix.mybus.sweepcode;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.langfanxing.SJSW51Request;
import com.nordalix.mybus.langfanxing.SJSW51Response;
import com.symetor.sdk.ResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static com.nordalix.mybus.WalletTestSupport.SVC_ID;
import static com.nordalix.mybus.WalletTestSupport.WALLET;
import static com.nordalix.mybus.WalletTestSupport.qrText;
import static com.nordalix.mybus.WalletTestSupport.signIn;
import static com.nordalix.mybus.WalletTestSupport.text;
import static com.nordalix.mybus.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan-to-ride wallet: the pay code of the account that the bank's server holds (CcbMain, data/ccbwallet.json),
 * and a user without a wallet opening one.
 */
@RunWith(RobolectricTestRunner.class)
public class SweepCodeWalletTest {

    @Test
    public void theWalletShowsAPayCodeTheBankIssuedForTheAccount() {
        signIn("10001", "13800000001");
        // The controller is kept so that the activity can be torn down at the end.
        ActivityController<SweepCodeActivity> controller = Robolectric.buildActivity(SweepCodeActivity.class).setup();
        SweepCodeActivity wallet = controller.get();
        ImageView code = wallet.findViewById(R.id.iv_rq);
        // qrText reads the text held in the QR image, and stays null until a code has been drawn.
        waitFor(() -> qrText(code) != null);
        String payCode = qrText(code);
        // A pay code is "62" followed by 17 digits, 19 characters in all; the code itself is the
        // failure message, so a mismatch shows what was drawn.
        assertTrue(payCode, payCode.matches("62\\d{17}"));
        assertEquals("钱包余额:  35.50元", text(wallet.getWindow().getDecorView(), R.id.tv_bank_name));

        // the bank knows the code as one of this account's, waiting for a merchant to scan it
        SJSW51Request state = new SJSW51Request();
        state.Func_Code = "2";
        state.QR_CODE = payCode;
        state.Svc_ID = SVC_ID;
        // The callback may run on another thread, so whatever it delivers, response or exception,
        // is held in an AtomicReference for the test thread to read.
        AtomicReference<Object> answer = new AtomicReference<>();
        state.send(new ResultListener<SJSW51Response>() {
            @Override
            public void onExecuted(SJSW51Response result, Exception exception) {
                answer.set(exception != null ? exception : result);
            }
        });
        waitFor(() -> answer.get() != null);
        // If the callback delivered an exception, the cast fails, so the test fails either way.
        assertEquals("01", ((SJSW51Response) answer.get()).LongStatus);
        controller.pause().stop().destroy();
    }

    @Test
    public void aUserWithoutAWalletOpensOneWithHisBankCardAndIsAskedToRechargeIt() {
        // User 10002 has no wallet, which is why the open-wallet panel is expected.
        signIn("10002", "13800000002");
        ActivityController<SweepCodeActivity> first = Robolectric.buildActivity(SweepCodeActivity.class).setup();
        View openPanel = first.get().findViewById(R.id.ll_go_code);
        waitFor(() -> openPanel.getVisibility() == View.VISIBLE);
        // The first screen is destroyed, so the one built after binding loads the account from
        // scratch.
        first.pause().stop().destroy();

        // what the identity check hands to the card screen (SweepCodeActivity.goCode)
        Intent verified = new Intent()
                .putExtra("input_id", "110101199202020022")
                .putExtra("input_name", "乘客二")
                .putExtra("over_date", "20351231")
                .putExtra("txtSex", "女")
                .putExtra("plat_flow_no", "PF0000000001")
                .putExtra("addressStr", "河北省廊坊市广阳区");
        BusBindingCardActivity opening = Robolectric.buildActivity(BusBindingCardActivity.class, verified).setup().get();
        ((EditText) opening.findViewById(R.id.et_input_phone)).setText("13800000002");
        ((EditText) opening.findViewById(R.id.et_input_card)).setText("6217000022223333");
        opening.findViewById(R.id.tv_check).performClick();
        View open = opening.findViewById(R.id.tv_binding);
        // The open button becomes enabled only after the card check has passed.
        waitFor(open::isEnabled);
        open.performClick();
        waitFor(opening::isFinishing);
        // The same 10000 success code that card binding uses closes the opening screen.
        assertEquals(10000, shadowOf(opening).getResultCode());

        // the new account is empty: the code gives way to the recharge panel
        ActivityController<SweepCodeActivity> again = Robolectric.buildActivity(SweepCodeActivity.class).setup();
        View recharge = again.get().findViewById(R.id.inc_sweep_recharget);
        waitFor(() -> recharge.getVisibility() == View.VISIBLE);
        // The code area is INVISIBLE rather than GONE: it keeps its space while the recharge panel
        // shows.
        assertEquals(View.INVISIBLE, again.get().findViewById(R.id.ll_code).getVisibility());
        again.pause().stop().destroy();
    }

    @Test
    public void anAmountWithADecimalPartIsPutToTheUserToConfirm() {
        signIn("10001", "13800000001");
        // The balances are passed as strings, as the wallet screen passes them.
        Intent account = new Intent().putExtra("svc_ID", SVC_ID).putExtra("cptl_AccNo", WALLET)
                .putExtra("avl_Bal", "35.50").putExtra("book_Bal", "35.50");
        ActivityController<RechargetActivity> controller = Robolectric.buildActivity(RechargetActivity.class, account).setup();
        RechargetActivity recharge = controller.get();
        // The bank label gets its text once the recharge screen has loaded its account, so the
        // test waits for its ending.
        waitFor(() -> text(recharge.getWindow().getDecorView(), R.id.tv_recharget_bank).endsWith(")  充值"));

        ((EditText) recharge.findViewById(R.id.ev_recharget_money)).setText("12.5");
        recharge.findViewById(R.id.tv_recharge).performClick();
        // The dialog repeats the amount exactly as typed, so 12.5 shows as "12.5", not rounded or
        // padded.
        assertEquals("将充值12.5元，可随时提现，提现免手续费。",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
        controller.pause().stop().destroy();
    }
}
