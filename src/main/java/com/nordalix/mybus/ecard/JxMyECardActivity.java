/*
 * Lists the cards bound to the user's phone number and opens either a bind screen or a per-card
 * search screen. getMyEcard runs on every onResume: it posts the bind-card command and phone
 * number to the e-card service, then, on a status of 1, replaces myECardEntityList and sets a new
 * MyCardAdapter. Tapping a row starts JxECardSearchActivity with that card's number and name; the
 * bind button starts JxECardBindCardActivity.
 */
package com.nordalix.mybus.ecard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class JxMyECardActivity extends BaseActivityECard implements
        View.OnClickListener {

    private LayoutInflater inflate;
    /**
     * A single holder field shared by all getView calls; it is reassigned from the row's tag or
     * freshly built each time, so it holds no state between calls.
     */
    private ViewHolder holder;
    /**
     * Starts empty and is replaced whole by the server's data list; MyCardAdapter reads it
     * directly.
     */
    private List<MyECardEntity> myECardEntityList;
    private ListView my_listview;
    private Button btn_bind;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindcard);

        inflate = LayoutInflater.from(JxMyECardActivity.this);
        my_listview = (ListView) findViewById(R.id.my_listview);
        myECardEntityList = new ArrayList<MyECardEntity>();
        btn_bind = (Button) findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(this);

        setTitle("我的一卡通");

        showMenuButton(4);

    }


    public void getMyEcard() {
        displayWaitingDialog(true, getResources().getString(
                R.string.is_reading_data));

        String url = CommomFunctionsForECard.SERVICE_ADDRESS;
        initDefaultParams();
        defaultParams.put("cmd", CommomFunctionsForECard.GETBINDCARD);
        defaultParams.put("phone", CommomFunctionsForECard.getPhone());
        post(url, defaultParams, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                Log.i("hck", "onFinish");
            }

            // A failed request only closes the waiting dialog: no message is shown and the list
            // keeps what it already had.
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                closeWaitingDialog();

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                closeWaitingDialog();

                // A null result shows the retry toast; a result with any status other than 1
                // leaves the list as it was and shows nothing.
                MyECardList result = BaseActivityECard.parseJson(arg2,
                        MyECardList.class);
                if (result != null) {
                    if (result.getStatus() == 1) {
                        myECardEntityList = result.getData();
                        // A new adapter is set on each successful response, so the ListView is
                        // rebuilt from the replaced list.
                        my_listview.setAdapter(new MyCardAdapter());
                    }
                } else {
                    showToast("数据连接异常，请重试");
                }
            }

        });

    }

    /**
     * Only btn_bind is registered with this listener, so every click here opens the bind screen
     * with type "1".
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(JxMyECardActivity.this,
                JxECardBindCardActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
    }


    class MyCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return myECardEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return myECardEntityList.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_jxbindcard, null);
                holder = new ViewHolder();
                holder.cardNoView = (TextView) convertView
                        .findViewById(R.id.tv_cardno);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.buttonView = convertView.findViewById(R.id.view_button);
                holder.changeView = convertView.findViewById(R.id.view_change);
                holder.deleteView = convertView.findViewById(R.id.view_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cardNoView.setText(myECardEntityList.get(position).getEcardNo());
            holder.nameView.setText(myECardEntityList.get(position).getName());
            // The listener is set again on every getView, so a recycled row opens the card at its
            // current position rather than the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JxMyECardActivity.this,
                            JxECardSearchActivity.class);
                    intent.putExtra("EcardNumber", myECardEntityList.get(position).getEcardNo());
                    intent.putExtra("name", myECardEntityList.get(position).getName());
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * Stored as the row's tag so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView cardNoView, nameView;
        View changeView, deleteView, buttonView;
    }


    /**
     * Data is loaded only here, never in onCreate, so the list loads on first display and reloads
     * on every return, for example after binding a card.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyEcard();
    }
}
