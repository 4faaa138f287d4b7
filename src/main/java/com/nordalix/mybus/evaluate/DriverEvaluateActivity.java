/*
 * Hosts one driver-evaluation fragment. onCreate reads the driver entity and route name from the
 * launching intent, finishes at once if the entity is absent, and otherwise adds the fragment into
 * the frame layout. Both the back key and the close icon just finish the activity, and onDestroy
 * removes the fragment it added.
 */
package com.nordalix.mybus.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.MyFragmentActivity;

public class DriverEvaluateActivity extends MyFragmentActivity {
	private EvaluateAllEntitys.DriverBaseInfoEntity driverBaseInfoEntity = null;
	private String routeName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the base class flags an abnormal open, setup stops here; onDestroy checks the same
		// flag and then skips fragment removal.
		if(!bNormalOpen){
			Log.d("InitAd", getLocalClassName() + "不再往下走");
			return;
		}
		setContentView(R.layout.activity_driver_evaluate);

		Intent getIntent = getIntent();
		driverBaseInfoEntity = (EvaluateAllEntitys.DriverBaseInfoEntity) getIntent.getSerializableExtra("DriverEvaluateEntity");
		routeName = getIntent.getStringExtra("routeName");

		// Without the entity no fragment is added; the activity closes instead.
		if(driverBaseInfoEntity == null){
			finish();
			return;
		}

		addFragment();

		((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private DriverStartEvaluateFragment driverStartEvaluateFragment;
	private void addFragment(){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		driverStartEvaluateFragment = DriverStartEvaluateFragment.newInstance(driverBaseInfoEntity, true, routeName);
		ft.add(R.id.frameLayout, driverStartEvaluateFragment);
		// Allowing state loss lets the commit run even after state was saved, at the risk of the
		// addition not surviving a restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handled like the close icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(!bNormalOpen)
			return;

		// Any exception during removal is only printed, so destruction still completes.
		try {
			if(driverStartEvaluateFragment != null) {
				FragmentManager fm = getSupportFragmentManager();
				final FragmentTransaction ft = fm.beginTransaction();
				ft.remove(driverStartEvaluateFragment);
				ft.commitAllowingStateLoss();
				driverStartEvaluateFragment = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
