/*
 * Builds the gold home screen. onCreateView inflates the layout and wires clicks. onResume fetches
 * the home data when reading is enabled, and the network callback hops to the UI thread to fill
 * the totals and the task list. The loaded entity is kept in taskEntity and the count in
 * CommonFunctions.guliNum, and the sign and withdraw clicks pass these on. todayTasks feeds both
 * the adapter rows and item clicks, so their positions line up.
 */
package com.nordalix.mybus.guligold;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.entity.GuLiTaskEntity;
import com.nordalix.mybus.entity.GuliResultBaseEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 谷粒金主页：我的谷粒金和可提现金额、签到、开宝箱、提现入口和今日任务。
 * 作为发现页的一个标签（bInTab）或在 GuLiGoldHomeActivity 中显示；setReadDate(true) 后每次显示时读取数据。
 */
public class GuLiGoldHomeFragment extends Fragment implements View.OnClickListener {

    private boolean bInTab;
    /**
     * Gates fetching in onResume; it can also be turned on from outside through setReadDate.
     */
    private boolean bReadDate;
    private TextView tv_guli_num, tv_guli_amount;
    private ListView lv_today_task;
    private GuLiTaskEntity taskEntity;
    private final List<GuLiTaskEntity.TodayTaskBean> todayTasks = new ArrayList<>();

    public static GuLiGoldHomeFragment newInstance(boolean bInTab, boolean bReadDate) {
        GuLiGoldHomeFragment fragment = new GuLiGoldHomeFragment();
        // The flags travel in the arguments Bundle, so they are restored when the system recreates
        // the fragment.
        Bundle args = new Bundle();
        args.putBoolean("bInTab", bInTab);
        args.putBoolean("bReadDate", bReadDate);
        fragment.setArguments(args);
        return fragment;
    }

    public void setReadDate(boolean bReadDate) {
        // Works before or after onCreate, because onCreate ORs the argument with this field. For
        // example, setReadDate(true) followed by an argument of false still reads data.
        this.bReadDate = bReadDate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bInTab = getArguments().getBoolean("bInTab");
            bReadDate = getArguments().getBoolean("bReadDate") || bReadDate;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guli_home, container, false);
        view.findViewById(R.id.tv_guli_title).setVisibility(bInTab ? View.VISIBLE : View.GONE);
        tv_guli_num = view.findViewById(R.id.tv_guli_num);
        tv_guli_amount = view.findViewById(R.id.tv_guli_amount);
        lv_today_task = view.findViewById(R.id.lv_today_task);
        view.findViewById(R.id.tv_guli_sign).setOnClickListener(this);
        view.findViewById(R.id.tv_guli_box).setOnClickListener(this);
        view.findViewById(R.id.tv_guli_withdraw).setOnClickListener(this);
        lv_today_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes todayTasks directly because showData builds the rows in the
                // same order; a task without a URL does nothing.
                String url = todayTasks.get(position).getHtmlUrl();
                if (StringUtils.isNotEmpty(url)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity_X5.class);
                    intent.putExtra("HomeUrl", url);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen refreshes the
        // totals. getView() guards against a resume with no view.
        if (bReadDate && getView() != null) {
            getData();
        }
    }

    /** 登录后读取我的谷粒金主页，未登录时读取默认主页 */
    private void getData() {
        boolean login = HttpProcessor.checkUserLogin();
        Map<String, Object> params = new HashMap<>();
        // Without login an empty userId is sent, so the query becomes GULI_HOME_URL_DEFAULT +
        // "?userId=".
        params.put("userId", login ? HttpProcessor.userId : "");
        String url = (login ? UrlAddress.GULI_HOME_URL : UrlAddress.GULI_HOME_URL_DEFAULT) + "?userId=" + params.get("userId");
        OkHttpUtils.getInstance().getDataFromGetMD5Sort(url, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                GuliResultBaseEntity entity = CommonFunctions.parseJson(result, GuliResultBaseEntity.class);
                // Anything but code 10000 with data, or a fragment no longer attached, ends here
                // with no message.
                if (entity == null || !"10000".equals(entity.getCode()) || entity.getData() == null
                        || getActivity() == null) {
                    return;
                }
                // Data is turned back into JSON and parsed again, so whatever form the base entity
                // holds it in becomes a typed GuLiTaskEntity. This happens before the switch to
                // the UI thread.
                final GuLiTaskEntity data = new Gson().fromJson(new Gson().toJson(entity.getData()), GuLiTaskEntity.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment can detach between posting and
                        // running.
                        if (getActivity() != null) {
                            showData(data);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    private void showData(GuLiTaskEntity data) {
        taskEntity = data;
        // Shared count that the sign and withdraw pages receive as guliNum.
        CommonFunctions.guliNum = data.getGoldGl();
        tv_guli_num.setText(String.valueOf(data.getGoldGl()));
        tv_guli_amount.setText(StringUtils.isEmpty(data.getAmount()) ? "0" : data.getAmount());
        todayTasks.clear();
        if (data.getTodayTaskList() != null) {
            todayTasks.addAll(data.getTodayTaskList());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (GuLiTaskEntity.TodayTaskBean task : todayTasks) {
            Map<String, Object> row = new HashMap<>();
            row.put("name", task.getTaskName());
            row.put("prize", "+" + task.getPrizeNum());
            // Received wins over fulfilled: isReceive "1" shows 已领取 whatever isFulfil is.
            // isReceive "0" with isFulfil "1" shows 已完成, and anything else shows 去完成.
            row.put("state", "1".equals(task.getIsReceive()) ? "已领取" : "1".equals(task.getIsFulfil()) ? "已完成" : "去完成");
            rows.add(row);
        }
        // A new adapter on every load; the keys name, prize and state map in order onto the three
        // item text views.
        lv_today_task.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.item_guli_task,
                new String[]{"name", "prize", "state"},
                new int[]{R.id.tv_task_name, R.id.tv_task_prize, R.id.tv_task_state}));
    }

    @Override
    public void onClick(View v) {
        // Every button needs login; when the check reports false nothing opens.
        if (!HttpProcessor.checkUserLogin(getActivity())) {
            return;
        }
        int id = v.getId();
        Intent intent;
        if (id == R.id.tv_guli_sign) {
            intent = new Intent(getActivity(), SignCalendarActivity.class);
            intent.putExtra("guliNum", CommonFunctions.guliNum);
            // Before the first load taskEntity is null, so only guliNum is sent; prizeRate comes
            // from the first taskUser entry only.
            if (taskEntity != null) {
                intent.putExtra("doubleNum", taskEntity.getDoubleNum());
                if (taskEntity.getTaskUser() != null && taskEntity.getTaskUser().size() > 0) {
                    intent.putExtra("prizeRate", taskEntity.getTaskUser().get(0).getPrizeRate());
                }
            }
        } else if (id == R.id.tv_guli_box) {
            intent = new Intent(getActivity(), OpenBoxActivity.class);
        } else {
            intent = new Intent(getActivity(), WithdrawGuliActivity.class);
            intent.putExtra("guliNum", CommonFunctions.guliNum);
        }
        startActivity(intent);
    }
}
