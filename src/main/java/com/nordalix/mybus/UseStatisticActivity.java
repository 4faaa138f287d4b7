/*
 * Fetches the user's usage statistics from the server and shows them as lines of text. onCreate
 * builds an HttpProcessor for command 100 and posts an AsyncTask that starts it on its own thread,
 * then shows a blocking progress dialog. The response comes back through the IDispatcher callbacks
 * dispatch and exception. These store the payload and post dataReadyTask or readErrorTask to the
 * handler, or park the task in pendingTask while the activity is stopped until onResume posts it.
 * dataReadyTask closes the dialog and turns the deserialized GeneralParam into list rows. Any
 * failure shows a toast and closes the activity.
 */
package com.nordalix.mybus;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.ISendContent;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseStatisticActivity extends BaseActivity implements IDispatcher {
    /**
     * cmdType and paramArray are written by dispatch and read later by dataReadyTask on the
     * handler's thread.
     */
    private int cmdType;
    private byte[] paramArray;
    /**
     * Created during field initialization, so it uses the looper of the thread that constructs the
     * activity, and every posted task runs there.
     */
    private Handler handler = new Handler();
    private ListView listView = null;
    private HttpProcessor getUseStatisticHttpProcessor = null;
    private CustomDialog.Builder alertDialog = null;
    private GetUseStatisticHttpAsyncTask getUseStatisticHttpAsyncTask = null;
    /**
     * Starts true, so callbacks that arrive before onResume are held. A result held while
     * stopped is posted on the next onResume.
     */
    private boolean bActivityHasStoped = true;
    /**
     * Holds at most one task, so if both dispatch and exception arrive while stopped, only the
     * later one runs on resume.
     */
    private Runnable pendingTask = null;
    Runnable dataReadyTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The dialog is hidden first and dismissed only while the activity is still alive.
                // It is then nulled so a second task skips this step.
                if (UseStatisticActivity.this.alertDialog != null) {
                    UseStatisticActivity.this.alertDialog.hide();
                    if (UseStatisticActivity.this != null && !UseStatisticActivity.this.isDestroyed() && !UseStatisticActivity.this.isFinishing()) {
                        UseStatisticActivity.this.alertDialog.dismiss();
                    }
                    UseStatisticActivity.this.alertDialog = null;
                }
                // Results for any other command close the dialog but leave the list empty.
                if (UseStatisticActivity.this.cmdType != 100) {
                    return;
                }
                // A null or empty payload means there are no statistics, so a toast is shown and
                // the activity closes.
                if (UseStatisticActivity.this.paramArray == null || UseStatisticActivity.this.paramArray.length == 0) {
                    UseStatisticActivity UseStaticActivity = UseStatisticActivity.this;
                    UseStaticActivity.showToast("没有您的" + UseStatisticActivity.this.getResources().getString(R.string.use_statistics));
                    UseStatisticActivity.this.finish();
                    return;
                }
                // Any exception from deserializing or from building the rows lands in the catch
                // below, which shows the reading-error toast and finishes.
                GeneralParam generalParam = GeneralParam.deserialize(UseStatisticActivity.this.paramArray);
                List<Map<String, String>> list = UseStatisticActivity.this.getUseStatisticItemData(generalParam);
                SimpleAdapter listItemAdapter = new SimpleAdapter(UseStatisticActivity.this, list, R.layout.textview, new String[]{"info"}, new int[]{R.id.textview1});
                UseStatisticActivity.this.listView.setAdapter(listItemAdapter);
            } catch (Exception e) {
                UseStatisticActivity.this.showToast(UseStatisticActivity.this.getResources().getString(R.string.reading_exception));
                UseStatisticActivity.this.finish();
            }
        }
    };
    Runnable readErrorTask = new Runnable() {
        @Override
        public void run() {
            if (UseStatisticActivity.this.alertDialog != null) {
                UseStatisticActivity.this.alertDialog.hide();
                if (UseStatisticActivity.this != null && !UseStatisticActivity.this.isDestroyed() && !UseStatisticActivity.this.isFinishing()) {
                    UseStatisticActivity.this.alertDialog.dismiss();
                }
                UseStatisticActivity.this.alertDialog = null;
            }
            UseStatisticActivity UseStaticActivity = UseStatisticActivity.this;
            UseStaticActivity.showToast(UseStaticActivity.getResources().getString(R.string.reading_exception));
            UseStatisticActivity.this.finish();
        }
    };

    /**
     * The background step only starts the processor on a new thread and returns at once.
     * Implementing Runnable lets the task be posted to the handler, where run calls execute. An
     * AsyncTask can be executed only once, and it is posted once from onCreate.
     */
    class GetUseStatisticHttpAsyncTask extends AsyncTask implements Runnable {
        GetUseStatisticHttpAsyncTask() {
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            new Thread(UseStatisticActivity.this.getUseStatisticHttpProcessor).start();
            return null;
        }

        @Override
        public void run() {
            execute(new Object[0]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textselector);
        // When the environment check fails, no request is made and no dialog is shown.
        if (!CommonFunctions.checkEnvData(this)) {
            finish();
        } else {
            setTopBarVisible(8);
            TextView tvTitle = (TextView) findViewById(R.id.title);
            tvTitle.setText(getResources().getString(R.string.use_statistics));
            this.listView = (ListView) findViewById(R.id.textLV);
            setOnListViewItemClickListener();
            ISendContent dataListener = new ISendContent() {
                @Override
                public byte[] serialize() {
                    // The request body is just the bytes of "OK" in the platform default charset.
                    return "OK".getBytes();
                }
            };
            this.getUseStatisticHttpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, 100, dataListener, this);
            this.getUseStatisticHttpAsyncTask = new GetUseStatisticHttpAsyncTask();
            // Posting defers execute until after onCreate returns.
            this.handler.post(this.getUseStatisticHttpAsyncTask);
            // setCancelable(false) makes back presses leave the dialog open, so its cancel button,
            // which finishes the activity, is the only way out while loading.
            this.alertDialog = new CustomDialog.Builder(this).setMessage(getResources().getString(R.string.is_reading_data)).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UseStatisticActivity.this.finish();
                }
            }).setCancelable(false).show();
        }
    }

    private void setOnListViewItemClickListener() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                HashMap<String, String> map = (HashMap) UseStatisticActivity.this.listView.getItemAtPosition(position);
            }
        });
    }

    /**
     * Rows come out in a fixed order: score, level, then an optional note. For example, getInt1 =
     * 120 gives "谷粒分数：120粒". An empty getStr2 adds no third row, and a null one throws, which
     * dataReadyTask catches.
     */
    private List<Map<String, String>> getUseStatisticItemData(GeneralParam generalParam) {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("info", "谷粒分数：" + generalParam.getInt1() + "粒");
        list.add(map);
        Map<String, String> map2 = new HashMap<>();
        map2.put("info", "目前级别：" + generalParam.getStr1());
        list.add(map2);
        if (!generalParam.getStr2().equals("")) {
            Map<String, String> map3 = new HashMap<>();
            map3.put("info", "活动说明：" + generalParam.getStr2());
            list.add(map3);
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the pending task is posted, so callbacks from here on are
        // posted directly.
        this.bActivityHasStoped = false;
        if (this.pendingTask != null) {
            this.handler.post(this.pendingTask);
            this.pendingTask = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on, incoming results are parked in pendingTask instead of being posted.
        this.bActivityHasStoped = true;
    }

    @Override
    public void dispatch(int cmdType, byte[] paramArray, Object extParam) {
        // The payload is stored even when the task is parked, so a later dispatch replaces what
        // the pending task will read.
        this.cmdType = cmdType;
        this.paramArray = paramArray;
        if (!this.bActivityHasStoped) {
            this.handler.post(this.dataReadyTask);
        } else {
            this.pendingTask = this.dataReadyTask;
        }
    }

    /**
     * cmdType is not checked, so a failure of any request routes to readErrorTask.
     */
    @Override
    public void exception(int cmdType) {
        // Same rule as dispatch: an error that arrives while stopped is shown on the next onResume.
        if (!this.bActivityHasStoped) {
            this.handler.post(this.readErrorTask);
        } else {
            this.pendingTask = this.readErrorTask;
        }
    }
}
