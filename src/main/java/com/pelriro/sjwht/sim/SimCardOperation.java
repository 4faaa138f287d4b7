/*
 * Talks to the SIM secure element through the Open Mobile API, keeping one service, one session
 * and one logical channel as shared state in a single instance. openConnection binds the SEService
 * asynchronously, and the callback stores the service and opens a session on a reader whose name
 * contains "SIM". Later APDU calls reuse the channel, reopening it when the requested AID differs
 * or the channel is closed. Nothing can be sent until the callback has run, because init does
 * nothing without a service.
 */
package com.pelriro.sjwht.sim;

import android.content.Context;
import android.util.Log;

import com.pelriro.sjwht.utils.CommonMethods;
import com.pelriro.sjwht.utils.LogUtil;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

import java.util.Arrays;

public class SimCardOperation implements SimOperationInterface {

	private static final String TAG = "SWP_SIM_Transmit";
	private Context context;
	private SEService seService = null;
	private static SimCardOperation simTransmit;
	private Session session = null;
	private Channel channel = null;
	// the applet that channel was opened to
	private byte[] channelAid = null;

	private SimCardOperation(Context context) {

		this.context = context;

	}

	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static SimCardOperation getSimOperation(Context context) {
		if (simTransmit == null) {
			simTransmit = new SimCardOperation(context);
		}
		return simTransmit;
	}

	// 释放连接
	@Override
	public void closeConnection() {
		// After this, init cannot open a session until openConnection delivers a new service.
		if (session != null) {
			session.closeChannels();
			session.close();
			session = null;
		}

		if (seService != null) {
			seService.shutdown();
			seService = null;
		}
	}

	/**
	 * 关闭channel session
	 */
	@Override
	public void closeChannelAndSession() {
		// The service is kept, so a later init or sendApdu can open a fresh session without
		// rebinding.
		if (channel != null) {
			channel.close();
			channel = null;
		}
		if (session != null) {
			session.closeChannels();
			session.close();
			session = null;
		}
	}

	// 初始化会话
	private void initSession() {
		// Does nothing if a session already exists or the service has not connected yet.
		if (null == session && seService != null) {
			Reader[] readers = seService.getReaders();
			for (Reader reader : readers) {
				// The loop does not stop at a match, so with several SIM readers the last one that
				// opens without throwing supplies the session.
				if (reader.isSecureElementPresent() && reader.getName().indexOf("SIM") != -1) {
					try {
						session = reader.openSession();
					} catch (Exception e) {
						LogUtil.e(TAG, "open Session happen exception");
					}
					if (session == null) {
					}
				} else {
					Log.e(TAG, "reader : " + reader.getName() + " ; useless");
				}
			}
		}
	}

	// 判断服务是否连接
	public boolean serviceConnected() {
		return session != null;
	}

	public class SEServiceCallback implements SEService.CallBack {

		@Override
		public void serviceConnected(SEService service) {

			// A different service replacing the current one first releases the old session and
			// service.
			if (seService != null && seService != service) {
				closeConnection();
			}
			seService = service;
			init();
		}

	}

	@Override
	public void openConnection() {
		SEServiceCallback callback = new SEServiceCallback();
		// Binding completes later through the callback; until then session stays null and sends
		// fail.
		new SEService(context, callback);

	}

	public String getCardAtr() {
		if (session == null) {
			init();
		}

		if (session != null) {
			byte[] atr = session.getATR();
			LogUtil.e(TAG, "swp-sim atr：" + CommonMethods.bytesToHexString(atr));
			return CommonMethods.bytesToHexString(atr);
		} else {
			return "";
		}

	}

	@Override
	public short sendApdu(final byte[] aid, final byte[] command, short commandLength, byte[] response, short[] responseLength) {

		// Reset first so callers see a zero length whenever the send fails.
		responseLength[0] = 0;
		try {
			if (session == null) {
				init();
			}

			if (session != null) {
				// Closing leaves the field set, so the isClosed check below reopens the channel on
				// the new AID; that check also recovers a channel closed elsewhere.
				if (channel != null && !Arrays.equals(aid, channelAid)) {
					channel.close();
				}
				if (channel == null) {
					Log.e(TAG, "aid: " + CommonMethods.bytesToHexString(aid));
					channel = session.openLogicalChannel(aid);
				}

				if (channel.isClosed()) {
					channel = session.openLogicalChannel(aid);
				}
				channelAid = aid;

				byte[] resApduByte = channel.transmit(command);
				LogUtil.e(TAG, "selectResponse:" + channel.getSelectResponse());
				LogUtil.e(TAG, "APDU指令:" + CommonMethods.bytesToHex(command) + "返回-->" + CommonMethods.bytesToHex(resApduByte));
				// The caller's buffer must hold the whole reply; a shorter one makes arraycopy
				// throw, which is caught and returns -1.
				System.arraycopy(resApduByte, 0, response, 0, resApduByte.length);
				responseLength[0] = (short) resApduByte.length;
			}

			if (session == null) {
				return -1;
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Hex-string form of sendApdu; it returns null when no session can be opened or the exchange
	 * throws before a reply arrives.
	 */
	public String sendApdu(String aid, String cmd) {

		String respApdu = null;
		try {
			if (session == null) {
				init();
			}

			if (session != null) {
				if (channel != null && !Arrays.equals(CommonMethods.stringToBytes(aid), channelAid)) {
					channel.close();
				}
				if (channel == null) {
					Log.e(TAG, "aid: " + aid);
					channel = session.openLogicalChannel(CommonMethods.stringToBytes(aid));
				}

				if (channel.isClosed()) {
					channel = session.openLogicalChannel(CommonMethods.stringToBytes(aid));
				}
				channelAid = CommonMethods.stringToBytes(aid);

				byte[] resApduByte = channel.transmit(CommonMethods.stringToBytes(cmd));
				LogUtil.e(TAG, "selectResponse:" + channel.getSelectResponse());
				respApdu = CommonMethods.bytesToHex(resApduByte);
				LogUtil.e(TAG, "APDU指令:" + cmd + "返回-->" + respApdu);
			}

			return respApdu;
		} catch (Exception e) {
			e.printStackTrace();
			return respApdu;
		}
	}

	/**
	 * Unlike sendApdu, this closes any open channel even when the AID is unchanged, then records
	 * the new AID.
	 */
	@Override
	public int openLogicChannel(byte[] aid) {
		try {
			if (session == null) {
				init();
			}

			if (session != null) {
				Log.e(TAG, "aid: " + CommonMethods.bytesToHexString(aid));
				if (channel != null) {
					channel.close();
				}
				channel = session.openLogicalChannel(aid);
				channelAid = aid;
			}

			if (session == null) {
				return -1;
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public void init() {
		initSession();
	}

}
