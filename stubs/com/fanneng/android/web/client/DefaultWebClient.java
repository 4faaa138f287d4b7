// Stand-in for SuperWebX5 (com.fanneng.android.web.client.DefaultWebClient), which no registry here
// serves: the first web view client of a SuperWebX5. Links of a scheme the web view does not load
// (tel:, an app's own scheme ...) go to the app that handles them: straight away (DERECT), after
// asking the user (ASK), or never (DISALLOW); such a link no app handles is dropped if unknown
// schemes are intercepted. Everything else goes on to the next client.
package com.fanneng.android.web.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;

public class DefaultWebClient extends MiddleWareWebClientBase {

    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }

    private final Activity mActivity;
    private final OpenOtherPageWays mWays;
    private final boolean mInterceptUnknownScheme;

    public DefaultWebClient(Activity activity, OpenOtherPageWays ways, boolean interceptUnknownScheme) {
        mActivity = activity;
        mWays = ways == null ? OpenOtherPageWays.ASK : ways;
        mInterceptUnknownScheme = interceptUnknownScheme;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("javascript") || scheme.equals("data")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            return mInterceptUnknownScheme || super.shouldOverrideUrlLoading(view, url);
        }
        switch (mWays) {
            case DERECT:
                open(intent);
                break;
            case ASK:
                if (!mActivity.isFinishing()) {
                    new AlertDialog.Builder(mActivity)
                            .setMessage("是否打开其他应用？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("打开", (dialog, which) -> open(intent))
                            .show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void open(Intent intent) {
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // the app went away since it was resolved
        }
    }
}
