/*
 * ActivityGroup base with the same restore redirect and font-scale handling as the other base
 * activities. The saved bundle always carries bNormalOpen as false, so recreation from it sends
 * the user to LoginActivity in a new task.
 */
package com.nordalix.mybus.defines;

import android.app.ActivityGroup;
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

public class MyActivityGroup extends ActivityGroup {
    public boolean bNormalOpen=true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bundle's class loader is replaced before anything is read from it, but only on API
        // level 29 and only when a saved bundle exists.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && savedInstanceState != null) {
            savedInstanceState.setClassLoader(Config.class.getClassLoader());
            Log.d("InitAd", this.getLocalClassName() + " getClassLoader()");
        }
        super.onCreate(null);

        if (savedInstanceState != null) {
             bNormalOpen = savedInstanceState.getBoolean("bNormalOpen", true);
            // Here the log is written before finishAffinity; otherwise the redirect is the same:
            // finish this activity and those below it with the same affinity, then start
            // LoginActivity.
            if(!(LoginActivity.bNormalOpen=bNormalOpen)) {
                Log.d("KaiPing", this.getLocalClassName() + "试图要恢复");
                finishAffinity();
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
            // The flag is written as false on every save, so the value read in onCreate is false
            // whenever the activity is rebuilt from this bundle.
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
            config.fontScale = CommonFunctions.appFontScale;
            applyOverrideConfiguration(config);
        }

    }
}
