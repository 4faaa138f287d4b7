package com.nordalix.mybus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the account, settings, advice and about tests share: the app pointed at the stand-in servers, the Mine tab of
 * the home screen, clicks that open the next screen, and waiting for the answers of background requests.
 */
final class AccountTestSupport {

    /** The seeded account of stubs/server/data/usercenter.json */
    static final String SEEDED_PHONE = "13800000001";
    static final String SEEDED_PASSWORD = "123456";

    private final List<Activity> opened = new ArrayList<Activity>();
    /** The screens ignore a second tap within 500 ms of wall-clock time (Utils_2.doubleClick) */
    private static long lastTap;

    /** Every server at the stand-in (StartTestSupport), the city server too; a chosen city; nobody logged in */
    void pointAtStubServer() {
        String url = StartTestSupport.pointAtStubServer();
        CommonFunctions.MyBusServerHostName = "127.0.0.1";
        CommonFunctions.ServerPort = url.substring(url.lastIndexOf(':') + 1);
        CommonFunctions.HttpHandler_MyBusServletAddress = CommonFunctions.getMyBusServletAddress();
        CommonFunctions.bLawDegreed = true;
        CommonFunctions.CityCode = "330100";
        CommonFunctions.CityName = "杭州";
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
        HttpProcessor.userToken = "";
        HttpProcessor.userId = "";
        HttpProcessor.userName = "";
    }

    /** Logs the seeded account in through the login screen (password login) */
    void logInSeededAccount() {
        logIn(SEEDED_PHONE, SEEDED_PASSWORD);
    }

    /** Logs an account in through the login screen (password login) */
    void logIn(String phone, String password) {
        RegisterActivity login = open(RegisterActivity.class, new Intent());
        click(login, R.id.tv_phone_psd);
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        ((android.widget.CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        click(login, R.id.login);
        waitUntil(HttpProcessor::checkUserLogin);
        waitUntil(login::isFinishing);
    }

    /** The home screen on its Mine tab (index 3, as the message centre's menu opens it) */
    NewHomePageActivity openMine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomePageActivity.class);
        intent.putExtra("index", 3);
        NewHomePageActivity home = open(NewHomePageActivity.class, intent);
        waitUntil(() -> home.findViewById(R.id.cv_setting) != null);
        return home;
    }

    /** The profile, opened from the Mine tab's profile row, once the user centre's profile is in */
    PersonalInfoActivity openProfile(NewHomePageActivity home) {
        PersonalInfoActivity profile = open(PersonalInfoActivity.class, clickAndCatch(home, R.id.ll_personal_data),
                "profile");
        // the login's name shows at once; the password row only once the user centre's profile is in
        TextView password = (TextView) profile.findViewById(R.id.tv_Pwd);
        waitUntil(() -> password.getText().length() > 0);
        return profile;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(activity);
        idle();
        return activity;
    }

    /** Opens the screen that the intent names, checking that it is the expected one */
    <T extends Activity> T open(Class<T> type, Intent started, String what) {
        assertNotNull(what + ": nothing was started", started);
        assertEquals(what, type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Clicks a view and returns the screen the click starts, or null */
    Intent clickAndCatch(Activity activity, int id) {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // drop what was started before
        }
        click(activity, id);
        return app.getNextStartedActivity();
    }

    /** A click, past the app's 500 ms double-click guard */
    void click(Activity activity, int id) {
        pastDoubleClickGuard();
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        assertTrue(view.performClick());
        idle();
    }

    private static void pastDoubleClickGuard() {
        long wait = lastTap + 550 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // a tap of another test class, made less than 500 ms ago, is in the app's own guard too
        WalletTestSupport.clearTapGuard();
    }

    /** The text of the last toast: the app's toasts (ToastManager) carry it in their own view */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView message = (TextView) toast.getView().findViewById(R.id.layout_toast_msg);
        return message == null ? null : message.getText().toString();
    }

    void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Clicks a row of a list as a finger would */
    void clickRow(ListView list, int position) {
        pastDoubleClickGuard();
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background answers reach it through posts */
    void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The screens stop hearing events, and nobody stays logged in, for the tests that follow */
    void close() {
        for (Activity activity : opened) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
        HttpProcessor.userToken = "";
    }
}
