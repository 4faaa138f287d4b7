/*
 * Drives NFC for a transit card app. It sets up foreground dispatch on an activity, sends hex
 * command strings to cards over IsoDep, and cuts the hex replies at fixed character offsets into
 * entity objects or public static fields. Those static fields are shared by every caller, so each
 * read overwrites the last, and the returned lists are the same objects reused across calls. A
 * top-up needs a set order: initializeForLoad opens the shared isoDepReacher connection and sends
 * the load initialization, then recharge sends the caller's command over that same connection and
 * closes it. NDEF tags take a separate path: URI records are decoded and either open a route
 * screen for a station id or are checked for a "dzgj_" prefix.
 */
package com.nordalix.mybus.taizhouecard;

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
import com.nordalix.mybus.ecard.ECardNfcUtil;
import com.nordalix.mybus.ecard.ECardSearchActivity;
import com.nordalix.mybus.ecard.JxInitializeForLoadEntity;
import com.nordalix.mybus.ecard.JxRecordEntity;
import com.nordalix.mybus.utils.StringUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * NFC相关操作的类
 */
public class TZECardNfcUtil {
    /**
     * Set by initNFC and read by enableForeground, disableForeground, readFromNFCTag and
     * readTicket; it stays null on a device without NFC hardware, so those methods do nothing or
     * return early.
     */
    public static NfcAdapter mAdapter;
    public static IntentFilter[] mFilters;
    public static String[][] mTechLists;
    public static PendingIntent mPendingIntent;
    /**
     * One connection shared by getCardCmd, initializeForLoad and recharge; getCardCmd opens it
     * only while this is null, and closeIsoDep is what sets it back to null.
     */
    public static IsoDep isoDepReacher;			//NFC读取对象的类
    /**
     * Keeps the last card code that getCardCode parsed, starting as ""; a failed read leaves the
     * earlier value in place.
     */
    public static String cardCode = "";			//卡号
    /**
     * First 8 hex characters of the reply to a successful recharge command.
     */
    public static String tac;
    /**
     * Decimal balance from getBalance, passed through StringUtil.padLeft with width 8; it is not
     * updated when parsing fails.
     */
    public static String befBalance;				//充值前的金额
    /**
     * Raw 8 hex characters (4 bytes) of the balance reply, stored before they are parsed.
     */
    public static String balance = "";
    /**
     * Both amounts hold chargeAMT in decimal after initializeForLoad, so "0100" becomes "100".
     */
    public static String origAmt;
    public static String txnAmt;
    /**
     * Raw hex replies from the last readCZNotes or readXFNotes call, cleared at the start of each.
     */
    public static List<String> recordList = new ArrayList<String>();                            //充值相关操作的列表
    /**
     * The same list object is returned to callers and cleared by the next record read, so a caller
     * holding it sees its contents replaced.
     */
    public static List<JxRecordEntity> recordEntityList = new ArrayList<JxRecordEntity>();     //卡上相关充值信息的实体类
    public static TZCardInfoEntity cardInfo;                                                    //NFC卡的信息实体类
    /**
     * Set true only by a successful getCardCode; set false when getCardCode or chekcCard fails.
     */
    public static boolean flag = false;                                                         //是否读取NFC卡
    /**
     * Replaced by each initializeForLoad that parses its reply.
     */
    public static JxInitializeForLoadEntity initEntity;                                         //初始化的实体类
    /**
     * Holds the decoded URI text of the last record parseCustombusNFC read, whether or not it
     * matched.
     */
    public static String nfcCardNum = "";

    /**
     * 获取所有的卡命令
     * @param intent
     * @param cmdString
     * @param closeChannel		是否关闭连接
     * @return
     */
    public static String getCardCmd(Intent intent, String cmdString, boolean closeChannel) {
        // Commands are hex strings separated by commas. Each one is sent in order and the hex
        // replies are joined with commas in the same order, so "A,B" gives "replyA,replyB", while
        // a single command returns its bare reply. A null intent, empty cmdString or any failure
        // gives ""; a failure also closes and clears the shared connection.
        try {
            if (intent == null) {
                return "";
            }
            byte[] myByte = null;
            Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // The tag from this intent is used only when no shared connection exists; an open
            // isoDepReacher from an earlier call is reused even if this intent carries another
            // tag.
            if (TZECardNfcUtil.isoDepReacher == null) {
                TZECardNfcUtil.isoDepReacher = IsoDep.get(tag);
                TZECardNfcUtil.isoDepReacher.connect();

            }
            String result = "";
            if (!StringUtils.isEmpty(cmdString)) {
                String[] split = cmdString.split(",");
                // String.split drops trailing empty pieces, so "A," takes the single-command path
                // and "," yields no pieces and returns "".
                if (split.length > 0) {
                    if (split.length > 1) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < split.length; i++) {
                            String allCommand = split[i];
                            myByte = StringUtil.hexStringToBytes(allCommand);
                            result = StringUtil.bytesToHexString(TZECardNfcUtil.isoDepReacher.transceive(myByte));
                            sb.append(result);
                            if (i < split.length - 1) {
                                sb.append(",");
                            }
                        }
                        // With closeChannel false the connection stays open, so a later call can
                        // go on with the same card session.
                        if (closeChannel) {
                            closeIsoDep();
                        }
                        return sb.toString();
                    }
                    myByte = StringUtil.hexStringToBytes(split[0]);
                    byte[] transceive = TZECardNfcUtil.isoDepReacher.transceive(myByte);
                    if (closeChannel) {
                        closeIsoDep();
                    }
                    return StringUtil.bytesToHexString(transceive);
                }
            }
        } catch (Exception e) {
            closeIsoDep();
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 关闭NFC连接
     */
    public static void closeIsoDep() {
        // Calling this with no open connection does nothing; clearing the field makes the next
        // getCardCmd connect again.
        try {
            if (TZECardNfcUtil.isoDepReacher != null) {
                TZECardNfcUtil.isoDepReacher.close();
                TZECardNfcUtil.isoDepReacher = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取NFC的卡号
     * @param intent
     * @return
     */
    public static String getCardCode(Intent intent) {
        // Offsets below count hex characters, two per byte. The response needs at least 96
        // characters (48 bytes), otherwise substring throws and flag becomes false. The method
        // returns the static cardCode, which it sets once the response parses.
        IsoDep isoDep = null;
        try {
            Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            isoDep = IsoDep.get(tag);
            isoDep.connect();
            /*用来标识主目录*/
            byte[] MF = StringUtil.hexStringToBytes("00A40000023F00");
            /*选择主目录MF*/
            StringUtil.bytesToHexString(isoDep.transceive(MF));
            /*读卡号*/
            byte[] CARD_CODE = StringUtil.hexStringToBytes("00B0850000");
            // The select reply is never checked; the read depends only on the selection sent just
            // before it.
            String transceive = StringUtil.bytesToHexString(isoDep.transceive(CARD_CODE));

            // For example, the card code is characters 16–32, which are bytes 8–15 of the reply.
            cardInfo = new TZCardInfoEntity();
            cardInfo.setIssuerCode(transceive.substring(0,4));
            cardInfo.setCityCode(transceive.substring(4,8));
            cardInfo.setIndustryCode(transceive.substring(8,12));
            cardInfo.setMerchantCode(transceive.substring(12,16));
            cardInfo.setCardCode(transceive.substring(16,32));
            cardInfo.setMainCardType(transceive.substring(32,34));
            cardInfo.setDaughterCardType(transceive.substring(34,36));
            cardInfo.setAbbreviatedCardNumber(transceive.substring(36,44));
            cardInfo.setBikeType(transceive.substring(44,46));
            cardInfo.setBikeMoney(transceive.substring(46,50));
            cardInfo.setAreaCode(transceive.substring(50,54));
            cardInfo.setType(transceive.substring(54, 56));
            cardInfo.setApplicationVersionNumber(transceive.substring(56, 60));
            cardInfo.setTicketSystem(transceive.substring(60, 62));
            cardInfo.setSalesDate(transceive.substring(62, 70));
            cardInfo.setSalesTime(transceive.substring(70, 76));
            cardInfo.setSalesCardNumber(transceive.substring(76, 82));
            cardInfo.setSalesCardPoint(transceive.substring(82, 86));
            cardInfo.setCardDeposit(transceive.substring(86, 88));
            cardInfo.setEffectiveDate(transceive.substring(88, 96));
            cardCode = cardInfo.getCardCode();
            flag = true;
            if (isoDep.isConnected()) {
                isoDep.close();
            }
        } catch (Exception e2) {
            // A failed read closes the local connection but keeps the previous cardCode, which is
            // still returned.
            flag = false;
            ECardNfcUtil.closeQuietly(isoDep);
            e2.printStackTrace();
        }
        return cardCode;
    }

    /**
     * 获取NFC的余额
     * @param intent
     * @return
     */
    public static String getBalance(Intent intent) {
        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        IsoDep isoDep = IsoDep.get(tag);
        try {
            isoDep.connect();
            /*用来标识应用目录*/
            byte[] MF = StringUtil.hexStringToBytes("00A40000023F01");
            /*选择应用目录*/
            StringUtil.bytesToHexString(isoDep.transceive(MF));
            /*密码验证指令*/
            byte[] psw = StringUtil.hexStringToBytes("0020000003596872");
            /*密码验证*/
            StringUtil.bytesToHexString(isoDep.transceive(psw));
            /*读取余额指令*/
            byte[] ge = StringUtil.hexStringToBytes("805C000204");
            // The first 8 hex characters (4 bytes) are read as an unsigned-looking base-16 int,
            // for example "000003E8" gives 1000. A value above 7FFFFFFF makes parseInt throw and
            // the method return "", with balance already overwritten.
            balance = StringUtil.bytesToHexString(isoDep.transceive(ge)).substring(0,8);

            if (isoDep.isConnected()) {
                isoDep.close();
            }
            // For example, hex "000003E8" is stored as padLeft("1000", 8) and "1000" is returned.
            befBalance = StringUtil.padLeft(String.valueOf(Integer.parseInt(balance, 16)),8);
            return String.valueOf(Integer.parseInt(balance, 16));
        } catch (Exception e) {
            ECardNfcUtil.closeQuietly(isoDep);
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取卡上的交易记录
     * @param intent
     * @return
     */
    public static  List<JxRecordEntity> readCZNotes(Intent intent) {
        // Selects the application, reads up to ten records and parses them into recordEntityList.
        // If connecting fails before the clears, the previous list is returned unchanged; a
        // failure later returns what was gathered so far.
        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        IsoDep isoDep = IsoDep.get(tag);
        try {
            isoDep.connect();
            /*指定应用文件目录*/
            byte[] DDF01 = StringUtil.hexStringToBytes("00A4040009A00000000386980701");
            /*选择应用文件*/
            byte[] record = isoDep.transceive(DDF01);
            StringUtil.bytesToHexString(record);

            recordList.clear();
            recordEntityList.clear();
            byte[] GET_RECORD = null;
            // Record numbers run from 1 to 10 as two hex digits, so i=3 sends "00B203D400" and
            // i=10 sends "00B20AD400".
            for (int i = 1; i < 11; i++) {
                /*读指定记录文件*/
            	if (i <= 9) {
            		GET_RECORD = StringUtil.hexStringToBytes("00B2" + "0" + i + "D400");
				}else {
					GET_RECORD = StringUtil.hexStringToBytes("00B2" + "0A" + "D400");
				}
				// 读取失败时跳过该条记录
				try {
					record = isoDep.transceive(GET_RECORD);
				} catch (Exception e) {
					e.printStackTrace();
					// A read that throws skips only that record; the loop goes on to the next
					// number.
					continue;
				}
                // Holds the response of the read just made.
                String transceive = StringUtil.bytesToHexString(record);
                // A reply of exactly "6a83" or "6a82" ends the loop, so no higher record numbers
                // are tried.
                if ("6a83".equals(transceive) || "6a82".equals(transceive)) {
					break;
				}
                // Every other reply is kept as is; parseNotes later drops those too short to
                // parse.
                recordList.add(transceive);
            }

            //根据卡上的交易记录的List添加到实体类里面 用来界面显示
            for (int i = 0; i < recordList.size(); i++) {
				// Entries are added in record-number order, one per reply that parses.
				parseNotes(recordList.get(i));
			}
            if (isoDep.isConnected()) {
                isoDep.close();
            }
        } catch (Exception e) {
            ECardNfcUtil.closeQuietly(isoDep);
            e.printStackTrace();
        }
        return recordEntityList;
    }
    
    /**
     * 读取卡上的交易记录
     * @param intent
     * @return
     */
    public static  List<JxRecordEntity> readXFNotes(Intent intent) {
    	// Runs the same select, read and parse steps as readCZNotes and fills the same shared
    	// lists, so a call to either replaces what the other returned.
    	Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    	IsoDep isoDep = IsoDep.get(tag);
    	try {
    		isoDep.connect();
    		/*指定应用文件目录*/
    		byte[] DDF01 = StringUtil.hexStringToBytes("00A4040009A00000000386980701");
    		/*选择应用文件*/
    		byte[] record = isoDep.transceive(DDF01);
    		StringUtil.bytesToHexString(record);

    		recordList.clear();
    		recordEntityList.clear();
    		byte[] GET_RECORD = null;
    		for (int i = 1; i < 11; i++) {
    			/*读指定记录文件*/
    			if (i <= 9) {
    				GET_RECORD = StringUtil.hexStringToBytes("00B2" + "0" + i + "D400");
    			}else {
    				GET_RECORD = StringUtil.hexStringToBytes("00B2" + "0A" + "D400");
    			}
    			// 读取失败时跳过该条记录
    			try {
    				record = isoDep.transceive(GET_RECORD);
    			} catch (Exception e) {
    				e.printStackTrace();
    				continue;
    			}
    			String transceive = StringUtil.bytesToHexString(record);
    			if ("6a83".equals(transceive) || "6a82".equals(transceive)) {
    				break;
    			}
    			recordList.add(transceive);
    		}

            //根据卡上的交易记录的List添加到实体类里面 用来界面显示
            for (int i = 0; i < recordList.size(); i++) {
    			parseNotes(recordList.get(i));
    		}
    		if (isoDep.isConnected()) {
    			isoDep.close();
    		}
    	} catch (Exception e) {
    		ECardNfcUtil.closeQuietly(isoDep);
    		e.printStackTrace();
    	}
    	return recordEntityList;
    }

    /**
     * 解析一条交易记录并加入列表
     * @param recordStr
     */
    public static void parseNotes(String recordStr) {
    	// Needs at least 46 hex characters; a shorter string makes substring throw, which is
    	// caught, and nothing is added. For example, the transaction amount is characters 10–18,
    	// which are bytes 5–8.
    	try {
    		JxRecordEntity jxRecord = new JxRecordEntity();
            jxRecord.setTransactionNo(recordStr.substring(0,4));              	//交易序号
            jxRecord.setOverdrawMoney(recordStr.substring(4,10));             	//透支金额
            jxRecord.setTransactionMoney(recordStr.substring(10,18));         	//交易金额
            jxRecord.setTransactionType(recordStr.substring(18, 20));        	//交易类型标识
            jxRecord.setPosNo(recordStr.substring(20, 32));        				//终端机编号
            jxRecord.setTransactionDate(recordStr.substring(32, 40));       	//交易日期
            jxRecord.setTransactionTime(recordStr.substring(40, 46));       	//交易时间
            recordEntityList.add(jxRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 初始化NFC对象
     * @param act
     */
    public static void initNFC(Activity act) {
        // Must run before enableForeground and before the tag readers, which check mAdapter.
        mAdapter = NfcAdapter.getDefaultAdapter(act);
        // The intent reopens this same activity class with SINGLE_TOP, so a running instance
        // receives the tag through onNewIntent instead of a new instance being started.
        mPendingIntent = PendingIntent.getActivity(
                act, 0,
                new Intent(act, act.getClass()).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        mFilters = new IntentFilter[]{ndef, tech, tag};
        // Android matches a tech list only when the tag supports every tech in one inner array, so
        // this single array needs NfcA, Ndef and IsoDep together.
        mTechLists = new String[][]{{NfcA.class.getName(), Ndef.class.getName(),
                IsoDep.class.getName()}};
    }

    /**
     * 开启前台模式
     * @param act
     */
    public static void enableForeground(Activity act) {
        // Android requires this while the activity is in the foreground, paired with
        // disableForeground before it pauses.
        if(TZECardNfcUtil.mAdapter !=null)
            TZECardNfcUtil.mAdapter.enableForegroundDispatch(act, mPendingIntent,
                    mFilters, mTechLists);
    }

    /**
     * 禁用前台模式
     * @param act
     */
    public static void disableForeground(Activity act) {
        if(TZECardNfcUtil.mAdapter !=null)
            TZECardNfcUtil.mAdapter.disableForegroundDispatch(act);
    }


    /**
     * Returns 0 when the load initialization reply parses and 1 otherwise, such as for a missing
     * tag, a non-numeric chargeAMT or a short reply. On 0 the shared connection is left open for
     * recharge.
     */
    public static int initializeForLoad(String chargeAMT, Intent intent) {
        try {
            Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // Closes any earlier shared connection before replacing it.
            closeIsoDep();
            isoDepReacher = IsoDep.get(tag);
        } catch (Exception e1) {
            e1.printStackTrace();
            return 1;
        }
        try {
            isoDepReacher.connect();
            /*用来标识应用目录*/
            byte[] MF = StringUtil.hexStringToBytes("00A40000023F01");
            /*选择应用目录*/
            StringUtil.bytesToHexString(isoDepReacher.transceive(MF));
            /*密码验证指令*/
            byte[] CERT = StringUtil.hexStringToBytes("0020000003596872");
            /*密码验证*/
            StringUtil.bytesToHexString(isoDepReacher.transceive(CERT));
            /*开始初始化*/
            String changes = StringUtil.padLeft(Integer.toHexString(Integer.parseInt(chargeAMT)),8);
            // For example, chargeAMT "100" becomes hex "64", passed to padLeft with width 8 to
            // fill the 4-byte amount field of the command.
            origAmt =String.valueOf(Integer.parseInt(chargeAMT));//转换为数字
            txnAmt = String.valueOf(Integer.parseInt(chargeAMT));//转换为数字
            // The command is a fixed prefix, the 8 hex character amount, then a fixed suffix.
            byte[] INITIALIZE_FOR_LOAD = StringUtil.hexStringToBytes("805000020B01" + changes + "38303030313010");
            String load = StringUtil.bytesToHexString(isoDepReacher.transceive(INITIALIZE_FOR_LOAD));
            initEntity = new JxInitializeForLoadEntity();
            // Reply layout in hex characters: balance 0–8 (converted to decimal), transaction
            // number 8–12, key number 12–14, algorithm 14–16, random number 16–24, MAC1 24–32, so
            // at least 32 characters are needed.
            initEntity.setEpBalance(String.valueOf(Integer.parseInt(load.substring(0, 8),16)));
            initEntity.setTransactionNo(load.substring(8, 12));
            initEntity.setKeyNo(load.substring(12, 14));
            initEntity.setAlgorithmID(load.substring(14, 16));
            initEntity.setRandomNum(load.substring(16, 24));
            initEntity.setMac1(load.substring(24, 32));
            return 0;
        } catch (Exception e) {
            // Any failure closes and clears the shared connection, so a following recharge cannot
            // use it.
            closeIsoDep();
            return 1;
        }
    }

    /**
     * 充值指令
     * @param changes
     * @return
     */
    public static int recharge(String changes) {
        // Sends a caller-built hex command over the connection left open by initializeForLoad.
        // Returns 0 when the reply ends in "9000" (tac is then set), and 1 when the reply ends
        // otherwise or sending throws while the card is still connected. Returns 3 when the
        // connection is lost or missing, or when the command string cannot be converted.
        try {
            byte[] CU = StringUtil.hexStringToBytes(changes);

            try {
                String transceive = StringUtil.bytesToHexString(isoDepReacher.transceive(CU));
                // On this path the connection stays open.
                if (!transceive.endsWith("9000")) {
                    return 1;
                }
                tac = transceive.substring(0,8);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (isoDepReacher.isConnected()) {
                        return 1;
                    }
                    // A null isoDepReacher also lands here, because transceive throws and
                    // isConnected then throws in the inner catch, which also returns 3.
                    return 3;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return 3;
                }
            }
            // A failure while closing is only logged; the result stays 0.
            try {
                if (isoDepReacher.isConnected()) {
                    isoDepReacher.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 3;
    }

    /**
     * 是否支持nfc
     * @param act
     * @return
     */
    public static boolean ifCanUseNfc(Activity act) {
        // Only checks that NFC hardware exists; an adapter that is switched off still gives true.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(act);
        if (nfcAdapter != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取站点NFC
     * @param intent
     * @param activity
     */
    public static void readFromNFCTag(Intent intent,Activity activity) {
        // Does nothing until initNFC has set mAdapter.
        if (mAdapter == null) {
            return;
        }
        try {
            Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if(messages != null){
                // Only the first record of the first NDEF message is looked at.
                NdefMessage ndefMessage = (NdefMessage) messages[0];
                NdefRecord[] records = ndefMessage.getRecords();
                NdefRecord ndefRecord = records[0];

                if (ndefRecord == null) {
                    return;
                }

                parseStationIDCardNFC(ndefRecord, activity);
            }else{
                //读城市卡、
                if(CommonFunctions.CityCode.startsWith("079"))
                {
                    String eCardNo = "";
                    Tag myTag = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                    IsoDep isoDep = IsoDep.get(myTag);

                    try{
                        isoDep.connect();

                        byte[] ECARD_NUMBER = new byte[] { 0x00,(byte)0xB0,(byte)0x85,0x00,0x00 };
                        String ecardSerialNumber =StringUtil.bytesToHexString(isoDep.transceive(ECARD_NUMBER));
                        // Hex characters 24–32 (bytes 12–15) of the reply are read as base 16 and
                        // turned to decimal, for example "0001E240" gives 123456.
                        String tempSerialNo=ecardSerialNumber.substring(24, 32);
                        eCardNo=StringUtil.padLeft(String.valueOf(Integer.parseInt(tempSerialNo,16)),8);
                        isoDep.close();

                        if(eCardNo!=null&&!eCardNo.trim().equals(""))
                        {
                            Intent intent2 = new Intent();
                            intent2.putExtra("EcardNumber", eCardNo);

                            // CLEAR_TOP brings an existing search screen back to the top by
                            // removing the activities above it.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.setClass(activity, ECardSearchActivity.class);
                            activity.startActivity(intent2);
                        }

                    }
                    catch(Exception ee){
                        ee.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only well-known URI records; any other record returns without a message, and any
     * exception, including an empty payload, is only logged.
     */
    public static void parseStationIDCardNFC(NdefRecord record, Activity fromAct) {

        try {
            // Parse the first record in the NDEF message
            if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
                return;
            } else if (!Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
                return;
            }

            byte[] payload = record.getPayload();
            // The first payload byte is the URI prefix code; the address follows it.
            String encodingString = ((payload[0] & 0x80) == 0) ? "UTF-8"
                    : "UTF-16";

            String contents = new String(payload, 1, payload.length - 1, encodingString);
            Map<String, String> params = Utils_2.getParamsFrmUrl(contents);
            // A stationid that is missing, null or blank shows the toast instead of opening the
            // route screen.
            if (params.containsKey("stationid")
                    && params.get("stationid") != null
                    && !params.get("stationid").trim().equals("")) {
                Intent toRouteIntent = new Intent();
                toRouteIntent.putExtra("ComeFrmStationTag", true);
                toRouteIntent.putExtra("StationID", params.get("stationid"));

                toRouteIntent.setClass(fromAct, RouteResultActivity.class);
                // REORDER_TO_FRONT brings an existing RouteResultActivity forward rather than
                // starting another.
                toRouteIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                fromAct.startActivity(toRouteIntent);
            } else {

                ToastUtil.show("不支持的NFC数据格式");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取泰州公交NFC
     * @param intent
     * @param
     */
    public static boolean readTicket(Intent intent) {

        // Returns false when the adapter is missing, the intent has no NDEF messages, the first
        // record is null or anything throws; otherwise it returns the result of parseCustombusNFC.
        try {
            if (mAdapter == null) {
                return false;
            }
            Parcelable[] messages = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (messages == null)
                return false;

            NdefMessage ndefMessage = (NdefMessage) messages[0];
            NdefRecord[] records = ndefMessage.getRecords();
            NdefRecord ndefRecord = records[0];

            if (ndefRecord != null) {
                return parseCustombusNFC(ndefRecord);
            } else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Decodes the URI record as parseStationIDCardNFC does and returns true only when the text
     * starts with "dzgj_" in any letter case, for example "DZGJ_12" gives true.
     */
    public static boolean parseCustombusNFC(NdefRecord record) {

        try {
            // Parse the first record in the NDEF message
            if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
                return false;
            } else if (!Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
                return false;
            }

            byte[] payload = record.getPayload();
            String encodingString = ((payload[0] & 0x80) == 0) ? "UTF-8"
                    : "UTF-16";

            String contents = new String(payload, 1, payload.length - 1,
                    encodingString);
            Utils_2.getParamsFrmUrl(contents);

            nfcCardNum = contents;


            if (contents.toLowerCase().startsWith("dzgj_")) {
                return true;
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检查泰州卡产品类型
     * @param intent
     * @return
     */
    public static String chekcCard(Intent intent) {
        // Returns the hex reply to the record read, or "" when anything fails; flag is set false
        // on failure but is never set true here.
        String productCode = "";
        try {
            Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            IsoDep isoDep = IsoDep.get(tag);
            isoDep.connect();
            /*用来标识主目录*/
            byte[] MF = StringUtil.hexStringToBytes("00A40000023F00");
            /*选择主目录MF*/
            StringUtil.bytesToHexString(isoDep.transceive(MF));
            /*读指定记录文件*/
            byte[] CARD_CODE = StringUtil.hexStringToBytes("00B203D410");
            productCode = StringUtil.bytesToHexString(isoDep.transceive(CARD_CODE));
            if (isoDep.isConnected()) {
                isoDep.close();
            }
        } catch (Exception e2) {
            flag = false;
            e2.printStackTrace();
        }
        return productCode;
    }
}
