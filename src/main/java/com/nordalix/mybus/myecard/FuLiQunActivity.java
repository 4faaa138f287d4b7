/*
 * Screen that sets its layout in init after the base onCreate and loads a remote image into
 * img_ewm with Glide. The host comes from the "mybus.bdstatic" system property, with a built-in
 * default, and a fixed path is appended.
 */
package com.nordalix.mybus.myecard;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordalix.mybus.R;

public class FuLiQunActivity extends MyCardBaseActivity{

    private ImageView img_ewm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init(){
        setContentView(R.layout.layout_fuliqun_activity);

        img_ewm = (ImageView) findViewById(R.id.img_ewm);

        // Glide.with(this) ties the load to this activity's lifecycle.
        Glide.with(this)
                .load(System.getProperty("mybus.bdstatic", "https://ss0.bdstatic.com") + "/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1566897799&di=84110d18e64a3a99afa20f1490bbdd91&src=http://img3.cache.netease.com/game/2013/11/26/20131126143638f53f4.png")
                .into(img_ewm);

    }

}
