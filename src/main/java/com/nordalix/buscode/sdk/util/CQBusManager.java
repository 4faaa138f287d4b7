/*
 * Builds a signed payload for a bus QR code and renders such a payload as a bitmap. qrCodeData
 * hex-encodes a Base64 public key and appends the current time in hex seconds. It signs that hex
 * with SM2 on the sm2p256v1 curve using a Base64 private key. The combined hex is then turned into
 * a string with one char per byte. getQRCode encodes a string into a black-and-white ARGB bitmap.
 */
package com.nordalix.buscode.sdk.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nordalix.buscode.sdk.util.base64.Base64Util;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Hashtable;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Hex;

public class CQBusManager {

    public static String qrCodeData(String pubKey, String privateKey) {
        // Seconds since the epoch as unpadded lowercase hex, e.g. 300 s gives "12c"; an odd-length
        // result would make the final hexCharCodeToStr call return "".
        String time = timestamp16(new Date());
        String firstPart = byteToHex(Base64Util.decodeBase64(pubKey)) + time;
        // The signature covers the bytes of firstPart, so firstPart must be even-length hex, and
        // "15" sits between the signed data and the 128-hex-digit signature.
        String secondPart = "15" + sign(byteToHex(Base64Util.decodeBase64(privateKey)), firstPart);
        // Each pair of hex digits becomes one char with a code from 0 to 255, so the result
        // carries raw bytes rather than readable text.
        return hexCharCodeToStr(firstPart + secondPart);
    }

    public static String sign(String privateHexKey, String plainTextHex) {

        byte[] data = Hex.decode(plainTextHex);
        X9ECParameters ecParams = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domainParameters = new ECDomainParameters(ecParams.getCurve(), ecParams.getG(), ecParams.getN());

        // The private key hex is read as an unsigned big-endian scalar.
        BigInteger D = new BigInteger(privateHexKey, 16);
        ECPrivateKeyParameters priKey = new ECPrivateKeyParameters(D, domainParameters);
        String userId = "1234567812345678";

        ParametersWithID param = null;

        SM2Signer signer = new SM2Signer();

        try {
            param = new ParametersWithID(new ParametersWithRandom(priKey, SecureRandom.getInstance("SHA1PRNG")), Strings.toByteArray(userId));
            signer.init(true, param);
        } catch (NoSuchAlgorithmException e) {
            System.out.println("签名时出现异常:" + e);
        }

        BigInteger[] rs = signer.generateSignature(data);


        // r and s are each forced to exactly 32 bytes and concatenated raw, not DER-encoded, so
        // the output is always 64 bytes, or 128 hex digits.
        return Hex.toHexString(ByteUtils.concatenate(modifyRSFixedBytes(rs[0].toByteArray()), modifyRSFixedBytes(rs[1].toByteArray())));
    }

    private static String timestamp16(Date nowTime) {
        // Integer division drops the milliseconds, keeping whole seconds.
        long nowTimeStamp = nowTime.getTime() / 1000;
        //十进制转16进制字符串
        return Long.toHexString(nowTimeStamp);
    }

    public static String byteToHex(byte[] b) {
        if (b == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF maps negative bytes to 0 to 255, e.g. (byte) -1 gives "ff", and
            // single digits get a leading zero, so each byte yields two chars.
            stmp = (Integer.toHexString(b[n] & 0xFF));
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
        }
        return hs.toLowerCase();
    }


    /**
     * 32字节不足补零
     *
     * @param bytes 需要补齐的字节
     * @return 补齐后的字节
     */
    private static byte[] modifyRSFixedBytes(byte[] bytes) {

        int size = bytes.length;
        byte[] newBytes = new byte[32];

        // BigInteger.toByteArray can add a leading zero sign byte or return fewer bytes: a 33-byte
        // array keeps its last 32 bytes, dropping the sign byte, while a 31-byte array is copied
        // to offset 1 behind one zero byte.
        if (size < 32) {

            System.arraycopy(bytes, 0, newBytes, 32 - size, size);
        } else {

            System.arraycopy(bytes, size - 32, newBytes, 0, 32);
        }
        return newBytes;
    }

    public static String hexCharCodeToStr(String hexCharCodeStr) {
        String trimedStr = hexCharCodeStr.trim();
        // The input must have at least two characters; a leading "0x" or "0X" is skipped before
        // the length check.
        String headStr = trimedStr.substring(0, 2);
        if (headStr.equals("0x") || headStr.equals("0X")) {
            trimedStr = trimedStr.substring(2);
        }
        int len = trimedStr.length();
        if (len % 2 != 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i <= len - 2; i = i + 2) {
            // Example: "4142" becomes "AB", as 0x41 and 0x42 are the codes of A and B.
            sb.append((char) (Integer.parseInt(trimedStr.substring(i, i + 2), 16)));
        }
        return sb.toString();
    }


    public static Bitmap getQRCode(String data, int width, int height) {
        //判断尺寸合法性
        if (width < 0 || height < 0)
            return null;

        QRCodeWriter writer = new QRCodeWriter();
        try {

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // "L" is QR's lowest error-correction level, leaving the most room for data, and
            // MARGIN sets the quiet zone in modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, "L");

            hints.put(EncodeHintType.MARGIN, "4");
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = writer.encode(data, BarcodeFormat.QR_CODE, width, height, hints);

            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and unset ones opaque white; the ff alpha
                    // keeps the ARGB_8888 bitmap fully opaque.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // The stride equals width because the rows were packed without gaps.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (WriterException e) {
            // An encoding failure, such as data too large for a QR code, falls through to return
            // null.
            e.printStackTrace();
        }
        return null;
    }

}
