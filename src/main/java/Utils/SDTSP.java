/*
 * Implements IDevice on top of a SmartSDLib object held in a static field, so every SDTSP instance
 * shares it. Each native call runs inside synchronized(GlobalInfo.sd_lock). initDevice ends any
 * transmission, reconnects and resets, records the first ATR in GlobalInfo and acquires the wake
 * lock, which disconnect releases. sendApdu converts between hex strings and bytes and, after a
 * failed send, re-initialises once and retries.
 */
package Utils;

import Log.BTCLogManager;

import com.symetor.bean.IDevice;

import java.util.Date;

public class SDTSP implements IDevice {

	private static boolean isFirstConnect = true;
	private static SmartSDLib smartSd;

	/**
	 * Reassigns the shared smartSd; if getInstance throws, the exception is printed and smartSd
	 * keeps its earlier value.
	 */
	public SDTSP() {

		try {
			smartSd = SmartSDLib.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String sendApdu(String apdu){

		BTCLogManager.logD("apdu command is : " + apdu);
		byte[] cmd = HexString2Bytes(apdu);
		int[] Response_Len = new int[1];
		// The reply lands in a 1024-byte buffer, and its length comes back through
		// Response_Len[0].
		byte[] CMDResponse = new byte[1024];

		int result = -1;
		synchronized (GlobalInfo.sd_lock) {
			result = smartSd.SendAPDUCommand(cmd.length, cmd, Response_Len,
					CMDResponse, 30000);
		}

		if (result == 0) {
			String rsp = To_Hex(CMDResponse, Response_Len[0]);
			BTCLogManager.logD("apdu command response is : "+rsp);
		} else {
			// After a failed send the card is powered up again through initDevice and the command
			// is sent once more; a second failure returns null, so callers must allow for null.
			BTCLogManager.logD("apdu command response is : "+result);
			if(smartSd ==null)
				smartSd = new SmartSDLib();
			BTCLogManager.logD("sendApdu失败，重新上电");
			initDevice();
			BTCLogManager.logD("result = "+result+"    ,SendAPDU超时，重连...");
			synchronized (GlobalInfo.sd_lock) {

				result = smartSd.SendAPDUCommand(cmd.length, cmd, Response_Len,
						CMDResponse, 30000);
			}
			BTCLogManager.logD("重连后result = "+result);
			if(result == 0)
			{
				String rsp = To_Hex(CMDResponse, Response_Len[0]);
				BTCLogManager.logD("apdu command response is : "+rsp);
			}
			else {
				return null;
			}
		}
		
		return To_Hex(CMDResponse, Response_Len[0]);
	}

	@Override
	public String sendApdu(byte[] apdu) {
		
		// Converted to hex and back, so byte input is logged and sent exactly like string input.
		String hexString = To_Hex(apdu, apdu.length);
		return sendApdu(hexString);
	}

	@Override
	public boolean initDevice() {
		int result = -1;

		Date d = new Date(System.currentTimeMillis());
		int[] atrLen = new int[1];
		byte[] atr = new byte[1024];

		if (BTCLogManager.IsLogOpen()) {
			smartSd.LogSwitch(1);
		}



		synchronized (GlobalInfo.sd_lock) {
			// Any earlier session is ended first, with a 200 ms pause before connecting, so a
			// re-initialisation after a failed send starts from a closed link.
			result = smartSd.Endtransmission(atrLen,atr);

			// All logged times measure from d, so each is cumulative since initDevice began rather
			// than the duration of one step.
			BTCLogManager.logW("Endtransmission时间为: "
					+ (new Date(System.currentTimeMillis()).getTime() - d.getTime()) + "ms");

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			result = smartSd.SDConnect(GlobalInfo.appContext,atrLen, atr);
			BTCLogManager.logW("SDConnect时间为: "
					+ (new Date(System.currentTimeMillis()).getTime() - d.getTime()) + "ms");

			BTCLogManager.logD("init result " + result);
			if (result == 0) {
				result = smartSd.reset(atrLen, atr);

				BTCLogManager.logW("reset时间为: "
						+ (new Date(System.currentTimeMillis()).getTime() - d.getTime()) + "ms");
				if (result == 0) {
					BTCLogManager.logD("ATR    "+To_Hex(atr, atrLen[0]));
					// GlobalInfo.ATR is set only while it holds at most one character, so later
					// power-ups never replace the first ATR; POS_NO is read from the card only in
					// that same first pass, and only when isTestDownCert is set.
					if (GlobalInfo.ATR.length() <= 1) {
						GlobalInfo.ATR = To_Hex(atr, atrLen[0]);

						if(GlobalInfo.isTestDownCert)
						{
							GlobalInfo.POS_NO = smartSd.getSN();
						}
						BTCLogManager.logD("atr result " + GlobalInfo.ATR
								+ "\n pos_no = " + GlobalInfo.POS_NO);

					}
				} else{
					BTCLogManager.logD("ATR失败！");
					return false;
				}
				//上电成功，持有WakeLock
				if (GlobalInfo.mWakeLock != null) {
					GlobalInfo.mWakeLock.acquire();
				}
			} else{
				BTCLogManager.logW("上电时间为: "
						+ (new Date(System.currentTimeMillis()).getTime() - d.getTime()) + "ms");
				BTCLogManager.logD("Connect失败！");
				return false;
			}

			BTCLogManager.logW("上电时间为: "
					+ (new Date(System.currentTimeMillis()).getTime() - d.getTime()) + "ms");

		}

		return true;
	}

	@Override
	public void disconnect() {
		int result = -1;
		int[] atrLen = new int[1];
		byte[] atr = new byte[1024];

		try {
			synchronized (GlobalInfo.sd_lock) {
				result = smartSd.Endtransmission(atrLen,atr);
			}
			
			// Exceptions from ending the transmission or releasing the wake lock are logged and
			// not rethrown.
			if (GlobalInfo.mWakeLock != null) {
				GlobalInfo.mWakeLock.release();
			}
		} catch (Exception e) {
			BTCLogManager.logI(e.toString());
		}
	}

	@Override
	public String GetATR() {

		int result = -1;
		int[] atrLen = new int[1];
		byte[] atr = new byte[1024];

		synchronized (GlobalInfo.sd_lock) {
			// Gets the ATR by resetting the card again rather than returning GlobalInfo.ATR; an
			// empty string means the reset failed.
			result = smartSd.reset(atrLen, atr);
		}
		
		if (result == 0)
			return To_Hex(atr, atrLen[0]);
		else
			return "";
	}

	@Override
	public String GetSEID() {
		int result = -1;
		int[] seidLen = new int[1];
		byte[] seid = new byte[1024];
		synchronized (GlobalInfo.sd_lock) {
			result = smartSd.INFO(seidLen, seid);
		}
		
		// An empty string means the INFO call failed.
		if (result == 0)
			return To_Hex(seid, seidLen[0]);
		else
			return "";
	}

	/**
	 * Each byte becomes two characters from HexChar, high nibble first; masking with 0x0f undoes
	 * sign extension, so byte 0x9F (k = -97) yields indices 9 and 15.
	 */
	private String To_Hex(byte[] Value, int len) {
		
		byte[] temp = new byte[len * 2];
		byte bTempVal = 0x00;
		int index;
		int j, k;
		byte[] HexChar = { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
				0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46 };
		for (index = 0; index < len; index++) {
			j = index * 2;
			k = (int) Value[index];
			bTempVal = (byte) ((k >> 4) & 0x0f);
			temp[j] = HexChar[bTempVal];
			bTempVal = (byte) (k & 0x0f);
			temp[j + 1] = HexChar[bTempVal];
		}
		return new String(temp).toString();
	}

	/**
	 * Reads characters in pairs; an odd final character is dropped, since ret holds length/2
	 * bytes.
	 */
	private static byte[] HexString2Bytes(String src) {
		
		byte[] tmp = src.getBytes();
		byte[] ret = new byte[tmp.length / 2];
		
		for (int i = 0; i < ret.length; i++) {
			ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		}
		return ret;
	}

	/**
	 * Each character is parsed alone with Byte.decode, so a non-hex character throws
	 * NumberFormatException; the shifted high nibble and the low nibble share no bits, so XOR
	 * joins them as OR would, and "9" with "F" gives 0x9F.
	 */
	private static byte uniteBytes(byte src0, byte src1) {
		
		byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		return (byte) (_b0 ^ _b1);
	}

	@Override
	public boolean isConnected() {

		return false;
	}
}
