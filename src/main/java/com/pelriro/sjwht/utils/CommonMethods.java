/*
 * Static helpers for card and crypto work: hex and byte conversion, fixed-width hex and decimal
 * formatting, padding to 8-byte blocks, DES and triple DES through javax.crypto, and a chained
 * MAC. generateMAC pads with one of the padding helpers, chains blocks through des and formats
 * with bytesToHexString. generateSessionKey builds on desecb, reverseStringBit and str2bytes.
 * str2bytes and stringToBytes return null for null, empty or odd-length hex.
 */
package com.pelriro.sjwht.utils;

import android.content.Context;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CommonMethods {
	private CommonMethods() {
	}


    /** Convert a byte array to a short */
    public static short bytesToShort(byte[] b) {
        // One byte gives its unsigned value. Two or more bytes give the big-endian value of the
        // first two: {0x12,0x34} is 0x1234, and {0xFF,0xFF} is 65535, which the cast turns into
        // -1. An empty array throws.
        if (b.length < 2) {
            return (short) ((b[0] < 0) ? (b[0] + 256) : (b[0]));
        } else {
            return (short) (  (((b[0] < 0) ? (b[0] + 256) : (b[0])) << 8)
                            + ((b[1] < 0) ? (b[1] + 256) : (b[1])) );
        }
    }
    
    /**
     * Appends copies of paddingData until the byte length is a multiple of 8, counting each copy
     * as one byte, so it should be two hex digits. Example: 10 bytes leave 10 % 8 = 2, so 6 copies
     * are added. Input already on a block boundary, including empty input, is returned unchanged.
     */
    public static String padding(String strData,String paddingData){
		String resultData = strData ;
		int i ;
		int paddinglength  = strData.length();
		paddinglength /= 2;
		paddinglength = 8 - paddinglength % 8;
		if(paddinglength != 8){
			String padding = "";
			for(i=0; i<paddinglength; i++){
				padding+=paddingData;
			}
			resultData += padding;			
		}
		return resultData;
	}
    
    /**
     * Always appends 80 and then zeros, so a block-aligned input gains a whole block. Example: 5
     * bytes gets 80 0000; 8 bytes gets 80 followed by seven 00 bytes.
     */
    public static String padding80(String strData){
		String resultData = strData ;
		int i ;
		int paddingLength  = strData.length();
		paddingLength /= 2;
		paddingLength = 8 - paddingLength % 8;

		String padding = "";
		for(i=0; i<paddingLength-1; i++){
			padding+="00";
		}
		resultData += "80" + padding;	
		
		return resultData;
	}
    
    /**
     * Today's date moved by _period days, formatted yyyyMMdd in the default time zone; a negative
     * period goes back.
     */
    public static String getDateString(int _period){
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.DATE, _period);
    	
    	SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyyMMdd");
		 return sdfFormat.format(calendar.getTime());
    }
	 
	 /**
	  * Builds 16 characters picked by random index from the table. The first character is redrawn
	  * while it is '0', so the result never starts with zero.
	  */
	 public static String getRand16() {
			char []arrByte =new char[]{'1','2','3','4','5','6','7','8',
										'9','0','A','B','C','D','E','F'};
			StringBuilder strBuilder = new StringBuilder();
			int i;
			SecureRandom random = new SecureRandom();
			for (i = 0; i < 16; i++) {
				int strInt = random.nextInt(16);
				if ( i==0){
					while (arrByte[strInt] =='0'){
						strInt = random.nextInt(16);
					}
				}
				strBuilder.append(arrByte[strInt]);
			}
			return strBuilder.toString();
		}

	 /**
	  * Keeps what follows the last dot, then what follows the first space. "class com.a.Foo" gives
	  * "Foo"; with no space, indexOf is -1, so "com.a.Foo" also gives "Foo".
	  */
	 public static String analyseClassName(String _name){
		 String temp = _name.substring(_name.lastIndexOf(".") + 1, _name.length());
		 return temp.substring(temp.indexOf(" ") + 1, temp.length());
	 }
	 
	 /**
	  * Left-pads the decimal form with zeros up to _length characters. For a negative value the
	  * sign counts toward the length: -5 with length 3 gives "-05", and 42 with length 5 gives
	  * "00042". A longer value is returned unpadded.
	  */
	 public static String convertInt2String(int _source, int _length){
		 
		 StringBuilder stringBuilder = new StringBuilder();
		 String strSum = String.valueOf(_source);
		 
		 int len = strSum.length();
		 _length -= len;
		 while ( _length>0 ){
			 stringBuilder.append("0");
			 _length--;
		 }
		 
		 
		 if (_source>=0)
			 return stringBuilder.toString() + strSum;
		 else 
			 return "-" + stringBuilder.toString() + strSum.substring(1);
	 }
	 
	 /**
	  * Any parse failure, including null or surrounding spaces, yields _dfValue.
	  */
	 public static int convertString2Int(String _strInt, int _dfValue){
		 try {
			 return Integer.parseInt(_strInt);
		 }catch(Exception err){
			 return _dfValue;
		 }
	 }
	 
	 public static String getDateTimeString2(){
		 	SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		    return  sdfFormat.format(Calendar.getInstance().getTime());
		}

	/**
	 * Two lowercase hex digits per byte; a null array gives "".
	 */
	public static String bytesToHexString(byte[] src){
	    StringBuilder stringBuilder = new StringBuilder();
		if (src == null) {
			return "";
	    }
		for (byte b : src) {
	        // Values below 0x10 would print as one digit, so a leading zero keeps each byte two
	        // characters wide.
	        if ((b & 0xFF) < 0x10){
	        	stringBuilder.append('0');
	        }
	        stringBuilder.append(Integer.toHexString(b & 0xFF));
		}
		   return stringBuilder.toString();
	}

	/**
	 * "0AFF" gives {0x0A, (byte)0xFF}; a non-hex pair throws NumberFormatException.
	 */
	public static byte[] str2bytes(String asciiStr){
		byte[] byteArray;
		if (asciiStr == null || asciiStr.length() == 0 ||
				(asciiStr.length()%2)!=0)
			return null;
		byteArray = new byte[asciiStr.length()/2];
		StringBuilder stringBuilder = new StringBuilder(asciiStr);
		for (int j=0; j<stringBuilder.length()-1; j += 2) {
			String subStr  = asciiStr.substring(j,j+2);
			byteArray[j/2] = (byte)Integer.parseInt(subStr, 16);
		}
			return byteArray;
	}
	
	/**
	 * Copies srcLen bytes to dOffset and then writes a 0 terminator after them, so the destination
	 * needs dOffset + srcLen + 1 bytes. Returns srcLen.
	 */
	public static int strcpy(byte[] desSBuff, byte[] srcSBuff,
            				 int dOffset, int srcLen){
		int index;
		for (index = 0; index < srcLen; index++)
			desSBuff[dOffset + index] = srcSBuff[index]; 
		
		desSBuff[dOffset + index] = 0; 
		return index;
	}
	
	/**
	 * Like strcpy without the terminator; it returns srcLen.
	 */
	public static int memcpy(byte[] desSBuff, byte[] srcSBuff,
            int dOffset, int srcLen){
		int index;
		for (index = 0; index < srcLen; index++)
		desSBuff[dOffset + index] = srcSBuff[index]; 
		return index;
	}
	
	/**
	 * Copies srcLen bytes from srcoff to desOff; bounds are not checked beyond the normal array
	 * exceptions.
	 */
	public static void bytesCopy(byte[] desBytes ,byte[] srcBytes,
								 int desOff, int srcoff, int srcLen){
		int i;
		for (i=0; i<srcLen; i++){
			desBytes[desOff + i] = srcBytes[srcoff+i]; 
		}
	}
	
	 /**
	  * ByteBuffer writes big-endian, so 0x01020304 becomes {1,2,3,4}.
	  */
	 public static byte[] int2Bytes(int value) {     
	        ByteBuffer b = ByteBuffer.allocate(4);
	        b.putInt(value);
	        return b.array();
	 }
	 
	 public static byte[] long2Bytes(long value) {     
	        ByteBuffer b = ByteBuffer.allocate(8);
	        b.putLong(value);
	        return b.array();
	 }
	 
	 /**
	  * Uppercase hex, cut to the rightmost _LengthPer digits or left-padded with zeros. 0x1234
	  * with 2 gives "34", 10 with 4 gives "000A". A negative value is printed as two's complement,
	  * so -1 with 4 gives "FFFF".
	  */
	 public static String Int2HexStr(int _source,int _LengthPer) {
		String hexStrTemp = Integer.toHexString(_source).toUpperCase();
		int templen = hexStrTemp.length();
		if (templen>_LengthPer){
			hexStrTemp = hexStrTemp.substring(templen-_LengthPer,templen);
		}else if (templen == _LengthPer){
			return hexStrTemp;
		}else{
			StringBuilder hexStrtemp_builder = new StringBuilder(hexStrTemp);
			int iTemp = 0;
			for (iTemp = 0 ; iTemp<_LengthPer-templen ; iTemp++){
				hexStrtemp_builder.insert(0, '0');
			}
			
			hexStrTemp = hexStrtemp_builder.toString();
		}
		return hexStrTemp;
		}
	 
	 /**
	  * Same rules as Int2HexStr, but for a long.
	  */
	 public static String long2HexStr(long _source,int _LengthPer) {
		String hexStrTemp = Long.toHexString(_source).toUpperCase();
		int templen = hexStrTemp.length();
		if (templen>_LengthPer){
			hexStrTemp = hexStrTemp.substring(templen-_LengthPer,templen);
		}else if (templen == _LengthPer){
			return hexStrTemp;
		}else{
			StringBuilder hexStrtemp_builder = new StringBuilder(hexStrTemp);
			int iTemp = 0;
			for (iTemp = 0 ; iTemp<_LengthPer-templen ; iTemp++){
				hexStrtemp_builder.insert(0, '0');
			}
			
			hexStrTemp = hexStrtemp_builder.toString();
		}
		return hexStrTemp;
		}
	 
	 public static String getResString(Context _content, int resID){
			return _content.getResources().getString(resID);	
	}

	/**
	 * Same behaviour as str2bytes.
	 */
	public static byte[] stringToBytes(String asciiStr){
		byte[] byteArray;
		if (asciiStr == null || asciiStr.length() == 0 ||
				(asciiStr.length()%2)!=0)
			return null;
		byteArray = new byte[asciiStr.length()/2];
		StringBuilder stringBuilder = new StringBuilder(asciiStr);
		for (int j=0; j<stringBuilder.length()-1; j += 2) {
			String subStr  = asciiStr.substring(j,j+2);
			byteArray[j/2] = (byte)Integer.parseInt(subStr, 16);
		}
			return byteArray;
	}
	
	/**
	 * Same as bytesToHexString, but the result is uppercase.
	 */
	public static String bytesToHex(byte[] src){
	    StringBuilder stringBuilder = new StringBuilder();
		if (src == null) {
			return "";
	    }
		for (byte b : src) {
	        if ((b & 0xFF) < 0x10){
	        	stringBuilder.append('0');
	        }
	        stringBuilder.append(Integer.toHexString(b & 0xFF));
		}
		   // 卡片应答按大写比较状态字（6A83、6Cxx）
		   return stringBuilder.toString().toUpperCase();
	}
	
	/**
	 * Same rules as long2HexStr.
	 */
	public static String longToHex(long _source,int _LengthPer) {
		String hexStrTemp = Long.toHexString(_source).toUpperCase();
		int templen = hexStrTemp.length();
		if (templen>_LengthPer){
			hexStrTemp = hexStrTemp.substring(templen-_LengthPer,templen);
		}else if (templen == _LengthPer){
			return hexStrTemp;
		}else{
			StringBuilder hexStrtemp_builder = new StringBuilder(hexStrTemp);
			int iTemp = 0;
			for (iTemp = 0 ; iTemp<_LengthPer-templen ; iTemp++){
				hexStrtemp_builder.insert(0, '0');
			}
			
			hexStrTemp = hexStrtemp_builder.toString();
		}
		return hexStrTemp;
	}
	
	/**
	 * The hex key length picks the cipher: 16 chars selects single DES, 32 selects DESede with the
	 * key extended to K1K2K1, and 48 selects three-key DESede; any other length returns null.
	 * NoPadding needs srcStr to be a multiple of 8 bytes. _flag 0 encrypts and any other value
	 * decrypts. Failures print the stack trace and return null.
	 */
	public static String desecb(String keyStr, String srcStr,int _flag ){
		byte[] buf;
		Cipher c;
		try {
			int opMode = Cipher.DECRYPT_MODE;
			if (_flag == 0)
				opMode = Cipher.ENCRYPT_MODE;
			else
				opMode = Cipher.DECRYPT_MODE;
			
			if (keyStr.length() == 16){
			SecretKeySpec key = new SecretKeySpec(str2bytes(keyStr),"DES");  
			c = Cipher.getInstance("DES/ECB/NoPadding");
			c.init(opMode, key);
			}else if(keyStr.length() == 32){
			// Appending the first 8 key bytes makes a 16-byte key into the 24 bytes DESede
			// requires.
			keyStr += keyStr.substring(0,16);
			SecretKeySpec key = new SecretKeySpec(str2bytes(keyStr),"DESede");  
			c = Cipher.getInstance("DESede/ECB/NoPadding");
			c.init(opMode, key);
			}else if(keyStr.length() == 48){
			SecretKeySpec key = new SecretKeySpec(str2bytes(keyStr),"DESede");  
			c = Cipher.getInstance("DESede/ECB/NoPadding");
			c.init(opMode, key);
			}else{
				return null;
			}
			buf = c.doFinal(str2bytes(srcStr));
			return  bytesToHexString(buf).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String reverseStringBit(String keyStr){
		byte[] resultData = str2bytes(keyStr);
		for (int i = 0;i<resultData.length;i++){
			// 255 - b keeps the low eight bits of the bitwise complement, so "0F" becomes "f0" and
			// FF becomes 00. The result is lowercase.
			resultData[i] = (byte)(255 - resultData[i]);
		}
		
		return bytesToHexString(resultData);
	}

	/**
	 * Unequal string lengths give null. Otherwise the bytes are XORed pairwise in uppercase, so
	 * "0F" with "FF" gives "F0".
	 */
	public static String doXOR(String srcStr1,String srcStr2){
		byte[] bufSrc1;
		byte[] bufSrc2;
		byte[] xorBytes;
		if ( srcStr1.length() != srcStr2.length()){
			return null;
		}else{
			bufSrc1 = str2bytes(srcStr1);
			bufSrc2 = str2bytes(srcStr2);
			xorBytes= new byte[bufSrc1.length];
			for (int i = 0;i<bufSrc1.length;i++){
				xorBytes[i] = (byte) ((bufSrc1[i]^bufSrc2[i])&0xFF);
			}
		}
		return bytesToHexString(xorBytes).toUpperCase();
	}
	
	 /**
	  * Only 16- or 32-character keys are accepted. desBCDS is the starting vector and needs at
	  * least 8 bytes. _pad 0, 1, 2 and 3 pad with 00, 20, 80-then-zeros and 05; any other value
	  * ends in null through the catch. _type 1 returns the first 8 hex chars unless _pad is 1.
	  */
	 public static String generateMAC(String keyStr, String inPTCBCStr, String desBCDS, int _pad, int _type) {
		 try {
			 int len;
			 if (( keyStr.length() != 32) && (keyStr.length() != 16)){
				 return null;
			 }
			 byte[] mackey1 = new byte[8];
			 byte[] mackey2 = new byte[8];
			 System.arraycopy(str2bytes(keyStr), 0, mackey1, 0, 8);
			 byte[] desSid = str2bytes(desBCDS);
			 byte[] Message;
			 if ( _pad == 0){
				 Message = str2bytes(padding00(inPTCBCStr));
			 }else if( _pad == 1){
				 Message = str2bytes(padding20(inPTCBCStr));
			 }else if( _pad == 2){
				 Message = str2bytes(padding80(inPTCBCStr));
			 }else if( _pad == 3){
				 Message = str2bytes(padding05(inPTCBCStr));
			 }else{
				 Message = null;
			 }
			 // Each 8-byte block is XORed into the running value and encrypted with the first key
			 // half, chaining as in CBC.
			 len = Message.length / 8;
			 for (int i = 0; i < len; i++) {
				 for (int j = 0; j < 8; j++) {
					 desSid[j] = (byte) (desSid[j] ^ Message[i * 8 + j]);
				 }
				 des(mackey1, desSid, 0);
			 }
			 // With a double-length key, the last value is decrypted with the second half and
			 // re-encrypted with the first, so only the final block uses triple DES.
			 if (keyStr.length() == 32) {
			 System.arraycopy(str2bytes(keyStr), 8, mackey2, 0, 8);
			 des(mackey2, desSid, 1);
			 des(mackey1, desSid, 0);
			}
			String resutlData = bytesToHexString(desSid).toUpperCase();
			if (_type == 1 && _pad != 1) {
			return resutlData.substring(0, 8);
			} else {
			return resutlData;
			}
		 } catch (Exception e) {
		 }
		return null;
    }

    /**
     * Works in place on the first 8 bytes of bArr. It acts only when bKey has 8 bytes; mode 0
     * encrypts and any other mode decrypts. Any exception is swallowed, leaving bArr unchanged,
     * and NoPadding needs bArr to be a multiple of 8 bytes.
     */
    public static void des(byte[] bKey, byte[] bArr, int mode) {
    	byte[] bArr2 = bArr;
    	try {
    		if (bKey.length == 8) {
    			int opMode = Cipher.DECRYPT_MODE;
    			if (mode == 0){
    				opMode = Cipher.ENCRYPT_MODE;
    			}
    			SecretKeySpec key = new SecretKeySpec(bKey,"DES");  
    			Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
    			c.init(opMode, key);
    			byte[] ciphertext = c.doFinal(bArr);
    			System.arraycopy(ciphertext,0, bArr2, 0, 8);
    		}
	} catch (Exception e) {
	}
}
    
    /**
     * Zero-fill version of padding: nothing is added when the input is already a multiple of 8
     * bytes.
     */
    public static String padding00(String strData){
		String resultData = strData ;
		int i ;
		int paddingLength  = strData.length();
		paddingLength /= 2;
		paddingLength = 8 - paddingLength % 8;
		if(paddingLength != 8){
			String padding = "";
			for(i=0; i<paddingLength; i++){
				padding+="00";
			}
			resultData += padding;			
		}
		return resultData;
	}
    
    /**
     * Same as padding00 but fills with 20.
     */
    public static String padding20(String strData){
		String resultData = strData ;
		int i ;
		int paddingLength  = strData.length();
		paddingLength /= 2;
		paddingLength = 8 - paddingLength % 8;
		if(paddingLength != 8){
			String padding = "";
			for(i=0; i<paddingLength; i++){
				padding+="20";
			}
			resultData += padding;			
		}
		return resultData;
	}
    
    /**
     * Same as padding00 but fills with 05.
     */
    public static String padding05(String strData){
		String resultData = strData ;
		int i ;
		int paddingLength  = strData.length();
		paddingLength /= 2;
		paddingLength = 8 - paddingLength % 8;
		if(paddingLength != 8){
			String padding = "";
			for(i=0; i<paddingLength; i++){
				padding+="05";
			}
			resultData += padding;			
		}
		return resultData;
	}
    
    /**
     * Left-pads to 6 digits and tests the part before the last two. 5000 becomes "005000", 50 is
     * within the limit, and the result is "000000005000". 100100 gives 1001, which is over 1000,
     * so the result is "-1". 100000 gives exactly 1000, which passes.
     */
    public static String buildMoney(int _money){
		String reslutData = ""+_money;
		String returnData = "";
		int addBit = 6 - reslutData.length();
		for ( int i = 0; i<addBit ; i++){
			reslutData = "0"+ reslutData;
		}
		
		if (Integer.parseInt(reslutData.substring(0, reslutData.length() - 2)) > 1000){
			return "-1";		
		}else{
			returnData = "000000" + reslutData;
		}
		
		return returnData;
	}
    
    /**
     * Takes hex chars 6 to 8 of keyMIDStr, ANDs that byte with modStr and reduces modulo 3.
     * Example: 0x17 & 0x0F = 7 gives 1. When both bytes are negative as signed bytes, the AND is
     * negative and so is the remainder.
     */
    public static int generateKeyId(String keyMIDStr, byte modStr) {
    	String ridModhex = bytesToHexString(str2bytes(keyMIDStr.substring(6, 8)));
    	byte[] ridModBytes = str2bytes(ridModhex);
		int x = (ridModBytes[0] & (modStr));
		x = x % 3;
		return x;
    }

    /**
     * Splits the input after 8 hex chars. An intermediate key is E(K, part1) followed by E(K,
     * ~part1). The output is E(that key, part2) followed by E(that key, ~part2), all through
     * desecb.
     */
    public static String generateSessionKey(String processKeyStr, String inputDataStr) {
    	String temp = "";
    	String inPtdata1 = inputDataStr.substring(0, 8);
    	String inPtdata2 = inputDataStr.substring(8, inputDataStr.length());

    	temp = desecb(processKeyStr, inPtdata1, 0);
    	temp += desecb(processKeyStr, reverseStringBit(inPtdata1), 0);
    	temp = desecb(temp, inPtdata2, 0) + desecb(temp, reverseStringBit(inPtdata2), 0);
    	return temp;
    }

	/**
	 * 十六进制金额（分）转为元，保留两位小数，如 "000003E8" 得 "10.00"
	 */
	public static String moneyHexToDouble(String hexMoney) {
		// Locale.US keeps the decimal separator a dot on any device locale. Empty or non-hex input
		// throws NumberFormatException.
		return String.format(java.util.Locale.US, "%.2f", Long.parseLong(hexMoney, 16) / 100.0);
	}

	/**
	 * 按GBK编码转义（用于签名串中的中文），编码失败时原样返回
	 */
	public static String getUTF8toGBKString(String str) {
		// URLEncoder percent-encodes non-ASCII characters as GBK bytes and turns spaces into '+'.
		try {
			return java.net.URLEncoder.encode(str, "GBK");
		} catch (Exception e) {
			return str;
		}
	}

 }
