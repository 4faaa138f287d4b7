/*
 * Reads card records through pboc.RunScript and stores their TLV data in the map handed to the
 * constructor, which is the caller's own map, so parsed tags appear there. Record reads follow the
 * entries of tag 94. Each reply goes to parseReadRecordResponse, which also appends data from
 * SDA-marked records to the map's "SDA" entry; that entry is removed at the start of each read
 * pass. Transaction-log reads use the SFI given in tag 9F4D, or else scan SFIs 11 to 31. The log
 * records are then decoded against the layout in tag 9F4F into RecodeEntity items in Global.log.
 */
package Utils;

import Log.BTCLogManager;

import com.symetor.pboc.CommonHandle;
import com.symetor.pboc.PBOC;
import com.symetor.pboc.TagLengthValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReadRecord {

	protected Map<String, TagLengthValue> tlvMap = new HashMap<String, TagLengthValue>();
	/**
	 * Filled by getAFLList; each entry supplies a record range and an SFI to read.
	 */
	ArrayList<AFL> aflList = new ArrayList<AFL>();
	/**
	 * PBOC的对象
	 */
	protected PBOC pboc = null;

	public ReadRecord(PBOC pboc, Map<String, TagLengthValue> m) {
		this.pboc = pboc;
		this.tlvMap = m;
	}
	/**
	 * 读记录
	 */
	public String performReadRecord() throws Exception {

		// AFL
		aflList = getAFLList(); // 判断是否含有AFL
		// parseReadRecordResponse appends to any existing "SDA" value, so removing it first keeps
		// data from an earlier pass out of this one.
		tlvMap.remove("SDA");

		// 发送读记录命令
		for (int i = 0; i < aflList.size(); i++) {
			AFL afl = aflList.get(i);
			for (int j = afl.iBegin; j <= afl.iEnd; j++) {
				GetDGI(afl.iSFI, j,afl.SFI);
			}
		}

		// The result is always "0000"; failed reads are skipped inside GetDGI rather than
		// reported.
		return "0000";
	}

	/**
	 * 读取交易日志
	 */
	public void perforReadLog() throws Exception {

		ArrayList<String> logList = new ArrayList<String>();   // 电子现金交易日志


		if(Global.log!=null)
		{

			Global.log.clear();
		}
		// 9f4d: Log Entry

		String tag = "9F4D";
		tag = tag.toUpperCase();

		String logEntry = CommonHandle.getTagValue(tag, tlvMap);

		// A 2-byte 9F4D value gives the SFI in its first byte, and only that SFI is read; its
		// second byte is unused, and up to ten records per SFI are read in either case.
		int begin, end;
		if (logEntry != null && logEntry.length() == 4) {
			begin = byteUtilities.hexToByteArray(logEntry)[0] & 0x00ff;
			end = begin;
		} else {
			begin = 11;
			end = 31;
		}

		// Each successful reply is added one step late: if records 1 to 3 succeed and 4 fails, the
		// loop adds 1, 2 and 3 and breaks; if all ten succeed, the loop adds 1 to 9 and the check
		// after it adds record 10. The scan ends at the first SFI whose record 1 reads
		// successfully.
		for (int i = begin; i <= end; i++) {

				boolean isEmpty = false;
				String apdu = getReadRecordAPDU(i,1);
				String recv = pboc.RunScript(apdu);
				if (recv == null || !recv.endsWith("9000")) {
					isEmpty = true;
				}
					// 发读取记录命令
					for (int j=2; recv != null && recv.endsWith("9000")&& j<=10; j++) {
						logList.add(recv);
						apdu = getReadRecordAPDU(i, j);
						recv = pboc.RunScript(apdu);
						if (recv == null || !recv.endsWith("9000")) {
							break;
						}
					}

				if (recv != null && recv.endsWith("9000")) {
					logList.add(recv);
				}
				// 找到日志记录后停止
				if (!isEmpty) {
					break;
				}
		}

		// With no records read, Global.log stays as cleared above.
		if(logList.size()>0)
			ParseLog(logList);

	}


	/**
	 * 闪付
	 */
	public String performReadRecord_QPboc() throws Exception {

		ArrayList<String> logList = new ArrayList<String>();   // 电子现金交易日志
		// AFL
		aflList = getAFLList(); // 判断是否含有AFL
		tlvMap.remove("SDA");

		if(Global.log!=null)
		{

			Global.log.clear();
		}

		// 9f4d: Log Entry

		String tag = "9F4D";
		tag = tag.toUpperCase();

		String logEntry = CommonHandle.getTagValue(tag, tlvMap);

		int begin, end;
		if (logEntry != null && logEntry.length() == 4) {
			begin = byteUtilities.hexToByteArray(logEntry)[0] & 0x00ff;
			end = begin;
		} else {
			begin = 11;
			end = 31;
		}

		// The same log scan as in perforReadLog, run here before the AFL reads.
		for (int i = begin; i <= end; i++) {

				boolean isEmpty = false;
				String apdu = getReadRecordAPDU(i,1);
				String recv = pboc.RunScript(apdu);
				if (recv == null || !recv.endsWith("9000")) {
					isEmpty = true;
				}
				// 发读取记录命令
				for (int j=2; recv != null && recv.endsWith("9000") && j<=10; j++) {
					logList.add(recv);
					apdu = getReadRecordAPDU(i, j);
					recv = pboc.RunScript(apdu);
					if (recv == null || !recv.endsWith("9000")) {
						break;
					}
				}

				if (recv != null && recv.endsWith("9000")) {
					logList.add(recv);
				}
				// 找到日志记录后停止
				if (!isEmpty) {
					break;
				}
		}
		// 按AFL读记录
		for (int i = 0; i < aflList.size(); i++) {
			AFL afl = aflList.get(i);
			for (int j = afl.iBegin; j <= afl.iEnd; j++) {
				GetDGI(afl.iSFI, j,afl.SFI);
			}
		}

		//解析日志
		if(logList.size()>0)
		{
			// ParseLog reads 9F4F from tlvMap on this new thread, after the AFL reads above have
			// added their tags; the method returns "0000" without waiting, so Global.log may still
			// be empty or partly filled when the caller looks at it.
			new Thread() {
				@Override
				public void run() {
					//耗时操作
					ParseLog(logList);
				}
			}.start();
		}

		return "0000";
	}

	/**
	 * Records are full hex replies; only as many bytes as the 9F4F layout covers are read from
	 * each, so any trailing bytes are ignored.
	 */
	private void ParseLog(ArrayList<String> records)
	{



		ArrayList<Iso7816.BerTLV> tlvs;
		//日志的格式
		tlvs = Iso7816.BerTLV.extractOptionList(byteUtilities.hexToByteArray(CommonHandle.getTagValue("9F4F", tlvMap)));

		// Without a layout from 9F4F no record can be decoded, so nothing is added to Global.log.
		if (tlvs == null || tlvs.isEmpty()) {
			return;
		}
		ArrayList<String> recordsToShow = new ArrayList<String>(records.size());
		// parseLog adds to Global.log directly, so it must exist and be emptied before the loop.
		if(Global.log==null)
		{
			Global.log = new ArrayList<>();
		}
		Global.log.clear();
		for (String tradeRecord : records) {
			byte[] tradeRecordByte = byteUtilities.hexToByteArray(tradeRecord);
			String data = parseLog(tlvs, tradeRecordByte);
			if (data != null) {
				recordsToShow.add(data);
			}
		}
		if (recordsToShow.isEmpty()) {
			return;
		}
		String[] data = recordsToShow.toArray(new String[recordsToShow.size()]);
		ArrayList<String> recordList = new ArrayList<String>();
		for (int i=0;i<data.length;i++){
			String str = data[i];
			recordList.add(str);
		}




	}


	/**
	 * Walks the layout with a running byte offset into record, adding every entry's length whether
	 * or not its tag is used: for a layout of 9A(3), 9F21(3), 9F02(6) the date is read at offset
	 * 0, the time at 3 and the amount at 6.
	 */
	private static String parseLog(ArrayList<Iso7816.BerTLV> tlvs, byte[] record) {
		try {
			Iterator<Iso7816.BerTLV> ite = tlvs.iterator();
			int offset = 0;

			// -1 marks a field absent from the layout; amount defaults to 0 instead.
			int txType = -1;
			int date  = -1;
			int amount = 0;
			int time = -1;

			while (ite.hasNext()) {
				Iso7816.BerTLV tlv = ite.next();
				int valLen = tlv.length();
				int tag = tlv.t.toInt();

				switch (tag) {
					case 0x9F41:
						break;
					case 0x9A:
						date = Util.BCDtoInt(record, offset, valLen);
						break;
					case 0x9F02:
						amount = Util.BCDtoInt(record, offset, valLen);
						break;
					case 0x9F1A:
						break;
					case 0x5F2A:
						break;
					case 0x9C:
						txType = Util.BCDtoInt(record, offset, valLen);
						break;
					case 0x9F21:
						time = Util.BCDtoInt(record, offset, valLen);
						break;
					case 0x9F4E:
						break;
					default:
						break;
				}

				offset += valLen;
			}


			String dateStr;
			String timeStr;
			String txStr = "";

			// 交易类型按BCD解码后的十进制值判断
			switch (txType) {
				case 0:
					txStr = "消费";
					break;
				case 1:
					txStr = "现金";
					break;
				case 20:
					txStr = "退款";
					break;
				case 21:
					txStr = "存款";
					break;
				case 30:
					txStr = "可用金额查询";
					break;
				case 31:
					txStr = "余额查询";
					break;
				case 33:
					txStr = "账户验证";
					break;
				case 40:
					txStr = "持卡人账户转账";
					break;
				case 60:
					txStr = "圈存";
					break;
				case 62:
					txStr = "非指定账户圈存";
					break;
				case 63:
					txStr = "现金充值";
					break;
				default:
					txStr = "未知";
					break;
			}

			// A missing or zero date prints as a placeholder; otherwise the six-digit number is
			// split into two-digit year, month and day, with "20" prefixed to the year.
			if(date<=0)
			{
				dateStr = "****.**.**";
			}else
			{
				dateStr = String.format("20%02d.%02d.%02d", date / 10000 % 100,
						date / 100 % 100, date % 100);
			}

			// Time is split the same way and seconds are dropped, so a time of 134530 prints as
			// "13:45".
			if(time<=0)
			{
				timeStr = "**:**";
			}else
			{
				timeStr = String.format("%02d:%02d", time / 10000 % 100,
						time / 100 % 100);
			}



			StringBuilder sb = new StringBuilder();



			// This also covers layouts without 9C, where txType stays -1 and falls to the unknown
			// label.
			if(txStr.equals("未知") && amount==0)
			{
				txStr = "余额查询";
			}

			// Amounts are in hundredths: 1250 prints as 12.50.
			sb.append(String.format("日期：%s,  时间： %s\n%s,  发生金额： %.2f",
					dateStr, timeStr, txStr, amount/100f));

			RecodeEntity entity = new RecodeEntity(dateStr + " " + timeStr, txStr, UtilTool.FormatMoney(amount/100f+"")+"元");

			// Global.log must already exist; ParseLog creates it before calling this.
			Global.log.add(entity);

			BTCLogManager.logI(sb.toString());

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Splits the tag 94 value into 8-character (4-byte) entries, so "08010100" followed by
	 * "10010300" gives two entries; a length that is not a multiple of 8 makes the last substring
	 * throw.
	 */
	private ArrayList<AFL> getAFLList() {
		ArrayList<AFL> aflList = new ArrayList<AFL>();

		String aflstr = "";
		aflstr = CommonHandle.getTagValue("94", tlvMap);

		for (int i = 0; i < aflstr.length();) {
			AFL afl = new AFL();
			afl.parse(aflstr.substring(i, i + 8));
			aflList.add(afl);
			i += 8;
		}

		return aflList;
	}

	/**
	 * aflEntry is the raw 4-byte AFL entry, passed on for the SDA check. Replies not ending in
	 * "9000", and exceptions from parsing, are only logged or printed, so the pass moves on to the
	 * next record.
	 */
	public void GetDGI(int sfi, int index,String aflEntry) throws Exception {
		BTCLogManager.logI("GetDGI,sfi="+sfi+",index="+index);
		String apdu = getReadRecordAPDU(sfi, index);
		String recv = pboc.RunScript(apdu);
		if (recv != null && recv.endsWith("9000")) {
			try {
				parseReadRecordResponse(recv, sfi, index,aflEntry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * P1 is the record number, and P2 is the SFI shifted left three bits with 0x04 set, so sfi 2,
	 * record 1 gives "00B2011400". The digits are lower case: sfi 11 gives P2 "5c".
	 */
	public static String getReadRecordAPDU(int sfi, int index) {

		String apdu = "00B2";

		String aflIndex = String.format("%1$02x", index);
		apdu += aflIndex;

		int iTmp = (sfi << 3);
		iTmp |= 0x04;
		String aflSFI = String.format("%1$02x", iTmp);
		apdu += aflSFI;
		apdu += "00"; // Le

		return apdu;
	}

	/**
	 * aflEntry is the 4-byte AFL entry; its fourth byte counts records from iBegin that are collected
	 * into the SDA data, and zero means none.
	 */
	private boolean checkRecordSDAData(int sfi, int index, String aflEntry) {
		// For entry "08010302" iBegin is 1 and the count is 2, so records 1 and 2 are SDA data and
		// record 3 is not.
		boolean isSDAData = true;
		int iSFI1 = Integer.valueOf(aflEntry.substring(0, 2), 16).intValue();
		int iBegin = Integer.valueOf(aflEntry.substring(2, 4), 16);
		int iSDACount = Integer.valueOf(aflEntry.substring(6, 8), 16);
		if (iSDACount != 0x00) {
			if (index >= (iBegin + iSDACount))
				isSDAData = false;
		} else {
			isSDAData = false;
		}
		return isSDAData;
	}

	/**
	 * Stores each parsed tag in tlvMap, overwriting any earlier value under the same tag, and
	 * always returns 0.
	 */
	public int parseReadRecordResponse(String apduResponse, int sfi, int index,
									   String aflEntry) {

		String tag = "";
		String length = "";
		String value = "";
		String sdaData = "";
		boolean isSDAData = checkRecordSDAData(sfi, index, aflEntry);
		int offset = 0;

		int numChars = apduResponse.length();
		numChars -= 4;  // minus status

		int iTmp = 0;
		String sTmp = "";
		while (offset < numChars) {
			// find tag
			iTmp = Integer
					.valueOf(apduResponse.substring(offset, offset + 2), 16);
			// A first byte whose low five bits are all set starts a two-byte tag; any other byte
			// is a one-byte tag, and no tag is read as longer than two bytes.
			iTmp = iTmp & 0x1F;
			if (iTmp != 0x1F) {
				iTmp = offset;
				offset = offset + 2;

				tag = apduResponse.substring(iTmp, offset);
				tag = tag.toUpperCase();
			} else {
				iTmp = offset;
				offset = offset + 4;

				tag = apduResponse.substring(iTmp, offset);
				tag = tag.toUpperCase();
			}

			// parse tag length
			sTmp = apduResponse.substring(offset, offset + 2);
			iTmp = Integer.valueOf(sTmp, 16);
			// With the top bit clear, the byte is the value length itself.
			if (((iTmp >> 7) & 0x01) == 0) {
				// one byte lenght
				iTmp = offset;
				offset = offset + 2;
				length = apduResponse.substring(iTmp, offset);

				int iValueLen = Integer.valueOf(apduResponse.substring(iTmp, offset), 16) * 2;

				iTmp = offset;
				offset = offset + iValueLen;
				value = apduResponse.substring(iTmp, offset);

				// For template 70 the offset returns to the start of its value, so the TLVs inside
				// are parsed as top-level entries and 70 itself is never stored: "70055A03123456"
				// followed by a status stores 5A with value "123456".
				if (!tag.equals("70")) {

					tlvMap.put(tag, new TagLengthValue(length, value,
							CommonHandle.getFormatDataType(tag)));

					BTCLogManager.logI("parse readcord tag=["+tag+"]     length=["+length+"]       value=["+value+"]");
					if (isSDAData) {
						sdaData += (tag + length + value);
					}
				} else {
					// 70模板: 继续解析其内部数据
					offset = iTmp;
				}
			} else {
				// multi byte length
				// first get the length of length
				iTmp = Integer.valueOf(sTmp, 16);
				// The low seven bits count the length bytes that follow, so after "81" one byte is
				// read; the stored length keeps only those bytes, not the leading 0x8n byte.
				iTmp &= 0x7F;
				iTmp *= 2;
				// the length bytes follow the 0x8n byte
				offset += 2;

				// second get the vaule of length
				iTmp += offset;
				sTmp = apduResponse.substring(offset, iTmp);
				offset = iTmp;

				length = sTmp;

				// second get the value of length
				int iValueLen = Integer.valueOf(length, 16) * 2;

				iTmp = offset;
				offset = offset + iValueLen;
				value = apduResponse.substring(iTmp, offset);

				if (!tag.equals("70")) {
					tlvMap.put(tag, new TagLengthValue(length, value,
							CommonHandle.getFormatDataType(tag)));

					BTCLogManager.logI("parse readcord tag=["+tag+"]     length=["+length+"]       value=["+value+"]");
					if (isSDAData) {
						sdaData += (tag + length + value);
					}
				} else {
					// 70模板: 继续解析其内部数据
					offset = iTmp;
				}

			}

		}

		// Tag, length and value of the SDA-marked entries are kept in reply order and added after
		// any earlier records' SDA data.
		if (!sdaData.equals("")) { // SDA_DATA
			// Each call appends this record's data to what earlier records stored under "SDA".
			String prevSda = CommonHandle.getTagValue("SDA", tlvMap);
			if (prevSda != null) {
				sdaData = prevSda + sdaData;
			}
			tlvMap.put("SDA", new TagLengthValue("", sdaData, ""));
		}

		return 0;
	}

}
