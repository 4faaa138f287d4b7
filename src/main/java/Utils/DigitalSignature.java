/*
 * Connects to a secure card through SmartSDLib and CertificateAppApis, signs data with the
 * certificate held there and extracts the certificate's subject common name. Opening, resetting
 * and ending the connection run under GlobalInfo.sd_lock. The certificate hex string is read once
 * and cached in the static cerString, which signing and CN lookup both reuse.
 */
package Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public class DigitalSignature {

    private static SmartSDLib smartSDLib = new SmartSDLib();    
    private static String cerString = "";
    
    public static void init(){
    	int connectResult, resetResult;
    	byte[] pbOutInfo = new byte[512]; 
		int[] pbOutLen = new int[1];  
		// Reset runs only if SDConnect returned 0; neither result reaches the caller.
		synchronized (GlobalInfo.sd_lock) {
			connectResult = SmartSDLib.getInstance().SDConnect(GlobalInfo.appContext, pbOutLen,pbOutInfo);
			if(connectResult != 0){
				return;
			}
			resetResult = SmartSDLib.getInstance().reset(pbOutLen,pbOutInfo);
		}
		
		if(resetResult != 0){
			return;
		}
    } 
    
    public static void close(){
		int closeResult;
    	byte[] pbOutInfo = new byte[512];
		int[] pbOutLen = new int[1];  
		synchronized (GlobalInfo.sd_lock) {
			closeResult = SmartSDLib.getInstance().Endtransmission(pbOutLen,pbOutInfo);
		}
		
		if(closeResult != 0){
			return;
		}
		return;
    } 
    
    /*
     * @desc:	Digital signature
     */
    public static HashMap<String, String> getDigitalSignature(String data){
    	HashMap<String, String> DSG = new HashMap<String, String>();

    	String pkIndex = "0";
    	Map<String, String> retMap = null;
		
		CertificateAppApis.Select();
    	//#1 read certificate file
    	if(cerString == null || cerString.equals("")){
    		cerString = CertificateAppApis.readCerFile();	
    	}
    	if(android.text.TextUtils.isEmpty(cerString)){
    		return null;
    	}
    	DSG.put("cerString", cerString);
    	
    	//#2 Calculate signed data
    	String pkContainer = (CertificateAppApis.getCertContainer() == 2)? "02" : "01";
        retMap = CertificateAppApis.ComputeDigitalSignature(data, pkContainer, (byte)Integer.parseInt(pkIndex));
        // Any "ret" other than "0", or an empty signData, makes the call return null.
        if(!retMap.get("ret").equals("0")){
        	return null;
        }
        String signData = retMap.get("signData");
    	if(android.text.TextUtils.isEmpty(signData)) {
    		return null;
    	}
    	DSG.put("signData", signData);
    	return DSG;
    }    
    
	public static void main(String[] args){}

	/*
	 * returns the last CN of the certificate subject, or the whole subject DN if it has none
	 */
	public static String getSubjectCn(byte [] abyte) {
		String ret = "";
		try {
			InputStream certIn = new ByteArrayInputStream(abyte);
			CertificateFactory certFactory = CertificateFactory.getInstance(
					"X.509", "INFOSEC");

			X509Certificate x509Cert = (X509Certificate) certFactory
					.generateCertificate(certIn);

			ret = x509Cert.getSubjectDN().toString();

			// Split entries keep leading spaces, so only one starting exactly with "CN=" matches,
			// and the last match wins. On a parse failure ret stays "".
			String[] strContent = ret.split(",");
			for (int i = 0; i < strContent.length; i++) {
				if (strContent[i].startsWith("CN=")) 
				{
						ret = strContent[i].substring(3);
				}
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
    /*
     * get public key common name
     */
    public static String getCertCn(){
    	String cn = "";
		if(cerString == null || cerString.equals("")){
			CertificateAppApis.Select();
    		cerString = CertificateAppApis.readCerFile();	
    	}    	
		if(android.text.TextUtils.isEmpty(cerString)){
			return cn;
		}
		// Reassigns the shared cache, so later getDigitalSignature calls return the unpadded
		// string.
		cerString = removePadding(cerString);
		cn = getSubjectCn(ByteStringConvertor.HexString2Bytes(cerString));
		return cn;
    }
    
    /*
     * @desc	remove padding:
     * the padding ending byte is 0x80;
     * each byte after the ending byte is 0x00
     */
    public static String removePadding(String cerString) {
    	int ff_count = 0;
    	int len = cerString.length();
    	// Skips at most two trailing "00" bytes, since ff_count counts hex characters and stops at
    	// 4, then strips a "80" found there. For example, "AB8000" gives "AB", while "AB000000" is
    	// returned unchanged.
    	while(cerString.substring(len - 2 - ff_count , len - ff_count).equals("00") && (ff_count < 4)){
    		ff_count += 2;
    	}
    	if(cerString.substring(len - 2 - ff_count , len - ff_count).equals("80")) {
    		return cerString.substring(0, len - 2 - ff_count);
		}
    	return cerString;
    }
}
