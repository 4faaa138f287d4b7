/*
 * Reads up to ten transaction records from a card applet through the Open Mobile API secure
 * element service and lists them in a ListView. onCreate creates an SEService, and its connection
 * callback posts a message so the handler runs readRecord. readRecord opens a session and logical
 * channel, sends a select command, reads records until a stop response, and decodes each hex
 * response into a JxRecordEntity through parse. The handler then sets an adapter over
 * recordEntityList and shows or hides the no-data view. The session and channel are static, so
 * every instance of the activity shares them.
 */
package com.nordalix.mybus.ecard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class JxNotesActivity extends BaseActivity implements SEService.CallBack {

	private ListView notesListView;
	// kesi卡的aid号码
	private  String kesiAid = "031345465131";
	// kesi卡选择应用
	private String selectApp = "00A40000023F01";
	/**
	 * recordList keeps the raw hex responses in read order, and recordEntityList keeps the decoded
	 * records at the same index and backs the adapter.
	 */
	private List<String> recordList = new ArrayList<String>();
	private List<JxRecordEntity> recordEntityList = new ArrayList<JxRecordEntity>();
	private   SEService seService;
	private byte[] logicalChannel;
	/**
	 * Because it is static, a session left open carries over into a new instance; readRecord
	 * reopens it only when it is null or closed.
	 */
	private static	Session session;
	private static	 Channel channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ecard_activity_notes);
		super.onCreate(savedInstanceState);
		notesListView = (ListView) findViewById(R.id.listview_note);
		try
		{
			Log.i("SES","creating SEService object");
			// The activity is passed as the callback, and readers are used only after
			// serviceConnected fires.
			seService = new SEService(this,this);


		}
		catch(Exception e)
		{
			Log.e("SES","Exception: " + e.getMessage());

		}
	}


	@Override
	public void serviceConnected(SEService seService) {
		// The handler was created on the main thread with the activity, so posting to it runs card
		// reading and the view updates there; the message value is never checked.
		myHandler.sendEmptyMessage(1);
	}


	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The return value is ignored; on a failure before the lists are cleared they keep
			// their earlier contents, which are empty on a first run, so the no-data view shows.
			readRecord();
			NotesAdapte adpter = new NotesAdapte();
			notesListView.setAdapter(adpter);
			TextView tv_nodata = (TextView) findViewById(R.id.tv_nodata);
			if(recordEntityList.size()==0)
			{
				tv_nodata.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_nodata.setVisibility(View.GONE);
			}
		}
	};


	/**
	 * Returns 0 on success and 1 on any failure, including a missing reader, a transmit exception
	 * or a short select response.
	 */
	public int readRecord()
	{
		int result = 1;
		try
		{

			if(session==null||session.isClosed())
			{
				try {
					Reader[] readers = seService.getReaders();
					// With no reader it returns before assigning session, so session stays null
					// and a later call tries again.
					if (readers.length < 1) {
						return 1;
					}
					session = readers[0].openSession();
					// The AID bytes are given when the logical channel opens, so the applet is
					// selected as the channel opens.
					logicalChannel = StringUtil.hexStringToBytes(kesiAid);
					channel = session.openLogicalChannel(logicalChannel);

				} catch (Exception e) {
					e.printStackTrace();
					return 1;
				}
			}


			// 选择应用/支付应用
			byte[] selectCommandApp = StringUtil.hexStringToBytes(selectApp);
			byte[] response = null;
			try
			{
				response = channel.transmit(selectCommandApp);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return 1;
			}
			String responseCmd = StringUtil.bytesToHexString(response);

			// The select response must be at least 60 hex characters (30 bytes); otherwise it
			// returns 1 without clearing the lists.
			if (responseCmd.length() < 60) {
				return 1;
			}

			recordList.clear();
			recordEntityList.clear();
			// i runs from 1 to 10, and fileId becomes 01 through 09 and then 0A; it fills the
			// third byte of the command built as "00B2"+fileId+"C400".
			for(int i=1;i<11;i++)
			{
				String fileId = "";
				if(i<=9)
				{
					fileId = "0"+i;
				}else
				{
					fileId = "0A";
				}
				//循环读取前10条记录
				byte[] readRecord = StringUtil.hexStringToBytes("00B2"+fileId+"C400");
				byte[] recordResult = null;
				try
				{
					recordResult = channel.transmit(readRecord);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return 1;
				}
				String recordRes = StringUtil.bytesToHexString(recordResult);
				// Only a response that exactly equals "6a83" ends the loop early; any other
				// response is kept and parsed later.
				if("6a83".equals(recordRes))
				{
					break;
				}
				recordList.add(recordRes);



			}

			// parse runs only after all reads, so decoded entries follow the read order.
			for(int i=0;i<recordList.size();i++)
			{
				parse(recordList.get(i));
			}

			String text = "共找到"+recordEntityList.size()+"条记录";

			for(int i =0;i<recordEntityList.size();i++)
			{
				text = text+"\n"+(i+1)+"：";
				text = text+"\n交易序号："+recordEntityList.get(i).getTransactionNo();
				text = text+"\n透支金额："+Integer.parseInt(recordEntityList.get(i).getOverdrawMoney(), 16);
				text = text+"\n交易金额："+Integer.parseInt(recordEntityList.get(i).getTransactionMoney(), 16)/100.0;
				text = text+"\n交易类型："+recordEntityList.get(i).getTransactionType();
				if("02".equals(recordEntityList.get(i).getTransactionType()))
				{
					text = text+"  充值";
				}else if("06".equals(recordEntityList.get(i).getTransactionType()))
				{
					text = text+"  消费";
				}
				else {
					text = text+"  复合消费";
				}
				text = text+"\n终端机编号："+recordEntityList.get(i).getPosNo();
				text = text+"\n交易日期："+recordEntityList.get(i).getTransactionDate();
				text = text+"\n交易时间："+recordEntityList.get(i).getTransactionTime();
			}
			// Closing here means the next readRecord finds the session closed and opens a new one.
			session.close();
			channel.close();
			result = 0;
		}
		catch (Exception e)
		{
			// Exceptions from parse or from the hex parsing, such as a response shorter than 46
			// characters, land here, and entries added before the failure stay in the lists.
			result = 1;
		}
		return result;
	}

	/**
	 * Cuts the hex string at fixed offsets: 4 characters of sequence number, 6 of overdraft, 8 of
	 * amount, 2 of type, 12 of terminal, 8 of date and 6 of time, 46 in all. The amounts stay hex
	 * strings until they are shown.
	 */
	public void parse(String resp)
	{
		JxRecordEntity jx = new JxRecordEntity();
		jx.setTransactionNo(resp.substring(0,4));
		jx.setOverdrawMoney(resp.substring(4, 10));
		jx.setTransactionMoney(resp.substring(10, 18));
		jx.setTransactionType(resp.substring(18, 20));
		jx.setPosNo(resp.substring(20, 32));
		jx.setTransactionDate(resp.substring(32, 40));
		jx.setTransactionTime(resp.substring(40, 46));
		recordEntityList.add(jx);
	}

	@Override
	protected void onDestroy()
	{
		// Shuts down only a connected service, and the exception is caught so that super.onDestroy
		// still runs.
		if(seService!=null&&seService.isConnected())
		{
			try {
				seService.shutdown();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		if(seService!=null&&seService.isConnected())
		{
			try {
				seService.shutdown();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Clearing the static session makes the next instance open a fresh session and channel.
		session = null;
		finish();
	}

	/**
	 * The item count follows recordEntityList, while getItem and getItemId return placeholders, so
	 * rows depend on position alone.
	 */
	private class NotesAdapte extends BaseAdapter {
		@Override
		public int getCount() {
			return recordEntityList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
							ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(JxNotesActivity.this);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ecard_item_notes,
						null);
			}
			TextView tv_no = (TextView) convertView
					.findViewById(R.id.tv_no);
			TextView tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			TextView tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			TextView tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);

			// The amount is hex in cents: "000003E8" parses to 1000, and dividing by 100.0 gives
			// 10.0, shown as "10.00".
			double money = Integer.parseInt(recordEntityList.get(position).getTransactionMoney(), 16)/100.0;
			DecimalFormat df = new DecimalFormat("0.00");
			tv_money.setText(df.format(money));
			tv_no.setText(position+1+"："); 
			// Type "02" is labelled top-up and "06" consumption; every other value falls through
			// to compound consumption.
			if("02".equals(recordEntityList.get(position).getTransactionType()))
			{
				tv_type.setText("充值："); 
			}else if("06".equals(recordEntityList.get(position).getTransactionType()))
			{
				tv_type.setText("消费："); 
			}
			else {
				tv_type.setText("复合消费："); 
			}

			// The date is read as yyyyMMdd and the time as HHmmss; year, month, day, hour and
			// minute are shown, and the seconds are dropped.
			tv_time.setText(recordEntityList.get(position).getTransactionDate().substring(0, 4)+"年"+recordEntityList.get(position).getTransactionDate().substring(4, 6)+"月"+recordEntityList.get(position).getTransactionDate().substring(6, 8)+"日"
			+recordEntityList.get(position).getTransactionTime().substring(0, 2)+"时"+recordEntityList.get(position).getTransactionTime().substring(2, 4)+"分");
			return convertView;
		}
	}
}
