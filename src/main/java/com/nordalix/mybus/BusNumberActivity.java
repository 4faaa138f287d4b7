/*
 * Screen where the user types a vehicle number and searches for it. A search trims and upper-cases
 * the input, saves it to BusNumber-type history and opens RTimeActivity with "SearchedBusNumber".
 * Searches start from the editor action, the OK button, a tapped history item, or a
 * HistorySelectorActivity result with Flag 1. A static instance reference is set in onCreate and
 * cleared in onDestroy so other code can call showInHomeTab. In home-tab mode the back button is
 * hidden and key presses bypass the base handling.
 */
package com.nordalix.mybus;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IHistoryItemHandler;
import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.history.HistorySelectorActivity;
import com.nordalix.mybus.utils.Utils_2;

public class BusNumberActivity extends BaseActivity implements IHistoryItemHandler {

	private Button okButton = null; // 确定

	private AutoCompleteTextView busNumberET = null; // 车号

	private View delAllHistoryItems;

	/**
	 * The initial true is overwritten in onCreate by the intent extra, which defaults to false.
	 */
	private boolean ifShowInHomeTab = true;//是否在首页显示

	/**
	 * Null after onDestroy, so callers must check before using it.
	 */
	public static BusNumberActivity busNumberActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busnumberparam);
		busNumberActivity = this;
		ifShowInHomeTab = getIntent().getBooleanExtra("ifShowInHomeTab", false);
		if(ifShowInHomeTab) {
			showOnlyExit();
			setHomeMenuVisibility(false);
			setBackVisible(View.INVISIBLE);
		}
		// When the environment check fails the activity finishes before any view is looked up, so
		// the view fields stay null.
		if (!CommonFunctions.checkEnvData(BusNumberActivity.this)) {
			this.finish();
			return;
		}

		// Keyboard forced visible. onStop hides it again when leaving.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		busNumberET = (AutoCompleteTextView) findViewById(R.id.busNumber);
		setFocusView(busNumberET, true);

		((TextView) findViewById(R.id.BusNumberSample)).setText(CommonFunctions.BusNumberSample);

		// No prefill for the com.nordalix.mybuslf package.
		if (!getApplication().getPackageName().equals("com.nordalix.mybuslf")) {
			// Prefills the last entered number from CommonFunctions.PreBusNumber.
			busNumberET.setText(CommonFunctions.PreBusNumber);
		}
		setCursorLastPos(busNumberET);

		// Any editor action, not only a specific IME action id, starts a search and is consumed.
		busNumberET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				BeginSearch();
				return true;
			}

		});

		busNumberET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}

		});

		busNumberET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoInputmethod(BusNumberActivity.this, busNumberET);
			}
		});

		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setOnClickListener(new okButton_ClickListener());

		CommonFunctions.getDisplayMetrics(BusNumberActivity.this);

		history_listView = (ListView) findViewById(R.id.textLV);
		// Restricts the history list and long-click handling, both inherited from BaseActivity, to
		// BusNumber entries.
		historytype = new int[] { HistoryHandler.BusNumber };
		setOnHistoryItemLongClickListener();

		delAllHistoryItems = findViewById(R.id.btn_del_history);
		delAllHistoryItems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delAllHistoryItemsDialog();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Layout adjustments are best-effort; any exception is swallowed.
		try {
			LinearLayout ll_history = (LinearLayout) findViewById(R.id.ll_history);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_history.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			ll_history.setLayoutParams(params);
			findViewById(R.id.total_history_view).setBackgroundResource(R.color.white);
		} catch (Exception e) {}
	}

	private class historyButton_ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			openHistoryListActivity();
		}

	}

	public void historyItemHandle(HistoryItem hi) {
		// When Utils_2.doubleClick(300L) returns true the tap is ignored.
		if(Utils_2.doubleClick(300L)){
			return;
		}
		if (hi != null) {
			busNumberET.setText(hi.getParam1());
			setCursorLastPos(busNumberET);
			BeginSearch();
		}
	}

	private class okButton_ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			BeginSearch();
		}

	}

	private void openHistoryListActivity() {
		// The selector opens only when history has entries. Request code 0 is matched in
		// onActivityResult.
		int count = HistoryHandler.getHistoryVector(BusNumberActivity.this, historytype).getHistoryVector().size();
		if (count > 0) {
			Intent i = new Intent();
			i.setClass(BusNumberActivity.this, HistorySelectorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Title", getResources().getString(R.string.busnumber) + "的历史记录");
			bundle.putInt("HistoryType", HistoryHandler.BusNumber);
			i.putExtras(bundle);
			startActivityForResult(i, 0);
		} else
			showToast("没有历史记录");
	}

	private void BeginSearch() {
		// Example: " k12a " becomes "K12A". Only leading and trailing spaces are removed, and the
		// result is checked for emptiness afterwards.
		String busnumber = busNumberET.getText().toString().trim().toUpperCase();
		if (busnumber.equals("")) {
			showToast("请输入车号");
			return;
		}

		HistoryItem hi = new HistoryItem();
		hi.setParam1(busnumber);
		hi.setType(HistoryHandler.BusNumber);
		HistoryHandler.setHistoryItem(BusNumberActivity.this, hi);

		Intent i = new Intent();
		i.putExtra("SearchedBusNumber", busnumber);
		// If RTimeActivity is already on the stack, activities above it are cleared and it
		// receives the new number.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setClass(BusNumberActivity.this, RTimeActivity.class);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent results) {
		// The selector returns the chosen HistoryItem as serialized bytes. Flag 1 searches
		// immediately; any other flag only fills the field.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = results.getExtras();
				byte[] bytes = bundle.getByteArray("HistoryItem");
				HistoryItem hi = HistoryItem.deserialize(bytes);
				int intFlag = bundle.getInt("Flag");
				busNumberET.setText(hi.getParam1());
				if (intFlag == 1)
					BeginSearch();
			}
		}
		super.onActivityResult(requestCode, resultCode, results);
	}

	@Override
	public void getVoiceSpeakInput(String text) {
		try {
			// Errors from voice input are swallowed.
			busNumberET.setText(text.trim());
			super.getVoiceSpeakInput(text);
		} catch (Exception e) {}
	}

	//重写按键动作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In home-tab mode this returns false without calling BaseActivity's key handling.
		if(ifShowInHomeTab) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Applies the same home-tab setup as onCreate to an instance that already exists.
	 */
	public void showInHomeTab() {
		ifShowInHomeTab = true;
		showOnlyExit();
		setHomeMenuVisibility(false);
		setBackVisible(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		busNumberActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		hideKeyboard(this,busNumberET);
	}
}
