/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them pick one as the
 * default. getAddress builds a "list" request, DES-encodes it with StaticData.ENKEY, sends it
 * through Retrofit and RxJava, and on a result of "1" replaces both myAddressEntities and the
 * adapter contents. Each MyInfoHolder row reads the activity's myAddressEntities size and
 * defultAddress to draw its separator and its default marker. Tapping a row leads to
 * setDefaultAddress, which asks for confirmation, writes the choice to CommonfunForMycard and
 * closes the screen. Add and edit both open MyShippingAddressActivity, and the edit target is
 * handed over through a static field.
 */
package com.nordalix.mybus.myecard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.DesCbcUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyShippingAddressMainActivity extends MyCardBaseActivity implements View.OnClickListener{
    private TextView   tv_history, tv_bottom_menu_line;
    private RefreshRecyclerView mRecyclerView;
    private CardRecordAdapter cardRecordAdapter;
    private String type;
    /**
     * Holds the last list received from the server; holders read its size to find the last row, so
     * it is refilled before the adapter.
     */
    private List<MyAddressEntity> myAddressEntities = new ArrayList<>();
    private Button btn_add;
    /**
     * Address id of the current default, compared with each row's id to pick the marker icon; it
     * keeps its empty initial value unless CommonfunForMycard has a default with a non-null id.
     */
    private String defultAddress="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shippingaddress_main);
        init();
    }

    public void init(){
        showOnlyExit();
        showMenuButton(View.GONE);
        type = getIntent().getStringExtra("type");
        type = "1";
        // Both null checks are needed before the id can be read from the shared static default
        // address.
        if (null != CommonfunForMycard.defaultAddress && null != CommonfunForMycard.defaultAddress.getAddressId()){
            defultAddress = CommonfunForMycard.defaultAddress.getAddressId();
        }
        tv_bottom_menu_line =(TextView) findViewById(R.id.tv_bottom_menu_line);
        tv_bottom_menu_line.setVisibility(View.GONE);
        // The header's register text view is reused as an "Add" link, and both it and btn_add are
        // routed to onClick.
        tv_history = (TextView)findViewById(R.id.tv_register);
        tv_history.setVisibility(View.VISIBLE);
        tv_history.setText("添加");
        tv_history.setTextSize(14);
        tv_history.setTextColor(Color.parseColor("#272727"));
        tv_history.setOnClickListener(this);
        btn_add = (Button)findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        setTitle("收货地址");
        mRecyclerView = (RefreshRecyclerView)findViewById(R.id.recycler_view);
        cardRecordAdapter = new CardRecordAdapter(this);
        // Three ARGB colors that the refresh spinner cycles through.
        mRecyclerView.setSwipeRefreshColors(0xff437845, 0xffe44f98, 0xff2fac21);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(cardRecordAdapter);
        // The spinner starts hidden; the first load is started by onResume rather than by a swipe.
        mRecyclerView.dismissSwipeRefresh();
        // 添加刷新动作
        mRecyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                getAddress();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAddress();
    }

    @Override
    public void onClick(View v) {
        // The header link and the bottom button both open the editor with type "1"; the edit
        // action on a row uses "2".
        if (v.getId() == R.id.tv_register || v.getId() == R.id.btn_add){
            //添加收货地址
            Intent intent = new Intent(MyShippingAddressMainActivity.this,MyShippingAddressActivity.class);
            intent.putExtra("type","1");
            startActivity(intent);
        }
    }

    /**
     * Starts the request and returns at once; the list is updated later in onNext on the main
     * thread.
     */
    public void getAddress(){
        // initbody from the base class runs first, before the shared myRequsetBodyEntityNew is
        // given its token and data below.
        initbody();
        MyAddressRequestInfoEntity entity = new MyAddressRequestInfoEntity();
        entity.setOpType("list");
        // The request time is formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone.
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        entity.setCtime(formatter1.format(new Date()));

        myRequsetBodyEntityNew.setAccessToken(HttpProcessor.userToken);
        String des = null;
        // The entity is serialized with fastjson and DES-encoded with StaticData.ENKEY; if
        // encoding throws, des stays null and the request is still sent with null data.
        try {
            des = DesCbcUtil.encode(StaticData.ENKEY,JSON.toJSONString(entity));
        }catch (Exception e){
            e.printStackTrace();
        }
        myRequsetBodyEntityNew.setData(des);
        MyCardInferface myCardInferface = MyCardRetorfitUtil.getShippingAddressInstance().create(MyCardInferface.class);
        // The call runs and is unsubscribed on the io scheduler, while callbacks arrive on the
        // main thread, so the list, adapter and spinner are only touched from the UI thread.
        myCardInferface.getAddress(myRequsetBodyEntityNew).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MyAddressListEntity>() {
            @Override
            public void onCompleted() {
                System.out.print("asd");
                // The spinner is hidden on completion and also on error, so it is never left
                // showing when the request ends.
                mRecyclerView.dismissSwipeRefresh();
            }

            @Override
            public void onError(Throwable e) {
                System.out.print("asd");
                // Errors are not shown to the user, and the previous rows stay on screen.
                mRecyclerView.dismissSwipeRefresh();
            }

            @Override
            public void onNext(MyAddressListEntity myAddressListEntity) {
                // Only a non-null response with result "1" changes the list; any other result
                // leaves the current rows as they are.
                if (null != myAddressListEntity && "1".equals(myAddressListEntity.getResult())){
                    List<MyAddressEntity> addressEntities = new ArrayList<>();
                    Gson gson = new Gson();
                    // getData is parsed by Gson as an array of MyAddressEntity; a null parse
                    // result becomes an empty list, which clears the screen.
                    addressEntities = gson.fromJson(myAddressListEntity.getData(),new TypeToken<ArrayList<MyAddressEntity>>(){}.getType());
                    if (null == addressEntities){
                        addressEntities = new ArrayList<>();
                    }
                    try {
                        // Each entry records its index. With three addresses the positions are 0,
                        // 1 and 2, and MyInfoHolder compares each one with size - 1 = 2 so that
                        // only the third row hides its separator.
                        for (int i = 0 ; i < addressEntities.size(); i++){
                            addressEntities.get(i).setMypostion(i);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The backing list is replaced before the adapter is refilled, so holders see
                    // the new size when they bind.
                    myAddressEntities.clear();
                    myAddressEntities.addAll(addressEntities);
                    cardRecordAdapter.clear();
                    cardRecordAdapter.addAll(myAddressEntities);
                    // The list jumps back to the top after each reload.
                    mRecyclerView.getRecyclerView().scrollToPosition(0);
                }
            }
        });
    }

    /**
     * Row for one address; it reads the activity's type, defultAddress and myAddressEntities each
     * time it binds.
     */
    class MyInfoHolder extends MyBaseViewHolder<MyAddressEntity> {
        private TextView tv_address, tv_lin ;
        private ImageView img_defult;
        private View view_bianji;
        private TextView tv_name;
        private TextView tv_phone;

        public MyInfoHolder(ViewGroup viewGroup) {
            super(viewGroup, R.layout.item_mycard_address);
        }

        @Override
        public void setData(final MyAddressEntity entity) {
            super.setData(entity);
            // Province, city, district and street are joined directly, with no separator between
            // them.
            tv_address.setText(entity.getProvince()+entity.getCity()+entity.getDistrict()+entity.getAddress());
            tv_name.setText(entity.getReceiverName());
            tv_phone.setText(entity.getReceiverMobile());

            if (entity.getMypostion() == (myAddressEntities.size() -1)){
                tv_lin.setVisibility(View.GONE);
            }else {
                tv_lin.setVisibility(View.VISIBLE);
            }

            // The edit target travels through the static CommonfunForMycard.myAddressEntity, and
            // only the mode "2" is sent as an intent extra.
            view_bianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyShippingAddressMainActivity.this,MyShippingAddressActivity.class);
                    intent.putExtra("type","2");
                    CommonfunForMycard.myAddressEntity = entity;
                    MyShippingAddressMainActivity.this.startActivity(intent);
                }
            });

            // The row whose id matches defultAddress shows mycard_change_up, and every other row
            // shows mycard_change.
            if (defultAddress.equals(entity.getAddressId())){
                img_defult.setImageResource(R.drawable.mycard_change_up);
            }else {
                img_defult.setImageResource(R.drawable.mycard_change);
            }

            // With type "1" the marker is shown. Otherwise it is made invisible and its margins
            // are set to zero, and the cast requires its parent to be a RelativeLayout.
            if (null != type && "1".equals(type)){
                img_defult.setVisibility(View.VISIBLE);
            }else{
                img_defult.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img_defult.getLayoutParams(); //取控件当前的布局参数
                linearParams.setMargins(0,0,0,0);
                img_defult.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            }
        }

        @Override
        public void onInitializeView() {
            super.onInitializeView();
            tv_address = (TextView) findViewById(R.id.tv_address);
            view_bianji = findViewById(R.id.view_bianji);
            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_phone = (TextView) findViewById(R.id.tv_phone);
            img_defult = (ImageView) findViewById(R.id.img_defult);
            tv_lin = (TextView) findViewById(R.id.tv_lin);
        }

        @Override
        public void onItemViewClick(MyAddressEntity sampleData) {
            super.onItemViewClick(sampleData);
            if (null != type && "1".equals(type)){
                setDefaultAddress(sampleData);
            }
        }

        @Override
        public void onItemViewLongClick(MyAddressEntity sampleData) {
            super.onItemViewLongClick(sampleData);
        }
    }

    /**
     * On confirm, the entity becomes the shared CommonfunForMycard.defaultAddress, the markers are
     * redrawn, h5OpenAddress is set to true and the screen finishes. Cancel or dismissing the
     * dialog changes nothing.
     */
    public void setDefaultAddress(final MyAddressEntity myAddressEntity){
        new CustomDialog.Builder(this)
                .setMessage("是否设为收货地址")
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonfunForMycard.defaultAddress = myAddressEntity;
                        defultAddress = CommonfunForMycard.defaultAddress.getAddressId();
                        cardRecordAdapter.notifyDataSetChanged();
                        CommonfunForMycard.h5OpenAddress = true;
                        finish();
                    }
                })
                .setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(true).create().show();
    }

    /**
     * Every view type gets a MyInfoHolder, so all rows share one layout.
     */
    class CardRecordAdapter extends RecyclerAdapter<MyAddressEntity> {

        public CardRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<MyAddressEntity> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new MyInfoHolder(parent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(type)){
                new CustomDialog.Builder(this)
                        .setMessage("请选择一个收货地址")
                        .setPositiveButton("去选择", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(true).create().show();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickTopBackBtn() {
        if ("1".equals(type)){
            new CustomDialog.Builder(this)
                    .setMessage("请选择一个收货地址")
                    .setPositiveButton("去选择", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(true).create().show();
        }else{
            finish();
        }
    }
}
