/*
 * Base Activity that applies the app-wide font scale and sends the user to LoginActivity when the
 * system recreates it from saved state instead of opening it fresh. onSaveInstanceState always
 * stores bNormalOpen as false. Any later onCreate that receives that bundle therefore reads false,
 * copies it into LoginActivity.bNormalOpen, finishes this activity and those below it with the
 * same affinity, and starts LoginActivity in a new task.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import anet.channel.Config;

import com.nordalix.mybus.LoginActivity;

public class MyActivity extends Activity {
    public boolean bNormalOpen=true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && savedInstanceState != null) {
            savedInstanceState.setClassLoader(Config.class.getClassLoader());
            Log.d("InitAd", this.getLocalClassName() + " getClassLoader()");
        }

        // Passing null means the superclass restores nothing from the saved bundle; the real
        // bundle is still checked below.
        super.onCreate(null);

        if (savedInstanceState != null) {
             bNormalOpen = savedInstanceState.getBoolean("bNormalOpen", true);
            // Assigns the restored flag to the static LoginActivity.bNormalOpen and tests its
            // negation in one step; a bundle without the key yields true and skips the redirect.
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
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("bNormalOpen", false);
        }
    }

        @Override
        protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
            try {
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
            // This runs in attachBaseContext because applyOverrideConfiguration is accepted only
            // before the activity's resources are first created.
            config.fontScale = CommonFunctions.appFontScale;
            applyOverrideConfiguration(config);
        }

    }


}
