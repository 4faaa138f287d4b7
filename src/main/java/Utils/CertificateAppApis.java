/*
 * Sends APDUs through one lazily created SDTSP device to select the certificate application, read
 * the current container's certificate file, and sign with a container key. The container number is
 * static state shared by every caller, and readCerFile reads file C002 only when it is 2,
 * otherwise C001. A response counts as success only when it ends with status word 9000.
 */
package Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备中证书应用的指令：选应用、读证书文件、用证书容器的私钥签名。证书有两个容器，当前容器号由 AbsPCSC 切换。
 */
public class CertificateAppApis {

	/**
	 * The AID is 16 hex digits, so Select sends Lc 08.
	 */
	private static final String APP_AID = "BDBBD0D0CDA81001";
	private static int certContainer = 1;
	private static SDTSP device;

	/**
	 * The device is created on first use, and the method is synchronized so that concurrent first
	 * callers share one instance.
	 */
	private static synchronized SDTSP device() {
		if (device == null) {
			device = new SDTSP();
		}
		return device;
	}

	public static void setCertContainer(int container) {
		certContainer = container;
	}

	public static int getCertContainer() {
		return certContainer;
	}

	/** 选证书应用，返回状态字（设备无应答时为 null） */
	public static String Select() {
		return device().sendApdu("00A40400" + String.format("%02X", APP_AID.length() / 2) + APP_AID);
	}

	/**
	 * 读当前容器的证书文件（C001 或 C002），分段读到不足一段为止；失败时返回空串
	 */
	public static String readCerFile() {
		// SELECT by file ID (P1 00, Lc 02). A missing or failing reply returns an empty string
		// before any read.
		String resp = device().sendApdu("00A4000002" + (certContainer == 2 ? "C002" : "C001"));
		if (resp == null || !resp.endsWith("9000")) {
			return "";
		}
		StringBuilder cert = new StringBuilder();
		int offset = 0;
		while (true) {
			// READ BINARY at the current byte offset, written as four hex digits, with Le F0 (240
			// bytes).
			resp = device().sendApdu("00B0" + String.format("%04X", offset) + "F0");
			if (resp == null || !resp.endsWith("9000")) {
				break;
			}
			String data = resp.substring(0, resp.length() - 4);
			cert.append(data);
			// The offset advances in bytes, not hex digits: a full chunk of 480 hex characters
			// adds 240.
			offset += data.length() / 2;
			// A chunk shorter than 240 bytes ends the file. A failing read part-way keeps what was
			// already read.
			if (data.length() < 0xF0 * 2) {
				break;
			}
		}
		return cert.toString();
	}

	/**
	 * 选定容器的签名密钥（MSE SET），再对 data 计算数字签名（PSO）；返回 ret（"0" 成功，否则为状态字）和 signData
	 */
	public static Map<String, String> ComputeDigitalSignature(String data, String container, byte keyIndex) {
		Map<String, String> ret = new HashMap<String, String>();
		// MSE SET: tag 84 carries the container, which must already be two hex digits, and tag 83
		// carries the key index, masked to 0..255.
		String resp = device().sendApdu("002241B606" + "8401" + container + "8301" + String.format("%02X", keyIndex & 0xFF));
		if (resp != null && resp.endsWith("9000")) {
			// PSO COMPUTE DIGITAL SIGNATURE with Lc taken from the data's byte count and Le 00. It
			// is sent only if MSE SET returned 9000.
			resp = device().sendApdu("002A9E9A" + String.format("%02X", data.length() / 2) + data + "00");
		}
		if (resp == null || !resp.endsWith("9000")) {
			// Reports the status word of whichever step failed, or -1 when the device gave no
			// reply.
			ret.put("ret", resp == null ? "-1" : resp.substring(Math.max(0, resp.length() - 4)));
			return ret;
		}
		ret.put("ret", "0");
		ret.put("signData", resp.substring(0, resp.length() - 4));
		return ret;
	}
}
