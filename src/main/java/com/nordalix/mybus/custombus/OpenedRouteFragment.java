/*
 * Shows a pull-to-refresh list of bus classes for one classesType, loaded from the custom-bus
 * service, and lets the user like or unlike a class, open its details, or go on to submit a
 * demand. The type arrives through the fragment arguments, is read in initData, and is sent with
 * every list request. refreshData posts the request, parseJson decrypts and parses the reply, and
 * on status 1 the shared dataList is refilled and both adapters are notified. The list reloads on
 * every onResume, on pull-to-refresh, and after a successful like request; an empty result swaps
 * the list and demand bar for the empty view.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.ZhanZhanParamActivity;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.BaseFragment;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class OpenedRouteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Decryptor built from the custom-bus key; parseJson builds a new one before each decrypt.
     */
    private static DES des = new DES(CommomFunctionsForCustombus.desKey);
    /**
     * The adapter is built over this same list object, so refreshData changes its contents in
     * place instead of assigning a new list.
     */
    private List<OpenRouteEntity.ClassesInfo> dataList=new ArrayList<>();
    private TextView tv_submit_demand,tv_empty_btn ;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView lrv_list;
    /**
     * Count handed to refreshComplete; listOnRefresh resets it to 0 and a successful load sets it
     * to the number of classes received.
     */
    private int mCurrentCounter = 0;
    private ImageView iv_empty;
    private TextView tv_empty, tv_tip;
    private View inc_empty;
    /**
     * Read from the arguments in initData; sent as a request parameter and compared with "4" to
     * decide whether tv_tip is shown.
     */
    private String classesType;
    private RelativeLayout rl_demand;
    private CommonAdapter<OpenRouteEntity.ClassesInfo> commonAdapter;

    public OpenedRouteFragment() {
    }

    /**
     * The type goes into the arguments bundle rather than a field, so initData can read it back
     * after the system recreates the fragment through the no-argument constructor.
     */
    public OpenedRouteFragment(String classesType) {
        Bundle args = new Bundle();
        args.putString("classesType", classesType);
        setArguments(args);
    }

    @Override
    protected void initViews() {
        lrv_list = (LRecyclerView) findChildView(R.id.lrv_list);
        iv_empty = (ImageView) findChildView(R.id.iv_empty);
        tv_empty = (TextView) findChildView(R.id.tv_empty);
        tv_empty_btn = (TextView) findChildView(R.id.tv_empty_btn);
        tv_tip = (TextView) findChildView(R.id.tv_tip);
        tv_submit_demand=(TextView) findChildView(R.id.tv_submit_demand);
        inc_empty = findChildView(R.id.inc_empty);
        rl_demand=(RelativeLayout) findChildView(R.id.rl_demand);
        initLrv();
        iv_empty.setImageResource(R.drawable.list_empty_icon);
        tv_empty.setText("暂无班次");
        tv_empty_btn.setVisibility(View.VISIBLE);
        // Only pull-to-refresh is used, since refreshData always replaces the whole list from a
        // single reply.
        lrv_list.setLoadMoreEnabled(false);
    }

    @Override
    protected void initListeners() {
        tv_empty_btn.setOnClickListener(this);
        tv_submit_demand.setOnClickListener(this);
        lrv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Redraws the rows already held, then starts a fresh request whose onFinish ends
                // the refresh animation.
                mLRecyclerViewAdapter.notifyDataSetChanged();
                listOnRefresh();
            }
        });
    }

    public void listOnRefresh() {
        mCurrentCounter = 0;
        refreshData();
    }

    private void initLrv() {
        // Binds one ClassesInfo to a row of item_open_route and wires its like button and row
        // click.
        commonAdapter = new CommonAdapter<OpenRouteEntity.ClassesInfo>(mActivity, R.layout.item_open_route, dataList) {
            @Override
            protected void convert(ViewHolder holder, final OpenRouteEntity.ClassesInfo info, int position) {
                TextView classesNameView = (TextView) holder.getView(R.id.tv_classesname);
                TextView startTmView = (TextView) holder.getView(R.id.tv_starttm);
                TextView endTmView = (TextView) holder.getView(R.id.tv_endtm);
                final TextView goodView = (TextView) holder.getView(R.id.tv_good);
                TextView startStationView = (TextView) holder.getView(R.id.tv_startstation);
                TextView endStationView = (TextView) holder.getView(R.id.tv_endstation);
                TextView classesDescriptionView = (TextView) holder.getView(R.id.tv_classes_description);
                LinearLayout classesDescriptionLayout = (LinearLayout) holder.getView(R.id.ll_classes_description);
                classesNameView.setText(info.getClassesName());
                startTmView.setText(info.getStartTM());
                endTmView.setText(info.getEndTM());
                startStationView.setText(info.getStartStation());
                endStationView.setText(info.getEndStation());
                goodView.setText("" + info.getAllLikes());

                // Background colours cycle through three shapes by position; for example position
                // 4 gives 4 % 3 = 1, the blue shape.
                switch (position % 3) {
                    case 0:
                        classesNameView.setBackgroundResource(R.drawable.orginshape_6p);
                        break;
                    case 1:
                        classesNameView.setBackgroundResource(R.drawable.blueshape_6p);
                        break;
                    case 2:
                        classesNameView.setBackgroundResource(R.drawable.green1shape_6dp);
                        break;
                }
                // Both branches set visibility because row views are reused, so a row without a
                // description must hide a block left visible by an earlier item.
                if (StringUtils.isNotEmpty(info.getClassesDescription())) {
                    classesDescriptionLayout.setVisibility(View.VISIBLE);
                    classesDescriptionView.setText(info.getClassesDescription());
                } else {
                    classesDescriptionLayout.setVisibility(View.GONE);
                }
                // Liked classes get the highlighted background, icon and orange text, others the
                // plain set; setCompoundDrawables draws using the drawable's own bounds, so
                // setBounds must give it its minimum size or the icon would not appear.
                if (info.isUserIfLike()) {
                    goodView.setBackground((getResources().getDrawable(R.drawable.icon_bg_yuan_1)));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_dianzhan_1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    goodView.setCompoundDrawables(null, drawable, null, null);
                    goodView.setTextColor(getResources().getColor(R.color.orange_text));
                } else {
                    goodView.setBackground((getResources().getDrawable(R.drawable.icon_bg_yuan)));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_dianzhuan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    goodView.setCompoundDrawables(null, drawable, null, null);
                    goodView.setTextColor(getResources().getColor(R.color.text_gray_dark));
                }


                // Listeners are set on every bind so a reused row acts on the item it currently
                // shows, not on the one it was first bound to.
                goodView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likeOrCancel(info);
                    }
                });
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goClassRouteInfoActivity(info);
                    }
                });

            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager sgLayoutmanger = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        lrv_list.setLayoutManager(sgLayoutmanger);
    }

    private void goClassRouteInfoActivity(OpenRouteEntity.ClassesInfo info) {
        Intent intent = new Intent();
        intent.setClass(mActivity, ClassRouteInfoActivity.class);
        // putExtra with an object requires ClassesInfo to be Serializable or Parcelable; the
        // details screen also receives classesType.
        intent.putExtra("classesInfo", info);
        intent.putExtra("classesType", classesType);
        startActivity(intent);
    }

    /**
     * 点赞或取消点赞
     */
    private void likeOrCancel(final OpenRouteEntity.ClassesInfo classesInfo) {
        // Same base fields as refreshData, plus the class id and name that identify what to like
        // or unlike.
        Map parames = new HashMap<String, Object>() {
        };
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        parames.put("cmd", CommomFunctionsForCustombus.LIKE_OR_CANCEL);
        parames.put("phone", CommomFunctionsForCustombus.getPhone());
        parames.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        parames.put("version", SoftwareVersionControl.getLocalVerCode() + "");
        parames.put("newVersion", "1");
        parames.put("wxPayUp", "1");
        parames.put("system", "android");
        parames.put("classesId", classesInfo.getClassesId());
        parames.put("classesName", classesInfo.getClassesName());
        // The loading view is shown here and each response callback returns to the content view.
        showLoading();
        BaseActivityCustomBusNew.post(url, parames, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                ShowContentView();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] arg2,
                                  Throwable arg3) {
                ShowContentView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                ShowContentView();
                // parseJson gives null on any decode or parse error, and then nothing happens. On
                // status 1 the whole list is fetched again so the like count and state come from
                // the server; any other status shows the server's description.
                GeneralParam_Custombus generalParam_custombus = parseJson(response, GeneralParam_Custombus.class);
                if (generalParam_custombus != null) {
                    if (generalParam_custombus.getStatus() == 1) {
                        refreshData();
                    } else {
                        ToastUtil.show(generalParam_custombus.getDesc());
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means returning from the details or demand screens shows
        // current data.
        refreshData();
    }

    private void refreshData() {
        Map parames = new HashMap<String, Object>() {
        };
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        parames.put("cmd", CommomFunctionsForCustombus.OPEN_ROUTE);
        parames.put("phone", CommomFunctionsForCustombus.getPhone());
        parames.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        parames.put("version", SoftwareVersionControl.getLocalVerCode() + "");
        parames.put("newVersion", "1");
        parames.put("wxPayUp", "1");
        parames.put("system", "android");
        parames.put("classesType", classesType);
        showLoading();
        BaseActivityCustomBusNew.post(url, parames, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                ShowContentView();
                // Runs after success or failure, so the refresh animation always stops, using the
                // count set by the success branch or the 0 from listOnRefresh.
                lrv_list.refreshComplete(mCurrentCounter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] arg2,
                                  Throwable arg3) {
                ShowContentView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                ShowContentView();
                OpenRouteEntity openRouteEntity = parseJson(response, OpenRouteEntity.class);
                if (openRouteEntity != null) {
                    if (openRouteEntity.getStatus() == 1) {
                        List<OpenRouteEntity.ClassesInfo> tempList = openRouteEntity.getData();
                        // A null or empty data list is treated as empty and shows the empty view.
                        if (tempList != null && tempList.size() > 0) {
                            inc_empty.setVisibility(View.GONE);
                            lrv_list.setVisibility(View.VISIBLE);
                            rl_demand.setVisibility(View.VISIBLE);
                            // The tip is shown only for type "4".
                            if ("4".equals(classesType)) {
                                tv_tip.setVisibility(View.VISIBLE);
                            } else {
                                tv_tip.setVisibility(View.GONE);
                            }
                            // Contents are replaced, not appended: after this dataList holds
                            // exactly the classes in this reply.
                            dataList.removeAll(dataList);
                            dataList.clear();
                            dataList.addAll(tempList);
                            mCurrentCounter = dataList.size();
                            lrv_list.refreshComplete(mCurrentCounter);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            commonAdapter.notifyDataSetChanged();
                        } else {
                            // The empty view replaces the list and demand bar; dataList keeps
                            // whatever it held before.
                            inc_empty.setVisibility(View.VISIBLE);
                            lrv_list.setVisibility(View.GONE);
                            rl_demand.setVisibility(View.GONE);

                        }
                    }else {
                        // A reply that parses but has a status other than 1 only shows its
                        // description; the list and visibility stay unchanged.
                        ToastUtil.show(openRouteEntity.getDesc());
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // getArguments is only filled when the fragment was created with the classesType
        // constructor, which is needed before the first request.
        classesType = getArguments().getString("classesType");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_opened_route;
    }

    private void goZhanZhanParamActivity() {
        // Logged-in users go to the demand screen marked as custom bus; others are sent to
        // register or log in.
        if (HttpProcessor.checkUserLogin()) {
            Intent intent = new Intent();
            intent.setClass(mActivity, ZhanZhanParamActivity.class);
            intent.putExtra("CustomBus", true);
            startActivity(intent);
        } else {
            CommonFunctions.dispalyRegisterAndLogin(getActivity());
        }
    }

    // Server responses are DES-encrypted JSON
    public <T> T parseJson(byte[] response, Class<T> xClass) {
        // Response bytes are read as UTF-8, decrypted, then parsed by Gson into the requested
        // type; any exception along the way is printed and null returned, which every caller
        // treats as "do nothing".
        des = new DES(CommomFunctionsForCustombus.desKey);
        Gson gson = new Gson();
        try {
            return gson.fromJson(des.decrypt(new String(response, "utf-8")), xClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // The empty-state button and the demand button lead to the same login-checked screen.
        switch (view.getId()) {
            case R.id.tv_empty_btn:
            case R.id.tv_submit_demand:
                goZhanZhanParamActivity();
                break;
        }
    }
}
