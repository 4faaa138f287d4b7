/*
 * Talks to a card applet by building hex APDU strings, converting them to bytes and sending them
 * through device, whose replies are hex strings ending in a four-digit status word. Encryption and
 * decryption first verify the PIN and send a setup command, then send the data in chunks of at
 * most 248 bytes and join the replies with each status word removed. Subclasses supply certificate
 * download, file creation, P10 generation and status handling. The applet version is cached after
 * the first selectAPP call.
 */
package Utils;

public abstract class AbsPCSC
{

	/**
	 * Every command in this class goes out through this object via SendApdu, so it must be set
	 * before any call.
	 */
	protected SDTSP device;
	/** 设备密钥对的公钥模数（createFiles 时取得，createP10 时用） */
	protected String modulus;

	protected byte[] certBytes;
	protected String lastResponse = null;
	protected byte[] lastBytes = null;

	protected String keyHex;

	private int curCertificateContainer = 1;// 当前要操作的证书容器号 初始为1
	/**
	 * -2 marks that selectAPP has not run yet; the getter at the end of the class uses it to
	 * select lazily.
	 */
	private int SDCertificateVersion = -2;

	public int getCurCertificateContainer()
	{
		return curCertificateContainer;
	}

	/**
	 * Also tells CertificateAppApis the other container: 1 sets container 2, any other value sets
	 * container 1.
	 */
	public void setCurCertificateContainer(int curCertificateContainer)
	{
		this.curCertificateContainer = curCertificateContainer;
		if (curCertificateContainer == 1)
		{
			CertificateAppApis.setCertContainer(2);
		} else
		{
			CertificateAppApis.setCertContainer(1);
		}
	}

	/**
	 * Each byte becomes exactly two uppercase hex digits, with a leading zero below 0x10, e.g.
	 * {0x0A, 0xFF} gives "0AFF".
	 */
	public String byteArrayToHexString(byte[] data)
	{
		StringBuffer buf = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++)
		{
			if (((int) data[i] & 0xff) < 0x10)
				buf.append("0");
			buf.append(Long.toString((int) data[i] & 0xff, 16));
		}
		String tmp = buf.toString();
		return (tmp.toUpperCase());
	}

	protected static String hexDigits = "0123456789ABCDEF";

	/**
	 * Expects an even number of hex digits; each pair becomes one byte, so "0AFF" gives {0x0A,
	 * (byte)0xFF}.
	 */
	public static byte[] hexStringToByteArray(String s)
	{
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2)
		{
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	public String SendApdu(byte Apdu[])
	{
		return device.sendApdu(Apdu);
	}
	
	/**
	 * Hex-encodes the string's bytes in the platform default charset, two uppercase digits per
	 * byte.
	 */
	public String encode(String data)
	{
		byte[] bytes = data.getBytes();
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++)
		{
			sb.append(hexDigits.charAt((bytes[i] & 0xf0) >> 4));
			sb.append(hexDigits.charAt((bytes[i] & 0x0f) >> 0));
		}
		return sb.toString();
	}

	public abstract void downcert(String SN);

	public abstract boolean is_downcert() throws Exception;

	public abstract void set_downcert();

	/**
	 * Verifies the PIN, sends the fixed setup command and returns the concatenated replies to the
	 * data commands, with status words stripped.
	 */
	public String encrypt(String encString)
	{
		String cmd = "013342A21383011184010185080102030405060708860100";

		String resp = "";
		VerifyPin();
		resp = SendApdu(hexStringToByteArray(cmd));

		cmd = "012A8680";

		// Pads the hex input to whole 8-byte blocks. For 10 hex digits (5 bytes), len is 5, then
		// "80" and two "00" are appended, giving 16 digits.
		if (encString.length() % 16 != 0)
		{
			int len = encString.length() % 16 / 2;
			encString += "80";
			for (int i = 0; i < 8 - len - 1; i++)
				encString += "00";
		}
		// 496 hex digits is 248 bytes, the largest payload sent in one command here.
		if (encString.length() <= 500 - 2 - 2)
		{

			String lenStr = Integer.toHexString(encString.length() / 2);
			if (lenStr.length() % 2 == 1)
			{
				lenStr = '0' + lenStr;
			}
			cmd = cmd + lenStr + encString;

			resp = SendApdu(hexStringToByteArray(cmd));
			resp = resp.substring(0, resp.length() - 4);
			return resp;
		} else
		{
			// For 1000 hex digits, nCount is 3 and the chunks are 496, 496 and 8 digits at offsets
			// 0, 496 and 992. The length byte is "f8" for the full chunks and "04" for the last
			// one.
			int len = encString.length();
			int nCount = len / (500 - 2 - 2) + 1;
			int nLen = 500 - 2 - 2;
			resp = "";
			for (int i = 0; i < nCount; i++)
			{
				if (len >= nLen)
				{
					len -= nLen;
				} else
				{
					nLen = len;
				}
				String lenStr = Integer.toHexString(nLen / 2);
				if (lenStr.length() % 2 == 1)
				{
					lenStr = '0' + lenStr;
				}
				int offset = i * (500 - 2 - 2);
				String strCmd = cmd + lenStr + encString.substring(offset, offset + nLen);
				String signResp = SendApdu(hexStringToByteArray(strCmd));

				resp += signResp.substring(0, signResp.length() - 4);
			}
			return resp;
		}
	}

	/**
	 * Unlike encrypt, no padding is added. A length that is not a multiple of 16 only prints a
	 * stack trace and processing continues.
	 */
	public String decrypt(String decString)
	{
		String resp = "";

		if (decString.length() % 16 != 0)
		{

			try
			{
				throw new Exception("Invalid Length!");
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}

		String cmd = "013382A21383011184010185080102030405060708860100";

		VerifyPin();
		SendApdu(hexStringToByteArray(cmd));

		cmd = "012A8086";
		if (decString.length() <= 500 - 2 - 2)
		{
			String lenStr = Integer.toHexString(decString.length() / 2);
			if (lenStr.length() % 2 == 1)
			{
				lenStr = '0' + lenStr;
			}
			cmd = cmd + lenStr + decString;
			resp = SendApdu(hexStringToByteArray(cmd));
			resp = resp.substring(0, resp.length() - 4);
			return resp;
		} else
		{
			int len = decString.length();
			int nCount = len / (500 - 2 - 2) + 1;
			int nLen = 500 - 2 - 2;
			resp = "";
			for (int i = 0; i < nCount; i++)
			{
				if (len >= nLen)
				{
					len -= nLen;
				} else
				{
					nLen = len;
				}
				String lenStr = Integer.toHexString(nLen / 2);
				if (lenStr.length() % 2 == 1)
				{
					lenStr = '0' + lenStr;
				}
				int offset = i * (500 - 2 - 2);
				String strCmd = cmd + lenStr + decString.substring(offset, offset + nLen);

				String decResp = SendApdu(hexStringToByteArray(strCmd));

				resp += decResp.substring(0, decResp.length() - 4);
			}
			return resp.substring(0, resp.length() - 0);
		}
	}

	public abstract void createFiles();

	public abstract String createP10();

	public abstract boolean setCertificateStatus(String identify, int act,int reason);

	public abstract String getCertificateStauts();


	/**
	 * When batch_decrypt is true, the 8-byte key is inserted into the setup command. In both modes
	 * the PIN check and setup command are repeated before every data chunk, not once per call.
	 */
	public String encrypt(String plain, boolean batch_decrypt, String key) throws Exception
	{
		String cmd = "";
		if (!batch_decrypt)// 单次运算
			cmd = "013342A206830111860100";
		else
		{
			// key must be exactly 16 hex digits, otherwise nothing is sent.
			if (key.length() != 16)
				throw new Exception("随机数长度错误");

			cmd = "013342A2138301118401018508" + key + "860100";
		}

		byte[] cmd_bytes = hexStringToByteArray(cmd);

		String resp = "";

		cmd = "012A8680";

		if (plain.length() % 16 != 0)
		{
			int len = plain.length() % 16 / 2;
			plain += "80";
			for (int i = 0; i < 8 - len - 1; i++)
				plain += "00";
		}
		if (plain.length() <= 500 - 2 - 2)
		{

			String lenStr = Integer.toHexString(plain.length() / 2);
			if (lenStr.length() % 2 == 1)
			{
				lenStr = '0' + lenStr;
			}
			cmd = cmd + lenStr + plain;
			byte[] cmd_bytes1 = hexStringToByteArray(cmd);
			VerifyPin();
			SendApdu(cmd_bytes);
			resp = SendApdu(cmd_bytes1);
			resp = resp.substring(0, resp.length() - 4);
			return resp;
		} else
		{
			int len = plain.length();
			int nCount = len / (500 - 2 - 2) + 1;
			int nLen = 500 - 2 - 2;
			resp = "";
			for (int i = 0; i < nCount; i++)
			{
				if (len >= nLen)
				{
					len -= nLen;
				} else
				{
					nLen = len;
				}
				String lenStr = Integer.toHexString(nLen / 2);
				if (lenStr.length() % 2 == 1)
				{
					lenStr = '0' + lenStr;
				}
				int offset = i * (500 - 2 - 2);
				String strCmd = cmd + lenStr + plain.substring(offset, offset + nLen);
				byte[] strCmd_Bytes = hexStringToByteArray(strCmd);
				VerifyPin();
				SendApdu(cmd_bytes);
				String signResp = SendApdu(strCmd_Bytes);

				resp += signResp.substring(0, signResp.length() - 4);
			}
			return resp;
		}
	}

	/**
	 * Mirrors the keyed encrypt with the decrypt setup and data headers and no padding. The PIN
	 * check and setup are repeated for each chunk.
	 */
	public String decrypt(String cipher, boolean batch_decrypt, String key) throws Exception
	{
		String resp = "";

		if (cipher.length() % 16 != 0)
		{

			try
			{
				throw new Exception("Invalid Length!");
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		String cmd = "";
		if (!batch_decrypt)// 单次运算
			cmd = "013382A206830111860100";
		else
		{
			if (key.length() != 16)
				throw new Exception("随机数长度错误");

			cmd = "013382A2138301118401018508" + key + "860100";
		}
		byte[] cmd_bytes = hexStringToByteArray(cmd);

		cmd = "012A8086";
		if (cipher.length() <= 500 - 2 - 2)
		{
			String lenStr = Integer.toHexString(cipher.length() / 2);
			if (lenStr.length() % 2 == 1)
			{
				lenStr = '0' + lenStr;
			}
			cmd = cmd + lenStr + cipher;
			byte[] cmd_bytes1 = hexStringToByteArray(cmd);
			VerifyPin();
			SendApdu(cmd_bytes);
			resp = SendApdu(cmd_bytes1);
			resp = resp.substring(0, resp.length() - 4);
			return resp;
		} else
		{
			int len = cipher.length();
			int nCount = len / (500 - 2 - 2) + 1;
			int nLen = 500 - 2 - 2;
			resp = "";
			for (int i = 0; i < nCount; i++)
			{
				if (len >= nLen)
				{
					len -= nLen;
				} else
				{
					nLen = len;
				}
				String lenStr = Integer.toHexString(nLen / 2);
				if (lenStr.length() % 2 == 1)
				{
					lenStr = '0' + lenStr;
				}
				int offset = i * (500 - 2 - 2);
				String strCmd = cmd + lenStr + cipher.substring(offset, offset + nLen);
				byte[] strCmd_Bytes = hexStringToByteArray(strCmd);
				VerifyPin();
				SendApdu(cmd_bytes);
				String decResp = SendApdu(strCmd_Bytes);

				resp += decResp.substring(0, decResp.length() - 4);
			}

		}
		return resp.substring(0, resp.length() - 0);
	}

	/**
	 * Two lowercase hex digits for 0 to 255, e.g. 5 gives "05" and 248 gives "f8". Values of 256
	 * and above give three or more digits.
	 */
	public String compute_len(int len)
	{
		String s = Integer.toHexString(len);
		if (s.length() == 1)
			s = '0' + s;
		return s;
	}

	/**
	 * total_len counts the hex digits of the three keys plus six for the three one-byte length
	 * fields. Three 16-digit keys give 54 digits, so a is "1b" (27 bytes). The old key's length
	 * field reuses b, so old_key is expected to be as long as AuthKey.
	 */
	public void replaceKey(String AuthKey, String old_key, String new_key)
	{
		VerifyPin();
		int total_len = AuthKey.length() + old_key.length() + new_key.length() + 6;
		String a = compute_len(total_len / 2);
		String b = compute_len(AuthKey.length() / 2);
		String c = compute_len(new_key.length() / 2);
		SendApdu(hexStringToByteArray("01F6011" + "1" + a + b + AuthKey + b + old_key + c + new_key));
	}

	/**
	 * Reads a reply from the card, 3DES-encrypts it without the status word under the first 32 hex
	 * digits of a SHA-1 digest, and returns the first 16 hex digits of the result. Any reply other
	 * than one ending in 9000 becomes a RuntimeException, so callers stop before sending further
	 * commands.
	 */
	public int VerifyPin()
	{
		String resp = SendApdu(hexStringToByteArray("0184000008"));
		String ok = resp.substring(0, resp.length() - 4);
		String key = AlgoManager.SHA1_HEX("335599FFFFFFFFFF").substring(0, 32);
		Triple3DesUtils util = new Triple3DesUtils();
		String a = util.TripleDesEncrypt(ok, key, "UTF-8");
		resp = SendApdu(hexStringToByteArray("0182000008" + a.subSequence(0, 16)));
		try
		{
			if (!resp.endsWith("9000"))
			{
				throw new Exception("验Pin失败 " + resp);

			}
		} catch (Exception e1)
		{
			e1.printStackTrace();
			throw new RuntimeException(e1.getMessage(), e1);
		}
		return 0;
	}

	public void writePin()
	{
		selectAPP();
		SendApdu(hexStringToByteArray("81F400000A5500335599FFFFFFFFFF"));
	}

	// -1 when the applet can't be selected, otherwise the version sent before the status word (0 if none)
	public void selectAPP()
	{
		String resp = SendApdu(hexStringToByteArray("01A4040008BDBBD0D0CDA81001"));
		if (!resp.endsWith("9000"))
		{
			SDCertificateVersion = -1;
		} else
		{
			if (resp.equals("9000"))
			{
				SDCertificateVersion = 0;
			} else
			{
				SDCertificateVersion = Integer.parseInt(resp.substring(0, resp.length() - 4), 16);
			}
		}
	}

	/**
	 * Both the selected version and a -1 failure are cached, so a failed select is not retried
	 * here.
	 */
	public int getSDCertificateVersion()
	{
		if (SDCertificateVersion == -2)
		{
			selectAPP();
		}
		return SDCertificateVersion;
	}
}
