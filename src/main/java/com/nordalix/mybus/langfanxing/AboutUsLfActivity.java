/*
 * Shows the about-us page with two tappable agreement links, each opening AboutUsWebviewActivity
 * on a bundled asset page. onCreate inflates the layout, then initView finds the views and hides
 * the base bars, then initData sets the link text and attaches listeners. That order matters
 * because initData uses the views that initView found. The back icon has its own listener that
 * finishes, while the two links share the activity's onClick.
 */
package com.nordalix.mybus.langfanxing;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.AboutUsWebviewActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.newhomepage.CoreStatusBar;

public class AboutUsLfActivity extends BaseActivity implements View.OnClickListener {
    private ImageView code_back;
    private TextView tv_User_Agreement,tv_Law_Agreement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_about_us_lf);
        initView();
        initData();
    }

    private void initView(){
        setBottomBarVisible(View.GONE);
        setView_toplineVisible(View.GONE);
        CoreStatusBar.setStatusBarColor(this,getResources().getColor(R.color.white));
        code_back=findViewById(R.id.code_back);
        tv_User_Agreement=findViewById(R.id.tv_User_Agreement);
        tv_Law_Agreement=findViewById(R.id.tv_Law_Agreement);
    }

    private void initData(){
        // The app name is spliced into the orange link text, so it reads as 《app name用户协议》.
        // Html.fromHtml turns the font tag into a colour span.
        tv_User_Agreement.setText(Html.fromHtml("<font color='#F4440E'>《"+getResources().getString(R.string.app_name)+"用户协议》</font>"));
        // Starts with 、 so it reads as the second item after the user agreement link.
        tv_Law_Agreement.setText(Html.fromHtml("<font color='#F4440E'>、《隐私政策》</font>"));
        tv_User_Agreement.setOnClickListener(this);
        tv_Law_Agreement.setOnClickListener(this);
        code_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both branches send the same two extras, title and url, to AboutUsWebviewActivity. Clicks
        // on ids not listed here do nothing.
        switch (v.getId()){
            case R.id.tv_Law_Agreement:
                Intent Yszc=new Intent(AboutUsLfActivity.this,AboutUsWebviewActivity.class);
                Yszc.putExtra("title","隐私政策");
                Yszc.putExtra("url","file:////android_asset/privacy_lf.html");
                startActivity(Yszc);
                break;
            case R.id.tv_User_Agreement:
                Intent Yhxy=new Intent(AboutUsLfActivity.this,AboutUsWebviewActivity.class);
                Yhxy.putExtra("title","用户协议");
                Yhxy.putExtra("url","file:////android_asset/law_lf.html");
                startActivity(Yhxy);
                break;
        }
    }
}
