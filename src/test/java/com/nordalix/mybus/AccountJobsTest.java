package com.nordalix.mybus;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordalix.mybus.httppool.HttpProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.UserCenter;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the Mine tab: a new user registers with an SMS code and is logged in, a wrong password is
 * refused, the login screen's legacy option logs in, the SMS with the code logs in on the code screen, a refused code
 * request of the password reset says why, and the nickname is changed in the profile. The user centre is
 * stubs/server/UserCenter.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final AccountTestSupport app = new AccountTestSupport();

    @Before
    public void setUp() {
        app.pointAtStubServer();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void aNewUserRegistersThenIsLoggedIn() {
        NewHomePageActivity home = app.openMine();
        // not logged in: the profile row opens the login screen, whose "注册" opens the registration
        RegisterActivity login = app.open(RegisterActivity.class, app.clickAndCatch(home, R.id.ll_personal_data), "login");
        Intent toRegister = app.clickAndCatch(login, R.id.tv_register);
        RegisterUserActivity register = app.open(RegisterUserActivity.class, toRegister, "registration");

        String phone = "13900000123";
        app.type(register, R.id.et_phone, phone);
        app.click(register, R.id.sendrandcode);
        app.waitUntil(() -> UserCenter.issuedCode(phone) != null);
        app.type(register, R.id.et_randcode, UserCenter.issuedCode(phone));
        app.type(register, R.id.et_username, "新乘客");
        app.type(register, R.id.et_password, "abc123");
        app.type(register, R.id.repassword, "abc123");
        app.click(register, R.id.register);
        app.waitUntil(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // the login screen logs the new account in with the phone and password handed back
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        app.waitUntil(login::isFinishing);
        assertTrue(HttpProcessor.checkUserLogin());
        assertEquals(phone, HttpProcessor.userPhone);
        assertEquals("新乘客", HttpProcessor.userName);
        // the Mine tab reads the new user's profile from the user centre once the login is in
        TextView mineName = (TextView) home.findViewById(R.id.tv_nickName);
        app.waitUntil(() -> "新乘客".contentEquals(mineName.getText()));
    }

    @Test
    public void registrationWithTwoDifferentPasswordsIsNotSent() {
        RegisterUserActivity register = app.open(RegisterUserActivity.class, new Intent());
        String phone = "13900000456";
        app.type(register, R.id.et_phone, phone);
        app.type(register, R.id.et_randcode, "1234");
        app.type(register, R.id.et_username, "乘客");
        app.type(register, R.id.et_password, "abc123");
        app.type(register, R.id.repassword, "abc124");
        app.click(register, R.id.register);
        assertEquals("2次输入的密码不一致", AccountTestSupport.latestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void aRefusedCodeRequestForThePasswordResetSaysWhy() {
        FindPWDActivity reset = app.open(FindPWDActivity.class, new Intent());
        // eleven digits, but no mobile number: the user centre sends no code
        app.type(reset, R.id.phone, "23800000001");
        app.click(reset, R.id.sendrandcode);
        app.waitUntil(() -> "手机号码不正确".equals(AccountTestSupport.latestToast()));
    }

    @Test
    public void theSmsWithTheCodeFillsTheBoxesAndLogsIn() throws Exception {
        // as the login screen's SMS option opens it
        VerificationActivity verification = app.open(VerificationActivity.class, new Intent()
                .putExtra("phone", AccountTestSupport.SEEDED_PHONE).putExtra("codeType", "login"));
        app.waitUntil(() -> UserCenter.issuedCode(AccountTestSupport.SEEDED_PHONE) != null);
        String code = UserCenter.issuedCode(AccountTestSupport.SEEDED_PHONE);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{smsPdu("10690000", "您的验证码是" + code + "，5分钟内有效。")})
                .putExtra("format", "3gpp");
        verification.sendBroadcast(sms);
        app.idle();
        assertEquals(code.substring(0, 1), ((TextView) verification.findViewById(R.id.ev_One)).getText().toString());
        assertEquals(code.substring(3), ((TextView) verification.findViewById(R.id.ev_Four)).getText().toString());
        app.waitUntil(HttpProcessor::checkUserLogin);
        assertEquals(AccountTestSupport.SEEDED_PHONE, HttpProcessor.userPhone);
    }

    /** A received SMS (GSM SMS-DELIVER, UCS-2 text) as the radio hands it over */
    private static byte[] smsPdu(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[]{0x52, 0x10, 0x70, 0x21, 0x00, 0x00, 0x23}); // time stamp
        byte[] body = text.getBytes("UTF-16BE");
        pdu.write(body.length);
        pdu.write(body);
        return pdu.toByteArray();
    }

    @Test
    public void aWrongPasswordIsRefused() {
        NewHomePageActivity home = app.openMine();
        RegisterActivity login = app.open(RegisterActivity.class, app.clickAndCatch(home, R.id.ll_personal_data), "login");
        app.click(login, R.id.tv_phone_psd);
        app.type(login, R.id.phone, AccountTestSupport.SEEDED_PHONE);
        app.type(login, R.id.password, "654321x");
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        app.click(login, R.id.login);
        app.waitUntil(() -> "手机号或密码错误".equals(AccountTestSupport.latestToast()));
        assertFalse(HttpProcessor.checkUserLogin());
        assertFalse(login.isFinishing());
        // the button is usable again for another try
        assertTrue(login.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void theLegacyLoginSendsAPasswordWithReservedCharactersAsTyped() {
        // the seeded account 13800000021 (usercenter.json) has the password "bus&ride+1"
        RegisterActivity login = app.open(RegisterActivity.class, new Intent());
        app.click(login, R.id.tv_phone_psd);
        ((RadioGroup) login.findViewById(R.id.mRadioGroup)).check(R.id.radioButton_mybus);
        app.type(login, R.id.phone, "13800000021");
        app.type(login, R.id.password, "bus&ride+1");
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        app.click(login, R.id.login);
        View error = login.findViewById(R.id.tv_Error);
        app.waitUntil(() -> login.isFinishing() || error.getVisibility() == View.VISIBLE);
        assertTrue("the legacy login server refused the password", login.isFinishing());
        assertEquals("13800000021", HttpProcessor.userPhone);
        assertEquals("乘客三", HttpProcessor.userName);
    }

    @Test
    public void theNicknameIsChangedInTheProfile() {
        app.logInSeededAccount();
        NewHomePageActivity home = app.openMine();
        PersonalInfoActivity profile = app.openProfile(home);

        ModifyNickNameActivity modify = app.open(ModifyNickNameActivity.class,
                app.clickAndCatch(profile, R.id.ll_NikeName), "nickname");
        String newName = "快乐乘客" + (System.nanoTime() % 1000);
        app.type(modify, R.id.cev_New_Name, newName);
        app.click(modify, R.id.tv_Save);
        app.waitUntil(modify::isFinishing);
        assertEquals(newName, HttpProcessor.userName);

        // the user centre keeps it: a new profile screen reads it back from there
        HttpProcessor.userName = "";
        PersonalInfoActivity again = app.open(PersonalInfoActivity.class, new Intent());
        TextView nickAgain = (TextView) again.findViewById(R.id.tv_NikeName);
        app.waitUntil(() -> newName.contentEquals(nickAgain.getText()));
    }

    @Test
    public void aNicknameOfThirteenCharactersCannotBeSaved() {
        ModifyNickNameActivity modify = app.open(ModifyNickNameActivity.class, new Intent().putExtra("nickName", "乘客一"));
        app.type(modify, R.id.cev_New_Name, "一二三四五六七八九十一二三");
        assertFalse(modify.findViewById(R.id.tv_Save).isEnabled());
        app.type(modify, R.id.cev_New_Name, "abc 1");
        assertFalse(modify.findViewById(R.id.tv_Save).isEnabled());
        app.type(modify, R.id.cev_New_Name, "一二三四五六七八九十一二");
        assertTrue(modify.findViewById(R.id.tv_Save).isEnabled());
    }
}
