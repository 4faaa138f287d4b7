/*
 * Search entry screen for instant buses, hosted as a fragment. When online and a city code is set,
 * it asks the server for driver settings and for the city's area list; each request encrypts both
 * the parameter names and their values. The driver settings are copied into static fields of other
 * classes. The area list fills areaStrs, which the tab strip and pager read to build one
 * InstantBusFragment per area. Text typed in the search box opens SearchInstantActivity, and the
 * header buttons open the ticket list, the bus creation map or the driver screen.
 */
package com.nordalix.mybus.instantBus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.nordalix.mybus.defines.BaseFragment;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.entity.DecryptBaseEntity;
import com.nordalix.mybus.entity.DriverConfigEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.NetworkUtils;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.UniversalHttpUtil;
import com.nordalix.mybus.view.LessAndAdd;
import com.nordalix.mybus.view.PopTimer;
import com.nordalix.mybus.staticData.UrlAddress;

import java.util.HashMap;
import java.util.Map;

/*-
 * @类描述：即时班车的搜索入口
 */

public class InstantMainFragment extends BaseFragment implements View.OnClickListener{

    /**
     * View references are bound in initViews, so initListeners and initData depend on initViews
     * having run first.
     */
    private TextView tv_search,code_title,tv_create_bus,tv_my_ticket,tv_is_driver;
    private ImageView code_back,iv_search_bank,iv_brushcode;
    private EditText et_search_bank;
    private TabLayout tab_record;
    private ViewPager vp_record;
    /**
     * Area names from the area-list response; the pager adapter reads this field live for its page
     * count and tab titles.
     */
    private String[] areaStrs;
    private PagerAdapter pagerAdapter;
    private RelativeLayout rl_title;
    /**
     * Passed as the taskType extra by iAmDriver; it starts as an empty string.
     */
    private String driverStatus = "";

    @Override
    protected void initListeners() {

        // The search label and the keyboard's search key both lead to searchStr, so the two entry
        // points validate the same way.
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

            // The clear icon shows only while the box holds text, so an empty box has no clear
            // button.
            @Override
            public void afterTextChanged(Editable s) {
                if("".equals(s.toString())){
                    iv_search_bank.setVisibility(View.GONE);
                }else {
                    iv_search_bank.setVisibility(View.VISIBLE);
                }
            }

        });

        et_search_bank.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled: the keyboard is hidden first and the
                // search runs. Returning true consumes the event; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) et_search_bank.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search_bank.getWindowToken(), 0);
                    searchStr();
                    return true;
                }
                return false;
            }
        });

        iv_search_bank.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting empty text fires afterTextChanged above, which hides this icon
                        // again.
                        et_search_bank.setText("");
                    }
                });

        tv_create_bus.setOnClickListener(this);
        code_back.setOnClickListener(this);
        tv_my_ticket.setOnClickListener(this);
        tv_is_driver.setOnClickListener(this);
    }

    private void searchStr(){
        String searchStr = et_search_bank.getEditableText().toString();
        // When StringUtils.isNotEmpty rejects the text, a toast is shown and no screen opens.
        if (!StringUtils.isNotEmpty(searchStr)) {
            showToast("搜索内容不能为空");
            return;
        }

        Intent intent = new Intent(mActivity, SearchInstantActivity.class);
        // The raw search text is handed to SearchInstantActivity under the key pointKey.
        intent.putExtra("pointKey", searchStr);
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The content view and status bar setup happen before the findChildView lookups below.
        ShowContentView();
        setTitleState();

        et_search_bank = (EditText) findChildView(R.id.et_search_bank);
        iv_search_bank = (ImageView) findChildView(R.id.iv_search_bank);
        tv_create_bus = (TextView) findChildView(R.id.tv_create_bus);
        tv_my_ticket = (TextView) findChildView(R.id.tv_my_ticket);
        tv_is_driver = (TextView) findChildView(R.id.tv_is_driver);
        code_back = (ImageView) findChildView(R.id.code_back);
        tab_record = (TabLayout) findChildView(R.id.tab_record);
        vp_record = (ViewPager) findChildView(R.id.vp_record);
        iv_brushcode = (ImageView) findChildView(R.id.iv_brushcode);
        tv_search = (TextView) findChildView(R.id.tv_search);
        code_title = (TextView) findChildView(R.id.code_title);
        rl_title = (RelativeLayout) findChildView(R.id.rl_title);

        // The in-fragment title bar is hidden, although its title text is still set.
        rl_title.setVisibility(View.GONE);
        code_title.setText(CommomFunctionsForCustombus.immediateTitle);
    }

    /**
     * On Android N and later the translucent status flag is cleared, system bar backgrounds are
     * drawn and the status bar is made transparent. The second setSystemUiVisibility call replaces
     * the first set of flags, so the layout ends with light status bar and layout-fullscreen
     * flags; below N only those final flags are set.
     */
    private void setTitleState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = mActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void initData() {
        // Both requests run only when the device is online and CommonFunctions.CityCode is
        // non-empty. Offline, a dialog appears whose confirm button closes the host activity.
        if (NetworkUtils.isWebConnect(getActivity())) {
            if (StringUtils.isNotEmpty(CommonFunctions.CityCode)) {
                getIsDriver();
            }
            if (StringUtils.isNotEmpty(CommonFunctions.CityCode)) {
                getArea();
            }
            // The search box is emptied on each load, which also hides the clear icon through the
            // text watcher.
            et_search_bank.setText("");
        } else {
            showDialogCheck("网络连接异常，请稍后再试！");
        }
    }

    /**
     * Posts the city code and the user phone to CONFIG_URL. A reply with result 1 is decrypted
     * into driver settings. Any other result shows a blocking dialog with the server message, or a
     * fallback text when the message is empty; confirming that dialog finishes the activity. Empty
     * data or an unparsable reply changes nothing, and a transport failure shows only a toast.
     */
    private void getIsDriver(){
        OkHttpUtils instance = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        params.put(DesCbcUtil.encryptIB("phone"), DesCbcUtil.encryptIB(HttpProcessor.userPhone));
        instance.getDataFromePostMap(UrlAddress.CONFIG_URL, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String data) {
                if (StringUtils.isNotEmpty(data)) {
                    DecryptBaseEntity decryptBaseEntity = new Gson().fromJson(data, DecryptBaseEntity.class);
                    if (decryptBaseEntity != null) {
                        if (decryptBaseEntity.getResult() == 1) {
                            final String s = DesCbcUtil.decryptDES_IB(decryptBaseEntity.getData());
                            // The settings are applied inside runOnUiThread; a decrypted payload
                            // of "[]" means there is no configuration, and the static fields keep
                            // their previous values.
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (!s.equals("[]")) {
                                        DriverConfigEntity driverConfigEntity = new Gson().fromJson(s, DriverConfigEntity.class);
                                        if (driverConfigEntity != null) {
                                            // These static fields are shared with PopTimer,
                                            // LessAndAdd and InstantMapActivity. Values written
                                            // here persist for those classes until the next
                                            // successful response overwrites them.
                                            PopTimer.delayTime = driverConfigEntity.getLimitMin();
                                            PopTimer.startTime = driverConfigEntity.getStartTime();
                                            PopTimer.endTime = driverConfigEntity.getEndTime();
                                            LessAndAdd.limitBuy = driverConfigEntity.getLimitBuy();
                                            InstantMapActivity.limitDis = driverConfigEntity.getLimitDis();
                                            InstantMapActivity.limitDisMax = driverConfigEntity.getLimitDisMax();
                                            InstantMapActivity.payType = driverConfigEntity.getPayType();
                                        }
                                    }
                                }
                            });
                        } else {
                            if (StringUtils.isNotEmpty(decryptBaseEntity.getMessage())) {
                                showDialogCheck(decryptBaseEntity.getMessage());
                            } else {
                                showDialogCheck("即将开放服务,敬请期待！");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("网络连接异常，请稍后再试！");
            }
        });

    }

    /**
     * Posts the encrypted city code to AREALIST_URL. A reply with result 1 rebuilds areaStrs and
     * then the pager; any other result shows the server message as a toast.
     */
    private void getArea() {
        OkHttpUtils instance = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(DesCbcUtil.encryptIB("citycode"), DesCbcUtil.encryptIB(CommonFunctions.CityCode));
        instance.getDataFromePostMap(UrlAddress.AREALIST_URL, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String data) {
                if (StringUtils.isNotEmpty(data)) {
                    DecryptBaseEntity decryptBaseEntity = new Gson().fromJson(data, DecryptBaseEntity.class);
                    if (decryptBaseEntity != null) {
                        if (decryptBaseEntity.getResult() == 1) {
                            String s = DesCbcUtil.decryptDES_IB(decryptBaseEntity.getData());
                            // Quotes are stripped before splitting, so a decrypted text of "A","B"
                            // gives the tabs A and B. A text made only of commas, an empty text or
                            // an empty list gives zero entries.
                            s = s.replace("\"", "");
                            areaStrs = (s.isEmpty() || s.equals("[]")) ? new String[0] : s.split(",");

                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // With at least one area, the brush-code image is hidden and
                                    // the tabs are built. With zero areas, that image is shown
                                    // instead and no pager adapter is attached.
                                    if (areaStrs.length > 0) {
                                        iv_brushcode.setVisibility(View.GONE);

                                        initFragment();
                                    } else {
                                        iv_brushcode.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            showToast(decryptBaseEntity.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("网络连接异常，请稍后再试！");
            }
        });
    }

    /**
     * Each call creates a fresh adapter on the child fragment manager, so the area pages are
     * nested fragments owned by this fragment. setupWithViewPager then creates one tab per page,
     * titled from areaStrs.
     */
    private void initFragment(){
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        vp_record.setAdapter(pagerAdapter);
        tab_record.setupWithViewPager(vp_record);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Page count, titles and contents all come from the enclosing fragment's areaStrs. Index n
     * maps to the n-th area name; for example, areas A and B give two tabs, A and B.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return areaStrs[index];
        }

        @Override
        public Fragment getItem(int index) {
            // FragmentStatePagerAdapter asks for a page here only when no instance exists yet for
            // that position.
            return getFragment(index);
        }

        @Override
        public int getCount() {
            return areaStrs.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept, never destroyed
        }
    }

    private Fragment getFragment(int position){
        // Each page is created from its area name alone, so two equal names produce two pages for
        // the same area.
        return InstantBusFragment.newInstance(areaStrs[position]);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only a positive button labelled 确定 is given, and it finishes the host activity. The negative
     * callback is empty, so the dialog's only exit in this code closes the screen.
     */
    private void showDialogCheck(String text) {
        CommonFunctions.noOutsideDialog(mActivity, "", text, null, "", "确定", "", new IDialogActivityCallBack() {
            @Override
            public void onClickPositiveButton(boolean result, boolean isCheck, int taskTag, Object obj) {
                mActivity.finish();
            }

            @Override
            public void onClickNegativeButton(boolean result, boolean isCheck, int taskTag, Object obj) {
            }
        }, false, 10000, null, true, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_instant_bus;
    }

    @Override
    public void onClick(View view) {
        // Header clicks are dispatched by view id. Back closes the host activity; the other three
        // each start a new screen.
        switch (view.getId()){
            case R.id.code_back:
                mActivity.finish();
                break;
            case R.id.tv_create_bus:
                goCreateBus();
                break;
            case R.id.tv_is_driver:
                iAmDriver();
                break;
            case R.id.tv_my_ticket:
                goMyTicket();
                break;
        }
    }

    private void iAmDriver(){
        Intent intent = new Intent(mActivity, DriverChooseCarNumActivityCustomBusNew.class);
        intent.putExtra("taskType", driverStatus);
        // isJiShiBus marks the driver screen as opened from the instant-bus flow rather than from
        // another entry.
        intent.putExtra("isJiShiBus", true);
        startActivity(intent);
    }

    private void goMyTicket(){
        Intent intent = new Intent(mActivity, MyTicketActivity.class);
        startActivity(intent);
    }

    private void goCreateBus(){
        Intent intent = new Intent(mActivity, InstantMapActivity.class);
        startActivity(intent);
    }

    protected void refreshAuthToken() {
        // Delegates to UniversalHttpUtil.authToken with the host activity and true.
        UniversalHttpUtil.authToken(mActivity, true);
    }

}
