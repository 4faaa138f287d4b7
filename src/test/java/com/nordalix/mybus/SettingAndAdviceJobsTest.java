package com.nordalix.mybus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.event.UriAndFileEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the Mine tab: a changed setting and a picked ring tone are kept, advice is sent and the replies are shown, and
 * an advice image that cannot be uploaded ends the wait with the reason. The advice box is
 * stubs/server/Advices on the national server (QuanGuo).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAndAdviceJobsTest {

    private final AccountTestSupport app = new AccountTestSupport();

    @Before
    public void setUp() {
        app.pointAtStubServer();
    }

    @After
    public void tearDown() {
        app.close();
        // as a new process starts
        CommonFunctions.RefreshRTInterval = 10000;
        CommonFunctions.ringUri = "";
    }

    @Test
    public void aChangedRefreshIntervalIsKept() {
        CommonFunctions.RefreshRTInterval = 10000;
        NewHomePageActivity home = app.openMine();
        SettingActivity setting = app.open(SettingActivity.class, app.clickAndCatch(home, R.id.cv_setting), "settings");
        ListView rows = (ListView) setting.findViewById(R.id.textLV);
        app.clickRow(rows, rowOf(rows, "RTRefreshInterval"));
        ListView choices = (ListView) setting.myListPopup.getContentView().findViewById(R.id.listview);
        app.clickRow(choices, 1);
        assertEquals(15000, CommonFunctions.RefreshRTInterval);

        // kept: read back from the saved settings, and shown so by a new settings screen
        CommonFunctions.RefreshRTInterval = 10000;
        PreParam.Init(setting);
        assertEquals(15000, CommonFunctions.RefreshRTInterval);
        SettingActivity again = app.open(SettingActivity.class, new Intent());
        ListView rowsAgain = (ListView) again.findViewById(R.id.textLV);
        Map<?, ?> row = (Map<?, ?>) rowsAgain.getItemAtPosition(rowOf(rowsAgain, "RTRefreshInterval"));
        assertEquals("15秒", row.get("SettingNumber"));
    }

    @Test
    public void anAudioFilePickedAsTheRingIsTheToneKept() throws Exception {
        SettingActivity setting = app.open(SettingActivity.class, new Intent());
        // the settings screen's own choice of where the ring comes from (no row of its list offers it today)
        Method selectRingSource = SettingActivity.class.getDeclaredMethod("selectRingSource");
        selectRingSource.setAccessible(true);
        selectRingSource.invoke(setting);
        app.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_way), 1);
        // the file picker hands back a document, whose provider answers its columns
        Uri tone = Uri.parse("content://com.android.providers.media.documents/document/audio%3A42");
        RoboCursor document = new RoboCursor();
        document.setColumnNames(Arrays.asList("document_id", "mime_type", "_display_name"));
        document.setResults(new Object[][]{{"audio:42", "audio/mpeg", "到站.mp3"}});
        shadowOf(setting.getContentResolver()).setCursor(tone, document);
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(tone));
        assertEquals(tone.toString(), CommonFunctions.ringUri);
    }

    @Test
    public void adviceIsSentAndTheRepliesAreShown() {
        app.logInSeededAccount();
        NewHomePageActivity home = app.openMine();
        // the Mine tab's feedback page hands "user feedback" on to the app's own advice screen
        ShadowApplication shadowApp = shadowOf((Application) RuntimeEnvironment.getApplication());
        while (shadowApp.getNextStartedActivity() != null) {
            // drop what was started before
        }
        new PersonalCenterFragment.MyFeedbackSdkLaunchPageListener(home).onLauchType("user_feedback", null);
        AdviceActivity advice = app.open(AdviceActivity.class, shadowApp.getNextStartedActivity(), "advice");
        ListView list = (ListView) advice.findViewById(R.id.reply_listview);
        app.waitUntil(() -> rowTexts(list).contains("您好，已转交公交公司，工作日早高峰将增加两个班次。"));

        app.click(advice, R.id.ll_adviceType);
        app.clickRow((ListView) advice.myListPopup.getContentView().findViewById(R.id.listview), 0);
        String text = "K1 路晚上能否延长到 22 点" + System.nanoTime() % 1000;
        app.type(advice, R.id.adviceContent, text);
        app.click(advice, R.id.button_ok);
        app.waitUntil(() -> containsText(rowTexts(list), text));

        // the national server keeps it: a new advice screen reads it back
        AdviceActivity again = app.open(AdviceActivity.class, new Intent());
        ListView listAgain = (ListView) again.findViewById(R.id.reply_listview);
        app.waitUntil(() -> containsText(rowTexts(listAgain), text));
        // in time's order as on sending: the seeded advice above, the one just sent at the foot
        String rows = String.join("\n", rowTexts(listAgain));
        assertTrue(rows.indexOf("您好，已转交公交公司，工作日早高峰将增加两个班次。") < rows.indexOf(text));
    }

    @Test
    public void anImageThatCannotBeUploadedEndsTheWaitAndSaysWhy() throws Exception {
        app.logInSeededAccount();
        NewHomePageActivity home = app.openMine();
        // a station's photo handed to the advice screen, as the station screen does
        UriAndFileEvent photo = new UriAndFileEvent();
        photo.setImageUri(Uri.fromFile(File.createTempFile("station", ".jpg")));
        PersonalCenterFragment.MyFeedbackSdkLaunchPageListener feedback = new PersonalCenterFragment.MyFeedbackSdkLaunchPageListener(home);
        feedback.setUriAndFileEvent(photo);
        ShadowApplication shadowApp = shadowOf((Application) RuntimeEnvironment.getApplication());
        while (shadowApp.getNextStartedActivity() != null) {
            // drop what was started before
        }
        feedback.onLauchType("user_feedback", null);
        AdviceActivity advice = app.open(AdviceActivity.class, shadowApp.getNextStartedActivity(), "advice");
        app.type(advice, R.id.adviceContent, "站牌被广告遮挡");
        app.click(advice, R.id.button_ok);
        // the image store can't be reached from here
        app.waitUntil(() -> "上传失败，请检查网络".equals(AccountTestSupport.latestToast()));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The position of the settings row with that key */
    private static int rowOf(ListView rows, String key) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (item instanceof Map && key.equals(((Map<?, ?>) item).get("SettingItem"))) {
                return i;
            }
        }
        throw new AssertionError("no settings row " + key);
    }

    /** The texts that the list's rows show */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static boolean containsText(List<String> texts, String text) {
        for (String t : texts) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

}
