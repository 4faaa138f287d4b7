/*
 * Screen that shows a title and a text body, both chosen by the starting Intent, with a back
 * button that closes it. The body comes from CommonFunctions.ReadLawServiceFile, which is given
 * the url extra.
 */
package com.nordalix.mybus.langfanxing;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.newhomepage.CoreStatusBar;

/**
 * 协议文本页：标题（title）和 assets 中的文本文件（url）由调用方传入
 */
public class TxtActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt);
        // Hides the bottom bar and top line inherited from BaseActivity, so only this layout's own
        // header shows.
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this, getResources().getColor(R.color.white));
        ImageView code_back = (ImageView) findViewById(R.id.code_back);
        TextView tv_txt_title = (TextView) findViewById(R.id.tv_txt_title);
        TextView tv_txt = (TextView) findViewById(R.id.tv_txt);
        // A missing title extra gives null, which TextView.setText shows as empty text.
        tv_txt_title.setText(getIntent().getStringExtra("title"));
        // The url extra is passed on unchanged; what happens when it is missing depends on
        // ReadLawServiceFile.
        tv_txt.setText(CommonFunctions.ReadLawServiceFile(this, getIntent().getStringExtra("url")));
        code_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
