/*
 * Edits two distance-alert settings held in static CommonFunctions fields: a threshold in
 * kilometres and an alert mode picked from a spinner. A mode change is saved through PreParam.Save
 * as soon as it is selected, while the distance is saved only when the OK button is pressed. Each
 * saved change also resets MapSearchActivity.preAlertBusNumber to "-1".
 */
package com.nordalix.mybus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.PlayRingAlert;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.mapsearch.MapSearchActivity;

public class DistantAlertSettingActivity extends BaseActivity {
    private EditText et = null;
    private Button button = null;
    private Spinner alertModeSpinner = null;

	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.distantalert_setting);

	        // If the environment check fails, the screen closes before any widget is wired.
	        if (!CommonFunctions.checkEnvData(this)) {
	            finish();
	            return;
	        }
	        
	        setTopBarVisible(View.GONE);
	        ImageView iv = (ImageView) findViewById(R.id.title_icon);
	        iv.setImageDrawable(getResources().getDrawable(
	                android.R.drawable.ic_menu_myplaces));

	        TextView tv = (TextView) findViewById(R.id.title);
	        tv.setText("设置提醒距离");
	        
	        setAlertModeSpinner();
	        et = (EditText) findViewById(R.id.rtime_distant_km);
	        et.setText(CommonFunctions.distantAlert + "");

	        button = (Button) findViewById(R.id.rtime_distant_ok);
	        button.setOnClickListener(new saveButton_ClickListener());
	    }
	  private void setAlertModeSpinner(){
		 alertModeSpinner = (Spinner)findViewById(R.id.alert_mode);
		 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				 this,R.array.alertmode, android.R.layout.simple_spinner_item);
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 alertModeSpinner.setAdapter(adapter);
		 // The spinner still reports this initial selection once laid out, which is why
		 // onItemSelected compares against the stored mode before saving.
		 alertModeSpinner.setSelection(CommonFunctions.distant_alert_mode);
		 alertModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spinner = (Spinner) parent;
				// For an ArrayAdapter the item id equals the position, so index is the 0-based row
				// in R.array.alertmode.
				int  index = Integer.parseInt(spinner.getSelectedItemId()+"");
				if(index != CommonFunctions.distant_alert_mode){
                    MapSearchActivity.preAlertBusNumber = "-1";
					CommonFunctions.distant_alert_mode  = index;
					// Entering mode 3 also stops any ringing alert immediately.
					if(CommonFunctions.distant_alert_mode==3)//模式为3时强制停止铃声报警
						PlayRingAlert.stopAlerting();
					PreParam.Save(DistantAlertSettingActivity.this);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		 
	  }
	private class saveButton_ClickListener implements View.OnClickListener
	  {
	    public void onClick(View view)
	    {
	      String edit_txt = et.getText().toString().trim();
	      try
	      {
	    	// The typed text is parsed, passed through getDoubleStr with 1 and parsed again; empty
	    	// or non-numeric text throws NumberFormatException, which the catch turns into an
	    	// error toast with nothing saved.
	    	Double d = Double.valueOf(CommonFunctions.getDoubleStr(Double
					.valueOf(edit_txt),1));
	        showToast("提醒距离设置为：" + d + "公里");
	        CommonFunctions.distantAlert = d;
	        PreParam.Save(DistantAlertSettingActivity.this);
	        // Resetting this marker happens only after a successful save.
	        MapSearchActivity.preAlertBusNumber = "-1";
	      } catch (Exception e) {
	      	showToast("提醒距离设置不正确");
	      }

	    }
	  }
}
