/*
 * Contact screen with four tappable rows. Two rows open the dialer with the number shown in their
 * TextView, one copies the wxgzh text to the clipboard, and one opens AboutUsWebviewActivity with
 * the official title and URL from resources. On the first window focus it loads the big ad of type
 * "22" into frameLayout_ad, or the small ad of type "16" when that returns null. Click handling
 * catches and prints any exception.
 */
package com.nordalix.mybus;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;

public class CallUsActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_us);
        context = this;
        initComponents();
    }

    private void initComponents() {
        initLinearLayout();
        initTextView();
        initImageView();
    }

    private LinearLayout bus_kefu;
    private LinearLayout bus_jszc;
    private LinearLayout bus_weixingzh;
    private LinearLayout bus_guanfangwangzhan;
    private void initLinearLayout(){
        bus_kefu = (LinearLayout) findViewById(R.id.bus_kefu);
        bus_jszc = (LinearLayout) findViewById(R.id.bus_jszc);
        bus_weixingzh = (LinearLayout) findViewById(R.id.bus_weixingzh);
        bus_guanfangwangzhan = (LinearLayout) findViewById(R.id.bus_guanfangwangzhan);
        bus_kefu.setOnClickListener(this);
        bus_jszc.setOnClickListener(this);
        bus_weixingzh.setOnClickListener(this);
        bus_guanfangwangzhan.setOnClickListener(this);
    }

    private void initImageView() {
        ImageView imageView = (ImageView) findViewById(R.id.menu);
        imageView.setVisibility(View.INVISIBLE);
    }

    private TextView gjkf;
    private TextView jszc;
    private TextView gfwz;
    private TextView wxgzh;
    private void initTextView() {
        // The header title is set in code and the menu icon is hidden, since this screen has no
        // menu.
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("联系我们");
        gjkf = (TextView) findViewById(R.id.gjkf);
        jszc = (TextView) findViewById(R.id.jszc);
        gfwz = (TextView) findViewById(R.id.gfwz);
        wxgzh = (TextView) findViewById(R.id.wxgzh);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // bFirstEnter is cleared so ads load only once, at the first focus gain rather than in
        // onCreate.
        if (bFirstEnter) {
            bFirstEnter = false;
            // 没有大图广告时显示小图广告
            if (initBigAdByTypeLocal("联系我们大图", R.id.frameLayout_ad, false, "22") == null){
                initSmallAdByTypeLocal("联系我们小图", R.id.frameLayout_ad, false, "16");
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.bus_kefu:
                    callPhone(gjkf);
                    break;
                case R.id.bus_jszc:
                    callPhone(jszc);
                    break;
                case R.id.bus_weixingzh:
                    copyContent();
                    break;
                case R.id.bus_guanfangwangzhan:
                    //进入官方网页
                    toWebviewActivity();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toWebviewActivity(){
        Intent nIntent = new Intent(context, AboutUsWebviewActivity.class);
        nIntent.putExtra("title", getResources().getString(R.string.official));
        nIntent.putExtra("url", getResources().getString(R.string.official_web));
        startActivity(nIntent);
    }

    private void copyContent(){
        try{
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever text the wxgzh view currently shows, so changing the layout text
            // changes what is copied.
            cmb.setText(wxgzh.getText());
            showToast("内容已复制");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void callPhone(TextView phone){
        try{
            String toPhone = phone.getText().toString().trim();
            // ACTION_DIAL only prefills the dialer and places no call. The number is the view's
            // text trimmed at both ends.
            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + toPhone));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
