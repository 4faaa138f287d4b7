/*
 * Computes PBOC-style CBC-MACs from keys held as hex strings in a JSON object. computeSessionMac
 * first derives a session key from the tk1 key and an 8-byte head, while computeMac works from the
 * tk2 key. Both read the flag da to choose SM4 with 16-byte blocks or DES-family ciphers with
 * 8-byte blocks. Any exception, including a missing key or a null si, is printed and returned as
 * an empty string.
 */
package com.galnelin.sdk.cardCos.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.util.NumberUtils;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 卡片交易的MAC/TAC计算（PBOC）。密钥在卡片安全信息 si 中：tk1 消费密钥、tk2 TAC密钥（卡片子密钥，16字节），
 * da 算法标识（"04" 为SM4，其余为3DES）。过程密钥由消费密钥加密交易头得到。出错时返回空串。
 */
public class ApduChannel {

    private static final String ALG_SM4 = "04";

    private Context context;

    public ApduChannel(Context context) {
        this.context = context;
    }

    /**
     * 过程密钥MAC：head 为伪随机数、脱机计数器和终端交易序号后两字节（8字节）
     */
    public String computeSessionMac(String head, JsonObject si, String data, String terminalId, String tradeCategory) {
        try {
            String alg = value(si, "da");
            byte[] key = key(si, "tk1");
            if (ALG_SM4.equals(alg)) {
                // For SM4 the 8-byte head is padded to one 16-byte block, 80 followed by seven
                // zero bytes, before it is encrypted under the 16-byte key.
                byte[] sessionKey = sm4(key, NumberUtils.hexToBytes(head + "8000000000000000"));
                return mac(sessionKey, data, true);
            }
            // For 3DES the 8-byte head is encrypted directly with the double-length key. The
            // resulting 8-byte session key then drives a single-DES CBC-MAC.
            byte[] sessionKey = tripleDes(key, NumberUtils.hexToBytes(head));
            return mac(sessionKey, data, false);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * TAC：3DES时以TAC密钥左右两半异或得到的单DES密钥计算，SM4时直接用分散后的TAC密钥
     */
    public String computeMac(String data, JsonObject si, String terminalId) {
        try {
            String alg = value(si, "da");
            byte[] key = key(si, "tk2");
            if (ALG_SM4.equals(alg)) {
                return mac(key, data, true);
            }
            // For key bytes k0 to k15, single[i] = k[i] XOR k[i+8]. A key shorter than 16 bytes
            // makes the loop throw, and the catch then returns an empty string.
            byte[] single = new byte[8];
            for (int i = 0; i < 8; i++) {
                single[i] = (byte) (key[i] ^ key[i + 8]);
            }
            return mac(single, data, false);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String value(JsonObject si, String name) {
        JsonPrimitive p = si.getAsJsonPrimitive(name);
        return p == null ? "" : p.getAsString();
    }

    private static byte[] key(JsonObject si, String name) {
        String key = value(si, name);
        // A missing or empty key throws, so the caller's catch returns an empty string instead of
        // computing with an empty key.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("no key " + name);
        }
        return NumberUtils.hexToBytes(key);
    }

    /** CBC-MAC，数据补 80 00..，初始值全0；分组8字节（DES）或16字节（SM4） */
    private static String mac(byte[] key, String dataHex, boolean sm4) throws Exception {
        int size = sm4 ? 16 : 8;
        byte[] data = NumberUtils.hexToBytes(dataHex);
        // At least one padding byte is always added. With DES, 13 data bytes pad to 16, with 80 at
        // index 13. Exactly 16 bytes pad to 24, and the last block is 80 followed by seven zeros.
        byte[] padded = new byte[(data.length / size + 1) * size];
        System.arraycopy(data, 0, padded, 0, data.length);
        padded[data.length] = (byte) 0x80;
        byte[] block = new byte[size];
        for (int i = 0; i < padded.length; i += size) {
            for (int j = 0; j < size; j++) {
                // XORs the running result into the next block and then encrypts it. The final
                // block is the MAC: 8 bytes for DES, 16 for SM4.
                block[j] ^= padded[i + j];
            }
            block = sm4 ? sm4(key, block) : des(key, block);
        }
        return NumberUtils.bytesToHex(block);
    }

    private static byte[] des(byte[] key, byte[] block) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
        // Only the first 8 key bytes are used, so an 8-byte session key and a longer key both
        // work.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
        return c.doFinal(block);
    }

    private static byte[] tripleDes(byte[] key16, byte[] block) throws Exception {
        // Builds K1|K2|K1 from a 16-byte key, giving the 24-byte layout that DESede requires.
        byte[] key = new byte[24];
        System.arraycopy(key16, 0, key, 0, 16);
        System.arraycopy(key16, 0, key, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return c.doFinal(block);
    }

    private static byte[] sm4(byte[] key, byte[] block) {
        SM4Engine engine = new SM4Engine();
        engine.init(true, new KeyParameter(key));
        byte[] out = new byte[16];
        engine.processBlock(block, 0, out, 0);
        return out;
    }
}
