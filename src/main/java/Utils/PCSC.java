/*
 * Drives a card through helpers inherited from AbsPCSC. The constructor creates and powers up an
 * SDTSP device. createFiles sends a fixed command and keeps part of the reply in modulus, and
 * createP10 places that modulus between fixed hex blocks and has the card sign them. downcert
 * writes a certificate back in length-prefixed pieces, and the is_downcert/set_downcert pair reads
 * and writes a 4-byte flag. createFiles must run before createP10, because createP10 reads
 * modulus.
 */
package Utils;

public class PCSC extends AbsPCSC {


    /**
     * The boolean from initDevice is ignored, so construction completes even when power-up fails.
     */
    public PCSC() {
       device = new SDTSP();
       device.initDevice();
    }

    @Override
    public String createP10() {
        VerifyPin();
        String apdu;
        String signature;
        apdu = "013382A606800101820112";
        SendApdu(hexStringToByteArray(apdu));
        String prefix = "ED3081EA0201003041310B300906035504061302434E310C300A060355040A13034343423111300F060355040B14084E45545F42414E4B3111300F06035504031308736F6D65626F6479"
                + "30819F300D06092A864886F70D010101050003818D0030818902818100";

        String suffix = "0203010001A000";
        // The data sent for signing is the first prefix, the modulus and the suffix; the returned
        // request repeats the modulus under a different prefix, so modulus must still hold the
        // value stored by createFiles.
        apdu =  "012A9080"+("" + prefix + modulus + suffix);
        SendApdu(hexStringToByteArray(apdu));

        apdu = "012A9E9A00";
        signature = SendApdu(hexStringToByteArray(apdu));
        // Only the first 256 hex characters (128 bytes) are kept and anything after them is
        // dropped; a shorter reply makes substring throw StringIndexOutOfBoundsException.
        signature = signature.substring(0, 256);

        prefix = "308201803081EA0201003041310B300906035504061302434E310C300A060355040A13034343423111300F060355040B14084E45545F42414E4B3111300F06035504031308736F6D65626F6479"
                + "30819F300D06092A864886F70D010101050003818D0030818902818100";
        suffix = "0203010001";

        // Assembled locally as one hex string; no further command is sent.
        return (prefix + modulus + suffix + "A000300D06092A864886F70D0101050500" + "0381" + "8100" + signature);
}


    @Override
    public void downcert(String cert) {
        VerifyPin();
        // The byte count of the hex certificate is prepended as at least four hex digits, so a
        // 500-byte certificate (1000 characters) gets "01F4" and becomes 1004 characters; counts
        // above 0xFFFF give more digits, since the loop only pads.
        int length = cert.length()/2;
        String file_len = Integer.toHexString(length);
        while(file_len.length() < 4)
        {
            file_len = '0'+file_len;
        }

        cert = file_len + cert;
        int cert_len = cert.length();
        // Data of 400 or more hex characters is written in 400-character (200-byte) pieces: for
        // 1004 characters n is (1004+399)/400 = 3, and the pieces hold 400, 400 and 204
        // characters.
        if(cert_len >= 400)
        {
            int n = (cert_len + 399)/400;
            int len;
            String off;
            String p1p2;
            for(int i = 0; i < n; i++)
            {
                // The first piece uses the fixed offset "8D00"; later pieces use compute_len of
                // the byte offset (200 for the second, 400 for the third), left-padded to four
                // characters.
                if(i == 0 )
                {
                    off = "8D00";
                }
                else
                {
                    off = compute_len(400*i/2);
                    if(off.length()<4)
                    {
                        off = '0' + off;
                        while(off.length()<4)
                        {
                            off = '0' + off;
                        }
                    }
                }

                // cert_len now counts the characters still unsent, so the last piece takes
                // whatever remains.
                if(cert_len > 400)
                {
                    len = 400;
                    cert_len = cert_len - 400;
                }
                else
                {
                    len = cert_len;
                    cert_len = 0;
                }


                // compute_len of the piece's byte count, 200 for a full piece and 102 for a
                // 204-character remainder.
                p1p2 = compute_len(len/2);

                String apdu = "01D6" + off + p1p2 + cert.substring(400*i, 400*i + len);
                SendApdu(hexStringToByteArray(apdu));

            }
        }
        else    // 小于400字符
        {
            // Shorter data goes out in a single write at offset "0000" rather than "8D00".
            String apdu ="01D6";
            String off = "0000";

            String p1p2 = compute_len(cert.length()/2);
            apdu = apdu + off + p1p2 + cert;
            SendApdu(hexStringToByteArray(apdu));
        }

    }


    @Override
    public boolean is_downcert() throws Exception {
        // Only the two exact replies below are recognised; any other reply, including an error
        // status, throws.
        String apdu = "01F5000004";
        String result = SendApdu(hexStringToByteArray(apdu));
        if (result.equals("000000009000"))
        {
            return false;
        }
        else if(result.equals("010000009000"))
        {
            return true;
        }
        else
        {
            throw new Exception("查询下证状态失败");
        }
    }

    @Override
    public void set_downcert() {
        VerifyPin();
        // Writes the value "01000000", which is_downcert later reads back as true.
        String apdu = "01F501000401000000";
        String result = SendApdu(hexStringToByteArray(apdu));
        // A reply not ending in "9000" is only printed: the exception is caught right here, so
        // callers cannot tell the write failed.
        try {
            if(!result.endsWith("9000"))
            {
                throw new Exception("设置下证完成状态失败 " + result);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void createFiles() {
        VerifyPin();
        String apdu = "01470001021024";
        // Keeps the 256 hex characters that follow the first four of the reply; createP10 depends
        // on this value.
        modulus = SendApdu(hexStringToByteArray(apdu));
        modulus = modulus.substring(4, 260);
    }

    @Override
    public String getCertificateStauts() {
       return null;
    }

    @Override
    public boolean setCertificateStatus(String certstatus,int retry_num,int retry_flags) {
        return false;
    }
}
