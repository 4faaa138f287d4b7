/*
 * Base activity that runs a fixed setup sequence in onCreate: inflate the subclass layout,
 * optionally register with the default EventBus, attach the soft-keyboard listener, then call the
 * initExtras, initViews and initListeners hooks in that order. Touches also hide the keyboard, and
 * onDestroy unregisters from EventBus when it was enabled. Subclasses supply the layout id and
 * views, and switch features on or off by overriding the two boolean hooks at the end.
 */
package com.jalrimex.microbus.sdk.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.jalrimex.microbus.sdk.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Registration happens before any init hook, so subscribers can already receive events
        // while views are built; isEventBusEnabled must answer the same at destroy so unregister
        // pairs up.
        if (isEventBusEnabled()) EventBus.getDefault().register(this);
        initSoftInputListener();
        initExtras();
        initViews();
        initListeners();
    }

    /**
     * Subclasses that override this must call super, or the focus-clearing listener below is never
     * registered.
     */
    protected void initSoftInputListener() {
        if (isSoftInputListenerEnabled()) {
            // Clear the current focus once the soft keyboard is hidden
            KeyboardUtils.registerSoftInputChangedListener(this, height -> {
                // A height of zero is taken as the keyboard having closed.
                if (height == 0) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                    }
                }
            });
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void initExtras() {
    }

    protected void initListeners() {
    }

    protected void showToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showShort(msg);
    }

    protected void showLongToast(String msg) {
        ToastUtil.getmInstance(getApplicationContext()).showLong(msg);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger lift anywhere in the window, a visible keyboard is hidden using the
        // focused view. The event is still passed on below, so the touch reaches its target as
        // usual.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistration runs after super.onDestroy and only under the same flag checked in
        // onCreate.
        if (isEventBusEnabled()) EventBus.getDefault().unregister(this);

    }


    protected boolean isSoftInputListenerEnabled() {
        return true;
    }

    protected boolean isEventBusEnabled() {
        return false;
    }
}
