/*
 * Builds the signed payload for a ride QR code and renders text as a QR bitmap. qrCodeData decodes
 * the Base64 info and private key to hex, appends the current time in seconds as hex, signs that
 * hex with SM2 on the sm2p256v1 curve, and turns the combined hex back into one char per byte for
 * getQRCode. sign relies on modifyRSFixedBytes to make r and s exactly 32 bytes each, so every
 * signature is 128 hex digits. No state is kept; each call builds its own signer and buffers.
 */
package com.nordalix.qdt.ridecode.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nordalix.qdt.ridecode.util.base64.Base64Util;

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

    /***
     * 对二维码进行加密
     *
     * @return
     */
    public static String qrCodeData(String info, String priKey) {

        String sDate = timestamp16(new Date());
        // The info bytes followed by the timestamp form the message; it is kept as hex because
        // sign decodes it back to bytes.
        String value = byteToHex(Base64Util.decodeBase64(info)) + sDate;
        // The right-hand value is read before the assignment, so the signature covers only info
        // plus timestamp, not the fixed "15" pair placed between them and the signature.
        value += "15" + sign(byteToHex(Base64Util.decodeBase64(priKey)), value);
        // Each hex pair becomes one character, so the result carries the raw payload bytes as
        // chars 0 to 255.
        return hexCharCodeToStr(value);
    }

    /**
     * 私钥签名
     *
     * @param priKey 私钥
     * @param value  待签名数据
     * @return
     */
    public static String sign(String priKey, String value) {
        // The message must be even-length hex; these decoded bytes are what SM2 signs.
        byte[] mBytes = Hex.decode(value);
        X9ECParameters ecParameters = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters ecDomainParameters = new ECDomainParameters(ecParameters.getCurve(), ecParameters.getG(), ecParameters.getN());
        // The key hex is read as a positive big-endian scalar d.
        BigInteger d = new BigInteger(priKey, 16);
        ECPrivateKeyParameters privateKeyParameters = new ECPrivateKeyParameters(d, ecDomainParameters);
        SM2Signer sm2Signer = new SM2Signer();
        try {
            // SHA1PRNG supplies the per-signature random nonce, so signing the same value twice
            // gives different signatures.
            ParametersWithRandom parametersWithRandom = new ParametersWithRandom(privateKeyParameters, SecureRandom.getInstance("SHA1PRNG"));
            // The fixed ID bytes are hashed into the signature together with the curve and public
            // key, so a verifier must use the same ID.
            ParametersWithID parametersWithID = new ParametersWithID(parametersWithRandom, Strings.toByteArray("1234567812345678"));
            sm2Signer.init(true, parametersWithID);
        } catch (NoSuchAlgorithmException e) {
            System.out.println("签名时出现异常:" + e);
        }
        BigInteger[] rs = sm2Signer.generateSignature(mBytes);
        // BigInteger.toByteArray is signed and minimal, so r or s may come back as 33 bytes with a
        // leading zero or fewer than 32; fixing both at 32 keeps the R||S output at 64 bytes.
        byte[] R = modifyRSFixedBytes(rs[0].toByteArray());
        byte[] S = modifyRSFixedBytes(rs[1].toByteArray());
        return Hex.toHexString(ByteUtils.concatenate(R, S));
    }

    private static String timestamp16(Date time) {
        long times = time.getTime();
        // Dropping milliseconds gives whole seconds, e.g. 4,096,500 ms becomes 4096 s and hex
        // "1000"; the hex is not zero-padded.
        long temp = times / 1000;
        return Long.toHexString(temp);
    }

    // 字节转十六进制
    public static String byteToHex(byte[] b) {
        if (b == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xff turns a signed byte such as -1 into 255, giving "ff" instead of
            // "ffffffff".
            stmp = Integer.toHexString(b[n] & 0xff);
            // Single-digit values get a leading zero, e.g. 0x0a gives "0a", so every byte yields
            // exactly two characters.
            hs = hs + ((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return hs.toLowerCase();
    }

    /**
     * sm2 need bytes[32]
     */
    private static byte[] modifyRSFixedBytes(byte[] rsBytes) {
        int len = rsBytes.length;
        byte[] temp = new byte[32];
        if (len < 32) {
            // Short values are right-aligned behind zero bytes, e.g. a 31-byte r lands at offsets
            // 1 to 31.
            System.arraycopy(rsBytes, 0, temp, 32 - len, len);
        } else {
            // Longer values keep only their last 32 bytes, which drops the sign byte of a 33-byte
            // value.
            System.arraycopy(rsBytes, len - 32, temp, 0, 32);
        }
        return temp;
    }

    public static String hexCharCodeToStr(String hexCharCode) {
        String hexStr = hexCharCode.trim();
        if (hexStr.substring(0, 2).toLowerCase().equals("0x")) {
            hexStr = hexStr.substring(2);
        }
        int byteCount = hexStr.length();
        // Odd-length hex cannot be split into pairs, so the whole result is empty, not partial.
        if (byteCount % 2 != 0) {
            return "";
        }
        StringBuffer strRet = new StringBuffer();
        for (int i = 0; i <= (byteCount - 2); i = i + 2) {
            // Each pair becomes a char code, e.g. "41" gives 'A' and "ff" gives char 255.
            strRet.append((char) Integer.parseInt(hexStr.substring(i, i + 2), 16));
        }

        return strRet.toString();
    }

    /**
     * 生产二维码
     *
     * @param text
     * @param width
     * @return
     */
    public static Bitmap getQRCode(String text, int width, int height) {
        if(width<0||height<0) return null;
        BitMatrix bitMatrix = null;
        try {
            Hashtable hints = new Hashtable();
            // Level L error correction leaves the most room for data; the margin is the quiet-zone
            // width in modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, "L");
            hints.put(EncodeHintType.MARGIN, "4"); // 设置白色边框大小 最小值 0


            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            bitMatrix = new QRCodeWriter().encode(
                    text,
                    BarcodeFormat.QR_CODE,
                    width,
                    height,
                    hints
            );

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            // The writer sizes the matrix to width by height, so each bit maps to one pixel in
            // row-major order: opaque black when set, opaque white otherwise.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }

            Bitmap qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return qrBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
