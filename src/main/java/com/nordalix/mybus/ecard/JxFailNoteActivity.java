/*
 * Reads a transit card through an Open Mobile API secure-element channel, fetches the card's
 * unfinished orders from the charge server, and tries to load each order's amount onto the card.
 * onResume creates an SEService. Its serviceConnected callback reads card data with getCradInfo,
 * then queryOrders asks for the order list. getConnect runs every server request on its own thread
 * and posts the outcome to mHandler. Message 2 starts initializeForLoad for the first order, a
 * successful optype=01 reply leads to message 1, which writes the card, and failures lead to
 * message 7, which retries or moves on. Static fields hold the card session, the parsed card and
 * init data and the server's reply values, and the card calls, the handler and the network threads
 * all share them.
 */
package com.nordalix.mybus.ecard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.utils.StringUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class JxFailNoteActivity extends BaseActivity implements SEService.CallBack {

	/**
	 * Hex form of the bytes passed to openLogicalChannel whenever a method opens a new session.
	 */
	private String kesiAid ="031345465131";
	/**
	 * Command strings are kept as hex and turned into bytes with hexStringToBytes just before each
	 * transmit.
	 */
	private String selectApp = "00A40000023F01";
	private String getBalance = "805C000204";
	/**
	 * initializeForLoad() rebuilds this command around each order's amount before sending it, so
	 * this starting value is replaced on every load.
	 */
	private String initializeForLoad = "805000020B010000271073000000000110";
	private String verifyPin = "00200000021234";
	private String seleteDF = "00A40000023F00";
	private String getMessage = "00B0850000";
	/**
	 * Byte form of kesiAid, reassigned each time a session is opened.
	 */
	private byte[] logicalChannel;
	private String cost = "0";
	private String cardid = "";
	/**
	 * Holds the msg text of the last failed optype=01 reply, which the final message 7 dialog
	 * shows.
	 */
	private String message = "";
	
	/**
	 * The result field of the last optype=01 reply. Only the value "1" is taken as success.
	 */
	private static String macresult;

	// 保存处理器访问所有属性的实体
	private static JxFailNoteActivity failnote;
	/**
	 * Parsed from the card's initialize-for-load reply. Messages 1 and 7 reuse it to rebuild the
	 * 02 and 01 request URLs.
	 */
	private static JxInitializeForLoadEntity initEntity;	
	/**
	 * Created in onCreate and filled by getCradInfo. The card code and rfu are needed by every
	 * server URL built here.
	 */
	private static JxCardInfoEntity cardInfo;
	/**
	 * Orders shown in the list. They are processed one at a time at index failNO.
	 */
	private static List<JxFailNoteEntity> listFailNote;
	
	/**
	 * Index in listFailNote of the order currently being loaded.
	 */
	private int failNO = 0;
	/**
	 * Counts optype=01 attempts for the current order. Each call site of initializeForLoad sets it
	 * to 1, and each message 7 retry adds 1.
	 */
	private int failFlag = 0;
	/**
	 * With 3, an order gets the first attempt plus two retries: failFlag goes 1 to 2 to 3, and the
	 * next failure at 3 moves on to the next order.
	 */
	private int maxFailFlag = 3;
	
	
	private static String macUrl = "";
	/**
	 * mac2, posseq and reqtime come from a successful optype=01 reply and are stored before
	 * message 1 is posted, so the handler reads them afterwards.
	 */
	private static String mac2;
	private static String posseq;
	/**
	 * Rebuilt by recharge() from the server's reqtime and mac2 before each write.
	 */
	private static String recharge ="805200000B20141208142925";

	private static String reqtime;
	/**
	 * First 8 hex chars of the card's reply to the write command. It is sent in the optype=03
	 * report.
	 */
	private static String tac;
	/**
	 * txnAmt and origAmt are both set to the order's cost in hundredths.
	 */
	private static String txnAmt;
	private static String origAmt;
	/**
	 * The card balance before loading, as a decimal string left-padded to 8 characters.
	 */
	private static String befBalance;
	private static String drawer;

	/**
	 * The SE objects are static so that the static recharge() can reach the channel left open by
	 * initializeForLoad.
	 */
	private static SEService seService;
	private static Session session;
	private static Channel channel;

	private static ListView failnote_listview;
	private static FailNoteAdapter failAdapter;

	/**
	 * Order id of the request in progress. It is sent as orderid in the 02 and 03 reports.
	 */
	private static String termSsn;
	private static boolean ifJoin = false;

	/**
	 * Sets up the list and shows a waiting dialog. The dialog stays until serviceConnected closes
	 * it after onResume creates the SEService.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.jx_activity_failnotes);
		displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
		failnote = this;
		failnote_listview = (ListView) findViewById(R.id.failnotes);
		cardInfo = new JxCardInfoEntity();
		listFailNote = new ArrayList<JxFailNoteEntity>();
		failAdapter = new FailNoteAdapter();
		failnote_listview.setAdapter(failAdapter);

	}

	/**
	 * Checks that the first reader can give a session and a logical channel, then closes both. It
	 * returns true only if closing succeeds, so the next card method must open a fresh session.
	 */
	public boolean ifCanUseNfc() {
		boolean sessionOpen;
		try {
			sessionOpen = session != null && !session.isClosed();
		} catch (Exception e) {
			return false;
		}
		if (!sessionOpen) {
			try {
				// Only readers[0] is ever used. An empty reader array counts as no NFC.
				Reader[] readers = seService.getReaders();
				if (readers.length < 1) {
					return false;
				}
				try {
					session = readers[0].openSession();
					logicalChannel = StringUtil.hexStringToBytes(kesiAid);
					channel = session.openLogicalChannel(logicalChannel);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		try {
			session.close();
			channel.close();
			return true;
		} catch (Exception exp) {
		}
		return false;
	}
	
	/**
	 * Returns the mac2 from the last successful optype=01 reply.
	 */
	static String getMac2(){
		return JxFailNoteActivity.mac2;		
	}

	/**
	 * Asks the server for the card's orders (optype=04) and handles the reply as type "2". It
	 * needs cardInfo's card code, so getCradInfo must have succeeded first.
	 */
	public void queryOrders() {
		displayWaitingDialog(false, getResources().getString(R.string.is_reading_data));
		try {
			// Blocks the calling thread for one second before the request is built.
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		String url2Encode = CommonFunctions.Jx_Ecard_Charge_ServerPort
				+ "/api?optype=04&mobile=" + HttpProcessor.userPhone + "&cardid="
				+ cardInfo.getCardCode() + "&channel="
				+ CommomFunctionsForECard.channel + "&platform="
				+ CommomFunctionsForECard.platform + "&time="
				+ new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
		// The signature is computed over the URL's parameters sorted by key in a TreeMap, then
		// added as sign. So sign itself is never part of the signed set.
		TreeMap<String, String> treeMap = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(url2Encode));
		String mac = CommomFunctionsForECard.sign(treeMap);
		String url = url2Encode + "&sign=" + mac;
		getConnect(url, "2");
	}

	/**
	 * Callback from the SEService created in onResume. Orders are queried only when the channel
	 * check passes and the card data reads with result 0. Otherwise only the waiting dialog is
	 * closed.
	 */
	public void serviceConnected(SEService service) {
		closeWaitingDialog();
		if (ifCanUseNfc()) {
			int type = getCradInfo();
			if (type == 0) {
				queryOrders();
			}
		}

	}

	/**
	 * Shuts down the SE service if it is still connected, so the card connection does not outlive
	 * the activity.
	 */
	@Override
	protected void onDestroy() {
		if (seService != null && seService.isConnected()) {
			try {
				seService.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	/**
	 * Every resume drops the session, replaces the SEService and so triggers serviceConnected
	 * again, which reloads the card data and the orders.
	 */
	@Override
	protected void onResume() {
		session = null;
		if (seService != null && seService.isConnected()) {
			try {
				seService.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			Log.i("SES", "creating SEService object");
			seService = new SEService(this, this);
		} catch (Exception e) {
			Log.e("SES",
					"Exception: " + e.getMessage());
		}
		super.onResume();
	}

	// 返回1为错误,0为正常
	public int getCradInfo() {
		// A session that is still open is reused. Otherwise a new session and logical channel are
		// opened on the first reader.
		boolean sessionOpen;
		try {
			sessionOpen = session != null && !session.isClosed();
		} catch (Exception e) {
			return 1;
		}
		if (!sessionOpen) {
			try {
				Reader[] readers = seService.getReaders();
				if (readers.length < 1) {
					return 1;
				}
				try {
					session = readers[0].openSession();
					logicalChannel = StringUtil.hexStringToBytes(kesiAid);
					channel = session.openLogicalChannel(logicalChannel);
				} catch (Exception e) {
					e.printStackTrace();
					return 1;
				}
			} catch (Exception e) {
				return 1;
			}
		}

		try {
			if (session == null || session.isClosed() || channel == null) {
				return 1;
			}
			byte[] cmdApdu = StringUtil.hexStringToBytes(seleteDF);
			byte[] respApdu = null;
			try {
				respApdu = channel.transmit(cmdApdu);
			} catch (Exception exp) {
				exp.printStackTrace();
				return 1;
			}
			String resp = StringUtil.bytesToHexString(respApdu);
			// Fewer than 10 hex chars, which is 5 bytes, counts as a failed select.
			if (resp.length() < 10) {
				return 1;
			}

			byte[] cmdApdu1 = StringUtil.hexStringToBytes(getMessage);
			byte[] respApdu1 = null;
			try {
				respApdu1 = channel.transmit(cmdApdu1);
			} catch (Exception exp) {
				exp.printStackTrace();
				return 1;
			}

			String resp1 = StringUtil.bytesToHexString(respApdu1);
			// The fields below read up to hex char 60, so a reply of at least 30 bytes is
			// required.
			if (resp1.length() < 60) {
				return 1;
			}

			cardInfo.setCardIssuers(resp1.substring(0, 4));
			cardInfo.setCityCode(resp1.substring(4, 8));
			cardInfo.setIndustryCode(resp1.substring(8, 12));
			// Hex chars 12 to 14 are skipped. The rfu is later parsed as hex into the amt
			// parameter.
			cardInfo.setRfu(resp1.substring(14, 16));
			// The card code is hex chars 16 to 24 kept as they are, plus chars 24 to 32 converted
			// from hex to decimal and left-padded to 8 characters. For example, "0000000A" becomes
			// "10" before padding.
			cardInfo.setCardCode(resp1.substring(16, 24)
					+ StringUtil.padLeft(
							String.valueOf(Integer.parseInt(
									resp1.substring(24, 32), 16)), 8));
			cardInfo.setCardMainType(resp1.substring(32, 34));
			cardInfo.setCardSecondaryType(resp1.substring(34, 36));
			cardInfo.setIssueDate(resp1.substring(36, 44));
			cardInfo.setEquipmentInfo(resp1.substring(44, 56));
			cardInfo.setVersion(resp1.substring(56, 60));

			byte[] cmdApdu2 = StringUtil.hexStringToBytes(selectApp);
			byte[] respApdu2 = null;
			try {
				respApdu2 = channel.transmit(cmdApdu2);
			} catch (Exception exp) {
				exp.printStackTrace();
				return 1;
			}
			String resp2 = StringUtil.bytesToHexString(respApdu2);
			if (resp2.length() < 60) {
				return 1;
			}
			// These substrings need at least 100 hex chars. A shorter reply throws here, and the
			// outer catch turns that into 1.
			cardInfo.setEffectiveDate(resp2.substring(92, 100));
			cardInfo.setStartTime(resp2.substring(84, 92));

			// The session is closed after reading, so initializeForLoad opens its own.
			session.close();
			channel.close();
			return 0;

		} catch (Exception exp) {
			return 1;
		}
	}

	/**
	 * Prepares a load of cost hundredths on the card for order termSsn. It selects the app, reads
	 * the balance, enforces the 1000 cap, verifies the PIN, runs initialize-for-load, then sends a
	 * signed optype=01 request. A return of 0 only means the request thread was started. The
	 * server's answer arrives later as message 1 or 7.
	 */
	public int initializeForLoad(String cost, String termSsn) {
		// 1有错
		// 0 正常
		boolean sessionOpen;
		try {
			sessionOpen = session != null && !session.isClosed();
		} catch (Exception e) {
			return 1;
		}
		if (!sessionOpen) {
			try {
				Reader[] readers = seService.getReaders();
				if (readers.length < 1) {
					return 1;
				}
				try {
					session = readers[0].openSession();
					logicalChannel = StringUtil.hexStringToBytes(kesiAid);
					channel = session.openLogicalChannel(logicalChannel);
				} catch (Exception e) {
					e.printStackTrace();
					return 1;
				}
			} catch (Exception e) {
				return 1;
			}
		}

		try {
			if (session == null || session.isClosed() || channel == null) {
				return 1;
			}

			byte[] cmdApdu2 = StringUtil.hexStringToBytes(selectApp);
			byte[] respApdu2 = null;
			try {
				respApdu2 = channel.transmit(cmdApdu2);
			} catch (Exception exp) {
				exp.printStackTrace();
				return 1;
			}
			String resp2 = StringUtil.bytesToHexString(respApdu2);
			if (resp2.length() < 60) {
				return 1;
			}

			byte[] cmdApdu3 = StringUtil.hexStringToBytes(getBalance);
			byte[] respApdu3 = null;
			try {
				respApdu3 = channel.transmit(cmdApdu3);
			} catch (Exception exp) {
				exp.printStackTrace();
				return 1;
			}
			String resp3 = StringUtil.bytesToHexString(respApdu3);
			if (resp3.length() < 10) {
				return 1;
			}
			// The balance is the first 8 hex chars parsed as hex. For example, "000186A0" gives
			// 100000, which is then padded to 8 characters.
			befBalance = Integer.parseInt(StringUtil.bytesToHexString(
					respApdu3).substring(0, 8), 16)
					+ "";
			befBalance = StringUtil.padLeft(befBalance, 8);
			
			// befBalance and cost are in hundredths. Example: a balance of 99950 plus a cost of
			// 100 is 100050, which is 1000.5 units and above 1000, so message 8 is sent and the
			// card is not charged.
			if (((Integer.parseInt(befBalance) + Integer.parseInt(cost)) / 100d) > 1000) {
				mHandler.sendEmptyMessage(8);
				return 1;
			}


			byte[] cmdApdu4 = StringUtil.hexStringToBytes(verifyPin);
			byte[] respApdu4 = null;
			try {
				respApdu4 = channel.transmit(cmdApdu4);
			} catch (Exception exp) {
				exp.printStackTrace();
			}

			String resp4 = StringUtil.bytesToHexString(respApdu4);
			// Only an exact "9000" reply from PIN verification lets the load go on.
			if (!resp4.equals("9000")) {
				return 1;
			}

			// The amount goes into the command as hex padded to 8 characters. For example, a cost
			// of "100" gives "64" before padding.
			String moneyNeedCharge = StringUtil.padLeft(
					Integer.toHexString(Integer.parseInt(cost)), 8);

			origAmt = Integer.parseInt(cost) + "";
			txnAmt = Integer.parseInt(cost) + "";
			initializeForLoad = "805000020B01" + moneyNeedCharge
					+ "73000000000110";
			byte[] cmdApdu5 = StringUtil.hexStringToBytes(initializeForLoad);
			byte[] respApdu5 = null;
			try {
				respApdu5 = channel.transmit(cmdApdu5);
			} catch (Exception exp) {
				exp.printStackTrace();
				return 1;
			}

			String resp5 = StringUtil.bytesToHexString(respApdu5);

			if (resp5.length() < 30) {
				return 1;
			}

			initEntity = new JxInitializeForLoadEntity();
			// Reply layout in hex chars: balance 0 to 8 and transaction number 8 to 12, both
			// converted to decimal, key number 12 to 14, algorithm 14 to 16, random 16 to 24 and
			// mac1 24 to 32.
			initEntity.setEpBalance(Integer.parseInt(resp5.substring(0, 8), 16) + "");
			initEntity.setTransactionNo(Integer.parseInt(
							resp5.substring(8, 12), 16) + "");
			initEntity.setKeyNo(resp5.substring(12, 14));
			initEntity.setAlgorithmID(resp5.substring(14, 16));
			initEntity.setRandomNum(resp5.substring(16, 24));
			initEntity.setMac1(resp5.substring(24, 32));

			// amt joins four 8-character fields: the rfu as decimal, origAmt, txnAmt and
			// befBalance. A cost of 100 puts "100" padded to 8 in both the second and third
			// fields.
			macUrl = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=01&cardid="
					+ cardInfo.getCardCode()
					+ "&cardseq="
					+ StringUtil.padLeft(initEntity.getTransactionNo(),
							6)
					+ "&amt="
					+ StringUtil.padLeft(
							String.valueOf(Integer.parseInt(
									cardInfo.getRfu(), 16)), 8)
					+ StringUtil.padLeft(origAmt, 8)
					+ StringUtil.padLeft(txnAmt, 8) + befBalance + "&ka="
					+ initEntity.getKeyNo()
					+ initEntity.getAlgorithmID() + "&rand="
					+ initEntity.getRandomNum() + "&mac1="
					+ initEntity.getMac1() + "&cardvaldate="
					+ cardInfo.getEffectiveDate() + "&orderid=" + termSsn
					+ "&channel=" + CommomFunctionsForECard.channel + "&platform="
					+ CommomFunctionsForECard.platform + "&time="
					+ new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
			
			TreeMap<String, String> treeMap = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(macUrl));
			String mac = CommomFunctionsForECard.sign(treeMap);
			
			macUrl = macUrl + "&sign=" + mac;

			// Stored in the static field so that the 02 and 03 reports in mHandler name the same
			// order.
			JxFailNoteActivity.termSsn = termSsn;
			getConnect(macUrl, "1");
			return 0;
		} catch (Exception excp) {
			return 1;
		}
	}

	/**
	 * Writes the load to the card using the server's reqTime and mac. It returns 0 on success with
	 * tac stored. It returns 1 if the reply is short, or if transmit fails while the service is
	 * still connected. It returns 3 if the service is disconnected or anything else throws. It
	 * uses the channel left open by initializeForLoad.
	 */
	public static int recharge(String mac, String reqTime) {
		try {
			recharge = "805200000B" + reqTime + mac + "00";
			byte[] cmdApdu6 = StringUtil.hexStringToBytes(recharge);
			byte[] respApdu6 = null;
			try {
				respApdu6 = channel.transmit(cmdApdu6);

				String resp6 = StringUtil.bytesToHexString(respApdu6);
				// tac needs 8 hex chars, which is 4 bytes.
				if (resp6.length() < 8) {
					return 1;
				}
				tac = resp6.substring(0, 8);
			} catch (Exception exp) {
				if (seService.isConnected()) {
					return 1;
				} else {
					return 3;
				}
			}

		} catch (Exception excp) {
			return 3;
		}
		// Closing happens only on success. Failure paths leave the session for the next
		// initializeForLoad to reuse or replace.
		try {
			session.close();
			channel.close();
		} catch (Exception excp) {
		}
		return 0;
	}

	/**
	 * Built during construction, so it runs on the main thread. Message 1 writes the card, 2
	 * delivers the order list, 6 is a network failure, 7 is a failed optype=01 reply and 8 is the
	 * balance cap.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int tempRechargeFlag = 0;
				// A nonzero result (1 or 3) takes the failure branch below.
				tempRechargeFlag = recharge(getMac2(), reqtime);
				if (tempRechargeFlag != 0) { // 写卡失败
					// The 02 failure report repeats the optype=01 fields and adds the server's
					// posseq.
					String updateNotify = CommonFunctions.Jx_Ecard_Charge_ServerPort
							+ "/api?optype=02&cardid="
							+ cardInfo.getCardCode()
							+ "&cardseq="
							+ StringUtil.padLeft(initEntity.getTransactionNo(),
									6)
							+ "&amt="
							+ StringUtil.padLeft(
									String.valueOf(Integer.parseInt(
											cardInfo.getRfu(), 16)), 8)
							+ StringUtil.padLeft(origAmt, 8)
							+ StringUtil.padLeft(txnAmt, 8)
							+ befBalance
							+ "&ka="
							+ initEntity.getKeyNo()
							+ initEntity.getAlgorithmID()
							+ "&rand="
							+ initEntity.getRandomNum()
							+ "&mac1="
							+ initEntity.getMac1()
							+ "&cardvaldate="
							+ cardInfo.getEffectiveDate()
							+ "&orderid="
							+ termSsn
							+ "&posseq="
							+ posseq
							+ "&channel="
							+ CommomFunctionsForECard.channel
							+ "&platform="
							+ CommomFunctionsForECard.platform
							+ "&time="
							+ new java.text.SimpleDateFormat(
									"yyyyMMddHHmmss")
									.format(new java.util.Date());
					
					TreeMap<String, String> treeMap = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(updateNotify));
					String mac = CommomFunctionsForECard.sign(treeMap);
					
					updateNotify = updateNotify + "&sign=" + mac;
					macUrl = updateNotify;
					
					// Sent on its own thread. Its reply is read and discarded.
					sendRechargeReport(updateNotify, "02");
					// If more orders remain, the next one starts with a fresh attempt count.
					// Otherwise a retry dialog ends the run. The return of initializeForLoad is
					// not checked here.
					if (failNO < listFailNote.size() - 1) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						failFlag = 0;
						failNO += 1;
						initializeForLoad(
								listFailNote.get(failNO).getCost(),
								listFailNote.get(failNO).getOrderid());
						failFlag += 1;
					} else {
						closeWaitingDialog();
						displayWaitingDialog(true,
								"请稍后重试",
								"知道了");
					}
				} else {
					// On success the 03 report carries the card's tac.
					String updateNotify = CommonFunctions.Jx_Ecard_Charge_ServerPort + "/api?optype=03&orderid=" + termSsn
							+ "&posseq=" + posseq + "&cardid="
							+ cardInfo.getCardCode() + "&cardseq="
							+ StringUtil.padLeft(initEntity.getTransactionNo(),6)
							+ "&tac=" + tac + "&channel="
							+ CommomFunctionsForECard.channel + "&platform="
							+ CommomFunctionsForECard.platform + "&time="
							+ new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
					
					TreeMap<String, String> treeMap = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(updateNotify));
					String mac = CommomFunctionsForECard.sign(treeMap);
					
					updateNotify = updateNotify + "&sign=" + mac;
					
					sendRechargeReport(updateNotify, "03");
					showToast("充值成功");
					
					// The order list is queried again. Message 2 then restarts from the first
					// remaining order, or finishes the activity if none are left.
					String urlEncode = CommonFunctions.Jx_Ecard_Charge_ServerPort
							+ "/api?optype=04&mobile=" + HttpProcessor.userPhone + "&cardid="
							+ cardInfo.getCardCode() + "&channel="
							+ CommomFunctionsForECard.channel + "&platform="
							+ CommomFunctionsForECard.platform + "&time="
							+ new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
					
					TreeMap<String, String> treeMap2 = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(urlEncode));
					String mac2 = CommomFunctionsForECard.sign(treeMap2);
					String url4Encode = urlEncode + "&sign=" + mac2;
					
					getConnect(url4Encode, "2");
					closeWaitingDialog();

				}
			} else if (msg.what == 2) {
				closeWaitingDialog();
				listFailNote.clear();
				// msg.obj is the list that the network thread built. It is copied into
				// listFailNote on the main thread before the adapter is told about it.
				listFailNote.addAll((List<JxFailNoteEntity>) msg.obj);
				failAdapter.notifyDataSetChanged();
				// An empty reply, including one whose JSON failed before any order was read, shows
				// a toast and closes the activity.
				if (listFailNote.size() == 0) {
					showToast("尚未找到未完成订单，请稍后再试");
					finish();
				} else {
					displayWaitingDialogNoButton(false, getResources().
							getString(R.string.is_reading_data));
					
					try {
						// Sleeps on the main thread for one second before touching the card.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {}
					failFlag = 0;
					failNO = 0;
					// A nonzero return means the card step failed before any request was sent, so
					// no message will follow and the retry dialog is shown right away.
					if (initializeForLoad(
							listFailNote.get(failNO).getCost(),
							listFailNote.get(failNO).getOrderid()) != 0) {
						closeWaitingDialog();
						displayWaitingDialog(true, "请稍后重试", "知道了");
					}
					failFlag += 1;
				}

			} else if (msg.what == 6) {
				closeWaitingDialog();
				showToast("连接超时");
			} else if (msg.what == 7) {
				// The retry reuses the initEntity from the last card init, so the same card
				// sequence, random value and mac1 are sent again without talking to the card.
				if (failFlag < maxFailFlag && failNO < listFailNote.size()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					// This local value shadows the static termSsn until it is copied into it
					// below.
					String termSsn = listFailNote.get(failNO).getOrderid(); // order
					
					String dYNMacurl = CommonFunctions.Jx_Ecard_Charge_ServerPort
							+ "/api?optype=01&cardid="
							+ cardInfo.getCardCode()
							+ "&cardseq="
							+ StringUtil.padLeft(initEntity.getTransactionNo(),
									6)
							+ "&amt="
							+ StringUtil.padLeft(
									String.valueOf(Integer.parseInt(
											cardInfo.getRfu(), 16)), 8)
							+ StringUtil.padLeft(origAmt, 8)
							+ StringUtil.padLeft(txnAmt, 8)
							+ befBalance
							+ "&ka="
							+ initEntity.getKeyNo()
							+ initEntity.getAlgorithmID()
							+ "&rand="
							+ initEntity.getRandomNum()
							+ "&mac1="
							+ initEntity.getMac1()
							+ "&cardvaldate="
							+ cardInfo.getEffectiveDate()
							+ "&orderid="
							+ termSsn
							+ "&channel="
							+ CommomFunctionsForECard.channel
							+ "&platform="
							+ CommomFunctionsForECard.platform
							+ "&time="
							+ new java.text.SimpleDateFormat(
									"yyyyMMddHHmmss")
									.format(new java.util.Date());
					TreeMap<String, String> treeMap = new TreeMap<String, String>(Utils_2.getParamsFrmUrl(dYNMacurl));
					String mac = CommomFunctionsForECard.sign(treeMap);

					String url3 = dYNMacurl + "&sign=" + mac;
					macUrl = url3;
					JxFailNoteActivity.termSsn = termSsn;
					getConnect(url3, "1");
					failFlag += 1;
				} else if (failFlag == maxFailFlag
						&& failNO < listFailNote.size() - 1) {
					// Before moving on, recharge is called with "00000000" for both arguments, and
					// its result is ignored.
					recharge("00000000", "00000000");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {}
					failFlag = 0;
					failNO += 1;
					initializeForLoad(
							listFailNote.get(failNO).getCost(),
							listFailNote.get(failNO).getOrderid());
					failFlag += 1;
				} else {
					// The dialog shows message, which may hold text from an earlier reply when
					// this failure came from a JSON error.
					closeWaitingDialog();
					displayWaitingDialog(true, message + "\n请稍后重试",
							"知道了");
				}
			} else if (msg.what == 8) {
				// Sent by initializeForLoad when balance plus cost would exceed 1000 units.
				closeWaitingDialog();
				displayWaitingDialog(true, "一卡通总金额不能超过1000元", "知道了");
			}
		}
	};

	// 获取链接,链接到初始化获取返回信息
	public void getConnect(final String url, final String type) {
		// Each call gets its own thread. Type "1" handles an optype=01 reply and type "2" an order
		// list, and the results reach the UI only through mHandler.
		new Thread() {
			public void run() {
				// each request its own connection: the 03 notice and the order list run at once
				HttpURLConnection urlConnection = null;
				try {
					urlConnection = (HttpURLConnection) new URL(url)
							.openConnection();
					// A connect or read timeout after 15 seconds raises an IOException, which
					// becomes message 6.
					urlConnection.setConnectTimeout(15000);
					urlConnection.setReadTimeout(15000);

					InputStream in = new BufferedInputStream(
							urlConnection.getInputStream());
					String string = "";
					string = JxFailNoteActivity.readInStream(in);

					JSONTokener jsonTokener = new JSONTokener(string);

					if ("1".equals(type)) {
						try {
							JSONObject jsonObject = (JSONObject) jsonTokener
									.nextValue();
							macresult = jsonObject.getString("result");
							// Any result other than "1" leads to message 7.
							if (!"".equals(macresult)
									&& "1".equals(macresult)) {// 账务申请成功

								mac2 = jsonObject.getString("mac2");
								reqtime = jsonObject.getString("reqtime");
								posseq = jsonObject.getString("posseq");
								
								mHandler.sendEmptyMessage(1);
							} else {
								// If msg is missing, getString throws and the JSONException
								// handler still sends message 7.
								message = jsonObject.getString("msg");
								
								mHandler.sendEmptyMessage(7);
							}

						} catch (JSONException e) {
							mHandler.sendEmptyMessage(7);
							e.printStackTrace();
						} catch (ClassCastException e) {
							// The cast fails when the body is not a JSON object, for example an
							// array, and that also leads to message 7.
							mHandler.sendEmptyMessage(7);
							e.printStackTrace();
						}
					} else if ("2".equals(type)) {
						String json = string;
						// The orders are parsed into a new list that replaces the shown one on the
						// main thread. On a JSON error the orders read so far are kept and message
						// 2 is still sent.
						List<JxFailNoteEntity> orders = new ArrayList<JxFailNoteEntity>();
						try {
							JSONObject root = new JSONObject(json);
							JSONArray ordrerlistArr = root
									.getJSONArray("orders");
							// Each order must have recharged, createdate, orderid, cost and
							// cardid. Any missing key throws and stops the loop.
							for (int i = 0; i < ordrerlistArr.length(); i++) {
								JxFailNoteEntity chargeEntity = new JxFailNoteEntity();
								String chargeEntityJson = ordrerlistArr
										.getJSONObject(i).toString();
								JSONTokener jsonTokener3 = new JSONTokener(
										chargeEntityJson);
								JSONObject chargeEntityJso = (JSONObject) jsonTokener3
										.nextValue();
								String recharged = chargeEntityJso
										.getString("recharged");
								String createdate = chargeEntityJso
										.getString("createdate");
								String orderid = chargeEntityJso
										.getString("orderid");
								String cost = chargeEntityJso
										.getString("cost");
								chargeEntity.setCardid(chargeEntityJso
										.getString("cardid"));
								chargeEntity.setCost(cost);
								chargeEntity.setCreatedate(createdate);
								chargeEntity.setOrderid(orderid);
								chargeEntity.setRecharged(recharged);
								orders.add(chargeEntity);
							}
							mHandler.obtainMessage(2, orders).sendToTarget();
						} catch (JSONException e) {
							mHandler.obtainMessage(2, orders).sendToTarget();
							e.printStackTrace();
						}

					}

				} catch (MalformedURLException e) {
					mHandler.sendEmptyMessage(6);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(6);
					e.printStackTrace();
				} finally {
					// Runs for both success and failure, so each request's connection is released.
					urlConnection.disconnect();
				}
			}
		}.start();
	}

	// 获取网络端数据
	private static String readInStream(InputStream inputStream) {
		// The "\\A" delimiter makes the whole stream one token. An empty stream returns "".
		java.util.Scanner s = new java.util.Scanner(inputStream)
				.useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Shuts the SE service down and drops the session before leaving, as onDestroy does.
	 */
	@Override
	public void onBackPressed() {
		if (seService != null && seService.isConnected()) {
			try {
				seService.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		session = null;
		finish();
	}

	/**
	 * Sends a signed report and ignores its outcome. The body is read and dropped, and errors are
	 * only printed.
	 */
	public static void sendRechargeReport(final String url, final String type) {
		new Thread() {
			public void run() {
				HttpURLConnection urlConnection = null;
				try {
					urlConnection = (HttpURLConnection) new URL(url)
							.openConnection();

					InputStream in = new BufferedInputStream(urlConnection
							.getInputStream());
					readInStream(in);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					urlConnection.disconnect();
				}
			}
		}.start();
	}

	/**
	 * The help item, with id 1, is added only when MaintTabUtil.mNfcAdapter is not null.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (MaintTabUtil.mNfcAdapter != null) {
			menu.add(Menu.NONE, 1, Menu.NONE, "小贴士");
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Item 1 opens GeneralHelpActivity with one help text and one icon passed as parallel arrays.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			Intent intent = new Intent();
			intent.putExtra("HelpInfo", getHelpInfo());
			intent.putExtra("HelpIcon", getHelpIcon());
			intent.setClass(this, GeneralHelpActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	private String[] getHelpInfo() {
		return new String[] { getResources().getString(R.string.chongzhitishi) };
	}

	private int[] getHelpIcon() {
		return new int[] { R.drawable.icon_class_hospital, };
	}

	/**
	 * Shows listFailNote row by row. Rows are found by position only, since getItem gives null and
	 * getItemId gives 0.
	 */
	private class FailNoteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listFailNote.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses convertView when given. The cost is shown as hundredths divided by 100 with two
		 * decimals. For example, "1050" shows as "10.50".
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(JxFailNoteActivity.this);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.jx_item_failnote, null);
			}
			TextView orderid = (TextView) convertView
					.findViewById(R.id.tv_orderid);
			TextView money = (TextView) convertView
					.findViewById(R.id.tv_ordermoney);
			Button btn = (Button) convertView.findViewById(R.id.btn_recharge);
			orderid.setText(listFailNote.get(position).getOrderid());
			double moneyNum = Integer.parseInt(
					listFailNote.get(position).getCost()) / 100d;
			DecimalFormat df = new DecimalFormat("0.00");
			money.setText(df.format(moneyNum));
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button starts init for this row and makes it the current order for
					// retries.
					displayWaitingDialogNoButton(false, getResources().
							getString(R.string.is_reading_data));
					// Starts this row's attempt count at 1 after the call. The return of
					// initializeForLoad is ignored, so a card-step failure leaves the waiting
					// dialog open.
					failFlag = 0;
					failNO = position;
					initializeForLoad(
							listFailNote.get(position).getCost(),
							listFailNote.get(position).getOrderid());
					failFlag += 1;
				}

			});
			return convertView;
		}

	}
}
