/*
 * AppCompatActivity base with the same behavior as the other base activities. Recreation from a
 * bundle saved by onSaveInstanceState forces a restart at LoginActivity, and each base context
 * attached to it gets the font scale from CommonFunctions.appFontScale.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import anet.channel.Config;

import com.nordalix.mybus.LoginActivity;

public class MyAppCompatActivity extends AppCompatActivity {
    public boolean bNormalOpen=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && savedInstanceState != null) {
            savedInstanceState.setClassLoader(Config.class.getClassLoader());
            Log.d("InitAd", this.getLocalClassName() + " getClassLoader()");
        }

        // super.onCreate gets null, so AppCompatActivity and its fragments restore nothing; the
        // redirect check below uses the real bundle.
        super.onCreate(null);

        if (savedInstanceState != null) {
             bNormalOpen = savedInstanceState.getBoolean("bNormalOpen", true);
            if(!(LoginActivity.bNormalOpen=bNormalOpen)) {
                finishAffinity();
                Log.d("KaiPing", this.getLocalClassName() + "试图要恢复");
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        }
    }

        @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass saves its own state first, and the flag is added to the same bundle
        // afterwards.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("bNormalOpen", false);
        }
    }

        @Override
        protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
            try {
                // Exceptions from the superclass restore are caught and printed, so a failed
                // restore does not stop the activity; the class loader is set on the bundle after
                // that call.
                super.onRestoreInstanceState(savedInstanceState);
                savedInstanceState.setClassLoader(getClass().getClassLoader());
            } catch(Exception e)  {
                e.printStackTrace();
            }
            Log.d("InitAd", this.getLocalClassName() + " onRestoreInstanceState");
        }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        if (newBase != null) {
            Configuration config = newBase.getResources().getConfiguration();
            // Only fontScale is overwritten in the configuration taken from the new base context,
            // and all other settings are left as they are.
            config.fontScale = CommonFunctions.appFontScale;
            applyOverrideConfiguration(config);
        }

    }
}
