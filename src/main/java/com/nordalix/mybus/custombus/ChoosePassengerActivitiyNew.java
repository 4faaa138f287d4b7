package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.passengerinfo.PassengerInfoUpdateActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘车人新页面
 */
public class ChoosePassengerActivitiyNew extends BaseActivityCustomBusNew implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private List<ConstantsEntity> list = new ArrayList<>();
    private ListView my_listview;
    private ConstantsAdapter mConstantsAdapter;
    private ViewHolder holder;
    private String passengerId = "";
    private View view_add, view_default, view_add2;
    private View view_neg;
    private View view_passengerinfo;
    private TextView positiveButton;
    private View view_pos;
    private EditText edt;
    private int deletePosition;
    private int type = 0;
    private boolean needRealName;
    private String chooseId = "";
    private boolean fromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choosepassenger_new);

        init();
    }

    public void init() {
        showMenuButton(4);

        setTitle("乘车人管理");

        mLayoutInflater = LayoutInflater.from(this);
        chooseId = getIntent().getStringExtra("passengerId");
        fromHome = getIntent().getBooleanExtra("fromHome", false);
        // A missing id is normalised to an empty string so later comparisons need no null check.
        if (null == chooseId || "".equals(chooseId))
            chooseId = "";
        positiveButton = (TextView) findViewById(R.id.positiveButton);
        view_add2 = findViewById(R.id.view_add2);
        view_add2.setOnClickListener(this);
        view_passengerinfo = findViewById(R.id.view_passengerinfo);
        edt = (EditText) findViewById(R.id.edt);
        view_neg = findViewById(R.id.view_neg);
        view_neg.setOnClickListener(this);
        view_pos = findViewById(R.id.view_pos);
        view_pos.setOnClickListener(this);
        my_listview = (ListView) findViewById(R.id.my_listview);
        mConstantsAdapter = new ConstantsAdapter();
        my_listview.setAdapter(mConstantsAdapter);
        view_default = findViewById(R.id.view_default);
        view_add = findViewById(R.id.view_add);
        view_add.setOnClickListener(this);
        // Both requests start together. The certification check shows no waiting dialog of its
        // own.
        getConstants();
        checkCertification();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_add2:
            case R.id.view_add:
            case R.id.view_pos:
                // All three add entry points open the editor in save mode with the current
                // passengerId. It stays empty until a row's delete, edit or click sets it.
                PassengerInfoUpdateActivity.start(this, passengerId, PassengerInfoUpdateActivity.TYPE_SAVE, needRealName);
                break;
            case R.id.view_neg:
                break;
            default:
                break;
        }
    }

    // 删除乘车人接口
    private void consactDelete() {

        displayWaitingDialog(true,
                getResources().getString(R.string.is_reading_data));
        String strTemp = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        params = new HashMap<String, Object>();
        params.put("newVersion", "1");
        params.put("cmd", CommomFunctionsForCustombus.CONSACT_DELETE);
        params.put("passengerId", passengerId);

        post(strTemp, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                closeWaitingDialog();
                // The list may have been replaced by a refresh while the request was running, so
                // the position is bounds-checked before use.
                if (!CollectionUtils.isEmpty(list) && deletePosition < list.size()) {
                    // The event is posted before removal because it reads the passenger id at
                    // deletePosition.
                    MessageEvent event=new MessageEvent("custombusdeletecontants");
                    event.setCode(list.get(deletePosition).getPassengerId());
                    EventBus.getDefault().post(event);
                    list.remove(deletePosition);
                    mConstantsAdapter.notifyDataSetChanged();
                    // The empty view and the second add button always show opposite states.
                    view_default.setVisibility(CollectionUtils.isEmpty(list)?View.VISIBLE:View.GONE);
                    view_add2.setVisibility(CollectionUtils.isEmpty(list)?View.GONE:View.VISIBLE);
                }
            }
        });
    }

    /**
     * 判断是否开启实名制认证
     */
    private void checkCertification() {
        String strTemp = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        params = new HashMap<>();
        params.put("newVersion", "1");
        params.put("cmd", "181");
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        post(strTemp, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                JSONObject jsonObject;
                try {
                    String buffer;
                    // An empty body leaves needRealName unchanged. It is false until this request
                    // succeeds, so editors opened earlier receive false.
                    if (arg2.length > 0) {
                        buffer = getResult(arg2);
                        jsonObject = new JSONObject(buffer);
                        JSONObject info = jsonObject.getJSONObject("info");
                        String isNeedRealName = info.optString("isNeedRealName");
                        // Only the value 1 enables real-name verification. A missing or empty
                        // field means false.
                        needRealName = !StringUtils.isEmpty(isNeedRealName) && Integer.parseInt(isNeedRealName) == 1;//判断乘车人是否需要实名验证
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //乘车人信息
    private void getConstants() {
        displayWaitingDialog(true,
                getResources().getString(R.string.is_reading_data));
        String strTemp = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", CommomFunctionsForCustombus.CONSTACTSMANAGE);
        post(strTemp, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
                closeWaitingDialog();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                closeWaitingDialog();
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                closeWaitingDialog();
                PassagenerListEntityCustombus passagenerListEntityCustombus = parseJson(arg2, PassagenerListEntityCustombus.class);
                if (null != passagenerListEntityCustombus) {
                    if (passagenerListEntityCustombus.getStatus() == 1) {
                        list.clear();
                        // The field is pointed at the response list. The adapter reads the field
                        // on every call, so it follows the new list.
                        list = passagenerListEntityCustombus.getInfo();
                        // Status 1 with an empty list shows the empty view and hides the second
                        // add button.
                        if (list.size() > 0) {
                            view_default.setVisibility(View.GONE);
                            view_add2.setVisibility(View.VISIBLE);
                            mConstantsAdapter.notifyDataSetChanged();
                        } else {
                            view_default.setVisibility(View.VISIBLE);
                            view_add2.setVisibility(View.GONE);
                            mConstantsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any status other than 1 keeps the current list and only shows the
                        // server's description.
                        showToast(passagenerListEntityCustombus.getDesc());
                    }
                }
            }
        });
    }

    @Override
    public void onClickPositiveButton(boolean cancel, boolean ok,
                                      int cCancel, Object object) {

        super.onClickPositiveButton(cancel, ok, cCancel, object);

        // A cCancel of 0 is the confirm button of the delete dialog opened from a row.
        if (cCancel == 0) {
            consactDelete();
        }

    }

    /**
     * 消息分发
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // Events arriving before the activity is ready are dropped, so no reload starts early.
        if (!bActivityIsReady) {
            return;
        }
        // Both messages trigger a full reload from the server, not a local edit of the list.
        if ("refreshData".equals(event.getMessage()) || "updateData".equals(event.getMessage())) {
            getConstants();
        }

        if (event.getMessage().equals("delface")) {
            // A type other than 0 means the server's description is shown as a toast.
            if (event.getType() != 0) {
                showToast(event.getDesc());
            }
        }

    }

    class ConstantsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change when rows are removed.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.item_constant_custombus, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_contact = (TextView) convertView
                        .findViewById(R.id.tv_contact);
                holder.tv_code_title = (TextView) convertView
                        .findViewById(R.id.tv_code_title);
                holder.tv_code = (TextView) convertView
                        .findViewById(R.id.tv_code);
                holder.img_delete = (ImageView) convertView
                        .findViewById(R.id.img_delete);
                holder.img_edit = (ImageView) convertView
                        .findViewById(R.id.img_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(list.get(position).getPassengerName());
            holder.tv_contact.setVisibility(StringUtils.isEmpty(list.get(position).getPassengerPhone()) ? View.GONE : View.VISIBLE);
            holder.tv_code.setVisibility(StringUtils.isEmpty(list.get(position).getIdCard()) ? View.GONE : View.VISIBLE);
            holder.tv_code_title.setVisibility(StringUtils.isEmpty(list.get(position).getIdCard()) ? View.GONE : View.VISIBLE);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.tv_contact.getLayoutParams();
            // A name longer than 3 characters pins the contact to the parent's right edge (0 is
            // the parent id). For example "欧阳小明" (4) pins it, "张三" (2) does not.
            layoutParams.rightToRight = (!StringUtils.isEmpty(list.get(position).getPassengerName()) && list.get(position).getPassengerName().length() > 3) ? 0 : ConstraintLayout.LayoutParams.UNSET;//第一行和第二行布局规则不一样
            // The 15dp gap applies when the contact sits beside the name: a name of 4 or more
            // characters, or no ID card. When it is aligned under the ID card column, the margin
            // is 0.
            layoutParams.leftMargin = (!StringUtils.isEmpty(list.get(position).getPassengerName()) && list.get(position).getPassengerName().length() > 3) ||
                    StringUtils.isEmpty(list.get(position).getIdCard()) ? SizeUtils.dp2px(15) : 0;

            // The two anchor rules below are exclusive. A short name with an ID card aligns the
            // contact with tv_code's left edge. Every other case places it right of tv_name.
            // Changing one condition without the other leaves both or neither anchor set.
            layoutParams.leftToLeft = (!StringUtils.isEmpty(list.get(position).getPassengerName()) && list.get(position).getPassengerName().length() > 3) ||
                    StringUtils.isEmpty(list.get(position).getIdCard()) ? ConstraintLayout.LayoutParams.UNSET : R.id.tv_code;

            layoutParams.leftToRight = (StringUtils.isEmpty(list.get(position).getPassengerName()) || list.get(position).getPassengerName().length() <= 3) &&
                    !StringUtils.isEmpty(list.get(position).getIdCard()) ? ConstraintLayout.LayoutParams.UNSET : R.id.tv_name;

            holder.tv_contact.setLayoutParams(layoutParams);
            holder.tv_contact
                    .setText(list.get(position).getPassengerPhone());
            if (!StringUtils.isEmpty(list.get(position).getIdCard())) {
                holder.tv_code.setText(list.get(position).getIdCard());
            }

            // Listeners are rebound on every getView call, so recycled rows act on their current
            // position.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The id and position are stored in fields because the confirm dialog answers
                    // through onClickPositiveButton, and consactDelete reads both from there.
                    passengerId = list.get(position).getPassengerId();
                    deletePosition = position;
                    CommonFunctions.myDialog(ChoosePassengerActivitiyNew.this, "", "确定删除此乘车人?", null, "", "确定", "取消", ChoosePassengerActivitiyNew.this, false, 0, null, true, true);


                }
            });

            holder.img_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    passengerId = list.get(position).getPassengerId();
                    PassengerInfoUpdateActivity.start(ChoosePassengerActivitiyNew.this, passengerId, PassengerInfoUpdateActivity.TYPE_UPDATE, needRealName);
                }
            });
            //选择乘车人
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When opened from home, tapping a row edits the passenger. Otherwise the
                    // choice is sent back through EventBus and the page closes.
                    if (fromHome) {
                        passengerId = list.get(position).getPassengerId();
                        PassengerInfoUpdateActivity.start(ChoosePassengerActivitiyNew.this, passengerId, PassengerInfoUpdateActivity.TYPE_UPDATE, needRealName);
                    } else {
                        MessageEvent event = new MessageEvent("custombusaddcontants");
                        event.setDesc(list.get(position).getPassengerName());
                        event.setCode(list.get(position).getPassengerId());
                        // The face status travels in the event type so the receiver can check it
                        // without another request.
                        event.setType(list.get(position).getFaceStatus());
                        EventBus.getDefault().post(event);
                        finish();

                    }
                }
            });
            return convertView;
        }
    }

    /**
     * One holder is created per inflated row and kept in its tag, and the field named holder
     * points to whichever row was bound last.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_contact;
        public TextView tv_code;
        private TextView tv_code_title;
        public ImageView img_delete;
        public ImageView img_edit;


    }
}
