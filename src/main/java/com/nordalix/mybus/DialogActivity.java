/*
 * Shows a dialog-styled screen whose title, message, button labels, checkbox text and visibility,
 * and an integer flag all come from intent extras. A press on either button is reported to the
 * static callback with the checkbox state, true, the flag and null, and then the screen closes.
 * The callback must be assigned before this activity is started.
 */
package com.nordalix.mybus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.MyActivity;

public class DialogActivity extends MyActivity implements
        View.OnClickListener{
    private TextView title = null;
    private TextView message = null;
    private TextView positiveButton = null;
    private TextView negativeButton = null;
    private CheckBox cb = null;
    /**
     * Passed back unchanged so the caller can tell which request the answer belongs to; 0 when the
     * extra is absent.
     */
    public int flag = 0;
    public static IDialogActivityCallBack dialogActivityCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // When the inherited bNormalOpen is false, no layout is set and no listener is attached.
        if(!bNormalOpen){
            Log.d("InitAd",getLocalClassName()+"不再往下走");
            return;
        }
        setContentView(R.layout.dialog);

        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);

        positiveButton = (TextView) findViewById(R.id.positiveButton);
        negativeButton = (TextView) findViewById(R.id.negativeButton);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        Intent intent = getIntent();
        String titleStr = intent.getStringExtra("title");
        String messageStr = intent.getStringExtra("message");
        String positiveButtonStr = intent.getStringExtra("positiveButton");
        String negativeButtonStr = intent.getStringExtra("negativeButton");
        flag = intent.getIntExtra("flag", 0);
        // Defaults to GONE, so the checkbox is hidden unless the caller asks for it.
        int checkBoxVisibility = intent.getIntExtra("checkBoxVisibility", View.GONE);
        String checkBoxMsg = intent.getStringExtra("checkBoxMsg");
        cb = (CheckBox) findViewById(R.id.checkBox1);
        cb.setText(checkBoxMsg);
        cb.setVisibility(checkBoxVisibility);
        // A checkbox click reaches onClick but matches neither button id, so it only toggles the
        // box.
        cb.setOnClickListener(this);

        title.setText(titleStr);
        message.setText(messageStr);
        positiveButton.setText(positiveButtonStr);
        negativeButton.setText(negativeButtonStr);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.positiveButton) {
            dialogActivityCallBack.onClickPositiveButton(cb.isChecked(),
                    true,flag,null);
            finish();
        } else if (v.getId() == R.id.negativeButton) {
            dialogActivityCallBack.onClickNegativeButton(cb.isChecked(),
                    true,flag,null);
            finish();
        }
    }
}
