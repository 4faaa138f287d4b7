/*
 * Talks to transit cards and NFC tags through the Android NFC API and keeps every result in public
 * static fields that screens read after each call. The card readers (getCardCode, getBalance,
 * readNotes) each take the tag from an intent, connect over IsoDep, send fixed hex commands
 * through StringUtil, and slice the hex reply at fixed character offsets. Loading money takes two
 * calls in order: initializeForLoad connects and leaves isoDepReacher open, then recharge sends
 * its command on that same connection and closes it. initNFC must run before enableForeground or
 * readFromNFCTag, since both do nothing while mAdapter is null. NDEF URI tags are routed either to
 * the station screen or to the ticket check.
 */
package com.nordalix.mybus.ecard;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.os.Parcelable;

import com.nordalix.mybus.RouteResultActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.utils.StringUtil;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ECardNfcUtil {
	// NFC
	public static NfcAdapter mAdapter;//=getDefaultAdapter(Context)
	/**
	 * Built by initNFC and passed unchanged to enableForegroundDispatch together with mFilters and
	 * mTechLists.
	 */
	public static PendingIntent mPendingIntent;
	public static IntentFilter[] mFilters;
	public static String[][] mTechLists;
	/**
	 * Raw hex record strings from the last readNotes call; cleared at the start of each read.
	 */
	public static List<String> recordList = new ArrayList<String>();
	public static List<JxRecordEntity> recordEntityList = new ArrayList<JxRecordEntity>();
	public static JxCardInfoEntity cardInfo;					// 卡信息
	public static JxInitializeForLoadEntity initEntity;     // 联机交易初始化
	/**
	 * True only after both stages of getCardCode finish; any exception there sets it back to
	 * false.
	 */
	public static boolean flag = false;
	public static String nfcCardNum = "";
	public static String cardCode = "";
	public static String balance = "";
	public static String befBalance;
	public static String txnAmt;
	public static String origAmt;
	public static String tac;
	/**
	 * Opened by initializeForLoad and reused by recharge, so it must stay connected between the
	 * two calls.
	 */
	public static IsoDep isoDepReacher;

	// 执行卡片信息读取
	public static String getCardCode(Intent intent) {
		// Declared outside the try so the catch can hand it to closeQuietly even when the failure
		// comes before or during connect.
		IsoDep mDep = null;
		String cardInfoStr;
		String statusCode;
		try {
			mDep = IsoDep.get((Tag) intent
					.getParcelableExtra(NfcAdapter.EXTRA_TAG));
			mDep.connect();
			statusCode = "00A40000023F00";
			byte[] b3 = StringUtil.hexStringToBytes(statusCode);
			byte[] status = mDep.transceive(b3);
			statusCode = StringUtil.bytesToHexString(status);
			statusCode = "00B0850000";
			byte[] b4 = StringUtil.hexStringToBytes(statusCode);
			byte[] msg = mDep.transceive(b4);
			cardInfoStr = StringUtil.bytesToHexString(msg);
			// Offsets below count hex characters, two per byte; characters 12 to 14 are not
			// stored. A reply shorter than 60 characters throws here, and the method returns the
			// old cardCode.
			cardInfo = new JxCardInfoEntity();
			cardInfo.setCardIssuers(cardInfoStr.substring(0, 4));
			cardInfo.setCityCode(cardInfoStr.substring(4, 8));
			cardInfo.setIndustryCode(cardInfoStr.substring(8, 12));
			cardInfo.setRfu(cardInfoStr.substring(14, 16));
			// The card code joins the raw characters 16 to 24 with the decimal form of characters
			// 24 to 32. For example, "0001E240" parses to 123456, which is then padded to eight
			// characters.
			cardInfo.setCardCode(cardInfoStr.substring(16, 24)
					+ StringUtil.padLeft(
							String.valueOf(Integer.parseInt(cardInfoStr
									.substring(24, 32), 16)), 8));
			cardInfo.setCardMainType(cardInfoStr.substring(32, 34));
			cardInfo.setCardSecondaryType(cardInfoStr.substring(34, 36));
			cardInfo.setIssueDate(cardInfoStr.substring(36, 44));
			cardInfo.setEquipmentInfo(cardInfoStr.substring(44, 56));
			cardInfo.setVersion(cardInfoStr.substring(56, 60));
			cardCode = StringUtil.padLeft(
					String.valueOf(Integer.parseInt(cardInfoStr.substring(24,
							32), 16)), 8);
			// The connection is closed and opened again before the second command; the fields read
			// from that reply start at character 60.
			if (mDep.isConnected()) {
				mDep.close();
			}
			mDep.connect();
			statusCode = "00A40000023F01";
			byte[] b5 = StringUtil.hexStringToBytes(statusCode);
			byte[] status2 = mDep.transceive(b5);
			cardInfoStr = StringUtil.bytesToHexString(status2);
			// Needs a reply of at least 100 characters. If it is shorter, the exception leaves
			// cardInfo and cardCode from the first stage in place but sets flag to false.
			cardInfo.setEffectiveDate(cardInfoStr.substring(92, 100));
			cardInfo.setStartTime(cardInfoStr.substring(84, 92));
			cardInfo.setCardFlag(cardInfoStr.substring(60, 62));
			flag = true;
			if (mDep.isConnected()) {
				mDep.close();
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
			closeQuietly(mDep);
		}
		// On failure this returns whatever cardCode held before, which is the empty string until
		// one read has succeeded.
		return cardCode;
	}
	
	/**
	 * @Description：执行余额读取
	 * @param：@param intent
	 * @param：@return
	 * @return: String
	 */
	public static String getBalance(Intent intent) {
		IsoDep mDep = IsoDep.get((Tag) intent
				.getParcelableExtra(NfcAdapter.EXTRA_TAG));
		try {
			String statusCode;
			mDep.connect();// 开始获取
			statusCode = "00A40000023F01";
			byte[] b1 = StringUtil.hexStringToBytes(statusCode);
			byte[] status = mDep.transceive(b1);
			// The replies to the first two commands are converted and then dropped, so a failing
			// status there does not stop the read.
			StringUtil.bytesToHexString(status);

			statusCode = "00200000021234";
			byte[] b2 = StringUtil.hexStringToBytes(statusCode);
			status = mDep.transceive(b2);
			StringUtil.bytesToHexString(status);

			statusCode = "805C000204";
			byte[] b3 = StringUtil.hexStringToBytes(statusCode);
			status = mDep.transceive(b3);
			// Only the first eight hex characters of the third reply are kept. A shorter reply
			// throws and the method returns "".
			balance = StringUtil.bytesToHexString(status).substring(0, 8);
			if (mDep.isConnected()) {
				mDep.close();
			}
			// befBalance keeps the decimal value padded to eight characters, while the return
			// value is unpadded. For example, "000003E8" gives "1000" before padding.
			befBalance = StringUtil.padLeft(
					String.valueOf(Integer.parseInt(balance, 16)), 8);
			return String.valueOf(Integer.parseInt(balance, 16));
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(mDep);
			return "";
		}
	}

	/**
	 * @Description：执行读取交易记录
	 * @param：@param intent
	 * @param：@return
	 * @return: List<JxRecordEntity>
	 */
	public static List<JxRecordEntity> readNotes(Intent intent) {
		IsoDep mDep = IsoDep.get((Tag) intent
				.getParcelableExtra(NfcAdapter.EXTRA_TAG));
		try {
			mDep.connect();
			String statusCode;
			statusCode = "00A40000023F01";
			byte[] b1 = StringUtil.hexStringToBytes(statusCode);
			byte[] status = mDep.transceive(b1);
			StringUtil.bytesToHexString(status);
			// Both lists are shared statics, so a caller still holding the list returned by an
			// earlier call sees it cleared and refilled.
			recordList.clear();
			recordEntityList.clear();
			// Reads record numbers 1 to 10; the number is written as two hex digits, so i=1 gives
			// "01" and i=10 gives "0A".
			for (int i = 1; i < 11; i++) {
				statusCode = "00B2"
						+ (i <= 9 ? "0" + i : "0A") + "C400";
				byte[] b3 = StringUtil.hexStringToBytes(statusCode);
				try {
					status = mDep.transceive(b3);
				} catch (Exception e) {
					e.printStackTrace();
					// A transport error on one record skips only that record and moves on to the
					// next number.
					continue;
				}
				String str = StringUtil.bytesToHexString(status);
				if ("6a83".equals(str) || "6a82".equals(str)) 
					//"6a83" : 表明这条记录不存在。"6a82":表明这个文件不存在。
					break;
				recordList.add(str);
			}
			for (int i = 0; i < recordList.size(); i++) {
				// Records are parsed only after the loop, so a record that fails to parse is
				// dropped without stopping the others.
				parseNotes(recordList.get(i));
			}
			if (mDep.isConnected()) {
				mDep.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(mDep);
		}
		// If connect fails, the lists are not cleared and the previous contents are returned.
		return recordEntityList;
	}

	/**
	 * Swallows any close error so that cleanup inside catch blocks cannot throw again.
	 */
	public static void closeQuietly(IsoDep dep) {
		try {
			if (dep != null && dep.isConnected()) {
				dep.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description：解析交易记录
	 * @param：@param notes
	 * @return: void
	 */
	public static void parseNotes(String notes) {
		// Needs at least 46 hex characters; a shorter record throws inside the try and is left out
		// of recordEntityList.
		try {
			JxRecordEntity recordEntity = new JxRecordEntity();
			recordEntity.setTransactionNo(notes.substring(0, 4));
			recordEntity.setOverdrawMoney(notes.substring(4, 10));
			recordEntity.setTransactionMoney(notes.substring(10, 18));
			recordEntity.setTransactionType(notes.substring(18, 20));
			recordEntity.setPosNo(notes.substring(20, 32));
			recordEntity.setTransactionDate(notes.substring(32, 40));
			recordEntity.setTransactionTime(notes.substring(40, 46));
			recordEntityList.add(recordEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description：初始化公交NFC获取
	 * @param：@param myActivity
	 * @return: void
	 */
	public static void initNFC(Activity myActivity) {
		// Null when the device has no NFC, and every later method checks this field before use.
		mAdapter = NfcAdapter.getDefaultAdapter(myActivity);

		// Create a generic PendingIntent that will be deliver to this activity.
		// The
		// NFC stack will fill in the intent with the details of the discovered
		// tag before delivering it to this activity.
		mPendingIntent = PendingIntent.getActivity(myActivity, 0, new Intent(
				myActivity, myActivity.getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Setup an intent filter for NFC devices.
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		IntentFilter techDetected = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter tagDetected = new IntentFilter(
				NfcAdapter.ACTION_TAG_DISCOVERED);
		try {
			ndef.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		mFilters = new IntentFilter[] { ndef, techDetected, tagDetected };// 添加了所有

		// There is one inner array, and Android matches it only when the tag supports all three
		// technologies listed in it.
		mTechLists = new String[][] { new String[] { NfcA.class.getName(),// NfcA
																			// Tag
																			// technology
																			// on
																			// NFC-A
																			// (ISO
																			// 14443-3A)
																			// tags.
				Ndef.class.getName(),// Ndef是一个用于访问基于NDEF的NFC标签的一个Tag技术类
				IsoDep.class.getName() }, //IsoDep提供访问基于ISO-DEP标签(ISO 14443-4)基本的连接和传输
		};
	}

	/**
	 * 启用 ForegroundNdef 调度
	 * 
	 * @param myActivity
	 */

	// Passing in the current activity to the adapter, to give use control over
	// the NFC ports when our app is in the foreground
	public static void enableForeground(Activity myActivity) {
		// Does nothing unless initNFC found an adapter; mPendingIntent, mFilters and mTechLists
		// must already be set.
		if (mAdapter != null) {
			mAdapter.enableForegroundDispatch(myActivity, mPendingIntent,
					mFilters, mTechLists);
		}
	}

	/**
	 * 解除 ForegroundNdef 调度
	 */
	public static void disableForeground(Activity myActivity) {
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(myActivity);
		}
	}

	/**
	 * 联机交易初始化(充值)
	 * 
	 * @param transAmount
	 *            交易金额
	 * @param     intent 
	 * 
	 * @return int 1=失败，0=成功
	 */
	public static int initializeForLoad(String transAmount, Intent intent) {
		try {
			// A missing tag extra makes IsoDep.get fail here, and the method returns 1 before any
			// connection is made.
			isoDepReacher = IsoDep.get((Tag) intent
					.getParcelableExtra(NfcAdapter.EXTRA_TAG));
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		try {
			isoDepReacher.connect();
			String statusCode;
			String statusMessage;
			statusCode = "00A40000023F01";
			byte[] b1 = StringUtil.hexStringToBytes(statusCode);
			StringUtil.bytesToHexString(isoDepReacher.transceive(b1));
			statusCode = "00200000021234";
			byte[] b2 = StringUtil.hexStringToBytes(statusCode);
			StringUtil.bytesToHexString(isoDepReacher.transceive(b2));

			// The decimal amount is sent as hex padded to eight characters; for example "500"
			// becomes "1f4" before padding. Non-numeric input throws and returns 1.
			String amountHex = StringUtil.padLeft(
					Integer.toHexString(Integer.parseInt(transAmount)), 8); // 充值金额
			origAmt = String.valueOf(Integer.parseInt(transAmount)); // 初始交易金额
			txnAmt = String.valueOf(Integer.parseInt(transAmount)); // 交易金额

			// The reply is sliced at fixed offsets, so it needs at least 32 hex characters or the
			// method returns 1. On success the connection is left open for recharge.
			statusCode = "805000020B01" + amountHex + "73000000000110";
			byte[] b3 = StringUtil.hexStringToBytes(statusCode);
			statusMessage = StringUtil.bytesToHexString(isoDepReacher
					.transceive(b3));

			initEntity = new JxInitializeForLoadEntity();
			initEntity.setEpBalance(String.valueOf(Integer.parseInt(
					statusMessage.substring(0, 8), 16))); // 余额
			initEntity.setTransactionNo(String.valueOf(Integer.parseInt(
					statusMessage.substring(8, 12), 16))); // 联机交易序号
			initEntity.setKeyNo(statusMessage.substring(12, 14));// 密钥识别
			initEntity.setAlgorithmID(statusMessage.substring(14, 16)); // 算法标识
			initEntity.setRandomNum(statusMessage.substring(16, 24));// 伪随机数
			initEntity.setMac1(statusMessage.substring(24, 32)); // MAC1
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * 联机交易充值进行圈存
	 * 
	 * @param mac2
	 *            MAC2
	 * @param terminalNo
	 *            终端机编号
	 * @return
	 *         <p>
	 *         0 没有交易错误（充值成功）
	 *         <p>
	 *         1 取出交易失败
	 *         <p>
	 *         3 执行充值操作卡被移除
	 */
	public static int recharge(String mac2, String terminalNo) {
		byte[] b4;
		try {
			// terminalNo and mac2 are spliced straight into the hex command, so bad hex in them
			// fails the conversion and returns 3.
			b4 = StringUtil.hexStringToBytes("805200000B" + terminalNo + mac2
					+ "00");
		} catch (Exception e) {
			e.printStackTrace();
			return 3;
		}
		try {
			byte[] status = isoDepReacher.transceive(b4);
			String statusCode = StringUtil.bytesToHexString(status);
			// Fewer than eight hex characters means there is no TAC, and this counts as a failed
			// transaction (1).
			if (statusCode.length() < 8) {
				return 1;
			} else {
				tac = statusCode.substring(0, 8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// After a transport error, a tag that is still connected means the card answered
				// badly (1). A lost connection, or a null isoDepReacher when initializeForLoad has
				// not run, falls through to 3.
				if (isoDepReacher.isConnected()) {// tag连接着，视为取出交易失败
					return 1;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return 3;
		}
		try {
			if (isoDepReacher.isConnected()) {
				isoDepReacher.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * @param activity
	 * @Description：检查设备是否支持NFC
	 * @param：@return 是否支持
	 * @return: boolean
	 */
	public static boolean ifCanUseNfc(Activity activity) {
		// Asks the system directly rather than reading mAdapter, so it works before initNFC.
		if (NfcAdapter.getDefaultAdapter(activity) != null) {// 获取默认的nfc适配器
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param :intent,
	 * @param :activity
	 * @Description：读取nfc消息
	 * @return: void
	 */
	public static void readFromNFCTag(Intent intent, Activity activity) {
		if (mAdapter == null) {// 设备不支持nfc
			return;
		}
		try {
			Parcelable[] rawMsgs = intent
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);// 获取NdefMessages（一个或多个NdefRecord）
			
			// 解析Tag
			if (rawMsgs != null) {
				// Only the first record of the first message is used. An empty record array throws
				// and is caught by the outer catch.
				NdefMessage mMessage = (NdefMessage) rawMsgs[0];
				NdefRecord[] rs = mMessage.getRecords();
				android.nfc.NdefRecord record = rs[0];
				if (record != null) {
					parseStationIDCardNFC(record, activity);
				}
			} else {// 不是tag
				// Raw cards without NDEF data are read only when the configured city code starts
				// with "079"; otherwise the intent is ignored.
				if (CommonFunctions.CityCode.startsWith("079")) {
					IsoDep mDep = IsoDep.get((Tag) intent
							.getParcelableExtra(NfcAdapter.EXTRA_TAG));
					try {
						mDep.connect();
						byte[] b0 = null;
						b0 = new byte[5];
						b0[0] = 0x00;
						b0[1] = (byte) 0xb0;
						b0[2] = (byte) 0x85;
						b0[4] = (byte) 0x00;
						byte[] b4 = b0;
						byte[] mMsg = mDep.transceive(b4);
						String msg = StringUtil.bytesToHexString(mMsg);
						// Uses the same offsets as getCardCode's card number, but without the raw
						// prefix, so only the padded decimal part is passed on.
						String strCardCode = StringUtil.padLeft(
								String.valueOf(Integer.parseInt(
										msg.substring(24, 32), 16)), 8);

						mDep.close();

						if (strCardCode == null || strCardCode.trim().equals("")) {
						} else {
							// 跳转到卡片查询
							Intent searchIntent = new Intent();
							searchIntent.putExtra("EcardNumber", strCardCode);
							searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							searchIntent.setClass(activity,
									ECardSearchActivity.class);
							activity.startActivity(searchIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						closeQuietly(mDep);
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param :record
	 * @param :activity
	 * @Description：解析站点ID卡
	 * @return: void
	 */
	public static void parseStationIDCardNFC(NdefRecord record,
			Activity activity) {

		try {
			// 判断是否是NFC Forum well-known类型的Record
			if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN)
				return;
			// 判断是否是URI的NDEF格式Record
			if (!Arrays.equals(record.getType(), NdefRecord.RTD_URI))
				return;

			byte[] payload = record.getPayload();
			// 0200 is an octal literal that tests the top bit of the first payload byte. The
			// decoded string skips that byte, and an empty payload throws and is caught.
			String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8"
					: "UTF-16";
			String url = new String(payload, 1, payload.length - 1, textEncoding);

			Map<String, String> params = Utils_2.getParamsFrmUrl(url);
			// The station screen opens only for a non-blank stationid parameter; a URL without one
			// shows the unsupported-format toast.
			if (params.containsKey("stationid")
					&& params.get("stationid") != null
					&& !params.get("stationid").trim().equals("")) {
				// 跳转到详情
				Intent intent = new Intent();
				intent.putExtra("ComeFrmStationTag", true);
				intent.putExtra("StationID", params.get("stationid"));
				intent.setClass(activity, RouteResultActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
			} else {
				ToastUtil.show("不支持的NFC数据格式");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 *
	 * @Description：无接触式检票
	 * @param：intent
	 * @return: boolean true=成功 ；false=失败
	 */
	public static boolean readTicket(Intent intent) {
		try {
			if (mAdapter == null) // 设备不支持nfc
				return false;
			Parcelable[] rawMsgs = intent
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);// 获取NdefMessages（一个或多个NdefRecord）
			// Tags without NDEF messages always fail the ticket check.
			if (rawMsgs == null) {
				return false;
			}
			// 解析Tag
			NdefMessage mMessage = (NdefMessage) rawMsgs[0];
			NdefRecord[] rs = mMessage.getRecords();
			android.nfc.NdefRecord record = rs[0];
			if (record != null) {
				return parseCustombusNFC(record);
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param :record
	 * @Description：解析card
	 * @return: boolean
	 */
	public static boolean parseCustombusNFC(NdefRecord record) {
		try {
			if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN)
				return false;
			if (!Arrays.equals(record.getType(), NdefRecord.RTD_URI))
				return false;

			byte[] payload = record.getPayload();
			String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8"
					: "UTF-16";
			String url = new String(payload, 1, payload.length - 1, textEncoding);
			Utils_2.getParamsFrmUrl(url);
			// nfcCardNum is set before the prefix test, so it holds the decoded URL even when the
			// method returns false.
			nfcCardNum = url;// 当前NFC卡的卡号
			// The test ignores case, so "DZGJ_" also passes; any exception above returns false
			// instead.
			if (!url.toLowerCase().startsWith("dzgj_")) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
