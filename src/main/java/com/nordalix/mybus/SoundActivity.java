/*
 * Opens the activity_sound layout; onCreate does nothing beyond calling the base class and setting
 * that content view.
 */
package com.nordalix.mybus;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.MyGeocoderHandler;
import com.nordalix.mybus.utils.SoundEntity;

public class SoundActivity extends BaseActivity {
    private TextView tv_history;
    private View view_1, view_history;
    private TextView tv_message, tv_num;
    private ImageView ova1, ova2;
    private AnimationSet aniSetVoice1;
    private AnimationSet aniSetVoice2;
    /**
     * Holds one SoundEntity, the same record type the history list shows.
     */
    private SoundEntity sound;
    private MyGeocoderHandler myGeocoderHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
    }

}
