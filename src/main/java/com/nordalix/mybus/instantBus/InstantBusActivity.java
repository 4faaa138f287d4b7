/*
 * Runs the instant-charter screen: a search box, a tab strip with one page per area, and buttons
 * that open bus creation, the user's tickets and the driver flow. onCreate inflates the views and
 * wires the listeners. When the network is up and a city code is set, it asks the config endpoint
 * whether the user is a driver and copies the returned limits into static fields of other classes.
 * Each onResume fetches the area list again, rebuilds fragmentList and installs a new pager
 * adapter. Server replies are parsed with Gson after DesCbcUtil decoding, and view updates are
 * posted with runOnUiThread.
 */
package com.nordalix.mybus.instantBus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.DriverChooseCarNumActivityCustomBusNew;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.MyFragmentActivity;
import com.nordalix.mybus.entity.DecryptBaseEntity;
import com.nordalix.mybus.entity.DriverConfigEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.UniversalHttpUtil;
import com.nordalix.mybus.view.LessAndAdd;
import com.nordalix.mybus.view.PopTimer;
import com.nordalix.mybus.staticData.UrlAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 即时包车
 */
public class InstantBusActivity extends MyFragmentActivity implements View.OnClickListener {
    private EditText et_search_bank;
    private ImageView iv_search_bank;
    private TabLayout tab_record;
    private ViewPager vp_record;
    private ImageView iv_brushcode;
    /**
     * Pages for the pager, kept in the same order as the area array passed to initAdapter, so
     * position i is both fragmentList.get(i) and areaList[i].
     */
    private List<InstantBusFragment> fragmentList = new ArrayList<>();
    private TextView tv_create_bus;
    private TextView tv_my_ticket;
    private TextView tv_search;

    private ImageView code_back;
    private TextView code_title;
    private RelativeLayout rl_title;
    private TextView tv_is_driver;

    /**
     * Holds the info string from the driver config when its driver flag is 1. It stays empty
     * otherwise, and iAmDriver sends it as the "taskType" extra.
     */
    private String driverStatus = "";
    /**
     * Counts adapter reloads. It is increased before each new adapter is built and goes into the
     * high 32 bits of every item id.
     */
    private int adapterGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited bNormalOpen flag is false, the activity stops after super.onCreate,
        // so no layout is inflated and no view field is assigned.
        if (!bNormalOpen) {
            Log.d("InitAd", getLocalClassName() + "不再往下走");
            return;
        } else {
            setContentView(R.layout.activity_instant_bus);
            // Order matters: initView must assign the view fields before initData and addEvent use
            // them.
            initView();
            initData();
            addEvent();
        }
    }

    private void addEvent() {
        // The search text and the IME search key both go through searchStr, so the empty-text
        // check lives in one place.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchStr();
            }
        });

        et_search_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text, so clearing the box through
                // the icon hides the icon again.
                if (("").equals(s.toString())) {
                    iv_search_bank.setVisibility(View.GONE);
                } else {
                    iv_search_bank.setVisibility(View.VISIBLE);
                }
            }
        });

        et_search_bank.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled, and returning true consumes it. Any other
                // action returns false and falls back to the default editor behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//按回车搜索
                    //                        隐藏键盘
                    InputMethodManager imm = (InputMethodManager) et_search_bank.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search_bank.getWindowToken(), 0);
                    searchStr();
                    return true;
                }
                return false;
            }
        });

        // Clearing the text triggers afterTextChanged, which hides this icon.
        iv_search_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search_bank.setText("");
            }
        });

        tv_create_bus.setOnClickListener(this);
        code_back.setOnClickListener(this);
        tv_my_ticket.setOnClickListener(this);
        tv_is_driver.setOnClickListener(this);
    }

    private void searchStr() {
        String serchStr = et_search_bank.getEditableText().toString();
        // A non-empty query opens SearchInstantActivity with the text under the "pointKey" extra.
        // An empty query only shows a toast and stays on this screen.
        if (StringUtils.isNotEmpty(serchStr)) {
            Intent intent = new Intent(this, SearchInstantActivity.class);
            intent.putExtra("pointKey", serchStr);
            startActivity(intent);
        } else {
            ToastUtil.show("搜索内容不能为空");
        }

    }


    private void initView() {
        setTitle(CommomFunctionsForCustombus.immediateName);
        setTitleState();
        et_search_bank = findViewById(R.id.et_search_bank);
        iv_search_bank = findViewById(R.id.iv_search_bank);
        tv_create_bus = findViewById(R.id.tv_create_bus);
        tv_my_ticket = findViewById(R.id.tv_my_ticket);
        tv_is_driver = findViewById(R.id.tv_is_driver);
        code_back = findViewById(R.id.code_back);

        tab_record = findViewById(R.id.tab_record);
        vp_record = findViewById(R.id.vp_record);
        iv_brushcode = findViewById(R.id.iv_brushcode);
        tv_search = findViewById(R.id.tv_search);

        code_title = findViewById(R.id.code_title);
        rl_title = findViewById(R.id.rl_title);
        // The layout's own title bar is hidden, and code_title is filled from
        // CommomFunctionsForCustombus.immediateTitle.
        rl_title.setVisibility(View.GONE);
        code_title.setText(CommomFunctionsForCustombus.immediateTitle);
    }

    //    沉浸式状态栏设置
    private void setTitleState() {
        // From API 24 the translucent status flag is cleared, system bar backgrounds are drawn,
        // and the status bar is made transparent with content laid out beneath it. Older versions
        // only get the system UI visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The last area list parsed by getArea. It is replaced on each successful reply and read by
     * the UI-thread runnable that follows.
     */
    private String[] areaStrs;

    private void initData() {
        // Without a network connection, the dialog shown here closes the activity when confirmed.
        // With a connection but an empty CityCode, no request is made and tv_is_driver keeps its
        // layout visibility.
        if (NetworkUtils.isWebConnect(this)) {

            if (StringUtils.isNotEmpty(CommonFunctions.CityCode)) {
                getIsDriver();
            }

        } else {
            showDialogCheck("网络连接异常，请稍后再试！");
        }

    }

    private void getIsDriver() {
        OkHttpUtils instance = OkHttpUtils.getInstance();

        Map<String, Object> map = new HashMap<>();
        // Each key and value is passed through DesCbcUtil.encryptIB before posting, and the
        // reply's data field is read back with decryptDES_IB.
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        map.put(DesCbcUtil.encryptIB("phone"), DesCbcUtil.encryptIB(HttpProcessor.userPhone));

        instance.getDataFromePostMap(UrlAddress.CONFIG_URL, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    Gson gson = new Gson();

                    DecryptBaseEntity entity = gson.fromJson(result, DecryptBaseEntity.class);
                    if (entity != null) {
                        // A result of 1 means success. Any other result shows a dialog with the
                        // server message, or a fixed text when there is none, and confirming that
                        // dialog finishes the activity.
                        if (entity.getResult() == 1) {
                            final String s = DesCbcUtil.decryptDES_IB(entity.getData());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A decoded "[]" means no config, so nothing is changed and
                                    // tv_is_driver keeps its current visibility.
                                    if (!s.equals("[]")) {
                                        DriverConfigEntity driverEntity = gson.fromJson(s, DriverConfigEntity.class);

                                        if (driverEntity != null) {

                                            // These values are written into static fields of
                                            // PopTimer, LessAndAdd and InstantMapActivity, so they
                                            // stay in effect for later screens until another reply
                                            // overwrites them.
                                            PopTimer.delayTime = driverEntity.getLimitMin();
                                            PopTimer.startTime = driverEntity.getStartTime();
                                            PopTimer.endTime = driverEntity.getEndTime();
                                            LessAndAdd.limitBuy = driverEntity.getLimitBuy();

                                            InstantMapActivity.limitDis = driverEntity.getLimitDis();
                                            InstantMapActivity.limitDisMax = driverEntity.getLimitDisMax();
                                            InstantMapActivity.payType = driverEntity.getPayType();

                                            // Only a driver flag of exactly 1 shows the driver
                                            // entry and records driverStatus. Any other value
                                            // hides the entry and leaves driverStatus as it was.
                                            if (1 == driverEntity.getDriverFlag()) {
                                                tv_is_driver.setVisibility(View.VISIBLE);

                                                driverStatus = driverEntity.getInfo();
                                            } else {
                                                tv_is_driver.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            });

                        } else {
                            if (StringUtils.isNotEmpty(entity.getMessage())) {
                                showDialogCheck(entity.getMessage());
                            } else {
                                showDialogCheck("即将开放服务,敬请期待！");
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(String failureReason) {
                ToastUtil.show("网络连接异常，请稍后再试！");
            }
        });
    }


    //    获取相关区域
    private void getArea() {
        OkHttpUtils instance = OkHttpUtils.getInstance();

        Map<String, Object> map = new HashMap<>();
        map.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        instance.getDataFromePostMap(UrlAddress.AREALIST_URL, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    Gson gson = new Gson();

                    DecryptBaseEntity entity = gson.fromJson(result, DecryptBaseEntity.class);
                    if (entity != null) {
                        if (entity.getResult() == 1) {
                            String s = DesCbcUtil.decryptDES_IB(entity.getData());
                            // Every double quote is removed before splitting on commas. For
                            // example, the decoded string "East","West" becomes East,West and
                            // yields two areas, East and West.
                            s = s.replace("\"", "");

                            // An empty string or "[]" gives a zero-length array instead of a
                            // one-element array holding that text.
                            areaStrs = (s.isEmpty() || s.equals("[]")) ? new String[0] : s.split(",");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
//                                 有相关区域
                                    if (areaStrs.length > 0) {
                                        iv_brushcode.setVisibility(View.GONE);
//                                        初始化相关区域fragment
                                        initFragment(areaStrs);

                                    } else {

                                        iv_brushcode.setVisibility(View.VISIBLE);

                                    }
                                }
                            });

                        } else {
                            // A non-1 result here only shows a toast, which may be empty when
                            // there is no message, and the screen stays open.
                            ToastUtil.show(entity.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String failureReason) {
                ToastUtil.show("网络连接异常，请稍后再试！");
            }
        });
    }

    private void initFragment(String[] districtArray) {
        // Fragments from the previous reload are dropped before the new ones are added, so the
        // list length always equals districtArray.length when initAdapter runs.
        if (fragmentList.size() > 0) {
            fragmentList.removeAll(fragmentList);
            fragmentList.clear();
        }
//        将相关区域转为fragment集合
        for (String districtStr : districtArray) {
            // Each page gets its area name through InstantBusFragment.newInstance, one fragment
            // per array entry, in the same order.
            InstantBusFragment fragment = InstantBusFragment.newInstance(districtStr);
            fragmentList.add(fragment);
        }
//    初始化viewpager的adapter
        initAdapter(districtArray);


    }

    private void initAdapter(String[] areaList) {

        // A fresh adapter with new item ids is set on each reload, so the pager drops the previous page set.
        final long generation = ++adapterGeneration;
        // FragmentPagerAdapter uses the item id to find fragments it already attached, so fresh
        // ids make it use the new fragmentList entries instead.
        vp_record.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The generation is shifted into the high bits and the position fills the low
                // bits. For example, generation 2 and position 1 give 2<<32 + 1 = 8589934593,
                // which cannot match any id from generation 1.
                return (generation << 32) + position;
            }

            @Override
            public int getCount() {
                // The count comes from the array, which matches fragmentList.size() because
                // initFragment built the list from that same array.
                return areaList.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return areaList[position];
            }
        });
        // Linking the tabs after setAdapter builds one tab per page, titled by getPageTitle.
        tab_record.setupWithViewPager(vp_record);
    }


    @Override
    public void onResume() {
        if (!bNormalOpen) {
            Log.d("InitAd", getLocalClassName() + "不再往下走");
            // super.onResume is still called on the early-return path, because Android throws if
            // an activity's onResume skips the superclass call.
            super.onResume();
            return;
        } else {
            super.onResume();

            if (StringUtils.isNotEmpty(CommonFunctions.CityCode)) {
                // The area request runs on every resume, not only on first open, so the tabs are
                // refreshed whenever the user comes back to this screen.
                getArea();
            }
            // The search box is cleared on each resume, which also hides the clear icon through
            // the text watcher.
            et_search_bank.setText("");

        }

    }

    @Override
    protected void requestAuthToken() {
        // Token refresh is delegated to UniversalHttpUtil.authToken with this activity and true.
        UniversalHttpUtil.authToken(this, true);
    }

    private void showDialogCheck(String message) {
        // The dialog's positive button closes this activity and its negative button does nothing,
        // so every message shown through here ends the screen once confirmed.
        CommonFunctions.noOutsideDialog(this, "", message, null, "",
                "确定", "", new IDialogActivityCallBack() {
                    @Override
                    public void onClickPositiveButton(boolean bDoSth, boolean isCheckButton, int srcViewType, Object sth) {

                        InstantBusActivity.this.finish();
                    }

                    @Override
                    public void onClickNegativeButton(boolean bDoSth, boolean isCheckButton, int srcViewType, Object sth) {

                    }
                }, false, 10000, null, true, false);
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered with this listener reach here. The search button and
        // clear icon use their own anonymous listeners.
        switch (v.getId()) {
            case R.id.tv_create_bus:
                goCreateBus();
                break;
            case R.id.tv_my_ticket:
                goMyTicket();
                break;
            case R.id.tv_is_driver:
                iAmDriver();
                break;
            case R.id.code_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void iAmDriver() {
        // Opens the driver car-number screen with driverStatus as "taskType" and isJiShiBus set to
        // true. tv_is_driver is made visible only after a reply with driver flag 1.
        Intent intent = new Intent(this, DriverChooseCarNumActivityCustomBusNew.class);
        intent.putExtra("taskType", driverStatus);
        intent.putExtra("isJiShiBus", true);
        startActivity(intent);
    }

    private void goMyTicket() {
        Intent intent = new Intent(this, MyTicketActivity.class);
        startActivity(intent);
    }

    private void goCreateBus() {
        // Bus creation opens InstantMapActivity, which reads the static limits and pay type set in
        // getIsDriver.
        Intent intent = new Intent(this, InstantMapActivity.class);
        startActivity(intent);
    }
}
