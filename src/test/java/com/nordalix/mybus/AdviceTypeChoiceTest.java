package com.nordalix.mybus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The advice type sent is the one picked from the list shown, also where the list leaves out the shop's two types
 * (this city has no shop), so that the rows after them move up. The advice box is stubs/server/Advices.
 */
@RunWith(RobolectricTestRunner.class)
public class AdviceTypeChoiceTest {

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
    public void theTypePickedAfterTheLeftOutOnesIsTheOneSent() {
        app.logInSeededAccount();
        AdviceActivity advice = app.open(AdviceActivity.class, new Intent());
        app.click(advice, R.id.ll_adviceType);
        ListView types = (ListView) advice.myListPopup.getContentView().findViewById(R.id.listview);
        app.clickRow(types, rowOf(types, "其他"));
        assertEquals("其他", ((TextView) advice.findViewById(R.id.adviceType)).getText().toString());

        String text = "夜班车能否加开" + System.nanoTime() % 1000;
        app.type(advice, R.id.adviceContent, text);
        app.click(advice, R.id.button_ok);
        // the advice box's answer empties the text for the next advice
        TextView content = (TextView) advice.findViewById(R.id.adviceContent);
        app.waitUntil(() -> content.length() == 0);
        // the national server keeps the type with the advice: a new advice screen shows it under the text
        AdviceActivity again = app.open(AdviceActivity.class, new Intent());
        ListView list = (ListView) again.findViewById(R.id.reply_listview);
        app.waitUntil(() -> shows(list, text + "\n其他"));
    }

    private static int rowOf(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (find(rows.getAdapter().getView(i, null, rows), name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static boolean shows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (find(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
