package com.garvenia.ccbsharedpursesdk.pay;

import android.app.Activity;
import android.app.Application;

import com.garvenia.ccbsharedpursesdk.message.CcbPayResultListener;
import com.nordalix.mybus.StartTestSupport;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPursePayTest {

    @BeforeClass
    public static void pointAtTheServer() {
        StartTestSupport.pointAtStubServer();
    }

    @Test
    public void theBankAnswersThePayRequestAsNotAvailable() throws Exception {
        JSONObject result = new JSONObject(pay("CCB_IBSVersion=V6&MERCHANTID=105000000000001&POSID=000000001&TXCODE=530551&PAYMENT=1.00"));
        assertEquals("false", result.getString("SUCCESS"));
        assertEquals("交易530551暂不可用", result.getString("ERRMSG"));
    }

    @Test
    public void aMissingMerchantStringIsReportedWithoutARequest() throws Exception {
        assertEquals("商户串不能为空", new JSONObject(pay("")).getString("ERRMSG"));
    }

    private static String pay(String params) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> message = new AtomicReference<>();
        new CcbSharedPursePay.Builder().setActivity(activity).setParams(params).setListener(new CcbPayResultListener() {
            @Override
            public void sendMessage(String msg) {
                message.set(msg);
            }
        }).build().pay();
        long end = System.currentTimeMillis() + 20000;
        while (message.get() == null) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return message.get();
    }
}
