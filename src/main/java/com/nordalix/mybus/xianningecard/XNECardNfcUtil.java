/*
 * Reads and tops up two kinds of contactless transit card over NFC IsoDep, keeping every result in
 * static fields that all callers share. initNFC must run before enableForeground and
 * disableForeground, which register the activity for tag intents. Each tag intent then goes to
 * checkCardType to set cardType, and to the matching _JTB or _ZJB methods that read card info,
 * balance and up to ten records. Loading money takes two calls in order: initializeForLoad_*
 * connects, leaves isoDepReacher open and stores the card's reply in initEntity and init_8050;
 * recharge_* then sends the mac and notes arguments on that same connection and closes it. Hex
 * strings carry two characters per byte, so every substring offset is twice the byte offset.
 */
package com.nordalix.mybus.xianningecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;

import com.nordalix.mybus.ecard.ECardNfcUtil;
import com.nordalix.mybus.ecard.JxInitializeForLoadEntity;
import com.nordalix.mybus.ecard.JxRecordEntity;
import com.nordalix.mybus.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XNECardNfcUtil {

	/**
	 * Null until initNFC runs, and enableForeground and disableForeground dereference it;
	 * getDefaultAdapter also returns null on a device without NFC.
	 */
	public static NfcAdapter mAdapter;
	public static PendingIntent mPendingIntent;
	public static IntentFilter[] mFilters;
	public static String[][] mTechLists;
	/**
	 * getCardCode_JTB replaces this with a new object on each successful read, so a balance
	 * written by getBalance_JTB before that call is lost; read the balance after the card info.
	 */
	public static XNEcardInfoEntity_JTB cardInfo_jtb = new XNEcardInfoEntity_JTB();
	public static XNEcardInfoEntity_ZJB cardInfo_zjb = new XNEcardInfoEntity_ZJB();
	/**
	 * Set true only once the card-info fields have been parsed, and false after any failure in
	 * getCardCode_JTB or getCardCode_ZJB.
	 */
	public static boolean flag;
	/**
	 * Shared by readNotes_JTB and readNotes_ZJB and cleared at the start of each; both return
	 * recordEntityList itself, so a list held from an earlier read is emptied and refilled by the
	 * next one.
	 */
	public static List<String> recordList = new ArrayList<String>();
	public static List<JxRecordEntity> recordEntityList = new ArrayList<JxRecordEntity>();
	/**
	 * Opened by initializeForLoad_JTB or initializeForLoad_ZJB and left connected on success;
	 * recharge_JTB and recharge_ZJB transceive on it without connecting again.
	 */
	public static IsoDep isoDepReacher;
	/**
	 * init_8050 holds the first 16 reply bytes (32 hex chars) of the last successful load
	 * initialisation, and tac the first 4 bytes of the last load reply; balance holds a decimal
	 * string, not hex.
	 */
	public static String rechargeResult = "", JTBAID = "00A4040005A0000006320101050000", balance,
			init_8050 = "", tac = "";
	private static String befBalance = "";
	/**
	 * checkCardType sets cardType to one of the two constants and leaves it unchanged when the
	 * reply matches neither.
	 */
	public static String CARD_JTB="CARD_JTB",CARD_ZJB="CARD_ZJB",cardType="";
	public static JxInitializeForLoadEntity initEntity;
	/**
	 * getCardCode_ZJB sets this false when the card file has the wrong length or status; either
	 * getCardCode method sets it back to true after a successful parse.
	 */
	public static boolean ifCardCanUse = true;

	/**
	 * Fills a fresh cardInfo_jtb from the card file reply by fixed hex offsets; e.g. chars 20-40
	 * are 10 bytes, of which only the last 8 (chars 24-40) become cardNum. There is no length or
	 * status check, so a reply shorter than 60 chars throws StringIndexOutOfBoundsException and
	 * ends in the catch with flag false.
	 */
	@SuppressLint("NewApi")
	public static void getCardCode_JTB(Intent intent) {
		String responStr, physicsCardCode;
		Tag tag;
		IsoDep isodep = null;
		try {
			tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// The tag UID in hex is stored as the physical card number.
			physicsCardCode = StringUtil.bytesToHexString(tag.getId());
			isodep = IsoDep.get(tag);
			isodep.connect();
			byte[] bytes = StringUtil.hexStringToBytes(JTBAID);
			byte[] respByte = isodep.transceive(bytes);
			// The reply to JTBAID is overwritten without a check, so a failed select shows up only
			// as a read reply too short to parse.
			respByte = isodep.transceive(StringUtil.hexStringToBytes("00b0950000"));
			responStr = StringUtil.bytesToHexString(respByte);
			cardInfo_jtb = new XNEcardInfoEntity_JTB();
			cardInfo_jtb.setPhysicsCardNO(physicsCardCode);
			// publicData keeps the first 30 bytes; the status bytes after char 60 are not stored.
			cardInfo_jtb.setPublicData(responStr.substring(0, 60));
			cardInfo_jtb.setCardIssuer(responStr.substring(0, 16));
			cardInfo_jtb.setAppTypes(responStr.substring(16, 18));
			cardInfo_jtb.setCardIssuerVersion(responStr.substring(18, 20));
			cardInfo_jtb.setCardNum(responStr.substring(20, 40).substring(4, 20));
			cardInfo_jtb.setStartData(responStr.substring(40, 48));
			cardInfo_jtb.setEndData(responStr.substring(48, 56));
			cardInfo_jtb.setFci(responStr.substring(56, 60));
			ifCardCanUse=true;
			flag=true;
			if (isodep.isConnected()) {
				isodep.close();
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
			ECardNfcUtil.closeQuietly(isodep);
		}
	}

	/**
	 * Returns the balance as a decimal string from the first 4 reply bytes, e.g. "000003E8" gives
	 * "1000", or "" on any failure; the raw 8 hex chars also go into cardInfo_jtb. A value of
	 * 80000000 or more overflows Integer.parseInt and is caught, returning "". IOException is
	 * declared because close in the catch can throw it.
	 */
	@SuppressLint("NewApi")
	public static String getBalance_JTB(Intent intent) throws IOException {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		IsoDep isodep = IsoDep.get(tag);
		try {
			isodep.connect();
			byte[] bytes = null, respByte = null;
			String ss;
			bytes = StringUtil.hexStringToBytes(JTBAID);
			respByte = isodep.transceive(bytes);
			bytes = StringUtil.hexStringToBytes("805C000204");
			respByte = isodep.transceive(bytes);
			ss = StringUtil.bytesToHexString(respByte);
			// Closed before parsing, so a malformed reply still leaves the tag released.
			if (isodep.isConnected()) {
				isodep.close();
			}
			cardInfo_jtb.setBalance(ss.substring(0, 8));
			balance = Integer.parseInt(cardInfo_jtb.getBalance(), 16) + "";
			return balance;
		} catch (Exception e) {
			e.printStackTrace();
			if (isodep.isConnected()) {
				isodep.close();
			}
			return "";
		}

	}

	/**
	 * Reads records 1 to 10, one command each, and parses them into recordEntityList; returns that
	 * shared list, empty or partly filled if the connection fails.
	 */
	@SuppressLint("NewApi")
	public static List<JxRecordEntity> readNotes_JTB(Intent intent) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		IsoDep isodep = IsoDep.get(tag);
		try {
			isodep.connect();
			byte[] bytes = StringUtil.hexStringToBytes(JTBAID);
			byte[] respByte = isodep.transceive(bytes);
			String ss;
			recordList.clear();
			recordEntityList.clear();
			for (int i = 1; i < 11; i++) {
				// The record number goes into the third byte: i=3 builds "00B203C400", and i=10
				// uses "0A" because "0"+10 would give three digits.
				String temp = "00B2" + (i <= 9 ? ("0" + i) : "0A") + "C400";
				bytes = StringUtil.hexStringToBytes(temp);
				try {
					respByte = isodep.transceive(bytes);
				} catch (Exception e) {
					// A failed read skips only that record; the loop goes on to the next number.
					e.printStackTrace();
					continue;
				}
				ss = StringUtil.bytesToHexString(respByte);
				// Reading stops at the first reply exactly equal to one of these strings, taken as
				// the end of the records; the match is case-sensitive, so upper-case forms of the
				// same codes would be kept as records.
				if ("6a83".equals(ss) || "6a82".equals(ss) || ("00000000000000000000000000000000000000000000009000").equals(ss)) {
					break;
				}
				recordList.add(ss);

			}
			// Each raw record is split by parseNotes; a record it cannot split is dropped alone,
			// not the whole list.
			for (int i = 0; i < recordList.size(); i++) {
				parseNotes(recordList.get(i));
			}
			if (isodep.isConnected()) {
				isodep.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ECardNfcUtil.closeQuietly(isodep);
		}
		return recordEntityList;
	}

	/**
	 * Builds the pending intent, filters and tech list that enableForeground hands to the adapter.
	 * FLAG_ACTIVITY_SINGLE_TOP targets the same activity class, so a tag delivers a new intent to
	 * the running instance instead of stacking another.
	 */
	@SuppressLint("NewApi")
	public static void initNFC(Activity activity) {
		mAdapter = NfcAdapter.getDefaultAdapter(activity);
		mPendingIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, activity.getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// ndef filter
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		// tech filter
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		try {
			// addDataType throws only for a malformed MIME string; the exception is rethrown
			// unchecked so initNFC need not declare it.
			ndef.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		mFilters = new IntentFilter[] { ndef, tech, tag };
		// A single inner array means a tag matches ACTION_TECH_DISCOVERED only if it supports
		// NfcA, Ndef and IsoDep together.
		mTechLists = new String[][] {
				new String[] { NfcA.class.getName(), Ndef.class.getName(), IsoDep.class.getName() } };
	}

	@SuppressLint("NewApi")
	public static void enableForeground(Activity activity) {
		// The adapter accepts this only while the activity is in the foreground; disableForeground
		// undoes it.
		mAdapter.enableForegroundDispatch(activity, mPendingIntent, mFilters, mTechLists);
	}

	@SuppressLint("NewApi")
	public static void disableForeground(Activity activity) {
		mAdapter.disableForegroundDispatch(activity);
	}

	/**
	 * Splits one record by fixed offsets: TransactionNo 2 bytes, OverdrawMoney 3, TransactionMoney
	 * 4, TransactionType 1, PosNo 6, TransactionDate 4, TransactionTime 3, 23 bytes (46 chars) in
	 * all, values kept as hex. A string shorter than 46 chars throws inside the try, and that
	 * record is skipped without touching recordEntityList.
	 */
	public static void parseNotes(String record) {
		try {
			JxRecordEntity entity = new JxRecordEntity();
			entity.setTransactionNo(record.substring(0, 4));
			entity.setOverdrawMoney(record.substring(4, 10));
			entity.setTransactionMoney(record.substring(10, 18));
			entity.setTransactionType(record.substring(18, 20));
			entity.setPosNo(record.substring(20, 32));
			entity.setTransactionDate(record.substring(32, 40));
			entity.setTransactionTime(record.substring(40, 46));
			recordEntityList.add(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts only a 76-char reply ending in 9000, i.e. 36 data bytes plus 2 status bytes;
	 * anything else sets flag and ifCardCanUse false and closes the tag. On a match it fills a new
	 * cardInfo_zjb by byte offsets.
	 */
	@SuppressLint("NewApi")
	public static void getCardCode_ZJB(Intent intent) {
		flag = false;
		String responStr, physicsCardCode;
		Tag tag;
		try {
			tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			physicsCardCode = StringUtil.bytesToHexString(tag.getId());
			IsoDep isodep = IsoDep.get(tag);
			// Closes a connection left open on this tag object before connecting again.
			if (isodep.isConnected()) {
				isodep.close();
			}
			isodep.connect();
			byte[] bytes = StringUtil.hexStringToBytes("00A40000023F00");
			byte[] respByte = isodep.transceive(bytes);
			respByte = isodep.transceive(StringUtil.hexStringToBytes("00B0850000"));
			responStr = StringUtil.bytesToHexString(respByte);
			if (responStr.length() == 76 && responStr.endsWith("9000")) {
				cardInfo_zjb = new XNEcardInfoEntity_ZJB();
				cardInfo_zjb.setPhysicsCardNO(physicsCardCode);
				cardInfo_zjb.setPublicData(responStr.substring(0, 60));
				cardInfo_zjb.setCardHolderCode(responStr.substring(0, 4));
				cardInfo_zjb.setCityCode(responStr.substring(4, 8));
				cardInfo_zjb.setIndustryCode(responStr.substring(8, 12));
				// Chars 12-32 are 10 bytes; the inner substring keeps the last 8 (chars 16-32) as
				// cardCode.
				cardInfo_zjb.setCardCode(responStr.substring(12, 32).substring(4, 20));
				cardInfo_zjb.setEnableFlag(responStr.substring(32, 34));
				cardInfo_zjb.setDepositSign(responStr.substring(34, 36));
				cardInfo_zjb.setCardMasterType(responStr.substring(36, 38));
				cardInfo_zjb.setCardType(responStr.substring(38, 40));
				cardInfo_zjb.setCardValid(responStr.substring(40, 48));
				cardInfo_zjb.setSalesCardValid(responStr.substring(48, 56));
				cardInfo_zjb.setIssueInformation(responStr.substring(56, 68));
				// Chars 68-72 are the last 2 data bytes; chars 72-76 are the status bytes and are
				// not stored.
				cardInfo_zjb.setApplyNumnber(responStr.substring(68, 72));
				flag = true;
			} else {
				flag = false;
				ifCardCanUse=false;
				ECardNfcUtil.closeQuietly(isodep);
				return;
			}
			ifCardCanUse=true;
			if (isodep.isConnected()) {
				isodep.close();
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
	}

	/**
	 * Selects a file, sends a second command whose reply is not checked, then reads the balance.
	 * Returns the first 4 reply bytes as a decimal string, e.g. "00002710" gives "10000", or "" on
	 * any failure; the raw hex goes into the existing cardInfo_zjb without replacing it.
	 */
	@SuppressLint("NewApi")
	public static String getBalance_ZJB(Intent intent) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		IsoDep isodep = IsoDep.get(tag);
		try {
			if (isodep.isConnected()) {
				isodep.close();
			}
			isodep.connect();
			byte[] bytes, respByte = null;
			String ss = "";
			bytes = StringUtil.hexStringToBytes("00A40000023F01");
			respByte = isodep.transceive(bytes);
			bytes = StringUtil.hexStringToBytes("0020000003123456");
			respByte = isodep.transceive(bytes);
			bytes = StringUtil.hexStringToBytes("805C000204");
			respByte = isodep.transceive(bytes);
			ss = StringUtil.bytesToHexString(respByte);
			if (isodep.isConnected()) {
				isodep.close();
			}
			cardInfo_zjb.setBalance(ss.substring(0, 8));
			balance = Integer.parseInt(cardInfo_zjb.getBalance(), 16) + "";
			return balance;
		} catch (Exception e) {
			e.printStackTrace();
			ECardNfcUtil.closeQuietly(isodep);
			return "";
		}

	}

	/**
	 * First phase of a load: returns 0 and fills initEntity and init_8050 when the reply ends in
	 * 9000. It returns 1 otherwise, including for a tag without IsoDep, a non-numeric
	 * rechargeMoney or a connection error; on success isoDepReacher stays connected for
	 * recharge_JTB.
	 */
	@SuppressLint("NewApi")
	public static int initializeForLoad_JTB(String rechargeMoney, Intent intent) {
		try {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			isoDepReacher = IsoDep.get(tag);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		try {
			isoDepReacher.connect();
			byte[] bytes, respByte = null;
			String ss = "";
			bytes = StringUtil.hexStringToBytes(JTBAID);
			respByte = isoDepReacher.transceive(bytes);
			// initialize for load: amount as 8 hex digits, followed by the terminal number
			bytes = StringUtil.hexStringToBytes("805000020B01"
					+ StringUtil.padLeft(Integer.toHexString(Integer.parseInt(rechargeMoney)), 8) + "00000000000010");
			// The amount is rechargeMoney in hex: "1000" becomes "3e8" before padLeft widens it to
			// 8 chars, and a non-numeric or out-of-range value throws NumberFormatException,
			// returning 1.
			respByte = isoDepReacher.transceive(bytes);
			ss = StringUtil.bytesToHexString(respByte);
			init_8050 = "";
			if (ss.endsWith("9000")) {
				// Bytes 0-3 (balance) and 4-5 (transaction number) become decimal strings; byte 6
				// key number, byte 7 algorithm ID, bytes 8-11 random and 12-15 MAC1 stay hex. A
				// balance field "000003E8" is stored as "1000".
				init_8050 = ss.substring(0, 32);
				initEntity = new JxInitializeForLoadEntity();
				initEntity.setEpBalance(String.valueOf(Integer.parseInt(ss.substring(0, 8), 16)));
				initEntity.setTransactionNo(String.valueOf(Integer.parseInt(ss.substring(8, 12), 16)));
				initEntity.setKeyNo(ss.substring(12, 14));
				initEntity.setAlgorithmID(ss.substring(14, 16));
				initEntity.setRandomNum(ss.substring(16, 24));
				initEntity.setMac1(ss.substring(24, 32));
				return 0;
			} else {
				return 1;
			}

		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Second phase of a load; initializeForLoad_JTB must have succeeded so isoDepReacher is
	 * connected. Returns 0 when the reply has at least 8 hex chars, keeping the first 4 bytes as
	 * tac. Returns 1 when the reply is shorter or the exchange fails while the tag is still
	 * connected, and 3 when the tag is gone or anything else throws; e.g. a null isoDepReacher
	 * makes the isConnected call in the inner catch throw, which the outer catch turns into 3.
	 */
	@SuppressLint("NewApi")
	public static int recharge_JTB(String notes, String mac) {
		String ss = "";
		tac = "";
		byte[] bytes, respByte = null;
		try {
			// Differs from recharge_ZJB in the last byte, 04 here and 00 there, and in recording
			// rechargeResult; mac and notes must be hex strings.
			bytes = StringUtil.hexStringToBytes("805200000B" + mac + notes + "04");
			try {
				respByte = isoDepReacher.transceive(bytes);
				ss = StringUtil.bytesToHexString(respByte);
				// The raw reply is kept even when it is too short to count as success.
				rechargeResult = ss.toString();
				if (ss.length() < 8) {// 充值没有返回TAC码，仍然置为失败
					return 1;
				}
				tac = ss.substring(0, 8);
			} catch (Exception e) {
				e.printStackTrace();
				// A tag that is still connected means the exchange failed on a present card (1); a
				// dropped connection gives 3.
				if (isoDepReacher.isConnected()) {
					return 1;
				} else {
					return 3;
				}
			}
			try {
				// The load reply has already arrived, so a failure while closing still returns 0.
				if (isoDepReacher.isConnected()) {
					isoDepReacher.close();
				}
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 3;
		}
	}

	/**
	 * 数组转成16进制字符串
	 */
	private static String bytesToHexString(byte[] b) {
		// Masks each byte with 0xFF so negative bytes are not sign-extended, then maps the high
		// and low nibbles to upper-case digits; e.g. byte -1 gives 255, p=15, q=15 and "FF". An
		// empty array gives "".
		String a = "";
		String d = "";
		String[] hex = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
		for (int j = 0; j < b.length; j++) {
			int c = b[j] & 0x000000FF;
			int p = c >> 4 & 0x0000000F;
			int q = c & 0x0F;
			a = hex[p];
			d = d + a;
			a = hex[q];
			d = d + a;
		}
		return d;
	}

	/**
	 * 反转hex字符串，每两个字符为单位
	 */
	private static String flipHexStr(String value) {
		// Reverses the byte order of a hex string: each 2-char pair is reversed, then the whole
		// string, so "A1B2C3" becomes "1A2B3C" and then "C3B2A1". An odd trailing character is
		// dropped by the loop bound.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= value.length() - 2; i += 2) {
			StringBuilder s = new StringBuilder(value.substring(i, i + 2));
			sb.append(s.reverse());
		}
		return sb.reverse().toString();
	}

	/**
	 * Same record loop as readNotes_JTB, but it selects a file first and stops only on the two
	 * status replies, so an all-zero record is kept and parsed.
	 */
	@SuppressLint("NewApi")
	public static List<JxRecordEntity> readNotes_ZJB(Intent intent) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		IsoDep isodep = IsoDep.get(tag);
		try {
			isodep.connect();
			byte[] respByte, bytes = StringUtil.hexStringToBytes("00A40000023F01");
			String ss;
			respByte = isodep.transceive(bytes);

			recordList.clear();
			recordEntityList.clear();
			for (int i = 1; i < 11; i++) {
				String temp = "00B2" + (i <= 9 ? ("0" + i) : "0A") + "C400";
				bytes = StringUtil.hexStringToBytes(temp);
				try {
					respByte = isodep.transceive(bytes);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				ss = StringUtil.bytesToHexString(respByte);
				if ("6a83".equals(ss) || "6a82".equals(ss)) {
					break;
				}
				recordList.add(ss);

			}
			for (int i = 0; i < recordList.size(); i++) {
				parseNotes(recordList.get(i));
			}
			if (isodep.isConnected()) {
				isodep.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ECardNfcUtil.closeQuietly(isodep);
		}
		return recordEntityList;
	}

	/**
	 * Same as initializeForLoad_JTB, except that before the load command it selects a file and
	 * sends a second command whose reply is not checked; parsing and return codes match. On
	 * success isoDepReacher stays open for recharge_ZJB.
	 */
	@SuppressLint("NewApi")
	public static int initializeForLoad_ZJB(String rechargeMoney, Intent intent) {
		try {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			isoDepReacher = IsoDep.get(tag);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		try {
			isoDepReacher.connect();
			byte[] respByte, bytes = StringUtil.hexStringToBytes("00A40000023F01");
			String ss;
			respByte = isoDepReacher.transceive(bytes);

			bytes = StringUtil.hexStringToBytes("0020000003123456");
			respByte = isoDepReacher.transceive(bytes);

			// initialize for load: amount as 8 hex digits, followed by the terminal number
			bytes = StringUtil.hexStringToBytes("805000020B01"
					+ StringUtil.padLeft(Integer.toHexString(Integer.parseInt(rechargeMoney)), 8) + "00000000000010");
			respByte = isoDepReacher.transceive(bytes);
			ss = StringUtil.bytesToHexString(respByte);
			init_8050 = "";
			if (ss.endsWith("9000")) {
				init_8050 = ss.substring(0, 32);
				initEntity = new JxInitializeForLoadEntity();
				initEntity.setEpBalance(String.valueOf(Integer.parseInt(ss.substring(0, 8), 16)));
				initEntity.setTransactionNo(String.valueOf(Integer.parseInt(ss.substring(8, 12), 16)));
				initEntity.setKeyNo(ss.substring(12, 14));
				initEntity.setAlgorithmID(ss.substring(14, 16));
				initEntity.setRandomNum(ss.substring(16, 24));
				initEntity.setMac1(ss.substring(24, 32));
				return 0;
			} else {
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Same return codes as recharge_JTB; tac is overwritten only when a reply of 8 or more chars
	 * arrives, and rechargeResult is not set.
	 */
	@SuppressLint("NewApi")
	public static int recharge_ZJB(String notes, String mac) {
		String ss = "";
		byte[] respByte, bytes;
		try {
			bytes = StringUtil.hexStringToBytes("805200000B" + mac + notes + "00");
			try {
				respByte = isoDepReacher.transceive(bytes);
				ss = StringUtil.bytesToHexString(respByte);
				if (ss.length() < 8) {// 充值没有返回TAC码，仍然置为失败
					return 1;
				}
				tac = ss.substring(0, 8);
			} catch (Exception e) {
				e.printStackTrace();
				if (isoDepReacher.isConnected()) {
					return 1;
				} else {
					return 3;
				}
			}
			try {
				if (isoDepReacher.isConnected()) {
					isoDepReacher.close();
				}
				return 0;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 3;
		}
	}

	/**
	 * Sets cardType from the reply to JTBAID: a reply ending in 9000 gives CARD_JTB, and exactly
	 * 6a82 in either case gives CARD_ZJB. Any other reply or an exception leaves cardType as it
	 * was, which may be left over from an earlier tag.
	 */
	@SuppressLint("NewApi")
	public static void checkCardType(Intent intent) {
		IsoDep isdodep = null;
		try {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			StringUtil.bytesToHexString(tag.getId());
			isdodep = IsoDep.get(tag);
			isdodep.connect();
			byte[] respByte = isdodep.transceive(StringUtil.hexStringToBytes(JTBAID));
			String temp = StringUtil.bytesToHexString(respByte);
			if(temp.endsWith("9000")){
				cardType=CARD_JTB;
			}
			else if(temp.equals("6a82")||temp.equals("6A82")){
				cardType=CARD_ZJB;
			}
			
			isdodep.close();
		} catch (Exception e) {
			e.printStackTrace();
			ECardNfcUtil.closeQuietly(isdodep);
		}
	}
}
