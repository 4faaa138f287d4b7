/*
 * Drives the Mine tab's about pages under Robolectric against the stub server. Each row click is
 * caught as an Intent and opened as the next screen, then its title and loaded URL are checked.
 * The asset file is read back to show that the page ships with the app. A second test checks the
 * taxi page's clipboard and its injected script.
 */
package com.nordalix.mybus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the Mine tab: the about page opens the user agreement and the privacy policy, pages that ship with the app.
 * The taxi page runs its bridge script in the page once it has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndLegalPagesTest {

    /**
     * Keeps the screens that were opened. setUp points the app at the stub servers with nobody
     * logged in; tearDown unregisters the screens from EventBus and logs out.
     */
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
    public void theAboutPageOpensTheUserAgreementAndThePrivacyPolicy() throws Exception {
        NewHomePageActivity home = app.openMine();
        // clickAndCatch first drains the intents started earlier, so the intent here is the one
        // this click started, and open asserts that it names AboutUsActivity.
        AboutUsActivity about = app.open(AboutUsActivity.class, app.clickAndCatch(home, R.id.ll_about_us), "about");
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title)).getText().toString());
        // the page's rows are on screen, under the title bar
        assertTrue(about.findViewById(R.id.service).getGlobalVisibleRect(new Rect()));

        AboutUsWebviewActivity law = app.open(AboutUsWebviewActivity.class, app.clickAndCatch(about, R.id.service),
                "user agreement");
        assertEquals("用户协议", ((TextView) law.findViewById(R.id.title)).getText().toString());
        assertEquals("file:///android_asset/law.html", loadedUrl(law));
        assertTrue(asset("law.html").contains("用户协议"));

        AboutUsWebviewActivity privacy = app.open(AboutUsWebviewActivity.class, app.clickAndCatch(about, R.id.privacy),
                "privacy policy");
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.title)).getText().toString());
        assertEquals("file:///android_asset/privacy.html", loadedUrl(privacy));
        assertTrue(asset("privacy.html").contains("隐私政策"));
    }

    @Test
    public void theTaxiPageRunsItsBridgeScriptInThePageAndLeavesTheClipboardAlone() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip set before the page opens must still be there afterwards, showing the page did
        // not write to the clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "乘客复制的地址"));
        JvHeDaCheWebviewActivity taxi = app.open(JvHeDaCheWebviewActivity.class,
                new Intent().putExtra("homeUrl", "https://taxi.example/index.html"));
        assertEquals("乘客复制的地址", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        android.webkit.WebView page = (android.webkit.WebView) taxi.findViewById(R.id.bridge_webview);
        // as the web view reports the page loaded
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://taxi.example/index.html");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("window.JSBridge = new JSBridge();"));
    }

    private static String loadedUrl(AboutUsWebviewActivity page) {
        // Under Robolectric, the X5 view's getView() gives a platform WebView, whose shadow
        // records the last URL passed to loadUrl.
        WebView x5 = (WebView) page.findViewById(R.id.webview_about);
        return shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl();
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and with a non-empty buffer it never returns 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 so that the Chinese titles can be matched in the asset's text.
            return out.toString("UTF-8");
        }
    }
}
