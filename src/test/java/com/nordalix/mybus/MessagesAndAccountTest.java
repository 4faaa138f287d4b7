package com.nordalix.mybus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.messageCenter.BusMessageActivity;
import com.nordalix.mybus.messageCenter.MessageCenterActivity;
import com.nordalix.mybus.utils.NewsTitleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The national server's messages and the user centre's account answers as the app shows them: the message centre's
 * kinds and a kind's list, a notice opening its detail, the account's registration date, an ended membership and one
 * of the ad-free membership server on the Mine tab and its mark of a new reply to the user's advice. Stand-ins:
 * stubs/server/QuanGuo, Advices, UserCenter, AdClean.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndAccountTest {

    /** The seeded account whose membership ended on 2024-01-31 and whose advice has a reply (usercenter.json) */
    private static final String MEMBER_PHONE = "13800000002", MEMBER_PASSWORD = "654321";

    private final AccountTestSupport app = new AccountTestSupport();

    @Before
    public void setUp() {
        app.pointAtStubServer();
        AdviceActivity.New_Reply_Count = 0;
    }

    @After
    public void tearDown() {
        app.close();
        AdviceActivity.New_Reply_Count = 0;
    }

    /** The city's messages, read from the national server as the start reads them */
    private void readNews() {
        NewsTitleService.reset();
        new NewsTitleUtil("");
        app.waitUntil(() -> NewsTitleService.newsItemVector.size() >= 5);
    }

    /** Taps a row and returns the screen the tap starts */
    private Intent rowAndCatch(ListView list, int position) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what was started before
        }
        app.clickRow(list, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(RealTimeTestSupport.texts(list.getAdapter().getView(i, null, list))).append("|");
        }
        return sb.toString();
    }

    @Test
    public void theMessageCentreSortsMessagesByKind() {
        readNews();
        MessageCenterActivity centre = app.open(MessageCenterActivity.class, new Intent());
        ListView kinds = centre.findViewById(R.id.lv_message_type);
        // each kind with its latest message: notices, account notices, the helper's tips, headlines
        String shown = rows(kinds);
        assertTrue(shown, shown.contains("1路因道路施工临时绕行龙翔桥") && shown.contains("乘车码免密支付已升级")
                && shown.contains("雨天出行请预留候车时间")
                && shown.contains("杭州新开通三条微循环公交") && !shown.contains("还没有任何消息"));

        // the notices kind lists both of the city's notices
        BusMessageActivity notices = app.open(BusMessageActivity.class, rowAndCatch(kinds, 0), "notices");
        RecyclerView list = notices.findViewById(R.id.lrv_list);
        String items = RealTimeTestSupport.bound(list);
        assertTrue(items, items.contains("1路因道路施工临时绕行龙翔桥") && items.contains("7路灵隐方向节假日延时运营")
                && !items.contains("乘车码"));
    }

    @Test
    public void tappingANoticeOpensItsDetail() {
        readNews();
        NewsListActivity news = app.open(NewsListActivity.class, new Intent());
        ListView list = news.findViewById(R.id.news_listview);
        NewsDetailsActivity detail = app.open(NewsDetailsActivity.class, rowAndCatch(list, 0), "notice detail");
        TextView text = detail.findViewById(R.id.news_Details);
        app.waitUntil(() -> text.getText().toString().contains("施工期间1路在武林广场至湖滨之间绕行"));
    }

    @Test
    public void theAccountDetailsShowTheRegistrationDate() {
        app.logInSeededAccount();
        NewHomePageActivity home = app.openMine();
        PersonalInfoActivity profile = app.openProfile(home);
        AccountDetailsActivity details = app.open(AccountDetailsActivity.class,
                app.clickAndCatch(profile, R.id.ll_mobile), "account details");
        assertEquals("2023-05-12", ((TextView) details.findViewById(R.id.tv_register_time)).getText().toString());
    }

    @Test
    public void theMineTabTellsHowLongAgoTheMembershipEnded() {
        app.logIn(MEMBER_PHONE, MEMBER_PASSWORD);
        NewHomePageActivity home = app.openMine();
        TextView ended = (TextView) home.findViewById(R.id.tv_vip_label_invalid);
        long days = ChronoUnit.DAYS.between(LocalDate.parse("2024-01-31"), LocalDate.now());
        app.waitUntil(() -> ended.getText().toString().contains("会员过期"));
        assertEquals(" 会员过期" + days + "天", ended.getText().toString());
        assertEquals(View.VISIBLE, ended.getVisibility());
    }

    @Test
    public void theMineTabShowsTheMembershipOfTheAdFreeServer() {
        // the ad-free membership server's member of 13900000011 (adclean.json), with the same phone at the user centre
        app.logIn("13900000011", "246810");
        NewHomePageActivity home = app.openMine();
        View member = home.findViewById(R.id.tv_vip_label_valid);
        app.waitUntil(() -> member.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.tv_vip_label_invalid).getVisibility());
    }

    @Test
    public void theMineTabMarksANewReplyToTheUsersAdvice() {
        app.logIn(MEMBER_PHONE, MEMBER_PASSWORD);
        NewHomePageActivity home = app.openMine();
        app.waitUntil(() -> AdviceActivity.New_Reply_Count == 1);
        app.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.feedback_new).getVisibility());
    }
}
