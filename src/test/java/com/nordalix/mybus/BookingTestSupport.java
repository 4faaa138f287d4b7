package com.nordalix.mybus;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the booking tests share: the stand-in servers with the app's addresses pointed at them, a passenger signed in
 * in Hangzhou, and the rider's taps on toasts, dialogs and list popups.
 */
public final class BookingTestSupport {

    public static final String PASSENGER = "13800000001";
    public static final String DRIVER = "13900000001";

    private BookingTestSupport() {
    }

    public static String start() {
        WalletTestSupport.settleEarlierAnswers();
        // the user centre (the screens check the rider's token as they resume), the custom-bus server (the tabs and who
        // drives which service) and the booking servers
        String url = StartTestSupport.pointAtStubServer();
        // the rider has agreed to the user terms and chosen the city
        CommonFunctions.bLawDegreed = true;
        CommonFunctions.CityCode = "330100";
        CommonFunctions.CityName = "杭州";
        signIn(PASSENGER, "10001", "tk-10001-a");
        return url;
    }

    public static void signIn(String phone, String userId, String token) {
        HttpProcessor.userPhone = phone;
        HttpProcessor.userId = userId;
        HttpProcessor.userToken = token;
    }

    /** runs the main looper until the condition holds, for at most twenty seconds */
    public static void waitFor(BooleanSupplier condition) {
        WalletTestSupport.waitFor(condition);
    }

    /** the text of the latest toast: the app's own toast view, or a plain one */
    public static String toast() {
        return WalletTestSupport.toast();
    }

    /** presses the positive button of the latest dialog (CommonFunctions.myDialog, CustomDialog) */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.view_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the popup window shown last (a list popup, the time wheels) */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** chooses a row of the latest list popup (MyListPopup) */
    public static void pickFromPopup(int position) {
        ListView list = latestPopup().getContentView().findViewById(R.id.listview);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** the first shown row of the list that holds a view with this id */
    public static View row(RecyclerView list, int id) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
