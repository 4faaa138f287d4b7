/*
 * Exercises the my-cards screens under Robolectric, reaching them as the app does.
 * NewHomePageActivity is opened on tab index 3, a row is tapped, and the next screen is built from
 * the intent the tap queued. The started method fails the test if a tap queued nothing. setUp runs
 * BookingTestSupport.start and clears the tap guard, and tearDown clears the session token and
 * phone. The appeal tests set CommonFunctions.CityCode and, in one case,
 * MyCardRetorfitUtil.cardUrl, which that test restores in a finally block. Assertions on
 * server-filled views are polled with waitFor.
 */
package com.nordalix.mybus.myecard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.BookingTestSupport;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.StartTestSupport;
import com.nordalix.mybus.WalletTestSupport;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import cn.lemon.view.RefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;

import static com.nordalix.mybus.BookingTestSupport.text;
import static com.nordalix.mybus.BookingTestSupport.toast;
import static com.nordalix.mybus.BookingTestSupport.waitFor;
import static com.nordalix.mybus.WalletTestSupport.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My transit cards, from the Mine tab: the cards bound in the city, a card's balance and rides, unbinding it; the
 * shipping addresses and adding one; the welfare group's page and its picture. The services are stubs/server/MyCard,
 * MyCardAddress and PictureHost.
 */
@RunWith(RobolectricTestRunner.class)
public class MyEcardJobsTest {

    @Before
    public void setUp() {
        BookingTestSupport.start();
        // the Mine tab drops a tap within 500 ms (wall clock) of the one before, which may be another test's
        WalletTestSupport.clearTapGuard();
    }

    @After
    public void tearDown() {
        // Clears the session statics, so a token set by a test, such as the unknown one below,
        // does not carry into the next test.
        HttpProcessor.userToken = "";
        HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
    }

    /** Mine tab, "my transit cards": the screen it starts */
    private static ActivityController<MyEcardMainActivity> openMyCards() {
        // Index 3 opens the home screen on the Mine tab. The wait holds until the cards row exists
        // before it is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomePageActivity.class).putExtra("index", 3);
        NewHomePageActivity home = Robolectric.buildActivity(NewHomePageActivity.class, intent).setup().get();
        waitFor(() -> home.findViewById(R.id.ll_mycard) != null);
        home.findViewById(R.id.ll_mycard).performClick();
        return Robolectric.buildActivity(MyEcardMainActivity.class, started(home)).setup();
    }

    /** the first card's details, opened from its history entry on the cards screen */
    private static MyCardDetailInfoActivity openFirstCardsDetails(ActivityController<MyEcardMainActivity> cards) {
        ViewGroup stack = cards.get().findViewById(R.id.stackview_main);
        // The signed-in user has two cards. The first card's history entry opens its detail
        // screen.
        waitFor(() -> stack.getChildCount() == 2);
        stack.getChildAt(0).findViewById(R.id.card_history).performClick();
        return Robolectric.buildActivity(MyCardDetailInfoActivity.class, started(cards.get())).setup().get();
    }

    /**
     * Takes the next intent that the activity queued and fails, naming the activity, if there is
     * none.
     */
    private static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from + " started nothing", intent);
        return intent;
    }

    @Test
    public void cardsAreListedAndACardShowsItsBalanceAndRidesAndIsUnbound() {
        ActivityController<MyEcardMainActivity> cards = openMyCards();
        ViewGroup stack = cards.get().findViewById(R.id.stackview_main);
        waitFor(() -> stack.getChildCount() == 2);
        assertEquals("杭州通", text(stack.getChildAt(0), R.id.card_title_text));

        MyCardDetailInfoActivity detail = openFirstCardsDetails(cards);
        waitFor(() -> "23.50".equals(((TextView) detail.findViewById(R.id.tv_cardmoney)).getText().toString()));
        // the rides of three months, newest first, then the row that says so
        RecyclerView rides = ((RefreshRecyclerView) detail.findViewById(R.id.recycler_view_xiaofei)).getRecyclerView();
        waitFor(() -> !rowTexts(rides, R.id.tv_money).isEmpty());
        // Two rides, then one more row with empty title and money, so each column yields three
        // entries.
        assertEquals(Arrays.asList("K155路", "B1路", ""), rowTexts(rides, R.id.tv_title));
        assertEquals(Arrays.asList("-2.00", "-3.00", ""), rowTexts(rides, R.id.tv_money));

        // tv_register on the detail screen unbinds the card. After the dialog is confirmed, the
        // screen finishes, and the resumed cards screen shows the one remaining card.
        detail.findViewById(R.id.tv_register).performClick();
        BookingTestSupport.confirmDialog();
        waitFor(detail::isFinishing);
        cards.pause().resume();
        waitFor(() -> stack.getChildCount() == 1);
        assertEquals("杭州通学生卡", text(stack.getChildAt(0), R.id.card_title_text));
    }

    @Test
    public void theRechargeTabShowsTheCardsRecharges() {
        MyCardDetailInfoActivity detail = openFirstCardsDetails(openMyCards());

        // view_chongzhi switches to the recharge tab: one recharge, then the trailing row with
        // empty text.
        detail.findViewById(R.id.view_chongzhi).performClick();
        RefreshRecyclerView recharges = detail.findViewById(R.id.recycler_view_chongzhi);
        waitFor(() -> !rowTexts(recharges.getRecyclerView(), R.id.tv_money).isEmpty());
        assertEquals(Arrays.asList("充值", ""), rowTexts(recharges.getRecyclerView(), R.id.tv_title));
        assertTrue(recharges.isShown());
    }

    @Test
    public void anAppealNamingARideOfTheCardWinsIt() {
        // With appealNum "0" the appeal goes straight to the server. The server checks the named
        // line against the card's rides for the chosen date, so K155 is refused and B1 is
        // accepted.
        MyCardAppealActivity appeal = openAppeal("0");
        // today's ride was on B1, not K155
        ((TextView) appeal.findViewById(R.id.edt_busname)).setText("K155路");
        appeal.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "申诉未通过：该卡在所选日期没有此线路的乘车记录".equals(toast()));
        ((TextView) appeal.findViewById(R.id.edt_busname)).setText("B1路");
        appeal.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "申诉成功".equals(toast()));
    }

    @Test
    public void anAppealThatCannotReachTheServerSaysSoAndKeepsTheForm() {
        MyCardAppealActivity appeal = openAppeal("0");
        ((TextView) appeal.findViewById(R.id.edt_busname)).setText("B1路");
        // The address is saved so the finally block restores it even if the wait fails, leaving
        // later tests able to reach the card server.
        String cardServer = MyCardRetorfitUtil.cardUrl;
        // nothing answers at the card server's address
        MyCardRetorfitUtil.cardUrl = "http://127.0.0.1:1/";
        try {
            appeal.findViewById(R.id.btn_send).performClick();
            waitFor(() -> "申诉失败，请检查网络".equals(toast()));
        } finally {
            MyCardRetorfitUtil.cardUrl = cardServer;
        }
        // After the failure the form stays open and keeps the line that was typed.
        assertFalse(appeal.isFinishing());
        assertEquals("B1路", text(appeal.getWindow().getDecorView(), R.id.edt_busname));
    }

    @Test
    public void aBusPhotoTakenWithTheCameraIsAcceptedForTheAppeal() throws Exception {
        // With appealNum "1" the first send asks for a bus photo instead of sending.
        MyCardAppealActivity appeal = openAppeal("1");
        ((TextView) appeal.findViewById(R.id.edt_busname)).setText("B1路");
        appeal.findViewById(R.id.btn_send).performClick();
        // a phone with its storage mounted; the camera permission is granted: the screen starts the camera with the photo's address
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartTestSupport.forgetFileProviderFolders();
        // Request code 1 with a granted result makes the screen start the camera for a result. The
        // photo's Uri is read back from that intent's EXTRA_OUTPUT.
        appeal.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Uri photo = shadowOf(appeal).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera fills it and answers OK
        try (OutputStream out = appeal.getContentResolver().openOutputStream(photo)) {
            // An 8 by 8 JPEG written to the Uri stands in for the picture the camera app would
            // save there.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The same request code 1 with RESULT_OK makes the screen load the photo from the Uri.
        appeal.onActivityResult(1, Activity.RESULT_OK, null);

        // the photo fills its frame, and the appeal goes on to upload it instead of asking for one
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, appeal.findViewById(R.id.img_photo).getLayoutParams().width);
        appeal.findViewById(R.id.btn_send).performClick();
        assertNotEquals("请选择公交车的照片", toast());
    }

    /** The appeal screen for a card of 宁波: appealNum "0" sends the appeal at once, "1" asks for a bus photo first */
    private static MyCardAppealActivity openAppeal(String appealNum) {
        // The city code is set before the screen is built, so the appeal screen starts with this
        // city's code.
        CommonFunctions.CityCode = "330200";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCardAppealActivity.class)
                .putExtra("cardName", "宁波市民卡").putExtra("cardNo", "3302000000055555").putExtra("appealNum", appealNum);
        return Robolectric.buildActivity(MyCardAppealActivity.class, intent).setup().get();
    }

    @Test
    public void anAddedShippingAddressIsListed() {
        MyEcardMainActivity cards = openMyCards().get();
        // On the cards screen tv_register opens the shipping-address list, which starts with a
        // single entry.
        cards.findViewById(R.id.tv_register).performClick();
        ActivityController<MyShippingAddressMainActivity> list = Robolectric.buildActivity(MyShippingAddressMainActivity.class, started(cards)).setup();
        RecyclerView rows = ((RefreshRecyclerView) list.get().findViewById(R.id.recycler_view)).getRecyclerView();
        waitFor(() -> rowTexts(rows, R.id.tv_name).equals(Collections.singletonList("张三")));

        list.get().findViewById(R.id.tv_register).performClick();
        MyShippingAddressActivity add = Robolectric.buildActivity(MyShippingAddressActivity.class, started(list.get())).setup().get();
        ((TextView) add.findViewById(R.id.edt_name)).setText("李四");
        ((TextView) add.findViewById(R.id.edt_phone)).setText("13800000009");
        ((TextView) add.findViewById(R.id.edt_address)).setText("人民路 1 号");
        add.findViewById(R.id.view_diqu).performClick();
        // The region dialog holds three ListView columns. This picks position 0, then 3, then 0,
        // which gives the province, city and district prefix in the expected second address.
        ViewGroup columns = ShadowDialog.getLatestDialog().findViewById(R.id.ll_linkage);
        for (int level = 0; level < 3; level++) {
            ListView column = (ListView) columns.getChildAt(level);
            column.performItemClick(null, level == 1 ? 3 : 0, 0);
        }
        add.findViewById(R.id.tv_register).performClick();
        // Saving finishes the add screen with a success toast.
        waitFor(add::isFinishing);
        assertEquals("地址添加成功", toast());

        // Resuming reloads the list: the earlier address first, then the new one.
        list.pause().resume();
        waitFor(() -> rowTexts(rows, R.id.tv_address).size() == 2);
        assertEquals(Arrays.asList("浙江省杭州市西湖区文三路 90 号", "浙江省湖州市吴兴区人民路 1 号"), rowTexts(rows, R.id.tv_address));
    }

    @Test
    public void theWelfareGroupRowOpensItsPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomePageActivity.class).putExtra("index", 3);
        NewHomePageActivity home = Robolectric.buildActivity(NewHomePageActivity.class, intent).setup().get();
        // The welfare row has to exist and be shown on the Mine tab. Its page is done once the
        // picture's drawable is set.
        waitFor(() -> home.findViewById(R.id.ll_flq) != null);
        assertTrue(home.findViewById(R.id.ll_flq).isShown());
        home.findViewById(R.id.ll_flq).performClick();
        FuLiQunActivity page = Robolectric.buildActivity(FuLiQunActivity.class, started(home)).setup().get();
        ImageView picture = page.findViewById(R.id.img_ewm);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsAskedToLogIn() {
        // A token the server does not know: the cards screen asks the user to log in and shows no
        // cards.
        HttpProcessor.userToken = "tk-unknown";
        MyEcardMainActivity cards = openMyCards().get();
        waitFor(() -> "请先登录".equals(toast()));
        assertEquals(0, ((ViewGroup) cards.findViewById(R.id.stackview_main)).getChildCount());
    }
}
