/*
 * Lists the entries of the "StringArray" intent extra that contain the "InputText" extra, ignoring
 * case, and hands the tapped entry back to the caller as the "TextSelected" extra with RESULT_OK.
 * onCreate reads the extras and builds the row maps through getMatchedTexts, which also counts the
 * matches into the count field. The title is set only after that, so it can show the count. The
 * click listener then reads the raw entry from the tapped row's map.
 */
package com.nordalix.mybus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.MySimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationSelectorActivity  extends BaseActivity {
	private String tips = "";
	private String inputText = "";
	private ListView listView = null;

	private int count = 0;
	
	private String []srcStringArray;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textselector);
		
		// On a failed environment check the activity closes before any view or extra is touched.
		if(CommonFunctions.checkEnvData(this) == false){
			finish();
			return;
		}
		
		setTopBarVisible(View.GONE);
		
		listView = (ListView)findViewById(R.id.textLV);
		setOnListViewItemClickListener();

		Intent intent = getIntent();
		tips = intent.getStringExtra("Tips");
		inputText = intent.getStringExtra("InputText");
	    srcStringArray = intent.getStringArrayExtra("StringArray");

		List<Map<String, Object>> list = getMatchedTexts(inputText, srcStringArray);

		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		MySimpleAdapter listItemAdapter = new MySimpleAdapter(this,
				list,// 数据源
				R.layout.icon_text_icon_item,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "LeftIcon","TextTips" },
				// ListItem中对应的控件ID
				new int[] { R.id.icon_list_btn_left, R.id.itemInfo }
				);

		// 添加并且显示
		listView.setAdapter(listItemAdapter);

		TextView tvTitle = (TextView)findViewById(R.id.title);
		
		tvTitle.setText(tips + " " + inputText + " 共有" + count + "个选择");		
	}
	
	/**
	 * Returns an empty list when strArray is null, in which case the title shows 0. Otherwise
	 * pattern must be non-null, since it is upper-cased for every entry.
	 */
	private List<Map<String, Object>> getMatchedTexts(String pattern, String [] strArray){
		// 生成动态数组，加入数据
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		if(strArray == null)
			return list;
		
		for (int i = 0; i < strArray.length; i++){
			// An empty pattern matches every entry. For example, pattern "road" and entry "Park
			// Road" both upper-case to a contained "ROAD", so the row reads "1:  Park Road".
			if(strArray[i].toUpperCase().contains(pattern.toUpperCase())){
				count ++;
				String tipString = count + ":  " + strArray[i];
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("TextTips", tipString);
				// The unnumbered entry is kept under "Text" so the click handler can return it
				// without the "n:  " prefix shown in "TextTips".
				map.put("Text", strArray[i]);
				map.put("LeftIcon", R.drawable.busstation_normal);
	
				list.add(map);
			}
		}
		
		return list;
	}

	private void setOnListViewItemClickListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The item is the same map built in getMatchedTexts, and only its "Text" value is
				// read.
				HashMap<String, String> map = (HashMap<String, String>)listView.getItemAtPosition(position);
				String selectedTextString = map.get("Text");

				Intent intent = new Intent(); 
				intent.putExtra("TextSelected", selectedTextString);
				
				setResult(RESULT_OK, intent);
				
				// 关闭Activity
				finish();		
			}
			
		});

	}
}
