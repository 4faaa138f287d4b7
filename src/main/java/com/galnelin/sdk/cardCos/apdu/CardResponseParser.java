/*
 * Interprets hex-string APDUs for an emulated card and answers them from stored card data. Each
 * byte is two characters: P1 sits at characters 4–6, P2 at 6–8 and the length byte at 8–10. Reads
 * look up string values named BIN_FILE_<sfi> or BIN_FILE_<sfi>_<suffix> in a JsonObject and return
 * them with ResponseCodes.SUCCESS appended. An update instead posts an UpdataCardSFI to a Handler
 * as message 7, and ResponseHandler collects it into the session's list. The verify methods switch
 * the shared flag AppConfig.verifyState on or off. Several methods return the empty string when an
 * exception is caught, which is also what checkRecordType and checkResponseStatus return on
 * acceptance.
 */
package com.galnelin.sdk.cardCos.apdu;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.common.AppConfig;
import com.galnelin.sdk.cardCos.common.ApduValidator;
import com.galnelin.sdk.cardCos.common.ResponseCodes;
import com.galnelin.sdk.cardCos.util.CardContext;
import com.galnelin.sdk.cardCos.util.NumberUtils;
import com.galnelin.sdk.cardCos.util.SubstringUtils;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardResponseParser {

    /**
     * Accepts the command only when the byte at characters 4–6 is 00 and the SFI taken from P2 is
     * 18, 19, 1A or 1E. It returns the empty string then and STATUS_ERROR otherwise. A string
     * shorter than 8 characters throws inside the try, and that path also returns the empty
     * string.
     */
    public String checkRecordType(String str) {
        String strResult = "";
        try {
            String sw1 = str.substring(4, 6);
            //验证状态字节是否为00
            if (!"00".equals(sw1)) {
                return ResponseCodes.STATUS_ERROR;//SW结果状态不是成功状态
            }
            String sw2 = str.substring(6, 8);
            String type = ApduValidator.getSfiFromP2(sw2);
            // Upper-casing lets a mixed-case SFI such as 1a match; an empty SFI skips this and
            // ends in STATUS_ERROR.
            if (!TextUtils.isEmpty(type)) {
                type = type.toUpperCase();
            }
            if ("18".equals(type) || "1A".equals(type) || "1a".equals(type)
                    || "1E".equals(type) || "1e".equals(type) || "19".equals(type)) {
            } else {
                strResult = ResponseCodes.STATUS_ERROR;//SW结果状态不是成功状态
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Answers a read of the stored file "BIN_FILE_<sfi>" in appInfo. Data comes back with SUCCESS
     * appended. A requested length longer than the file after the offset yields "6C" followed by
     * the bytes left there.
     */
    public String readBinData(String apdu, JsonObject appInfo) {
        String respCode = "";
        try {
            if (appInfo == null) {
                return ResponseCodes.PARAM_ERROR;//参数错误
            }
            String P1 = apdu.substring(4, 6);//sfi the short EF identifier
            String P2 = apdu.substring(6, 8);//the data offset byte.
            String lenStr = apdu.substring(8, 10);
            String sfi = ApduValidator.getSfiFromP1(P1);
            if (!TextUtils.isEmpty(sfi)) {
                sfi = sfi.toUpperCase();
            }
            if (TextUtils.isEmpty(lenStr)) {
                return ResponseCodes.LENGTH_INVALID;
            }
            // The length byte counts bytes, while fileData holds two hex characters per byte, so
            // the shift doubles it: Le 0x10 becomes 32 characters.
            int Le = NumberUtils.hexToInt(lenStr) << 1;
            if (TextUtils.isEmpty(P2)) {
                return ResponseCodes.LENGTH_INVALID;
            }
            // P2 is the offset in bytes, doubled to characters the same way, so P2 05 starts at
            // character 10. Here the SFI comes from P1, not from P2 as in the record commands.
            int off = NumberUtils.hexToInt(P2) << 1;
            JsonPrimitive asJsonPrimitive = appInfo
                    .getAsJsonPrimitive("BIN_FILE_" + sfi);
            if (asJsonPrimitive == null) {
                return ResponseCodes.PARAM_ERROR;
            }
            String fileData = asJsonPrimitive.getAsString();
            if (TextUtils.isEmpty(fileData)) {
                return ResponseCodes.PARAM_ERROR;
            }
            // An offset equal to the file length passes this check; with a nonzero Le it then
            // reports 6C with zero bytes left.
            if (off > fileData.length()) {
                return ResponseCodes.OFFSET_INVALID;
            } else {
                // A zero length returns the whole file and ignores the offset.
                if (Le == 0) {
                    respCode = fileData + ResponseCodes.SUCCESS;
                    return respCode;
                } else if (off + Le <= fileData.length()) {
                    respCode = fileData.substring(off, off + Le)
                            + ResponseCodes.SUCCESS;
                    return respCode;
                } else {
                    // Halving turns characters back into bytes, e.g. 40 characters left report 20
                    // bytes.
                    String len = NumberUtils.intToHex((fileData.length() - off) / 2);
                    respCode = "6C" + len;
                    return respCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            respCode = ResponseCodes.PARAM_ERROR;
        }
        return respCode;
    }

    /**
     * Handles a record update: it derives a storage key from P1 and P2, copies the Lc bytes of
     * data that follow the 10-character header, and posts them to mHandler as message 7 inside an
     * UpdataCardSFI. ResponseHandler appends that object to the session's sfiList. Returns SUCCESS
     * once posted and SW_RECORD_NOT_FOUND when no key can be built. If any step throws, it returns
     * the empty string.
     */
    public String sendSfiUpdate(String result, String appId, JsonObject appInfo, Handler mHandler) {
        String flag = "";
        try {
            Message msg = new Message();
            CardContext cardContext = new CardContext();
            if (result.length() < 10) {
                return ResponseCodes.LENGTH_INVALID;
            }

            String P1 = result.substring(4, 6);
            String P2 = result.substring(6, 8);
            String Lc = result.substring(8, 10);

            String sfi = ApduValidator.getSfiFromP2(P2);
            if (!TextUtils.isEmpty(sfi)) {
                sfi = sfi.toUpperCase();
            }
            // The SFI is padded to two characters so every key reads BIN_FILE_<two-character
            // sfi>_...
            sfi = NumberUtils.padLeft(sfi, 2);

            String key = "";
            long p1Num = 0;
            // shortIF2 is the third character from the right of P2's binary form; for SFIs other
            // than 1E and 1A it selects how P1 names the record.
            String shortIF1 = NumberUtils.hexToBinary(P2);
            String shortIF2 = "";
            if (!TextUtils.isEmpty(shortIF1)) {
                int length = shortIF1.length();
                if (length >= 3) {
                    shortIF2 = shortIF1.substring(length - 3, length - 2);
                    //解析几位后的值
                }
            }
            // SFI 1E keys its records one above P1 as parsed, while 1A uses P1 as parsed.
            if ("1E".equals(sfi) || "1e".equals(sfi)) {
                p1Num = NumberUtils.toLong(P1);
                if ("1E".equals(sfi) || "1e".equals(sfi)) {
                    p1Num += 1;
                }
                String namesp = NumberUtils.padLeft(p1Num + "", 2);
                namesp = namesp.toUpperCase();
                key = "BIN_FILE_" + sfi + "_" + namesp;
            } else if ("1A".equals(sfi) || "1a".equals(sfi)) {
                p1Num = NumberUtils.toLong(P1);
                String namesp = NumberUtils.padLeft(p1Num + "", 2);
                namesp = namesp.toUpperCase();
                key = "BIN_FILE_" + sfi + "_" + namesp;
            } else if ("0".equals(shortIF2)) {
                p1Num = NumberUtils.toLong(P1);
                String index;
                if (p1Num == 0) {
                    index = NumberUtils.padLeft((p1Num + 1) + "", 2);
                } else {
                    index = P1.toUpperCase();
                }
                // For sfi 19 and P1 03 the pattern matches text such as "BIN_FILE_19_02":"03AB;
                // splitting at the colon and stripping quotes then yields the key BIN_FILE_19_02.
                String regEx = "\"BIN_FILE_" + sfi + "_\\w*\":\""
                        + index + "\\w*";
                String appStr = appInfo.toString();
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(appStr);
                // Each match overwrites flag, so when several records match, the last one in the
                // JSON text wins.
                while (matcher.find()) {
                    flag = matcher.group();
                }
                if (!TextUtils.isEmpty(flag)) {
                    String[] keyStr = flag.split(":");
                    if (keyStr.length > 0) {
                        key = keyStr[0].replace("\"", "");
                    }
                }
            } else if ("1".equals(shortIF2)) {
                p1Num = NumberUtils.toLong(P1);
                if (p1Num == 0) {
                    p1Num = p1Num + 1;
                }
                String namesp = NumberUtils.padLeft(p1Num + "", 2);
                namesp = namesp.toUpperCase();
                key = "BIN_FILE_" + sfi + "_" + namesp;
            }
            if (TextUtils.isEmpty(key)) {
                return ResponseCodes.SW_RECORD_NOT_FOUND;
            }


            // Lc counts bytes, so the data spans 2×Lc characters after the header: Lc 04 takes
            // characters 10–17. A shorter command makes substring throw, and the method returns
            // the empty string.
            String vary = result.substring(10,
                    (NumberUtils.hexToInt(Lc) << 1) + 10);
            UpdataCardSFI u = new UpdataCardSFI();
            u.setAID(appId);
            u.setBinSFI(key);
            u.setData(vary);
            msg.obj = u;
            msg.what = 7;
            mHandler.sendMessage(msg);
            // flag held the regex match until now; it is overwritten so the caller sees SUCCESS
            // only after the message is posted.
            flag = ResponseCodes.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            flag = "";
        }
        return flag;
    }

    /**
     * Reads a response whose status byte at 6–8 must be 00 or 01 and whose length byte sits at
     * 8–10. When that much non-empty data follows the header, it turns AppConfig.verifyState on
     * and returns VERIFY_OK.
     */
    public String verifyDataOn(String content) {
        String strResult = "";
        try {
            if (content.length() < 10) {
                // 返回的指令长度不合法
                return ResponseCodes.LENGTH_INVALID;
            }
            String resp = content.substring(4, 6);
            String P1 = content.substring(6, 8);
            String P2 = content.substring(8, 10);
            if (!"00".equals(P1) && !"01".equals(P1)) {
                return ResponseCodes.STATUS_ERROR;
                // 不是成功状态
            }
            if (TextUtils.isEmpty(P2)) {
                return ResponseCodes.LENGTH_INVALID;
            }
            // Doubled to characters: P2 08 needs 16 characters of data, so content must be at
            // least 26 long. A length byte of 00 is rejected.
            int P2Len = NumberUtils.hexToInt(P2) << 1;
            if (P2Len <= 0) {
                return ResponseCodes.LENGTH_INVALID;
            }
            if (content.length() >= P2Len + 10) {
                String str = SubstringUtils.substring(content, 10, P2Len);
                if (TextUtils.isEmpty(str)) {
                    return ResponseCodes.FILE_DATA_EMPTY;
                    // 文件数据为空
                }
                // 数据不为空，开启状态
                AppConfig.verifyState = true;
                return ResponseCodes.VERIFY_OK;
            } else {
                // 返回的指令长度不合法
                return ResponseCodes.LENGTH_INVALID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Answers a read of a stored record: P2 gives the SFI and the mode bit, and P1 gives the
     * record. The optional length byte at 8–10 limits only the fallback read. The key is built as
     * in sendSfiUpdate, but a P1 of 00 is used as is in both modes, and 1E and 1A get no special
     * suffix. If no value exists under that key, the whole-file entry BIN_FILE_<sfi> is read
     * instead.
     */
    public String readBinFile(String apdu, JsonObject appInfo) {
        // AppConfig.cardInfo must hold an apps object; it is only checked for presence here, and
        // the lookups use appInfo.
        JsonObject appsInfo = AppConfig.cardInfo.getAsJsonObject("apps");
        if (appsInfo == null) {
            return ResponseCodes.PARAM_ERROR;//参数错误
        }
        String result = "";
        try {
            String P2 = apdu.substring(6, 8);
            String Lc = "";
            // A 4-byte command has no length byte; Lc then stays empty and the fallback returns
            // the whole file.
            if (apdu.length() > 8) {
                Lc = apdu.substring(8, 10);
            }
            String sfiStr = ApduValidator.getSfiFromP2(P2);
            if (!TextUtils.isEmpty(sfiStr)) {
                sfiStr = sfiStr.toUpperCase();
            }
            String shortIF1 = NumberUtils.hexToBinary(P2);
            String shortIF2 = "";
            if (!TextUtils.isEmpty(shortIF1)) {
                int length = shortIF1.length();
                if (length >= 3) {
                    shortIF2 = shortIF1.substring(length - 3, length - 2);
                    //解析几位后的值
                }
            }
            sfiStr = NumberUtils.padLeft(sfiStr + "", 2);
            if (!TextUtils.isEmpty(sfiStr)) {
                sfiStr = sfiStr.toUpperCase();
            }
            String P1 = apdu.substring(4, 6);
            //shortIF2=0 按P1匹配文件内容前缀查找键名
            //shortIF2=1 按P1序号拼接键名
            String key = "";
            // Mode 0 matches P1 against the start of a record's value, not its key, and the last
            // matching record in the JSON text wins.
            if ("0".equals(shortIF2)) {
                String len = P1;
                String p1Num = len.toUpperCase();
                String regEx = "\"BIN_FILE_" + sfiStr + "_\\w*\":\""
                        + p1Num + "\\w*";
                String appStr = appInfo.toString();
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(appStr);
                String appString = "";
                while (matcher.find()) {
                    appString = matcher.group();

                }
                if (!TextUtils.isEmpty(appString)) {
                    String[] keyStr = appString.split(":");
                    if (keyStr.length > 0) {
                        key = keyStr[0].replace("\"", "");
                    }
                }
            } else if ("1".equals(shortIF2)) {
                long p1Num = NumberUtils.toLong(P1);
                String namesp = NumberUtils.padLeft(p1Num + "", 2);
                namesp = namesp.toUpperCase();
                key = "BIN_FILE_" + sfiStr + "_" + namesp;
            }
            JsonObject toma = appInfo;
            if (toma == null) {
                return ResponseCodes.PARAM_ERROR;//参数错误
            }
            JsonPrimitive asJsonPrimitive = toma
                    .getAsJsonPrimitive(key);
            // When the record key has no value, the read falls back to the whole-file entry for
            // the SFI.
            if (asJsonPrimitive == null) {
                JsonPrimitive sflat = toma
                        .getAsJsonPrimitive("BIN_FILE_" + sfiStr);
                if (sflat == null) {
                    return ResponseCodes.PARAM_ERROR;//参数错误
                }
                String binStr = sflat.getAsString();
                if (!TextUtils.isEmpty(Lc)) {
                    // Fallback truncation: Lc 0A keeps the first 20 characters. A file shorter
                    // than that makes substring throw, and the method returns PARAM_ERROR.
                    int Le = NumberUtils.hexToInt(Lc) << 1;
                    if (Le > 0) {
                        binStr = binStr.substring(0, Le);
                    }
                }
                result = binStr + ResponseCodes.SUCCESS;
            } else {
                // A found record is returned whole; the length byte is not applied to it.
                String binStr = asJsonPrimitive.getAsString();
                result = binStr + ResponseCodes.SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = ResponseCodes.PARAM_ERROR;//参数错误
        }
        return result;
    }

    /**
     * Runs the same checks as verifyDataOn, but on success it turns AppConfig.verifyState off
     * instead of on.
     */
    public String verifyDataOff(String content) {
        String strResult = "";
        try {
            if (content.length() < 10) {
                // 返回的指令长度不合法
                return ResponseCodes.LENGTH_INVALID;
            }
            String resp = content.substring(4, 6);
            String P1 = content.substring(6, 8);
            String P2 = content.substring(8, 10);
            if (!"00".equals(P1) && !"01".equals(P1)) {
                return ResponseCodes.STATUS_ERROR;
                // 不是成功状态
            }
            if (TextUtils.isEmpty(P2)) {
                return ResponseCodes.LENGTH_INVALID;
            }
            int P2Len = NumberUtils.hexToInt(P2) << 1;
            if (P2Len <= 0) {
                return ResponseCodes.LENGTH_INVALID;
            }
            if (content.length() >= P2Len + 10) {
                String str = SubstringUtils.substring(content, 10, P2Len);
                if (TextUtils.isEmpty(str)) {
                    return ResponseCodes.FILE_DATA_EMPTY;
                    // 文件数据为空
                }
                // 数据不为空，关闭状态
                AppConfig.verifyState = false;
                return ResponseCodes.VERIFY_OK;

            } else {
                // 返回的指令长度不合法
                return ResponseCodes.LENGTH_INVALID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Accepts when the SFI derived from P2 is 18, 19, 1A or 1E, returning the empty string, and
     * returns PARAM_ERROR otherwise. Unlike checkRecordType it checks no status byte and does not
     * upper-case the SFI, so lower-case 1a and 1e are listed explicitly.
     */
    public String checkResponseStatus(String content) {
        String strResult = "";
        try {
            String P2 = content.substring(6, 8);
            String sfi = ApduValidator.getSfiFromP2(P2);
            if ("18".equals(sfi) || "1A".equals(sfi) || "1a".equals(sfi)
                    || "1E".equals(sfi) || "1e".equals(sfi) || "19".equals(sfi)) {
            } else {
                strResult = ResponseCodes.PARAM_ERROR;//参数错误
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Takes the SFI from P1, the data length in bytes from the byte at 8–10, and an offset from
     * P2, doubled to characters.
     */
    public String verifyResponseData(String apdu) {
        String result = "";
        try {
            String P1 = apdu.substring(4, 6);
            String P2 = apdu.substring(6, 8);
            String sfiStr = ApduValidator.getSfiFromP1(P1);
            String Lc = apdu.substring(8, 10);// len
            NumberUtils.hexToInt(P1);
            int dateLen;
            if (!TextUtils.isEmpty(Lc)) {
                dateLen = NumberUtils.hexToInt(Lc);
                //数据长度
            } else {
                result = ResponseCodes.LENGTH_INVALID;
                dateLen = 0;
            }

            int Le;
            if (!TextUtils.isEmpty(P2)) {
                Le = NumberUtils.hexToInt(P2) << 1;
            } else {
                result = ResponseCodes.LENGTH_INVALID;
                Le = 0;
            }

            String ProName = "";
            if ("15".equals(sfiStr)
                    || "16".equals(sfiStr)
                    || "17".equals(sfiStr)) {
                ProName = "";
            }
            if ("05".equals(sfiStr)) {
                ProName = "";
            }
            if (TextUtils.isEmpty(ProName)) {
                return ResponseCodes.PARAM_ERROR;//参数错误
            }
            if (apdu.length() < dateLen + 10) {
                return ResponseCodes.LENGTH_INVALID;
            }

            // The data is split at its length minus 8: the last 8 characters are taken as the MAC
            // and the rest as the payload, so 24 characters of data give 16 of payload and 8 of
            // MAC.
            String data = SubstringUtils.substring(apdu, 10, dateLen);//获取APDU数据
            int strLen = data.length() - 8;
            String dataStr = SubstringUtils.substring(data, 0, strLen);//获取APDU数据
            String mac = SubstringUtils.substring(data, strLen, 8);//获取APDU数据
            if (TextUtils.isEmpty(mac)) {
                return ResponseCodes.MAC_EMPTY;
            }
            if (TextUtils.isEmpty(dataStr)) {
                return ResponseCodes.DATA_EMPTY;
            }
            // Any nonzero P2 is rejected as an offset.
            if (Le > 0) {
                return ResponseCodes.OFFSET_INVALID;
            }

            if ("15".equals(sfiStr)) {
            } else if ("16".equals(sfiStr)) {

            } else if ("17".equals(sfiStr)) {
            } else if ("05".equals(sfiStr)) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Accepts only P1 and P2 both 00, reads the index byte at characters 8–10 as hex and allows
     * values up to 0x10. The index is mapped through ApduValidator.getIndexCode and SUCCESS is
     * appended. Index 05 passes as 5, while 11 (17) is rejected as LENGTH_INVALID. A non-hex index
     * or a string shorter than 10 characters throws, and the method returns the empty string.
     */
    public String parseIndexCode(String response) {
        String resultParseIndex = "";
        try {
            ApduValidator apduVa = new ApduValidator();
            String P1 = response.substring(4, 6);
            String P2 = response.substring(6, 8);
            if ("00".equals(P1) && "00".equals(P2)) {
                String curIndex = response.substring(8, 10);
                if (TextUtils.isEmpty(curIndex)) {
                    return ResponseCodes.LENGTH_INVALID; //返回的指令长度不合法
                }
                int cIndex = Integer.parseInt(curIndex, 16);
                if (cIndex > 0x10) {
                    return ResponseCodes.LENGTH_INVALID; // "返回的指令长度不合法"
                }
                return ApduValidator.getIndexCode(cIndex) + ResponseCodes.SUCCESS;
            } else {
                return ResponseCodes.STATUS_ERROR; // 不是成功状态
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultParseIndex;
    }

}
