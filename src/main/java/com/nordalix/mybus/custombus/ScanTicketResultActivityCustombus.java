/*
 * Shows the confirmation screen after a custom bus ticket is scanned. onCreate sets the layout and
 * then calls init, which binds the views and reads the trip details passed in as Intent string
 * extras. It hides the route, price, passenger and car number rows when their extras are empty,
 * stamps the current time, and plays a confirmation sound when a passenger count was passed. Both
 * the finish button and the back key open the custom bus UI through MaintTabUtil and then close
 * this screen.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordalix.mybus.R;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.utils.MediaPlayerUtil;
import com.nordalix.mybus.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScanTicketResultActivityCustombus extends BaseActivityCustomBusNew {
    private ImageView img_true;
    private TextView tv_1;
    private TextView tv_tip;
    private TextView tv_peopelnum;
    private TextView tv_time;
    private TextView tv_people;
    private TextView tv_name;
    private RelativeLayout rl_price;
    private TextView tv_ticket_price;
    private View rl_round_name;
    private TextView tv_round_name;
    private String routeName = "";
    private TextView tv_startstation;
    private TextView tv_endstation;
    private View view_paolple;
    private View view_car_num;
    private TextView tv_car_num;
    private View tv_over;

    /**
     * Must run after setContentView, because every findViewById here looks up views in that
     * layout.
     */
    public void init() {
        view_paolple = findViewById(R.id.view_paolple);
        img_true = findViewById(R.id.img_true);
        Glide.with(this).load(R.drawable.scantrue).into(img_true);
        tv_tip = findViewById(R.id.tv_tip);
        tv_peopelnum = findViewById(R.id.tv_zonghe_peopelnum);
        tv_1 = findViewById(R.id.tv_1);
        tv_time = findViewById(R.id.tv_time);
        tv_people = findViewById(R.id.tv_people);
        tv_name = findViewById(R.id.tv_name);
        rl_round_name = findViewById(R.id.rl_round_name);
        tv_round_name = findViewById(R.id.tv_round_name);
        tv_startstation = findViewById(R.id.tv_startstation);
        tv_endstation = findViewById(R.id.tv_endstation);
        tv_ticket_price = findViewById(R.id.tv_ticket_price);
        rl_price = findViewById(R.id.rl_price);
        view_car_num = findViewById(R.id.view_car_num);
        tv_car_num = findViewById(R.id.tv_car_num);
        tv_over = findViewById(R.id.tv_over);

        setBottomBarVisible(View.GONE);
        String tv_peopelnum1 = getIntent().getStringExtra("tv_peopelnum");
        String tv_name1 = getIntent().getStringExtra("tv_name");
        String tv_startstation1 = getIntent().getStringExtra("tv_startstation");
        String tv_endstation1 = getIntent().getStringExtra("tv_endstation");
        String tv_people1 = getIntent().getStringExtra("tv_people");
        String ticketPrice = getIntent().getStringExtra("ticketPrice");
        // Overwrites the field's empty default with the extra, so the check below sees whatever
        // the caller passed.
        routeName = getIntent().getStringExtra("routeName");
        String carNum = getIntent().getStringExtra("carNum");


        if (StringUtils.isNotEmpty(routeName)) {
            rl_round_name.setVisibility(View.VISIBLE);
            tv_round_name.setText(routeName);
        } else {
            rl_round_name.setVisibility(View.GONE);
        }

        // Only the container row is hidden; tv_people is still set below with the same empty
        // value.
        if (tv_people1 == null || "".equals(tv_people1)) {
            view_paolple.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(ticketPrice)) {
            rl_price.setVisibility(View.GONE);
        } else {
            rl_price.setVisibility(View.VISIBLE);
            // The price is wrapped in red bold HTML and followed by the currency unit, so an extra
            // of "12" shows as a bold red 12 then 元.
            tv_ticket_price.setText(Html.fromHtml("<font color='#FF0000'><b>" + ticketPrice + "</b></font> 元"));
        }
        // The tip text ends with an open parenthesis so the count view that follows reads as part
        // of it. For example, an extra of "3" shows as 验票成功( then 3人, with tv_1 also shown. The
        // confirmation sound plays only in this branch.
        if (StringUtils.isNotEmpty(tv_peopelnum1)) {

            tv_tip.setText("验票成功(");
            tv_peopelnum.setText(tv_peopelnum1 + "人");
            tv_peopelnum.setVisibility(View.VISIBLE);
            tv_1.setVisibility(View.VISIBLE);
            // The sound is posted on the view's message queue with a 1000 ms delay, so it plays
            // one second after the screen is set up, on the UI thread.
            tv_tip.postDelayed(new Runnable() {

                @Override
                public void run() {
                    MediaPlayerUtil.playMusic(ScanTicketResultActivityCustombus.this, "verified_successfully.wav");

                }
            }, 1000);
        }

        Date curDate = new Date(); // 获取当前时间
        // The shown time is the device clock when the screen opens, in 24-hour form; it is not
        // passed in from the scan.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String Date = formato.format(curDate);

        tv_time.setText(Date);
        tv_name.setText(tv_name1);
        tv_startstation.setText(tv_startstation1);
        tv_endstation.setText(tv_endstation1);

        tv_people.setText(tv_people1);

        // The car number row is visible only when a car number was passed; the text is set either
        // way.
        view_car_num.setVisibility(!StringUtils.isEmpty(carNum) ? View.VISIBLE : View.GONE);

        tv_car_num.setText(carNum);
        tv_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaintTabUtil.openCustomBusUI(ScanTicketResultActivityCustombus.this);
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_scanticketresult_custombus);
        init();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key instead of passing it to the default handling, so back goes to the
        // custom bus UI the same way the finish button does.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            MaintTabUtil.openCustomBusUI(this);
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
