/*
 * Fixes the lifecycle order shared by the electronic-card screens: on creation it sets the layout,
 * binds views, reads data and wires events, and on every resume it asks the subclass to fetch
 * network data.
 */
package com.nordalix.mybus.taizhouyunka;

import android.os.Bundle;
import android.view.View;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.newhomepage.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseElectronicCardActivity  extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView so findViewById finds the views, and initView
        // must run before initData because subclasses write into those views there.
        super.onCreate(savedInstanceState);
        //设置页面layout
        setContentView(getContentView());
        //初始化控件
        initView();
        //获取需要的参数
        initData();
        //绑定事件
        addEvent();

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netChange(MessageEvent event){//监听网络change
        // A network-change message re-runs onResume, so getHttpData fetches again; other messages
        // are ignored.
        if (event.getMessage().equals(CommonFunctions.NetChange_Broadcast)){
            onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHttpData();
    }

    //获取布局文件
    public abstract int getContentView();

    //请求网络
    public abstract void getHttpData();

    //初始化
    public abstract void initView();

    //初始化数据
    public abstract void initData();

    //添加事件
    public abstract void addEvent();

    //点击事件
    public abstract void click(View v);


    @Override
    public void onClick(View v) {
        click(v);
    }
}
