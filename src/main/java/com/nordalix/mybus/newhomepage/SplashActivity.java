/*
 * Hot-start splash screen laid over the home page by MaintTabUtil.openSplash. onCreate binds views
 * and fields inherited from MySplashFragmentActivity and loads type "9" ad items. If there are
 * any, it requests an ad through the inherited handler and posts a timeout as a fallback. The
 * close button, the empty list and the timeout all leave through enterMainTabHostActivity, which
 * finishes this Activity only once.
 */
package com.nordalix.mybus.newhomepage;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.MySplashFragmentActivity;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;

/**
 * 热启动开屏：App 从后台回到前台时（MaintTabUtil.openSplash）盖在首页上显示开屏广告，
 * 广告结束、超时或没有广告时关闭自己，回到下面的首页
 */
public class SplashActivity extends MySplashFragmentActivity {
    /**
     * Set by the first call to enterMainTabHostActivity so later calls from other paths do
     * nothing.
     */
    private boolean bHasEnterMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("KaiPing", "SplashActivity onCreate");
        setContentView(R.layout.loading_main);
        view_bottonlogo = findViewById(R.id.view_bottonlogo);
        view_close = findViewById(R.id.view_close);
        view_splashtip = findViewById(R.id.view_splashtip);
        loading_big_image = findViewById(R.id.loading_big_image);
        view_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMainTabHostActivity(null);
            }
        });

        loadingNewsItems = new ArrayList<>();
        // Fills loadingNewsItems with ads of type "9"; an empty list closes the splash at once.
        Utils_2.getAdTypeList(loadingNewsItems, "9");
        if (loadingNewsItems.size() == 0) {
            enterMainTabHostActivity(null);
            return;
        }
        bJuHeAdMode = true;
        getSplashAdJuHe(handler);
        // 超时之后仍没有展示广告时直接回到首页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs AD_TIME_OUT plus one second after start. It marks the time as complete and
                // closes the splash unless an ad has loaded and currentSplashName is non-empty.
                bTimeComplete = true;
                if (!adHasLoaded || currentSplashName == null || "".equals(currentSplashName)) {
                    enterMainTabHostActivity(null);
                }
            }
        }, AD_TIME_OUT + 1000);
    }

    /**
     * 回到首页：首页仍在任务栈里，关闭开屏即可
     */
    @Override
    public void enterMainTabHostActivity(NewsItem newsItem) {
        // newsItem is ignored; closing the splash uncovers the home page beneath it.
        if (bHasEnterMain) {
            return;
        }
        bHasEnterMain = true;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //开屏期间不响应返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout and any ad messages on the shared handler so none of them
        // run after the Activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
