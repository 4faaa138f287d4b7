/*
 * Shows a scrollable text page whose title and source file name come from the launching Intent's
 * "title" and "fileName" extras. onCreate must call initData before initComponents, which puts the
 * title in the header. It must call setContent after initComponents, which finds content_tv. The
 * text comes from CommonFunctions.ReadLawServiceFile.
 */
package com.nordalix.mybus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;

/**
 * 法律服务页面
 * 
 */
public class LawServiceActivity extends BaseActivity{

	private String title = "";
	private Context context;
	private String fileName = "";
	private TextView content_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_law_service);
		
		context = this;
		
		//初始化表头数据
		initData();
		
		//初始化组件
		initComponents();
		
		//设置内容
		setContent();
	}

	
	
	/**
	 * 初始化组件
	 */
	private void initComponents() {
		initTextview();
	}



	private void initImageview() {
		
	}



	private void initTextview() {
		((ImageView) findViewById(R.id.menu)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title)).setText(title);
        content_tv = (TextView) findViewById(R.id.content);
        // ScrollingMovementMethod lets the TextView scroll long text itself, without an enclosing
        // scroll view.
        content_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Keeps the scrollbar visible, so readers can see that the text is longer than the view.
        content_tv.setScrollbarFadingEnabled(false);
	}



	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, replacing the empty-string
		// default.
		title = intent.getStringExtra("title");
		fileName = intent.getStringExtra("fileName");
	}
	
	//设置内容
	private void setContent() {
		String content = CommonFunctions.ReadLawServiceFile(context,fileName);//读取法律服务内容
		content_tv.setText(content);
	}
}
