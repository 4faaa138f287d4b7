/*
 * Robolectric tests of binding a bank card to the wallet. A card is added from BusMyCardsActivity
 * and then shows in its list, and the check that has to pass before binding refuses unknown cards
 * and credit cards. setUp signs in user 10001 before each test. check types a card number and taps
 * the check button, which is what enables the binding button.
 */
package com.nordalix.mybus.sweepcode;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.nordalix.mybus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.nordalix.mybus.WalletTestSupport.SVC_ID;
import static com.nordalix.mybus.WalletTestSupport.WALLET;
import static com.nordalix.mybus.WalletTestSupport.rowTexts;
import static com.nordalix.mybus.WalletTestSupport.signIn;
import static com.nordalix.mybus.WalletTestSupport.toast;
import static com.nordalix.mybus.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet's bank cards: binding one from the card list, and the card check that comes before it.
 */
@RunWith(RobolectricTestRunner.class)
public class BusCardBindingTest {

    @Before
    public void setUp() {
        signIn("10001", "13800000001");
    }

    @Test
    public void aBoundCardIsListed() {
        Intent account = new Intent().putExtra("cptl_AccNo", WALLET).putExtra("svc_ID", SVC_ID);
        BusMyCardsActivity cards = Robolectric.buildActivity(BusMyCardsActivity.class, account).setup().get();
        LRecyclerView list = cards.findViewById(R.id.lrv_card);
        // One card is already listed for this account before the new one is added.
        waitFor(() -> rowTexts(list, R.id.tv_card_num).size() == 1);

        cards.findViewById(R.id.iv_add_card).performClick();
        Intent add = shadowOf(cards).getNextStartedActivity();
        BusBindingCardActivity binding = Robolectric.buildActivity(BusBindingCardActivity.class, add).setup().get();
        check(binding, "6217009876543210");
        View bind = binding.findViewById(R.id.tv_binding);
        // The binding button becomes enabled only after the check has accepted the card.
        waitFor(bind::isEnabled);
        bind.performClick();
        waitFor(binding::isFinishing);
        // 10000 is the result code that the binding screen sets on success, and the card list is
        // fed that same code below.
        assertEquals(10000, shadowOf(binding).getResultCode());

        // Robolectric does not deliver activity results itself, so the binding screen's result is
        // handed to the card list by hand.
        shadowOf(cards).receiveResult(add, 10000, new Intent());
        waitFor(() -> rowTexts(list, R.id.tv_card_num).size() == 2);
        // The list shows the new card masked, with its first and last four digits and groups of
        // asterisks between them.
        assertTrue(rowTexts(list, R.id.tv_card_num).contains("6217  ****  ****  3210"));
    }

    @Test
    public void theCheckRefusesCardsTheBankDoesNotKnowAndCreditCards() {
        BusBindingCardActivity binding = Robolectric.buildActivity(BusBindingCardActivity.class,
                new Intent().putExtra("isBinding", true)).setup().get();
        check(binding, "9999000011112222");
        waitFor(() -> "未能识别此银行卡,请认真核对".equals(toast()));
        check(binding, "4367420011112222");
        waitFor(() -> "暂不支持信用卡".equals(toast()));
        // After both refusals, the binding button is still disabled.
        assertFalse(binding.findViewById(R.id.tv_binding).isEnabled());
    }

    private static void check(BusBindingCardActivity binding, String cardNo) {
        ((EditText) binding.findViewById(R.id.et_input_card)).setText(cardNo);
        binding.findViewById(R.id.tv_check).performClick();
    }
}
