/*
 * Shows the ticket for one instant bus order. onCreate reads the order passed in the intent under
 * "order", and getOrderDetails asks the server for its details. Both the request and the reply are
 * DES-wrapped; the reply callback decodes the details and then switches to the UI thread to fill
 * in the route, time, bus number, rider count and a QR code image. If the intent carries no order,
 * the screen stays empty.
 */
package com.nordalix.mybus.instantBus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.entity.DecryptBaseEntity;
import com.nordalix.mybus.entity.InstanBusOrderEntity;
import com.nordalix.mybus.entity.InstantOrderDetails;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

import net.glxn.qrgen.android.QRCode;

import java.util.HashMap;
import java.util.Map;

/*-
 * @类描述：即时班车的车票: 订单的乘车码, 上车时给司机扫
 */
public class TicketCodeActivity extends BaseActivity {

    private ImageView iv_ticket_code;
    /**
     * Filled only from a successful details reply; until then they show whatever the layout sets.
     */
    private TextView tv_start, tv_over, tv_bus_time, tv_bus_num, tv_total_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_code_instant);
        setTitle("车票");
        showOnlyExit();
        iv_ticket_code = findViewById(R.id.iv_ticket_code);
        tv_start = findViewById(R.id.tv_start);
        tv_over = findViewById(R.id.tv_over);
        tv_bus_time = findViewById(R.id.tv_bus_time);
        tv_bus_num = findViewById(R.id.tv_bus_num);
        tv_total_num = findViewById(R.id.tv_total_num);
        InstanBusOrderEntity order = (InstanBusOrderEntity) getIntent().getSerializableExtra("order");
        // Without an order there is no id to look up, so nothing is requested.
        if (order != null) {
            getOrderDetails(order.getOrderId());
        }
    }

    private void getOrderDetails(String orderId) {
        Map<String, Object> map = new HashMap<>();
        // Both the parameter names and their values are encrypted with encryptIB, so the server
        // receives only encrypted keys.
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(DesCbcUtil.encryptIB("orderId"), DesCbcUtil.encryptIB(orderId));
        OkHttpUtils.getInstance().getDataFromePostMap(UrlAddress.ORDERDETAILS_URL, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String data) {
                // A null or empty body is ignored without any message.
                if (StringUtils.isNotEmpty(data)) {
                    DecryptBaseEntity result = new Gson().fromJson(data, DecryptBaseEntity.class);
                    // A result of 1 means success. The payload in data is itself encrypted, so it
                    // is decrypted before the second Gson pass.
                    if (result != null && result.getResult() == 1) {
                        final InstantOrderDetails details = new Gson().fromJson(DesCbcUtil.decryptDES_IB(result.getData()), InstantOrderDetails.class);
                        // Views may only be changed on the main thread, so the update is posted
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_start.setText(details.getStartPoint());
                                tv_over.setText(details.getEndPoint());
                                tv_bus_time.setText(details.getDepartTime());
                                tv_bus_num.setText(details.getBusNum());
                                // For a rideNum of 3 this reads "共 3 人".
                                tv_total_num.setText("共 " + details.getRideNum() + " 人");
                                if (StringUtils.isNotEmpty(details.getQRcode())) {
                                    // Encodes the code string as a 600 by 600 pixel QR bitmap; an
                                    // empty code leaves the image unset.
                                    Bitmap code = QRCode.from(details.getQRcode()).withSize(600, 600).bitmap();
                                    iv_ticket_code.setImageBitmap(code);
                                }
                            }
                        });
                    } else if (result != null) {
                        // Any other result code shows the server's message.
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Transport failures show a fixed text instead of a server message.
                showToast("网络连接失败");
            }
        });
    }
}
