/*
 * Base ExpandableListActivity with a shared home/back/menu bar and a bottom bar, and a restart to
 * LoginActivity when the system recreates the activity from saved state. onSaveInstanceState
 * stores a false bNormalOpen marker, so a later onCreate that receives that bundle finishes the
 * task's activities and launches LoginActivity. attachBaseContext replaces the font scale with
 * CommonFunctions.appFontScale before any resources are used. Subclasses must call setContentView
 * with a layout holding the home, back, menu and bottom bar ids before using the visibility
 * setters.
 */
package com.nordalix.mybus.defines;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import anet.channel.Config;

import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;

public class BaseExpandableListActivity extends ExpandableListActivity{
private View bottomBarView = null;
private View homeView = null;
private View backView = null;
private View menuView = null;

/**
 * False once the activity has been rebuilt from a saved bundle; mirrored into
 * LoginActivity.bNormalOpen.
 */
public boolean bNormalOpen = true;

@Override
protected void onCreate(Bundle savedInstanceState) {
	// Only on Android Q, and only with a saved bundle, the bundle gets anet.channel.Config's class
	// loader before any value is read from it.
	if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && savedInstanceState!= null){
		savedInstanceState.setClassLoader(Config.class.getClassLoader());
		Log.d("InitAd",getLocalClassName() + " getClassLoader()");
	}
	// Passing null stops the framework from restoring views and fragments; the saved bundle is
	// still read below.
	super.onCreate(null);
	if(savedInstanceState!= null) {
		// Defaults to true when the key is absent, but onSaveInstanceState always writes false, so
		// any bundle it produced gives false here.
		bNormalOpen = savedInstanceState.getBoolean("bNormalOpen", true);
		LoginActivity.bNormalOpen =  bNormalOpen;
        if(!bNormalOpen){

			// Closes this activity and the ones below it with the same affinity, then starts
			// LoginActivity in a new task; subclass onCreate code still runs after this returns.
			finishAffinity();
			Log.d("KaiPing",getLocalClassName()+"试图要恢复");
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
    }
}

@Override
public void setContentView(int layoutResID) {
	// The layout must contain home, back and menu, or the setOnClickListener calls below throw
	// NullPointerException.
	super.setContentView(layoutResID);
	homeView = findViewById(R.id.home);
	backView = findViewById(R.id.back);
	menuView = findViewById(R.id.menu);
	bottomBarView = findViewById(R.id.layout_bottom_menu_bar);
	
	homeView.setOnClickListener(new home_ClickListener());	
	backView.setOnClickListener(new back_ClickListener());
	menuView.setOnClickListener(new menu_ClickListener());
}

@Override
protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	if(outState != null){
		// Marks any saved state as an abnormal open for the next onCreate.
		outState.putBoolean("bNormalOpen",false);
	}
}

@Override
protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
	try {
		super.onRestoreInstanceState(savedInstanceState);

		// Errors while restoring are logged and swallowed so that restoring cannot crash the
		// activity.
		savedInstanceState.setClassLoader(getClass().getClassLoader());
	}catch (Exception e1){
		e1.printStackTrace();
	}
	Log.d("InitAd",getLocalClassName()+" onRestoreInstanceState");
}

/**
 * Valid only after setContentView; before that, bottomBarView is null.
 */
public void setBottomBarVisible(int visibility)
{
	bottomBarView.setVisibility(visibility);
}

public void setHomeVisible(int visibility){
	homeView.setVisibility(visibility);
}

public void setBackVisible(int visibility){
	backView.setVisibility(visibility);
}

public void showMenuButton(){
	menuView.setVisibility(View.VISIBLE);
}


private class home_ClickListener implements View.OnClickListener{
	@Override
	public void onClick(View v) {
		// REORDER_TO_FRONT brings an existing home activity forward instead of stacking a new one,
		// and this screen then closes.
		Intent intent = new Intent(BaseExpandableListActivity.this, NewHomePageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		BaseExpandableListActivity.this.finish();
	}
}

private class back_ClickListener implements View.OnClickListener{
	@Override
	public void onClick(View v) {
		BaseExpandableListActivity.this.finish();
	}
}

private class menu_ClickListener implements View.OnClickListener{
	@Override
	public void onClick(View v) {
		BaseExpandableListActivity.this.openOptionsMenu();
	}	
}

@Override
protected void attachBaseContext(Context newBase) {
	super.attachBaseContext(newBase);
	if(newBase != null){
		Context context = newBase;

		// The base context's configuration is reused with only fontScale replaced;
		// applyOverrideConfiguration must run before getResources is first called.
		Configuration overrideConfiguration = context.getResources().getConfiguration();
		float fontScale = CommonFunctions.appFontScale;
		overrideConfiguration.fontScale = fontScale;
		applyOverrideConfiguration(overrideConfiguration);
	}
}

}
