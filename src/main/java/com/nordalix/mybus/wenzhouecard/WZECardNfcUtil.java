/*
 * Reads a transport e-card over NFC IsoDep and drives its top-up exchange, keeping every result in
 * shared static fields instead of returning objects. Each read method selects the card application
 * with JTBAID and then sends fixed hex APDUs, cutting the hex replies into fields by character
 * offset, two hex characters per byte. A top-up needs initializeForLoad_JTB (or
 * initializeForLoad_JTB_BS) and then recharge_JTB on the same tag: the first leaves isoDepReacher
 * connected on success and the second sends one more command over it and then closes it. initNFC
 * must run before enableForeground and disableForeground, which use the adapter and filters it
 * stores.
 */
package com.nordalix.mybus.wenzhouecard;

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

import com.nordalix.mybus.baoshanecard.APDUEntity;
import com.nordalix.mybus.baoshanecard.INAPDUEntity;
import com.nordalix.mybus.baoshanecard.InPutEntity;
import com.nordalix.mybus.ecard.ECardNfcUtil;
import com.nordalix.mybus.ecard.JxInitializeForLoadEntity;
import com.nordalix.mybus.ecard.JxRecordEntity;
import com.nordalix.mybus.utils.StringUtil;
import com.nordalix.mybus.xianningecard.XNEcardInfoEntity_JTB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WZECardNfcUtil {

	/**
	 * Connection shared by the top-up methods; the read methods try to close it first so a new
	 * read can open the tag.
	 */
	public static IsoDep isoDepReacher;
	/**
	 * Set by getCardCode_JTB: true after a full parse of the card data, false after any failure.
	 */
	public static boolean flag;
	/**
	 * Parsed reply of the last top-up initialization; it is replaced only when that reply ends in
	 * "9000".
	 */
	public static JxInitializeForLoadEntity initEntity;
	/**
	 * Holds the last card data read; getCardCode_JTB replaces it and getBalance_JTB adds the
	 * balance to it.
	 */
	public static XNEcardInfoEntity_JTB cardInfo_jtb=new XNEcardInfoEntity_JTB();
	public static List<String> recordList=new ArrayList<String>();
	public static List<JxRecordEntity> recordEntityList=new ArrayList<JxRecordEntity>();
	public static String JTBAID="00A4040005A0000006320101050000";
	public static String balance;
	public static NfcAdapter mAdapter;
	public static PendingIntent mPendingIntent;
	public static IntentFilter[] mFilters;
	public static String[][] mTechLists;
	private static String befBalance = "";
	/**
	 * Every reply from the last command batch, in hex, joined by commas in the order the commands
	 * were sent.
	 */
	public static String init_8050="";
	/**
	 * Reply of the last recharge_JTB call; it is reset to empty first, so it stays empty if the
	 * transceive fails.
	 */
	public static String tac="";
	public static InPutEntity inputEntity;
	public static String rechargeResult="";

	@SuppressLint("NewApi")
	public static boolean getCardCode_JTB(Intent intent) {
		// Returns true only when select, read and every substring step succeed; any exception,
		// including a reply shorter than 60 hex characters, closes the tag and returns false.
		IsoDep reacher = null;
		 try {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			try {
				isoDepReacher.close();
			} catch (Exception e) {
			}
			reacher = IsoDep.get(tag);
			reacher.connect();
			StringUtil.bytesToHexString(reacher.transceive(StringUtil
					.hexStringToBytes(JTBAID))); // 选择卡片命令
			String fileCommand = "00B095" + "001E";
			byte[] resultByte = reacher.transceive(StringUtil
					.hexStringToBytes(fileCommand)); // 读公共卡基本数据文件0015文件
			String result = StringUtil.bytesToHexString(resultByte);
			cardInfo_jtb = new XNEcardInfoEntity_JTB();
			cardInfo_jtb.setPublicData(result.substring(0, 60));// 公共数据
			cardInfo_jtb.setCardIssuer(result.substring(0, 16));// 发卡机构标识
			cardInfo_jtb.setAppTypes(result.substring(16, 18));// 应用类型标识
			cardInfo_jtb.setCardIssuerVersion(result.substring(18, 20));// 发卡机构自定义版本
			// The card number drops the first character of hex characters 20 to 40, which leaves
			// 19 digits.
			cardInfo_jtb.setCardNum(result.substring(20, 40).substring(1, 20));// 卡号
			cardInfo_jtb.setStartData(result.substring(40, 48));// 启用日期
			cardInfo_jtb.setEndData(result.substring(48, 56)); // 有效日期
			cardInfo_jtb.setFci(result.substring(56, 60));// FCI

			flag = true;
		} catch (Exception e) {
			flag = false;
			 e.printStackTrace();
			ECardNfcUtil.closeQuietly(reacher);
			 return false;
		}
		// Closing is best effort: a failed close does not change the true result.
		try {
			if (reacher.isConnected()) {
				reacher.close();
			}
		} catch (Exception e) {
		}
		return true;
	}
	
	@SuppressLint("NewApi")
	public static String getCardBCD_JTB(Intent intent) {
		// Gives the four hex characters at offsets 62 to 66 of the file reply, or the marker
		// "6a86" when the reply does not end in "9000" or the exchange throws.
		String ECardbcd="";
		IsoDep reacher = null;
		try {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			try {
				isoDepReacher.close();
			} catch (Exception e) {
			}
			reacher = IsoDep.get(tag);
			reacher.connect();
			StringUtil.bytesToHexString(reacher.transceive(StringUtil
					.hexStringToBytes(JTBAID))); // 选择卡片命令
			String fileCommand = "00B085"+"0000";
			byte[] resultByte = reacher.transceive(StringUtil
					.hexStringToBytes(fileCommand)); // 读0005文件
			String result = StringUtil.bytesToHexString(resultByte);
			// The tag is closed before the reply is parsed, so the parse uses only the saved
			// string.
			try {
				if (reacher.isConnected()) {
					reacher.close();
				}
			} catch (Exception e) {
			}
			if(result.endsWith("9000")){//接卡成功
				ECardbcd=result.substring(62,66); //bcd码
			}else{
				ECardbcd="6a86";
			}

		} catch (Exception e) {
			ECardbcd="6a86";
			ECardNfcUtil.closeQuietly(reacher);
		}
		return ECardbcd;
	}
	
	
	@SuppressLint("NewApi")
	public static String getBalance_JTB(Intent intent) throws IOException {
		// Unlike the other reads, a close that fails inside the catch is thrown to the caller as
		// IOException.
		IsoDep reacher;
			reacher = IsoDep.get((Tag) intent
					.getParcelableExtra(NfcAdapter.EXTRA_TAG)); // 获取IsoDep对象
			try {
				reacher.connect();
				StringUtil.bytesToHexString(reacher.transceive(StringUtil
						.hexStringToBytes(JTBAID))); // 选择卡片命令
				String fileCommand = "805C000204";
				byte[] resultByte = reacher.transceive(StringUtil
						.hexStringToBytes(fileCommand)); // 返回卡内余额
				String result = StringUtil.bytesToHexString(resultByte);
				// 关闭IsoDep对象
				if (reacher.isConnected()) {
					reacher.close();
				}
				// The first 8 hex characters are read as a base-16 number: "000003E8" gives
				// "1000". A value above 7FFFFFFF overflows parseInt, and the catch then returns
				// "".
				cardInfo_jtb.setBalance(result.substring(0, 8));
				balance =Integer.parseInt(cardInfo_jtb.getBalance(), 16) + "";
				return  balance;
			} catch (Exception e) {
				e.printStackTrace();
				if (reacher.isConnected()) {
					reacher.close();
				}
				return "";
			}
	}

	/**
	 * 读卡交易记录
	 */
	
	@SuppressLint("NewApi")
	public static List<JxRecordEntity> readNotes_JTB(Intent intent) {
		// Reads up to ten records into the static lists, which are cleared first, so a caller's
		// earlier list changes too.
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		IsoDep isoDep = IsoDep.get(tag); // 获取IsoDep对象
		byte resultByte[];
		try {
			isoDep.connect();
			resultByte = isoDep.transceive(StringUtil
					.hexStringToBytes(JTBAID)); // 选择文件
			String result = StringUtil.bytesToHexString(resultByte);//选择文件返回信息
			recordList.clear();
			recordEntityList.clear();
			// Record numbers go into the command in hex: i = 3 sends "00B203C400" and i = 10 sends
			// "00B20AC400".
			for (int i = 1; i < 11; i++) {
				String fileCommand = "";
				if (i <= 9) {
					fileCommand = "00B2" + "0" + i + "C400";
				} else {
					fileCommand = "00B2" + "0" + "A" + "C400";
				}
				try {
					// If this transceive throws, reading stops and the records read so far are
					// kept.
					resultByte = isoDep.transceive(StringUtil
							.hexStringToBytes(fileCommand));
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				String result2 = StringUtil.bytesToHexString(resultByte);
				// These two status replies and an all-zero record end the scan early, so only the
				// records before them are kept.
				if ("6a83".equals(result2) || "6a82".equals(result2)
						|| "00000000000000000000000000000000000000000000009000".equals(result2)) {
					break;
				} else {
					recordList.add(result2);
				}
			}
			// Records are parsed only after the scan; a record that fails to parse is skipped and
			// the others still go in.
			for (int i = 0; i < recordList.size(); i++) {
				parseNotes(recordList.get(i));
			}
			if (isoDep.isConnected()) {
				isoDep.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ECardNfcUtil.closeQuietly(isoDep);
		}
		return recordEntityList;
	}

	@SuppressLint("NewApi")
	public static void initNFC(Activity activity) {

		mAdapter = NfcAdapter.getDefaultAdapter(activity);
		// SINGLE_TOP sends a new tag to the running activity through onNewIntent instead of
		// starting another copy.
		mPendingIntent = PendingIntent.getActivity(
				activity,
				0,
				new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
				0);

		IntentFilter ndefDetected = new IntentFilter(
				NfcAdapter.ACTION_NDEF_DISCOVERED);
		IntentFilter techDetected = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter tagDetected = new IntentFilter(
				NfcAdapter.ACTION_TAG_DISCOVERED);
		try {
			ndefDetected.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		mFilters = new IntentFilter[] { ndefDetected, techDetected, tagDetected };

		// All three technologies in the inner array must be present on a tag for it to match this
		// tech list.
		mTechLists = new String[][] {
				new String[] { NfcA.class.getName(), Ndef.class.getName(), IsoDep.class.getName() } };

	}
	@SuppressLint("NewApi")
	public static void enableForeground(Activity activity) {
		mAdapter.enableForegroundDispatch(activity, mPendingIntent, mFilters, mTechLists);
	}

	@SuppressLint("NewApi")
	public static void disableForeground(Activity activity) {
		mAdapter.disableForegroundDispatch(activity);
	}
	
	/**
	 * A record needs at least 46 hex characters; a shorter one throws in substring and is dropped
	 * without being added.
	 */
	public static void parseNotes(String notes){
		try {
			JxRecordEntity record=new JxRecordEntity();
			record.setTransactionNo(notes.substring(0, 4));//交易序号
			record.setOverdrawMoney(notes.substring(4, 10));//卡透支限额
			record.setTransactionMoney(notes.substring(10, 18));//交易金额
			record.setTransactionType(notes.substring(18, 20));//交易类型标识
			record.setPosNo(notes.substring(20, 32));//终端机编号
			record.setTransactionDate(notes.substring(32, 40));//交易日期
			record.setTransactionTime(notes.substring(40, 46));//交易时间
			recordEntityList.add(record);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@SuppressLint("NewApi")
	public static int initializeForLoad_JTB(Intent intent,String commandStr) {
		try {
			isoDepReacher = IsoDep.get((Tag) intent
					.getParcelableExtra(NfcAdapter.EXTRA_TAG));
		} catch (Exception e1) {
			e1.printStackTrace();
			return 1;
		}
		try {
			isoDepReacher.connect();
				String[] CommandsArry=commandStr.split(",");
				init_8050="";
				String resultStr="";
				for (int i = 0; i < CommandsArry.length; i++) {
						byte[] commandByte = StringUtil.hexStringToBytes(CommandsArry[i]);
						byte[] resultByte;
							resultByte = isoDepReacher.transceive(commandByte);
							resultStr = StringUtil.bytesToHexString(resultByte);
							// The last reply gets no trailing comma, so two commands give "r1,r2".
							if (i == CommandsArry.length-1) {
								init_8050+=resultStr;
							}else {
								init_8050+=resultStr+",";
							}
					}
				if (!resultStr.endsWith("9000")) {//检查8050返回的信息是否符合充值条件
					return 1;
				}
				// 对8050返回值进行解析
				initEntity=new JxInitializeForLoadEntity();
				// The balance is 8 hex characters and the transaction number is 4, each turned
				// into decimal: "0064" gives "100". The fields after them are kept as hex.
				initEntity.setEpBalance(Integer.parseInt(resultStr.substring(0,8),16)+"");//电子钱包余额
				initEntity.setTransactionNo((Integer.parseInt(resultStr.substring(8,12),16))+"");//电子钱包交易序号
				initEntity.setKeyNo(resultStr.substring(12,14));//密钥版本号
				initEntity.setAlgorithmID(resultStr.substring(14,16));//算法标识
				initEntity.setRandomNum(resultStr.substring(16,24));//随机数
				initEntity.setMac1(resultStr.substring(24,32));//mac1
				// The connection stays open here so recharge_JTB can send its command in the same
				// session.
				return 0;
		} catch (Exception e) {
			return 1;
		}
	}
	@SuppressLint("NewApi")
	public static void recharge_JTB(String commandStr) {
		try {
			tac="";
			byte[] commandByte = StringUtil.hexStringToBytes(commandStr);
			byte[] resultByte;
			resultByte = isoDepReacher.transceive(commandByte);
			rechargeResult= StringUtil.bytesToHexString(resultByte);//8052圈存返回值
			tac=rechargeResult;
			if (isoDepReacher.isConnected()) {
				isoDepReacher.close();
			}

		} catch (Exception e) {
			try {
				e.printStackTrace();

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	  //Byte数组转16进制表示
	  private static String ByteArrayToHexString(byte[] bytes){ // 一个字节的数，

			String strHex = ""; //转成的16进制串		

			String[] hexString = {"0","1","2","3","4","5","6","7",
								  "8","9","A","B","C","D","E","F"};
			
			byte nibble; //一个4位
			int bytesLen = bytes.length;			
			for(int i=0; i<bytesLen; i++){ //每一个字节由两个4位组成，一个字节一个字节通过移位赋值。
				nibble = (byte) ((bytes[i] & 0xf0) >> 4); //取字节中高 4 位的数字赋值：

				strHex += hexString[nibble]; //将此数字对应的字符串写入strHex

				nibble = (byte) (bytes[i] & 0x0f); //取字节中低 4 位的数字赋值

				strHex += hexString[nibble]; //将此数字对应的字符串写入strHex
			}			
			return strHex; //返回16进制串
		}
	  
	  //两个字节的16进制数逻辑颠倒处理，返回处理后的值(将高低位互换)
		private static String flipHexStr(String orgStr){

			StringBuilder resultBuilder = new StringBuilder();

			int end = 0;

			for (int i = 0; i <= (orgStr.length() - 2); i = i + 2) {

			end = (i + 2);

			String temp = orgStr.substring(i, end);

			resultBuilder.append(new StringBuilder(temp).reverse());

			}

			resultBuilder.reverse();

			return resultBuilder.toString();

		}
		
		@SuppressLint("NewApi")
		public static int cardManager(Intent intent,String commandStr){
			try {
				isoDepReacher = IsoDep.get((Tag) intent
						.getParcelableExtra(NfcAdapter.EXTRA_TAG));
			} catch (Exception e1) {
				e1.printStackTrace();
				return 1;
			}
			try {
				isoDepReacher.connect();
				String[] CommandsArry=commandStr.split(",");
				init_8050="";
				String resultStr="";
				for (int i = 0; i < CommandsArry.length; i++) {
					byte[] commandByte = StringUtil.hexStringToBytes(CommandsArry[i]);
					byte[] resultByte;
						resultByte = isoDepReacher.transceive(commandByte);
						resultStr = StringUtil.bytesToHexString(resultByte);
						if (i == CommandsArry.length-1) {
							init_8050+=resultStr;
						}else {
							init_8050+=resultStr+",";
						}
				}
				if (!resultStr.endsWith("9000")) {
					return 1;
				}
				isoDepReacher.close();
				return 0;
			} catch (Exception e) {
				return 1;
			}
		}

	@SuppressLint("NewApi")
	public static void initializeForLoad_JTB_BS(Intent intent,List<APDUEntity> apdu) {
		try {
			isoDepReacher = IsoDep.get((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
			inputEntity = new InPutEntity();
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		try {
			isoDepReacher.connect();
			byte[] commandByte;
			byte[] resultByte = null;
			String resultStr="";
			init_8050="";
			for(int j=0;j<apdu.size();j++){
				commandByte = StringUtil.hexStringToBytes(apdu.get(j).getAPDUDATA());
				resultByte = isoDepReacher.transceive(commandByte);
				resultStr = StringUtil.bytesToHexString(resultByte);
				INAPDUEntity in = new INAPDUEntity();
				in.setAPDUDATA(apdu.get(j).getAPDUDATA());
				if(resultStr.endsWith("9000")){
					in.setAPDUSW("9000");
				}else{
					in.setAPDUSW(resultStr);
				}
				in.setRETDATA(resultStr);
				inputEntity.getAPDU().add(in);
			}
			// Only the last reply is checked. An empty list leaves resultStr empty, so initEntity
			// is not replaced, and failures are caught without any result code.
			if (!resultStr.endsWith("9000")) {
				return;
			}
			initEntity=new JxInitializeForLoadEntity();
			initEntity.setEpBalance(Integer.parseInt(resultStr.substring(0,8),16)+"");//电子钱包余额
			initEntity.setTransactionNo((Integer.parseInt(resultStr.substring(8,12),16))+"");//电子钱包交易序号
			initEntity.setKeyNo(resultStr.substring(12,14));//密钥版本号
			initEntity.setAlgorithmID(resultStr.substring(14,16));//算法标识
			initEntity.setRandomNum(resultStr.substring(16,24));//随机数
			initEntity.setMac1(resultStr.substring(24,32));//mac1
		} catch (Exception e) {
		}
	}


}
