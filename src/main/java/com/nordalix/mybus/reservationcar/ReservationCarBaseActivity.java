/*
 * Template activity: onCreate sets the layout from getContentView, calls showOnlyExit, then runs
 * initView, initData and addEvent in that order. onResume calls getHttpData each time the activity
 * comes to the front, so data is fetched after setup on first launch and fetched again on every
 * return.
 */
package com.nordalix.mybus.reservationcar;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.nordalix.mybus.defines.BaseActivity;

public abstract class ReservationCarBaseActivity extends BaseActivity {
    public Gson gson = new Gson();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        showOnlyExit();
        initView();
        initData();
        addEvent();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void addEvent();


    public abstract int getContentView();

    public abstract void getHttpData();

    public abstract void click(View view);

    @Override
    protected void onResume() {
        super.onResume();
        getHttpData();
    }


}
