/*
 * Changes only click handling. The edit button opens OfficialCarAddPerInvoiceActivity with type 1
 * and closes this page, and every other click goes to the parent.
 */
package com.nordalix.mybus.gongwuyongche;

import android.content.Intent;
import android.view.View;

import com.nordalix.mybus.R;

/**
 * 个人发票抬头: 与单位抬头同样显示和删除, 修改时打开个人抬头的编辑页
 */
public class OfficialCarInvoicePerInfoActivity extends OfficialCarInvoiceInfoActivity {

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_edit) {
			Intent intent = new Intent(this, OfficialCarAddPerInvoiceActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		} else {
			super.onClick(v);
		}
	}
}
