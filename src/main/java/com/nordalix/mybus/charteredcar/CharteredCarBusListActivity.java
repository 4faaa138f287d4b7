/*
 * Shows the cars offered for the current city and one service type, lets the user filter them by
 * model through a row of labels, and records the chosen car before closing. onCreate wires both
 * adapters in init, then getCarList sends an encrypted request through Retrofit and RxJava. On the
 * main thread it decrypts the reply into the full car list. The label grid and the car list share
 * state: lableList feeds the label adapter, clickNum marks the selected label, and
 * chooseArrayList, the filtered subset that CarAdapter renders, is rebuilt from the full list.
 * Picking a car writes it to a static field chosen by type and finishes the screen.
 */
package com.nordalix.mybus.charteredcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CharteredCarBusListActivity extends BaseActivityForCharteredCar {

    /**
     * Labels of the filter row: index 0 is the catch-all "全部" entry and the rest are distinct
     * model names. MyGridViewAdpter holds this same list object, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<String> lableList = new ArrayList<>();
    private GridView gridView;
    /**
     * Index into lableList of the highlighted label. It starts at 0, so the catch-all entry is
     * selected first.
     */
    private int clickNum = 0;
    private MyGridViewAdpter myGridViewAdpter;
    /**
     * Full car list from the last successful reply. It is replaced wholesale on each reply and
     * never shown directly.
     */
    private List<ChatreredCarBusEntity> chatreredCarBusEntityArrayList = new ArrayList<>();
    /**
     * Subset currently shown by CarAdapter, which reads this field for every count and bind. After
     * changing it, notifyDataSetChanged must follow, or the RecyclerView shows stale rows.
     */
    private List<ChatreredCarBusEntity> chooseArrayList = new ArrayList<>();
    private CarAdapter carAdapter;
    private RecyclerView recycler_view;
    /**
     * Service type read from the "type" extra, default 1. It is sent with the request and decides
     * which static choice slot a selection fills: 1 versus any other value.
     */
    private int type = 1;
    /**
     * Kept so onDestroy can cancel a request still in flight and stop its callbacks from touching
     * a destroyed activity's views.
     */
    private Subscription carListSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_charteredcar_buslist);
        // init must run first, because it creates carAdapter and the grid's adapter, which the
        // response callback uses.
        init();
        getCarList();
    }

    @Override
    protected void onDestroy() {
        // Skips the call when no request was made or it has already ended.
        if (carListSubscription != null && !carListSubscription.isUnsubscribed()) {
            carListSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void init(){
        setTitle("选择车型");
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);
        type = getIntent().getIntExtra("type",1);
        gridView = (GridView) findViewById(R.id.gridView_car);
        myGridViewAdpter = new MyGridViewAdpter(this, lableList);
        gridView.setAdapter(myGridViewAdpter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a label rebuilds the visible subset. A car matches when its model name
                // equals the label, and every car matches when the label is the catch-all. For
                // example, with labels [全部, SUV, MPV], tapping index 2 keeps only cars whose model
                // is MPV.
                clickNum = position;
                // Redraws the labels so getView moves the highlight to the new clickNum.
                myGridViewAdpter.notifyDataSetChanged();
                chooseArrayList.clear();
                for (int i = 0; i < chatreredCarBusEntityArrayList.size(); i++){
                    // Each car needs a non-null model name here, since equals is called on it.
                    if (chatreredCarBusEntityArrayList.get(i).getModelName().equals(lableList.get(clickNum))
                    || "全部".equals(lableList.get(clickNum))){
                        chooseArrayList.add(chatreredCarBusEntityArrayList.get(i));
                    }
                }
                carAdapter.notifyDataSetChanged();
            }
        });

        // The adapter holds no list of its own; it reads chooseArrayList from the enclosing
        // activity.
        carAdapter = new CarAdapter();
        recycler_view = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setAdapter(carAdapter);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    public void getCarList(){
        // Request body: the city code from the shared CommonFunctions value plus the type. It is
        // serialized to JSON with gson, encrypted by desUtil and wrapped as the data field. gson
        // and desUtil are not declared in this class, so they come from the base activity.
        CharteredCarDataEntity dataEntity = new CharteredCarDataEntity();
        dataEntity.setCityCode(CommonFunctions.CityCode);
        dataEntity.setCarType(type);

        String requestJson = gson.toJson(dataEntity);
        String strRequest = desUtil.encryptIB(requestJson);

        CharteredCarRequestEntity charteredCarRequestEntity = new CharteredCarRequestEntity();
        charteredCarRequestEntity.setData(strRequest);


        CharteredCarInterface service = CharteredCarRetorfitUtil.getRetrofit().create(CharteredCarInterface.class);
        Observable<CharteredCarReponseEntity> call = service.getCarList(charteredCarRequestEntity);
        // Network work runs on the io scheduler and the callbacks run on the main thread, so
        // onNext can touch views directly.
        carListSubscription = call.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CharteredCarReponseEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                        // Any network or conversion error ends in a generic toast, and the lists
                        // keep their previous contents.
                        showToast(getResources().getString(R.string.car_return_error));
                    }

                    @Override
                    public void onNext(CharteredCarReponseEntity response) {
                        if (response == null){
                            return;
                        }
                        // Status 1 is treated as success; any other status shows the server's
                        // message as a toast.
                        if (1 == response.getStatus()) {
                            if (!"".equals(response)) {
                                // The data field is decrypted with the same desUtil and parsed by
                                // fastjson into car objects. This replaces the full list, and the
                                // rebuild below runs only when the result is non-null and
                                // non-empty.
                                chatreredCarBusEntityArrayList = JSON.parseArray(desUtil.decryptDES_IB(response.getData()), ChatreredCarBusEntity.class);
                                lableList.clear();
                                // A HashSet collapses repeated model names to one label each. The
                                // label order after the catch-all therefore follows the set's
                                // iteration order, not the server's order.
                                Set<String> stringSet = new HashSet<String>();
                                if (chatreredCarBusEntityArrayList != null && chatreredCarBusEntityArrayList.size() > 0){
                                    try {
                                        for (int i = 0; i < chatreredCarBusEntityArrayList.size(); i++){
                                            stringSet.add(chatreredCarBusEntityArrayList.get(i).getModelName());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The catch-all goes first, which matches clickNum's initial
                                    // value of 0.
                                    lableList.add("全部");
                                    for (String string : stringSet) {
                                        lableList.add(string);
                                    }
                                    // One fixed-width column per label
                                    ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                                    // Example: the catch-all plus 3 models gives 4 labels, so the
                                    // grid is 4 × 80 dp = 320 dp wide, with 4 columns of 80 dp and
                                    // no stretching.
                                    layoutParams.width = CommonFunctions.DpiToPx(CharteredCarBusListActivity.this, 80) * lableList.size();
                                    gridView.setLayoutParams(layoutParams);
                                    gridView.setNumColumns(lableList.size());
                                    gridView.setStretchMode(GridView.NO_STRETCH);
                                    gridView.setColumnWidth(CommonFunctions.DpiToPx(CharteredCarBusListActivity.this, 80));
                                    myGridViewAdpter.notifyDataSetChanged();
                                    // A fresh reply shows every car, which matches the catch-all
                                    // label.
                                    chooseArrayList.clear();
                                    for (int i = 0; i < chatreredCarBusEntityArrayList.size(); i++){
                                        chooseArrayList.add(chatreredCarBusEntityArrayList.get(i));
                                    }
                                    carAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                });

    }


    /**
     * Adapter for the label row. It reads the enclosing activity's clickNum to decide which label
     * to highlight.
     */
    public class MyGridViewAdpter extends BaseAdapter {
        private Context context;
        private List<String> lists;

        public MyGridViewAdpter(Context context, List<String> lists) {
            this.context = context;
            // Keeps the list by reference, so changes to lableList appear after
            // notifyDataSetChanged.
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public String getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new cell is inflated and its TextView is cached in a ViewHolder stored as the tag;
            // a recycled cell reuses the cached TextView.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,R.layout.item_custombus_label, null);
                holder.tv_label = (TextView)convertView.findViewById(R.id.tv_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Background, size, colour and layout params are set on every call, not only on
            // inflation, because a recycled cell may still carry another position's highlight.
            convertView.setBackgroundResource(R.drawable.button_bg_white2grey);
            holder.tv_label.setText(lists.get(position));
            holder.tv_label.setTextSize(16);
            // Only the label at clickNum is drawn in tomato; all others are drawn in light gray.
            if (position == clickNum){
                holder.tv_label.setTextColor(getResources().getColor(R.color.tomato));
            }else {
                holder.tv_label.setTextColor(getResources().getColor(R.color.lightgray));
            }
            // Cells are fixed at 50 dp tall and fill the column width.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonFunctions.DpiToPx(CharteredCarBusListActivity.this, 50)));

            return convertView;
        }
    }

    /**
     * Caches the label TextView of one grid cell, stored as that cell's tag.
     */
    class ViewHolder implements Serializable {
        private TextView tv_label;
    }

    /**
     * Renders chooseArrayList as one card per car.
     */
    public class CarAdapter extends RecyclerView.Adapter<CarAdapter.MyHolder>{

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charteredcar_carlist,parent,false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // position indexes chooseArrayList, so the list must not shrink between
            // notifyDataSetChanged and binding.
            final ChatreredCarBusEntity entity = chooseArrayList.get(position);

            // The car image loads asynchronously through Glide with 24 px rounded corners, and the
            // request is tied to this activity's lifecycle.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(24));
            Glide.with(CharteredCarBusListActivity.this).load(entity.getCarModelImgUrl()).apply(requestOptions).into(holder.img_car);
            holder.tv_carname.setText(entity.getCarName());
            holder.tv_seatnum.setText(entity.getSeatNum());
            holder.tv_carname.getPaint().setFakeBoldText(true);
            // The extra price line is hidden only when the description is exactly the empty
            // string.
            if (!"".equals(entity.getPriceDesc())){
                holder.tv_uncost.setText(entity.getPriceDesc());
                holder.tv_uncost.setVisibility(View.VISIBLE);
            }else {
                holder.tv_uncost.setVisibility(View.GONE);
            }

            holder.view_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.view_info.setVisibility(View.GONE);

            holder.tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 stores the pick in chooseBCCar and any other type in chooseZCCar,
                    // then the screen closes. No result Intent is set, so the choice is handed
                    // back only through that static field.
                    if (type == 1){
                        CommonfunForCharteresCar.chooseBCCar = chooseArrayList.get(position);
                    }else {
                        CommonfunForCharteresCar.chooseZCCar = chooseArrayList.get(position);
                    }
                    finish();
                }
            });
            holder.tv_money.setText(entity.getReferencePrice());

            // Tapping the card outside the select button opens CarInfoActivity with the car's id
            // in the "carId" extra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CharteredCarBusListActivity.this, CarInfoActivity.class);
                    intent.putExtra("carId",entity.getCarId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return chooseArrayList.size();
        }

        /**
         * Looks up the card's views once per holder so binding does not repeat findViewById.
         */
        public class MyHolder extends RecyclerView.ViewHolder{
            public ImageView img_car;
            public TextView tv_carname;
            public TextView tv_seatnum;
            public TextView tv_uncost;
            public View view_info;
            public TextView tv_select;
            public TextView tv_money;
            public MyHolder(View view){
                super(view);
                img_car = view.findViewById(R.id.img_car);
                tv_carname = view.findViewById(R.id.tv_carname);
                tv_seatnum = view.findViewById(R.id.tv_seatnum);
                tv_uncost = view.findViewById(R.id.tv_uncost);
                view_info = view.findViewById(R.id.view_info);
                tv_select = view.findViewById(R.id.tv_select);
                tv_money = view.findViewById(R.id.tv_money);
            }
        }
    }
}
